/*
 * Loads a status reply when the view is created and shows it as a message, an error dialog, or
 * HTML in a web view, then fetches popup label texts and asks the user for a phone number in a
 * dialog. A number that passes the length check is sent to the server, and the answer is shown in
 * a dialog. Links tapped in the web view open in WebDisplayActivity, titled with the "title"
 * argument, instead of loading inside it. progressDialog is shared by the load and submit steps:
 * each step creates a new one, and its callbacks dismiss whichever is current.
 */
package app.whatsapp;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.api.ApiService;
import app.data.labels.PopupTexts;
import app.database.DatabaseManager;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.app.WebDisplayActivity;
import com.velderen.general.GeneralUtils;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class WhatsAppFragment extends Fragment {
    /**
     * Replaced by loadData and submitNumber; callbacks dismiss whichever instance is current, and
     * only if it is still showing.
     */
    ProgressDialog progressDialog;
    TextView successMessage;
    WebView webView;
    /**
     * Read from the fragment arguments in onCreate, null when there are none, and passed along
     * with every link that is opened.
     */
    private String title;
    DatabaseManager session;
    /**
     * Starts as a default instance and is replaced by the label reply before showNumberDialog
     * runs.
     */
    PopupTexts popupTexts = new PopupTexts();

    /**
     * Decides which web view navigations leave the page: http and https links go to
     * WebDisplayActivity, and other schemes stay in the web view.
     */
    WebViewClient webClient = new WebViewClient() {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        // String form of the check; the request form below repeats it for API 24 and later.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    Intent intent = new Intent(getActivity(), WebDisplayActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    startActivity(intent);
                    // Returning true stops the web view from loading the URL itself; false, for
                    // other schemes or when starting the activity throws, lets it proceed.
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return false;
        }

        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            try {
                String url = request.getUrl().toString();
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    Intent intent = new Intent(getActivity(), WebDisplayActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    startActivity(intent);
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return false;
        }

    };

    public WhatsAppFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Only the title is read from the arguments.
            title = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_whatsapp, container, false);
        successMessage = (TextView) view.findViewById(R.id.successMsgTxt);
        webView = (WebView) view.findViewById(R.id.wtsp_webview_id);
        webView.setWebViewClient(this.webClient);
        // SINGLE_COLUMN fits the HTML to the view width; scripts are enabled for any HTML that
        // loadData places here.
        webView.getSettings().setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
        // Called only after the web view is configured, because the reply may be loaded into it.
        loadData();
        return view;
    }

    private void loadData() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(GeneralUtils.getStringWithAppName(getActivity(), R.string.REQUEST_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user waits until a callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiService service = new ApiService(getActivity());
        service.getWhatsAppStatus(new ParseCallback() {

            @Override
            public void onParsed( Object data) {
                String response = (String) data;
                try {

                    // Started before the reply is examined, so the number dialog is requested
                    // whatever the status turns out to be.
                    fetchPopupTexts();

                    try{
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();   // hide the progress dialogue
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if (GeneralUtils.isJsonValid(response)) //if the response is valid json, it carries a status and a message; otherwise it is html for the web view
                    {
                        JSONObject jsonObject = new JSONObject(response);
                        // Unlike message, status is read with getString, so a missing key throws,
                        // is logged by the outer catch, and no dialog appears.
                        String status = jsonObject.getString("status");
                        // Success puts the message in the page text, failure shows the server
                        // message in a dialog, and any other status shows a generic error dialog.
                        if (status.equalsIgnoreCase("Success")) {
                            String message = GeneralUtils.getStringOrEmpty(jsonObject, "message");
                            successMessage.setText(message);
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            String message = GeneralUtils.getStringOrEmpty(jsonObject, "message");
                            GeneralUtils.showSingletonDialog(getActivity(), message);
                        } else {
                            GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                        }
                    } else {
                        // Replies that are not JSON are shown as HTML, decoded as UTF-8.
                        webView.loadDataWithBaseURL(null, response, "text/html", "UTF-8", null);
                    }

                } catch (Exception e) {
                    GeneralUtils.logException(e);
                }
            }

        }
        );
    }

    /**
     * Requests only the four label keys listed below, sent as one string of quoted,
     * comma-separated keys.
     */
    private void fetchPopupTexts() {
        try {
            ApiService service = new ApiService(getActivity());
            service.getLabelTexts(new ParseCallback() {
                        @Override
                        public void onParsed(Object data) {
                            try {
                                // The loading dialog may still be showing when this reply arrives,
                                // so it is dismissed here too; the showing check makes a repeat
                                // dismiss do nothing.
                                if (progressDialog != null) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();   // hide the progress dialogue
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            try{
                                // The reply is cast to PopupTexts; a reply of another type is
                                // logged and the dialog does not appear.
                                popupTexts = (PopupTexts) data;

                                showNumberDialog();
                            } catch (Exception e) {
                            GeneralUtils.logException(e);
                        }
                    }
            }, "'lbl_whatsapp_popup_topLabel','lbl_phone_number_format','lbl_whatsapp_popup_enterYourNumber','lbl_invalid_phonenumber'");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showNumberDialog() {
        // Not cancelable, so it closes only through Cancel or a Send that passes the check.
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.whatsapp_dialog);
        dialog.setCancelable(false);

        TextView headerText = (TextView) dialog.findViewById(R.id.txt_desc1);
        TextView descriptionText = (TextView) dialog.findViewById(R.id.txt_desc2);
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button send = (Button) dialog.findViewById(R.id.btn_send);
        final EditText numberField = (EditText) dialog.findViewById(R.id.edit_mob_no);

        // The field is prefilled with the signed-in user's stored phone number.
        session = DatabaseManager.getInstance(getActivity());

        numberField.setText(session.getSignedUser().phoneNumber);
        headerText.setText(popupTexts.getHeaderText());
        // The description text is rendered as HTML markup.
        descriptionText.setText(Html.fromHtml(popupTexts.getDescriptionHtml()));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Length is counted after trimming. For example, "  1234567890 " counts 10
                // characters and is accepted, while 7 or 16 characters get the invalid-number
                // error, and a blank entry gets the separate empty-number error.
                if (numberField.getText().toString().trim().isEmpty()) {
                    numberField.setError(popupTexts.getEmptyNumberError());
                    numberField.requestFocus();
                } else if ((numberField.getText().toString().trim().length() >= 8) && (numberField.getText().toString().trim().length() <= 15)) {
                    // The text is sent as typed; trimming applies only to the length check.
                    submitNumber(numberField.getText().toString());
                    dialog.dismiss();
                } else {
                    numberField.setError(popupTexts.getInvalidNumberError());
                    numberField.requestFocus();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void submitNumber(final String phNumber) {
        // A fresh loading dialog replaces the field, so this request's callback dismisses this
        // one.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(GeneralUtils.getStringWithAppName(getActivity(), R.string.REQUEST_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        ApiService service = new ApiService(getActivity());
        service.sendPhoneNumber(new ParseCallback() {
            @Override
            public void onParsed( Object data) {
                String response = (String) data;
                try{
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();   // hide the progress dialogue
                        }
                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                }

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // status is required here too: a missing key throws and is logged, with no
                    // dialog shown.
                    String status = jsonObject.getString("status");
                    // Success and failure both show the server's message in a dialog; any other
                    // status shows a generic error.
                    if (status.equalsIgnoreCase("Success")) {
                        String message = GeneralUtils.getStringOrEmpty(jsonObject, "message");
                        GeneralUtils.showSingletonDialog(getActivity(), message);
                    } else if (status.equalsIgnoreCase("FAILURE")) {
                        String message = GeneralUtils.getStringOrEmpty(jsonObject, "message");
                        GeneralUtils.showSingletonDialog(getActivity(), message);
                    } else {
                        GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                } catch (Exception e) {
                    GeneralUtils.logException(e);
                }
            }
        }, phNumber);
    }


}

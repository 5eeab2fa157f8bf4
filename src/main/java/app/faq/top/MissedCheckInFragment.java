/*
 * Runs a form for reporting a missed purchase: the user picks a date, a shop, an order number, an
 * amount, remarks and a picture, and the form is sent as a ticket. Picking a date checks its range
 * and then loads the stores for that date, filling the shop field with the first one. Tapping the
 * shop field opens a list of those stores. Tapping the picture opens a gallery chooser. Submitting
 * validates every field, uploads the picture, and only after the upload returns a path sends the
 * complaint itself. The static progressDialog, storeId, natureId and the captured form strings are
 * shared between these steps and their callbacks.
 */
package app.faq.top;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.adapters.list.StoreListAdapter;
import app.api.ApiService;
import app.database.model.ApiResponse;
import app.database.model.ContactTopic;
import app.database.model.StoreItem;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class MissedCheckInFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    TextView dateLabel;
    EditText dateInput;
    TextView shopLabel;
    EditText shopInput;
    TextView orderNumberLabel;
    EditText orderNumberInput;
    TextView totalPurchaseLabel;
    TextView totalPurchaseEuroLabel;
    EditText totalPurchaseInput;
    TextView remarksLabel;
    EditText remarksInput;
    TextView contactLabel;
    Button submitButton;
    ImageView photoView;
    /**
     * Becomes true only after onActivityResult has decoded a chosen picture into photo.
     * validateAndSubmit refuses to upload until it is set.
     */
    private boolean photoSelected;

    LinearLayout progressContainer;
    public Bitmap photo;

    /**
     * These hold the form values as captured by validateAndSubmit. submitRequest reads them later,
     * in the upload callback, so they reflect the form at the moment Submit was pressed.
     */
    String purchaseDate;
    String shopName;
    String orderNumber;
    String totalPurchase;
    String remarks;

    /**
     * stores and storeNames are kept parallel, with storeNames[i] equal to stores.get(i).name. The
     * shop dialog lists storeNames, and onItemClick indexes stores with the same position, so the
     * two must change together as they do in loadStores.
     */
    ItemList<StoreItem> stores = new ItemList<>();
    ArrayList<ContactTopic> natures = new ArrayList<>();
    /**
     * Created in bindViews and written by the loadNatures callback. It must therefore exist before
     * loadNatures runs.
     */
    ApiResponse response;
    Dialog shopDialog;
    /**
     * showDatePicker resets this to true, and the first onDateSet clears it. Only one date
     * selection is handled per opening of the picker.
     */
    boolean dateSelectionAllowed = true;
    String[] storeNames = {};

    /**
     * storeId comes from the first loaded store or from the row picked in the shop dialog.
     * natureId is copied from the first loaded nature at submit time and otherwise keeps its
     * previous value, which starts at 0.
     */
    int storeId;
    int natureId;

    private ProgressBar progressBar;
    /**
     * Static, so there is one dialog reference for all instances. Each call to loadStores or
     * uploadAndSubmit replaces it, and the callbacks dismiss whichever dialog it currently points
     * to.
     */
    public static ProgressDialog progressDialog;

    private DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    if (dateSelectionAllowed) {
                        dateSelectionAllowed = false;
                        // The date is accepted only when the helper returns 0. Otherwise an error
                        // dialog is shown and the field and store list stay as they were.
                        if (GeneralUtils.compareDateRange(0, -1, 1, 0, 0, -3, year, monthOfYear, dayOfMonth) == 0) {
                            // DatePicker months are zero-based, hence the +1. Day 5 with month
                            // index 2 produces "5-3-" followed by the year, with no zero padding.
                            dateInput.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            // loadStores reads the date back from dateInput, so the text must be
                            // set before this call.
                            loadStores();
                        } else {
                            GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.INVALID_MINIMUM_CLICK_DATE_ERROR_STRING));
                        }
                    }
                }
            };

    /**
     * Fetches the stores open on the chosen date behind a modal, non-cancelable progress dialog.
     * The callback replaces the store list and preselects its first entry.
     */
    private void loadStores() {
        if (NetworkUtils.isOnline(getActivity())) {
            ApiService myService = new ApiService(getActivity());

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(GeneralUtils.getStringWithAppName(getActivity(), R.string.PROCESSING_LOADING_STRING));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The date sent is the field text passed through reverseDate. The callback runs once
            // the parsed ItemList arrives.
            myService.getStoresByDate(new ParseCallback() {
                @Override
                public void onParsed(Object result) {
                    ItemList parsedResponse = ((ItemList) result);
                    try {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Clears the previous date's stores and the shop field before looking at the
                    // result. A shop from an earlier date therefore cannot survive a failed or
                    // empty load.
                    stores = new ItemList<>();
                    storeNames = new String[]{};
                    shopInput.setText("");
                    // The size is checked before the header, so an empty list always gives the
                    // no-store message, whatever its status.
                    if (parsedResponse.size() < 1) {
                        GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.NO_STORE_FOUND_ON_DATE_ERROR_STRING));
                    } else {
                        if (parsedResponse.header == ResultStatus.SUCCESS) {
                            stores = parsedResponse;
                            storeNames = new String[stores.size()];
                            for (int i = 0; i < stores.size(); i++) {
                                storeNames[i] = stores.get(i).name;
                            }
                            // Preselects the first store, so the form is valid without opening the
                            // shop dialog.
                            if (storeNames.length > 0) {
                                shopInput.setText(storeNames[0]);
                                storeId = stores.get(0).id;
                            }
                        } else if (parsedResponse.header == ResultStatus.FAILURE) {
                            GeneralUtils.showOrUpdateDialog(getActivity(), parsedResponse.subtitle);
                        } else {
                            GeneralUtils.showOrUpdateDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                        }
                    }

                }
            }, GeneralUtils.reverseDate(dateInput.getText().toString()));
        } else {
            GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
        }
    }


    /**
     * Loads ticket natures into natures while progressContainer is visible. The result is a raw
     * JSON string with a "status" field, compared case-insensitively, and a "data" array.
     */
    private void loadNatures() {
        if (NetworkUtils.isOnline(getActivity())) {
            ApiService myService = new ApiService(getActivity());

            progressContainer.setVisibility(View.VISIBLE);
            myService.getTicketNatures(new ParseCallback() {
                @Override
                public void onParsed(Object result) {
                    progressContainer.setVisibility(View.GONE);
                    try {
                        String response = (String) result;
                        JSONObject responseObject = new JSONObject(response);
                        String status = responseObject.getString("status");
                        if (status.equalsIgnoreCase("Success")) {
                            MissedCheckInFragment.this.response.status = ResultStatus.SUCCESS;
                            JSONArray nature = responseObject.getJSONArray("data");
                            // Keeps only entries whose "page" equals "credit-ticket", ignoring
                            // case. Each call appends to natures without clearing it.
                            for (int i = 0; i < nature.length(); i++) {
                                ContactTopic item = new ContactTopic();
                                JSONObject object = nature.getJSONObject(i);
                                if (object.getString("page").equalsIgnoreCase("credit-ticket")) {
                                    item.natureId = object.getInt("natureId");
                                    item.name = object.getString("name");
                                    object.getString("page");
                                    natures.add(item);
                                }
                            }

                        } else if (status.equalsIgnoreCase("Failure")) {
                            MissedCheckInFragment.this.response.status = ResultStatus.FAILURE;
                            MissedCheckInFragment.this.response.message = GeneralUtils.getStringOrEmpty(responseObject, "message");
                            GeneralUtils.showSingletonDialog(getActivity(), MissedCheckInFragment.this.response.message);
                        } else {
                            MissedCheckInFragment.this.response.status = ResultStatus.SOME_THING_WENT_WRONG;
                            GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                        }

                    } catch (Exception ex) {
                        // A JSON parse error only marks the status and logs the exception; no
                        // dialog is shown to the user.
                        response.status = ResultStatus.SOME_THING_WENT_WRONG;
                        GeneralUtils.logException(ex);
                    }
                }
            });
        } else {
            GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
        }
    }

    /**
     * Uploads the chosen bitmap and opens the shared progress dialog. The dialog stays open
     * through the following submitRequest call and is dismissed by whichever callback ends the
     * flow.
     */
    private void uploadAndSubmit() {
        ApiService myService = new ApiService(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(GeneralUtils.getStringWithAppName(getActivity(), R.string.PROCESSING_LOADING_STRING));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        myService.uploadTicketFile(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                String json = (String) result;
                JSONObject responseObject;
                try {
                    responseObject = new JSONObject(json);
                    String status = responseObject.getString("status");
                    if (status.equalsIgnoreCase("Success")) {
                        String imagePath = responseObject.getString("path");
                        // The server's returned "path" is handed to submitRequest. Returning here
                        // leaves the progress dialog open for submitRequest's callback to dismiss.
                        MissedCheckInFragment.this.submitRequest(imagePath);
                        return;
                    }
                    if (status.equalsIgnoreCase("Failure")) {
                        GeneralUtils.showOrUpdateDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.IMAGE_UPLOAD_SOMETHING_WENT_WRONG_MSG));
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        GeneralUtils.showOrUpdateDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                } catch (Exception ex) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    GeneralUtils.showOrUpdateDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                    GeneralUtils.logException(ex);
                }
            }

        }, photo);
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public MissedCheckInFragment() {
    }

    public static Fragment newInstance() {
        MissedCheckInFragment myFragment = new MissedCheckInFragment();
        return myFragment;
    }

    /**
     * bindViews must run first, because loadNatures uses progressContainer and response, and
     * applyTypefaces and setClickListeners use the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_missed_check_in, container, false);
        bindViews(view);
        loadNatures();
        applyTypefaces();
        setClickListeners();

        return view;
    }


    /**
     * Opens the picker at today's date and re-arms dateSelectionAllowed. It also clears any error
     * left on the shop field.
     */
    private void showDatePicker() {
        dateSelectionAllowed = true;
        shopInput.setError(null);
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), dateSetListener, mYear, mMonth, mDay);
        dialog.show();
    }

    private void setClickListeners() {
        dateInput.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        photoView.setOnClickListener(this);
        shopInput.setOnClickListener(this);
    }

    private void applyTypefaces() {
        dateLabel.setTypeface(GeneralUtils.getBoldTypeface(getActivity()));
        dateInput.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        shopLabel.setTypeface(GeneralUtils.getBoldTypeface(getActivity()));
        shopInput.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        orderNumberLabel.setTypeface(GeneralUtils.getBoldTypeface(getActivity()));
        orderNumberInput.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        totalPurchaseLabel.setTypeface(GeneralUtils.getBoldTypeface(getActivity()));
        totalPurchaseEuroLabel.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        totalPurchaseInput.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        remarksLabel.setTypeface(GeneralUtils.getBoldTypeface(getActivity()));
        remarksInput.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        contactLabel.setTypeface(GeneralUtils.getBoldTypeface(getActivity()));
        submitButton.setTypeface(GeneralUtils.getBoldTypeface(getActivity()));

    }

    /**
     * Captures all field values, then checks them in order: date, shop, order number, amount (via
     * isValidAmount), remarks, picture. The first check that fails shows its message and stops.
     * Date, shop and picture problems appear as dialogs; the others appear as errors on their
     * fields. Only when every check passes does the upload start.
     */
    private void validateAndSubmit() {
        if (NetworkUtils.isOnline(getActivity())) {
            purchaseDate = GeneralUtils.reverseDate(dateInput.getText().toString());
            shopName = shopInput.getText().toString().trim();
            orderNumber = orderNumberInput.getText().toString().trim();
            totalPurchase = totalPurchaseInput.getText().toString().trim();
            remarks = remarksInput.getText().toString().trim();
            // If no natures were loaded, natureId is left unchanged.
            if (natures.size() > 0) {
                natureId = natures.get(0).natureId;
            }
            if (purchaseDate.equalsIgnoreCase("")) {
                GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.INVALID_CLICK_DATE_ERROR_STRING));
            } else if (shopName.equalsIgnoreCase("")) {
                GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.INVALID_SHOP_ERROR_STRING));
            } else if (orderNumber.equals("")) {
                orderNumberInput.setError(GeneralUtils.getStringWithAppName(getActivity(), R.string.INVALID_ORDER_NUMBER_ERROR_STRING));
            } else if (!GeneralUtils.isValidAmount(totalPurchase)) {
                totalPurchaseInput.setError(GeneralUtils.getStringWithAppName(getActivity(), R.string.INVALID_PURCHASE_PRICE_ERROR_STRING));
            } else if (remarks.equalsIgnoreCase("")) {
                remarksInput.setError(GeneralUtils.getStringWithAppName(getActivity(), R.string.INVALID_REMARKS_ERROR_STRING));
            } else if (!photoSelected) {
                GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.INVALID_EMAIL_COPY_ERROR_STRING));
            } else {
                uploadAndSubmit();
            }
        } else {
            GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
        }
    }


    /**
     * Only id 9 builds a dialog. It returns null when no stores are loaded, so tapping the shop
     * field before a date is chosen does nothing.
     */
    protected Dialog createStoreDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 9:
                if (storeNames.length == 0) {
                    return null;
                }
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View view = inflater.inflate(R.layout.dailog_custom_layout, null);

                ListView storeListView = (ListView) view.findViewById(R.id.listView_dailog_custom_layout);
                // Row taps go to this fragment's onItemClick, which sets the shop and closes the
                // dialog.
                storeListView.setOnItemClickListener(this);
                storeListView.setAdapter(new StoreListAdapter(getActivity(), storeNames));

                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle(GeneralUtils.getStringWithAppName(getActivity(), R.string.app_name));
                builder.setView(view);
                AlertDialog actDialog = builder.create();
                // The dialog is shown here, before it is returned to the caller.
                actDialog.show();
                dialog = actDialog;
                break;
            default:
                dialog = null;
        }

        return dialog;

    }


    /**
     * Request code 11 matches the chooser started in onClick. If decoding fails, the exception is
     * logged and photoSelected keeps its previous value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            Uri imageUri = data.getData();
            try {
                photo = GeneralUtils.loadBitmap(imageUri, getActivity());
                photoView.setImageBitmap(photo);
                photoSelected = true;
            } catch (Exception ex) {
                GeneralUtils.logException(ex);
            }
        }
    }

    /**
     * Dispatches taps by view id to the date picker, submit, picture chooser and shop dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_fragment_help_missed_check_in_date_of_purchase:
                showDatePicker();
                break;
            case R.id.btn_fragment_help_missed_check_in_submit:
                validateAndSubmit();
                break;
            case R.id.img_fragment_help_missed_check_in:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 11);
                break;

            case R.id.et_fragment_help_missed_check_in_shop:
                // The dialog is kept so that onItemClick can cancel it after a row is chosen.
                shopDialog = createStoreDialog(9);
                break;
        }
    }

    /**
     * position indexes stores directly, which is valid because the dialog's adapter was built from
     * storeNames in the same order.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        StoreItem row = stores.get(position);
        shopInput.setText(row.name);
        storeId = row.id;
        if (shopDialog != null) {
            shopDialog.cancel();
        }
    }


    /**
     * Besides binding views, this creates the response object used by loadNatures, tints the
     * progress spinner with the primary colour and sets the currency label.
     */
    private void bindViews(View view) {
        dateLabel = (TextView) view.findViewById(R.id.txt_fragment_help_missed_check_in_date_of_purchase);
        dateInput = (EditText) view.findViewById(R.id.et_fragment_help_missed_check_in_date_of_purchase);
        shopLabel = (TextView) view.findViewById(R.id.txt_fragment_help_missed_check_in_shop);
        shopInput = (EditText) view.findViewById(R.id.et_fragment_help_missed_check_in_shop);
        orderNumberLabel = (TextView) view.findViewById(R.id.txt_fragment_help_missed_check_in_order_number);
        orderNumberInput = (EditText) view.findViewById(R.id.et_fragment_help_missed_check_in_order_number);
        totalPurchaseLabel = (TextView) view.findViewById(R.id.txt_fragment_help_missed_check_in_total_purchase);
        totalPurchaseEuroLabel = (TextView) view.findViewById(R.id.txt_fragment_help_missed_check_in_total_purchase_text_euro);
        totalPurchaseInput = (EditText) view.findViewById(R.id.et_fragment_help_missed_check_in_total_purchase);
        remarksLabel = (TextView) view.findViewById(R.id.txt_fragment_help_missed_check_in_remarks);
        remarksInput = (EditText) view.findViewById(R.id.et_fragment_help_missed_check_in_remarks);
        contactLabel = (TextView) view.findViewById(R.id.txt_fragment_help_missed_check_in_contact_or_email);
        photoView = (ImageView) view.findViewById(R.id.img_fragment_help_missed_check_in);
        submitButton = (Button) view.findViewById(R.id.btn_fragment_help_missed_check_in_submit);
        progressContainer = (LinearLayout) view.findViewById(R.id.fragment_help_missed_progress_container);
        response = new ApiResponse();
        progressBar = (ProgressBar) view.findViewById(R.id.fragment_help_missed_check_progress_bar);

        progressBar.getIndeterminateDrawable().setColorFilter(
                android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        totalPurchaseEuroLabel.setText("€");
    }

    /**
     * Sends the complaint with the uploaded image path and the values captured by
     * validateAndSubmit. It uses the session id and token from AppState.session, and purchaseDate
     * is passed in two argument positions.
     */
    private void submitRequest(String imagePath) {
        ApiService myService = new ApiService(getActivity());
        ParseCallback callBack = new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                final ApiResponse submitResult = (ApiResponse) result;
                try {
                    // Closes the progress dialog opened by uploadAndSubmit. Any exception here is
                    // only printed, so the result is still shown.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // On both success and failure the server's own message is shown; only other
                // statuses fall back to the generic error string.
                if (submitResult.status == ResultStatus.SUCCESS) {
                    GeneralUtils.showOrUpdateDialog(getActivity(), submitResult.message);

                } else if (submitResult.status == ResultStatus.FAILURE) {
                    GeneralUtils.showOrUpdateDialog(getActivity(), submitResult.message);
                } else {
                    GeneralUtils.showOrUpdateDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        };

        myService.submitComplaint(callBack, natureId, AppState.session.getSessionId(), AppState.session.getToken(),
                storeId, purchaseDate, imagePath, purchaseDate, shopName, orderNumber, totalPurchase, remarks);
    }
}

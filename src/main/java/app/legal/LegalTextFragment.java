/*
 * Fetches one legal page and shows it as HTML in a WebView. newInstance stores the page title
 * under "Class", onCreate reads it back, and loadContent compares it case-insensitively against
 * localized screen titles, plus a literal "Impressum", to pick the endpoint. The raw response
 * string goes to parseResponse, which fills result and contents. showContent then hides the
 * progress area and either renders the first item or shows a dialog. result is recreated on each
 * load.
 */
package app.legal;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.api.ApiService;
import app.database.model.ApiResponse;
import app.core.database.models.FaqItem;
import app.endpoints.ApiEndpoints;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;

import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LegalTextFragment extends Fragment {
    private ApiResponse result;
    private String pageTitle;
    /**
     * Only the first element is rendered. Any further items in the response are parsed but not
     * shown.
     */
    private ArrayList<FaqItem> contents = new ArrayList<>();
    WebView webView;
    LinearLayout progressContainer;

    /**
     * Requires result to have been created by loadContent. Every path sets result.status before
     * showContent reads it.
     */
    private void parseResponse(String responseString) {
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                result.status = ResultStatus.SUCCESS;
                JSONArray jsonData = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonData.length(); i++) {
                    JSONObject object = jsonData.getJSONObject(i);
                    // Each entry is built by FaqItem.fromJson. The title and content of index 0
                    // become the page.
                    FaqItem page = FaqItem.fromJson(object);
                    contents.add(page);
                }
            } else if (jsonObject.getString("status").equalsIgnoreCase("Failure")) {
                result.status = ResultStatus.FAILURE;
                result.message = GeneralUtils.getStringOrEmpty(jsonObject, "message");
            } else {
                result.status = ResultStatus.SOME_THING_WENT_WRONG;
            }
        } catch (Exception e) {
            result.status = ResultStatus.SOME_THING_WENT_WRONG;
            GeneralUtils.logException(e);
            showContent();
        }
        showContent();
    }

    public static LegalTextFragment newInstance(String pageTitle) {
        LegalTextFragment fragment = new LegalTextFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Class", pageTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showContent() {
        progressContainer.setVisibility(View.GONE);

        // Connectivity is checked only here, after the response has arrived, and it takes priority
        // over the status: offline shows the no-internet dialog even when parsing succeeded.
        if (!NetworkUtils.isOnline(getActivity())) {
            GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
        } else if (result.status == ResultStatus.SUCCESS) {
            // A successful but empty data array leaves the WebView unchanged and shows no dialog.
            if (contents.size() != 0) {
                // For example, title "Privacy" with content "<p>x</p>" gives
                // "<h2>Privacy</h2>\n<p>x</p>".
                String websiteContent = "<h2>" + contents.get(0).title
                        + "</h2>\n" + contents.get(0).content;

                // Make relative links absolute and fill in the site title
                websiteContent = websiteContent.replaceAll("a href=\"/", "a href=\"http://shop.example/");
                // replaceAll reads its first argument as a regex, where the percent signs and
                // underscore are literals. The replacement is the localized app name; a "$" or "\"
                // in it would be treated as a group reference or escape.
                websiteContent = websiteContent.replaceAll("%SITE_TITLE%", GeneralUtils.getStringWithAppName(getActivity(), R.string.app_name));
                // With a null base URL, relative links not rewritten above have nothing to resolve
                // against.
                webView.loadDataWithBaseURL(null, websiteContent, "text/html", "UTF-8", null);

                // Set after loading. The encoding has already been passed to loadDataWithBaseURL.
                webView.getSettings().setDefaultTextEncodingName("UTF-8");
            }
        } else if (result.status == ResultStatus.FAILURE) {
            GeneralUtils.showSingletonDialog(getActivity(), result.message);
        } else if (result.status == ResultStatus.SOME_THING_WENT_WRONG) {
            GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
        }
    }

    private void showProgress() {
        progressContainer.setVisibility(View.VISIBLE);
    }

    public void loadContent() {
        showProgress();
        result = new ApiResponse();
        String urlToPost = null;
        // A title matching none of the four cases leaves urlToPost null, and it is still passed to
        // postToUrl.
        if (pageTitle.equalsIgnoreCase(GeneralUtils.getStringWithAppName(getActivity(), R.string.TERMS_CONDITIONS_SCREEN_TITLE))) {
            urlToPost = ApiEndpoints.termsConditionsUrl;
        } else if (pageTitle.equalsIgnoreCase(GeneralUtils.getStringWithAppName(getActivity(), R.string.PRIVACY_SCREEN_TITLE))) {
            urlToPost = ApiEndpoints.privacyUrl;
        } else if (pageTitle.equalsIgnoreCase(GeneralUtils.getStringWithAppName(getActivity(), R.string.DISCLAIMER_SCREEN_TITLE))) {
            urlToPost = ApiEndpoints.disclaimerUrl;
        } else if (pageTitle.equalsIgnoreCase("Impressum")) {
            urlToPost = ApiEndpoints.impressumUrl;
        }
        new ApiService(getActivity()).postToUrl(new ParseCallback() {
            @Override
            public void onParsed(Object object) {
                // The callback assumes postToUrl delivers the raw response as a String.
                parseResponse((String) object);
            }
        }, urlToPost);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, pageTitle stays null. loadContent calls a method on it, so
            // arguments must be set, as newInstance does.
            pageTitle = getArguments().getString("Class");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy_disclaimer_conditions, container, false);
        bindViews(view);
        // bindViews must run first, because loadContent shows the progress area that bindViews
        // finds.
        loadContent();
        return view;
    }

    private ProgressBar progressBar;

    private void bindViews(View view) {
        progressContainer = (LinearLayout) view.findViewById(R.id.container_privacy_progress);
        webView = (WebView) view.findViewById(R.id.fragment_privacy_disclaimer_conditions_webview);
        progressBar = (ProgressBar) view.findViewById(R.id.fragment_privacy_disclaimer_conditions_progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }
}

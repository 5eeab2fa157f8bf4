package com.velderen.left_menu.details.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import app.api.ApiService;
import app.core.database.models.FaqItem;
import app.endpoints.ApiEndpoints;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;

import org.json.JSONObject;

/** The MasterCard terms and conditions: the static page of mastercardTermsUrl (title and HTML text). */
public class MasterCardTermsAndConditions extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mastercard_terms);
        setSupportActionBar((Toolbar) findViewById(R.id.top_main_toolbar));
        getSupportActionBar().setTitle(R.string.mastercard_terms_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final WebView page = (WebView) findViewById(R.id.webview_mastercard_terms);
        new ApiService(this).postToUrl(new ParseCallback() {
            @Override
            public void onParsed(Object response) {
                try {
                    JSONObject answer = new JSONObject((String) response);
                    if (answer.getString("status").equalsIgnoreCase("Success")) {
                        FaqItem terms = FaqItem.fromJson(answer.getJSONArray("data").getJSONObject(0));
                        page.loadDataWithBaseURL(null, "<h2>" + terms.title + "</h2>\n" + terms.content,
                                "text/html", "UTF-8", null);
                    } else {
                        GeneralUtils.showSingletonDialog(MasterCardTermsAndConditions.this,
                                GeneralUtils.getStringOrEmpty(answer, "message"));
                    }
                } catch (Exception e) {
                    GeneralUtils.logException(e);
                    GeneralUtils.showSingletonDialog(MasterCardTermsAndConditions.this,
                            getString(R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        }, ApiEndpoints.mastercardTermsUrl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

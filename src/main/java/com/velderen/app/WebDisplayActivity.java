package com.velderen.app;

import android.annotation.TargetApi;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.AnalyticsEvents;
import com.velderen.general.GeneralUtils;
import com.velderen.helper.ActivityTransitions;

/**
 * Displays the web page of the given url in a WebView.
 */
public class WebDisplayActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private LinearLayout progressContainer;
    private String url;
    private String title;

    /**
     * Initializes views defined by xml layout
     */
    private void initViews() {
        webView = (WebView) findViewById(R.id.wv_display_content);
        progressBar = (ProgressBar) findViewById(R.id.activity_webdetail_progress_bar);
        progressContainer = (LinearLayout) findViewById(R.id.activity_webdetail_progress_container);

        // set color of progress bar
        progressBar.getIndeterminateDrawable().setColorFilter(GeneralUtils.getColor(this,
                R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Reads incoming intent extras
     */
    private void readIntentExtras() {
        // read url to load into webview
        url = getIntent().getExtras().getString("url");
        // The title is read here, so this must run before setupToolbar, which puts it on the
        // toolbar.
        title = getIntent().getExtras().getString("title");
    }

    /**
     * Goes to webview's back page if it contains previously viewed pages or finishes this activity
     */
    private void goBackOrFinish() {
        // Back walks through the pages visited inside the WebView first, and closes the screen
        // only when there is no page left to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Sets webview's client to display progress bar during site loading
     */
    private void setupWebViewClient() {
        // The progress overlay appears when the client is installed and is hidden by the first
        // onPageFinished; nothing shows it again for later navigations.
        progressContainer.setVisibility(View.VISIBLE);

        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressContainer.setVisibility(View.GONE);
            }

            //needed override for api<24
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this WebView rather than being handed to another app; a failed
                // load is only logged.
                try {
                    view.loadUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            //needed override for api 24
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    // The API 24 overload receives a request object, and devices below N call the
                    // String version above instead.
                    view.loadUrl(request.getUrl().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        };
        // onCreate calls this right after loadUrl, so the page finish for that first load still
        // arrives at this client.
        webView.setWebViewClient(webViewClient);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_activity_webview_detail);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving through back always switches analytics logging off.
        AnalyticsEvents.loggingEnabled = false;

        // From API 21 the exit uses the activity transition; older devices finish and play the
        // slide animation by hand.
        if (Build.VERSION.SDK_INT >= 21)
            supportFinishAfterTransition();
        else {
            finish();
            ActivityTransitions.slideInFromLeft(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_display);
        // init views defined by xml layout
        initViews();
        // read incoming extras
        readIntentExtras();

        // set toolbar
        setupToolbar();

        try {
            // The WebView settings and the load only happen when a url was passed; without one the
            // user sees an error dialog and the screen closes.
            if (null != url) {
                // set webview's layout style to display single html column
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                // set webview's javascript to be enabled
                webView.getSettings().setJavaScriptEnabled(true);
                // read url and set it to load in webview
                webView.loadUrl(url);
                // set webview custom client to display progress bar
                setupWebViewClient();
            } else {
                GeneralUtils.showOrUpdateDialog(this, GeneralUtils.getStringWithAppName(this,
                        R.string.SOMETHING_WENT_WRONG_MSG));
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // create back button to webview history, and if there are no more pages to go back to then quit current activity
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key down and consumed while the WebView has a page to go back to;
        // otherwise it falls through to the default key handling, which calls onBackPressed.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            goBackOrFinish();
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Screen that shows one fixed web page in a WebView with JavaScript enabled, and loads followed
 * links inside that same WebView instead of handing them to another app.
 */
package com.velderen.app;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velderen.LadyCash.NL.R;

public class WebDeepLinkActivity extends AppCompatActivity {


    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_deep_link);
        webView = (WebView) findViewById(R.id.deep_llink_web_pages);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            // Both overloads load the requested URL into the same view; the string form serves
            // platforms before API 24, and the request form serves API 24 and later.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return false;
            }
        });
        // The page is loaded once on creation, and nothing else in this screen changes the
        // address.
        webView.loadUrl("https://www.abnamro.com/en/index.html");

    }
}

/*
 * Runs the portal page in a WebView with JavaScript enabled and ends the activity with RESULT_OK
 * at the first finished load; no data is returned.
 */
package com.rallerel.smarthdtvfire;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the portal page with the device's mac cookie and returns once the page has loaded.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        String portalUrl = getIntent().getStringExtra("portalUrl");
        // The cookie is set before loadUrl so the first request carries it; Uri.encode escapes the
        // colons, so "02:FC" becomes "02%3AFC".
        CookieManager.getInstance().setCookie(portalUrl, "mac=" + Uri.encode(getIntent().getStringExtra("mac")) + "; path=/");
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // setResult must come before finish so the caller receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
        webView.loadUrl(portalUrl);
    }
}

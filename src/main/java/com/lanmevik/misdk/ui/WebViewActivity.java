package com.lanmevik.misdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one web page: the privacy policies and the more-games page.
 */
public class WebViewActivity extends Activity {
    /**
     * The extra's key. Tests read the started intent's "url" extra directly.
     */
    private static final String URL = "url";

    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra(URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is the whole content, so it is the first child of the content frame.
        WebView webView = new WebView(this);
        // Links open in this page, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(URL));
    }
}

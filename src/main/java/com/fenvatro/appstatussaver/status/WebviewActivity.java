/*
 * Builds a WebView in code, makes it the whole screen and loads WEB_URL in it. JavaScript, DOM
 * storage and the database API are enabled, and the user agent is replaced by a desktop one before
 * loading. A plain WebViewClient keeps link navigation inside this view instead of handing it to
 * another app.
 */
package com.fenvatro.appstatussaver.status;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/** Opens the messenger's web page in a WebView, with the settings such a page needs. */
public class WebviewActivity extends AppCompatActivity {

    static final String WEB_URL = "https://web.whatsapp.com/";
    /** The page serves its full client only to desktop browsers. */
    static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 "
            + "(KHTML, like Gecko) Chrome/120.0 Safari/537.36";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUserAgentString(DESKTOP_USER_AGENT);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(WEB_URL);
    }
}

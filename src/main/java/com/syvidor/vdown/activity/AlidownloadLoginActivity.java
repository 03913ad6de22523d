/*
 * Loads the Instagram login page in a WebView that fills the screen. After every finished page
 * load it asks DownloadManager2.isLoggedIn(). The first time that answers true, it finishes with
 * RESULT_OK for the caller that started it for a result.
 */
package com.syvidor.vdown.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.syvidor.vdown.DownloadManager2;

/**
 * Instagram login in a WebView; returns RESULT_OK once the session cookie is there.
 */
public class AlidownloadLoginActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The check runs on every page finish, including each step of a redirect chain.
                // Until it passes, the screen stays open and no result is set.
                if (DownloadManager2.isLoggedIn()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        webView.loadUrl("https://www.instagram.com/accounts/login/");
    }
}

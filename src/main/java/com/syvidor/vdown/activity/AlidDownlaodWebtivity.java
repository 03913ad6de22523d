/*
 * Loads the mobile Facebook login page in a WebView that fills the screen. After each page
 * finishes loading, it reads the cookies stored for the www host. Once those cookies contain a
 * c_user entry, it saves the login flag in shared preferences and closes the screen.
 */
package com.syvidor.vdown.activity;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.syvidor.vdown.SharedPrefs;

/**
 * Facebook login in a WebView; stores "isFbLogin" once the user cookie is there.
 */
public class AlidDownlaodWebtivity extends AppCompatActivity {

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
                // getCookie returns null when nothing is stored for the URL, so the null test
                // below must come before contains.
                String cookies = CookieManager.getInstance().getCookie("https://www.facebook.com");
                if (cookies != null && cookies.contains("c_user=")) {
                    SharedPrefs.putBoolean(AlidDownlaodWebtivity.this, "isFbLogin", true);
                    // finish() is called without setResult, so a caller that started this screen
                    // for a result gets RESULT_CANCELED. The preference flag is the only thing
                    // this screen leaves behind.
                    finish();
                }
            }
        });
        webView.loadUrl("https://m.facebook.com/login/");
    }
}

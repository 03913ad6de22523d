/*
 * Builds its WebView in code, with JavaScript on and a plain WebViewClient so links open inside
 * the view, then opens the search page. The User-Agent comes from pref "server_agent". refresh
 * re-reads it, so a changed agent takes effect on the next refresh.
 */
package com.garretro.download;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.syvidor.vdown.SharedPrefs;

/**
 * The Downloader tab: a WebView page to browse for videos.
 */
public class AliWebFragment extends Fragment {

    WebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        applyAgent();
        webView.loadUrl("https://www.google.com/");
        return webView;
    }

    private void applyAgent() {
        String agent = SharedPrefs.getString(getActivity(), "server_agent");
        // An empty pref passes null, which returns the WebView to its default agent.
        webView.getSettings().setUserAgentString(TextUtils.isEmpty(agent) ? null : agent);
    }

    /**
     * Applies the stored agent and reloads the page.
     */
    public void refresh() {
        // Before onCreateView or after the fragment is detached, refresh does nothing.
        if (!isAdded() || webView == null) {
            return;
        }
        applyAgent();
        webView.reload();
    }
}

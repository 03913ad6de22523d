// Stand-in for AppLovin MAX (ad service, can't be had here): an interstitial is ready once its load
// has answered on the main looper; show() displays nothing real and uses the ad up.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MaxInterstitialAd {
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> ready = true);
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
    }
}

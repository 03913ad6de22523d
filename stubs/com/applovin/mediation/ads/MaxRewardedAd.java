// Stand-in for AppLovin MAX (ad service, can't be had here): a rewarded ad is ready once its load
// has answered on the main looper; show() displays nothing real and uses the ad up.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MaxRewardedAd {
    private boolean ready;

    public MaxRewardedAd(String adUnitId, Activity activity) {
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

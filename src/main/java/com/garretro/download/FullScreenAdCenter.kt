package com.garretro.download

import android.app.Activity
import com.applovin.mediation.ads.MaxInterstitialAd

class FullScreenAdCenter : AdControllerBase() {
    private var interstitialAd: MaxInterstitialAd? = null

    fun load(activity: Activity, adUnitId: String) {
        // Each load replaces the previous ad object; show() only uses the latest one.
        interstitialAd = MaxInterstitialAd(adUnitId, activity)
        interstitialAd!!.loadAd()
    }

    /** Shows the interstitial when one is ready; true if it was shown. */
    fun show(): Boolean {
        val ad = interstitialAd
        // No load yet, or the ad is not loaded: nothing is shown.
        if (ad == null || !ad.isReady) {
            return false
        }
        ad.showAd()
        return true
    }
}

package com.garretro.download

import android.app.Activity
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader

class NativeAdCenter : AdControllerBase() {
    var nativeAd: MaxAd? = null
    lateinit var nativeAdLoader: MaxNativeAdLoader
    var adContainer: FrameLayout? = null
    var adListener: AdListener? = null
    private var lastUpdate = 0L

    interface AdListener {
        fun onLoadResult(success: Boolean)
    }

    /** Marks the time of the ad's last answer. */
    fun notifyUpdate() {
        lastUpdate = System.currentTimeMillis()
    }

    /**
     * Loads a native ad into the container. Unless forced, no new load starts while the last
     * answer is younger than minInterval milliseconds.
     */
    fun load(activity: Activity, container: FrameLayout, adUnitId: String, minInterval: Long, force: Boolean) {
        // The container is kept even when the load below is skipped.
        adContainer = container
        // lastUpdate 0 means no answer yet, so the first load always runs. E.g. interval 30000
        // with an answer 10 s ago: skipped.
        if (!force && lastUpdate > 0 && System.currentTimeMillis() - lastUpdate < minInterval) {
            return
        }
        nativeAdLoader = MaxNativeAdLoader(adUnitId, activity)
        nativeAdLoader.setNativeAdListener(NativeAdLoadListener(this))
        nativeAdLoader.loadAd()
    }
}

/*
 * Wraps one MaxRewardedAd. load replaces it with a new ad for the unit id and starts loading.
 * Before load, isReady is false and show does nothing.
 */
package com.garretro.download

import android.app.Activity
import com.applovin.mediation.ads.MaxRewardedAd

class RewardedAdCenter : AdControllerBase() {
    private var rewardedAd: MaxRewardedAd? = null

    fun load(activity: Activity, adUnitId: String) {
        rewardedAd = MaxRewardedAd(adUnitId, activity)
        rewardedAd!!.loadAd()
    }

    fun isReady(): Boolean = rewardedAd?.isReady == true

    fun show() {
        rewardedAd?.showAd()
    }
}

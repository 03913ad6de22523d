/*
 * Shows an AppLovin MAX banner inside a FrameLayout that the caller supplies. load stores the
 * activity, container and ad unit id, enqueues code 3 and calls processQueue, which takes one
 * entry and starts loadAdView only for code 3. loadAdView retries every 100 ms until the base
 * class reports ready, then builds a fresh MaxAdView wired to the shared listener. On a load the
 * listener moves that view into the container, and on a failure it polls the queue again.
 */
package com.garretro.download

import android.app.Activity
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils

class BannerAdCenter : AdControllerBase() {
    var activity: Activity? = null
        private set
    var container: FrameLayout? = null
        private set
    var adView: MaxAdView? = null
        private set
    val tag = "BannerAdCenter"

    private var mopubId = ""

    fun load(
        activity: Activity,
        container: FrameLayout,
        admobId: String,
        mopubId: String
    ) {
        this.activity = activity
        this.container = container
        this.mopubId = mopubId
        // Code 3 is the only entry processQueue acts on; codes 1 and 2 are taken off the queue
        // without doing anything.
        queue().offer(3) // banner

        processQueue(activity)
    }

    fun processQueue(context: Activity) {
        when (queue().poll()) {
            2 -> {
            }
            1 -> {
            }
            3 -> {
                loadAdView(context, this.mopubId)
            }
            else -> {
            }
        }
    }

    private val listener: MaxAdViewAdListener = object : MaxAdViewAdListener {

        override fun onAdExpanded(ad: MaxAd?) {
        }

        override fun onAdCollapsed(ad: MaxAd?) {
        }

        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        }

        override fun onAdClicked(ad: MaxAd?) {
        }

        override fun onAdHidden(ad: MaxAd?) {
        }

        override fun onAdLoaded(ad: MaxAd?) {
            // Android refuses to add a view that already has a parent, so the view is detached
            // before it goes into the container.
            if( adView?.parent != null )
            (adView?.parent as ViewGroup).removeView (adView);

            container?.removeAllViews()

            val isTablet = AppLovinSdkUtils.isTablet( activity )
            // Height is 90 dp on tablets and 50 dp otherwise; for example, 50 dp at density 2.0
            // gives 100 px.
            val heightPx = AppLovinSdkUtils.dpToPx( activity, if ( isTablet ) 90 else 50 )

            adView?.layoutParams = FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                heightPx )
            container?.addView(adView)
            container?.visibility = View.VISIBLE
            adView?.startAutoRefresh()

        }

        override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
            // Moves on to the next queued entry; the non-null assertion depends on load having set
            // activity first.
            processQueue(activity!!)
        }

    }

    fun loadAdView(activity: Activity, mopubId: String) {
        if (!isAdReady()) {
            // retry until the SDK is ready
            Handler().postDelayed(
                { loadAdView(activity, mopubId) }, 100
            )
            return
        }
        // Each call builds a new view; the previous one is destroyed so its refresh stops.
        adView?.destroy()
        adView = MaxAdView(mopubId, activity)
        adView!!.setListener(listener)
        adView!!.loadAd()
    }

}

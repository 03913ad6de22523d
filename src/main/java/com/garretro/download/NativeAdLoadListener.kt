/*
 * Receives AppLovin MAX native ad callbacks for a NativeAdCenter and writes the results back into
 * it. When an ad loads, it destroys the previous ad through the owner's loader, stores the new ad
 * and puts the supplied view into the owner's container before reporting success; a failure
 * reports false.
 */
package com.garretro.download

import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdView

class NativeAdLoadListener internal constructor(val owner: NativeAdCenter) : MaxNativeAdListener() {

    override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd?) {
        owner.notifyUpdate()
        // Clean up any pre-existing native ad.
        if ( owner.nativeAd != null )
        {
            owner.nativeAdLoader.destroy( owner.nativeAd )
        }
        if( ad == null )
            return
        owner.nativeAd = ad

        if (nativeAdView?.parent != null)
            (nativeAdView?.parent as ViewGroup).removeView(nativeAdView)

        owner.adContainer?.removeAllViews()
        owner.adContainer?.addView(nativeAdView)
        // Success is reported only after the view is in the container.
        owner.adListener?.onLoadResult(true)

    }

    override fun onNativeAdClicked(ad: MaxAd?) {
        owner.notifyUpdate()
    }

    override fun onNativeAdLoadFailed(adUnitId: String?, error: MaxError?) {
        owner.adListener?.onLoadResult(false)
        owner.notifyUpdate()
    }
}

// Stand-in for AppLovin MAX (ad service, can't be had here): the banner view's callbacks.
package com.applovin.mediation;

public interface MaxAdViewAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, MaxError error);

    void onAdClicked(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);
}

// Stand-in for AppLovin MAX (ad service, can't be had here): a loaded ad, known by its unit id.
package com.applovin.mediation;

public class MaxAd {
    final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}

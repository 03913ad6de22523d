// Stand-in for AppLovin MAX (ad service, can't be had here): a blank native ad view.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }
}

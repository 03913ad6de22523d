// Stand-in for AppLovin MAX (ad service, can't be had here): a banner view. A load answers on the
// main looper with a blank filled view; refresh only marks the view as refreshing.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private boolean autoRefresh;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        setBackgroundColor(Color.LTGRAY);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoaded(new MaxAd(adUnitId));
            }
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void destroy() {
        autoRefresh = false;
        listener = null;
    }
}

// Stand-in for AppLovin's SDK utilities (ad service, can't be had here).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkUtils {
    public static boolean isTablet(Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int dpToPx(Context context, int dp) {
        return (int) Math.ceil(dp * context.getResources().getDisplayMetrics().density);
    }
}

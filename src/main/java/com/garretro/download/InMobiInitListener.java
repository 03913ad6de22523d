/*
 * On a null error it sets AdControllerBase's shared ready flag, which every ad centre's isAdReady
 * then reports; any error leaves the flag unchanged.
 */
package com.garretro.download;

import android.app.Activity;

import com.inmobi.sdk.SdkInitializationListener;

/**
 * Marks the ad SDK ready when its init succeeds.
 */
public class InMobiInitListener implements SdkInitializationListener {

    final Activity activity;

    public InMobiInitListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(Error error) {
        if (error == null) {
            AdControllerBase.onSdkInitialized();
        }
    }
}

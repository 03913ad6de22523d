// Stand-in for the SafeDK logger (ad monitoring service, can't be had here).
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String msg) {
        Log.d("SafeDK", msg);
    }
}

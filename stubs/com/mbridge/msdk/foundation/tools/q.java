// Stand-in for a Mintegral SDK internal (ad service, can't be had here): its logger.
package com.mbridge.msdk.foundation.tools;

import android.util.Log;

public class q {
    public static void a(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

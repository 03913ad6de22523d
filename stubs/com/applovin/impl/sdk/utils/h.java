// Stand-in for the AppLovin SDK's endpoint helpers (ad service internals, can't be had here): the
// endpoint and backup URLs come from settings, never from a fixed address.
package com.applovin.impl.sdk.utils;

import android.util.Log;

import com.applovin.impl.sdk.c.b_2;
import com.applovin.impl.sdk.m;

import java.util.HashMap;
import java.util.Map;

public class h {
    public static String a(String path, m sdk) {
        return sdk.a(b_2.ae) + path;
    }

    public static String b(String path, m sdk) {
        String base = sdk.a(b_2.af);
        return StringUtils.isValidString(base) ? base + path : null;
    }

    public static Map<String, String> e(m sdk) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("platform", "android");
        return parameters;
    }

    public static void a(int statusCode, m sdk) {
        Log.w("AppLovinSdk", "Request failed with status " + statusCode);
    }
}

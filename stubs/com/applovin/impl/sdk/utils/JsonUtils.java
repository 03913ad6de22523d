// Stand-in for the AppLovin SDK's JSON helper (ad service internals, can't be had here).
package com.applovin.impl.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static void putString(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

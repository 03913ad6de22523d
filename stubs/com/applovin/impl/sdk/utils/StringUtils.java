// Stand-in for the AppLovin SDK's string helper (ad service internals, can't be had here).
package com.applovin.impl.sdk.utils;

public class StringUtils {
    public static boolean isValidString(String s) {
        return s != null && !s.isEmpty();
    }
}

// Stand-in for a Mintegral SDK internal (ad service, can't be had here): the SDK's one controller
// and the app id it was started with.
package com.mbridge.msdk.foundation.controller;

public class a_2 {
    private static final a_2 instance = new a_2();
    private String appId = "";

    public static a_2 e() {
        return instance;
    }

    public String h() {
        return appId;
    }
}

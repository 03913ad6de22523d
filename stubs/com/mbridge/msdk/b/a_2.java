// Stand-in for a Mintegral SDK internal (ad service, can't be had here): one app's ad settings.
package com.mbridge.msdk.b;

public class a_2 {
    public final String appId;

    public a_2(String appId) {
        this.appId = appId;
    }
}

// Stand-in for the AppLovin SDK's task base (ad service internals, can't be had here).
package com.applovin.impl.sdk.e;

import com.applovin.impl.sdk.m;

public abstract class a_2 implements Runnable {
    protected final String tag;
    protected final m b_4;

    public a_2(String tag, m sdk) {
        this.tag = tag;
        this.b_4 = sdk;
    }
}

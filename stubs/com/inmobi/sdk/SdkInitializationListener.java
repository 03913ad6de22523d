// Stand-in for the InMobi SDK (ad service, can't be had here): told when the SDK has started.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    /** A null error means success. */
    void onInitializationComplete(Error error);
}

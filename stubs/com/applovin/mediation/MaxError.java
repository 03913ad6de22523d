// Stand-in for AppLovin MAX (ad service, can't be had here): why a load or show failed.
package com.applovin.mediation;

public class MaxError {
    final String message;

    public MaxError(String message) {
        this.message = message;
    }
}

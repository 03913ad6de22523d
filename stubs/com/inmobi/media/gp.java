// Stand-in for an InMobi SDK internal (ad service, can't be had here): an exception being reported.
package com.inmobi.media;

public class gp {
    public final Exception exception;

    public gp(Exception exception) {
        this.exception = exception;
    }
}

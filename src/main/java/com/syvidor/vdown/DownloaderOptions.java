/*
 * Holds one HTTP chunk size setting, which stays 0 until it is set.
 */
package com.syvidor.vdown;

import androidx.annotation.Keep;

@Keep
public class DownloaderOptions {

    private long httpChunkSize;

    public long getHTTPChunkSize() {
        return httpChunkSize;
    }

    public void setHTTPChunkSize(long size) {
        this.httpChunkSize = size;
    }

}

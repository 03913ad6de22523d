/*
 * Plain holder for one video's link and format. The getters and setters read and write the two
 * fields directly, with no checks or defaults.
 */
package com.syvidor.vdown;

import androidx.annotation.Keep;

/**
 * One video of the parse server's answer.
 */
@Keep
public class Video {

    private String url;
    private String format;

    public String getURL() {
        return url;
    }

    public String getFormat() {
        return format;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void setFormat(String format) {
        this.format = format;
    }

}

/*
 * Mutable holder that pairs a URL with its list of Video entries, read and written only through
 * plain getters and setters.
 */
package com.syvidor.vdown;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DLDataParser {

    /**
     * Stays null until setURL is called.
     */
    private String url;
    private List<Video> videos;

    public String getURL() {
        return url;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

}

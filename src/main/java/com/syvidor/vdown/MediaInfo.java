package com.syvidor.vdown;

/**
 * One downloadable media: its url, title and format, and the url of a separate audio track, or
 * null when the media carries its own sound.
 */
public class MediaInfo {

    private final String url;
    private final String title;
    private final String format;
    private final String audioUrl;

    /**
     * Any field may be null; a direct media response gives null for title and audioUrl.
     */
    public MediaInfo(String url, String title, String format, String audioUrl) {
        this.url = url;
        this.title = title;
        this.format = format;
        this.audioUrl = audioUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getFormat() {
        return format;
    }

    public String getAudioUrl() {
        return audioUrl;
    }
}

/*
 * Holds a duration and a path for one video fragment, with plain getters and setters.
 */
package com.syvidor.vdown;

import androidx.annotation.Keep;

@Keep
public class FragmentModelVideo {

    /**
     * Boxed Double, so it stays null, not 0, until it is set.
     */
    private Double duration;
    private String path;

    public Double getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

}

/*
 * Two kinds of resource: a video or an audio track.
 */
package com.syvidor.vdown.d0;

public enum ResourceType {
    VIDEO,
    AUDIO
}

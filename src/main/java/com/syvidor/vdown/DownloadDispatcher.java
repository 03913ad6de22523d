/*
 * One static listener, replaced by each setListener call, receives start and result events; with
 * none set, both dispatch methods drop the event. The dispatch methods are package-private, so
 * only this package fires them.
 */
package com.syvidor.vdown;

import android.app.Activity;

import java.util.List;

/**
 * Passes the service tasks' start and result on to the app.
 */
public class DownloadDispatcher {

    private static DispatchListener listener;

    public static void setListener(DispatchListener dispatchListener) {
        listener = dispatchListener;
    }

    static void dispatchStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    static void dispatchResult(List<MediaInfo> list, Activity activity) {
        if (listener != null) {
            listener.onResult(list, activity);
        }
    }

    public interface DispatchListener {
        void onResult(List<MediaInfo> list, Activity activity);

        void onStart();
    }
}

/*
 * getInstance lazily builds one shared instance on the application context. startListener is
 * static, so every instance shares it. download picks a fresh id and extension and enqueues the
 * video through enqueue. When there is an audio URL, it enqueues the audio and records the pair.
 * It then tells startListener. enqueue aims each request at a file in getDownloadDir. isLoggedIn
 * only reads the WebView cookie store.
 */
package com.syvidor.vdown;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.io.File;

/**
 * Hands downloads to the system DownloadManager, into the app's download dir. A separate audio
 * track is saved as "<id>.tempaudio" beside "<id>.<format>", and the video's download id is kept
 * under "f_name<id>" so that the merge pass can find the pair.
 */
public class DownloadManager2 {

    private static DownloadManager2 instance;
    private static DownloadStartListener startListener;
    private final Context context;

    public DownloadManager2(Context context) {
        // Holding the application context keeps the long-lived instance from pinning an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context builds the instance; later contexts are ignored.
     */
    public static synchronized DownloadManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager2(context);
        }
        return instance;
    }

    public File getDownloadDir() {
        // May be null when external storage is not available.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    public void download(MediaInfo info, boolean showNotification, boolean wifiOnly) {
        String id = IdGenerator.generateId();
        String format = TextUtils.isEmpty(info.getFormat()) ? "mp4" : info.getFormat();
        // Takes the text after the last '/': "video/webm" gives "webm", and a plain "mp4" gives
        // "mp4", since lastIndexOf returns -1.
        String extension = format.substring(format.lastIndexOf('/') + 1);
        long videoId = enqueue(info.getUrl(), info.getTitle(), id + "." + extension, showNotification, wifiOnly);
        if (!TextUtils.isEmpty(info.getAudioUrl())) {
            // The audio part downloads with no notification of its own.
            enqueue(info.getAudioUrl(), info.getTitle(), id + ".tempaudio", false, wifiOnly);
            // Only pairs with an audio track are recorded: key "f_name" + id holds the video's
            // download id.
            SharedPrefs.putLong(context, "f_name" + id, videoId);
        }
        // Fires once both requests are queued, not when the downloads finish.
        if (startListener != null) {
            startListener.onStart();
        }
    }

    private long enqueue(String url, String title, String fileName, boolean showNotification, boolean wifiOnly) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(new File(getDownloadDir(), fileName)));
        request.setTitle(TextUtils.isEmpty(title) ? fileName : title);
        request.setNotificationVisibility(showNotification
                ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : DownloadManager.Request.VISIBILITY_HIDDEN);
        if (wifiOnly) {
            // Without wifiOnly, the request keeps the DownloadManager's default networks.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }

    /**
     * True while the WebView cookie store holds an Instagram session.
     */
    public static boolean isLoggedIn() {
        String cookies = CookieManager.getInstance().getCookie("https://www.instagram.com");
        // Any cookie string containing "sessionid=" counts as logged in; no cookies means false.
        return cookies != null && cookies.contains("sessionid=");
    }

    public void setStartListener(DownloadStartListener listener) {
        // Sets the static field, so the listener applies to every instance.
        startListener = listener;
    }

    public interface DownloadStartListener {
        void onStart();
    }
}

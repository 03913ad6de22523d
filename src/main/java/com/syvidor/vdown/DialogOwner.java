/*
 * parseUrl keeps the activity as context and starts ParseTask. ParseTask's onPostExecute runs on
 * the main thread and passes media or an error to the callback, or calls showOptions when nothing
 * was found. showOptions builds the options dialog and gives each button a listener holding this
 * owner, the dialog and the link. FetchTask posts the link to the server in pref "server_url" and
 * maps its JSON answer into MediaInfo. A callback that is null when a task ends drops that result.
 * context is set only by parseUrl, so showOptions and FetchTask rely on parseUrl having run first.
 */
package com.syvidor.vdown;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;

import video.downloader.master.old.version.tube.video.R;

/**
 * The Link tab's downloader: parses a link and reports the media found, or an error, to its
 * callback; when nothing is found it offers the options dialog.
 */
public class DialogOwner {

    Context context;
    Dialog dialog;
    /**
     * Read when a task finishes, not when it starts, so a callback set meanwhile still gets the
     * result.
     */
    private DownloadCallback callback;

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void parseUrl(Activity activity, String url) {
        // Set before the task starts, so that showOptions and FetchTask find it later.
        this.context = activity;
        new ParseTask().execute(url);
    }

    void showOptions(String url) {
        // Also covers a null context, since instanceof is false for null; a closing activity gets
        // no dialog.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.alidownloadparseoptions, null);
        // Replaced on each call; each listener is given this dialog so it can close it.
        dialog = new AlertDialog.Builder(context).setView(view).create();
        view.findViewById(R.id.option_try_again).setOnClickListener(new StartParseListener(this, dialog, url));
        view.findViewById(R.id.option_ask_server).setOnClickListener(new StartTaskListener(this, dialog, url));
        view.findViewById(R.id.option_desktop_agent).setOnClickListener(new UserAgentListener(this, dialog, url));
        view.findViewById(R.id.option_run_local).setOnClickListener(new ExecuteLocalListener(this, dialog, url));
        view.findViewById(R.id.option_cancel).setOnClickListener(new CancelDialogListener(this, dialog));
        dialog.show();
    }

    /**
     * Action 1 means server results, 2 several media to choose from, 3 a single media. errorType 1
     * is a network, HTTP or server failure, 2 a Facebook login page, 3 an Instagram login page.
     * errorCode is the HTTP status, or 0.
     */
    public interface DownloadCallback {
        void onMediaFound(List<MediaInfo> infos, int action);

        void onError(int errorType, int errorCode, String detail);
    }

    /**
     * Loads the link: one media found is downloaded (action 3), several are offered for a choice
     * (action 2). A link that ends on a login page reports error 3 for Instagram and 2 for
     * Facebook; a network or HTTP failure reports error 1.
     */
    class ParseTask extends AsyncTask<String, Void, List<MediaInfo>> {
        private String url;
        private int errorType;
        private int errorCode;
        private String detail;

        @Override
        protected List<MediaInfo> doInBackground(String... urls) {
            // Kept so that onPostExecute can hand the same link to showOptions.
            url = urls[0];
            try {
                Connection.Response response = ServiceTaskBase.load(url, null);
                // Checks the final URL after redirects. For example, an Instagram post that
                // redirects to /accounts/login/ gives errorType 3, with that login URL as detail.
                if (response.url().getPath().contains("login")) {
                    if (url.contains("instagram")) {
                        errorType = 3;
                    } else if (url.contains("facebook")) {
                        errorType = 2;
                    }
                    // A login path on any other site falls through to findMedia as a normal page.
                    if (errorType != 0) {
                        detail = response.url().toString();
                        return null;
                    }
                }
                return ServiceTaskBase.findMedia(response);
            } catch (HttpStatusException e) {
                // An HTTP error status keeps its code, e.g. 404, alongside the message.
                errorType = 1;
                errorCode = e.getStatusCode();
                detail = e.getMessage();
            } catch (IOException | IllegalArgumentException e) {
                errorType = 1;
                detail = e.getMessage();
            }
            // null is returned only with errorType set, so onPostExecute never calls size on a
            // null list.
            return null;
        }

        @Override
        protected void onPostExecute(List<MediaInfo> list) {
            if (callback == null) {
                return;
            }
            if (errorType != 0) {
                callback.onError(errorType, errorCode, detail);
            } else if (list.size() == 1) {
                callback.onMediaFound(list, 3);
            } else if (list.size() > 1) {
                callback.onMediaFound(list, 2);
            } else {
                // A page with no media offers the options dialog for the same link.
                showOptions(url);
            }
        }
    }

    /**
     * Asks the parse server at pref "server_url" for the link's videos (action 1).
     */
    class FetchTask extends AsyncTask<String, Void, List<MediaInfo>> {
        private int errorCode;
        private String detail;

        @Override
        protected List<MediaInfo> doInBackground(String... urls) {
            // Uses the context stored by parseUrl; with no server configured, the task ends as
            // error 1.
            String server = SharedPrefs.getString(context, "server_url");
            if (TextUtils.isEmpty(server)) {
                detail = "no parse server";
                return null;
            }
            try {
                // Sends the link as form field "url". ignoreContentType lets jsoup accept a JSON
                // body.
                Connection connection = Jsoup.connect(server).data("url", urls[0]).ignoreContentType(true);
                String agent = SharedPrefs.getString(context, "server_agent");
                if (!TextUtils.isEmpty(agent)) {
                    connection.userAgent(agent);
                }
                // Expects {"url": ..., "videos": [{"url": ..., "format": ...}]}. A missing
                // "videos" array throws a JSONException, caught below.
                JSONObject json = new JSONObject(connection.execute().body());
                DLDataParser parser = new DLDataParser();
                parser.setURL(json.optString("url"));
                List<Video> videos = new ArrayList<>();
                JSONArray array = json.getJSONArray("videos");
                for (int i = 0; i < array.length(); i++) {
                    Video video = new Video();
                    video.setURL(array.getJSONObject(i).getString("url"));
                    // An entry without a format is treated as mp4.
                    video.setFormat(array.getJSONObject(i).optString("format", "mp4"));
                    videos.add(video);
                }
                parser.setVideos(videos);
                List<MediaInfo> list = new ArrayList<>();
                for (Video video : parser.getVideos()) {
                    // The video URL doubles as the title, and a null audio URL means no separate
                    // track is downloaded.
                    list.add(new MediaInfo(video.getURL(), video.getURL(), video.getFormat(), null));
                }
                // An empty videos array counts as an error, naming the page the server reported.
                if (list.isEmpty()) {
                    detail = "no media at " + parser.getURL();
                    return null;
                }
                return list;
            } catch (HttpStatusException e) {
                errorCode = e.getStatusCode();
                detail = e.getMessage();
            } catch (IOException | JSONException | IllegalArgumentException e) {
                // These failures leave errorCode at 0; only an HTTP status sets it.
                detail = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<MediaInfo> list) {
            if (callback == null) {
                return;
            }
            if (list == null) {
                // Every FetchTask failure reaches the callback as errorType 1.
                callback.onError(1, errorCode, detail);
            } else {
                callback.onMediaFound(list, 1);
            }
        }
    }
}

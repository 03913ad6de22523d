package com.syvidor.vdown;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.syvidor.vdown.d0.ResourceType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

/**
 * Loads a link in the background under a given User-Agent and hands the media found on it to
 * DownloadDispatcher. Also holds the page loading and media finding that ParseTask uses.
 */
class ServiceTaskBase {

    final Context context;

    ServiceTaskBase(Context context) {
        this.context = context;
    }

    void prepare() {
        DownloadDispatcher.dispatchStart();
    }

    void run(final String url, final String agent) {
        // The network work runs off the main thread; its result is posted to the main looper.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<MediaInfo> list = new ArrayList<>();
                // On an I/O failure the empty list is still dispatched, so the listener always
                // gets a result.
                try {
                    list = findMedia(load(url, agent));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final List<MediaInfo> result = list;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only an Activity context is passed on; otherwise the listener gets null.
                        DownloadDispatcher.dispatchResult(result, context instanceof Activity ? (Activity) context : null);
                    }
                });
            }
        });
    }

    /**
     * Follows redirects and sends the login screens' cookies for the link; a link without a
     * scheme is loaded over http. An HTTP error status throws HttpStatusException.
     */
    static Connection.Response load(String url, String agent) throws IOException {
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        // maxBodySize(0) lifts jsoup's body size limit, so large pages and media are read whole.
        Connection connection = Jsoup.connect(url).ignoreContentType(true).maxBodySize(0);
        if (!TextUtils.isEmpty(agent)) {
            connection.userAgent(agent);
        }
        // Sends the WebView's cookies for this url, so pages signed in there load as signed in.
        String cookies = CookieManager.getInstance().getCookie(url);
        if (!TextUtils.isEmpty(cookies)) {
            connection.header("Cookie", cookies);
        }
        return connection.execute();
    }

    /**
     * A video or audio response is itself the media. A page gives one media per video source
     * (video, its source tags, og:video), each carrying the page's first audio source as its
     * separate track.
     */
    static List<MediaInfo> findMedia(Connection.Response response) throws IOException {
        List<MediaInfo> list = new ArrayList<>();
        String type = response.contentType();
        String address = response.url().toString();
        if (type != null && (type.startsWith("video/") || type.startsWith("audio/"))) {
            // Drops the six-character "video/" or "audio/" prefix: "video/webm" gives the fallback
            // "webm".
            list.add(new MediaInfo(address, null, formatOf(address, type.substring(6)), null));
            return list;
        }
        Document page = response.parse();
        // Insertion order is kept, which decides the first audio and the order of the media.
        final Set<ResourceLink> links = new LinkedHashSet<>();
        ViewUtils.traverse(new NodeVisitor() {
            @Override
            public void head(Node node, int depth) {
                if (!(node instanceof Element)) {
                    return;
                }
                Element element = (Element) node;
                String tag = element.tagName();
                Element parent = element.parent();
                // A source tag is judged by its parent, so <video><source> counts as video.
                if ("source".equals(tag) && parent != null) {
                    tag = parent.tagName();
                }
                if ("video".equals(tag) || "audio".equals(tag)) {
                    // Empty urls are filtered out by add, so sourceless tags add nothing.
                    add(links, "video".equals(tag) ? ResourceType.VIDEO : ResourceType.AUDIO, element.absUrl("src"));
                } else if ("meta".equals(tag) && "og:video".equals(element.attr("property"))) {
                    add(links, ResourceType.VIDEO, element.absUrl("content"));
                }
            }

            @Override
            public void tail(Node node, int depth) {
            }
        }, page);
        // Only the first audio source is used, and it goes with every video.
        String audio = null;
        for (ResourceLink link : links) {
            if (link.getKey() == ResourceType.AUDIO) {
                audio = link.getPath();
                break;
            }
        }
        for (ResourceLink link : links) {
            if (link.getKey() == ResourceType.VIDEO) {
                list.add(new MediaInfo(link.getPath(), page.title(), formatOf(link.getPath(), "mp4"), audio));
            }
        }
        return list;
    }

    private static void add(Set<ResourceLink> links, ResourceType type, String path) {
        if (!TextUtils.isEmpty(path)) {
            links.add(new ResourceLink(type, path));
        }
    }

    /**
     * The extension of the url's path, else the given fallback.
     */
    static String formatOf(String url, String fallback) {
        // Query and fragment are cut first: "a/b.MP4?x=1" gives "mp4".
        String path = url.replaceAll("[?#].*$", "");
        int dot = path.lastIndexOf('.');
        // A dot counts only after the last slash: "a.b/c" has no extension and gives the fallback.
        return dot > path.lastIndexOf('/') ? path.substring(dot + 1).toLowerCase() : fallback;
    }
}

// Stand-in for the AppLovin SDK's request task (ad service internals, can't be had here): sends
// the request that c describes over HttpURLConnection and hands the parsed JSON reply, or the
// failure with its status code, to the subclass. Retries and their delay come from settings.
package com.applovin.impl.sdk.e;

import com.applovin.impl.sdk.c.b_2;
import com.applovin.impl.sdk.m;
import com.applovin.impl.sdk.network.c;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class u<T> extends a_2 implements com.applovin.impl.sdk.network.b_2.c<T> {
    private final c request;
    private b_2<Integer> retryCountKey;
    private b_2<Integer> retryDelayKey;

    public u(c request, m sdk) {
        super("TaskRepeatRequest", sdk);
        this.request = request;
    }

    public void a(b_2<Integer> retryCountKey) {
        this.retryCountKey = retryCountKey;
    }

    public void b(b_2<Integer> retryDelayKey) {
        this.retryDelayKey = retryDelayKey;
    }

    @Override
    public void run() {
        int retries = retryCountKey != null ? b_4.a(retryCountKey) : 0;
        int delay = retryDelayKey != null ? b_4.a(retryDelayKey) : 0;
        String url = request.url;
        for (int attempt = 0; ; attempt++) {
            int code = -1;
            String description;
            T reply = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(withParameters(url)).openConnection();
                conn.setRequestMethod(request.method);
                conn.setConnectTimeout(request.timeoutMillis);
                conn.setReadTimeout(request.timeoutMillis);
                conn.setInstanceFollowRedirects(request.followRedirects);
                if (request.body != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(request.body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                code = conn.getResponseCode();
                description = conn.getResponseMessage();
                String text = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
                try {
                    reply = parse(text);
                } catch (JSONException e) {
                    description = e.getMessage();
                    code = code < 400 ? -1 : code;
                }
                if (code >= 200 && code < 300) {
                    a(reply, code);
                    return;
                }
            } catch (IOException e) {
                description = e.getMessage();
            }
            if (attempt >= retries) {
                a(code, description, reply);
                return;
            }
            if (request.backupUrl != null && !request.backupUrl.isEmpty()) {
                url = request.backupUrl;
            }
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                a(code, description, reply);
                return;
            }
        }
    }

    private String withParameters(String url) throws IOException {
        if (request.parameters == null || request.parameters.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
        for (Map.Entry<String, String> e : request.parameters.entrySet()) {
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        return sb.substring(0, sb.length() - 1);
    }

    @SuppressWarnings("unchecked")
    private T parse(String text) throws JSONException {
        if (text.trim().isEmpty()) {
            return (T) request.emptyResponse;
        }
        return (T) new JSONObject(text);
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = stream.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}

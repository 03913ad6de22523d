// Stand-in for the AppLovin SDK's request description and its builder (ad service internals,
// can't be had here). u is what sends it.
package com.applovin.impl.sdk.network;

import com.applovin.impl.sdk.m;

import java.util.Map;

import org.json.JSONObject;

public class c {
    public final String url;
    public final String backupUrl;
    public final Map<String, String> parameters;
    public final String method;
    public final JSONObject body;
    public final boolean followRedirects;
    public final Object emptyResponse;
    public final int timeoutMillis;

    c(a_2 builder) {
        url = builder.url;
        backupUrl = builder.backupUrl;
        parameters = builder.parameters;
        method = builder.method;
        body = builder.body;
        followRedirects = builder.followRedirects;
        emptyResponse = builder.emptyResponse;
        timeoutMillis = builder.timeoutMillis;
    }

    public static a_2 a(m sdk) {
        return new a_2();
    }

    public static class a_2 {
        String url;
        String backupUrl;
        Map<String, String> parameters;
        String method = "GET";
        JSONObject body;
        boolean followRedirects = true;
        Object emptyResponse;
        int timeoutMillis = 30000;

        public a_2 a(String url) {
            this.url = url;
            return this;
        }

        public a_2 c(String backupUrl) {
            this.backupUrl = backupUrl;
            return this;
        }

        public a_2 a(Map<String, String> parameters) {
            this.parameters = parameters;
            return this;
        }

        public a_2 b(String method) {
            this.method = method;
            return this;
        }

        public a_2 a(JSONObject body) {
            this.body = body;
            return this;
        }

        public a_2 d(boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        public a_2 a(Object emptyResponse) {
            this.emptyResponse = emptyResponse;
            return this;
        }

        public a_2 a(int timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public c a() {
            return new c(this);
        }
    }
}

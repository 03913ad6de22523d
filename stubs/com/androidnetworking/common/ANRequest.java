// Stand-in for Fast Android Networking (not served by a registry here): a request and the form its
// caller wants the reply in.
package com.androidnetworking.common;

public class ANRequest {
    private final ResponseType responseAs;

    /**
     * The library builds requests through its request builders; this stub's constructor takes only
     * the reply form.
     */
    public ANRequest(ResponseType responseAs) {
        this.responseAs = responseAs;
    }

    public ResponseType getResponseAs() {
        return responseAs;
    }
}

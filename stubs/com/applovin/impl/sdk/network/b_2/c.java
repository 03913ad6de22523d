// Stand-in for the AppLovin SDK's request callback (ad service internals, can't be had here).
package com.applovin.impl.sdk.network.b_2;

public interface c<T> {
    void a(T response, int statusCode);

    void a(int statusCode, String description, T response);
}

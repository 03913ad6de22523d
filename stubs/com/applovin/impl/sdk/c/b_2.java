// Stand-in for the AppLovin SDK's setting keys (ad service internals, can't be had here).
package com.applovin.impl.sdk.c;

public class b_2<T> {
    /** Base URL of the SDK's endpoints; empty until a setting points it at a server. */
    public static final b_2<String> ae = new b_2<>("api_endpoint", "");
    /** Base URL tried when the first one fails; empty means none. */
    public static final b_2<String> af = new b_2<>("api_backup_endpoint", "");
    /** Whether a request follows HTTP redirects. */
    public static final b_2<Boolean> eE = new b_2<>("follow_redirects", true);
    /** How many times a failed request is tried again. */
    public static final b_2<Integer> aZ = new b_2<>("request_retry_count", 0);
    /** Milliseconds between those tries. */
    public static final b_2<Integer> ba = new b_2<>("request_retry_delay_ms", 0);
    /** Whether the body carries the user id, the compass token and the random token. */
    public static final b_2<Boolean> du = new b_2<>("send_cuid", true);
    public static final b_2<Boolean> dw = new b_2<>("send_compass_random_token", true);
    public static final b_2<Boolean> dy = new b_2<>("send_applovin_random_token", true);

    public final String name;
    public final T defaultValue;

    public b_2(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}

// Stand-in for a Mintegral SDK internal (ad service, can't be had here): settings kept per app id.
package com.mbridge.msdk.b;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    private final Map<String, a_2> configs = new HashMap<>();

    public synchronized a_2 b(String appId) {
        a_2 config = configs.get(appId);
        if (config == null) {
            config = new a_2(appId);
            configs.put(appId, config);
        }
        return config;
    }
}

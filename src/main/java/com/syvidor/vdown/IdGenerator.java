package com.syvidor.vdown;

import java.util.UUID;

public class IdGenerator {

    /**
     * A new unique id on each call, usable as a file name.
     */
    public static String generateId() {
        // 32 hex characters; the dashes are removed for use in file names.
        return UUID.randomUUID().toString().replace("-", "");
    }
}

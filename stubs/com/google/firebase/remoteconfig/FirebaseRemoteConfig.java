// Stand-in for Firebase Remote Config (its server can't be had here). The fetch reads key/value
// pairs from the JSON file named by the system property "remoteconfig.file", this machine's
// stand-in for the server; with no property or no readable file the task fails and the values
// stay 0 / "".
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Each fetch reads the file anew, so the fetch interval has nothing to hold back here. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        final TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        executor.execute(() -> {
            values.clear();
            try {
                String path = System.getProperty("remoteconfig.file");
                if (path == null) {
                    throw new IllegalStateException("no remoteconfig.file property");
                }
                JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.put(key, json.get(key).toString());
                }
                source.setResult(true);
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(values.get(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public String getString(String key) {
        String value = values.get(key);
        return value != null ? value : "";
    }
}

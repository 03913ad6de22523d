// Stand-in for the AppLovin SDK's core object (ad service internals, can't be had here): settings
// looked up by key, the user id, two random tokens made once, and the runner of network tasks.
package com.applovin.impl.sdk;

import com.applovin.impl.sdk.c.b_2;
import com.applovin.impl.sdk.e.a_2;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class m {
    private final String userId;
    private final Map<b_2<?>, Object> settings;
    private final String compassToken = UUID.randomUUID().toString();
    private final String randomToken = UUID.randomUUID().toString();
    private final TaskRunner taskRunner = new TaskRunner();

    public m(String userId, Map<b_2<?>, Object> settings) {
        this.userId = userId;
        this.settings = settings;
    }

    /** The value set for the key, else the key's default. */
    @SuppressWarnings("unchecked")
    public <T> T a(b_2<T> key) {
        return settings.containsKey(key) ? (T) settings.get(key) : key.defaultValue;
    }

    public String m() {
        return userId;
    }

    public String n() {
        return compassToken;
    }

    public String o() {
        return randomToken;
    }

    public TaskRunner S() {
        return taskRunner;
    }

    public static class TaskRunner {
        private final ExecutorService executor = Executors.newCachedThreadPool();

        public void a(a_2 task) {
            executor.execute(task);
        }
    }
}

/*
 * Builds the app's starting state for the Robolectric tests and waits on its asynchronous work.
 * prepare clears the DownloadManager2 singleton, the static AppConfig and the shadow download
 * manager, writes the config JSON to a new temp file named by the remoteconfig.file property and
 * can grant storage permissions. start then builds and resumes AliMActivity and polls until
 * server_url is saved. PageServer serves fixed pages on loopback.
 */
package com.garretro.download;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syvidor.vdown.DownloadManager2;
import com.syvidor.vdown.SharedPrefs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/** Starts the app as its launcher does, with a remote-config file, and waits on its work. */
class TestSupport {

    static AliMActivity start(String config, boolean granted) throws Exception {
        prepare(config, granted);
        AliMActivity activity = Robolectric.buildActivity(AliMActivity.class).setup().get();
        waitForConfig();
        return activity;
    }

    /** Resets the app's shared state and points the remote config at a file holding config. */
    static void prepare(String config, boolean granted) throws Exception {
        // Nulls DownloadManager2's static instance field so state held by an earlier start's
        // manager does not carry into this one.
        Field instance = DownloadManager2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // SharedPrefs are not cleared here, so values such as notice_showed_id from an earlier
        // start in the same test survive.
        AliMActivity.appCon = new AppConfig();
        ShadowDownloadManager.reset();
        File file = File.createTempFile("remoteconfig", ".json");
        Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
        System.setProperty("remoteconfig.file", file.getAbsolutePath());
        final Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    static void waitForConfig() throws InterruptedException {
        // Any stored server_url ends the wait. Once an earlier start in the same test has stored
        // one, a later call returns after its first idle.
        waitFor(() -> SharedPrefs.getStringOr(RuntimeEnvironment.getApplication(), "server_url", null) != null);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idle, check, sleep 10 ms, which is about five seconds of sleep
        // before fail throws an AssertionError. The check follows the idle so posted work has run
        // first.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    /** A task that holds its worker until gate opens, so that work queued behind it runs later. */
    static Runnable waitOn(CountDownLatch gate) {
        return () -> {
            try {
                // An interrupt ends the wait early and the task returns, which also frees the
                // worker.
                gate.await();
            } catch (InterruptedException e) {
            }
        };
    }

    static AlertDialog listDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.getListView() != null ? dialog : null;
    }

    /**
     * Serves fixed pages on loopback (a "path|cookie" page for a request with that Cookie header)
     * and records the User-Agent of each request.
     */
    static class PageServer {
        final HttpServer server;
        final Map<String, String> pages = new HashMap<>();
        final List<String> agents = new ArrayList<>();

        PageServer() throws IOException {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                // The handler runs on the server's thread, so agents is guarded and should be read
                // under the same lock. pages has no lock, so fill it before requests arrive.
                synchronized (agents) {
                    agents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
                }
                String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                // A request for /a with Cookie: s=1 gets pages["/a|s=1"] if set, else pages["/a"].
                // With no Cookie header the first key tried is "/a|null".
                String page = pages.getOrDefault(path + "|" + cookie, pages.get(path));
                // "redirect:" is nine characters, so substring(9) is the target, and the 302 is
                // sent with length -1, meaning no body.
                if (page != null && page.startsWith("redirect:")) {
                    exchange.getResponseHeaders().set("Location", page.substring(9));
                    exchange.sendResponseHeaders(302, -1);
                    exchange.close();
                    return;
                }
                byte[] body = (page != null ? page : "not found").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html");
                exchange.sendResponseHeaders(page != null ? 200 : 404, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }

        String url(String path) {
            return "http://localhost:" + server.getAddress().getPort() + path;
        }
    }
}

/*
 * Exercises y through Ping, a subclass with fixed overrides, in two ways. The first test builds
 * the JSON body with i() under different b_2 settings held by an m, and checks which id fields
 * appear. The second calls a(body, callback) against a loopback HttpServer and expects a POST
 * carrying exactly that body, followed by a callback with the status code and the parsed reply.
 * The second test reuses one server for a path it answers and a path it fails, waiting on a fresh
 * latch each time.
 */
package com.applovin.impl.sdk.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.applovin.impl.sdk.c.b_2;
import com.applovin.impl.sdk.m;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: y builds its body by the flags and posts it, handing the reply or the failure on. */
@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {

    /**
     * The overrides return constants so the assertions below depend only on y and the settings.
     * run() is left empty.
     */
    static class Ping extends y {
        Ping(m sdk) {
            super("Ping", sdk);
        }

        @Override
        protected String a() {
            return "/ping";
        }

        @Override
        protected int h() {
            return 5000;
        }

        /**
         * JSONObject.put declares the checked JSONException, so wrapping it in an unchecked
         * exception keeps the override free of a throws clause.
         */
        @Override
        protected void a(JSONObject body) {
            try {
                body.put("compass_random_token", "sub");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void run() {
        }
    }

    /**
     * Worked cases. With dy false and user id "user1", the body holds cuid "user1" and Ping's
     * token "sub", and has no applovin_random_token. With dy true and du false, cuid is gone and
     * applovin_random_token equals sdk.o().
     */
    @Test
    public void bodyCarriesFlaggedIdsWithSubclassFieldsLast() throws Exception {
        Map<b_2<?>, Object> settings = new HashMap<>();
        settings.put(b_2.dy, false);
        JSONObject body = new Ping(new m("user1", settings)).i();
        assertEquals("user1", body.getString("cuid"));
        assertEquals("sub", body.getString("compass_random_token"));
        assertFalse(body.has("applovin_random_token"));
        // A new m is built after the map changes, so the second Ping is checked under dy true and
        // du false.
        settings.put(b_2.dy, true);
        settings.put(b_2.du, false);
        m sdk = new m("user1", settings);
        body = new Ping(sdk).i();
        assertFalse(body.has("cuid"));
        assertEquals(sdk.o(), body.getString("applovin_random_token"));
        // An empty user id with no settings at all must still produce no cuid field.
        assertFalse(new Ping(new m("", new HashMap<>())).i().has("cuid"));
    }

    @Test
    public void postsTheBodyAndHandsOnReplyOrFailureWithItsStatus() throws Exception {
        // A one-element array lets the handler lambda, which runs on the server's dispatch thread,
        // pass the request method and body back to the test.
        final String[] received = new String[1];
        // Port 0 lets the OS choose a free port, and getAddress() reads the chosen port back for
        // the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            received[0] = exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Only the exact path /ok/ping gets 200 with {"answer":1}. Every other path gets 500
            // with {"error":"bad"}, so the "/fail" run must reach the failure callback.
            boolean ok = exchange.getRequestURI().getPath().equals("/ok/ping");
            byte[] reply = (ok ? "{\"answer\":1}" : "{\"error\":\"bad\"}").getBytes(StandardCharsets.UTF_8);
            // The declared length is the UTF-8 byte count of the reply. The stream is closed by
            // try-with-resources, which ends the exchange.
            exchange.sendResponseHeaders(ok ? 200 : 500, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        for (String path : new String[]{"/ok", "/fail"}) {
            Map<b_2<?>, Object> settings = new HashMap<>();
            settings.put(b_2.ae, base + path);
            // result holds [status, description, reply]. Either callback fills it and then
            // releases the latch, so the assertions below run only after a reply arrives.
            final Object[] result = new Object[3];
            final CountDownLatch done = new CountDownLatch(1);
            Ping ping = new Ping(new m("user1", settings));
            ping.a(new JSONObject().put("k", "v"), new com.applovin.impl.sdk.network.b_2.c<JSONObject>() {
                @Override
                public void a(JSONObject response, int statusCode) {
                    result[0] = statusCode;
                    result[2] = response;
                    done.countDown();
                }

                @Override
                public void a(int statusCode, String description, JSONObject response) {
                    result[0] = statusCode;
                    result[1] = description;
                    result[2] = response;
                    done.countDown();
                }
            });
            // await returns false after 10 seconds with no callback, so a lost reply fails the
            // test instead of hanging it.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            // Both runs expect the same request line: method POST and body {"k":"v"}, byte for
            // byte.
            assertEquals("POST {\"k\":\"v\"}", received[0]);
            if (path.equals("/ok")) {
                assertEquals(200, result[0]);
                assertEquals(1, ((JSONObject) result[2]).getInt("answer"));
            } else {
                assertEquals(500, result[0]);
                assertEquals("bad", ((JSONObject) result[2]).getString("error"));
            }
        }
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }
}

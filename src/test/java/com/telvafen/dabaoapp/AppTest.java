/*
 * Base class for Robolectric tests of DaBaoActivity. Before each test it copies stubs/server-data
 * into a temp directory, starts GameServer on that copy and points the HTTP proxy properties at
 * it. The app's plain-http requests then land there and are recorded in GameServer.requests, and
 * the server stops after each test. Tests launch the activity with start, reach its page bridge,
 * and drive the main looper through idle and waitFor.
 */
package com.telvafen.dabaoapp;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the game server stand-in on a free port with a copy of its data, and the app started as the launcher does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.LoadedWebView.class)
public abstract class AppTest {
    public HttpServer server;
    /**
     * Per-test copy of the server data; answer() rewrites files here without touching the stubs.
     */
    public Path data;
    public DaBaoActivity activity;

    /** The page plays a fully loaded page. */
    @Implements(WebView.class)
    public static class LoadedWebView extends ShadowWebView {
        @Implementation
        protected int getProgress() {
            return 100;
        }
    }

    @Before
    public void serve() throws Exception {
        data = Files.createTempDirectory("server-data");
        Path source = Paths.get("stubs/server-data");
        try (Stream<Path> files = Files.walk(source)) {
            // The method-reference cast turns the stream into an Iterable, so Files.copy's
            // IOException can escape the loop, which a forEach lambda would not allow.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path copy = data.resolve(source.relativize(file).toString());
                Files.createDirectories(copy.getParent());
                Files.copy(file, copy);
            }
        }
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        server = GameServer.start(0, data);
        // Rewriting both properties resets whatever an earlier test left here, such as a proxy
        // port of 1.
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // The request log is static, so it is emptied for each test.
        GameServer.requests.clear();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    public void answer(String path, String json) throws Exception {
        // Replaces the reply the server gives for that path; the parent directory must already
        // exist.
        Files.writeString(data.resolve(path), json);
    }

    public DaBaoActivity start(Intent intent) {
        // setup() runs create, start and resume, and idle() then runs the main-thread tasks they
        // posted.
        activity = Robolectric.buildActivity(DaBaoActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    public DaBaoActivity start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    public DaBaoActivity.JsBridge bridge() {
        // "androidJS" is the name under which the activity exposes its bridge to the page.
        return (DaBaoActivity.JsBridge) shadowOf(activity.mWebView).getJavascriptInterface("androidJS");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about five seconds, running the main looper each round
        // so results posted by background work get delivered.
        for (int i = 0; i < 200; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    public static boolean requested(String path) {
        // Substring match against every recorded request, so any fragment of a path or query
        // counts.
        return GameServer.requests.stream().anyMatch(r -> r.contains(path));
    }

    public String loaded() {
        return shadowOf(activity.mWebView).getLastLoadedUrl();
    }
}

/*
 * Test helpers around one StubServer kept in a static field; its address reaches the app only
 * through the mata.server system property. Network results return from worker threads as posts to
 * the main looper. Tests therefore wait with idleUntil, which idles repeatedly, rather than with a
 * single idle.
 */
package com.zenvevan.mata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/**
 * Starts the stand-in servers once per sandbox on a free loopback port and points the app at them
 * (before AppConfig is first read), starts the app as the launcher does, and waits for answers.
 */
public final class AppHarness {

    public static StubServer stub;

    public static StubServer start() {
        if (stub == null) {
            // Port 0 lets the system pick a free port.
            stub = serve(0);
            System.setProperty("mata.server", stub.url());
        }
        // Fails if AppConfig was read before the property was set.
        assertEquals(stub.url() + "api/", AppConfig.URL_PREFIX);
        return stub;
    }

    private static StubServer serve(int port) {
        try {
            return new StubServer(port, Paths.get("stubs/servers/data.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the step with the servers stopped, then starts them again, anew, on the same port. */
    public static void whileServersDown(Runnable step) {
        // Keeping the same port keeps the address equal to AppConfig.URL_PREFIX, which start
        // asserts; the finally block restarts the server even when the step fails.
        int port = URI.create(stub.url()).getPort();
        stub.stop();
        try {
            step.run();
        } finally {
            stub = serve(port);
        }
    }

    /** SplashActivity, its fade, then the MainActivity it opens. */
    public static MainActivity launch() {
        start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by three seconds, so the splash's timed hand-over to
        // MainActivity has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                // The real sleep gives the executor threads time to work; the next idle delivers
                // whatever they posted.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for the app");
    }
}

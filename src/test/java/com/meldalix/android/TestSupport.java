package com.meldalix.android;

import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import server.ChatServer;

/**
 * What the app's tests share: the stand-in server from stubs/ on the port ServerConfig names, and a
 * wait for the app's background work, which reports back on the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static ChatServer startServer() throws IOException {
        return ChatServer.start(8080, Paths.get("stubs/server/accounts.txt"));
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

package com.renlerel.dp.caption;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that talk to the backend stand-in: starts it once per test class at the
 * address the DP_BACKEND_URL setting gives, and waits for Volley's answers on the main looper.
 */
public abstract class BackendTest {
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer(Path.of("stubs/server/seed.tsv")).start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

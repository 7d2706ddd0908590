package com.renlerel.dp.caption;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;

import java.nio.file.Path;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that talk to the backend stand-in: starts it once per test class at the
 * address the DP_BACKEND_URL setting gives, and waits for Volley's answers on the main looper.
 */
public abstract class BackendTest {
    /**
     * Static, so one server serves a whole test class. A test that stops it must start a new one
     * and assign it here, because stopBackend stops whatever this field holds.
     */
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The path is relative, so tests must run with the module folder as the working directory.
        backend = new BackendServer(Path.of("stubs/server/seed.tsv")).start();
    }

    /** FileProvider keeps each authority's roots for the process; each test has a storage folder of its own. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // This reads a private static field. If the field is renamed, getDeclaredField throws and
        // every test fails in setup.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Adds the fragment to a started activity, as the main screen's pager does, and shows it. */
    protected static <T extends Fragment> T show(T fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        return fragment;
    }

    /** The parameters of the last request the backend stand-in got at this endpoint. */
    protected static Map<String, String> lastRequest(String endpoint) {
        // Locks the list the server adds to, so a request arriving during the scan cannot disturb
        // the loop.
        synchronized (backend.requests) {
            // Scans from the end, so the newest matching request wins.
            for (int i = backend.requests.size() - 1; i >= 0; i--) {
                if (backend.requests.get(i).get("endpoint").equals(endpoint)) return backend.requests.get(i);
            }
        }
        throw new AssertionError("no request to " + endpoint);
    }

    /** Measures and lays out a view at a phone's size, so that its lists bind their rows. */
    protected static void layOut(android.view.View view) {
        // 480 by 800 pixels, exactly.
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** The text of the snackbar showing in the activity, or null. */
    protected static String snackbarText(android.app.Activity activity) throws InterruptedException {
        // Runs pending main-looper work first, so a snackbar that has been posted is on screen
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time because the answers come from real network threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // idleFor advances the looper clock so delayed posts run. The sleep gives the server
            // and Volley's threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}

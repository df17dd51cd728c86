package com.calvofen.call.screen.color.phone.themes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import app.theme.helper.ThreadUtils;

/**
 * The MyApp of the running test once its background start-up (paths, database, HTTP) is done.
 */
public final class StartedApp {

    public static MyApp get() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        String themeDir = app.getFilesDir() + "/theme";
        waitFor(() -> themeDir.equals(MyApp.themeDir) && (!(ThreadUtils.executor instanceof ThreadPoolExecutor)
                || ((ThreadPoolExecutor) ThreadUtils.executor).getActiveCount() == 0));
        return app;
    }

    /**
     * Runs the main looper's posted work until the condition holds, for at most thirty seconds (a
     * fresh sandbox on a busy machine starts slowly).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

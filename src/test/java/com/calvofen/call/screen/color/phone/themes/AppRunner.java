package com.calvofen.call.screen.color.phone.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import app.theme.helper.AppPrefs;
import butterknife.internal.DebouncingOnClickListener;
import app.theme.helper.ThemeAssetCopier;
import app.theme.helper.ThreadUtils;
import appupdate.AppUtils;
import com.calvofen.call.screen.color.phone.themes.ui.activity.MainActivity;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.robolectric.Robolectric;

/**
 * Runs the app under Robolectric the way a user drives it: a local theme server on 127.0.0.1
 * serving the bundled catalog folder, main-looper and background work run until quiet, and the
 * activity each screen starts next.
 */
public final class AppRunner {
    public static final File CATALOG = new File("src/main/assets/theme");

    /** The theme server; {@code main} answers with this text when set, else the bundled file. */
    public static String mainJson;

    public static MockWebServer startThemeServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath().substring(1);
                if (path.equals("main") && mainJson != null) {
                    return new MockResponse().setBody(mainJson);
                }
                File file = new File(CATALOG, path);
                try {
                    return file.isFile() ? new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())))
                            : new MockResponse().setResponseCode(404);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        StartedApp.get(); // MyApp's own start sets the url too: let it finish first
        MyApp.themeServiceUrl = "http://127.0.0.1:" + server.getPort() + "/";
        return server;
    }

    /** A later start's home screen: the catalog copied, the policy and first-open flags cleared. */
    public static MainActivity startMain() throws Exception {
        MyApp app = StartedApp.get();
        enableClicks();
        ThemeAssetCopier.copyThemeAssets(app);
        AppUtils.setFirstTimeOpen(app, false);
        AppPrefs.markFirstTimeOpened(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /**
     * ButterKnife's click debounce reopens on a main-looper post that an earlier test may have
     * left unrun (the looper is cleared between tests): reopen it.
     */
    public static void enableClicks() throws Exception {
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
    }

    /** Runs posted main-looper work and waits for the app's background executor until both are quiet. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadUtils.executor;
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pool.getTaskCount() == pool.getCompletedTaskCount() && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            Thread.sleep(10);
        }
    }

    /** Lets the app run (fake clock in 100 ms steps) until {@code from} starts another activity. */
    public static Intent nextStarted(Activity from) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            settle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return null;
    }

    /** Builds the activity that {@code from} starts next, which must be {@code cls}. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) throws InterruptedException {
        Intent next = nextStarted(from);
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, next).setup().get();
        settle();
        return activity;
    }
}

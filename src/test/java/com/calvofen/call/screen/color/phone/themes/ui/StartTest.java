/*
 * Runs start-up from SplashActivity against AppRunner's local theme server. It covers a first
 * start against a later one, and the check of the server's main catalog against the local copy.
 * setUp clears mainJson, so the server serves the bundled main file unless a test overrides it.
 * setUp also resets the consent flag, starts the server and registers on EventBus. posted collects
 * each message's text, which tells whether the app reported a new main catalog.
 */
package com.calvofen.call.screen.color.phone.themes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.widget.TextView;

import com.calvofen.call.screen.color.phone.themes.AppRunner;
import com.calvofen.call.screen.color.phone.themes.MyApp;
import com.calvofen.call.screen.color.phone.themes.bean.DataBean;
import com.calvofen.call.screen.color.phone.themes.bean.MsgBean;
import com.calvofen.call.screen.color.phone.themes.ui.activity.MainActivity;
import com.calvofen.call.screen.color.phone.themes.ui.activity.PrivacyPolicyActivity;
import com.calvofen.call.screen.color.phone.themes.ui.activity.SplashActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ads.ConsentAdsManager;
import app.lifecycle2.ViewIds;
import appupdate.AppUtils;
import okhttp3.mockwebserver.MockWebServer;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> posted = new CopyOnWriteArrayList<>();
    private MockWebServer server;

    @Subscribe
    public void onMessage(MsgBean msg) {
        posted.add(msg.msg);
    }

    @Before
    public void setUp() throws Exception {
        AppRunner.mainJson = null;
        ConsentAdsManager.getInstance().showingFlag.set(false); // each start here is a new process
        server = AppRunner.startThemeServer();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.shutdown();
    }

    @Test
    public void firstStartGoesSplashPolicyMain() throws Exception {
        // With the first-open flag set, the splash leads to the policy screen, which must show
        // non-empty text. Agreeing leads to MainActivity and clears the flag.
        AppUtils.setFirstTimeOpen(app, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PrivacyPolicyActivity policy = AppRunner.follow(splash, PrivacyPolicyActivity.class);
        assertTrue(splash.isFinishing());
        assertTrue(((TextView) policy.findViewById(ViewIds.policyText)).getText().length() > 0);

        policy.findViewById(ViewIds.agreeButton).performClick();
        AppRunner.follow(policy, MainActivity.class);
        assertTrue(policy.isFinishing());
        assertFalse(AppUtils.isFirstTimeOpen(app));
    }

    @Test
    public void laterStartSkipsThePolicy() throws Exception {
        // A later start still passes through PrivacyPolicyActivity, but that screen finishes at
        // once and forwards to MainActivity.
        AppUtils.setFirstTimeOpen(app, false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PrivacyPolicyActivity policy = AppRunner.follow(splash, PrivacyPolicyActivity.class);
        assertTrue(policy.isFinishing());
        AppRunner.follow(policy, MainActivity.class);
    }

    @Test
    public void newerMainFromTheServerReplacesTheCatalog() throws Exception {
        String bundled = new String(Files.readAllBytes(new File(AppRunner.CATALOG, "main").toPath()));
        // The regex replaces the first "version": 1, with any spacing around the colon, by
        // "version": 2. If the bundled file had no such entry, the text would stay unchanged and
        // the version assertion would fail.
        AppRunner.mainJson = bundled.replaceFirst("\"version\"\\s*:\\s*1", "\"version\": 2");
        startSplashAndFetchMain();
        // Reading version 2 back from the local catalog shows the served copy replaced the local
        // one.
        assertEquals(2, DataBean.parseFromLocalJson().version);
        assertTrue(posted.contains("COMPLETE_DOWNLOAD_MAIN_JSON"));
    }

    @Test
    public void equalMainFromTheServerKeepsTheCatalog() throws Exception {
        startSplashAndFetchMain();
        // The default server returns the bundled main unchanged, so the versions are equal (1):
        // nothing is replaced and no completion message is posted.
        assertEquals(1, DataBean.parseFromLocalJson().version);
        assertFalse(posted.contains("COMPLETE_DOWNLOAD_MAIN_JSON"));
    }

    private void startSplashAndFetchMain() throws Exception {
        MyApp.checkMainPending = true; // the first splash of a process checks the theme server
        AppUtils.setFirstTimeOpen(app, false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Polls up to 100 rounds, each a 20 ms sleep plus settle, until the first request arrives;
        // settle also runs the splash's posted main-looper work.
        for (int i = 0; i < 100 && server.getRequestCount() == 0; i++) {
            Thread.sleep(20);
            AppRunner.settle();
        }
        // takeRequest returns null after one second without a request, and getPath then throws.
        assertEquals("/main", server.takeRequest(1, TimeUnit.SECONDS).getPath());
        // When versions are equal the message never comes, so this loop runs all 50 rounds (at
        // least one second of sleeps), which gives a wrong post time to show up.
        for (int i = 0; i < 50 && !posted.contains("COMPLETE_DOWNLOAD_MAIN_JSON"); i++) {
            Thread.sleep(20);
            AppRunner.settle();
        }
    }
}

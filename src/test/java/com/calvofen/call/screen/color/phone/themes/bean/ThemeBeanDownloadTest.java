/*
 * Checks ThemeBean's video download against a MockWebServer on loopback, and checks how ThemeBean
 * derives a music id from a track path. setUp waits for the app's start-up before it points
 * MyApp.themeServiceUrl at the server, then registers the test on EventBus. Every MsgBean posted
 * goes into messages, and the tests poll that list through StartedApp.waitFor. Each download test
 * queues exactly one response, which the download's first request receives.
 */
package com.calvofen.call.screen.color.phone.themes.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvofen.call.screen.color.phone.themes.MyApp;
import com.calvofen.call.screen.color.phone.themes.StartedApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import engine.DownloadEngine;
import model.DownloadInfo;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeBeanDownloadTest {
    private final MockWebServer themeServer = new MockWebServer();
    /**
     * EventBus delivers on the thread that posts (its default POSTING mode), which can differ from
     * the test thread that streams this list, so a copy-on-write list is used.
     */
    private final List<MsgBean> messages = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Same order as AppRunner.startThemeServer: the app's own start also sets themeServiceUrl,
        // so the server's URL must be written after start-up has finished.
        StartedApp.get();
        // Port 0 lets the system pick a free port, which getPort then reports.
        themeServer.start(InetAddress.getByName("127.0.0.1"), 0);
        MyApp.themeServiceUrl = "http://127.0.0.1:" + themeServer.getPort() + "/";
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // The default bus is static, so the test unregisters to keep this instance from receiving
        // events in later tests.
        EventBus.getDefault().unregister(this);
        themeServer.shutdown();
    }

    @Subscribe
    public void onMessage(MsgBean msgBean) {
        messages.add(msgBean);
    }

    @Test
    public void videoFromTheThemeServerLandsInTheThemeFolder() throws Exception {
        themeServer.enqueue(new MockResponse().setBody("\0\0\0 ftyp video"));
        ThemeBean theme = new ThemeBean("circle", "Circle", "", "", "system_ringtone", 0L, "default");

        theme.downloadVideo();

        // The identity check (==) requires the completion event to carry this very ThemeBean, not
        // just any theme with the same id.
        StartedApp.waitFor(() -> messages.stream().anyMatch(m -> m.msg.equals("COMPLETE_DOWNLOAD_RESOURCE") && m.obj == theme));
        // The request path shows how the video URL is built: the theme id "circle" under the
        // server root, followed by /video.mp4.
        assertEquals("/circle/video.mp4", themeServer.takeRequest().getPath());
        // The downloaded bytes must match the queued body exactly, at
        // MyApp.themeDir/<id>/video.mp4.
        assertEquals("\0\0\0 ftyp video", new String(Files.readAllBytes(new File(MyApp.themeDir, "circle/video.mp4").toPath())));
    }

    @Test
    public void notFoundLeavesTheThemeUndownloaded() throws Exception {
        themeServer.enqueue(new MockResponse().setResponseCode(404));
        ThemeBean theme = new ThemeBean("love", "Love", "", "", "system_ringtone", 0L, "default");

        theme.downloadVideo();

        // With a 10-second timeout, takeRequest returns null instead of blocking forever, and
        // getPath then throws.
        assertEquals("/love/video.mp4", themeServer.takeRequest(10, TimeUnit.SECONDS).getPath());
        // The test waits for the engine's record, keyed by the video URL, to reach ERROR; without
        // that wait, the file and message checks could run before the download has failed.
        StartedApp.waitFor(() -> DownloadEngine.getInstance().getInfo(theme.getVideoUrl()).status == DownloadInfo.ERROR);
        assertFalse(new File(MyApp.themeDir, "love/video.mp4").exists());
        assertTrue(messages.stream().noneMatch(m -> m.msg.equals("COMPLETE_DOWNLOAD_RESOURCE")));
    }

    @Test
    public void aTrackWithoutExtensionInADottedFolderIsNamedByItsFile() {
        // The folder name "My.Tones" has a dot, and the file "ring" has no extension; the id must
        // still be the whole file name, not text cut at the folder's dot.
        ThemeBean theme = new ThemeBean("circle", "Circle", "", "", "/sdcard/My.Tones/ring", 0L, "default");

        assertEquals("ring", theme.getMusicId());
    }
}

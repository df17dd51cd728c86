/*
 * Robolectric tests for the theme detail screen. setUp copies the theme assets, makes ThreadUtils
 * run tasks inline, resets shared static flags and counters, and subscribes this test on EventBus
 * so that each posted MsgBean is recorded. The helpers work together: open starts the screen
 * through an ActivityController and closes any earlier one; page finds a theme's view among the
 * ViewPager's children; click presses a view and lets the main looper run for 100 ms; lastMessage
 * returns the theme from the latest message with a given text. tearDown closes the screen,
 * unsubscribes, and restores the executor in that order.
 */
package com.calvofen.call.screen.color.phone.themes.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvofen.call.screen.color.phone.themes.MyApp;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.StartedApp;
import com.calvofen.call.screen.color.phone.themes.bean.MsgBean;
import com.calvofen.call.screen.color.phone.themes.bean.ThemeBean;
import com.calvofen.call.screen.color.phone.themes.service.PhoneStateService;
import com.calvofen.call.screen.color.phone.themes.ui.view.AutoFitImageView;
import com.calvofen.call.screen.color.phone.themes.ui.view.theme.LargeThemeView;
import com.google.android.gms.ads.StandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import adconfig.AdIds;
import app.ads2.SharedCounter;
import app.choice.DialogButton;
import app.choice.DialogHolder;
import app.common.PreferenceUtils;
import app.theme.helper.AppPrefs;
import app.theme.helper.ThemeAssetCopier;
import app.theme.helper.ThemeDbManager;
import app.theme.helper.ThreadUtils;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The theme detail screen: pages, apply, ringtone, answer-button style, download, unlock, leave.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {
    /**
     * A copy-on-write list, so a post arriving from another thread cannot break an iteration in
     * lastMessage.
     */
    private final List<MsgBean> messages = new CopyOnWriteArrayList<>();
    private MyApp app;
    /**
     * The original executor, kept so tearDown can put it back.
     */
    private Executor executor;
    private ActivityController<ThemeActivity> controller;
    private ThemeActivity activity;

    @Before
    public void setUp() {
        app = StartedApp.get();
        ThemeAssetCopier.copyThemeAssets(app);
        executor = ThreadUtils.executor;
        // Runs background work on the calling thread, so its effects are visible as soon as a
        // click returns.
        ThreadUtils.executor = Runnable::run;
        // These values are static and shared across tests, so each test starts from the same
        // state.
        SharedCounter.setCount(0);
        // Marking the mobile-data prompt as already shown keeps it away, except in the download
        // test, which clears the flag.
        LargeThemeView.downloadPromptShown = true;
        LargeThemeView.downloadPromptDismissed = false;
        MyApp.lastInterstitialTime = 0;
        // Ad loads do not fill unless a test turns fill on.
        StandIn.setFill(false);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The screen closes before the test unsubscribes, so messages posted during teardown are
        // still received.
        close();
        EventBus.getDefault().unregister(this);
        ThreadUtils.executor = executor;
    }

    @Subscribe
    public void onMessage(MsgBean msgBean) {
        messages.add(msgBean);
    }

    private static void download(String id) throws Exception {
        new File(MyApp.themeDir, id).mkdirs();
        // A theme counts as downloaded once its folder under themeDir holds video.mp4; the tests
        // then expect the apply button instead of the download button.
        Files.write(new File(MyApp.themeDir, id + "/video.mp4").toPath(), "\0\0\0 ftyp".getBytes(StandardCharsets.ISO_8859_1));
    }

    private void close() {
        if (controller != null) {
            // Runs the previous screen through pause, stop and destroy before a new one is built.
            controller.pause().stop().destroy();
        }
    }

    private void open(Intent intent) {
        close();
        controller = Robolectric.buildActivity(ThemeActivity.class, intent).setup();
        activity = controller.get();
        // Lets the work the screen posted during setup run before assertions.
        idle();
    }

    private void open(int position) {
        // CURRENT_ITEM_POS picks the first page shown; the tests show that 0 is circle and 1 is
        // love.
        open(new Intent(app, ThemeActivity.class).putExtra("CURRENT_ITEM_POS", position));
    }

    private static void idle() {
        // Runs only the tasks due within 100 ms; anything delayed longer stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private LargeThemeView page(String id) {
        // The ViewPager holds only nearby pages as children, so a theme whose page is not loaded
        // fails with an AssertionError.
        for (int i = 0; i < activity.mVpTheme.getChildCount(); i++) {
            LargeThemeView page = (LargeThemeView) activity.mVpTheme.getChildAt(i);
            if (page.themeBean.id.equals(id)) {
                return page;
            }
        }
        throw new AssertionError("no page " + id);
    }

    private static void click(View page, int id) {
        page.findViewById(id).performClick();
        idle();
    }

    private static boolean shown(View page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private ThemeBean lastMessage(String msg) {
        MsgBean last = null;
        for (MsgBean msgBean : messages) {
            if (msgBean.msg.equals(msg)) {
                last = msgBean;
            }
        }
        // The latest matching message wins, and its payload is read as a ThemeBean; null means no
        // such message was posted.
        return last == null ? null : (ThemeBean) last.obj;
    }

    @Test
    public void swipeSettlesOnTheNextPageAndAnnouncesIt() {
        open(0);
        assertEquals("circle", lastMessage("VIEW_PAGER_SELECTED").id);

        ViewPager pager = activity.mVpTheme;
        pager.beginFakeDrag();
        // Dragging left by 60% of the width passes the halfway point, so the pager should settle
        // on the next page.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll(); // what the next two frames' draws do once the settle time is over
        pager.computeScroll();
        idle();

        // The pager settles on page 1, and the message names that page's theme, love.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("love", lastMessage("VIEW_PAGER_SELECTED").id);
    }

    @Test
    public void theShownPagesRingtonePausesAndResumesWithTheScreen() throws Exception {
        download("circle");
        String track = MyApp.themeDir + "/ringtone/classic.wav";
        ThemeDbManager.saveTheme(new ThemeBean("circle", "Circle", "", "", track, 0L, "default"));
        // Gives the track a 1000 ms duration and no prepare delay, so the player can start at
        // once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(1000, 0));
        open(0);
        LargeThemeView circle = page("circle");
        assertTrue(shown(circle, R.id.video_view));
        assertTrue(circle.audioHelper.mediaPlayer.isPlaying());

        // Pausing the screen pauses the visible page's ringtone, and resuming it starts the
        // ringtone again.
        controller.pause();
        assertFalse(circle.audioHelper.mediaPlayer.isPlaying());
        controller.resume();
        assertTrue(circle.audioHelper.mediaPlayer.isPlaying());
    }

    @Test
    public void applyingStoresTheChoiceMarksEveryPageAndAsksForARatingOnce() throws Exception {
        // Grants the phone, contacts and overlay permissions and binds the call service in
        // advance.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PhoneStateService.class),
                Robolectric.setupService(PhoneStateService.class).onBind(null));
        // setUp resets the counter to 0; this test starts it at 1.
        SharedCounter.setCount(1);
        download("aurora");
        download("beach");
        open(0);

        click(page("aurora"), R.id.tv_apply);
        // Applying a second theme takes the choice away from the first, so only beach stays
        // applied and aurora's button can be pressed again.
        click(page("beach"), R.id.tv_apply);

        assertEquals("beach", AppPrefs.getChosenThemeName(app));
        assertTrue(AppPrefs.isCallerThemeEnabled(app));
        TextView beachApply = page("beach").findViewById(R.id.tv_apply);
        TextView auroraApply = page("aurora").findViewById(R.id.tv_apply);
        assertEquals(app.getString(R.string.theme_applied), beachApply.getText().toString());
        assertFalse(beachApply.isEnabled());
        assertEquals(app.getString(R.string.theme_set_as_default), auroraApply.getText().toString());
        assertTrue(auroraApply.isEnabled());
        // Only DialogHolder dialogs count, and only one appears across both applies.
        List<Dialog> rateDialogs = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DialogHolder).collect(Collectors.toList());
        assertEquals(1, rateDialogs.size());
        assertTrue(rateDialogs.get(0).isShowing());
    }

    @Test
    public void choosingARingtoneSavesTheMusicPathAndTellsTheLists() {
        open(0);
        click(page("circle"), R.id.iv_music);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_ringtone);
        // The assertion shows that row 2 of the ringtone dialog is classic.wav.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();

        assertEquals(MyApp.themeDir + "/ringtone/classic.wav", ThemeDbManager.getThemeById("circle").musicPath);
        assertEquals("circle", lastMessage("CHANGE_THEME_RINGTONE").id);
    }

    @Test
    public void choosingAnAnswerButtonStyleSavesItAndTellsTheLists() {
        open(0);
        LargeThemeView circle = page("circle");
        click(circle, R.id.iv_magic);
        assertTrue(shown(circle, R.id.layout_select_micro_type));
        RecyclerView list = circle.findViewById(R.id.rv_micro_type);
        // The assertion shows that row 2 is the "3d" style; it is saved when done is pressed.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        click(circle, R.id.iv_done);

        assertEquals("3d", ThemeDbManager.getThemeById("circle").microType);
        assertEquals("circle", lastMessage("CHANGE_THEME_MICRO_TYPE").id);
        assertFalse(shown(circle, R.id.layout_select_micro_type));
    }

    @Test
    public void onMobileDataTheDownloadAsksFirstThenShowsProgressAndTheApplyButton() throws Exception {
        MockWebServer themeServer = new MockWebServer();
        themeServer.enqueue(new MockResponse().setBody("\0\0\0 ftyp video"));
        // A local server with one queued response; the next line points the theme service URL at
        // it.
        themeServer.start(InetAddress.getByName("127.0.0.1"), 0);
        MyApp.themeServiceUrl = "http://127.0.0.1:" + themeServer.getPort() + "/";
        LargeThemeView.downloadPromptShown = false;
        try {
            open(0);
            LargeThemeView circle = page("circle");
            assertTrue(shown(circle, R.id.tv_download));
            DialogHolder prompt = (DialogHolder) ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing());

            // The neutral button stores auto-download mode 1 and starts the download.
            prompt.getButton(DialogButton.NEUTRAL).performClick();
            assertEquals(1, AppPrefs.getAutoDownloadMode(app));
            assertTrue(shown(circle, R.id.pb_download));
            // The download runs asynchronously even with the inline executor, so the test polls
            // until the apply button appears.
            StartedApp.waitFor(() -> shown(circle, R.id.tv_apply));
            assertFalse(shown(circle, R.id.pb_download));
            // The theme's video is requested as /<id>/video.mp4.
            assertEquals("/circle/video.mp4", themeServer.takeRequest().getPath());
        } finally {
            themeServer.shutdown();
        }
    }

    @Test
    public void aLockedThemeUnlocksOnlyThroughAFilledRewardedAd() throws Exception {
        download("love");
        AdIds.rewardId.reset();
        open(1);
        LargeThemeView love = page("love");

        click(love, R.id.ll_lock);
        assertTrue(activity.rewardDialog.isShowing());
        // With no fill, tapping the reward dialog's ad only opens a second ad dialog, and nothing
        // is unlocked.
        click(activity.rewardDialog.getContentView(), R.id.tv_ad);
        assertTrue(activity.adDialog.isShowing());
        assertFalse(PreferenceUtils.getBooleanPref(app, "unlock_love", false));
        assertTrue(shown(love, R.id.ll_lock));

        // Fill is on for a single click, and finally turns it off again even if that click throws.
        StandIn.setFill(true);
        try {
            click(activity.adDialog.getContentView(), R.id.tv_ad);
        } finally {
            StandIn.setFill(false);
        }
        // The unlock is stored as the preference "unlock_" + id, a SUCCESS_LOCK message is posted,
        // and the page swaps the lock for the apply button.
        assertTrue(PreferenceUtils.getBooleanPref(app, "unlock_love", false));
        assertTrue(messages.stream().anyMatch(m -> m.msg.equals("SUCCESS_LOCK")));
        assertFalse(shown(love, R.id.ll_lock));
        assertTrue(shown(love, R.id.tv_apply));
    }

    @Test
    public void listedAndDiyThemesStayLockedUntilTheirUnlockIsStored() throws Exception {
        download("circle");
        download("love");
        open(0);
        assertTrue(shown(page("circle"), R.id.tv_apply));
        assertTrue(shown(page("love"), R.id.ll_lock));

        ThemeBean diy = ThemeBean.createDiyTheme();
        diy.mediaPath = MyApp.themeDir + "/circle/video.mp4";
        open(new Intent(app, ThemeActivity.class).putExtra("IS_FROM_DIY", true).putExtra(ThemeBean.TAG, diy));
        // A DIY theme also starts locked, even though its media file exists.
        assertTrue(shown(page(diy.id), R.id.ll_lock));
        PreferenceUtils.putBooleanPref(app, "unlock_" + diy.id, true);
        // Storing the preference alone is not enough; the page refreshes on the SUCCESS_LOCK
        // message.
        EventBus.getDefault().post(new MsgBean("SUCCESS_LOCK", null));
        assertTrue(shown(page(diy.id), R.id.tv_apply));
    }

    @Test
    public void backFromADiyThemeGoesToTheDiyList() throws Exception {
        download("circle");
        ThemeBean diy = ThemeBean.createDiyTheme();
        diy.mediaPath = MyApp.themeDir + "/circle/video.mp4";
        open(new Intent(app, ThemeActivity.class).putExtra("IS_FROM_DIY", true).putExtra(ThemeBean.TAG, diy));

        // The back button is searched from the decor view because it sits outside the pages.
        click(activity.getWindow().getDecorView(), R.id.iv_back);

        assertEquals(DiyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theContactsButtonOpensTheContactsWithTheTheme() throws Exception {
        download("circle");
        open(0);

        click(page("circle"), R.id.tv_contact);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), started.getComponent().getClassName());
        // The started intent carries the theme as a parcelable extra under ThemeBean.TAG.
        assertEquals("circle", ((ThemeBean) started.getParcelableExtra(ThemeBean.TAG)).id);
    }

    @Test
    public void anAutoFitImageViewInflatesAndMeasures() throws Exception {
        // Creating the view the way the inflater does, with an empty attribute set, checks its
        // inflation constructor.
        View view = LayoutInflater.from(app).createView(app, AutoFitImageView.class.getName(), null,
                Robolectric.buildAttributeSet().build());

        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // With exact specs, the measured size equals the given 200x100.
        assertEquals(200, view.getMeasuredWidth());
        assertEquals(100, view.getMeasuredHeight());
    }
}

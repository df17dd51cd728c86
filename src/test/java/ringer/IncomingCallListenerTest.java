/*
 * Robolectric tests drive IncomingCallListener.onCallStateChanged with ringing and idle states,
 * then check the RingIncomingView it adds to the window manager, the name shown, the decline,
 * answer and close buttons, torch blinking, the theme's ringtone and the overlay-permission gate.
 * setUp resets static state and grants permissions and overlay drawing before building a fresh
 * listener. tearDown sends idle so no view, torch or player outlives a test. The listener's
 * lookups run on ThreadUtils.executor, so tests poll with StartedApp.waitFor, or run the main
 * looper for work posted to it.
 */
package ringer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.calvofen.call.screen.color.phone.themes.MyApp;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.StartedApp;
import com.calvofen.call.screen.color.phone.themes.TestProvider;
import com.calvofen.call.screen.color.phone.themes.bean.ThemeBean;
import com.calvofen.call.screen.color.phone.themes.service.PhoneStateService;
import com.calvofen.call.screen.color.phone.themes.ui.view.theme.RingIncomingView;
import com.calvofen.call.screen.color.phone.themes.util.telephony.CallSchemeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import app.common.PreferenceUtils;
import app.theme.helper.AppPrefs;
import app.theme.helper.ThemeAssetCopier;
import app.theme.helper.ThemeDbManager;
import app.theme.helper.ThreadUtils;

/**
 * The RecordingTelecomManager shadow replaces Robolectric's stock TelecomManager shadow for every
 * test here, so endCall and acceptRingingCall calls can be counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IncomingCallListenerTest.RecordingTelecomManager.class)
public class IncomingCallListenerTest {
    private MyApp app;
    /**
     * Built anew in each setUp; its incomingView field is the overlay it currently shows, null
     * once that is removed.
     */
    private IncomingCallListener listener;

    @Before
    public void setUp() {
        app = StartedApp.get();
        ThemeAssetCopier.copyThemeAssets(app);
        PreferenceUtils.putBooleanPref(app, "ENABLE_CALLER_THEME", true);
        // Overlay drawing is allowed by default; nothingIsShownWithoutDrawingOverOtherApps turns
        // it off to show the listener depends on it.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS);
        // Cleared so state a previous test left in this static does not carry over.
        CallSchemeManager.instance = null;
        // The counters are static and shared by all tests, so they are zeroed here for each test's
        // count of exactly 1 to hold.
        RecordingTelecomManager.ended = 0;
        RecordingTelecomManager.accepted = 0;
        listener = new IncomingCallListener(app);
    }

    @After
    public void tearDown() {
        // Idle removes any view still shown and stops the torch and ringtone, as the other tests'
        // final checks show it does.
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, null);
        // Also re-enables clicks, which a click disables until the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ringingShowsTheChosenThemeOverOtherAppsAndIdleRemovesIt() {
        AppPrefs.setChosenTheme(app, "love");
        // Unlike the other tests, this one reaches the listener through the bound
        // PhoneStateService and the phone state, not by calling onCallStateChanged directly.
        PhoneStateService service = Robolectric.setupService(PhoneStateService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PhoneStateService.class), service.onBind(null));
        PhoneStateService.getInstance().bindToService();
        // Robolectric posts the service connection to the main looper, so the bind completes only
        // once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        // The shadow reports the new state and number to the listeners registered on this
        // TelephonyManager.
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        StartedApp.waitFor(() -> !windowViews().isEmpty());

        assertEquals(1, windowViews().size());
        RingIncomingView view = (RingIncomingView) windowViews().get(0);
        assertEquals("love", view.themeBean.id);
        assertEquals("normal2", view.microBean.type);
        // No contacts provider is registered in this test, so the number matches no one and the
        // platform's unknownName string is shown.
        assertEquals(app.getString(android.R.string.unknownName), ((TextView) view.findViewById(R.id.tv_name)).getText().toString());

        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windowViews().isEmpty());
    }

    @Test
    public void aContactsNumberShowsTheContactsName() {
        // This provider answers every query with the same single row, whatever the URI or
        // selection, so the test shows the name is read from its cursor, not how numbers are
        // matched.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        TextView name = ring().findViewById(R.id.tv_name);

        assertEquals("Ann", name.getText().toString());
    }

    @Test
    public void declineEndsTheCallAndAnswerAcceptsItEachRemovingTheView() {
        ring().findViewById(R.id.iv_micro_decline).performClick();
        assertEquals(1, RecordingTelecomManager.ended);
        assertTrue(windowViews().isEmpty());

        // The first click has already removed the view; idle and a looper run reset the listener
        // and re-enable clicks so the second ring can show and accept.
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(Looper.getMainLooper()).idle();
        ring().findViewById(R.id.iv_micro_accept).performClick();
        assertEquals(1, RecordingTelecomManager.accepted);
        assertTrue(windowViews().isEmpty());
    }

    @Test
    public void closeRemovesTheViewAndTheListenerForgetsIt() {
        ring().findViewById(R.id.iv_close).performClick();

        assertTrue(windowViews().isEmpty());
        assertNull(listener.incomingView);
    }

    @Test
    public void flashTogglesTheTorchWhileRingingAndLeavesItOffAfter() {
        AppPrefs.setFlashlightEnabled(app, true);
        CameraManager cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Camera "0" gives the torch something to switch.
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Synchronized because waitFor reads the list while the torch callback appends to it.
        List<Boolean> torchModes = Collections.synchronizedList(new ArrayList<>());
        cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                torchModes.add(enabled);
            }
        }, null);

        ring();
        // Waits for a blink: on, then off later. For [true, false], indexOf(true) is 0 and
        // lastIndexOf(false) is 1, so it passes; for [false, true] they are 1 and 0, so it keeps
        // waiting.
        StartedApp.waitFor(() -> torchModes.indexOf(true) >= 0 && torchModes.lastIndexOf(false) > torchModes.indexOf(true));
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, null);

        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
    }

    @Test
    public void theThemesOwnRingtonePlaysWhileRingingAndStopsAfter() throws IOException {
        String music = MyApp.themeDir + "/ringtone/classic.wav";
        ThemeDbManager.saveTheme(new ThemeBean("love", "Love", "", "", music, 0L, "normal2"));
        AppPrefs.setChosenTheme(app, "love");
        Files.write(new File(MyApp.themeDir, "love/video.mp4").toPath(), new byte[]{0, 0, 0, 0x18});
        // Robolectric's MediaPlayer shadow fails on a data source it has no media info for; this
        // one lasts 1000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music), new ShadowMediaPlayer.MediaInfo(1000, 0));

        RingIncomingView view = ring();
        assertTrue(view.audioHelper.mediaPlayer.isPlaying());

        listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, null);
        // After idle the helper has released its player and dropped the field.
        assertNull(view.audioHelper.mediaPlayer);
    }

    @Test
    public void nothingIsShownWithoutDrawingOverOtherApps() {
        ShadowSettings.setCanDrawOverlays(false);
        // Saved and put back in finally, so later tests get the real executor even if the call
        // throws.
        Executor executor = ThreadUtils.executor;
        // Run the lookups in place, so anything they would show is shown before the check below.
        ThreadUtils.executor = Runnable::run;
        try {
            listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "5550100");
        } finally {
            ThreadUtils.executor = executor;
        }
        // Runs anything posted to the main looper first; otherwise the empty check could pass only
        // because nothing had run yet.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(windowViews().isEmpty());
    }

    private RingIncomingView ring() {
        // The number is given with spaces, while the contacts row stores it with dashes.
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "555 010 0100");
        StartedApp.waitFor(() -> listener.incomingView != null);
        return listener.incomingView;
    }

    private List<View> windowViews() {
        // The shadow keeps the views added through the window manager, which is where the
        // listener's overlay goes.
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    /** Counts the calls the stock shadow ignores. */
    @Implements(TelecomManager.class)
    public static class RecordingTelecomManager extends ShadowTelecomManager {
        /**
         * Static, as the test reads them without holding the shadow instance; setUp zeroes them.
         */
        static int ended;
        static int accepted;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            // Reports the call as ended to the caller.
            return true;
        }

        @Implementation
        @Override
        protected void acceptRingingCall() {
            accepted++;
        }
    }

    /** The phone's contacts: Ann at 555-010-0100. */
    public static class Contacts extends TestProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // data1 and data4 are the column names ContactsContract's Phone kind uses for the
            // number and its normalized form; data4 is null in the row below.
            MatrixCursor cursor = new MatrixCursor(new String[]{"contact_id", "data1", "data4", "display_name", "photo_uri"});
            cursor.addRow(new Object[]{"7", "555-010-0100", null, "Ann", null});
            return cursor;
        }
    }
}

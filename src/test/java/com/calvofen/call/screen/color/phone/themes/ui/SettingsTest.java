/*
 * Opens the settings page, item 1 of the main ViewPager, on a MainActivity from
 * AppRunner.startMain, and checks each row's click against AppPrefs and against the label or
 * switch the row shows. click and label look views up from the whole activity. click settles
 * afterwards, so preference writes and posted UI updates finish before any assertion.
 */
package com.calvofen.call.screen.color.phone.themes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.calvofen.call.screen.color.phone.themes.AppRunner;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.ui.activity.MainActivity;
import com.kyleduo.switchbutton.SwitchButton;

import app.theme.helper.AppPrefs;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = AppRunner.startMain();
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(1);
        // The settle lets the pager create the settings fragment's views, which the later
        // findViewById calls need.
        AppRunner.settle();
    }

    private void click(int id) throws InterruptedException {
        main.findViewById(id).performClick();
        AppRunner.settle();
    }

    private String label(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void eachRowStoresItsPreference() throws Exception {
        click(R.id.layout_auto_download);
        assertEquals(1, AppPrefs.getAutoDownloadMode(app));
        // After one click the stored mode is 1, and the label shows entry 1 of the same string
        // array: the row shows the array entry at the stored index.
        assertEquals(app.getResources().getStringArray(R.array.array_auto_download_mode)[1], label(R.id.tv_auto_download));

        click(R.id.layout_answer_button);
        assertEquals(1, AppPrefs.getMicroOrientation(app));
        assertEquals(app.getResources().getStringArray(R.array.array_micro_accept_pos)[1], label(R.id.tv_answer_button));

        // The camera permission is granted before the flashlight click; the expected state is
        // computed from the current preference, so the check holds whichever way it starts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        boolean flash = AppPrefs.isFlashlightEnabled(app);
        click(R.id.layout_flashlight);
        assertEquals(!flash, AppPrefs.isFlashlightEnabled(app));
        assertEquals(!flash, ((SwitchButton) main.findViewById(R.id.switch_flashlight)).isChecked());

        click(R.id.layout_feedback);
        // Only the action is checked: the feedback row must start an ACTION_SENDTO intent.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(main).getNextStartedActivity().getAction());
        click(R.id.layout_policy);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRecreatedViewShowsTheStoredSwitches() throws Exception {
        FragmentManager fragments = main.getSupportFragmentManager();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds the settings page at position 1.
        Fragment settings = fragments.findFragmentByTag("android:switcher:" + R.id.vp_main + ":1");
        // commitNow detaches the fragment at once, destroying its view. The preference is changed
        // while no view exists, so the view rebuilt on attach must read the stored value instead
        // of keeping the old widget state.
        fragments.beginTransaction().detach(settings).commitNow();
        AppPrefs.setFlashlightEnabled(app, true);
        fragments.beginTransaction().attach(settings).commitNow();
        AppRunner.settle();

        assertTrue(((SwitchButton) settings.requireView().findViewById(R.id.switch_flashlight)).isChecked());
    }

    @Test
    public void callerThemeWithoutPermissionsSnapsBackAndAsksForThem() throws Exception {
        // Clearing earlier dialogs makes sure getLatestDialog returns the one opened by this
        // click.
        ShadowDialog.reset();
        click(R.id.layout_caller_theme);
        // Without phone permissions, the click must leave both the switch and the stored
        // preference off and open a dialog instead.
        assertFalse(((SwitchButton) main.findViewById(R.id.switch_caller_theme)).isChecked());
        assertFalse(AppPrefs.isCallerThemeEnabled(app));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

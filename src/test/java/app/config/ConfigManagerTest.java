/*
 * Checks ConfigManager's decoding of encrypted messages, the offline update check, and
 * UpdateDialog's show rule and close-button visibility under Robolectric. The config tests write
 * the singleton's config field directly. The dialog tests build UpdateDialog through a subclass
 * bound to an app layout with two buttons.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import app.lifecycle2.BaseApplication;
import appupdate.AppUpdateBean;
import appupdate.UpdateDialog;

import com.calvofen.call.screen.color.phone.themes.R;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void encryptedTextsDecodeTheSameOnEveryCall() {
        LocalizedEntry entry = new LocalizedEntry();
        // The message is stored as Base64 without padding or line breaks, and the config is
        // flagged encrypted, so getMessage decodes it.
        entry.setMessage(Base64.encodeToString("NewVersion".getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING | Base64.NO_WRAP));
        ConfigData data = new ConfigData();
        data.setEncrypted(true);
        data.setItems(Collections.singletonList(entry));
        ConfigManager manager = ConfigManager.getInstance();
        // Writes the singleton's config field directly, replacing any config another test loaded.
        manager.config = data;

        assertEquals("NewVersion", manager.getMessage(RuntimeEnvironment.getApplication(), null));
        // Asked a second time to check that the first decode leaves the stored entry decoding to
        // the same text.
        assertEquals("NewVersion", manager.getMessage(RuntimeEnvironment.getApplication(), null));
    }

    @Test
    public void offlineUpdateCheckEndsInOnFinished() {
        // Sets the static instance and clears the config, so the check starts with no config
        // already in hand.
        BaseApplication.instance = (BaseApplication) RuntimeEnvironment.getApplication();
        ConfigManager.getInstance().config = null;
        // Resuming a screen asks the config (offline: fails), then the splash-style check runs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A one-slot holder the lambda can write; if the callback never runs it stays null, and
        // assertFalse then fails on unboxing rather than passing.
        Boolean[] shown = {null};
        UpdateManager.getInstance().check(activity, wasShown -> shown[0] = wasShown);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(shown[0]);
    }

    /** An update dialog on a layout with a close (primary) and an action (secondary) button. */
    public static class TestUpdateDialog extends UpdateDialog {
        public TestUpdateDialog(Activity activity, AppUpdateBean info) {
            super(activity, info);
        }

        @Override
        public int getLayoutId() {
            // Borrows an existing layout that has both views the button getters look up.
            return R.layout.dialog_unlock_failed;
        }

        @Override
        public View getPrimaryButton() {
            return findViewById(R.id.iv_close);
        }

        @Override
        public View getSecondaryButton() {
            return findViewById(R.id.tv_ad);
        }

        /**
         * Left empty, so the layout needs no message view.
         */
        @Override
        public void setMessage(String text) {
        }
    }

    @Test
    public void updateEntryWithoutItsEnableKeyIsNotShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The JSON has no enable key, so Gson leaves that field at its default and canShow answers
        // false.
        AppUpdateBean info = new Gson().fromJson("{\"versionCode\": 99, \"type\": \"Update\"}", AppUpdateBean.class);

        assertFalse(new TestUpdateDialog(activity, info).canShow());
    }

    @Test
    public void updateDialogOffersItsCloseButtonOnlyForOptionalUpdates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Gson gson = new Gson();
        AppUpdateBean optional = gson.fromJson("{\"enable\": true, \"type\": \"Update\", \"isForce\": false}", AppUpdateBean.class);
        AppUpdateBean forced = gson.fromJson("{\"enable\": true, \"type\": \"Update\", \"isForce\": true}", AppUpdateBean.class);

        // isForce false keeps the close button visible; isForce true hides it with GONE.
        assertEquals(View.VISIBLE, new TestUpdateDialog(activity, optional).getPrimaryButton().getVisibility());
        assertEquals(View.GONE, new TestUpdateDialog(activity, forced).getPrimaryButton().getVisibility());
    }
}

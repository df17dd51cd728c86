package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import app.lifecycle2.BaseApplication;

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
        entry.setMessage(Base64.encodeToString("NewVersion".getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING | Base64.NO_WRAP));
        ConfigData data = new ConfigData();
        data.setEncrypted(true);
        data.setItems(Collections.singletonList(entry));
        ConfigManager manager = ConfigManager.getInstance();
        manager.config = data;

        assertEquals("NewVersion", manager.getMessage(RuntimeEnvironment.getApplication(), null));
        assertEquals("NewVersion", manager.getMessage(RuntimeEnvironment.getApplication(), null));
    }

    @Test
    public void offlineUpdateCheckEndsInOnToggled() {
        BaseApplication.instance = (BaseApplication) RuntimeEnvironment.getApplication();
        ConfigManager.getInstance().config = null;
        // Resuming a screen asks the config (offline: fails), then the splash-style check runs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Boolean[] toggled = {null};
        UpdateManager.getInstance().check(activity, hasReward -> toggled[0] = hasReward);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(toggled[0]);
    }
}

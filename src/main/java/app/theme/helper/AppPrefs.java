/*
 * Reads and writes the app's theme and caller-screen settings as preferences through
 * PreferenceUtils, and each getter supplies its own default when a key is absent. The flashlight
 * and caller-theme setters also post a MsgBean on the default EventBus. The caller-theme setter
 * also binds or unbinds PhoneStateService and shows a toast. That path reads and writes through
 * the static application field instead of the passed context, so setApplication must have run
 * first.
 */
package app.theme.helper;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.common.PreferenceUtils;

import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.bean.MsgBean;
import com.calvofen.call.screen.color.phone.themes.service.PhoneStateService;

import org.greenrobot.eventbus.EventBus;

public final class AppPrefs {
    public static Application application;

    public static String getChosenThemeName(Context c) {
        return PreferenceUtils.getStringPref(c, "THEME_CHOSEN_NAME", "circle");
    }

    public static int getAutoDownloadMode(Context c) {
        return PreferenceUtils.getIntPref(c, "AUTO_DOWNLOAD_MODE", 0);
    }

    public static String getLatestAlbumName(Context c) {
        return PreferenceUtils.getStringPref(c, "LATEST_ALBUM_CHOSEN_NAME", "");
    }

    public static String getLatestDiyThemeName(Context c) {
        return PreferenceUtils.getStringPref(c, "LATEST_DIY_THEME_CHOSEN_NAME", "");
    }

    public static int getMicroOrientation(Context c) {
        return PreferenceUtils.getIntPref(c, "THEME_MICRO_ORI", 0);
    }

    public static void setApplication(@NonNull Application app) {
        application = app;
    }

    public static boolean isCallerThemeEnabled(Context c) {
        return PreferenceUtils.getBooleanPref(c, "ENABLE_CALLER_THEME", false);
    }

    /**
     * Returns true until markFirstTimeOpened stores false under the same key.
     */
    public static boolean isFirstTimeOpen(Context c) {
        return PreferenceUtils.getBooleanPref(c, "FIRST_TIME_OPEN_APP", true);
    }

    public static boolean isFlashlightEnabled(Context c) {
        return PreferenceUtils.getBooleanPref(c, "ENABLE_FLASHLIGHT", false);
    }

    public static void markFirstTimeOpened(Context c) {
        PreferenceUtils.putBooleanPref(c, "FIRST_TIME_OPEN_APP", false);
    }

    /**
     * Acts only when the requested state differs from the stored one. Repeating the current value
     * shows no toast, does no bind or unbind, and posts no event.
     */
    public static void setCallerThemeEnabled(Context c, boolean enabled) {
        if (enabled != isCallerThemeEnabled(application)) {
            PreferenceUtils.putBooleanPref(application, "ENABLE_CALLER_THEME", enabled);
            if (enabled) {
                PhoneStateService.getInstance().bindToService();
                Toast.makeText(application, R.string.enabled_caller_theme, Toast.LENGTH_SHORT).show();
            } else {
                PhoneStateService.getInstance().unbindFromService();
                Toast.makeText(application, R.string.disabled_caller_theme, Toast.LENGTH_SHORT).show();
            }
            EventBus.getDefault().post(new MsgBean("TOGGLE_CALLER_THEME", null));
        }
    }

    public static void setChosenTheme(Context c, String themeName) {
        PreferenceUtils.putStringPref(c, "THEME_CHOSEN_NAME", themeName);
        // Names starting with "diy_" are also kept as the latest DIY theme. For example, "diy_3"
        // updates both keys, "circle" updates only THEME_CHOSEN_NAME, and a null or empty name
        // skips the second write.
        if (!TextUtils.isEmpty(themeName) && themeName.startsWith("diy_")) {
            setLatestDiyThemeName(c, themeName);
        }
    }

    public static void setAutoDownloadMode(Context c, int mode) {
        // Clamps any value to 0 or 1. For example, -5 and 0 store 0, while 1 and 7 store 1.
        PreferenceUtils.putIntPref(c, "AUTO_DOWNLOAD_MODE", mode < 1 ? 0 : 1);
    }

    public static void setLatestAlbumName(Context c, String name) {
        PreferenceUtils.putStringPref(c, "LATEST_ALBUM_CHOSEN_NAME", name);
    }

    public static void setLatestDiyThemeName(Context c, String name) {
        PreferenceUtils.putStringPref(c, "LATEST_DIY_THEME_CHOSEN_NAME", name);
    }

    public static void setFlashlightEnabled(Context c, boolean enabled) {
        PreferenceUtils.putBooleanPref(c, "ENABLE_FLASHLIGHT", enabled);
        // Posted on every call, even when the value is unchanged, unlike the caller-theme toggle.
        EventBus.getDefault().post(new MsgBean("TOGGLE_LED_FLASH", null));
    }

    public static void setMicroOrientation(Context c, int ori) {
        // Uses the same 0/1 clamp as setAutoDownloadMode.
        PreferenceUtils.putIntPref(c, "THEME_MICRO_ORI", ori < 1 ? 0 : 1);
    }
}

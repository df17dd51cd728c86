/*
 * Checks and requests Android runtime permissions and the draw-over-other-apps permission. Runtime
 * checks combine the granted state with the matching app-op. requestPermissions routes
 * PermissionHelper's result into a PermissionCallback, with a dialog pointing to app settings when
 * a denial is not final. The overlay check pairs a settings or app-op query with a real attempt to
 * show an overlay-typed dialog. shouldShowRationale relies on a per-permission flag kept in the
 * default shared preferences.
 */
package app.theme.helper;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.choice.DialogHolder;
import app.lifecycle2.BaseApplication;

import com.calvofen.call.screen.color.phone.themes.MyApp;
import com.calvofen.call.screen.color.phone.themes.R;

import permission.PermissionHelper;
import permission.PermissionListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    public interface PermissionCallback {
        /**
         * Runs after the granted or denied callback, and alone when the user declines the settings
         * dialog.
         */
        default void onFinished() {
            NoOpPermissionCallbacks.ignoreCallback(this);
        }
        void onPermissionsDenied();
        void onPermissionsGranted();
    }

    /**
     * Empty bodies, so callers override only the outcomes they handle.
     */
    public static class BasePermissionCallback implements PermissionCallback {
        @Override
        public void onPermissionsDenied() {
        }

        @Override
        public void onPermissionsGranted() {
        }
    }

    public static boolean canDrawOverlays(Context context) {
        // Before API 23 the result is always true. On 23+, an app targeting below 23, or with no
        // application info, uses the reflective app-op check; otherwise Settings.canDrawOverlays
        // decides.
        return Build.VERSION.SDK_INT >= 23 ? (BaseApplication.getAppContext().getApplicationInfo() == null || BaseApplication.getAppContext().getApplicationInfo().targetSdkVersion < 23) ? isOpAllowed(context, "OP_SYSTEM_ALERT_WINDOW") : Settings.canDrawOverlays(context) : true;
    }

    public static String[] getStoragePermissions() {
        // API 33 and later use per-media read permissions; older levels ask for read and write
        // external storage.
        return Build.VERSION.SDK_INT >= 33 ? new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"} : new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    public static boolean shouldShowRationale(Context context, String... permissions) {
        List<String> denied = getDeniedPermissions(context, permissions);
        if (denied.isEmpty()) {
            return false;
        }
        String permission = denied.get(0);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The first query for a permission finds the default true, stores false, and returns
        // false. Later queries return whether PermissionHelper still reports any of the
        // permissions denied. Only the first denied permission's flag is consulted.
        if (defaultSharedPreferences.getBoolean(permission, true)) {
            SharedPreferences.Editor edit = defaultSharedPreferences.edit();
            edit.putBoolean(permission, false);
            edit.apply();
            return false;
        }
        return !PermissionHelper.getDenied(context, permissions).isEmpty();
    }

    public static boolean checkOverlayPermission(Context context) {
        // Both checks must pass: the permission setting first, then a live attempt to show an
        // overlay window.
        return canDrawOverlays(context) && canAddOverlayWindow(context);
    }

    public static boolean hasPermissions(Context context, @NonNull String... permissions) {
        if (context == null) {
            context = MyApp.getInstance();
        }
        // Below API 23 the result is true without checking, and an empty permission list also
        // yields true.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
            String permissionToOp = AppOpsManagerCompat.permissionToOp(permission);
            // A runtime grant is not enough. A permission that maps to an app-op must also have
            // that op allowed for this package, or it counts as denied.
            if (!TextUtils.isEmpty(permissionToOp) && AppOpsManagerCompat.noteProxyOp(context, permissionToOp, context.getPackageName()) != AppOpsManagerCompat.MODE_ALLOWED) {
                return false;
            }
        }
        return true;
    }

    public static List<String> getDeniedPermissions(Context context, String... permissions) {
        ArrayList denied = new ArrayList();
        for (String permission : permissions) {
            // Checks one permission at a time, so the result keeps the argument order.
            if (!hasPermissions(context, new String[]{permission})) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static void requestPermissions(final FragmentActivity activity, final PermissionCallback permissionCallback, final String message, String... permissions) {
        // When everything is already granted, success is reported synchronously and no system
        // prompt appears.
        if (PermissionHelper.isGranted(activity, permissions)) {
            if (permissionCallback != null) {
                permissionCallback.onPermissionsGranted();
                permissionCallback.onFinished();
                return;
            }
            return;
        }
        PermissionHelper.with(activity).permission(permissions).request(new PermissionListener() {

            @Override
            public void onDenied(@NonNull List<String> list, boolean never) {
                // When the listener reports never, no dialog is shown: onPermissionsDenied then
                // onFinished.
                if (never) {
                    if (permissionCallback != null) {
                        permissionCallback.onPermissionsDenied();
                        permissionCallback.onFinished();
                        return;
                    }
                    return;
                }
                // Otherwise the message is shown with a way to app settings. Declining calls
                // onFinished only, never onPermissionsDenied.
                new DialogHolder.DialogBuilder(activity).content(message).positiveText(android.R.string.ok).positiveColor(Color.parseColor("#00db62")).contentColor(Color.parseColor("#4e4e4e")).negativeText(R.string.deny).onPositive((dialogHolder, dialogAction) -> {
                    // Open the app's settings page so the user can grant the permissions there
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    // The positive path calls neither callback. The outcome is handled by the
                    // activity's result for request code 1000.
                    activity.startActivityForResult(intent, 1000);
                    dialogHolder.dismiss();
                }).onNegative((dialogHolder, dialogAction) -> {
                    dialogHolder.dismiss();
                    if (permissionCallback != null) {
                        permissionCallback.onFinished();
                    }
                }).build().show();
            }

            @Override
            public void onGranted(@NonNull List<String> list, boolean all) {
                // A partial grant, with all false, calls neither callback here.
                if (all && permissionCallback != null) {
                    permissionCallback.onPermissionsGranted();
                    permissionCallback.onFinished();
                }
            }
        });
    }

    public static boolean isOpAllowed(Context context, String opName) {
        if (BaseApplication.getAppContext().getApplicationInfo() == null) {
            return false;
        }
        int uid = BaseApplication.getAppContext().getApplicationInfo().uid;
        try {
            // Looks up the named op constant on AppOpsManager and calls checkOpNoThrow by
            // reflection with it, the app's uid, and the package name.
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
            Integer opValue = (Integer) AppOpsManager.class.getDeclaredField(opName).get(Integer.class);
            // Fails here when the field holds no value
            opValue.intValue();
            int intValue = (Integer) method.invoke(context.getSystemService("appops"), opValue, uid, context.getApplicationContext().getPackageName());
            return intValue == AppOpsManager.MODE_ALLOWED || intValue == AppOpsManager.MODE_FOREGROUND;
        } catch (Throwable th) {
            // Any reflection or invocation failure counts as permitted, whereas missing
            // application info above returns false.
            return true;
        }
    }

    public static boolean canAddOverlayWindow(Context context) {
        Dialog dialog = new Dialog(context, R.style.AdDialogStyle);
        // API 26 and later require TYPE_APPLICATION_OVERLAY for overlay windows; earlier levels
        // use TYPE_SYSTEM_ALERT.
        int windowType = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        if (dialog.getWindow() != null) {
            dialog.getWindow().setType(windowType);
        }
        try {
            // Showing the window is the test. If the system refuses it, show throws and the result
            // is false; the finally block dismisses a dialog that did appear, so the probe leaves
            // nothing on screen.
            dialog.show();
        } catch (Exception e) {
            return false;
        } finally {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        return true;
    }
}

package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for XXPermissions: asks through the platform with the activity's result registry.
 * SYSTEM_ALERT_WINDOW is asked first, through the overlay settings screen; the rest through
 * requestPermissions. The listener hears onGranted for the granted ones and onDenied for the rest.
 */
public final class PermissionHelper {
    private static final String OVERLAY = Manifest.permission.SYSTEM_ALERT_WINDOW;
    private static final AtomicInteger nextKey = new AtomicInteger();

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private PermissionHelper(Context context) {
        this.context = context;
    }

    public static PermissionHelper with(Context context) {
        return new PermissionHelper(context);
    }

    public PermissionHelper permission(String... permissions) {
        Collections.addAll(this.permissions, permissions);
        return this;
    }

    public PermissionHelper permissions(String[] permissions) {
        return permission(permissions);
    }

    /** Answers at once when everything is granted already; else the context must be an activity's. */
    public void request(PermissionListener listener) {
        // An empty list reaches onGranted with all true here, whereas XXPermissions in debug mode
        // throws on an empty request.
        if (isGranted(context, asArray())) {
            listener.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        // No check is made that the asked permissions are declared in the manifest, whereas
        // XXPermissions makes that check in debug mode and throws when one is missing.
        ComponentActivity activity = findActivity(context);
        if (permissions.contains(OVERLAY) && !Settings.canDrawOverlays(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            launch(activity, new ActivityResultContracts.StartActivityForResult(), intent,
                    result -> requestRuntime(activity, listener));
        } else {
            requestRuntime(activity, listener);
        }
    }

    private void requestRuntime(ComponentActivity activity, PermissionListener listener) {
        List<String> runtime = getDenied(activity, asArray());
        runtime.remove(OVERLAY);
        if (runtime.isEmpty()) {
            deliver(activity, listener);
        } else {
            launch(activity, new ActivityResultContracts.RequestMultiplePermissions(),
                    runtime.toArray(new String[0]), result -> deliver(activity, listener));
        }
    }

    private void deliver(Activity activity, PermissionListener listener) {
        List<String> denied = getDenied(activity, asArray());
        List<String> granted = new ArrayList<>(permissions);
        granted.removeAll(denied);
        if (!granted.isEmpty()) {
            listener.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean never = false;
            for (String permission : denied) {
                never |= OVERLAY.equals(permission)
                        || !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
            listener.onDenied(denied, never);
        }
    }

    private static <I, O> void launch(ComponentActivity activity, ActivityResultContract<I, O> contract,
                                      I input, ActivityResultCallback<O> callback) {
        List<ActivityResultLauncher<I>> launcher = new ArrayList<>(1);
        launcher.add(activity.getActivityResultRegistry().register("permission#" + nextKey.getAndIncrement(),
                contract, result -> {
                    launcher.get(0).unregister();
                    callback.onActivityResult(result);
                }));
        launcher.get(0).launch(input);
    }

    private String[] asArray() {
        return permissions.toArray(new String[0]);
    }

    private static ComponentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof ComponentActivity) {
                return (ComponentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalArgumentException("The context must belong to an activity");
    }

    public static boolean isGranted(Context context, String... permissions) {
        return getDenied(context, permissions).isEmpty();
    }

    public static List<String> getDenied(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            boolean granted = OVERLAY.equals(permission) ? Settings.canDrawOverlays(context)
                    : ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /** Opens this app's page in the system settings. */
    public static void openPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

package permission;

import androidx.annotation.NonNull;

import java.util.List;

/** Stand-in for XXPermissions' OnPermissionCallback. */
public interface PermissionListener {
    /** @param all whether every asked permission is granted */
    void onGranted(@NonNull List<String> permissions, boolean all);

    /** @param never whether a denied permission can no longer be asked for */
    default void onDenied(@NonNull List<String> permissions, boolean never) {
    }
}

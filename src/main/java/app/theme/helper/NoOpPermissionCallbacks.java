/*
 * Holds a method that accepts a permission callback and does nothing.
 */
package app.theme.helper;

public final class NoOpPermissionCallbacks {
    public static void ignoreCallback(PermissionUtils.PermissionCallback permissionCallback) {
        // Intentionally does nothing.
    }
}

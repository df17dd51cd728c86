/*
 * Declines every update action, so the dialog's default handling runs.
 */
package appupdate;

public final class UpdateInterceptor {
    public static boolean intercept(UpdateDialog.UpdateCallback callback, AppUpdateBean info) {
        return false;
    }
}

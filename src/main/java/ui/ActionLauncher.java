package ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens the update dialog's links in another app, trying the fallback link when the first cannot
 * be opened.
 */
public final class ActionLauncher {

    public static void openLinkDirect(Activity activity, String url, String fallbackUrl) {
        if (!open(activity, url)) {
            open(activity, fallbackUrl);
        }
    }

    public static void openPolicy(Activity activity, String policyUrl, String fallbackUrl) {
        openLinkDirect(activity, policyUrl, fallbackUrl);
    }

    private static boolean open(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) return false;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

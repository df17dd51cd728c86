/*
 * Opens store pages and web links from activities or plain contexts, and swallows the failure when
 * no app can handle the intent.
 */
package links;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens a house ad's link: a store page by package id, or any URL; the referrer is the promoted
 * package.
 */
public final class LinkOpener {
    public static String getPackageId(String link) {
        String id = Uri.parse(link).getQueryParameter("id");
        return id == null ? "" : id;
    }

    public static void openUrl(Context context, String url, String referrer) {
        // NEW_TASK is needed because the context may not be an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openPackage(Activity activity, String packageId, String referrer) {
        if (activity == null) {
            return;
        }
        // For example, packageId "a.b" and referrer "x y" give "id=a.b&referrer=x%20y". An empty
        // or null referrer drops the referrer parameter.
        String query = "id=" + packageId + (TextUtils.isEmpty(referrer) ? "" : "&referrer=" + Uri.encode(referrer));
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + query)));
        } catch (ActivityNotFoundException e) {
            // No app handles market links, so the same query is opened as the web store page.
            openUrl(activity, "https://play.google.com/store/apps/details?" + query, referrer);
        }
    }
}

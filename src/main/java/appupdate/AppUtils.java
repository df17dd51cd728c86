/*
 * Static helpers that read this app's installed version, keep a first-launch flag in preferences,
 * show a privacy-policy dialog backed by a web view and start a feedback email. The privacy dialog
 * configures its web view from the show listener and destroys it from the dismiss listener, so the
 * view lives only while the dialog is up.
 */
package appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.Toast;

import magic.mobile.tech.MagicWebView;

import app.choice.DialogButton;
import app.choice.DialogHolder;
import app.common.PreferenceUtils;
import res.StringIds;

public class AppUtils {

    /**
     * Looks up this app's own package; any lookup failure is printed and returned as null.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        final PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo.versionCode;
    }

    /**
     * Defaults to true when FIRST_TIME_OPEN has never been written, so a fresh install counts as a
     * first open until setFirstTimeOpen stores false.
     */
    public static boolean isFirstTimeOpen(Context context) {
        return PreferenceUtils.getBooleanPref(context, "FIRST_TIME_OPEN", true);
    }

    public static void setFirstTimeOpen(Context context, boolean isFirstTime) {
        PreferenceUtils.putBooleanPref(context, "FIRST_TIME_OPEN", isFirstTime);
    }

    /**
     * The dialog ignores both back presses and outside touches.
     */
    public static void showPrivacyDialog(Context context) {
        MagicWebView privacyView = new MagicWebView(context);
        DialogHolder dialog = new DialogHolder.DialogBuilder(context)
                .setCustomView(privacyView,false)
                .setPositiveText(StringIds.okText)
                .setOnShowListener(di -> configurePrivacyView(privacyView, di))
                .setOnDismissListener(di -> destroyPrivacyView(privacyView, di))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .build();
        dialog.getButton(DialogButton.POSITIVE).setTextColor(Color.BLACK);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // A non-Activity context has no window token for an ordinary dialog, so the window gets an
        // overlay type: TYPE_APPLICATION_OVERLAY from Android O (API 26) on, and TYPE_SYSTEM_ALERT
        // before that.
        if (!(context instanceof Activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        dialog.show();
    }

    /**
     * Disables JavaScript, fits the page to the view width with zoom allowed, skips the cache so
     * the page is fetched again on each show, and keeps navigation inside the view with a plain
     * WebViewClient.
     */
    public static void configurePrivacyView(MagicWebView webView, DialogInterface di) {
        webView.getSettings().setJavaScriptEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://apps.example/policy.html");
    }

    public static void destroyPrivacyView(MagicWebView webView, DialogInterface di) {
        webView.destroy();
    }

    /**
     * ACTION_SENDTO with a mailto: URI matches only email apps. For appName Notes at version 12,
     * the subject reads "App: Notes;v12", and the body starts with the device model and SDK level.
     */
    public static void sendFeedbackEmail(final Context context, String appName) {
        Intent intentEmail = new Intent(Intent.ACTION_SENDTO);
        intentEmail.setData(Uri.parse("mailto:"));
        intentEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{
                "feedback@apps.example"});

        intentEmail.putExtra(Intent.EXTRA_SUBJECT, "" + "App: " + appName + ";v" + AppUtils.getVersionCode(context));
        intentEmail.putExtra(Intent.EXTRA_TEXT, Build.MODEL + "_" + Build.VERSION.SDK_INT + "\r\n" + "My Feedback:");
        // If no app can handle the intent, startActivity throws and a toast is shown instead.
        try {
            context.startActivity(intentEmail);
        } catch (Exception e) {
            Toast.makeText(context, StringIds.noEmailAppText, Toast.LENGTH_LONG).show();
        }
    }


}

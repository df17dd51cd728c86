/*
 * Base dialog for an update notice. Subclasses supply the layout, two buttons and the message
 * view. The constructor inflates the layout, blocks cancelling for forced notices and binds the
 * buttons. show checks canShow and the static flags, so at most one such dialog appears per
 * process. The secondary button runs the action for the notice type unless the callback handles it
 * first.
 */
package appupdate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.Analytics;
import app.lifecycle2.Styles;

/**
 * Update app dialog
 */
public abstract class UpdateDialog extends Dialog {
    /**
     * Returning true means the action was handled. The default asks UpdateInterceptor, which
     * returns false, so the built-in action runs.
     */
    public interface UpdateCallback {
        default boolean handleAction(AppUpdateBean info) {
            return UpdateInterceptor.intercept(this, info);
        }

        /**
         * Called on dismiss, and also when show declines to display the dialog, so callers get a
         * completion signal either way.
         */
        void onDismissed();
    }

    public AppUpdateBean info = null;
    public UpdateCallback callback = null;
    /**
     * These flags are static and shared by every instance. showing blocks a second dialog while
     * one is visible, and shownOnce blocks any later one.
     */
    public static boolean showing = false;
    public static boolean shownOnce = false;

    public UpdateDialog(Activity activity, @NonNull AppUpdateBean info) {
        super(activity, Styles.resourceId);
        // getLayoutId and the view getters run from this constructor, before subclass field
        // initializers, so they must not rely on subclass fields.
        View view = LayoutInflater.from(this.getContext()).inflate(getLayoutId(), null);
        this.setContentView(view);
        this.info = info;
        this.setCancelable(!info.isForce());
        bindViews(activity, info);
    }

    public UpdateDialog setCallback(UpdateCallback callback) {
        this.callback = callback;
        return this;
    }

    @LayoutRes
    public abstract int getLayoutId();

    @Nullable
    public abstract View getPrimaryButton();

    @Nullable
    public abstract View getSecondaryButton();

    public abstract void setMessage(String text);

    /**
     * Returns false when info is missing or disabled. For type Update, it also returns false
     * unless the offered versionCode exceeds the installed one; for example, an offer of 12
     * against an installed 12 is rejected. A failed package lookup lets the notice show.
     */
    public boolean canShow() {
        if (info != null && info.isEnabled()) {
            if (info.getType().equals("Update")) {
                try {
                    PackageInfo pi = getContext().getPackageManager()
                            .getPackageInfo(getContext().getPackageName(), 0);
                    if (pi != null) {
                        int versionCode = pi.versionCode;
                        if (info.getVersionCode() <= versionCode)
                            return false;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else
            return false;
    }

    @SuppressLint("WrongConstant")
    public void bindViews(Activity activity, @NonNull AppUpdateBean info) {
        if (getPrimaryButton() != null) {
            getPrimaryButton().setOnClickListener(this::onCloseClick);
            setButtonVisible(!info.isForce());
        }

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showing = false;
                if (callback != null) {
                    callback.onDismissed();
                }
            }
        });

        if (getSecondaryButton() != null) {
            getSecondaryButton().setOnClickListener((e) -> {
                onActionClick(info, activity, e);
            });
        }

        setMessage(info.getType());
    }

    public final void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Dispatches on the type string, and unknown types just dismiss.
     */
    public final void onActionClick(AppUpdateBean info, Activity activity, View view) {
        if (getCallback(this) != null) {
            if (getCallback(this).handleAction(info))
                return;
        }
        switch (info.getType()) {
            case "Update": {
                openUpdate(activity, info.getPackageName());
            }
            break;
            case "NewApp": {
                openNewApp(activity, info.getPackageName());
            }
            break;
            case "Web": {
                openWeb(activity, info.getWebUrl());
            }
            break;
            default: {
                dismiss();
            }
            break;
        }
    }

    public void openNewApp(Activity activity, String packageName) {
        Analytics.logEvent(activity, packageName);
        // A forced notice stays open after its action runs.
        if (!(info != null && info.isForce())) {
            dismiss();
        }
    }

    public void openUpdate(Activity activity, String packageName) {
        Analytics.logEvent(activity, packageName);
        if (!(info != null && info.isForce())) {
            dismiss();
        }
    }

    public void openWeb(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!(info != null && info.isForce())) {
            dismiss();
        }
    }

    public void setButtonVisible(boolean visible) {
        if (getPrimaryButton() != null) {
            getPrimaryButton().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void show() {
        // A call made while a dialog is already showing does nothing and does not notify the
        // callback.
        if (showing)
            return;
        if (canShow() && !shownOnce) {
            showing = true;
            shownOnce = true;
            super.show();
        } else if (callback != null) {
            callback.onDismissed();
        }
    }

    public static UpdateCallback getCallback(UpdateDialog thiz) {
        return thiz.callback;
    }

    public static boolean setShowing(boolean b) {
        showing = b;
        return b;
    }
}

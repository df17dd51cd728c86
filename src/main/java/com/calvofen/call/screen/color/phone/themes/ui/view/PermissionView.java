/*
 * Shows three permission rows (phone and contact runtime permissions, drawing over other apps, and
 * notification listener access) and starts the request flow for whichever row is tapped.
 * onFinishInflate binds the rows through ButterKnife and then calls refreshPermissionStatus, so
 * binding must come first. A refresh updates each row's look and then checks all three conditions
 * together: if all are met, it may enable the caller theme preference, dismisses the hosting
 * dialog and notifies the listener; otherwise it turns the preference off. The overlay and
 * notification rows open a request or settings screen and, 100 ms later, launch PromptActivity
 * with a prompt type.
 */
package com.calvofen.call.screen.color.phone.themes.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.ui.activity.PromptActivity;
import com.calvofen.call.screen.color.phone.themes.util.telephony.CallSchemeManager;

import app.common.DimenUtils;
import app.theme.helper.AppPrefs;
import app.theme.helper.PermissionUtils;

import ads.AdsInitializer;

import permission.PermissionHelper;
import permission.PermissionListener;

import java.util.List;

import static android.Manifest.permission.ANSWER_PHONE_CALLS;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.SYSTEM_ALERT_WINDOW;
import static android.Manifest.permission.WRITE_CONTACTS;

public class PermissionView extends CardView {

    /**
     * Runtime permissions used below API 26, chosen by getTargetPermissions.
     */
    public static final String[] LEGACY_PERMISSIONS = new String[]{
            READ_CONTACTS, WRITE_CONTACTS, CALL_PHONE, READ_PHONE_STATE
    };
    /**
     * Used on API 26 and 27; it adds ANSWER_PHONE_CALLS to the legacy set.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public static final String[] ANDROID_O_PERMISSIONS = new String[]{
            READ_CONTACTS, WRITE_CONTACTS, CALL_PHONE, READ_PHONE_STATE,
            ANSWER_PHONE_CALLS
    };
    /**
     * Used on API 28 and above.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    public static final String[] ANDROID_P_PERMISSIONS = new String[]{
            READ_CONTACTS, WRITE_CONTACTS, CALL_PHONE, READ_PHONE_STATE,
            ANSWER_PHONE_CALLS
    };

    /**
     * These row fields stay null until ButterKnife.bind runs in onFinishInflate.
     */
    @BindView(R.id.tv_set_phone_contact)
    TextView mTvPhoneContact;
    @BindView(R.id.tv_set_overlay)
    TextView mTvOverlay;
    @BindView(R.id.tv_set_notification)
    TextView mTvNotification;

    /**
     * The dialog hosting this view, if any; every use below checks it for null first.
     */
    public Dialog dialog;
    /**
     * Called on each refresh that finds all three conditions met; it may be null.
     */
    public OnPermissionGrantedListener permissionGrantedListener;

    public PermissionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Static, so callers can test the full permission state without an inflated view; it needs the
     * runtime set, the overlay grant and no pending notification listener access.
     */
    public static boolean isAllPermissionsGranted(Context context) {
        return PermissionUtils.hasPermissions(context, getTargetPermissions())
                && PermissionUtils.checkOverlayPermission(context)
                && !CallSchemeManager.getInstance(context).needsNotificationListenerAccess();
    }

    /**
     * Picks the array by SDK_INT: API 28 or higher gets the P array, 26 or 27 the O array, and
     * anything lower the legacy array.
     */
    private static String[] getTargetPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return ANDROID_P_PERMISSIONS;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return ANDROID_O_PERMISSIONS;
        } else {
            return LEGACY_PERMISSIONS;
        }
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void refreshPermissionStatus() {
        // Each row is marked granted or not on its own, so one missing permission still leaves the
        // other rows correct.
        updateRowState(mTvPhoneContact, PermissionUtils.hasPermissions(getContext(), getTargetPermissions()));
        updateRowState(mTvOverlay, PermissionUtils.checkOverlayPermission(getContext()));
        updateRowState(mTvNotification, !CallSchemeManager.getInstance(getContext()).needsNotificationListenerAccess());

        // The three checks run again here as a whole, rather than reusing the row results.
        if (isAllPermissionsGranted(getContext())) {
            // The dialog is checked before it is dismissed, because isDialogShowing would report
            // false afterwards. So the preference turns on only when everything becomes granted
            // while the dialog is visible.
            if (isDialogShowing()) AppPrefs.setCallerThemeEnabled(getContext(), true);
            dismissDialog();
            if (permissionGrantedListener != null)
                permissionGrantedListener.onPermissionGranted();
        } else {
            // Any missing condition turns the caller theme preference off.
            AppPrefs.setCallerThemeEnabled(getContext(), false);
        }
    }

    public void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }

    public final boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public final void launchOverlayPrompt() {
        // Sets the AdsInitializer flag before leaving for another screen.
        AdsInitializer.externalScreenOpened = true;
        Intent intent = new Intent(getContext(), PromptActivity.class);
        // Prompt type 0 is for the overlay row; launchNotificationPrompt passes 1.
        intent.putExtra("PROMPT_TYPE", 0);
        getContext().startActivity(intent);
    }
    public final void launchNotificationPrompt() {
        AdsInitializer.externalScreenOpened = true;
        Intent intent = new Intent(getContext(), PromptActivity.class);
        intent.putExtra("PROMPT_TYPE", 1);
        getContext().startActivity(intent);
    }

    /**
     * A granted row shows no text, is disabled and gets a 32 dp end margin. A missing one shows
     * the "set" label, stays clickable and gets 16 dp. The row's layout params must be
     * LinearLayout params, or the cast throws.
     */
    public final void updateRowState(TextView tv, boolean isGranted) {
        tv.setText(isGranted ? "" : getContext().getString(R.string.set));
        tv.setEnabled(!isGranted);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
        lp.setMarginEnd(DimenUtils.dpToPx(getContext(), isGranted ? 32.0F : 16.0F));
        tv.setLayoutParams(lp);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come before the refresh; otherwise the row fields are null and
        // updateRowState fails.
        ButterKnife.bind(this);
        refreshPermissionStatus();
    }

    @OnClick(R.id.tv_set_overlay)
    public void requestAlertWindowPermission() {
        // The result callback is empty, so this row is not refreshed from the grant result here.
        PermissionHelper.with(getContext()).permission(SYSTEM_ALERT_WINDOW)
                .request(new PermissionListener() {
                    @Override
                    public void onGranted(@NonNull List<String> list, boolean all) {
                    }
                });
        // The prompt is posted to the view's queue 100 ms after the request call returns.
        postDelayed(()-> launchOverlayPrompt(),100);
    }

    @OnClick(R.id.tv_set_notification)
    public void requestNotificationPermission() {
        // Opens the system notification listener settings, then posts the prompt 100 ms later.
        CallSchemeManager.getInstance(getContext()).openNotificationListenerSettings();
        postDelayed(()-> launchNotificationPrompt(),100);
    }

    @OnClick(R.id.tv_set_phone_contact)
    public void requestPhoneAndContactPermission() {
        // When a rationale is due, the user is sent to the app's settings page instead of a
        // request, and the method returns.
        if (PermissionUtils.shouldShowRationale(getContext(), getTargetPermissions())) {
            AdsInitializer.externalScreenOpened = true;
            PermissionHelper.openPermissionSettings(getContext());
            return;
        }
        // Both outcomes refresh the rows, so a partial grant is shown at once.
        PermissionHelper.with(getContext())
                .permissions(getTargetPermissions())
                .request(new PermissionListener() {
                    @Override
                    public void onDenied(@NonNull List<String> list, boolean all) {
                        refreshPermissionStatus();
                    }

                    @Override
                    public void onGranted(@NonNull List<String> list, boolean all) {
                        refreshPermissionStatus();
                    }
                });
        // A separate request for READ_PHONE_STATE alone; its result callback does nothing.
        PermissionHelper.with(getContext()).permission(READ_PHONE_STATE)
                .request(new PermissionListener() {
                    @Override
                    public void onGranted(@NonNull List<String> list, boolean all) {
                    }
                });
    }

    public void setOnPermissionGrantedListener(OnPermissionGrantedListener permissionGrantedListener) {
        this.permissionGrantedListener = permissionGrantedListener;
    }

    /**
     * Callback fired from refreshPermissionStatus once all conditions are met.
     */
    public interface OnPermissionGrantedListener {
        void onPermissionGranted();
    }

}

/*
 * Builds and shows the app's dialogs on top of DialogHolder.DialogBuilder, with one text and
 * button style set in the constructor. The static create methods return a built DialogHolder for
 * the caller to show. The show methods display a dialog at once and report button presses through
 * a DialogCallback. The ringtone picker shows its dialog first, loads the list on a background
 * thread, then wires the list and OK button on the main thread. Picking a different ringtone saves
 * the theme and posts an event in the background.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.adapter.RecyclerSelectRingtoneAdapter;
import com.calvofen.call.screen.color.phone.themes.bean.MsgBean;
import com.calvofen.call.screen.color.phone.themes.bean.RingtoneBean;
import com.calvofen.call.screen.color.phone.themes.bean.ThemeBean;
import com.calvofen.call.screen.color.phone.themes.ui.view.PermissionView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import app.choice.DialogButton;
import app.choice.DialogHolder;
import app.theme.helper.ThemeDbManager;
import app.theme.helper.ThreadUtils;
import app.common.DimenUtils;
import analytics.Analytics;
import org.greenrobot.eventbus.EventBus;
import app.listener.PreviewTouchListener;

import java.util.List;

public class ThemeDialogs extends DialogHolder.DialogBuilder {

    /**
     * No-op implementation of DialogCallback, so callers override only the events they handle.
     */
    public static class DialogCallbackAdapter implements DialogCallback {
        @Override
        public void onNeutral() {
        }

        @Override
        public void onPositive() {
        }

        @Override
        public void onShow() {
        }
    }

    /**
     * Events a dialog reports back; which button maps to which method depends on the show method
     * that takes the callback.
     */
    public interface DialogCallback {
        void onNeutral();
        void onPositive();
        void onShow();
    }

    public ThemeDialogs(@NonNull Context context) {
        super(context);
        // Fixed content and button colors and two bundled fonts apply to every dialog built
        // through this class.
        contentColor(Color.parseColor("#707070"))
                .positiveColor(Color.parseColor("#673AB7"))
                .negativeColor(Color.parseColor("#673AB7"))
                .neutralColor(Color.parseColor("#673AB7"))
                .typeface(
                        ResourcesCompat.getFont(context, R.font.opensans_bold),
                        ResourcesCompat.getFont(context, R.font.opensans_semibold)
                );
    }

    /**
     * Returns a built dialog that is not yet shown. Outside touches do not dismiss it, and its
     * window background is cleared so only the inflated layout is visible.
     */
    public static DialogHolder createLoadingDialog(Context context) {
        View contentView = View.inflate(context, R.layout.dialog_loading_ad, null);
        DialogHolder dialog = new ThemeDialogs(context)
                .setCustomView(contentView, false)
                .build();
        dialog.setCanceledOnTouchOutside(false);
        // getWindow can return null, and in that case the window changes are skipped.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        return dialog;
    }

    /**
     * Built but not shown; the window is made transparent and takes its width from
     * DimenUtils.getDialogWidth.
     */
    public static DialogHolder createUnlockDialog(Context context) {
        View contentView = View.inflate(context, R.layout.dialog_unlock, null);
        DialogHolder dialog = new ThemeDialogs(context)
                .setCustomView(contentView, false)
                .build();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = DimenUtils.getDialogWidth(context);
            // The attributes must be written back with setAttributes for the new width to take
            // effect.
            dialog.getWindow().setAttributes(lp);
        }
        return dialog;
    }

    /**
     * Same window setup as the unlock dialog, using the unlock-failed layout.
     */
    public static DialogHolder createUnlockFailedDialog(Context context) {
        View contentView = View.inflate(context, R.layout.dialog_unlock_failed, null);
        DialogHolder dialog = new ThemeDialogs(context)
                .setCustomView(contentView, false)
                .build();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = DimenUtils.getDialogWidth(context);
            dialog.getWindow().setAttributes(lp);
        }
        return dialog;
    }

    /**
     * Shows a confirm dialog with count formatted into the message; only the delete button reaches
     * the callback, through onPositive.
     */
    public static void showDeleteThemeDialog(Context context, int count, final DialogCallback callback) {
        new ThemeDialogs(context)
                .content(context.getString(R.string.dialog_delete_theme_msg, count))
                .negativeText(android.R.string.cancel)
                .positiveText(R.string.delete)
                .onPositive((dialog, whichButton) -> handleDeleteClick(callback, dialog, whichButton))
                .show();
    }

    /**
     * Null callbacks are allowed and simply skipped; the same guard appears in every handler
     * below.
     */
    private static void handleDeleteClick(final DialogCallback callback, DialogHolder dialog, DialogButton whichButton) {
        if (callback != null) {
            callback.onPositive();
        }
    }

    /**
     * Creates and immediately shows a loading tip that neither back nor outside touches can
     * cancel, so the caller must keep the returned dialog and dismiss it.
     */
    public static QMUITipDialog createLoadingTip(Context context) {
        QMUITipDialog loadingDialog = new QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(context.getString(R.string.theme_loading)).create();
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * Three-way prompt: always allow goes to onNeutral, allow goes to onPositive, and deny reaches
     * no callback. onShow fires when the dialog appears.
     */
    public static void showCellularPermissionDialog(Context context, final DialogCallback callback) {
        new ThemeDialogs(context)
                .title(R.string.dialog_remind_using_cellular_title)
                .content(R.string.dialog_remind_using_cellular_msg)
                .neutralText(R.string.always_allow)
                .negativeText(R.string.deny)
                .positiveText(R.string.allow)
                .onNeutral((dialog, whichButton) -> handleAlwaysAllowClick(callback, dialog, whichButton))
                .onPositive((dialog, whichButton) -> handleAllowClick(callback, dialog, whichButton))
                .setOnShowListener(dialog -> handleShow(callback, dialog))
                .show();
    }

    private static void handleAlwaysAllowClick(final DialogCallback callback, DialogHolder dialog, DialogButton whichButton) {
        if (callback != null) {
            callback.onNeutral();
        }
    }

    private static void handleAllowClick(final DialogCallback callback, DialogHolder dialog, DialogButton whichButton) {
        if (callback != null) {
            callback.onPositive();
        }
    }

    private static void handleShow(final DialogCallback callback, DialogInterface dialog) {
        if (callback != null) {
            callback.onShow();
        }
    }

    public static DialogHolder createPermissionDialog(Context context) {
        // The cast requires the layout's root view to be a PermissionView.
        PermissionView contentView = (PermissionView) View.inflate(context, R.layout.dialog_request_permission, null);
        DialogHolder dialog = new ThemeDialogs(context)
                .setCustomView(contentView, false)
                .build();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // The view receives the built dialog so it can act on its own host; this has to happen
        // after build, because the dialog does not exist before.
        contentView.setDialog(dialog);
        return dialog;
    }

    /**
     * The dialog is visible before its list exists, because showRingtoneDialog and
     * setupRingtoneDialog fill it in later. The callback only fires from the OK button.
     */
    public static void showSelectRingtoneDialog(Context context, ThemeBean theme, DialogCallback callback) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_select_ringtone, null);
        DialogHolder dialog = new ThemeDialogs(context)
                .setCustomView(contentView, false)
                .show();
        // Reading the ringtone list runs off the main thread.
        ThreadUtils.runInBackground(() -> showRingtoneDialog(theme, contentView, context, dialog, callback));
    }

    private static void showRingtoneDialog(ThemeBean theme, View contentView, Context context, DialogHolder dialog, DialogCallback callback) {
        String id = theme.getMusicId();
        // Matching uses TextUtils.equals, so a null music id only matches a ringtone whose id is
        // also null.
        List<RingtoneBean> list = RingtoneBean.getRingtoneListFromLocalJson();
        // stays -1 when the theme's ringtone is not in the list
        int selectPosition = -1;
        // Example: with ids a, b, c and a music id of b, the loop stops at b and the adapter
        // starts with position 1 selected.
        for (RingtoneBean ringtone : list) {
            if (TextUtils.equals(id, ringtone.id)) {
                selectPosition = list.indexOf(ringtone);
                break;
            }
        }
        // The lambda captures this copy, because selectPosition is reassigned in the loop.
        final int finalSelectPosition = selectPosition;
        // Views may only be touched on the main thread, so the adapter setup is posted back there.
        ThreadUtils.runOnMainThread(() -> setupRingtoneDialog(contentView, context, list, finalSelectPosition, theme, dialog, callback));
    }

    private static void setupRingtoneDialog(View contentView, Context context, List<RingtoneBean> list, int selectPosition, ThemeBean theme, DialogHolder dialog, DialogCallback callback) {
        RecyclerView rvRingtone = contentView.findViewById(R.id.rv_ringtone);
        rvRingtone.setLayoutManager(new LinearLayoutManager(context));
        RecyclerSelectRingtoneAdapter ringtoneAdapter = new RecyclerSelectRingtoneAdapter(list, selectPosition);
        rvRingtone.setAdapter(ringtoneAdapter);
        // Each tap goes to onRingtoneItemClick, which applies the ringtone at once instead of
        // waiting for OK.
        ringtoneAdapter.setOnItemClickListener((adapter, view, position) -> onRingtoneItemClick(ringtoneAdapter, list, theme, context, adapter, view, position));
        ImageView ivOk = contentView.findViewById(R.id.iv_ok);
        ivOk.setOnTouchListener(new PreviewTouchListener());
        // OK dismisses the dialog and then calls onPositive; by then the chosen ringtone is
        // already saved or still being saved.
        ivOk.setOnClickListener(v -> handleOkClick(dialog, callback, v));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private static void onRingtoneItemClick(RecyclerSelectRingtoneAdapter ringtoneAdapter, List<RingtoneBean> list, ThemeBean theme, Context context, BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Tapping the row that is already selected does nothing, so the same ringtone is not saved
        // and logged twice in a row.
        if (ringtoneAdapter.getSelectedPosition() != position) {
            ringtoneAdapter.setSelectedPosition(position);
            RingtoneBean ringtone = list.get(position);
            // The database write, the event and the analytics log run on a background thread.
            ThreadUtils.runInBackground(() -> applyRingtone(theme, ringtone, context));
        }
    }

    private static void applyRingtone(ThemeBean theme, RingtoneBean ringtone, Context context) {
        // The theme object shared with the caller is changed in place before it is saved.
        theme.musicPath = ringtone.makeMusicPath();
        ThemeDbManager.saveTheme(theme);
        // Components listening on the default EventBus learn of the new ringtone through this
        // message, which carries the updated theme.
        EventBus.getDefault().post(new MsgBean("CHANGE_THEME_RINGTONE", theme));
        Analytics.logEventWithValue(context, "ringtone_apply", ringtone.id);
    }

    private static void handleOkClick(DialogHolder dialog, DialogCallback callback, View v) {
        dialog.dismiss();
        if (callback != null) {
            callback.onPositive();
        }
    }
}

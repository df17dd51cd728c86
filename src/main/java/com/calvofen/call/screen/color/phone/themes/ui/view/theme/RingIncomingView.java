/*
 * Shows an incoming call as a full-screen overlay window above other apps and the lock screen,
 * using the theme rendering it inherits from ThemeView. Once inflated, it creates its torch
 * controller and adds itself to the window manager. showIncomingView then fills in the caller,
 * applies the theme, starts media and may flash the torch. Answer, reject and close each end in
 * dismiss, which stops the torch and media and removes the window. The windowManager field is
 * non-null exactly while the overlay is attached.
 */
package com.calvofen.call.screen.color.phone.themes.ui.view.theme;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.bean.ContactBean;
import com.calvofen.call.screen.color.phone.themes.bean.MicroBean;
import com.calvofen.call.screen.color.phone.themes.bean.ThemeBean;
import com.calvofen.call.screen.color.phone.themes.util.telephony.CallSchemeManager;

import app.common.DimenUtils;
import app.theme.helper.AppPrefs;
import app.theme.helper.PermissionUtils;
import app.util2.TorchController;

import com.bumptech.glide.Glide;

import ringer.IncomingCallListener;

public class RingIncomingView extends ThemeView {

    public WindowManager windowManager;
    public WindowManager.LayoutParams windowLayoutParams;

    public IncomingCallListener incomingCallListener;
    public TorchController torchController;

    public RingIncomingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void setContactInfo(ContactBean contactBean) {
        // Loads the caller photo cropped to a circle, showing the default portrait while it loads.
        Glide.with(getContext())
                .load(contactBean.portraitUri)
                .placeholder(R.drawable.ic_default_contact_portrait)
                .circleCrop()
                .into(mIvPortrait);

        mTvName.setText(contactBean.name);

        mTvTel.setText(contactBean.tel);
    }

    public void setIncomingCallListener(IncomingCallListener incomingCallListener) {
        this.incomingCallListener = incomingCallListener;
    }

    public final void turnOnFlashlightIfEnabled() {
        if (AppPrefs.isFlashlightEnabled(getContext())) {
            // Below Android M, a missing camera permission turns the flashlight setting off
            // instead of flashing. From M on, the torch starts without this check.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !PermissionUtils.hasPermissions(getContext(), Manifest.permission.CAMERA)) {
                AppPrefs.setFlashlightEnabled(getContext(), false);
            } else {
                torchController.startFlashing();
            }
        }
    }

    public void dismiss() {
        // The null check makes dismiss run once: the first call removes the window and clears
        // windowManager, so a later call from another path does nothing.
        if (windowManager != null) {
            torchController.stopFlashing();
            resetMedia();
            // Removing the view detaches it from its window, which runs
            // ThemeView.onDetachedFromWindow and releases media and listeners there.
            windowManager.removeViewImmediate(this);
            windowManager = null;
        }
    }

    public final void addWindowView() {
        windowLayoutParams = new WindowManager.LayoutParams();

        // Android O and later require TYPE_APPLICATION_OVERLAY for windows drawn over other apps.
        // Older releases use the system-error type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        windowLayoutParams.format = PixelFormat.TRANSPARENT;
        // Not focusable and not touch-modal, so key input stays with the app beneath while taps on
        // this window still reach its buttons. FLAG_SHOW_WHEN_LOCKED lets it appear over the
        // keyguard.
        windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

        windowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        windowLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        windowLayoutParams.windowAnimations = android.R.style.Animation_Dialog;

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Adding the window requires the draw-over-other-apps permission to have been granted.
        windowManager.addView(this, windowLayoutParams);
    }

    public void showIncomingView(ContactBean contactBean, ThemeBean themeBean) {
        // Order matters: playMedia reads themeBean and microBean, so setThemeBean must come first
        // or playMedia returns early.
        setContactInfo(contactBean);
        setThemeBean(themeBean);
        playMedia();
        turnOnFlashlightIfEnabled();
    }

    @OnClick({R.id.lottie_micro_accept, R.id.iv_micro_accept})
    public void answerPhone() {
        CallSchemeManager.getInstance(getContext()).answerCall();
        dismiss();
    }

    @OnClick(R.id.iv_micro_decline)
    public void hangUpPhone() {
        CallSchemeManager.getInstance(getContext()).endCall();
        dismiss();
    }

    @OnClick(R.id.iv_close)
    public void performOffhook() {
        if (incomingCallListener != null) {
            incomingCallListener.hideIncomingView();
        }
        dismiss();
    }

    @Override
    public int getAcceptSize(MicroBean microBean) {
        // Uses the theme's large Lottie size, where ThemeView uses the small one.
        return DimenUtils.dpToPx(getContext(), microBean.acceptLottieLargeSize);
    }

    @Override
    public boolean keepMusicSilent() {
        // Music stays off with no theme, or when the music id selects the system ringtone or the
        // video's own sound. Any other id lets updateMusic play musicPath.
        boolean silent = themeBean == null
                || TextUtils.equals(themeBean.getMusicId(), "system_ringtone")
                || TextUtils.equals(themeBean.getMusicId(), "ori_video_sound");
        return silent;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        torchController = new TorchController(getContext());
        // The window is added during inflation, so inflating this view shows the overlay at once;
        // showIncomingView fills it in later.
        addWindowView();
    }

    @Override
    public boolean keepVideoSilent() {
        // Video audio is kept only when the theme asks for the video's own sound. With no theme it
        // stays silent.
        boolean silent = themeBean == null
                || TextUtils.equals(themeBean.getMusicId(), "system_ringtone")
                || !TextUtils.equals(themeBean.getMusicId(), "ori_video_sound");
        return silent;
    }
}

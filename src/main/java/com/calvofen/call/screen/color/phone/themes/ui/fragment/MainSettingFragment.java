/*
 * Settings screen that keeps a caller theme switch, a flashlight switch and two text labels in
 * step with values stored in AppPrefs, and shows an adaptive ad at the top. Loading runs once per
 * view through loadData, while every resume also calls syncPermissionStates to turn off features
 * whose permissions are gone. Taps arrive through onClick and the switches' checked-change
 * handlers, and changes made elsewhere arrive as MsgBean events whose msg string decides which
 * subscriber acts. The host must be a MainActivity.
 */
package com.calvofen.call.screen.color.phone.themes.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.manager.AdListener;
import ads.manager.AdManager;
import ads.manager.AdResult;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import ads.core.AdEventNotifier;
import ads.core.AdErrorInfo;

import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.bean.MsgBean;
import com.calvofen.call.screen.color.phone.themes.ui.activity.MainActivity;
import com.calvofen.call.screen.color.phone.themes.ui.view.PermissionView;
import com.kyleduo.switchbutton.SwitchButton;

import appupdate.AppUtils;

import app.nativead.NativeAdInstance;
import app.nativead.NativeAdBuilder;

import ads.config.AdPlacement;

import app.theme.helper.AppPrefs;
import app.theme.helper.PermissionUtils;

import permission.PermissionListener;
import permission.PermissionHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainSettingFragment extends BaseFragment {

    @BindView(R.id.switch_caller_theme)
    SwitchButton mSwitchCallerTheme;
    @BindView(R.id.switch_flashlight)
    SwitchButton mSwitchFlashlight;
    @BindView(R.id.tv_answer_button)
    TextView mTvAnswerButton;
    @BindView(R.id.adview)
    LinearLayout mAdView;

    /**
     * Host activity, set in onAttach and cleared in onDetach, so it is null while the fragment is
     * detached.
     */
    public MainActivity activity;

    /**
     * Builds an intent for the system app details page of this package; its data is a package: URI
     * followed by the app's package name. FLAG_ACTIVITY_NEW_TASK lets it be started from a context
     * that is not an activity.
     */
    public static Intent buildAppSettingsIntent(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        return intent;
    }

    @BindView(R.id.tv_auto_download)
    TextView mTvAutoDownload;

    /**
     * Loads an adaptive ad into mAdView under the Adaptive_SettingsTop name; load and failure
     * results are ignored, and the click, close, impression and open callbacks are only passed on
     * to AdEventNotifier.
     */
    private void loadTopAd() {
        AdManager.getInstance().loadAd(getActivity(), mAdView, AdPlacement.ADAPTIVE, "Adaptive_SettingsTop", new AdListener() {
            @Override
            public void onAdLoaded(AdResult result) {}

            @Override
            public void onAdFailed(AdErrorInfo error) {}

            @Nullable
            @Override
            public NativeAdBuilder<?> buildAdView(List<? extends NativeAdInstance> ads) {
                return null;
            }

            @Override
            public void onAdClicked() {AdEventNotifier.notifyAdClicked(this);}

            @Override
            public void onAdClosed() {AdEventNotifier.notifyAdClosed(this);}

            @Override
            public void onAdImpression() {AdEventNotifier.notifyAdImpression(this);}

            @Override
            public void onAdOpened() {AdEventNotifier.notifyAdOpened(this);}
        });
    }

    @Override
    public void loadData() {
        // Called from BaseFragment.onResume on the first resume of each view. The views are bound
        // by then.
        loadTopAd();
        initSwitches();
        refreshLabels();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_setting;
    }

    /**
     * Runs on every resume, so returning from the system settings with a permission revoked turns
     * the feature off in both AppPrefs and the switch. setCheckedNoEvent changes the switch
     * without running toggleCallScreenEnabled.
     */
    public void syncPermissionStates() {
        if (!PermissionView.isAllPermissionsGranted(getContext())) {
            AppPrefs.setCallerThemeEnabled(getContext(), false);
            mSwitchCallerTheme.setCheckedNoEvent(false);
        }
        // The camera permission is checked for the flashlight only below Android 6.0 (API 23);
        // from 6.0 on this method leaves the flashlight as stored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!PermissionUtils.hasPermissions(getActivity(), Manifest.permission.CAMERA)) {
                AppPrefs.setFlashlightEnabled(getContext(), false);
                mSwitchFlashlight.setCheckedNoEvent(false);
            }
        }
    }

    /**
     * EventBus delivers every posted MsgBean to each subscriber method here, so each one filters
     * on the msg string; this one copies the stored caller theme value onto the switch without
     * firing its handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void enableCallScreen(MsgBean event) {
        if (TextUtils.equals(event.msg, "TOGGLE_CALLER_THEME")) {
            mSwitchCallerTheme.setCheckedNoEvent(AppPrefs.isCallerThemeEnabled(getContext()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void enableFlash(MsgBean event) {
        if (TextUtils.equals(event.msg, "TOGGLE_LED_FLASH")) {
            mSwitchFlashlight.setCheckedNoEvent(AppPrefs.isFlashlightEnabled(getContext()));
        }
    }

    /**
     * Sets both switches from AppPrefs without animation and without firing their handlers. Below
     * Android 6.0 the flashlight switch shows the stored value only when the camera permission is
     * held.
     */
    public final void initSwitches() {
        mSwitchCallerTheme.setCheckedImmediatelyNoEvent(AppPrefs.isCallerThemeEnabled(getContext()));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (PermissionUtils.hasPermissions(getActivity(), Manifest.permission.CAMERA)) {
                mSwitchFlashlight.setCheckedImmediatelyNoEvent(AppPrefs.isFlashlightEnabled(getContext()));
            } else {
                mSwitchFlashlight.setChecked(false);
            }
        } else {
            mSwitchFlashlight.setCheckedImmediatelyNoEvent(AppPrefs.isFlashlightEnabled(getContext()));
        }
    }

    /**
     * Uses each stored value as an index into a string array, so the stored mode and position must
     * stay within the array lengths; for example mode 1 shows the second entry of
     * array_auto_download_mode.
     */
    public final void refreshLabels() {
        int modeIndex = AppPrefs.getAutoDownloadMode(getContext());
        mTvAutoDownload.setText(getResources().getStringArray(R.array.array_auto_download_mode)[modeIndex]);
        int posIndex = AppPrefs.getMicroOrientation(getContext());
        mTvAnswerButton.setText(getResources().getStringArray(R.array.array_micro_accept_pos)[posIndex]);
    }

    /**
     * Works from the stored value, not the switch's checked argument: the target state is the
     * opposite of AppPrefs. For example, stored false with permissions missing gives isEnabled
     * true, so the switch is set back off silently, the pref stays false and
     * SHOW_PERMISSION_DIALOG is posted for another subscriber to act on. Turning off needs no
     * permission and is stored at once.
     */
    @OnCheckedChanged(R.id.switch_caller_theme)
    public void toggleCallScreenEnabled() {
        final boolean isEnabled = !AppPrefs.isCallerThemeEnabled(getContext());
        if (isEnabled && PermissionView.isAllPermissionsGranted(getContext())) {
            AppPrefs.setCallerThemeEnabled(getContext(), true);
        } else {
            if (isEnabled) {
                mSwitchCallerTheme.setCheckedNoEvent(false);
                EventBus.getDefault().post(new MsgBean("SHOW_PERMISSION_DIALOG", null));
            } else {
                AppPrefs.setCallerThemeEnabled(getContext(), false);
            }
        }
    }

    /**
     * Flips the stored flashlight value on each checked change, ignoring the switch's new state,
     * so the switch and AppPrefs have to start out equal.
     */
    @OnCheckedChanged(R.id.switch_flashlight)
    public void toggleFlashEnabled() {
        final boolean isEnabled = !AppPrefs.isFlashlightEnabled(getContext());
        AppPrefs.setFlashlightEnabled(getContext(), isEnabled);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toggleDownloadMode(MsgBean event) {
        if (TextUtils.equals(event.msg, "TOGGLE_DOWNLOAD_MODE")) {
            refreshLabels();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the hosting activity is not a MainActivity.
        activity = (MainActivity) context;
    }

    @SuppressLint("CheckResult")
    @OnClick({R.id.layout_caller_theme, R.id.layout_flashlight, R.id.switch_flashlight,
            R.id.layout_answer_button,
            R.id.layout_auto_download, R.id.layout_feedback, R.id.layout_policy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_caller_theme:
                // performClick toggles the switch like a tap, so the change still goes through
                // toggleCallScreenEnabled and its permission check.
                mSwitchCallerTheme.performClick();
                break;
            case R.id.layout_auto_download:
                // Switches between the two modes (0 and 1)
                int mode = AppPrefs.getAutoDownloadMode(getContext());
                AppPrefs.setAutoDownloadMode(getContext(),1 - mode);
                refreshLabels();
                break;
            case R.id.layout_flashlight:
                if (getActivity() == null) {
                    return;
                }
                // With camera access already granted, one tap inverts the stored value and shows
                // the new value on the switch.
                if (PermissionUtils.hasPermissions(getContext(), Manifest.permission.CAMERA)) {
                    AppPrefs.setFlashlightEnabled(getContext(), !AppPrefs.isFlashlightEnabled(getContext()));
                    mSwitchFlashlight.setChecked(AppPrefs.isFlashlightEnabled(getContext()));
                } else {
                    // Without camera access the value changes only when the request answers: all
                    // granted turns the flashlight on.
                    PermissionHelper.with(getContext()).permission(Manifest.permission.CAMERA)
                            .request(new PermissionListener() {
                                @Override
                                public void onGranted(@NonNull List<String> permissions, boolean isAllGranted) {
                                    if (isAllGranted) {
                                        AppPrefs.setFlashlightEnabled(getContext(), true);
                                        mSwitchFlashlight.setChecked(true);
                                    }
                                }

                                @Override
                                public void onDenied(@NonNull List<String> permissions, boolean isDoNotAsk) {
                                    // A denial flagged do-not-ask forces the flashlight off; any
                                    // other denial opens the app details page from
                                    // buildAppSettingsIntent, and a failure to start it is only
                                    // printed.
                                    if (isDoNotAsk) {
                                        AppPrefs.setFlashlightEnabled(getContext(), false);
                                        mSwitchFlashlight.setChecked(false);
                                    } else {
                                        try {
                                            Intent intent = buildAppSettingsIntent(getContext());
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                }
                break;

            case R.id.layout_answer_button :
                // Switches between the two positions (0 and 1)
                int index = AppPrefs.getMicroOrientation(getContext());
                AppPrefs.setMicroOrientation(getContext(),1 - index);
                refreshLabels();
                // Other subscribers learn of the new answer button position through this event;
                // this fragment has already refreshed its own label.
                EventBus.getDefault().post(new MsgBean("CHANGE_MICRO_ORI", null));
                break;
            case R.id.layout_feedback:
               AppUtils.sendFeedbackEmail(getActivity(),"ColorfulCallerScreen");
               break;
            case R.id.layout_policy:
                AppUtils.showPrivacyDialog(getContext());
                break;
        }
    }

    /**
     * The ad is destroyed before super.onDestroyView because BaseFragment unbinds there, which
     * sets mAdView to null.
     */
    @Override
    public void onDestroyView() {
        AdManager.getInstance().destroyAd(mAdView);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        AdManager.getInstance().pauseAd(mAdView);
    }

    /**
     * super.onResume runs loadData on the first resume of each view, so the switches are set from
     * AppPrefs before syncPermissionStates corrects them; the ad resumed here is paused in
     * onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        syncPermissionStates();
        AdManager.getInstance().resumeAd(mAdView);
    }
}

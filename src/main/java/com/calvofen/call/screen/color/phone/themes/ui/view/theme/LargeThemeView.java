/*
 * Drives the detail page for one theme, redrawing its action row from three facts: whether the
 * theme's media is on disk, whether the theme is locked, and whether it is the chosen theme. The
 * micro-type picker works in steps. The magic button opens it. Tapping an item previews it, with
 * images loaded by Glide and a Lottie file parsed on a background thread and then applied on the
 * main thread. Done saves the choice on a background thread and returns to the main thread to
 * close the picker and post CHANGE_THEME_MICRO_TYPE. EventBus handlers tell messages apart by
 * their string, and most also require the message's theme to equal themeBean. The download-prompt
 * flags are static, so every instance shares them.
 */
package com.calvofen.call.screen.color.phone.themes.ui.view.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.adapter.RecyclerSelectMicroTypeAdapter;
import com.calvofen.call.screen.color.phone.themes.bean.MicroBean;
import com.calvofen.call.screen.color.phone.themes.bean.MsgBean;
import com.calvofen.call.screen.color.phone.themes.bean.ThemeBean;
import com.calvofen.call.screen.color.phone.themes.ui.activity.AlbumActivity;
import com.calvofen.call.screen.color.phone.themes.ui.activity.ContactActivity;
import com.calvofen.call.screen.color.phone.themes.ui.activity.ThemeActivity;
import com.calvofen.call.screen.color.phone.themes.ui.view.GridDividerItemDecoration;
import com.calvofen.call.screen.color.phone.themes.ui.view.PermissionView;

import app.ads2.EventTracker;
import appupdate.RateHelper;
import app.common.DimenUtils;
import app.common.PreferenceUtils;
import app.dialog.ThemeDialogs;
import app.theme.helper.AppPrefs;
import app.theme.helper.ThemeDbManager;
import app.theme.helper.ThreadUtils;
import app.util2.NetworkUtils;
import analytics.Analytics;
import com.bumptech.glide.Glide;
import task.DownloadTask;
import download.DownloadManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;

/**
 * Detail-page view for one theme. It swaps the action row between download, progress, lock and
 * apply states, runs the micro-type picker, and reacts to EventBus messages. Most handlers act
 * only when the message's theme equals themeBean.
 */
public class LargeThemeView extends ThemeView {
    @BindView(R.id.tv_download)
    TextView mTvDownload;
    @BindView(R.id.pb_download)
    ProgressBar mPbDownload;
    @BindView(R.id.tv_apply)
    TextView mTvApply;
    @BindView(R.id.tv_contact)
    TextView mTvContact;
    @BindView(R.id.layout_base_operate)
    ViewGroup mLayoutBaseOperate;
    @BindView(R.id.layout_select_micro_type)
    ViewGroup mLayoutSelectMicroType;
    @BindView(R.id.rv_micro_type)
    RecyclerView mRvMicroType;
    @BindView(R.id.iv_change_resource)
    ImageView mIvChangeResource;
    @BindView(R.id.ll_lock)
    LinearLayout mLLLock;
    @BindView(R.id.iv_lock)
    ImageView mIvLock;

    public boolean initialized = true;
    /**
     * The activity field is read once from this weak reference and then kept as an ordinary field;
     * most calls in this class go through that field.
     */
    public WeakReference<Activity> activityRef;
    public Activity activity;
    public RecyclerSelectMicroTypeAdapter microTypeAdapter;
    /**
     * Set once the cellular dialog has been shown. After that, calls to checkToDownloadTheme that
     * are not clicks no longer open the dialog in any instance.
     */
    public static boolean downloadPromptShown = false;
    /**
     * Set by the dialog's positive choice. After that, checkToDownloadTheme starts downloads
     * straight away in every instance, because nothing in this class resets it.
     */
    public static boolean downloadPromptDismissed = false;

    public void refreshView() {
        loadRandomPerson();
    }

    public final void restoreBaseLayout(boolean animation) {
        restoreBaseOperateLayout(animation);
    }

    /**
     * Chooses one of three states. If the theme is DIY or its media exists, the contact button
     * shows, along with either the lock row or the apply button. Otherwise the download button
     * shows, and promptDownload may start the download flow.
     */
    public final void updateActionButtons(boolean promptDownload) {
        // The theme counts as applied when its id equals the theme name stored in preferences.
        boolean isApplied = TextUtils.equals(themeBean.id, AppPrefs.getChosenThemeName(activity));

        if (themeBean.isDiy() || hasMediaFile()) {
            mTvDownload.setVisibility(View.GONE);
            mPbDownload.setVisibility(View.GONE);
            mTvContact.setVisibility(View.VISIBLE);
            // Locked means the theme is DIY or its id occurs in this comma-joined string, and the
            // "unlock_" + id preference is not set. For example, id "cat" with unlock_cat still
            // false shows the lock row. selectContacts applies the same test.
            if ((themeBean.isDiy() || "love,pink_heart,coffee,emitting,blue_sky,big_ben,cat,night,bloom".contains(themeBean.id))
                    && !PreferenceUtils.getBooleanPref(activity, "unlock_" + themeBean.id, false)) {
                mLLLock.setVisibility(View.VISIBLE);
                mIvLock.setVisibility(View.VISIBLE);
                mTvApply.setVisibility(View.GONE);
            } else {
                mLLLock.setVisibility(View.GONE);
                mIvLock.setVisibility(View.GONE);
                mTvApply.setVisibility(View.VISIBLE);
                if (isApplied) {
                    mTvApply.setText(R.string.theme_applied);
                    mTvApply.setEnabled(false);
                } else {
                    mTvApply.setText(R.string.theme_set_as_default);
                    mTvApply.setEnabled(true);
                }
            }
        } else {
            // With no media, the apply button is hidden and reset to its default text and enabled
            // state.
            mTvDownload.setVisibility(View.VISIBLE);
            mPbDownload.setVisibility(View.GONE);
            mTvApply.setVisibility(View.GONE);
            mTvApply.setText(R.string.theme_set_as_default);
            mTvApply.setEnabled(true);
            mTvContact.setVisibility(View.GONE);
            if (promptDownload) {
                // Passing null marks this call as not a click. checkToDownloadTheme then opens the
                // cellular dialog only if no instance has shown it yet.
                checkToDownloadTheme(null);
            }
        }
    }

    public final void refreshContactCount() {
        // The database count runs off the main thread, and loadContactCount posts the result back.
        ThreadUtils.runOnBackground(this::loadContactCount);
    }


    public final void startDownloadVideo() {
        // Calling the progress handler directly swaps the download button for the progress bar at
        // once. The bar reads 0 until the download manager has a task for this URL.
        updateDownloadProgress(new MsgBean("UPDATE_DOWNLOAD_PROGRESS", themeBean));
        themeBean.downloadVideo();
    }

    public LargeThemeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initActivity(context);
    }

    /**
     * Shows the base row and hides the picker. The micro animation replays only when asked and
     * when a micro exists.
     */
    public final void restoreBaseOperateLayout(boolean animation) {
        mLayoutBaseOperate.setVisibility(View.VISIBLE);
        mLayoutSelectMicroType.setVisibility(View.GONE);

        if (animation && microBean != null) {
            startMicroAnimation();
        }

        // The back button belongs to the host activity. Any exception, such as findViewById
        // returning null, is printed and ignored.
        try {
            if (activity instanceof ThemeActivity) {
                activity.findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from onFinishInflate after super, so mRvMicroType must already be bound by then. The
     * list scrolls horizontally and uses a 17dp spacing value.
     */
    public final void initMicroTypeList() {
        mRvMicroType.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        microTypeAdapter = new RecyclerSelectMicroTypeAdapter();
        mRvMicroType.setAdapter(microTypeAdapter);
        microTypeAdapter.setOnItemClickListener(this::onMicroTypeClicked);

        int space = DimenUtils.dpToPx(activity, 17.0F);
        GridDividerItemDecoration dividerItemDecoration = new GridDividerItemDecoration(1, 0, space, 0, 0, 0, true);
        mRvMicroType.addItemDecoration(dividerItemDecoration);
    }

    public final void initActivity(@NonNull Context context) {
        // The context must be an Activity, or this cast throws ClassCastException while the view
        // is being built.
        activityRef = new WeakReference<>((Activity) context);
        activity = activityRef.get();
        initialized = true;
    }

    /**
     * With no themeBean the count is forced to 0. A count of 0 or less shows empty text and clears
     * the activated state; a count of 3 shows "3" and sets it.
     */
    public final void setContactCount(long count) {
        if (themeBean == null) {
            count = 0;
        }
        mTvContact.setText(count > 0 ? String.valueOf(count) : "");
        mTvContact.setActivated(count > 0);
    }

    /**
     * Called on a background thread. The view can only be updated from the main looper, so the
     * result is posted there.
     */
    public final void loadContactCount() {
        long count = ThemeDbManager.countContactsForTheme(themeBean.id);
        new Handler(Looper.getMainLooper()).post(() -> setContactCount(count));
    }

    /**
     * Tapping the item that is already selected does nothing. Otherwise the selection is only a
     * preview until done is pressed: themeBean.microType stays unchanged here.
     */
    public final void onMicroTypeClicked(BaseQuickAdapter adapter, View view, int position) {
        if (microTypeAdapter.getSelectedPosition() == position) {
            return;
        }
        MicroBean microBean = microTypeAdapter.getItem(position);
        if (microBean != null) {
            microTypeAdapter.setSelectedPosition(position);
            Glide.with(activity).load(microBean.getDefaultDeclineMicroPath()).into(mIvMicroDecline);
            Glide.with(activity).load(microBean.getDefaultAcceptMicroPath()).into(mIvMicroAccept);

            ThreadUtils.runOnBackground(() -> loadMicroLottie(microBean));
        }
    }

    /**
     * The synchronous asset parse runs on the calling background thread. Only the finished result
     * is handed to the main thread.
     */
    public final void loadMicroLottie(MicroBean microBean) {
        LottieResult<LottieComposition> microAcceptLottie = loadLottie(microBean.type);
        ThreadUtils.runOnMainThread(() -> applyMicroLottie(microAcceptLottie, microBean));
    }

    /**
     * The asset getMicroLottieTask names, loaded on the calling (background) thread; a type
     * without its own JSON gets accept_normal.json.
     */
    public LottieResult<LottieComposition> loadLottie(String type) {
        LottieResult<LottieComposition> result = LottieCompositionFactory.fromAssetSync(getContext(), "theme/micro_lottie_json/accept_" + type + ".json");
        return result.getValue() != null ? result : LottieCompositionFactory.fromAssetSync(getContext(), "theme/micro_lottie_json/accept_normal.json");
    }

    /**
     * Any exception while setting the composition or layout is printed and dropped.
     */
    public final void applyMicroLottie(LottieResult<LottieComposition> microAcceptLottie, MicroBean microBean) {
        try {
            mLottieMicroAccept.setComposition(microAcceptLottie.getValue());
            setLottieLayoutParams(microBean);
            startMicroAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.iv_magic)
    public void showSelectMicroTypeLayout() {
        // A theme without a micro never opens the picker.
        if (microBean == null) {
            return;
        }

        mLayoutBaseOperate.setVisibility(View.GONE);
        mLayoutSelectMicroType.setVisibility(View.VISIBLE);

        // The theme's saved type is preselected and scrolled into view, so the picker opens on the
        // current choice.
        microTypeAdapter.selectByType(themeBean.microType);
        mRvMicroType.scrollToPosition(microTypeAdapter.getSelectedPosition());

        try {
            if (activity instanceof ThemeActivity) {
                // The back button is hidden while the picker is open. restoreBaseOperateLayout
                // shows it again.
                activity.findViewById(R.id.iv_back).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Analytics.logEventWithValue(activity, "click_theme_detail_page_button", "magic_wand");
    }

    @OnClick(R.id.iv_done)
    public void confirmToSelectNewMicroType() {
        ThreadUtils.runOnBackground(this::saveMicroTypeSelection);
    }

    public final void saveMicroTypeSelection() {
        // Runs in the background. The save must happen, and reloadData must run, before
        // microBean is read, so microBean reflects the new type.
        themeBean.microType = microTypeAdapter.getSelectedType();
        ThemeDbManager.saveTheme(themeBean);
        themeBean.reloadData();
        microBean = themeBean.microBean;

        logInfo("confirmToSelectNewMicroType: microBean = " + microBean);

        ThreadUtils.runOnMainThread(this::onMicroTypeApplied);
    }

    /**
     * Runs on the main thread after the save. It replays the animation with the new microBean,
     * then tells other listeners that the micro type changed.
     */
    public final void onMicroTypeApplied() {
        restoreBaseOperateLayout(true);
        EventBus.getDefault().post(new MsgBean("CHANGE_THEME_MICRO_TYPE", themeBean));
        Analytics.logEventWithValue(activity, "micro_type_apply", microBean.type);
    }

    @OnClick(R.id.iv_close)
    public void cancelSelectMicroType() {
        // Closes the picker without writing the previewed type.
        restoreBaseLayout(true);
    }

    @OnClick(R.id.iv_change_resource)
    public void changeResource() {
        Intent intent = new Intent(activity, AlbumActivity.class);
        // The picked result is delivered to the activity's onActivityResult with request code
        // 2000, not to this view.
        activity.startActivityForResult(intent, 2000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeThemeContact(MsgBean msgBean) {
        // There is no theme filter, so a contact change for any theme makes every instance
        // recount.
        if (TextUtils.equals(msgBean.msg, "CHANGE_THEME_CONTACT")) {
            refreshContactCount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeThemeRingtone(MsgBean msgBean) {
        // reloadData runs before the music refresh, so it reads the updated data.
        if (TextUtils.equals(msgBean.msg, "CHANGE_THEME_RINGTONE") && themeBean.equals(msgBean.obj)) {
            themeBean.reloadData();
            updateMusic();
        }
    }

    @OnClick(R.id.tv_apply)
    public void chooseTheme() {
        EventTracker.trackApplyTheme(themeBean.isDiy() ? "diy" : themeBean.id);
        ThemeBean theme = themeBean;
        AppPrefs.setChosenTheme(activity, theme.id);
        // 权限均已授予时才启用来电主题
        if (PermissionView.isAllPermissionsGranted(activity)) {
            AppPrefs.setCallerThemeEnabled(activity, true);
        }
        // Every subscribed instance receives this message, including this one, so chooseNewTheme
        // redraws this view as applied.
        EventBus.getDefault().post(new MsgBean("CHOOSE_NEW_THEME", theme));
        String event = theme.isDiy() ? "diy_theme" : theme.id;
        Analytics.logEventWithValue(activity, "theme_apply", event);
        Analytics.logEventWithValue(activity, "click_theme_detail_page_button", "apply_all");

        // The rate dialog opens on every apply until the "rated" preference is true.
        if (!PreferenceUtils.getBooleanPref(activity, "rated", false)) {
            RateHelper.showRateDialog(activity);
        }
    }

    @OnClick(R.id.tv_contact)
    public void selectContacts() {
        EventTracker.trackApplyTheme(themeBean.isDiy() ? "diy" : themeBean.id);
        // Same lock test as updateActionButtons. A locked theme opens the unlock dialog instead of
        // the contact picker.
        if ((themeBean.isDiy() || "love,pink_heart,coffee,emitting,blue_sky,big_ben,cat,night,bloom".contains(themeBean.id))
                && !PreferenceUtils.getBooleanPref(activity, "unlock_" + themeBean.id, false)) {
            showUnlockDialog();
        } else {
            Intent intent = new Intent(activity, ContactActivity.class);
            intent.putExtra(ThemeBean.TAG, themeBean);
            activity.startActivity(intent);
        }
        Analytics.logEventWithValue(activity, "click_theme_detail_page_button", "to_contacts");
    }

    @OnClick(R.id.ll_lock)
    public void selectLock() {
        EventTracker.trackApplyTheme(themeBean.isDiy() ? "diy" : themeBean.id);
        showUnlockDialog();
    }

    /**
     * The theme is set before refreshView and the button update run, so both read the new bean.
     * Passing false means this redraw never starts the download prompt.
     */
    public void setThemeAndRefresh(ThemeBean themeBean, int simulateIndex) {
        setSimulateIndex(simulateIndex);
        setThemeBean(themeBean);
        refreshView();
        updateActionButtons(false);
    }

    /**
     * The title and message differ for DIY themes. Only a ThemeActivity host shows the reward
     * dialog; any other host shows nothing.
     */
    public final void showUnlockDialog() {
        EventTracker.trackApply(themeBean.isDiy() ? "diy" : themeBean.id);
        String title;
        String message;
        if (themeBean.isDiy()) {
            title = activity.getString(R.string.dialog_unlock_diy_title);
            message = activity.getString(R.string.dialog_unlock_diy_message);
        } else {
            title = activity.getString(R.string.dialog_unlock_title);
            message = activity.getString(R.string.dialog_unlock_message);
        }

        if (activity instanceof ThemeActivity) {
            ((ThemeActivity) activity).showRewardDialog(title, message, themeBean);
        }
    }

    @OnClick(R.id.iv_music)
    public void selectRingtone() {
        ThemeDialogs.showSelectRingtoneDialog(activity, themeBean, new ThemeDialogs.DialogCallbackAdapter() {

            @Override
            public void onPositive() {
                super.onPositive();
            }

        });

        Analytics.logEventWithValue(activity, "click_theme_detail_page_button", "ringtone");
    }

    @Override
    public void setThemeBean(ThemeBean bean) {
        super.setThemeBean(bean);
        // Only DIY themes can swap their media, so only they show the change-resource button.
        mIvChangeResource.setVisibility(bean.isDiy() ? View.VISIBLE : View.GONE);
        refreshContactCount();
    }

    @Override
    public int getAcceptSize(MicroBean microBean) {
        // Converts the micro's large accept size from dp to pixels.
        return DimenUtils.dpToPx(activity, microBean.acceptLottieLargeSize);
    }

    @Override
    public boolean keepMusicSilent() {
        logInfo("keepMusicSilent: themeBean = " + themeBean);
        // Returns true for no theme, "system_ringtone" or "ori_video_sound". Any other music id
        // returns false, so the separate audio plays.
        boolean silent = themeBean == null ||
                TextUtils.equals(themeBean.getMusicId(), "system_ringtone") ||
                TextUtils.equals(themeBean.getMusicId(), "ori_video_sound");
        logInfo("keepMusicSilent: silent = " + silent);
        return silent;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initMicroTypeList();
    }

    @Override
    public boolean keepVideoSilent() {
        logInfo("keepVideoSilent: themeBean = " + themeBean);
        // Returns false only when the music id is "ori_video_sound", so the video's own sound
        // plays. A null theme, "system_ringtone" or any other id gives true.
        boolean silent = !(themeBean != null &&
                !TextUtils.equals(themeBean.getMusicId(), "system_ringtone") &&
                TextUtils.equals(themeBean.getMusicId(), "ori_video_sound"));
        logInfo("keepVideoSilent: silent = " + silent);
        return silent;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resumeMusic(MsgBean msgBean) {
        // Only the view whose theme matches the message resumes both audio and video.
        if (TextUtils.equals(msgBean.msg, "RESUME_MUSIC") && themeBean.equals(msgBean.obj)) {
            audioHelper.resume();
            mVideoView.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pauseMusic(MsgBean msgBean) {
        if (TextUtils.equals(msgBean.msg, "PAUSE_MUSIC") && themeBean.equals(msgBean.obj)) {
            audioHelper.pause();
            mVideoView.pause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chooseNewTheme(MsgBean msgBean) {
        // The result is true only in the chosen theme's view and is passed as promptDownload. That
        // view starts the download flow if its media is missing; other views only redraw.
        if (TextUtils.equals(msgBean.msg, "CHOOSE_NEW_THEME")) {
            boolean isApplied = themeBean.equals(msgBean.obj);
            updateActionButtons(isApplied);
        }
    }

    @OnClick(R.id.tv_download)
    public void checkToDownloadTheme(View clickedView) {
        // Downloads start straight away on Wi-Fi, with auto-download mode 1, or after an earlier
        // positive choice. Otherwise the dialog opens on a real click (clickedView is non-null) or
        // if it has never been shown. A later call that is not a click does nothing.
        if (NetworkUtils.isWifiConnected(activity) || AppPrefs.getAutoDownloadMode(activity) == 1 || downloadPromptDismissed) {
            startDownloadVideo();
        } else if (clickedView != null || !downloadPromptShown) {
            ThemeDialogs.showCellularPermissionDialog(activity, new ThemeDialogs.DialogCallbackAdapter() {

                @Override
                public void onShow() {
                    super.onShow();
                    downloadPromptShown = true;
                }

                @Override
                public void onNeutral() {
                    super.onNeutral();
                    // "Always allow" stores auto-download mode 1. "Allow" sets only the static
                    // flag. Both choices start the download.
                    AppPrefs.setAutoDownloadMode(activity, 1);
                    startDownloadVideo();
                    EventBus.getDefault().post(new MsgBean("TOGGLE_DOWNLOAD_MODE", null));
                }

                @Override
                public void onPositive() {
                    super.onPositive();
                    downloadPromptDismissed = true;
                    startDownloadVideo();
                }

            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void successLock(MsgBean msgBean) {
        // There is no theme filter, so every instance rereads its unlock preference and redraws.
        if (TextUtils.equals(msgBean.msg, "SUCCESS_LOCK")) {
            updateActionButtons(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void updateDownloadProgress(MsgBean msgBean) {
        if (TextUtils.equals(msgBean.msg, "UPDATE_DOWNLOAD_PROGRESS") && themeBean.equals(msgBean.obj)) {
            ThemeBean downloadBean = (ThemeBean) msgBean.obj;
            DownloadTask task = DownloadManager.getInstance().getTask(downloadBean.getVideoUrl());
            // Progress is capped at 99. For example, fraction 0.456 gives 45 and fraction 1.0
            // gives 99. The bar is replaced on COMPLETE_DOWNLOAD_RESOURCE, not when it reaches
            // 100.
            int progress = task == null ? 0 : (int) Math.min(task.progress.fraction * 100.0F, 99.0F);
            mTvDownload.setVisibility(View.GONE);
            mPbDownload.setVisibility(View.VISIBLE);
            mPbDownload.setProgress(progress);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void completeDownloadResource(MsgBean msgBean) {
        if (TextUtils.equals(msgBean.msg, "COMPLETE_DOWNLOAD_RESOURCE") && themeBean.equals(msgBean.obj)) {
            // Redraws with the downloaded media. Playback starts only if this theme is the one
            // ThemeActivity is currently showing, so pages that are not on screen stay silent.
            setThemeAndRefresh(themeBean, simulateIndex);
            if (activity instanceof ThemeActivity && themeBean.equals(((ThemeActivity) activity).getCurrentTheme())) {
                playMedia();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void viewPagerSelected(MsgBean msgBean) {
        // The selected page reloads its data and starts playing, which may start the download
        // flow. Every other page stops its media and closes the picker without animation.
        if (TextUtils.equals(msgBean.msg, "VIEW_PAGER_SELECTED")) {
            ThemeBean selectedTheme = (ThemeBean) msgBean.obj;
            logInfo("viewPagerSelected: themeBean =" + themeBean);
            if (themeBean.equals(selectedTheme)) {
                ThreadUtils.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a background thread. microBean is taken only after reloadData so
                        // it matches the fresh data.
                        themeBean.reloadData();
                        microBean = themeBean.microBean;
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Back on the main thread, media is reset before play so playback
                                // starts from a fresh state.
                                resetMedia();
                                playMedia();
                                updateActionButtons(true);
                                restoreBaseLayout(true);
                            }
                        });
                    }
                });
            } else {
                resetMedia();
                updateActionButtons(false);
                restoreBaseLayout(false);
            }
        }
    }

    /**
     * The body is empty, so logInfo calls produce no output.
     */
    private static void logInfo(String msg) {
    }
}

/*
 * Shows themes in a ViewPager and runs the unlock flow that uses a reward ad. initData reads the
 * position, the DIY flag and an optional single theme from the intent or from saved state.
 * loadThemeData then builds the list on a background thread and sets up the pager on the UI
 * thread. Settled page changes, pause and resume are broadcast over EventBus with the current
 * theme. For unlocking, showRewardDialog records selectedTheme, and the ad button goes through
 * showUnlockDialog to show or load the reward ad. An earned reward stores an unlock preference
 * that handleUnlockResult checks when the ad closes. Back may show an interstitial, gated by two
 * timers, before going back or to the DIY screen.
 */
package com.calvofen.call.screen.color.phone.themes.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import adconfig.AdIds;

import adlistener.InterstitialListener;

import ads.AdFailure;
import ads.core.AdInstance;

import app.ads2.AdLauncher;
import app.ads2.EventTracker;
import app.ads2.SharedCounter;

import app.choice.DialogHolder;

import app.common.PreferenceUtils;

import app.dialog.ThemeDialogs;

import app.theme.helper.ThemeDbManager;
import app.theme.helper.ThreadUtils;

import com.calvofen.call.screen.color.phone.themes.MyApp;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.adapter.ViewPagerThemeLargeAdapter;
import com.calvofen.call.screen.color.phone.themes.bean.DataBean;
import com.calvofen.call.screen.color.phone.themes.bean.MsgBean;
import com.calvofen.call.screen.color.phone.themes.bean.ThemeBean;

import org.greenrobot.eventbus.EventBus;

import reward.AdHolder;
import reward.RewardAdManager;
import reward.RewardHolder;
import reward.RewardLoadListener;
import reward.RewardShowListener;

import java.util.ArrayList;
import java.util.List;

public class ThemeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.vp_theme)
    ViewPager mVpTheme; //界面
    /**
     * loadThemeData replaces the whole list on a background thread. The pager and getCurrentTheme
     * read it on the UI thread.
     */
    public List<ThemeBean> themes = new ArrayList<>();

    public ViewPagerThemeLargeAdapter adapter;

    /**
     * Index into themes. It changes only when the pager settles and is kept across state saves.
     */
    public int currentPos; //此时在pos动画
    public boolean isFromDiy; //此时从DIY
    public ThemeBean singleTheme; //此时在singleTheme视图
    /**
     * Set by showRewardDialog. The reward callbacks and handleUnlockResult read selectedTheme.id,
     * so it must be set before a reward ad is shown.
     */
    public ThemeBean selectedTheme; //此时已经选定Theme如果发生了广告动画

    public DialogHolder loadingDialog; //一般是圈圈
    public DialogHolder adDialog; //存在广告AdDialog
    public DialogHolder rewardDialog; //普通的Dialog

    /**
     * Static, and called from a background thread in onActivityResult. It saves the theme, then
     * posts the selection and resource-change events.
     */
    public static void applyTheme(ThemeBean theme) {
        ThemeDbManager.saveTheme(theme); //存储当前主题

        EventBus.getDefault().post(new MsgBean("VIEW_PAGER_SELECTED", theme));
        EventBus.getDefault().post(new MsgBean("CHANGE_THEME_RESOURCE", theme));
    }

   /****************************** 获取 选中的 Theme ******************************/

    public ThemeBean getCurrentTheme() {
        // Returns null when currentPos is past the end. For example, before loading the list is
        // empty, so position 0 gives null. A negative index throws, is caught, and also gives
        // null.
        if (currentPos >= themes.size()) return null;
        try {
            return themes.get(currentPos);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

   /****************************** 初始化View ******************************/

    private void setupViewPager() { //设置View1的适配器
        adapter = new ViewPagerThemeLargeAdapter(themes, this);
        mVpTheme.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive.
        mVpTheme.setOffscreenPageLimit(2);
        mVpTheme.setCurrentItem(currentPos); //设置起始位置
        mVpTheme.addOnPageChangeListener(this);

        // A DIY screen with a single theme turns off the over-scroll effect.
        if (isFromDiy && singleTheme != null) {
            mVpTheme.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // Posting runs postPageSelected after the current UI work, once the adapter and start
        // position are set.
        mVpTheme.post(this::postPageSelected);
    }

   /****************************** 获取所有主题 themes ******************************/

    public final void loadThemes() {
        ThreadUtils.runInBackground(this::loadThemeData);
    }

    /**
     * Runs on a background thread. There are three sources: all DIY themes from the local DB,
     * resolved against microList; only the passed-in DIY theme; or a 10-item page of the parsed
     * local JSON.
     */
    public final void loadThemeData() {
        if (isFromDiy) { //DIY
            if (singleTheme == null) { //读取所有DIY
                themes = ThemeDbManager.getDiyThemes(); //来自Local DB
                for (ThemeBean theme : themes) {
                    // The local JSON is parsed again for each DIY theme.
                    theme.resolveData(DataBean.parseFromLocalJson().microList);
                }
            } else {
                themes = new ArrayList<>();
                themes.add(singleTheme); //大小为1
            }
        } else { //非DIY
            DataBean json = DataBean.parseFromLocalJson();
            json.resolveData();

            try {
                // The page comes from SharedCounter, so a count of 2 gives items 20 to 29. If the
                // list is too short, subList throws, the error is printed and the full list is
                // used, so 25 themes with count 2 shows all 25.
                json.themeList = json.themeList.subList(SharedCounter.getCount() * 10, (SharedCounter.getCount() + 1) * 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
            themes = json.themeList;
        }

        // setupViewPager touches views, so it is handed back to the UI thread.
        runOnUiThread(this::setupViewPager);//在View展示
    }

    public final void postPageSelected() {
        EventBus.getDefault().post(new MsgBean("VIEW_PAGER_SELECTED", getCurrentTheme()));
    }

    /**
     * Called when the reward ad fails to load. It closes the spinner and builds the failure dialog
     * once, then reuses it. Its close button only dismisses it, and its ad button dismisses it and
     * retries through showUnlockDialog.
     */
    public void showAdDialog() {
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) { //关闭动画
            loadingDialog.dismiss();
        }

        if (adDialog == null) { //创建对话
            adDialog = ThemeDialogs.createUnlockFailedDialog(this);

            // 关闭窗口
            adDialog.findViewById(R.id.iv_close)
                    .setOnClickListener(this::dismissAdDialog);

            // 播放广告
            adDialog.findViewById(R.id.tv_ad)
                    .setOnClickListener(this::dismissAdAndUnlock);
        }

        // The isFinishing checks keep dialogs from being shown on an activity that is closing.
        if (!adDialog.isShowing() && !isFinishing()) {
            adDialog.show();
        }
    }

    public final void dismissAdDialog(View view) {
        if (adDialog.isShowing() && !isFinishing()) {
            adDialog.dismiss();
        }
    }

    public final void dismissAdAndUnlock(View view) {
        if (adDialog.isShowing() && !isFinishing()) {
            adDialog.dismiss();
        }
        showUnlockDialog();
    }

    public final void dismissRewardDialog(View view) {
        rewardDialog.dismiss();
    }

    public final void dismissRewardAndUnlock(View view) {
        rewardDialog.dismiss();
        showUnlockDialog();
    }

    /**
     * Loads with the application context. A failure shows the failure dialog, and a successful
     * load goes to onRewardAdLoaded.
     */
    public final void loadRewardAd() {
        RewardAdManager.getInstance().load(MyApp.getContext(), AdIds.rewardId, new RewardLoadListener() {
            @Override
            public void onLoadFailed(AdFailure failure) {
                ThemeActivity.this.showAdDialog();
            }

            @Override
            public void onLoaded(AdInstance ad) {
                handleLoaded((AdHolder) ad);
            }

            public void handleLoaded(AdHolder adHolder) {
                ThemeActivity.this.onRewardAdLoaded();
            }
        });
    }

    /**
     * If an ad is already loaded, it is shown only while the loading dialog is up; otherwise a
     * load is started.
     */
    public final void checkUnlockState() {
        if (RewardAdManager.getInstance().isLoaded()) {
            if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.dismiss();
                showRewardAd();
            }
        } else {
            loadRewardAd();
        }
    }

    /**
     * Shows the loaded ad only if the loading dialog is still up and the activity is not
     * finishing; otherwise the load result is not acted on here.
     */
    public void onRewardAdLoaded() {
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
            showRewardAd();
        }
    }

    /**
     * The dialog is built once and reused, and the title and message are rewritten on each call.
     */
    public void showRewardDialog(String title, String message, ThemeBean theme) {
        selectedTheme = theme;

        if (rewardDialog == null) { //创建对话
            rewardDialog = ThemeDialogs.createUnlockDialog(this);

            // 关闭窗口
            rewardDialog.findViewById(R.id.iv_close)
                    .setOnClickListener(this::dismissRewardDialog);

            // 播放广告
            rewardDialog.findViewById(R.id.tv_ad)
                    .setOnClickListener(this::dismissRewardAndUnlock);
        }

        TextView titleView = rewardDialog.findViewById(R.id.tv_title);
        TextView messageView = rewardDialog.findViewById(R.id.tv_message);

        titleView.setText(title);
        messageView.setText(message);
        if (!rewardDialog.isShowing() && !isFinishing()) {
            rewardDialog.show();
        }
    }

    /**
     * An earned reward stamps lastRewardTime, which onBackPressed reads. It also posts the event
     * and stores unlock_<id> = true. When the ad closes, handleUnlockResult checks that stored
     * flag.
     */
    public final void showRewardAd() {
        RewardAdManager.getInstance().show(this, AdIds.rewardId, "Reward_ThemeDetailUnlock", new RewardShowListener() {
            @Override
            public void onFinished(boolean isInitial) {}

            @Override
            public void onUserEarnedReward(@NonNull RewardHolder rewardItem) {
                MyApp.lastRewardTime = System.currentTimeMillis();
                EventBus.getDefault().post(new MsgBean("USER_EARNED_REWARD", selectedTheme));
                PreferenceUtils.putBooleanPref(MyApp.getContext(), "unlock_" + selectedTheme.id, true);
            }

            @Override
            public void onAdClosed() {
                handleUnlockResult();
            }
        });
    }

    /**
     * Entry point from the ad buttons of both dialogs, and the loading dialog is created once. A
     * loaded ad is shown straight away with no spinner. Otherwise the spinner is shown and a load
     * starts, but only if the spinner is not already up, so repeated taps start no second load.
     */
    public final void showUnlockDialog() {
        if (loadingDialog == null) {
            loadingDialog = ThemeDialogs.createLoadingDialog(this);
        }

        if (RewardAdManager.getInstance().isLoaded()) {
            showRewardAd(); //展示激励广告
        } else {
            if (!loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.show();
                checkUnlockState();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_theme;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Resetting this means the 10 s reward window in onBackPressed counts only rewards earned
        // on this screen.
        MyApp.lastRewardTime = 0;

        // Saved state, when present, takes the place of the intent extras, using the same keys
        // that onSaveInstanceState writes.
        if (savedInstanceState == null) {
            currentPos = getIntent().getIntExtra("CURRENT_ITEM_POS", 0); //此时在第pos个动画
            isFromDiy = getIntent().getBooleanExtra("IS_FROM_DIY", false);
            singleTheme = getIntent().getParcelableExtra(ThemeBean.TAG);
        } else {
            currentPos = savedInstanceState.getInt("CURRENT_ITEM_POS");
            isFromDiy = savedInstanceState.getBoolean("IS_FROM_DIY");
            singleTheme = savedInstanceState.getParcelable(ThemeBean.TAG);
        }

        loadThemes();

        if (isFromDiy) {
            // A DIY theme with no media yet opens the album picker under request code 2000.
            if (singleTheme != null && TextUtils.isEmpty(singleTheme.mediaPath)) {
                startActivityForResult(new Intent(this, AlbumActivity.class), 2000);
            }
        }
    }

    @Override //Activity的返回值
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Handles the album result. A non-empty MEDIA_PATH sets both the thumb and media paths,
        // then saves and broadcasts the theme in the background. A missing extra while the theme
        // still has no media closes the screen, and a present but empty path changes nothing.
        if (requestCode == 2000 && isFromDiy) {
            if (currentPos < themes.size()) {
                ThemeBean theme = themes.get(currentPos);

                if (data != null && data.hasExtra("MEDIA_PATH")) {
                    String mediaPath = data.getStringExtra("MEDIA_PATH");
                    if (!TextUtils.isEmpty(mediaPath)) { //选择了新的DIY
                        theme.thumbPath = mediaPath;
                        theme.mediaPath = mediaPath;
                        ThreadUtils.runInBackground(() -> applyTheme(theme));
                    }
                } else if (TextUtils.isEmpty(theme.mediaPath)) {
                    finish();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads the flag written in onUserEarnedReward. DIY themes are tracked under "diy" or "DIY",
     * and other themes under their id. On failure the reward dialog is shown again so the user can
     * retry.
     */
    public void handleUnlockResult() {
        boolean hasUnlockRecord = PreferenceUtils.getBooleanPref(MyApp.getContext(), "unlock_" + selectedTheme.id, false);
        if (hasUnlockRecord) { //已经解锁该资源
            EventBus.getDefault().post(new MsgBean("SUCCESS_LOCK", null));
            EventTracker.trackSuccessUnlock(selectedTheme.isDiy() ? "diy" : selectedTheme.id);
            EventTracker.trackSuccessUnlockFor(selectedTheme.isDiy() ? "DIY" : selectedTheme.id);
        } else { //未解锁
            EventTracker.trackFailUnlock(selectedTheme.isDiy() ? "diy" : selectedTheme.id);
            EventTracker.trackFailUnlockFor(selectedTheme.isDiy() ? "DIY" : selectedTheme.id);
            if (!rewardDialog.isShowing() && !isFinishing()) {
                rewardDialog.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Shows the interstitial only after 30 s since lastInterstitialTime and 10 s since
        // lastRewardTime. initData and an earned reward reset lastRewardTime, so a reward earned 5
        // s ago skips the ad.
        if (System.currentTimeMillis() - MyApp.lastInterstitialTime > 30000L && System.currentTimeMillis() - MyApp.lastRewardTime > 10000L) {
            AdLauncher.showThemeDetailAd(this, new InterstitialListener() {
                @Override
                public void onFinished(boolean shown) {
                    // A shown ad restarts the 30 s window.
                    if (shown) MyApp.lastInterstitialTime = System.currentTimeMillis();
                    goBackOrDiy();
                }
            });
        } else {
            goBackOrDiy();
        }
    }

    /**
     * From DIY it opens DiyActivity and finishes this screen; otherwise the default back behaviour
     * runs.
     */
    public void goBackOrDiy() {
        if (isFromDiy) {
            startActivity(new Intent(this, DiyActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    //ViewPager滑动的状态
    @Override
    public void onPageScrollStateChanged(int state) {
        // Only the idle state is handled, so pages passed during a swipe post nothing. An event is
        // posted only when the settled index differs from currentPos.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE: //没在滑动和改变
                int currentItem = mVpTheme.getCurrentItem();
                if (currentPos != currentItem) {
                    currentPos = currentItem;
                    EventBus.getDefault().post(new MsgBean("VIEW_PAGER_SELECTED", themes.get(currentPos)));
                }
                break;
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // getCurrentTheme may return null here if the themes have not loaded yet.
        EventBus.getDefault().post(new MsgBean("PAUSE_MUSIC", getCurrentTheme()));
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new MsgBean("RESUME_MUSIC", getCurrentTheme()));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones initData reads when it restores state.
        outState.putInt("CURRENT_ITEM_POS", currentPos);
        outState.putBoolean("IS_FROM_DIY", isFromDiy);
        outState.putParcelable(ThemeBean.TAG, singleTheme);
    }
}

/*
 * Runs the splash screen: it prepares the theme folder, loads local theme data and then leaves
 * once for the privacy policy screen. initData records the startup event, adapts dimensions and
 * starts prepareStorage on a background thread. prepareStorage copies the bundled theme assets and
 * creates a .nomedia file. It then hands its elapsed time to onPrepareDone on the main thread.
 * onPrepareDone sets readyToNavigate, may post a timed tryNavigate and starts loadLocalData in the
 * background. onAdsReady leads to initAds, whose update-check callback also calls tryNavigate, and
 * the launched flag lets only the first call through.
 */
package com.calvofen.call.screen.color.phone.themes.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import ads.AdManager;
import ads.AdsReadyListener;

import app.ads2.EventTracker;

import com.calvofen.call.screen.color.phone.themes.MyApp;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.bean.DataBean;
import com.calvofen.call.screen.color.phone.themes.bean.MsgBean;

import app.common.AssetUtils;
import app.common.DimenUtils;

import app.config.ConfigListener;
import app.config.UpdateManager;

import http.Response;

import download.DownloadManager;

import app.theme.helper.ThemeAssetCopier;
import app.theme.helper.ThreadUtils;

import openad.OpenAdHelper;

import http.HttpManager;

import tasks.TimedTask;

import http.StringCallback;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class SplashActivity extends BaseActivity implements AdsReadyListener {

    /**
     * The first tryNavigate call flips this to true, so later calls, whether from the timed post
     * or from the update-check callback, skip the ad and the navigation.
     */
    public final AtomicBoolean launched = new AtomicBoolean(false);
    public DataBean data;
    public final Object lock = new Object();
    /**
     * Set only by initAds. onPrepareDone posts the timed navigation only if this is already true
     * when it runs.
     */
    public boolean delayEnabled = false;  //是否使用延迟启动
    public boolean readyToNavigate = false;  //标记异步任务是否完成,可以开始导航

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        EventTracker.trackEnterStartup();
        DimenUtils.adapt(this);
        // With retriesStopped false, the retry in onDelayElapsed stays active.
        MyApp.retriesStopped = false;
        startPreparation();
    }

    @Override
    public void onBackPressed() {

    }


    /**
     * Runs as the continuation after the open ad. finish() takes the splash off the back stack.
     */
    public final void openPrivacyPolicy() {
        startActivity(new Intent(this, PrivacyPolicyActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * Runs on a background thread. If checkMainPending is set, the flag is cleared and the remote
     * main file is fetched instead of starting the download manager. A parse exception is printed,
     * and then neither branch runs.
     */
    public final void loadLocalData() {
        try {
            data = DataBean.parseFromLocalJson();
            if (!MyApp.checkMainPending) {
                DownloadManager.getInstance().start();
            } else {
                MyApp.checkMainPending = false;
                checkMainUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void checkMainUpdate() {
        // The request URL is themeServiceUrl with "main" appended, and the response is stored as
        // themeDir/main.
        String url = MyApp.themeServiceUrl + "main";
        File target = new File(MyApp.themeDir, "main");

        //失败且本地没有main文件时, 5秒后重试
        HttpManager.get(url).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Retries only while no local main file exists. A true retriesStopped stops the loop in
                // onDelayElapsed.
                if (target.exists()) return;
                MyApp.mainHandler.postDelayed(this::onDelayElapsed, 5000);
            }

            @Override
            public void onSuccess(Response<String> response) {
                ThreadUtils.runInBackground(() -> saveMainJson(response, target));
            }

            public final void onDelayElapsed() {
                if (!MyApp.retriesStopped) checkMainUpdate();
            }

            // Runs in the background. The body is written only when its parsed version is higher
            // than the version of data loaded in loadLocalData. For example, local 3 and received
            // 4 writes the file and posts the event, while received 3 does nothing.
            public final void saveMainJson(Response<String> response, File target) {
                String json = response.body();
                DataBean received = DataBean.parseFromJson(json);
                if (received.version > data.version) { //有新版本
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    AssetUtils.writeText(json, target);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new MsgBean("COMPLETE_DOWNLOAD_MAIN_JSON", null));
                }
            }
        });
    }

    public final void startPreparation() {
        ThreadUtils.runInBackground(this::prepareStorage);
    }

    public final void onPrepareDone(long elapsed) {
        if (delayEnabled) {
            // This pads the splash to at least 3000 ms. A prepare of 1200 ms posts tryNavigate
            // after 1800 ms, and one of 4500 ms is clamped to 0 and posts at once.
            long remaining = Math.max(3000L - elapsed, 0);
            MyApp.mainHandler.postDelayed(this::tryNavigate, remaining);
        }
        // Set after the delayed post. From now on onFinished may navigate; before this it skips
        // navigation.
        readyToNavigate = true; //路径准备完毕

        ThreadUtils.runInBackground(this::loadLocalData);
    }

    /**
     * Runs on a background thread. An exception sets elapsed to 0, so with delayEnabled the
     * navigation waits the full 3000 ms.
     */
    public final void prepareStorage() {
        long startTime = System.currentTimeMillis();
        long elapsed;

        try {
            // An unset or empty themeDir defaults to the app's files directory plus "/theme".
            if (MyApp.themeDir == null || MyApp.themeDir.isEmpty()) {
                MyApp.themeDir = getFilesDir() + "/theme";
            }

            // 确保基础的内置资源同步
            ThemeAssetCopier.copyThemeAssets(this);

            // 确保占位文件
            File nomediaFile = new File(MyApp.themeDir, ".nomedia");
            if (!nomediaFile.exists()) {
                nomediaFile.createNewFile();
            }
            elapsed = System.currentTimeMillis() - startTime;
        } catch (Exception e) {
            e.printStackTrace();
            elapsed = 0L;
        }

        long prepareTime = elapsed;
        // Posting to the main handler makes onPrepareDone, and the fields it writes, run on the UI
        // thread.
        MyApp.mainHandler.post(() -> onPrepareDone(prepareTime));
    }

    public final void tryNavigate() {
        synchronized (lock) {
            // getAndSet returns the old value, so only the caller that sees false goes on, even
            // when the timer and the callback race.
            if (!launched.getAndSet(true)) {
                OpenAdHelper.showAndContinue(this, this::openPrivacyPolicy);
            }
        }
    }


    /**
     * Called through onAdsReady. It turns on the timed navigation and schedules an update check.
     * If that check finishes before preparation is done, onFinished skips navigation and the timed
     * post from onPrepareDone navigates later.
     */
    public final void initAds() {
        delayEnabled = true;

        AdManager.getInstance().schedule(new TimedTask() {
            @Override
            public void run() {
                UpdateManager.getInstance().check(SplashActivity.this, new ConfigListener() {
                    @Override
                    public void onFinished(boolean shown) {
                        if (readyToNavigate) tryNavigate();
                    }

                });
            }
        });
    }

    @Override
    public void onAdsReady() {
        initAds();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Dimensions are adapted again whenever window focus changes, not only in initData.
        DimenUtils.adapt(this);
    }
}

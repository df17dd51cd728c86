/*
 * Sets up the process at startup. onCreate stores the instance in a static field, then runs the ad
 * and stats initializers and AppPrefs on the calling thread. It hands analytics setup and the rest
 * of library setup to ThreadUtils.execute. initLibraries counts cold launches, opens the theme
 * database, gives HttpManager an OkHttpClient from createHttpClient, caps concurrent downloads,
 * and fills the static directory paths and the service URL. Those statics stay null until that
 * background task has run.
 */
package com.calvofen.call.screen.color.phone.themes;

import android.content.Context;
import android.os.Handler;

import app.common.AssetDecoder;
import app.common.PreferenceUtils;
import app.theme.helper.AppPrefs;
import app.theme.helper.ThemeDbManager;
import app.theme.helper.ThreadUtils;

import analytics.Analytics;

import https.SslUtils;

import logging.HttpLoggingInterceptor;

import core.AdsInitializer;
import core.StatsInitializer;

import download.DownloadManager;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

import app.lifecycle2.BaseApplication;

import http.HttpManager;

public class MyApp extends BaseApplication {
    public static MyApp app;

    /**
     * Process-wide state held in statics; it starts from these values in each new process and this
     * class never resets it.
     */
    public static boolean retriesStopped = false;
    public static boolean enterAdShown = false;
    public static boolean detailAdShown = false;
    public static int coldLaunchCount = 0;
    public static long lastInterstitialTime = 0;
    public static long lastRewardTime = 0;

    public static String themeServiceUrl;
    public static String diyCopyDir;
    public static String themeDir;
    public static String tempDir;
    public static Handler mainHandler = new Handler();

    public static boolean firstDetailLaunch = true;
    public static boolean checkMainPending = true;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the initializers below run, so getContext is non-null for any code they
        // call.
        app = this;

        AdsInitializer.init(this);
        StatsInitializer.init(this);

        AppPrefs.setApplication(this);
        // Analytics setup runs on a ThreadUtils worker, so onCreate can return before it
        // completes.
        ThreadUtils.execute(this::initAnalytics);

        scheduleInit();
    }

    /**
     * 获取全局Application实例
     */
    public static Context getContext() {
        return app;
    }

    public final void scheduleInit() {
        ThreadUtils.execute(this::initLibraries);
    }

    public final void initLibraries() {
        // 记录启动次数
        coldLaunchCount = PreferenceUtils.getIntPref(this, "cold_launcher", 0);
        PreferenceUtils.putIntPref(this, "cold_launcher", ++coldLaunchCount);

        // 初始化数据库管理器
        ThemeDbManager.initDatabase(this);

        // 初始化HTTP管理器
        HttpManager.getInstance()
                .init(this)
                .setClient(createHttpClient());

        // 初始化下载管理器
        DownloadManager.getInstance()
                .getConfig()
                .setMaxRunning(10);

        // 初始化路径
        diyCopyDir = getFilesDir() + "/diy_copy";
        // The paths are plain strings built from getFilesDir, the app's private internal storage;
        // this method does not create the directories.
        tempDir = getFilesDir() + "/temp";
        themeDir = getFilesDir() + "/theme";

        // The service URL comes from the bundled asset theme/service_url through AssetDecoder and
        // stays null until this line runs.
        themeServiceUrl = AssetDecoder.readDecodedAsset(this, "theme/service_url");
    }

    public final void initAnalytics() {
        Analytics.setDebugMode(false);
        Analytics.init(this, "YOUR_APP_KEY", "GooglePlay", 1, "");
    }

    public final OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // 日志拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        // BODY level logs full request and response bodies through the interceptor tagged OkGo, at
        // java.util.logging level INFO.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.LogLevel.BODY);
        loggingInterceptor.setLoggerLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);

        // 超时设置
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        // All three timeouts are 60000 ms, that is 60 seconds each for read, write and connect.
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);

        // SSL配置
        X509TrustManager trustManager = getDefaultTrustManager();
        // The socket factory is built around the platform default trust manager, and the same
        // manager is passed to OkHttp, which uses it for certificate chain checks.
        SslUtils.SslConfig sslConfig = SslUtils.createSslConfig(trustManager);
        builder.sslSocketFactory(sslConfig.sslSocketFactory, sslConfig.trustManager);
        builder.hostnameVerifier(OkHostnameVerifier.INSTANCE);

        return builder.build();
    }

    /**
     * Returns the system default X509TrustManager; initialising the factory with a null KeyStore
     * loads the platform's installed CA certificates. Anything other than exactly one
     * X509TrustManager raises IllegalStateException, and a GeneralSecurityException from the
     * factory becomes an AssertionError, so building the HTTP client fails with an exception in
     * either case.
     */
    public final X509TrustManager getDefaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" 
                        + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }
}

/*
 * Home screen that holds a theme page and a settings page in a NoScrollViewPager, with a
 * SmartTabLayout of icon tabs. On creation it requests the enter interstitial, binds
 * PhoneStateService only when three checks allow it, records the home entry, and builds the pager
 * before attaching the tabs. Selecting the settings page requests the settings ad each time. Back
 * goes through a 3-second toast throttle, and when its callback reports true the launcher is
 * opened instead of the activity finishing.
 */
package com.calvofen.call.screen.color.phone.themes.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import ads.core.AdEventDispatcher;
import adcore.AdLoadError;
import ads.core.AdInstance;

import ads.AdsInitializer;

import com.calvofen.call.screen.color.phone.themes.MyApp;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.adapter.PagerAdapter;
import com.calvofen.call.screen.color.phone.themes.service.PhoneStateService;
import com.calvofen.call.screen.color.phone.themes.ui.fragment.MainSettingFragment;
import com.calvofen.call.screen.color.phone.themes.ui.fragment.MainTabFragment;
import com.calvofen.call.screen.color.phone.themes.ui.view.NoScrollViewPager;
import com.calvofen.call.screen.color.phone.themes.ui.view.PermissionView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import interstitial.InterstitialCallback;

import app.theme.helper.AppPrefs;
import app.theme.helper.ThreadUtils;

import app.ads2.EventTracker;
import app.ads2.AdLauncher;

import pager.FragmentPagerItems;

import app.util2.ToastThrottle;

public class MainActivity extends BaseActivity {

    @BindView(R.id.vp_main)
    NoScrollViewPager mVpMain;

    @BindView(R.id.smart_tab)
    SmartTabLayout mTabLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The callback stores the show result in MyApp.enterAdShown and forwards ad events to
        // AdEventDispatcher.
        AdLauncher.showEnterAd(this, new InterstitialCallbackAdapter());

        // All three conditions must hold; a first open with every permission granted still skips
        // binding.
        if (PermissionView.isAllPermissionsGranted(this)
                && AppPrefs.isCallerThemeEnabled(this)
                && !AppPrefs.isFirstTimeOpen(this)) {
            PhoneStateService.getInstance().bindToService();
        }

        EventTracker.trackEnterHome();

        // The pager needs its adapter before setupTabs, because setViewPager builds one tab per
        // page of that adapter.
        setupViewPager();
        setupTabs();
    }

    @Override
    public void onBackPressed() {
        // 3000L is the throttle window in milliseconds. onResult alone decides whether the
        // launcher is opened.
        ToastThrottle.showThrottled(this, getString(R.string.click_again_and_exit), 3000L, new ToastThrottle.ThrottleCallback() {
            @Override
            public void onResult(boolean shown) {
                if (shown) {
                    launchHomeIntent();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with bindToService in initData.
        PhoneStateService.getInstance().unbindFromService();
    }

    @Override
    public void onResume() {
        super.onResume();

        // delay 200mil to reset
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdsInitializer.adShowing = false;
            }
        }, 200L);
    }

    private void setupViewPager() {
        // Both titles are empty because the tabs show only icons from createTabView.
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("", MainTabFragment.class)
                .add("", MainSettingFragment.class)
                .create());
        mVpMain.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments alive while switching.
        mVpMain.setOffscreenPageLimit(2);
        mVpMain.setCurrentItem(0);
        mVpMain.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 1 is the settings page; the ad request passes no callback.
                if (position == 1) {
                    AdLauncher.showSettingsAd(MainActivity.this, null);
                }
            }
        });
    }

    public final void setupTabs() {
        mTabLayout.setCustomTabView((container, position, pagerAdapter) -> createTabView(container, position, pagerAdapter));
        mTabLayout.setViewPager(mVpMain);
    }

    public final View createTabView(ViewGroup container, int position, androidx.viewpager.widget.PagerAdapter pagerAdapter) {
        // attachToRoot is false because SmartTabLayout adds the returned view to its tab strip
        // itself.
        ImageView iv = (ImageView) getLayoutInflater().inflate(R.layout.layout_custom_tab, container, false);
        switch (position) {
            case 0:
                iv.setImageResource(R.drawable.toggle_tab_theme);
                return iv;
            case 1:
                iv.setImageResource(R.drawable.toggle_tab_setting);
                return iv;
            // Positions past 1 get the inflated view with no image set.
            default:
                return iv;
        }
    }

    public final void launchHomeIntent() {
        // ACTION_MAIN with CATEGORY_HOME opens the launcher, so the task moves to the background
        // while MainActivity stays in it.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }

    /**
     * Listener for the enter interstitial. Each ad event is forwarded to AdEventDispatcher with
     * this object as source.
     */
    private class InterstitialCallbackAdapter implements InterstitialCallback {
        @Override
        public void onShowResult(boolean shown) {
            // Records whether the enter interstitial showed in a static flag on MyApp.
            MyApp.enterAdShown = shown;
        }

        @Override
        public void onAdLoaded(@NonNull AdInstance ad) {
            AdEventDispatcher.notifyAdLoaded(this, ad);
        }

        @Override
        public void onAdFailed(@NonNull AdLoadError error) {
            AdEventDispatcher.notifyAdFailed(this, error);
        }

        @Override
        public void onAdClicked() {
            AdEventDispatcher.notifyAdClicked(this);
        }

        @Override
        public void onAdShowed() {
            AdEventDispatcher.notifyAdShowed(this);
        }

        @Override
        public void onAdClosed() {
            AdEventDispatcher.notifyAdClosed(this);
        }

        @Override
        public void onAdImpression() {
            AdEventDispatcher.notifyAdImpression(this);
        }
    }
}

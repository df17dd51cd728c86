/*
 * Main screen with three theme tabs, each page a MainThemeFragment with its own arguments, shown
 * in a ViewPager under a SmartTabLayout strip, plus an adaptive ad at the bottom. loadData builds
 * the pager, then the tab strip, then loads the ad. Selecting a page enlarges its tab label,
 * shrinks the previous one, records the choice with EventTracker and SharedCounter and asks
 * AdLauncher to show a theme tab ad.
 */
package com.calvofen.call.screen.color.phone.themes.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ads.manager.AdListener;
import ads.manager.AdManager;
import ads.manager.AdResult;

import butterknife.BindView;

import ads.core.AdEventNotifier;
import ads.core.AdErrorInfo;

import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.bean.MsgBean;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import app.nativead.NativeAdInstance;
import app.nativead.NativeAdBuilder;

import ads.config.AdPlacement;

import java.util.List;

import app.ads2.AdLauncher;
import app.ads2.EventTracker;
import app.ads2.SharedCounter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTabFragment extends BaseFragment {

    @BindView(R.id.smart_tab)
    SmartTabLayout mSmartTab;
    @BindView(R.id.vp_main)
    ViewPager mVpMain;

    @BindView(R.id.adview)
    ViewGroup mAdView;

    /**
     * Label of the selected tab, first set by createTabView for position 0 and then replaced in
     * onPageSelected; it must be non-null before any page change.
     */
    public TextView selectedTabName;

    /**
     * The custom tab view provider has to be set before setViewPager, which builds one tab per
     * page of the pager's adapter.
     */
    private void setupTabs() {
        mSmartTab.setCustomTabView((parent, position, adapter) -> {
            return createTabView(parent, position, adapter);
        });
        mSmartTab.setViewPager(mVpMain);
    }

    private void setupViewPager() {
        // Page arguments: position 0 also gets mHasDiy true and position 2 gets hasTop true; each
        // Bundle becomes the arguments of its MainThemeFragment.
        Bundle newThemes = new Bundle();
        newThemes.putBoolean("mHasDiy", true);
        newThemes.putInt("position", 0);

        Bundle hotThemes = new Bundle();
        hotThemes.putInt("position", 1);

        Bundle top = new Bundle();
        top.putBoolean("hasTop",true);
        top.putInt("position",2);

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(),
                FragmentPagerItems.with(getContext())
                        .add(R.string.tab_new, MainThemeFragment.class, newThemes)
                        .add(R.string.tab_hot, MainThemeFragment.class, hotThemes)
                        .add(R.string.tab_top, MainThemeFragment.class, top)
                        .create());
        mVpMain.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every page's fragment alive while switching tabs.
        mVpMain.setOffscreenPageLimit(3);
        mVpMain.setCurrentItem(0);
        mVpMain.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // Example: moving from page 0 to page 2 sets the first tab's label back to 14sp
                // and the third tab's label to 19sp, and the third label becomes selectedTabName.
                selectedTabName.setTextSize(14f);
                TextView label = mSmartTab.getTabAt(position).findViewById(R.id.tab_name);
                label.setTextSize(19f);
                selectedTabName = label;
                if (position == 0) {
                    EventTracker.trackCategoryNewEnter();
                } else if(position == 1) {
                    EventTracker.trackCategoryHotEnter();
                } else if(position == 2) {
                    EventTracker.trackCategoryTopEnter();
                }
                // The page index is stored before the activity check, so it is recorded even when
                // the fragment has no activity and the method returns early.
                SharedCounter.setCount(position);
                if (getActivity() == null) {
                    return;
                }
                AdLauncher.showThemeTabAd(requireActivity(), null);
            }
        });
    }

    /**
     * Inflates one tab view per position. Position 0, and through default any position outside 0
     * to 2, starts selected at 19sp with its hint image hidden; positions 1 and 2 keep the
     * layout's size and show an image.
     */
    private View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        View view = getLayoutInflater().inflate(R.layout.layout_custom_main_tab, container, false);
        TextView tabName = view.findViewById(R.id.tab_name);
        ImageView hint = view.findViewById(R.id.iv_bg);
        switch (position) {
            case 0:
            default:
                tabName.setText(R.string.tab_new);
                tabName.setTextSize(19f);
                selectedTabName = tabName;
                hint.setVisibility(View.GONE);
                break;
            case 1:
                tabName.setText(R.string.tab_hot);
                hint.setImageResource(R.drawable.ic_hot);
                break;
            case 2:
                tabName.setText(R.string.tab_top);
                hint.setImageResource(R.drawable.ic_top);
                break;
        }
        return view;
    }

    private void loadBottomAd() {
        AdManager.getInstance().loadAd(getActivity(), mAdView, AdPlacement.ADAPTIVE, "Adaptive_MainBottom", new AdListener() {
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
        // The adapter is set in setupViewPager before setupTabs hands the pager to the tab strip.
        setupViewPager();
        setupTabs();
        loadBottomAd();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_tab;
    }

    @Override
    public void onDestroyView() {
        // Destroyed before super.onDestroyView, since BaseFragment unbinds there and sets mAdView
        // to null.
        AdManager.getInstance().destroyAd(mAdView);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        AdManager.getInstance().pauseAd(mAdView);
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.getInstance().resumeAd(mAdView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(MsgBean event) {

    }
}

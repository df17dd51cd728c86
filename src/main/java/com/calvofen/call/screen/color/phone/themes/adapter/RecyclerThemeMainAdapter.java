/*
 * Backs the main theme grid, built from a DataBean list, with an optional "add" header item first.
 * The header previews either the currently chosen DIY theme or the most recent DIY theme. It loads
 * that theme from ThemeDbManager on a background thread, then binds the ThemeView on the UI
 * thread. Tapping the header counts DIY themes the same way, then opens either the DIY list or the
 * editor with a new theme. Theme items get a title, a lock indicator, an optional top-3 rank badge
 * and extra bottom margin on the last row, and a click opens the theme through AdLauncher.
 */
package com.calvofen.call.screen.color.phone.themes.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.bean.DataBean;
import com.calvofen.call.screen.color.phone.themes.bean.ThemeBean;
import com.calvofen.call.screen.color.phone.themes.ui.activity.DiyActivity;
import com.calvofen.call.screen.color.phone.themes.ui.activity.ThemeActivity;
import com.calvofen.call.screen.color.phone.themes.ui.view.AutoFitLayout;
import com.calvofen.call.screen.color.phone.themes.ui.view.theme.ThemeView;

import app.theme.helper.ThemeDbManager;
import app.theme.helper.AppPrefs;
import app.theme.helper.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import app.ads2.AdLauncher;
import app.ads2.EventTracker;
import app.ads2.SharedCounter;

import analytics.Analytics;

import app.common.DimenUtils;
import app.common.PreferenceUtils;

import app.lifecycle2.BaseApplication;

public class RecyclerThemeMainAdapter extends RecyclerBaseThemeAdapter {

    public Activity activity;
    public boolean showTopRank;

    public RecyclerThemeMainAdapter(Activity act, @NonNull DataBean dataBean, boolean hasAddItem, boolean showTopRank) {
        // mData is assigned directly below. buildThemeList reads hasAddItem, so that flag
        // must be set first.
        super(null);
        addItemType(0, R.layout.recycler_item_add_main);
        addItemType(1, R.layout.recycler_item_theme_main);
        this.hasAddItem = hasAddItem;
        this.showTopRank = showTopRank;
        this.activity = act;
        mData = buildThemeList(dataBean);
    }

    /**
     * Runs on a background thread (see onAddClick) because it queries the theme database, then
     * moves to the UI thread to start the activity.
     */
    public final void loadDiyCount() {
        final int diyCount = ThemeDbManager.getDiyThemes().size();
        ThreadUtils.runOnUiThread(() -> openDiyEntry(diyCount));
    }

    public final void onAddClick(View view) {
        ThreadUtils.runInBackground(this::loadDiyCount);
    }

    public final void onThemeItemClick(BaseViewHolder holder, ThemeBean themeBean, View v) {
        Intent intent = new Intent(activity, ThemeActivity.class);
        // The position skips the header only when one exists, so ThemeActivity gets an index into
        // the themes alone.
        intent.putExtra("CURRENT_ITEM_POS", hasAddItem ? getDataPosition(holder)-1 : getDataPosition(holder));
        AdLauncher.launchThemeDetail(activity, intent);
        // SharedCounter's value picks the tracking category: 0 new, 1 hot, 2 top. Any other value
        // logs no category event.
        if(SharedCounter.getCount() == 0){
            EventTracker.trackCategoryNewClick();
        } else if (SharedCounter.getCount() == 1){
            EventTracker.trackCategoryHotClick();
        } else if (SharedCounter.getCount() == 2){
            EventTracker.trackCategoryTopClick();
        }

        EventTracker.trackMainClick(themeBean.id);
        Analytics.logEventWithValue(activity, "click_open_theme", themeBean.id);
    }

    public void setData(DataBean data) {
        setNewData(buildThemeList(data));
    }

    @Override
    public void bindHeader(BaseViewHolder holder) {
        final String chosenThemeName = AppPrefs.getChosenThemeName(activity);
        // A chosen theme whose name starts with "diy_" is previewed with media playing. Otherwise
        // the header shows the latest DIY theme, static, or none if the lookup finds nothing.
        if (TextUtils.isEmpty(chosenThemeName) || !chosenThemeName.startsWith("diy_")) {
            ThreadUtils.runInBackground(() -> bindLatestDiyTheme(holder));
        } else {
            ThreadUtils.runInBackground(() -> bindChosenTheme(chosenThemeName, holder));
        }
        holder.itemView.setOnClickListener(this::onAddClick);
    }

    @Override
    public void bindThemeItem(BaseViewHolder holder, ThemeBean themeBean) {
        holder.setText(R.id.tv_title, themeBean.getThemeName(activity));
        int bottomMarginDp = 0;
        // Adds 20dp below the last row of the two-column grid. With 6 items, positions 4 and 5
        // match (4 + 2 == 6, 5 + 1 == 6). With 5 items, only position 4 matches.
        if((mData.size() % 2 == 0 && getDataPosition(holder) + 2 == mData.size()) || mData.size() == getDataPosition(holder) + 1){
            bottomMarginDp = 20;
        }

        AutoFitLayout layout = holder.getView(R.id.af_root);
        if(layout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
            ((ViewGroup.MarginLayoutParams)layout.getLayoutParams()).bottomMargin =  DimenUtils.dp2px(activity, bottomMarginDp);
            layout.requestLayout();
        }

        // The lock indicator depends on whether the id appears in this comma-joined string and on
        // the per-theme "unlock_" preference.
        if("love,pink_heart,coffee,emitting,blue_sky,big_ben,cat,night,bloom".contains(themeBean.id) && !PreferenceUtils.getBooleanPref(BaseApplication.getAppContext(), "unlock_" + themeBean.id, false)){
            holder.setGone(R.id.iv_lock, true);
        }
        else{
            holder.setGone(R.id.iv_lock, false);
        }

        // Positions 0, 1 and 2 get the first, second and third badge. Every other item has its
        // image cleared with resource 0, so a reused view does not keep a badge.
        if (showTopRank && getDataPosition(holder) < 3) {
            holder.setGone(R.id.iv_top, showTopRank);
            switch (getDataPosition(holder)) {
                case 0:
                    holder.setImageResource(R.id.iv_top, R.drawable.ic_top_one);
                    break;
                case 1:
                    holder.setImageResource(R.id.iv_top, R.drawable.ic_top_two);
                    break;
                case 2:
                    holder.setImageResource(R.id.iv_top, R.drawable.ic_top_three);
                    break;
            }
        } else {
            holder.setImageResource(R.id.iv_top, 0);
        }
        holder.itemView.setOnClickListener(v -> onThemeItemClick(holder, themeBean, v));
    }

    /**
     * Builds a fresh list: an optional header item with id ThemeBean.TAG and type 0, then the
     * DataBean's themes. Null data gives just the header, or an empty list.
     */
    public final List<ThemeBean> buildThemeList(DataBean data) {
        List<ThemeBean> themeBeanList = new ArrayList<>();
        if (hasAddItem) {
            ThemeBean addTheme = new ThemeBean();
            addTheme.id = ThemeBean.TAG;
            addTheme.itemType = 0;
            themeBeanList.add(addTheme);
        }
        if (data != null) {
            themeBeanList.addAll(data.themeList);
        }
        return themeBeanList;
    }

    /**
     * Binds with showScreen true, so the chosen theme's media and animations play in the header.
     */
    public final void bindChosenDiy(BaseViewHolder holder, ThemeBean diyTheme) {
        bindThemeView(holder, diyTheme, true);
        holder.setGone(R.id.iv_add, false);
        holder.setGone(R.id.iv_chosen, true);
        holder.setGone(R.id.iv_add_subscript, true);
        holder.setGone(R.id.layout_add_diy_theme, true);
    }


    /**
     * The visibility flags depend on whether a latest DIY theme was found. A null theme also hides
     * the ThemeView in bindThemeView.
     */
    public final void bindDefaultTheme(BaseViewHolder holder, ThemeBean themeBean) {
        bindThemeView(holder, themeBean, false);
        holder.setGone(R.id.iv_add, themeBean != null);
        holder.setGone(R.id.iv_chosen, false);
        holder.setGone(R.id.iv_add_subscript, false);
        holder.setGone(R.id.layout_add_diy_theme, themeBean == null);
    }


    public final void bindChosenTheme(String chosenThemeId, BaseViewHolder holder) {
        final ThemeBean themeBean = ThemeDbManager.getThemeById(chosenThemeId);
        ThreadUtils.runOnUiThread(() -> bindChosenDiy(holder, themeBean));
    }


    public final void bindLatestDiyTheme(BaseViewHolder holder) {
        ThemeBean defaultTheme = ThemeDbManager.getThemeById(AppPrefs.getLatestDiyThemeName(activity));
        ThreadUtils.runOnUiThread(() -> bindDefaultTheme(holder, defaultTheme));
    }

    /**
     * A count above zero opens the DIY list. Zero opens ThemeActivity directly with a newly
     * created DIY theme flagged as coming from DIY.
     */
    public final void openDiyEntry(int diyCount) { // open diy theme list or create theme page
        Intent intent;
        if (diyCount > 0) {
            intent = new Intent(activity, DiyActivity.class);
        } else {
            intent = new Intent(activity, ThemeActivity.class);
            intent.putExtra("IS_FROM_DIY", true);
            intent.putExtra(ThemeBean.TAG, ThemeBean.createDiyTheme());
        }
        AdLauncher.launchThemeDetail(activity, intent);
        EventTracker.trackCategoryDiyClick();
        Analytics.logEventWithValue(activity, "click_open_theme","enter_diy_page");
    }

    public final void bindThemeView(BaseViewHolder holder, ThemeBean themeBean, boolean showScreen) {
        ThemeView themeView = holder.getView(R.id.theme_view);
        if (themeBean == null) {
            themeView.setVisibility(View.GONE);
        } else {
            // Reloads the theme's data before handing it to the view, so the preview reflects
            // stored changes.
            themeBean.reloadData();
            themeView.setVisibility(View.VISIBLE);
            themeView.setThemeBean(themeBean);
            themeView.refreshMicroImages();
            // The header playing state follows showScreen: play media and start animations, or
            // reset both.
            if(showScreen){
                themeView.playMedia();
                themeView.startMicroAnimation();
            } else {
                themeView.resetMedia();
                themeView.stopMicroAnimation();
            }
        }
    }
}

/*
 * Backs the DIY theme grid, where index 0 of the data is the "add" entry (type 0) and the rest are
 * user themes (type 1). Tapping the add entry opens the theme editor with a new DIY theme, tapping
 * a theme opens it by position, and a long press starts a multi-select edit mode. Selection lives
 * in selectedThemes, and any change to it is reported through updateSelection to the optional
 * DiyStateListener. Entering or leaving edit mode rebinds every row, so the checkbox and cover
 * visibility follow the editMode flag.
 */
package com.calvofen.call.screen.color.phone.themes.adapter;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.bean.ThemeBean;
import com.calvofen.call.screen.color.phone.themes.ui.activity.ThemeActivity;
import com.calvofen.call.screen.color.phone.themes.ui.view.ToggleImageView;

import app.theme.helper.ThreadUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ads2.EventTracker;

import app.common.PreferenceUtils;

import app.lifecycle2.BaseApplication;

/**
 * Sets hasAddItem, so the parent treats the first item as the add-entry header.
 */
public class RecyclerThemeDiyAdapter extends RecyclerBaseThemeAdapter {

    public DiyStateListener listener;
    public boolean editMode;
    public List<ThemeBean> selectedThemes = new ArrayList<>();


    public RecyclerThemeDiyAdapter(@NonNull List<ThemeBean> data) {
        super(data);
        hasAddItem = true;
        addItemType(0, R.layout.recycler_item_add_diy_theme);
        addItemType(1, R.layout.recycler_item_theme_diy);
    }

    public final void launchActivity(Intent intent) {
        mContext.startActivity(intent);
    }

    public final void onDiyAddClick(View view) {
        EventTracker.trackMainClick("diy");
        // Leaving edit mode first drops any selection before the editor opens.
        exitEditMode();
        Intent intent = new Intent(mContext, ThemeActivity.class);
        intent.putExtra("IS_FROM_DIY", true);
        intent.putExtra(ThemeBean.TAG, ThemeBean.createDiyTheme());
        ThreadUtils.runOnUiThread(() -> RecyclerThemeDiyAdapter.this.launchActivity(intent));
    }

    public final void onToggleSelect(ToggleImageView toggleImageView, ThemeBean themeBean, View view) {
        if (toggleImageView.isChecked()) {
            selectTheme(themeBean);
        } else {
            removeTheme(themeBean);
        }
        updateSelection();
    }

    public final boolean onLongClickItem(ThemeBean themeBean, View view) {
        if (!isEditMode()) {
            selectTheme(themeBean);
            enterEditMode();
        }
        return true;
    }

    public final void onThemeClick(BaseViewHolder holder, View v) {
        Intent intent = new Intent(mContext, ThemeActivity.class);
        // Subtracts one for the add entry at index 0, so the first user theme is sent as position
        // 0.
        intent.putExtra("CURRENT_ITEM_POS", getDataPosition(holder)-1);
        intent.putExtra("IS_FROM_DIY", true);
        mContext.startActivity(intent);
    }

    public final void updateSelection() {
        if (listener != null) {
            // The "all" flag compares against the data size minus the add entry: with 5 items (1
            // add plus 4 themes) and 4 selected, 4 == 5 - 1 gives true.
            listener.onCountChanged(selectedThemes.size(), selectedThemes.size() == mData.size() - 1);
        }
    }


    public void selectTheme(ThemeBean themeBean) {
        // Only type-1 items can be selected, and a theme already in the list is not added again.
        if (themeBean.getItemType() == 1 && !selectedThemes.contains(themeBean)) {
            selectedThemes.add(themeBean);
            updateSelection();
        }
    }

    public void selectAll() {
        // Works only in edit mode, and treats index 0 of the data as the add entry to exclude.
        if (editMode) {
            selectedThemes.clear();
            selectedThemes.addAll(mData);
            selectedThemes.remove(0);
            // Rebinds every row so each checkbox reads the new selection.
            notifyDataSetChanged();
            updateSelection();
        }
    }

    /**
     * Pushes the current count to the new listener right away.
     */
    public void setListener(DiyStateListener listener) {
        this.listener = listener;
        updateSelection();
    }

    public void removeTheme(ThemeBean themeBean) {
        selectedThemes.remove(themeBean);
        updateSelection();
    }

    public void clearSelection() {
        if (editMode) {
            selectedThemes.clear();
            notifyDataSetChanged();
            updateSelection();
        }
    }

    public void enterEditMode() {
        if (!editMode) {
            editMode = true;
            // Rebinds all rows so bindThemeItem shows or hides each selection toggle and cover.
            notifyItemRangeChanged(0, getItemCount());
            updateSelection();
            if (listener != null) {
                listener.onEditModeEntered();
            }
        }
    }


    public void exitEditMode() {
        if (editMode) {
            editMode = false;
            // Leaving edit mode always discards the selection.
            selectedThemes.clear();
            notifyItemRangeChanged(0, getItemCount());
            updateSelection();
            if (listener != null) {
                listener.onEditModeExited();
            }
        }
    }

    public List<ThemeBean> getSelectedThemes() {
        return selectedThemes;
    }

    public boolean isEditMode() {
        return editMode;
    }


    @Override
    public void setNewData(@Nullable List<ThemeBean> data) {
        super.setNewData(data);
        // After new data arrives, drops any selected theme that is no longer in the list, so the
        // count and "all" flag reflect only themes that still exist.
        Iterator<ThemeBean> it = getSelectedThemes().iterator();
        while (it.hasNext()) {
            ThemeBean themeBean = it.next();
            if (!mData.contains(themeBean)) {
                it.remove();
            }
        }
        updateSelection();
    }

    @Override
    public void bindHeader(BaseViewHolder holder) {
        holder.itemView.setOnClickListener(this::onDiyAddClick);
    }

    @Override
    public void bindThemeItem(BaseViewHolder holder, ThemeBean themeBean) {
        // The lock indicator depends on the per-theme "unlock_" preference read from the
        // application context.
        if(!PreferenceUtils.getBooleanPref(BaseApplication.getAppContext(), "unlock_" + themeBean.id, false)){
            holder.setGone(R.id.iv_lock, true);
        } else {
            holder.setGone(R.id.iv_lock, false);
        }

        final ToggleImageView ivSelected = holder.getView(R.id.iv_selected);
        ivSelected.setVisibility(isEditMode() ? View.VISIBLE : View.GONE);
        // The checkbox state is rebuilt from selectedThemes on every bind, because views are
        // reused across rows.
        ivSelected.setChecked(selectedThemes.contains(themeBean));
        ivSelected.setOnClickListener(v -> onToggleSelect(ivSelected, themeBean, v));
        holder.setGone(R.id.view_cover, isEditMode());
        holder.itemView.setOnClickListener(v -> onThemeClick(holder, v));
        // Returning true from onLongClickItem consumes the long press, so no plain click follows
        // it.
        holder.itemView.setOnLongClickListener(v -> onLongClickItem(themeBean, v));
    }


    public interface DiyStateListener {
        void onEditModeEntered();

        void onEditModeExited();

        void onCountChanged(int count, boolean all);
    }
}

/*
 * Binds a list of themes in which view type 0 is a header row and view type 1 is a theme preview;
 * subclasses fill in the header and the extra theme fields through bindHeader and bindThemeItem. A
 * full bind sets up the ThemeView, marks the chosen theme and resets media. Partial updates use
 * integer payloads that the notify helpers send and onBindViewHolder dispatches. Indexes into
 * mData are shifted by getHeaderLayoutCount to get adapter positions, and getDataPosition reverses
 * that shift.
 */
package com.calvofen.call.screen.color.phone.themes.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.bean.ThemeBean;
import com.calvofen.call.screen.color.phone.themes.ui.view.theme.ThemeView;

import app.theme.helper.AppPrefs;

import java.util.List;

public abstract class RecyclerBaseThemeAdapter extends BaseMultiItemQuickAdapter<ThemeBean, BaseViewHolder> {
    public boolean hasAddItem;

    public RecyclerBaseThemeAdapter(List<ThemeBean> data) {
        super(data);
    }

    @Override
    public void convert(BaseViewHolder helper, ThemeBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                bindHeader(helper);
                break;
            case 1:
                ThemeView themeView = helper.getView(R.id.theme_view);
                if (hasAddItem) {
                    // When hasAddItem is set the index shifts down by one, so data position
                    // 3 gives index 2.
                    themeView.setSimulateIndex(getDataPosition(helper) - 1);
                } else {
                    themeView.setSimulateIndex(getDataPosition(helper));
                }
                themeView.setThemeBean(item);
                themeView.loadRandomPerson();
                themeView.resetMedia();

                // The chosen mark is shown only for the theme whose id equals the stored chosen
                // theme name; a full bind always resets media, so the chosen theme starts playing
                // only on a payload 3 or 4 update.
                helper.setGone(R.id.iv_chosen, item.id.equals(AppPrefs.getChosenThemeName(mContext)));

                bindThemeItem(helper, item);
                break;
            default:
                break;
        }
    }

    public int getDataPosition(@NonNull BaseViewHolder holder) {
        // Layout position minus the header rows; a header row gives a negative value, for example
        // layout position 0 with one header gives -1.
        return holder.getLayoutPosition() - getHeaderLayoutCount();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder helper, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(helper, position);
        } else {
            int dataPosition = getDataPosition(helper);
            // A negative data position belongs to a header row, which has no entry in mData.
            if (dataPosition < 0) return;

            ThemeBean themeBean;
            ThemeView themeView;
            boolean chosen;
            switch (helper.getItemViewType()) {
                case 0:
                    onBindViewHolder(helper, position);
                    break;
                case 1:
                    // The bean is read from mData at the current position rather than taken from
                    // the bound item, so a bean swapped in by updateTheme or replaceTheme is used.
                    themeBean = mData.get(dataPosition);
                    themeView = helper.getView(R.id.theme_view);
                    chosen = TextUtils.equals(themeBean.id, AppPrefs.getChosenThemeName(mContext));
                    for (Object flag : payloads) {
                        // Payload 1 comes from replaceTheme and payload 2 from updateTheme; both
                        // rebind the bean and reload the random person. Payload 3 comes from
                        // refreshAllChosen: it updates the chosen mark and then falls through into
                        // 4. Payload 4 comes from refreshAllPlaying: it plays media for the chosen
                        // theme and resets it for all others. Payload 5 comes from refreshTheme
                        // and hides the lock icon.
                        switch ((int) flag) {
                            case 1:
                                themeView.setThemeBean(themeBean);
                                themeView.loadRandomPerson();
                                break;
                            case 2:
                                themeView.setThemeBean(themeBean);
                                themeView.loadRandomPerson();
                                break;
                            case 3:
                                helper.setGone(R.id.iv_chosen, chosen);
                            case 4:
                                if (chosen) {
                                    themeView.playMedia();
                                } else {
                                    themeView.resetMedia();
                                }
                                break;
                            case 5:
                                helper.setGone(R.id.iv_lock, false);
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void refreshAllPlaying() {
        // Covers every position; header rows return early because their data position is negative.
        notifyItemRangeChanged(0, getItemCount(), 4);
    }

    public void refreshAllChosen() {
        notifyItemRangeChanged(0, getItemCount(), 3);
    }

    public void updateTheme(ThemeBean bean) {
        // Finds the first bean with the same id, stores the new bean there, reloads it and
        // notifies with payload 2; with one header, a match at index 3 notifies position 4. If no
        // bean matches, the list is left unchanged.
        int index = -1;
        for (ThemeBean item : mData) {
            if (item.id.equals(bean.id)) {
                index = mData.indexOf(item);
                break;
            }
        }
        if (index != -1) {
            mData.set(index, bean);
            mData.get(index).reloadData();
            notifyItemChanged(index + getHeaderLayoutCount(), 2);
        }
    }

    public void refreshTheme(ThemeBean bean) {
        // Matches with indexOf, so it relies on ThemeBean equality, whereas updateTheme and
        // replaceTheme match on id.
        int index = mData.indexOf(bean);
        if (index != -1) {
            mData.get(index).reloadData();
            notifyItemChanged(index + getHeaderLayoutCount(), 5);
        }
    }

    public boolean replaceTheme(ThemeBean bean) {
        // Uses the same id lookup as updateTheme but does not call reloadData; returns false when
        // no bean has that id.
        int index = -1;
        for (ThemeBean item : mData) {
            if (item.id.equals(bean.id)) {
                index = mData.indexOf(item);
                break;
            }
        }
        if (index != -1) {
            mData.set(index, bean);
            notifyItemChanged(index + getHeaderLayoutCount(), 1);
            return true;
        } else return false;
    }

    public abstract void bindHeader(BaseViewHolder helper);

    public abstract void bindThemeItem(BaseViewHolder helper, ThemeBean item);
}

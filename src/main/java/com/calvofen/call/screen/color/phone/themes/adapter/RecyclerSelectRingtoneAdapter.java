/*
 * Lists ringtone choices and checks the one row given by selectedPosition, which the caller passes
 * in and later changes through setSelectedPosition.
 */
package com.calvofen.call.screen.color.phone.themes.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.bean.RingtoneBean;

import java.util.List;

public class RecyclerSelectRingtoneAdapter extends BaseMultiItemQuickAdapter<RingtoneBean, BaseViewHolder> {
    public int selectedPosition = -1;

    public RecyclerSelectRingtoneAdapter(@NonNull List<RingtoneBean> data, int selected) {
        super(data);
        addItemType(0, R.layout.recycler_item_select_ringtone_none);
        // Types 0 and 1 share the none layout, and type 2 uses the custom layout.
        addItemType(1, R.layout.recycler_item_select_ringtone_none);
        addItemType(2, R.layout.recycler_item_select_ringtone_custom);
        selectedPosition = selected;
    }

    @Override
    public void convert(BaseViewHolder helper, RingtoneBean item) {
        helper.setText(R.id.tv_name, item.getRingtoneName(mContext));
        // A row is checked when its layout position equals selectedPosition, so -1 leaves every
        // row unchecked.
        helper.setChecked(R.id.iv_selected, helper.getLayoutPosition() == selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every row without a payload, which updates all names and checks.
        notifyItemRangeChanged(0, getItemCount());
    }
}

/*
 * Offers the micro types that DataBean parses from local JSON at construction, showing each type's
 * drawable and a mark on the row at selectedPosition. A change of selection sends payload 1 to
 * every row. onBindViewHolder handles that payload by updating only the mark, so the images are
 * not reloaded.
 */
package com.calvofen.call.screen.color.phone.themes.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.bean.DataBean;
import com.calvofen.call.screen.color.phone.themes.bean.MicroBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class RecyclerSelectMicroTypeAdapter extends BaseQuickAdapter<MicroBean, BaseViewHolder> {

    /**
     * -1 means nothing is selected; getSelectedType then returns null because getItem yields null
     * for an out-of-range position.
     */
    public int selectedPosition = -1;

    public RecyclerSelectMicroTypeAdapter() {
        super(R.layout.recycler_item_select_micro_type, DataBean.parseFromLocalJson().microList);
    }

    @Override
    public void convert(BaseViewHolder helper, MicroBean item) {
        Glide.with(mContext)
                .load(item.getDrawableResId(mContext))
                .into((ImageView) helper.getView(R.id.iv_micro));

        helper.setGone(R.id.iv_selected, helper.getLayoutPosition() == selectedPosition);
    }

    public String getSelectedType() {
        MicroBean item = getItem(selectedPosition);
        return item == null ? null : item.type;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder helper, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(helper, position);
        } else for (Object flag : payloads) {
            if ((int) flag == 1) {
                helper.setGone(R.id.iv_selected, helper.getLayoutPosition() == selectedPosition);
            }
        }
    }

    public void selectByType(String type) {
        // Selects the first bean whose type equals the argument; if none matches, the previous
        // selection stays.
        for (MicroBean bean : mData) {
            if (TextUtils.equals(bean.type, type)) {
                setSelectedPosition(mData.indexOf(bean));
                break;
            }
        }
    }

    public void setSelectedPosition(int index) {
        selectedPosition = index;
        // Every row gets payload 1, so both the previously selected row and the new one refresh
        // their mark.
        notifyItemRangeChanged(0, getItemCount(), 1);
    }
}

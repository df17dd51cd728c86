/*
 * Lists media folders with a thumbnail, a name and a selected mark, tracking one selection by
 * position in selectedIndex.
 */
package com.calvofen.call.screen.color.phone.themes.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.bean.FolderBean;
import com.calvofen.call.screen.color.phone.themes.bean.MediaBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class RecyclerChangeAlbumAdapter extends BaseQuickAdapter<FolderBean, BaseViewHolder> {
    /**
     * Compared with each row's layout position; as an int field it starts at 0, so the first row
     * is marked selected until setSelectedIndex is called.
     */
    public int selectedIndex;

    public RecyclerChangeAlbumAdapter(@Nullable List<FolderBean> data) {
        super(R.layout.recycler_item_change_album, data);
    }

    @Override
    public void convert(BaseViewHolder helper, FolderBean item) {
        List<MediaBean> mediaList = item.mediaList;
        // An empty folder loads the transparent color resource instead of a file path, so its
        // thumbnail shows nothing.
        Object thumbModel = mediaList.isEmpty() ? android.R.color.transparent : mediaList.get(0).path;

        Glide.with(mContext)
                .load(thumbModel)
                .into((ImageView) helper.getView(R.id.iv_thumb));
        helper.setText(R.id.tv_name, item.name);

        helper.setGone(R.id.iv_selected, selectedIndex == helper.getLayoutPosition());
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Rebinds every row without a payload so that both the old and the new selected marks
        // update; this also reloads every thumbnail.
        notifyItemRangeChanged(0, getItemCount());
    }
}

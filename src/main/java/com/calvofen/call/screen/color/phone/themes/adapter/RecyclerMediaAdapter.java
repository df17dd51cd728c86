/*
 * Shows local media as still images, with one badge for videos and another for GIFs, and attaches
 * a PreviewTouchListener to each row.
 */
package com.calvofen.call.screen.color.phone.themes.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.bean.MediaBean;

import com.bumptech.glide.Glide;

import java.util.List;

import app.listener.PreviewTouchListener;

public class RecyclerMediaAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> {
    public RecyclerMediaAdapter(@Nullable List<MediaBean> data) {
        super(R.layout.recycler_item_media, data);
    }

    @Override
    public void convert(BaseViewHolder helper, MediaBean item) {
        ImageView iv = helper.getView(R.id.iv_media);
        // asBitmap decodes a single frame, so GIFs and videos appear as still thumbnails and only
        // the badges mark their type.
        Glide.with(mContext)
                .asBitmap()
                .load(item.path)
                .into(iv);

        helper.setGone(R.id.iv_mime_video, item.isVideo());
        helper.setGone(R.id.iv_mime_gif, item.isGif());

        // A new listener is created on every bind and replaces the one set at this view's previous
        // bind.
        helper.itemView.setOnTouchListener(new PreviewTouchListener());
    }
}

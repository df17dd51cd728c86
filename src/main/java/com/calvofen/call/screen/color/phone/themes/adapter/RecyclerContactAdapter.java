/*
 * Shows contacts either grouped under expandable headers (type 0 rows) or as a flat search result
 * made of contact rows (type 1). The constructor keeps the grouped list in allItems and the flat
 * contact list in contacts, while the adapter itself works on a copy of the grouped list. filter
 * switches mData between the grouped view and the contacts whose names match the input. A click on
 * a row either opens or closes a header, or flips that contact's isSelected flag in place.
 */
package com.calvofen.call.screen.color.phone.themes.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.bean.ContactBean;
import com.calvofen.call.screen.color.phone.themes.bean.ContactHeadEntity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import pinyin.StringUtils;

public class RecyclerContactAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public List<ContactBean> contacts;
    public List<MultiItemEntity> allItems;

    public RecyclerContactAdapter(@NonNull List<MultiItemEntity> data, @NonNull List<ContactBean> allData) {
        // The adapter gets a copy, so collapse, expand and filter can change mData while allItems
        // keeps the full grouped list.
        super(new ArrayList<>(data));
        addItemType(0, R.layout.recycler_item_contact_head);
        addItemType(1, R.layout.recycler_item_contact);
        allItems = data;
        contacts = allData;
    }

    @Override
    public void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0: {
                final ContactHeadEntity entity = (ContactHeadEntity) item;
                helper.setText(R.id.tv_title, entity.title);
                helper.setChecked(R.id.iv_arrow, entity.isExpanded());
                // The listener is set again on every bind and captures this row's entity, so a
                // recycled view acts on the item it was bound to last.
                helper.itemView.setOnClickListener(v -> {
                    toggleHeader(helper, entity, v);
                });
            }
            break;
            case 1: {
                final ContactBean entity = (ContactBean) item;
                Glide.with(mContext)
                        .load(entity.portraitUri)
                        .placeholder(R.drawable.ic_default_contact_portrait)
                        .circleCrop()
                        .into((ImageView) helper.getView(R.id.iv_portrait));
                // The edit icon is shown only when the contact has no portrait URI.
                helper.setGone(R.id.iv_edit, TextUtils.isEmpty(entity.portraitUri));
                // Portrait clicks go to the adapter's child click listener, separate from the row
                // click that toggles selection.
                helper.addOnClickListener(R.id.layout_portrait);
                helper.setText(R.id.tv_name, entity.name);
                helper.setChecked(R.id.iv_selected, entity.isSelected);
                helper.itemView.setOnClickListener(v -> {
                    toggleContactSelected(entity, helper, v);
                });
            }
            break;
            default:
                break;
        }
    }

    /**
     * Updates the model and the checkbox directly without notifying the adapter, so no rebind
     * happens.
     */
    public static void toggleContactSelected(ContactBean entity, BaseViewHolder helper, View v) {
        entity.isSelected = !entity.isSelected;
        helper.setChecked(R.id.iv_selected, entity.isSelected);
    }

    public final void toggleHeader(BaseViewHolder helper, ContactHeadEntity entity, View v) {
        // The adapter position already counts header rows, matching the header-shifted positions
        // that filter passes to collapse and expand.
        int pos = helper.getAdapterPosition();
        if (entity.isExpanded()) {
            collapse(pos);
        } else {
            expand(pos);
        }
    }

    public void filter(String input) {
        mData.clear();
        // Empty input restores the grouped list. Each header that is still expanded is collapsed
        // and remembered, then expanded again at its new index, so its children are reinserted
        // right after it.
        if (TextUtils.isEmpty(input)) {
            mData.addAll(allItems);
            List<ContactHeadEntity> pendingExpand = new ArrayList<>();
            for (MultiItemEntity item : mData) {
                if (item instanceof ContactHeadEntity) {
                    ContactHeadEntity head = (ContactHeadEntity) item;
                    if (head.isExpanded()) {
                        collapse(mData.indexOf(item) + getHeaderLayoutCount());
                        pendingExpand.add(head);
                    }
                }
            }

            for (ContactHeadEntity e : pendingExpand) {
                expand(mData.indexOf(e) + getHeaderLayoutCount());
            }
        } else {
            // Non-empty input gives a flat list of the matching contacts with no headers.
            for (ContactBean item : contacts) {
                if (matchesKeyword(item.name, input)) {
                    mData.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    public final boolean matchesKeyword(String name, String key) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(key)) {
            if (name.toLowerCase().contains(key.toLowerCase())) {
                return true;
            }
            // When the plain case-insensitive substring test fails, the name is converted to
            // pinyin pieces separated by commas, and each piece is checked for the upper-cased
            // key, so the input "li" is searched for as "LI".
            String pinyin = StringUtils.toPinyin(name, ",");
            String[] array = pinyin.split(",");
            for (String s : array) {
                if (s.contains(key.toUpperCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<ContactBean> getContacts() {
        return contacts;
    }
}

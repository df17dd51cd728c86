package com.calvofen.call.screen.color.phone.themes.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Group header of the contact list (item type 0) holding its contacts as sub items.
 */
public class ContactHeadEntity extends AbstractExpandableItem<ContactBean> implements MultiItemEntity {
    public String title;

    public ContactHeadEntity(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}

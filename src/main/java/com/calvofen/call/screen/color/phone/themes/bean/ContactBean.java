package com.calvofen.call.screen.color.phone.themes.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A phone contact and the theme given to it (greenDAO entity CONTACT_BEAN keyed by contactId).
 * isSelected is list state only. Equality and hash use contactId alone.
 */
public class ContactBean implements MultiItemEntity {
    public String contactId;
    public String name;
    public String tel;
    public String portraitUri;
    public String themeId;
    public transient boolean isSelected;

    public ContactBean(String contactId, String name, String tel, String portraitUri, String themeId) {
        this.contactId = contactId;
        this.name = name;
        this.tel = tel;
        this.portraitUri = portraitUri;
        this.themeId = themeId;
    }

    public ContactBean(String contactId, String name, String tel, String portraitUri, String themeId, boolean isSelected) {
        this(contactId, name, tel, portraitUri, themeId);
        this.isSelected = isSelected;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof ContactBean && TextUtils.equals(((ContactBean) o).contactId, contactId));
    }

    @Override
    public int hashCode() {
        return contactId != null ? contactId.hashCode() : 0;
    }
}

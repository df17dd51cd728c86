/*
 * hashCode matches equals, so a folder can key a HashMap or sit in a HashSet. Two folders with the
 * same name count as one entry even when their media lists differ.
 */
package com.calvofen.call.screen.color.phone.themes.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A media folder of the album picker. Folders are equal by name and sort by name.
 */
public class FolderBean implements Comparable<FolderBean> {
    public String name;
    public List<MediaBean> mediaList = new ArrayList<>();

    public FolderBean(String name) {
        this.name = name;
    }

    public FolderBean(String name, List<MediaBean> mediaList) {
        this.name = name;
        this.mediaList = mediaList;
    }

    @Override
    public int compareTo(FolderBean o) {
        // Unlike equals, this throws NullPointerException if either name is null.
        return name.compareTo(o.name);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof FolderBean && TextUtils.equals(((FolderBean) o).name, name));
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }
}

// Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (com.github.CymChad, not served
// by a registry): the row's view type, read by BaseMultiItemQuickAdapter.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}

/*
 * Adds spacing around grid cells in a RecyclerView. getItemOffsets turns an item's adapter
 * position into a 1-based row number and the item count into a row total, then hands both to one
 * of two offset helpers, chosen by orientation. With reverse set, every position is shifted by
 * spanCount - 1, so the first item sits alone in row 1, as a header before the grid does.
 */
package com.calvofen.call.screen.color.phone.themes.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;
    public int orientation;
    public boolean includeEdge;
    public boolean reverse;
    // 分別爲左、上、右、下的間距
    public int left, top, right, bottom;

    public GridDividerItemDecoration(int spanCount, int orientation, int left, int top, int right, int bottom, boolean includeEdge) {
        this.spanCount = spanCount;
        this.orientation = orientation;
        this.includeEdge = includeEdge;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Used for HORIZONTAL lists. Top and bottom apply to every item and left only to row 1. Right
     * applies to every row except the last, which gets it only when includeEdge is set.
     */
    public final void setVerticalOffsets(Rect outRect, int position, int itemCount) {
        outRect.top = top;
        outRect.bottom = bottom;
        if (position == 1) {
            outRect.left = left;
        }
        if (position < itemCount) {
           outRect.right = right;
        } else if (includeEdge) {
            outRect.right = right;
        }
    }

    public final void setHorizontalOffsets(Rect outRect, int position, int itemCount) {
        // Used for VERTICAL lists. Every item gets the right gap, left is forced to 0 and top
        // applies only to row 1. The last row gets a bottom gap only when includeEdge is set.
        outRect.left = 0;
        outRect.right = right;
        if (position == 1) {
            outRect.top = top;
        }
        if (position < itemCount) {
            outRect.bottom = bottom;
        }else if (includeEdge) {
            outRect.bottom = bottom;
        }
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemCount = parent.getAdapter().getItemCount();
        // The reverse shift below moves the last item too, so the row count includes it.
        itemCount += reverse ? spanCount - 1 : 0;
        int itemTotalCount;
        // Rounds up, so 11 items in 2 columns make 6 rows.
        if (itemCount % spanCount == 0) {
            itemTotalCount = itemCount / spanCount;
        } else {
            itemTotalCount = itemCount / spanCount + 1;
        }

        int itemPosition = parent.getChildAdapterPosition(view);
        // With spanCount 2 and reverse on, adapter positions 0, 1 and 2 become 1, 2 and 3, which
        // fall in rows 1, 2 and 2. Position 0 therefore fills the first row alone.
        itemPosition += reverse ? spanCount - 1 : 0;
        int rowCount = itemPosition / spanCount + 1;

        // Items with a height of 0 or 1 get no offsets.
        if (view.getLayoutParams().height == 0 || view.getLayoutParams().height == 1) {
            return;
        }

        if (orientation == RecyclerView.VERTICAL) {
            setHorizontalOffsets(outRect, rowCount, itemTotalCount);
        } else if (orientation == RecyclerView.HORIZONTAL) {
            setVerticalOffsets(outRect, rowCount, itemTotalCount);
        }
    }
}

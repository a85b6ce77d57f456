/*
 * offsetX is the only scroll state. onLayoutChildren clamps it and scrollHorizontallyBy moves it,
 * and both then call fill. fill scraps every child and re-adds only the items whose slot overlaps
 * the visible width. Pages are exactly pageWidth apart, which matches the scroll range and extent
 * reported to the RecyclerView.
 */
package com.baijiayun.liveshow.ui.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向分页网格：每页 rows 行 columns 列，页内按行排列，页与页左右相接
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {

    private final int rows;
    private final int columns;
    private int offsetX;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public int getPageSize() {
        return rows * columns;
    }

    public int getPageCount() {
        // Ceiling division: 10 items on 2 by 4 pages give (10 + 7) / 8 = 2 pages, and no items
        // give 0.
        return (getItemCount() + getPageSize() - 1) / getPageSize();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0 || state.isPreLayout()) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        // Clamping here keeps the offset valid after items are removed, for example when the last
        // page disappears.
        offsetX = Math.max(0, Math.min(offsetX, maxOffset()));
        fill(recycler);
    }

    private int maxOffset() {
        return Math.max(0, (getPageCount() - 1) * pageWidth());
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int itemWidth = pageWidth() / columns;
        int itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
        for (int i = 0; i < getItemCount(); i++) {
            int page = i / getPageSize();
            int indexInPage = i % getPageSize();
            // With 2 rows, 4 columns, a 400 px page and no padding, item 9 is on page 1, slot 1,
            // column 1, so left = 400 + 100 - offsetX.
            int left = getPaddingLeft() + page * pageWidth() + (indexInPage % columns) * itemWidth - offsetX;
            if (left + itemWidth <= 0 || left >= getWidth()) {
                continue;
            }
            int top = getPaddingTop() + (indexInPage / columns) * itemHeight;
            View child = recycler.getViewForPosition(i);
            addView(child);
            // Counting everything but one slot as used limits the child's measure to the slot
            // size.
            measureChildWithMargins(child, getWidth() - itemWidth, getHeight() - itemHeight);
            layoutDecorated(child, left, top, left + itemWidth, top + itemHeight);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The offset is clamped between 0 and maxOffset, and only the distance actually moved is
        // returned, which tells the RecyclerView that an edge was reached.
        int target = Math.max(0, Math.min(offsetX + dx, maxOffset()));
        int consumed = target - offsetX;
        offsetX = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return getPageCount() * pageWidth();
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return pageWidth();
    }
}

/*
 * currentPage changes only when scrolling settles exactly on a page boundary. Flings and stops
 * between pages go through scrollToPage. Its smooth scroll ends in another idle state, which then
 * records and reports the page.
 */
package com.baijiayun.liveshow.ui.view;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 让 RecyclerView 按整页滑动：松手后滑到最近的一页，并通知当前页
 */
public class PageScrollHelper {

    public interface OnPageChangeListener {
        void onPageChange(int page);
    }

    private RecyclerView recyclerView;
    private OnPageChangeListener onPageChangeListener;
    private int currentPage;

    public void setUpRecycleView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Only the direction counts, so any fling moves at most one page. Returning true
                // stops the RecyclerView's own fling.
                int page = currentPage + (velocityX > 0 ? 1 : velocityX < 0 ? -1 : 0);
                scrollToPage(page);
                return true;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int width = Math.max(1, rv.getWidth());
                    int offset = rv.computeHorizontalScrollOffset();
                    // This rounds to the nearest page: width 300 and offset 420 give (420 + 150) /
                    // 300 = 1, so the list snaps back to offset 300.
                    int page = (offset + width / 2) / width;
                    if (offset != page * width) {
                        scrollToPage(page);
                    } else if (page != currentPage) {
                        currentPage = page;
                        if (onPageChangeListener != null) {
                            onPageChangeListener.onPageChange(page);
                        }
                    }
                }
            }
        });
    }

    private void scrollToPage(int page) {
        int width = recyclerView.getWidth();
        // The last page index comes from the scroll range: range 900 and width 300 give 899 / 300
        // = 2, and targets outside 0..2 are clamped.
        int maxPage = Math.max(0, (recyclerView.computeHorizontalScrollRange() - 1) / Math.max(1, width));
        page = Math.max(0, Math.min(page, maxPage));
        recyclerView.smoothScrollBy(page * width - recyclerView.computeHorizontalScrollOffset(), 0);
    }

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}

/*
 * The dots come from the adapter's item count and the layout manager's page size, and the
 * highlight comes from the helper's current page. Dots are rebuilt from scratch on every update.
 * attachToRecyclerView hooks page changes, but adapter changes reach the indicator only if the
 * caller registers getAdapterDataObserver on the adapter.
 */
package com.baijiayun.liveshow.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 分页指示点：一页一个点，当前页高亮；只有一页时不显示
 */
public class PageIndicator extends LinearLayout {

    private RecyclerView recyclerView;
    private PageScrollHelper pageScrollHelper;

    private final RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateDots();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateDots();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateDots();
        }
    };

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public RecyclerView.AdapterDataObserver getAdapterDataObserver() {
        return adapterDataObserver;
    }

    public void attachToRecyclerView(RecyclerView recyclerView, PageScrollHelper pageScrollHelper) {
        this.recyclerView = recyclerView;
        this.pageScrollHelper = pageScrollHelper;
        // This takes the helper's single listener slot and replaces any listener set on it
        // earlier.
        pageScrollHelper.setOnPageChangeListener(page -> updateDots());
        updateDots();
    }

    private void updateDots() {
        removeAllViews();
        // Before attaching, without an adapter, or with another layout manager, no dots are drawn
        // and the visibility is left as it was.
        if (recyclerView == null || recyclerView.getAdapter() == null
                || !(recyclerView.getLayoutManager() instanceof HorizontalPageLayoutManager)) {
            return;
        }
        int pageSize = ((HorizontalPageLayoutManager) recyclerView.getLayoutManager()).getPageSize();
        // This is the same ceiling division as getPageCount: 9 items at 8 per page give 2 dots,
        // and a single page hides the indicator.
        int pageCount = (recyclerView.getAdapter().getItemCount() + pageSize - 1) / pageSize;
        setVisibility(pageCount > 1 ? View.VISIBLE : View.GONE);
        // Dots are 6 dp wide with 3 dp margins on each side, so neighbouring dots sit 6 dp apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(getContext());
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == pageScrollHelper.getCurrentPage() ? Color.WHITE : Color.parseColor("#66FFFFFF"));
            dot.setBackground(drawable);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
    }
}

/*
 * Draws the page dots for a ViewPager and keeps them in step with it. setViewPager makes a page
 * selection redraw the dots, and makes an adapter swap or a data change both re-measure and
 * redraw, because the dot count sets the width. Until a pager with an adapter is set, the count is
 * 0 and the view measures zero width.
 */
package com.baijiayun.groupclassui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * One dot per page of a view pager, the current page's dot filled; nothing is drawn for a single
 * page.
 */
public class CircleIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int radius;
    private int gap;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The radius is 3 dp and the gap 6 dp; at density 2 that is 6 px and 12 px.
        radius = (int) (3 * density);
        gap = (int) (6 * density);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        // A new adapter gets its own data observer, so later count changes also re-measure.
        viewPager.addOnAdapterChangeListener((pager, oldAdapter, newAdapter) -> {
            if (newAdapter != null) {
                newAdapter.registerDataSetObserver(new android.database.DataSetObserver() {
                    @Override
                    public void onChanged() {
                        requestLayout();
                        invalidate();
                    }
                });
            }
            requestLayout();
            invalidate();
        });
        // The adapter-change listener fires only for later swaps, so an adapter that is already
        // set is hooked here.
        PagerAdapter currentAdapter = viewPager.getAdapter();
        if (currentAdapter != null) {
            currentAdapter.registerDataSetObserver(new android.database.DataSetObserver() {
                @Override
                public void onChanged() {
                    requestLayout();
                    invalidate();
                }
            });
        }
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // For example, 5 pages with radius 6 and gap 12 give 5 × 12 + 4 × 12 = 108 px plus
        // padding. A single page still measures one dot's width even though nothing is drawn for
        // it.
        int width = count <= 0 ? 0 : count * radius * 2 + (count - 1) * gap;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(radius * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        if (count <= 1) {
            return;
        }
        int current = viewPager.getCurrentItem();
        float totalWidth = count * radius * 2 + (count - 1) * gap;
        // Centered on the full view width, ignoring padding; x starts at the first dot's center.
        float x = (getWidth() - totalWidth) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // The current page gets the first color and every other page the second.
            paint.setColor(i == current ? Color.parseColor("#FF1795FF") : Color.parseColor("#FFC4C7CC"));
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + gap;
        }
    }
}

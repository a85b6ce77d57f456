/*
 * Banner page indicator drawn from two drawables. The setters store the gap, the drawables and the
 * pixel sizes. onMeasure sizes the view to fit one checked indicator and pageSize - 1 normal ones,
 * and onDraw lays them out left to right, vertically centered, with the checked one at the current
 * position.
 */
package com.dranevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.zhpan.indicator.base.BaseIndicatorView;

/**
 * 用两张图绘制的轮播指示器：当前页用选中图，其余用普通图，从左到右排列
 */
public class DrawableIndicator extends BaseIndicatorView {

    private Drawable normalDrawable;
    private Drawable checkedDrawable;
    private int indicatorGap;
    private int normalWidth;
    private int normalHeight;
    private int checkedWidth;
    private int checkedHeight;

    public DrawableIndicator(Context context) {
        super(context);
    }

    public DrawableIndicator setIndicatorGap(int indicatorGap) {
        this.indicatorGap = indicatorGap;
        return this;
    }

    public DrawableIndicator setIndicatorDrawable(int normalRes, int checkedRes) {
        normalDrawable = ContextCompat.getDrawable(getContext(), normalRes);
        checkedDrawable = ContextCompat.getDrawable(getContext(), checkedRes);
        return this;
    }

    public DrawableIndicator setIndicatorSize(int normalWidth, int normalHeight, int checkedWidth, int checkedHeight) {
        this.normalWidth = normalWidth;
        this.normalHeight = normalHeight;
        this.checkedWidth = checkedWidth;
        this.checkedHeight = checkedHeight;
        // Sizes change the measured width, so a new layout pass is requested; the gap and drawable
        // setters do not request one.
        requestLayout();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pageSize = getPageSize();
        // Example: 3 pages, normal width 8, gap 4 and checked width 16 give 2 * (8 + 4) + 16 = 40,
        // and 0 pages give a width of 0.
        int width = pageSize <= 0 ? 0 : (pageSize - 1) * (normalWidth + indicatorGap) + checkedWidth;
        setMeasuredDimension(width, Math.max(normalHeight, checkedHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until both drawables are set, nor for a single page, although one page
        // still measures to the checked width.
        if (normalDrawable == null || checkedDrawable == null || getPageSize() <= 1) {
            return;
        }
        int height = getMeasuredHeight();
        int left = 0;
        for (int i = 0; i < getPageSize(); i++) {
            boolean checked = i == getCurrentPosition();
            Drawable drawable = checked ? checkedDrawable : normalDrawable;
            int w = checked ? checkedWidth : normalWidth;
            int h = checked ? checkedHeight : normalHeight;
            // Each indicator is centered in the measured height. In the example above with page 0
            // current, the bounds run 0-16, 20-28 and 32-40, ending exactly at the measured width.
            int top = (height - h) / 2;
            drawable.setBounds(left, top, left + w, top + h);
            drawable.draw(canvas);
            left += w + indicatorGap;
        }
    }
}

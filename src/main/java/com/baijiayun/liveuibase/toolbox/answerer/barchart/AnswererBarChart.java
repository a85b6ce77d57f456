/*
 * Draws an animated vertical bar chart of percentages: one bar per value, a horizontal axis, a
 * category label under each bar and one text label at each end of the axis. The setters only store
 * their values. onLayout turns the values into AnswererBarEntry rectangles, and onDraw paints them
 * while raising each bar's current top a fixed step per frame. onDraw re-posts itself every DELAY
 * milliseconds until the tallest bar reaches its final top. Labels and data must both be set
 * before a layout pass, and the label array must be at least as long as the data array.
 */
package com.baijiayun.liveuibase.toolbox.answerer.barchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用于抢答器的进度表
 * 参数顺序：高度 - 气泡高度 - 气泡 padding - 底部数据高度 - 底部 padding - 底部与进度的间距
 */
public class AnswererBarChart extends View {
    /**
     * Half of mBarWidth, set in onLayout; used as the corner radius and to find each bar's
     * horizontal center.
     */
    private int mRadius;//气泡Radius值
    /**
     * Six stops with null positions, so they are spread evenly along the gradient line; the first
     * four are identical, so colour changes only over the last two fifths toward the bar's
     * top-right corner.
     */
    private int[] mColors ={0xff1795ff,0xff1795ff,0xff1795ff,0xff1795ff,0xff63b8ff,0xffffffff};//进度条渐变色

    private int mGap;//间隙

    private Rect mTextRect;
    private Rect mValueRect;//百分比值rect
    private Rect mCountRect;
    private Rect mRateRect;

    private String mCountString = "";
    private String mRateString = "";

    private String[] mHorizontalAxis;//横轴
    private List<AnswererBarEntry> mBars;
    private List<String> mSelectedAxis;//要高亮的选项

    private Paint mXAxisLabelPaint;
    private Paint mXAxisSelectedLabelPaint;
    /**
     * Fixed at 10 dp in initView; every bar has this width regardless of how many bars there are.
     */
    private int mBarWidth;//气泡宽度
    /**
     * Width of the slot each bar is centered in: the content width divided by the number of
     * values.
     */
    private int mStep;//每根进度条间隔
    private Paint mBarPaint;
    private Paint mYAxisValuePaint;
    private Paint mXAxisPaint;
    /**
     * Value that maps to the full drawable bar height; with the default 100, a value of 100 fills
     * drawHeight.
     */
    private float mMax = 100f;
    private float[] mDataList;
    /**
     * Each frame raises a bar by 15 px, and frames are posted 10 ms apart, so an 80 px bar needs 6
     * frames to finish.
     */
    public static final int BAR_GROWTH_STEP = 15;
    public static final int DELAY = 10;

    private RectF mBarRectF;
    private RectF mClipRectF;
    /**
     * Fraction of half a slot by which the axis line and the end labels extend beyond the
     * outermost bar centers.
     */
    private float mRatio = 0.7f;

    public AnswererBarChart(Context context) {
        this(context, null);
    }

    public AnswererBarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswererBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mBars = new ArrayList<>();
        initView(context);
    }

    private void initView(Context context) {
        mXAxisLabelPaint = new Paint();
        // 设置静态资源
        mXAxisLabelPaint.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
        mXAxisLabelPaint.setAntiAlias(true);
        mXAxisLabelPaint.setTextSize(dip2px(context, 11));
        mXAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        mXAxisSelectedLabelPaint = new Paint();
        mXAxisSelectedLabelPaint.setAntiAlias(true);
        mXAxisSelectedLabelPaint.setTextSize(dip2px(context, 11));
        mXAxisSelectedLabelPaint.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color));
        mXAxisSelectedLabelPaint.setTextAlign(Paint.Align.CENTER);
        mYAxisValuePaint = new Paint();
        mYAxisValuePaint.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
        mYAxisValuePaint.setAntiAlias(true);
        mYAxisValuePaint.setTextSize(dip2px(context, 9));
        mYAxisValuePaint.setTextAlign(Paint.Align.CENTER);
        mBarPaint = new Paint();
        mBarPaint.setColor(mColors[1]);
        mBarPaint.setAntiAlias(true);
        mBarWidth = dip2px(context, 10);
        mXAxisPaint = new Paint();
        mXAxisPaint.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
        mXAxisPaint.setAntiAlias(true);
        mXAxisPaint.setStrokeWidth(2);
        mTextRect = new Rect();
        mValueRect = new Rect();
        mCountRect = new Rect();
        mRateRect = new Rect();
        mBarRectF = new RectF();
        mClipRectF = new RectF();
        mGap = dip2px(context, 4);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Bars are rebuilt only here, so new data from the setters takes effect on the next
        // layout, and every layout restarts the growth animation.
        mBars.clear();

        if (mHorizontalAxis == null || mHorizontalAxis.length == 0) {
            return;
        }

        // Label and value heights are measured from the first axis label only, so all labels are
        // assumed to share that height.
        mXAxisLabelPaint.getTextBounds(mHorizontalAxis[0], 0, mHorizontalAxis[0].length(), mTextRect);
        mYAxisValuePaint.getTextBounds(mHorizontalAxis[0], 0, mHorizontalAxis[0].length(), mValueRect);
        mXAxisLabelPaint.getTextBounds(mCountString, 0, mCountString.length(), mCountRect);
        mXAxisLabelPaint.getTextBounds(mRateString, 0, mRateString.length(), mRateRect);

        // 左侧内边距加上左右标签宽度及间隙
        int mPadLeft = getPaddingLeft() + mCountRect.width() + mRateRect.width() + mGap * 2;
        int mPadRight = getPaddingRight();

        // The content area excludes both end labels and two gaps, so the bar slots fit between the
        // left and right labels.
        int mContentWidth = getMeasuredWidth() - (mPadLeft + mPadRight);
        int mContentHeight = getMeasuredHeight() - (getPaddingBottom() + getPaddingTop());

        // Needs a non-null, non-empty data array whenever labels exist; integer division leaves
        // any remainder pixels unused at the right.
        mStep = mContentWidth / mDataList.length;
        mRadius = mBarWidth / 2;

        // Starts after the left label and one gap, then centers the first bar in its slot; each
        // later bar moves one slot right.
        int x = getPaddingLeft() + mStep / 2 - mRadius + mCountRect.width() + mGap;
        // Reserves one text height plus a gap above the bars for the value text and the same below
        // the axis for the category labels.
        int drawHeight = mContentHeight - mTextRect.height() * 2 - mGap * 2;
        // Example: drawHeight 200 and mMax 100 give 2 px per unit, so a value of 40 becomes an 80
        // px bar.
        float ratio = (float) drawHeight / mMax;
        for (float value : mDataList) {
            AnswererBarEntry mAnswererBarEntry = new AnswererBarEntry();
            mAnswererBarEntry.setValue(value);
            mAnswererBarEntry.setTransformedValue(mAnswererBarEntry.getValue() * ratio);
            mAnswererBarEntry.setLeft(x);
            // Final top of the bar in view coordinates: a larger value gives a smaller y, so a
            // taller bar.
            mAnswererBarEntry.setTop((int) (getPaddingTop() + drawHeight - mAnswererBarEntry.getTransformedValue() + mTextRect.height() + mGap));
            mAnswererBarEntry.setRight(mAnswererBarEntry.getLeft() + mBarWidth);
            mAnswererBarEntry.setBottom(getPaddingBottom() + drawHeight + mValueRect.height() + mGap);
            // Starting the current top at the bottom makes every bar begin with zero height and
            // grow upward in onDraw.
            mAnswererBarEntry.setCurrentTop(mAnswererBarEntry.getBottom());
            mBars.add(mAnswererBarEntry);
            x += mStep;
        }
    }

    /**
     * Returns the smallest top y, which belongs to the tallest bar on screen; mBars must be
     * non-empty.
     */
    private int getMaxDataTop(List<AnswererBarEntry> mBars) {
        int mMaxTop = mBars.get(0).getTop();
        for (AnswererBarEntry mBar : mBars) {
            if (mMaxTop > mBar.getTop()) mMaxTop = mBar.getTop();
        }
        return mMaxTop;
    }

    /**
     * Set during a frame once the tallest bar has reached its top; while it is false, onDraw
     * schedules another frame.
     */
    private boolean canStop;

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBars == null || mBars.size() == 0) return;

        LPLogger.d("canStop:" + canStop);
        // Reset every frame and set again only when the tallest bar is at its top, since that bar
        // needs the most growth steps.
        canStop = false;

        AnswererBarEntry mFirstEntry = mBars.get(0);
        // The centers of the first and last bars anchor the axis line, which is extended outward
        // by mStep × 0.5 × mRatio (35 px for a 100 px step and ratio 0.7).
        int mFirstLeft = mFirstEntry.getLeft() + mRadius;
        int mFirstBottom = mFirstEntry.getBottom();
        AnswererBarEntry mLastEntry = mBars.get(mBars.size() - 1);
        int mLastRight = mLastEntry.getRight() - mRadius;
        int mLastBottom = mLastEntry.getBottom();

        //绘制X轴
        canvas.drawLine(mFirstLeft - (mStep * 0.5f * mRatio), mFirstBottom, mLastRight + (mStep * 0.5f * mRatio), mLastBottom, mXAxisPaint);

        //计算Baseline坐标
        Paint.FontMetrics metrics = mXAxisLabelPaint.getFontMetrics();
        // Centers the text vertically on the axis: with ascent -10 and descent 3, the baseline
        // sits 3.5 px below the axis, so the glyphs span from 6.5 px above to 6.5 px below it.
        float baseline = mFirstBottom + Math.abs(metrics.ascent - metrics.descent) / 2 - Math.abs(metrics.descent);

        // Text is drawn center-aligned, so each end label's center is placed half its width plus a
        // gap beyond the extended axis end.
        float leftX = mFirstLeft - mGap - mCountRect.width() * 0.5f - mStep * 0.5f * mRatio;
        float rightX = mLastRight + mGap + mRateRect.width() * 0.5f + mStep * 0.5f * mRatio;
        canvas.drawText(mCountString, leftX, baseline, mXAxisLabelPaint);
        canvas.drawText(mRateString, rightX, baseline, mXAxisLabelPaint);

        int i = 0;
        // Iterates over the data length, so mHorizontalAxis needs at least that many entries;
        // mBars has exactly that many from onLayout.
        for (int length = mDataList.length; i < length; i++) {
            AnswererBarEntry mBar = mBars.get(i);

            String xAxis = mHorizontalAxis[i];//获取当前横坐标轴数据

            float x = mBar.getLeft() + mRadius;
            // Category label baseline sits one gap plus one text height below the axis.
            float y = mBar.getBottom() + mGap + mTextRect.height();
            //判断该横坐标轴是否需要高亮的数据
            if (mSelectedAxis != null && mSelectedAxis.size() != 0 && mSelectedAxis.contains(xAxis)) {
                canvas.drawText(xAxis, x, y, mXAxisSelectedLabelPaint);
            } else {
                canvas.drawText(xAxis, x, y, mXAxisLabelPaint);
            }

            //绘制矩形背景图
            mBar.setCurrentTop(mBar.getCurrentTop() - BAR_GROWTH_STEP);
            // Grows the bar by one step and clamps it at its final top so the last step cannot
            // overshoot.
            if (mBar.getCurrentTop() <= mBar.getTop()) {
                mBar.setCurrentTop(mBar.getTop());
                // Only the tallest bar's completion ends the animation; shorter bars finish
                // earlier and just stay clamped.
                if (mBar.getCurrentTop() == getMaxDataTop(mBars)) {
                    canStop = true;
                }
            }

            // The drawn rectangle reaches one radius below the axis while the clip stops at the
            // axis, so the lower rounded corners are cut off and only the top corners stay round.
            mBarRectF.set(mBar.getLeft(), mBar.getCurrentTop(), mBar.getRight(), mBar.getBottom() + mRadius);
            mClipRectF.set(mBar.getLeft(), mBar.getCurrentTop(), mBar.getRight(), mBar.getBottom());

            //绘制文字
            canvas.drawText(String.valueOf((int) mBar.getValue()).concat("%"), x, mBar.getCurrentTop() - mGap, mYAxisValuePaint);
            //设置渐变色矩形
            LinearGradient mShader = new LinearGradient(mBar.getLeft(), mBar.getBottom(), mBar.getRight(), mBar.getTop(),
                    mColors, null, Shader.TileMode.CLAMP);
            // The gradient spans the bar's final height, not its current height, so a growing bar
            // shows the lower colours first.
            mBarPaint.setShader(mShader);
            //绘制渐变色圆角矩形
            //绘制顶部圆角
            canvas.save();
            // Save and restore keep each bar's clip from affecting the next bar or the labels.
            canvas.clipRect(mClipRectF);
            canvas.drawRoundRect(mBarRectF, mRadius, mRadius, mBarPaint);
            canvas.restore();
        }
        // A new frame is requested only while growth remains; after that the chart redraws only
        // when something else invalidates it.
        if (!canStop) {
            postInvalidateDelayed(DELAY);
        }
    }

    /**
     * 设置横轴值
     *
     * @param horizontalAxis
     */
    public void setHorizontalAxis(String[] horizontalAxis) {
        // Only stores the array; it does not request a layout, so the bars are rebuilt on the next
        // layout pass.
        mHorizontalAxis = horizontalAxis;
    }

    public void setHorizontalAxis(List<String> horizontalAxis) {
        // Copies the list into a new array, so later changes to the list are not seen.
        mHorizontalAxis = horizontalAxis.toArray(new String[horizontalAxis.size()]);
    }

    /**
     * 设置纵轴最大值
     *
     * @param max
     */
    public void setMax(float max) {
        // A maximum of zero makes the scale in onLayout infinite, so callers need a positive
        // value.
        mMax = max;
    }

    /**
     * 设置纵轴值
     *
     * @param dataList
     */
    public void setDataList(float[] dataList) {
        // Each value gets one bar and is divided by mMax for its height.
        mDataList = dataList;
    }

    /**
     * 设置高亮横轴值
     *
     * @param selectedAxis
     */
    public void setSelectedAxis(String[] selectedAxis) {
        // Selected labels are matched with equals against the axis labels, so an empty array means
        // no label is highlighted.
        mSelectedAxis = Arrays.asList(selectedAxis);
    }

    public void setSelectedAxis(List<String> selectedAxis) {
        mSelectedAxis = selectedAxis;
    }

    /**
     * 设置左标签
     */
    public void setCountString(String countString) {
        mCountString = countString;
    }

    /**
     * 设置右标签
     */
    public void setRateString(String rateString) {
        mRateString = rateString;
    }

    /**
     * 设置圆角弧度的比例(最大也最好是1，如果大于1，则默认修改为1)
     *
     * @param ratio
     */
    public void setRatio(float ratio) {
        // Clamps only values above 1; zero or negative values are stored unchanged.
        if (ratio > 1) {
            mRatio = 1;
        } else {
            mRatio = ratio;
        }
    }

    /**
     * dip转px
     *
     * @param context
     * @param dipValue
     * @return
     */
    private static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 and becomes 28.
        return (int) (dipValue * scale + 0.5f);
    }
}

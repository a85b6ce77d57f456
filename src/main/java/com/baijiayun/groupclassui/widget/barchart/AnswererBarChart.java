/*
 * Draws a horizontal row of vertical percentage bars that grow upward in an animation, with a
 * label under each bar and a count string and a rate string at the two ends of the axis line.
 * Callers set labels, values, maximum and end strings through the setters before layout, because
 * onLayout reads them to turn each value into an AnswererBarEntry rectangle scaled by the usable
 * height divided by mMax. onDraw then paints the axis, labels, value texts and gradient bars. Each
 * frame raises every bar's current top by BAR_GROWTH_STEP pixels and reposts an invalidate every
 * DELAY milliseconds until the tallest bar has reached its final top.
 */
package com.baijiayun.groupclassui.widget.barchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.liveuibase.toolbox.answerer.barchart.AnswererBarEntry;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 横向排列的多柱状图
 */
public class AnswererBarChart extends View {
    /**
     * Milliseconds between animation frames, passed to postInvalidateDelayed at the end of onDraw.
     */
    public static final int DELAY = 10;
    /**
     * Pixels a bar's current top rises per frame; a bar 70 px tall reaches its top on the fifth
     * frame, where the 75 px rise is clamped back to 70.
     */
    public static final int BAR_GROWTH_STEP = 15;

    /**
     * Labels are read by the same index as mDataList in onDraw, so there must be at least one
     * label per value; the first label's text bounds also size the label row and the value row.
     */
    private String[] mHorizontalAxis;
    private List<AnswererBarEntry> mBars;
    /**
     * Raw values in the same units as mMax; each is printed above its bar as its truncated integer
     * plus a percent sign, so 66.7 shows as 66%.
     */
    private float[] mDataList;
    private float mMax;
    /**
     * Fraction of half a column step by which the axis line and the end strings reach past the
     * first and last bar centres.
     */
    private float mRatio;
    private int mGap;
    private int mRadius;
    /**
     * Horizontal distance between neighbouring bar slots, set in onLayout from the width left
     * after the end strings.
     */
    private int mStep;
    private int mBarWidth;  // 柱体的宽度
    /**
     * Gradient stops for every bar, spread evenly because no positions are passed to
     * LinearGradient.
     */
    private int[] mColors;

    private RectF mBarRectF;
    /**
     * Clip area that ends at the bar bottom, hiding the rounded lower corners of mBarRectF so only
     * the top end of a bar looks rounded.
     */
    private RectF mClipRectF;

    // 下标文本的Rect
    private Rect mTextRect;
    private Rect mValueRect;
    /**
     * Bounds of the count and rate strings; their widths are reserved at the left and right ends
     * so both strings fit beside the bars.
     */
    private Rect mCountRect;
    private Rect mRateRect;
    private String mCountString = "";
    private String mRateString = "";

    private Paint mXAxisLabelPaint;
    private Paint mXAxisSelectedLabelPaint;
    private Paint mYAxisValuePaint;
    private Paint mBarPaint;
    private Paint mXAxisPaint;

    private List<String> mSelectedAxis; //需要高亮显示的下标

    /**
     * Reset at the start of every draw and set once the tallest bar has reached its top; while it
     * stays false the next frame is scheduled.
     */
    private boolean canStop;

    public AnswererBarChart(Context context) {
        this(context, null);
    }

    public AnswererBarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswererBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mMax = 100f;
        mRatio = 0.7f;
        mBars = new ArrayList<>();

        mColors = new int[]{0xff1795ff, 0xff1795ff, 0xff1795ff, 0xff1795ff, 0xff63b8ff, 0xffffffff};

        initView(context);
    }

    private void initView(Context context) {
        mXAxisLabelPaint = new Paint();
        mXAxisLabelPaint.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
        mXAxisLabelPaint.setAntiAlias(true);
        mXAxisLabelPaint.setTextSize(dip2px(context, 11f));
        mXAxisLabelPaint.setTextAlign(Paint.Align.CENTER);

        mXAxisSelectedLabelPaint = new Paint();
        mXAxisSelectedLabelPaint.setAntiAlias(true);
        mXAxisSelectedLabelPaint.setTextSize(dip2px(context, 11f));
        mXAxisSelectedLabelPaint.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color));
        mXAxisSelectedLabelPaint.setTextAlign(Paint.Align.CENTER);

        mYAxisValuePaint = new Paint();
        mYAxisValuePaint.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
        mYAxisValuePaint.setAntiAlias(true);
        mYAxisValuePaint.setTextSize(dip2px(context, 9f));
        mYAxisValuePaint.setTextAlign(Paint.Align.CENTER);

        mBarPaint = new Paint();
        mBarPaint.setColor(mColors[1]);
        mBarPaint.setAntiAlias(true);

        mBarWidth = dip2px(context, 10);
        mXAxisPaint = new Paint();
        mXAxisPaint.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
        mXAxisPaint.setAntiAlias(true);
        mXAxisPaint.setStrokeWidth(2f);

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
        // Entries are rebuilt on every layout pass, so new data only shows after the view lays out
        // again; with no labels the list stays empty and onDraw draws nothing.
        mBars.clear();

        if (mHorizontalAxis == null || mHorizontalAxis.length == 0) {
            return;
        }

        mXAxisLabelPaint.getTextBounds(mHorizontalAxis[0], 0, mHorizontalAxis[0].length(), mTextRect);
        mYAxisValuePaint.getTextBounds(mHorizontalAxis[0], 0, mHorizontalAxis[0].length(), mValueRect);
        mXAxisLabelPaint.getTextBounds(mCountString, 0, mCountString.length(), mCountRect);
        mXAxisLabelPaint.getTextBounds(mRateString, 0, mRateString.length(), mRateRect);
        // Example: measured width 340, no padding, count and rate widths of 15 and a gap of 5
        // leave 300; three values then give a step of 100.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - (mCountRect.width() + mRateRect.width() + 2 * mGap);
        int height = getMeasuredHeight() - getPaddingBottom() - getPaddingTop();
        mStep = width / mDataList.length;

        // Half the bar width, used both to centre labels over bars and as the corner radius.
        mRadius = mBarWidth / 2;
        // 第一列数据显示的中间
        int perWidth = getPaddingLeft() + mStep / 2 - mRadius + mCountRect.width() + mGap;
        // 为了偏移 textSize
        height = height - mTextRect.height() * 2 - 2 * mGap;
        // Pixels per data unit: with 140 px left for bars and the default max of 100, a value of
        // 50 becomes a bar 70 px tall.
        float ratio = height / mMax;//最终画到画布上的比例

        for (float data : mDataList) {
            AnswererBarEntry entity = new AnswererBarEntry();
            entity.setValue(data);

            entity.setTransformedValue(entity.getValue() * ratio);
            entity.setLeft(perWidth);
            // 第一部分padding(外边距) + 第二部分textSize(字体高度) + 第三部分 gap(中间间隔) + 第四部分 纵向柱体高度
            entity.setTop((int) (getPaddingTop() + height - entity.getTransformedValue() + mTextRect.height() + mGap));
            entity.setRight(entity.getLeft() + mBarWidth);
            entity.setBottom(getPaddingBottom() + height + mValueRect.height() + mGap);
            // All bars share one bottom line and start with their current top on it, so they begin
            // at zero height and grow at the same rate.
            entity.setCurrentTop(entity.getBottom());

            mBars.add(entity);
            perWidth = perWidth + mStep;
        }
    }

    /**
     * 返回top值最小的那一项，也就是最大的柱子
     */
    private int getMaxDataTop(List<AnswererBarEntry> bars) {
        // Expects a non-empty list; onDraw only calls it when mBars has entries.
        int top = bars.get(0).getTop();
        for (AnswererBarEntry bar : bars) {
            if (top > bar.getTop()) {
                top = bar.getTop();
            }
        }
        return top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBars != null && mBars.size() != 0) {
            LPLogger.d("canStop:" + canStop);
            canStop = false;
            AnswererBarEntry first = mBars.get(0);
            int xAxisStart = first.getLeft() + mRadius;
            int xAxisTop = first.getBottom();

            AnswererBarEntry last = mBars.get(mBars.size() - 1);
            int xAxisEnd = last.getRight() - mRadius;
            int xAxisEndTop = last.getBottom();
            // With a step of 100 and the default ratio of 0.7, the axis line reaches 35 px beyond
            // the first and last bar centres.
            canvas.drawLine(xAxisStart - 0.5f * mStep * mRatio, xAxisTop, xAxisEnd + 0.5f * mStep * mRatio, xAxisEndTop, mXAxisPaint);

            Paint.FontMetrics fontMetrics = mXAxisLabelPaint.getFontMetrics();
            // Baseline that vertically centres the end strings on the axis line: half the text
            // height below the axis minus the descent.
            float offsetY = xAxisTop + Math.abs(fontMetrics.ascent - fontMetrics.descent) / 2 - Math.abs(fontMetrics.descent);

            // Each end string is centred one gap plus half its width outside the extended axis
            // end, mirrored on the two sides.
            float startX = xAxisStart - mGap - mCountRect.width() * 0.5f - 0.5f * mStep * mRatio;
            float endX = xAxisEnd + mGap + mRateRect.width() * 0.5f + 0.5f * mStep * mRatio;
            // 绘制开始位置
            canvas.drawText(mCountString, startX, offsetY, mXAxisLabelPaint);
            // 绘制结束位置
            canvas.drawText(mRateString, endX, offsetY, mXAxisLabelPaint);
            for (int i = 0, size = mDataList.length; i < size; i++) {
                AnswererBarEntry entity = mBars.get(i);
                String label = mHorizontalAxis[i]; // axis label
                float labelStartX = entity.getLeft() + mRadius;
                float labelStartY = entity.getBottom() + mGap + mTextRect.height();

                // Labels found in mSelectedAxis are drawn with the highlight paint instead of the
                // normal label paint.
                if (mSelectedAxis != null && mSelectedAxis.size() != 0 && mSelectedAxis.contains(label)) {
                    canvas.drawText(label, labelStartX, labelStartY, mXAxisSelectedLabelPaint);
                } else {
                    canvas.drawText(label, labelStartX, labelStartY, mXAxisLabelPaint);
                }

                entity.setCurrentTop(entity.getCurrentTop() - BAR_GROWTH_STEP);
                // Clamps so a bar never overshoots; since every bar starts on the same bottom and
                // rises equally, the tallest finishes last, so its arrival means all bars are
                // done.
                if (entity.getCurrentTop() <= entity.getTop()) {
                    entity.setCurrentTop(entity.getTop());
                    if (entity.getCurrentTop() == getMaxDataTop(mBars)) {
                        canStop = true;
                    }
                }

                // The rectangle reaches one radius below the bottom so the round rect's lower
                // corners fall outside the clip set next.
                mBarRectF.set(entity.getLeft(), entity.getCurrentTop(), entity.getRight(), entity.getBottom() + mRadius);

                mClipRectF.set(entity.getLeft(), entity.getCurrentTop(), entity.getRight(), entity.getBottom());

                // 绘制bar顶部的值
                canvas.drawText(String.valueOf((int) entity.getValue()).concat("%"),
                        labelStartX,
                        entity.getCurrentTop() - mGap,
                        mYAxisValuePaint);
                // The gradient spans the bar's final height rather than its current one, so a
                // growing bar shows the lower part of the colour band.
                LinearGradient linearGradient = new LinearGradient(entity.getLeft(), entity.getBottom(),
                        entity.getRight(), entity.getTop(), mColors, null, Shader.TileMode.CLAMP);


                mBarPaint.setShader(linearGradient);
                // Saving and restoring around the clip keeps one bar's clip from cutting off the
                // draws that follow.
                canvas.save();
                canvas.clipRect(mClipRectF);
                canvas.drawRoundRect(mBarRectF, mRadius, mRadius, mBarPaint);

                canvas.restore();
            }

            // 最高的柱子未长到顶时继续刷新动画
            if (!canStop) {
                postInvalidateDelayed(DELAY);
            }
        }
    }

    public void setHorizontalAxis(String[] horizontalAxis) {
        this.mHorizontalAxis = horizontalAxis;
    }

    public void setHorizontalAxis(List<String> horizontalAxis) {
        // Copies the list into a new array, so later changes to the list do not affect the chart.
        this.mHorizontalAxis = horizontalAxis.toArray(new String[0]);
    }


    public void setMax(float max) {
        // Read only in onLayout, where it divides the usable height, so a change needs a new
        // layout.
        this.mMax = max;
    }

    public void setDataList(float[] dataList) {
        this.mDataList = dataList;
    }

    public void setSelectedAxis(String[] selectedAxis) {
        // Arrays.asList wraps the given array without copying, so later writes to that array
        // change which labels are highlighted.
        this.mSelectedAxis = Arrays.asList(selectedAxis);
    }

    public void setSelectedAxis(List<String> selectedAxis) {
        this.mSelectedAxis = selectedAxis;
    }


    public void setCountString(String countString) {
        // Measured in onLayout, so a new string only resizes the side space after the next layout.
        this.mCountString = countString;
    }


    public void setRateString(String rateString) {
        this.mRateString = rateString;
    }

    /**
     * 设置空白布局所占的比例(此处是指0到1)
     */
    public void setRatio(float ratio) {
        // Only values above 1 are clamped; smaller values are kept as given.
        if (ratio > 1f) {
            ratio = 1f;
        }

        this.mRatio = ratio;
    }

    /**
     * Rounds dp to the nearest whole pixel: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28.
     */
    private static int dip2px(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }
}

/*
 * Draws a ring progress indicator whose radius and stroke are given in units of a square viewport
 * (24 by default) and scaled to the view's smaller side. onDraw paints a full background circle,
 * then an arc running clockwise from the top for pathLength percent of the circle. setRatio moves
 * pathLength toward a target in even steps. setLooping makes onDraw advance the arc by ten every
 * 150 ms, wrapping at 100, to form an indeterminate spinner.
 */
package com.baijiayun.liveuibase.widgets.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

/**
 * 可以设定主题色、背景色、视图宽高及长度的进度条
 */
public class ProgressCircleView extends View {
  private RectF oval;
  private Paint progressPaint;
  private boolean isLoop;
  /**
   * This is the arc length as a percentage of the full circle.
   */
  private int pathLength = 70;
  /**
   * These are colour resource ids, resolved through the theme config on every draw.
   */
  private int progressColorId = R.color.base_theme_live_product;
  private int progressBgColorId = R.color.base_transparent;
  private float viewportSize = 24f;
  private float ringWidth = 1.0f;
  private float ringRadius = 11.0f;

  private static final int perStepLength = 2;

  public ProgressCircleView(Context context) {
    super(context);
    init();
  }

  public ProgressCircleView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ProgressCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BJYProgressCircleView);
    progressColorId = a.getResourceId(R.styleable.BJYProgressCircleView_bjlive_progressColor, progressColorId);
    progressBgColorId = a.getResourceId(R.styleable.BJYProgressCircleView_bjlive_progressBgColor, progressBgColorId);
    viewportSize = a.getFloat(R.styleable.BJYProgressCircleView_bjlive_viewportSize, viewportSize);
    ringWidth = a.getFloat(R.styleable.BJYProgressCircleView_bjlive_ringWidth, ringWidth);
    ringRadius = a.getFloat(R.styleable.BJYProgressCircleView_bjlive_ringRadius, ringRadius);
    a.recycle();

    init();
  }

  private void init() {
    progressPaint = new Paint();
    progressPaint.setStyle(Paint.Style.STROKE);
    progressPaint.setAntiAlias(true);
    oval = new RectF();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int w = getWidth();
    int h = getHeight();
    // For example, radius 11 and width 1 in a 24 viewport on a 48×60 view give a 22 px radius and
    // a 2 px stroke, centred in the view.
    float realRingRadius = ringRadius / viewportSize * (float) Math.min(w, h);
    float realRingWidth = ringWidth / viewportSize * (float) Math.min(w, h);
    progressPaint.setStrokeWidth(realRingWidth);
    oval.set(w / 2f - realRingRadius,
        h / 2f - realRingRadius,
        w / 2f + realRingRadius,
        h / 2f + realRingRadius);
    //绘制背景圆
    progressPaint.setColor(ThemeDataUtil.getColorFromThemConfigByColorId(getContext(), progressBgColorId));
    canvas.drawOval(oval, progressPaint);
    //绘制主体圆
    progressPaint.setColor(ThemeDataUtil.getColorFromThemConfigByColorId(getContext(), progressColorId));
    // The arc starts at −90 degrees, the top, and sweeps clockwise. A pathLength of 25 sweeps 90
    // degrees.
    canvas.drawArc(oval, -90, pathLength * 360f / 100f, false, progressPaint);

    if (isLoop) {
      // The reset happens before the addition, so successive looping frames draw 0, 10, …, 100 and
      // then 10 again.
      if (pathLength >= 100) pathLength = 0;
      pathLength += 10;
      postInvalidateDelayed(150);
    }

  }

  public void setLooping(boolean loop) {
    isLoop = loop;
    // The arc restarts from zero whether looping is being turned on or off.
    pathLength = 0;
    invalidate();
  }

  /**
   * 设置进度
   *
   * @param ratio 进度比例
   */
  public void setRatio(float ratio) {
    int length = (int) (ratio * 100f);
    // Changes of two or less are ignored. The integer division rounds each step toward zero to an
    // even number: from 0 toward a target of 37 the arc jumps to 36, and a later call with 37
    // changes nothing.
    if (Math.abs(length - pathLength) > perStepLength) {
      pathLength += (length - pathLength) / perStepLength * perStepLength;
      invalidate();
    }
  }

}

/*
 * Draws a looping loading indicator: a row of filled dots along the bottom of the view, centred
 * horizontally. The number of dots grows by one each frame up to maxCount and then shrinks back to
 * one. onDraw draws the current count, steps count and the isAdd direction, and schedules the next
 * frame 200 ms later, so the animation keeps running while the view is drawn. Radius, colour and
 * dot count come from the BJYDotProgressView attributes.
 */
package com.baijiayun.liveuibase.widgets.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.baijiayun.liveuibase.R;

public class DotProgressView extends View {
  /**
   * px
   */
  private int dotRadius = 4;
  /**
   * 圆点颜色
   */
  private int dotColor = 0;
  private RectF oval;
  private Paint paint;
  /**
   * 一个循环内圆点的个数
   */
  private int maxCount = 5;

  /**
   * This is the number of dots drawn in the next frame, kept between 1 and maxCount.
   */
  private int count = 1;

  private boolean isAdd = true;

  public DotProgressView(Context context) {
    this(context, null);
  }

  public DotProgressView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DotProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  public DotProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BJYDotProgressView);
      dotRadius = a.getDimensionPixelSize(R.styleable.BJYDotProgressView_bjlive_dot_radius, 4);
      dotColor = a.getColor(R.styleable.BJYDotProgressView_bjlive_dot_color, ContextCompat.getColor(context, R.color.base_icon_color));
      maxCount = a.getInt(R.styleable.BJYDotProgressView_bjlive_dot_count, 5);
      a.recycle();
    }

    // A colour of 0 falls back to the base icon colour. This covers both an attribute that
    // resolves to 0 and a view created without attributes.
    if (dotColor == 0){
      dotColor = ContextCompat.getColor(context, R.color.base_icon_color);
    }

    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(dotColor);
    oval = new RectF();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int width = getWidth();
    int height = getHeight();

    // This is the width left for dot centres after the padding and one dot diameter, and gap
    // spreads maxCount centres across it. For example, width 100, no padding, radius 4 and 5 dots
    // give a gap of 92 / 4 = 23.
    float left = width - getPaddingStart() - getPaddingEnd() - dotRadius * 2;
    float gap = left / (maxCount - 1);
    // The first centre sits half the row's span to the left of the view's centre, which centres
    // the whole row. In the example above it sits at 50 − 23 × 2 = 4.
    float start = width / 2f - gap * ((maxCount - 1) / 2f);
    // Dot centres sit one radius plus 2 px above the bottom edge.
    float cy = height - dotRadius - 2;

    int i = 0;
    while (i < count) {
      oval.left = start - dotRadius;
      oval.top = cy - dotRadius;
      oval.right = start + dotRadius;
      oval.bottom = cy + dotRadius;
      canvas.drawOval(oval, paint);
      start += gap;
      i++;
    }

    if (isAdd) {
      count++;
    } else {
      count--;
    }

    // With maxCount 5, successive frames draw 1, 2, 3, 4, 5, 4, 3, 2, 1, 2 dots and so on.
    if (count >= maxCount) {
      isAdd = false;
      count = maxCount;
    }

    if(count <= 1) {
      isAdd = true;
      count = 1;
    }
    postInvalidateDelayed(200);
  }
}

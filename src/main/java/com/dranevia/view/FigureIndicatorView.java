/*
 * A banner indicator that draws a filled circle with "current/total" text centred in it, sized as
 * a square twice the radius across. Nothing is drawn when there is only one page. The setters only
 * store values and do not invalidate, so changes appear on the next measure or draw.
 */
package com.dranevia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zhpan.bannerview.utils.BannerUtils;
import com.zhpan.indicator.base.BaseIndicatorView;

public class FigureIndicatorView extends BaseIndicatorView {

  private int radius = BannerUtils.dp2px(20);
  private int backgroundColor = Color.parseColor("#88FF5252");
  private int textColor = Color.WHITE;
  private int textSize = BannerUtils.dp2px(13);
  private Paint mPaint = new Paint();

  public FigureIndicatorView(Context context) {
    this(context, null);
  }

  public FigureIndicatorView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FigureIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Replaces whatever size the parent measured, so layout params do not change this view's size.
    setMeasuredDimension(radius * 2, radius *2);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if(getPageSize() > 1) {
      mPaint.setColor(backgroundColor);
      canvas.drawCircle(getWidth() / 2.f, getHeight() / 2.f, radius, mPaint);

      mPaint.setColor(textColor);
      mPaint.setTextSize(textSize);
      // The current position starts at 0, so the first of five pages shows "1/5".
      String text = (getCurrentPosition() + 1) + "/" + getPageSize();
      int txtLengthPx = (int) mPaint.measureText(text); //size of string in pixels

      Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
      // Centres the text box vertically: with height 80, top -30 and bottom 8, (80 - 8 - 30) / 2 +
      // 30 gives a baseline of 51, leaving 21px above and below.
      int baseLinePos = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;//计算baseline
      canvas.drawText(text, (getWidth() - txtLengthPx) / 2.f, baseLinePos, mPaint);
    }
  }

  public void setRadius(int radius) {
    this.radius = radius;
  }

  @Override
  public void setBackgroundColor(int backgroundColor) {
    // Overrides the view's own method, so the colour fills the circle instead of the view
    // background.
    this.backgroundColor = backgroundColor;
  }

  public void setTextSize(int textSize) {
    this.textSize = textSize;
  }

  public void setTextColor(int textColor) {
    this.textColor = textColor;
  }
}

/*
 * Draws a rectangle of width by height from origin through the matrix; the given paint is switched
 * to stroke style, and an optional fill paint is built from a colour string and an alpha fraction.
 */
package com.baijiayun.videoplayer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

/**
 * 矩形。有填充色且填充透明度大于 0 时先填充再描边。
 */
public class RectShape extends BaseShape {

    public int width;
    public int height;
    public float lineWidth;
    public Paint fillPaint;

    public RectShape(Paint paint) {
        super(paint);
        // setStyle changes the passed paint object itself, so anything else drawing with it also
        // strokes.
        if (paint != null) {
            paint.setStyle(Paint.Style.STROKE);
        }
    }

    public RectShape(Paint paint, float lineWidth, String fillStyle, Float fillAlpha) {
        this(paint);
        this.lineWidth = lineWidth;
        // Example: fillAlpha 0.5 gives alpha 127 after the int cast; a zero or null alpha or an
        // empty style means no fill.
        if (!TextUtils.isEmpty(fillStyle) && fillAlpha != null && fillAlpha > 0) {
            try {
                fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setColor(Color.parseColor(fillStyle));
                fillPaint.setAlpha((int) (fillAlpha * 255));
            } catch (IllegalArgumentException e) {
                fillPaint = null;
            }
        }
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix) {
        RectF rect = new RectF(origin.x, origin.y, origin.x + width, origin.y + height);
        matrix.mapRect(rect);
        if (fillPaint != null) {
            canvas.drawRect(rect, fillPaint);
        }
        canvas.drawRect(rect, paint);
    }
}

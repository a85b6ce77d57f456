/*
 * Draws an ellipse of width by height from origin, mapped through the matrix, filling first when a
 * fill paint is set so the outline stays on top.
 */
package com.baijiayun.videoplayer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 椭圆，origin 为外接矩形左上角。
 */
public class OvalShape extends BaseShape {

    public int width;
    public int height;
    public float lineWidth;
    public Paint fillPaint;

    public OvalShape(Paint paint, Paint fillPaint, float lineWidth) {
        super(paint);
        this.fillPaint = fillPaint;
        this.lineWidth = lineWidth;
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix) {
        RectF rect = new RectF(origin.x, origin.y, origin.x + width, origin.y + height);
        // Only the rectangle is mapped, so the oval stays axis-aligned; with a rotating matrix it
        // fills the bounding box of the rotated rectangle.
        matrix.mapRect(rect);
        if (fillPaint != null) {
            canvas.drawOval(rect, fillPaint);
        }
        canvas.drawOval(rect, paint);
    }
}

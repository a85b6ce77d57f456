/*
 * Draws a laser pointer dot: origin is mapped through the matrix and a circle of fixed radius is
 * drawn there.
 */
package com.baijiayun.videoplayer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * 激光笔的点。
 */
public class PointShape extends BaseShape {

    /**
     * Applied after mapping, so it is in view pixels and the dot keeps its size at any zoom.
     */
    public static final float RADIUS = 10f;

    public PointShape(Paint paint) {
        super(paint);
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix) {
        float[] point = {origin.x, origin.y};
        matrix.mapPoints(point);
        canvas.drawCircle(point[0], point[1], RADIUS, paint);
    }
}

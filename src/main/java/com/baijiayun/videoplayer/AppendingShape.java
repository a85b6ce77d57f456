/*
 * Stroke shape made of points in unmapped coordinates. At draw time the points are mapped through
 * the given matrix into a new Path of straight or midpoint-quadratic segments. When asked, the
 * path is closed and filled first, then stroked. equals and hashCode add the segment index to the
 * base shape identity.
 */
package com.baijiayun.videoplayer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * 画笔轨迹。可以分段到达，index 为分段序号；smooth 时用二次曲线连接各点，
 * autoClosePath 时闭合路径并用 fillPaint 填充。
 */
public class AppendingShape extends BaseShape {

    public Paint fillPaint;
    public List<PointF> points = new ArrayList<>();
    public boolean smooth;
    public boolean autoClosePath;
    public int index;

    public AppendingShape(Paint paint, Paint fillPaint) {
        super(paint);
        this.fillPaint = fillPaint;
    }

    public List<PointF> getPoints() {
        return points;
    }

    public void setPoints(List<PointF> points) {
        // Null becomes an empty list, which draw relies on because it calls points.isEmpty()
        // without a null check.
        this.points = points == null ? new ArrayList<>() : points;
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    /**
     * 复制画笔、标识和样式，不复制轨迹点。
     */
    public void copyFrom(AppendingShape shape) {
        // Paints are shared by reference, not copied.
        paint = shape.paint;
        fillPaint = shape.fillPaint;
        origin = shape.origin;
        shapeId = shape.shapeId;
        groupId = shape.groupId;
        index = shape.index;
        smooth = shape.smooth;
        autoClosePath = shape.autoClosePath;
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix) {
        if (points.isEmpty()) {
            return;
        }
        // Flattened as x0, y0, x1, y1 and so on, so mapPoints maps every point in one call.
        float[] mapped = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            mapped[i * 2] = points.get(i).x;
            mapped[i * 2 + 1] = points.get(i).y;
        }
        matrix.mapPoints(mapped);
        Path path = new Path();
        path.moveTo(mapped[0], mapped[1]);
        if (mapped.length == 2) {
            // A path with only moveTo draws nothing, so a single point gets a 0.1-pixel line to
            // leave a dot.
            path.lineTo(mapped[0] + 0.1f, mapped[1] + 0.1f);
        }
        for (int i = 2; i < mapped.length; i += 2) {
            if (smooth) {
                float midX = (mapped[i - 2] + mapped[i]) / 2;
                float midY = (mapped[i - 1] + mapped[i + 1]) / 2;
                // The previous point is the control point and the midpoint to the current point is
                // the end: for (0,0), (10,0), (10,10) this gives quadTo(0,0, 5,0) then
                // quadTo(10,0, 10,5), so the curve stops at the last midpoint, not the last point.
                path.quadTo(mapped[i - 2], mapped[i - 1], midX, midY);
            } else {
                path.lineTo(mapped[i], mapped[i + 1]);
            }
        }
        if (autoClosePath) {
            // The fill is drawn before the stroke so the outline stays on top.
            path.close();
            if (fillPaint != null) {
                canvas.drawPath(path, fillPaint);
            }
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean equals(Object o) {
        // Two segments of the same base shape with different index values are distinct.
        return super.equals(o) && o instanceof AppendingShape && ((AppendingShape) o).index == index;
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + index;
    }
}

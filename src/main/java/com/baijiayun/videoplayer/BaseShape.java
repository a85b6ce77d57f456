/*
 * Base for whiteboard shapes: subclasses draw themselves from origin through the given matrix,
 * while shapeId and groupId give shape identity for equals and hashCode, so collections treat two
 * instances with the same ids as one shape.
 */
package com.baijiayun.videoplayer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;

/**
 * 白板上的一个图形。origin 为起点，坐标为白板图片上的像素，绘制时经 matrix 映射到视图。
 * 两个图形的 shapeId 与 groupId 都相同时视为同一个。
 */
public abstract class BaseShape {

    public Paint paint;
    public PointF origin = new PointF();
    public String shapeId;
    public String groupId;

    public BaseShape(Paint paint) {
        this.paint = paint;
    }

    public void setPoint(PointF point) {
        origin = point;
    }

    public boolean isArrow() {
        return false;
    }

    /**
     * 接在 prevShape 之后时调用。
     */
    public void onAttach(BaseShape prevShape) {
    }

    public boolean isShown() {
        // A shape built without a paint counts as hidden.
        return paint != null;
    }

    public abstract void draw(Canvas canvas, Matrix matrix);

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BaseShape)) {
            return false;
        }
        BaseShape other = (BaseShape) o;
        return TextUtils.equals(shapeId, other.shapeId) && TextUtils.equals(groupId, other.groupId);
    }

    @Override
    public int hashCode() {
        // Hashes shapeId only, which stays consistent with equals because equal shapes share
        // shapeId; shapes differing only by groupId fall into the same bucket.
        return shapeId == null ? 0 : shapeId.hashCode();
    }
}

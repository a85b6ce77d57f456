/*
 * Abstract base for whiteboard shapes that holds the state every shape shares: a paint, an origin
 * point, a rotation, ids and sender details. It declares the drawing, hit-testing, moving and
 * copying operations that each subclass implements. The constructor copies the given paint, so
 * later changes to the caller's Paint do not reach the shape. copy transfers the common fields
 * before handing off to the subclass's copyShape. Two geometry helpers are provided: a point
 * rotation and an angle measure between two rays.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPPointF;
import com.baijiayun.livecore.ppt.util.ShapeUtils;

import java.util.ArrayList;

/**
 * 白板形状基类
 */
public abstract class Shape {
    public String sendByUserName;
    public String sendByUserNumber;
    public LPConstants.LPUserType userRole;
    public boolean isHoverTrace = false;
    public boolean hasAddedToPaintList = false;

    public String id;
    public String number;
    public int dashType = 0;

    public Paint mPaint;
    /**
     * Package-private origin that subclasses measure from and mutate in place, e.g. in
     * moveShapeBy.
     */
    LPPointF mSourcePoint;
    public float rotateAngle;

    /**
     * A null paint gets a default Paint; a non-null one is duplicated with the Paint copy
     * constructor.
     */
    public Shape(Paint paint) {
        if (paint == null) {
            mPaint = new Paint();
        } else {
            mPaint = new Paint(paint);
        }
        number = ShapeUtils.generateNonceStr();
        mSourcePoint = new LPPointF();
    }

    public void setPaint(Paint paint) {
        this.mPaint = paint;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public void setSourcePoint(LPPointF point) {
        mSourcePoint = point;
    }

    public LPPointF getSourcePoint() {
        return mSourcePoint;
    }

    /**
     * Paint and source point are taken by reference, so both shapes then share and mutate the same
     * objects. dashType, userRole and the flags are not transferred. copyShape runs last so
     * subclasses see the common fields already set.
     */
    public void copy(Shape source) {
        id = source.id;
        number = source.number;
        mPaint = source.getPaint();
        mSourcePoint = source.getSourcePoint();
        rotateAngle = source.rotateAngle;
        sendByUserName = source.sendByUserName;
        sendByUserNumber = source.sendByUserNumber;
        copyShape(source);
    }

    public abstract void copyShape(Shape source);

    public abstract boolean isValid();

    public abstract void appendPoint(LPPointF point);

    public abstract ArrayList<LPPointF> getPoints();

    public abstract void onDraw(Canvas canvas, Matrix canvasMatrix);

    public abstract void onDraw(Canvas canvas, Matrix canvasMatrix, ShapeRegionInfo info);

    public abstract boolean isInBoundary(float x, float y);

    public abstract boolean isTouchShape(float x, float y);

    public abstract RectF getBoundary();

    public abstract void moveShapeBy(float x, float y);

    public abstract boolean isBoundaryOverlap(RectF overlapRectF);

    public abstract void setAngle(float angle);

    public abstract void scaleShapeBy(int scaleId, float scaleX, float scaleY, float distanceX, float distanceY, RectF matrixBoundary, boolean isScaleRatio);

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * Rotates (x,y) about (px,py) by angle degrees; e.g. (1,0) about (0,0) by 90 gives about
     * (0,1), which is a clockwise turn on a y-down canvas.
     */
    public PointF calcRotatePoint(float x, float y, float px, float py, float angle) {
        //将角度转化为弧度
        double palstance = (float) (angle * Math.PI / 180);
        float c = (float) Math.cos(palstance);
        float s = (float) Math.sin(palstance);
        x -= px;
        y -= py;
        float x1 = (x * c - y * s) + px;
        float y1 = (x * s + y * c) + py;
        return new PointF(x1, y1);
    }

    /**
     * 获取以 p1 为顶点、p1→p2 与 p1→p3 之间的夹角（角度）
     */
    public int getIn_angle(float p1_x, float p1_y, float p2_x, float p2_y, float p3_x, float p3_y) {
        float P1P2_x, P1P3_x, P1P2_y, P1P3_y;
        P1P2_x = p2_x - p1_x;
        P1P3_x = p3_x - p1_x;
        P1P2_y = p2_y - p1_y;
        P1P3_y = p3_y - p1_y;
        // Unsigned angle from the dot product, truncated to whole degrees; if either vector has
        // zero length the division yields NaN and the int cast gives 0.
        int angle = (int) (Math.acos((P1P2_x * P1P3_x + P1P2_y * P1P3_y) / Math.sqrt((Math.abs(P1P2_x * P1P2_x) + Math.abs(P1P2_y * P1P2_y)) * (Math.abs(P1P3_x * P1P3_x) + Math.abs(P1P3_y * P1P3_y)))) * 180 / Math.PI);
        // When p3 lies left of p1 the angle becomes 360 minus it, e.g. p1 (0,0), p2 (1,0), p3
        // (-1,-1) gives 135 and then 225. When p3 is straight above or below p1 the result is 0 or
        // 180 regardless of p2. The final modulo maps 360 to 0.
        if (!(p3_x > p1_x)) {
            if (p3_x < p1_x) {
                if (angle != 0 || !(p3_y > p1_y)) {
                    angle = 360 - angle;
                } else {
                    angle = 180;
                }
            } else if (p3_y < p1_y) {
                angle = 0;
            } else {
                angle = 180;
            }
        }
        return angle % 360;
    }
}

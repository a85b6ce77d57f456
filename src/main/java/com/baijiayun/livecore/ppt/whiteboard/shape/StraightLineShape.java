/*
 * Holds a straight segment from mSourcePoint to endPoint and strokes it through the view Matrix.
 * Each onDraw also refreshes the two-point list returned by getPoints and the mapped bounds read
 * by isInBoundary. getBoundary and isBoundaryOverlap use the unmapped endpoints instead.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;

/**
 * 直线
 */

public class StraightLineShape extends Shape {
    /**
     * Holds the endpoint objects themselves, so changes made by moveShapeBy show up in it.
     */
    private ArrayList<LPPointF> mPoints = new ArrayList<>();
    private LPPointF endPoint;
    /**
     * Mapped bounds from the last draw; all 0 before then, so only (0,0) passes isInBoundary.
     */
    private float left, right, top, bottom;

    public StraightLineShape(Paint p) {
        super(p);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        onDraw(canvas, matrix, null);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix, ShapeRegionInfo region) {
        // endPoint must already be set by appendPoint, otherwise this throws NullPointerException.
        float[] points = {mSourcePoint.x, mSourcePoint.y, endPoint.x, endPoint.y};
        matrix.mapPoints(points);
        mPoints.clear();
        mPoints.add(mSourcePoint);
        mPoints.add(endPoint);
        // Bounds are in mapped view coordinates, unlike those from getBoundary.
        left = Math.min(points[0], points[2]);
        right = Math.max(points[0], points[2]);
        top = Math.min(points[1], points[3]);
        bottom = Math.max(points[1], points[3]);
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);
        canvas.drawPath(path, mPaint);
    }

    @Override
    public boolean isInBoundary(float x, float y) {
        return left <= x && right >= x && top <= y && bottom >= y;
    }

    @Override
    public boolean isTouchShape(float x, float y) {
        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public RectF getBoundary() {
        return new RectF(Math.min(mSourcePoint.x, endPoint.x), Math.min(mSourcePoint.y, endPoint.y),
                Math.max(mSourcePoint.x, endPoint.x), Math.max(mSourcePoint.y, endPoint.y));
    }

    @Override
    public void moveShapeBy(float x, float y) {
        mSourcePoint.x += x;
        mSourcePoint.y += y;
        endPoint.x += x;
        endPoint.y += y;
    }

    @Override
    public boolean isBoundaryOverlap(RectF overlapRectF) {
        // Inclusive overlap test on the unmapped endpoints' box; edges that only touch count as
        // overlap.
        float startX = Math.min(mSourcePoint.x, endPoint.x);
        float endX = Math.max(mSourcePoint.x, endPoint.x);
        float startY = Math.min(mSourcePoint.y, endPoint.y);
        float endY = Math.max(mSourcePoint.y, endPoint.y);
        return !(overlapRectF.right < startX || overlapRectF.bottom < startY || endX < overlapRectF.left || endY < overlapRectF.top);
    }

    @Override
    public boolean isValid() {
        return endPoint != null && mSourcePoint != null;
    }

    @Override
    public void appendPoint(LPPointF point) {
        // Each call replaces the end and keeps a reference to the given point.
        endPoint = point;
    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        return mPoints;
    }

    @Override
    public void setAngle(float angle) {
        this.rotateAngle = angle;
    }

    @Override
    public void scaleShapeBy(int scaleId, float scaleX, float scaleY, float distanceX, float distanceY, RectF matrixBoundary, boolean isScaleRatio) {

    }

    @Override
    public void copyShape(Shape source) {

    }

}

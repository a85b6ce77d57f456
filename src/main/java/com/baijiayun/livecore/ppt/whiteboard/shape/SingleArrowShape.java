/*
 * Builds an arrow from mSourcePoint to endPoint as one closed polygon: a shaft of width thickness
 * with a triangular head at the end, plus a second head at the start in double mode. getLinePoints
 * recomputes the vertices in shape coordinates on every call. onDraw maps them through the view
 * Matrix and strokes and optionally fills the path. It also stores the unmapped vertices for
 * getPoints and the mapped, int-truncated bounds read by isInBoundary and isBoundaryOverlap.
 * getLinePoints and rotatePointBy share scratch state, mPoint and the head centre, so their calls
 * must keep the order shown.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;

/**
 * 单/双箭头形状
 */

public class SingleArrowShape extends Shape {
    private PointF endPoint;
    private boolean isDouble;
    private Paint fillPaint;
    /**
     * Scratch output of rotatePointBy; each call overwrites it, so getLinePoints copies it into
     * the array before rotating again.
     */
    private PointF mPoint = new PointF();
    /**
     * Unmapped polygon vertices from the last onDraw; empty until then.
     */
    private ArrayList<LPPointF> points = new ArrayList<>();

    /**
     * Mapped bounds from the last onDraw; the sentinel starting values make hit and overlap tests
     * return false before the first draw.
     */
    private int left = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE, top = Integer.MAX_VALUE;

    private int fillStyle;
    /**
     * 120 degrees in radians; rotating the tip twice by this about the head centre gives the
     * head's other two corners.
     */
    private double angle = Math.PI * 2 / 3;//箭头夹角
    /**
     * Centre the head corners rotate about; getLinePoints sets it arrowLength back from endPoint,
     * then moves it to mSourcePoint for the second head.
     */
    private double arrowCenterX;
    private double arrowCenterY;
    private float thickness, arrowLength;

    /**
     * The caller's paint replaces the copy made by the base constructor, so setting the stroke
     * width to 2 changes that Paint object too; its colour becomes the fill colour.
     */
    public SingleArrowShape(Paint paint, boolean isLine, boolean isDouble) {
        super(paint);
        mPaint = paint;
        mPaint.setStrokeWidth(2);
        thickness = mPaint.getStrokeWidth();
        fillStyle = paint.getColor();
        this.isDouble = isDouble;
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        onDraw(canvas, matrix, null);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix, ShapeRegionInfo region) {
        // Zero-length arrows, where dx and dy are both 0, are not drawn at all.
        if (mSourcePoint == null || endPoint == null || (endPoint.x - mSourcePoint.x == 0f && endPoint.y - mSourcePoint.y == 0f)) {
            return;
        }

        // Recomputed on every draw; null only when the line angle is NaN.
        float[] points = getLinePoints();
        if (points == null) {
            return;
        }
        // Keeps the unmapped vertices, because mapPoints overwrites points in place.
        float[] rawPoint = new float[points.length];
        System.arraycopy(points, 0, rawPoint, 0, points.length);

        if (matrix != null) {
            matrix.mapPoints(points);
        }
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        // Bounds start at the first mapped vertex and widen over the rest, each value truncated to
        // int.
        left = (int) points[0];
        right = (int) points[0];
        top = (int) points[1];
        bottom = (int) points[1];
        this.points.clear();
        this.points.add(new LPPointF(rawPoint[0], rawPoint[1]));
        for (int i = 2; i < points.length; i += 2) {
            this.points.add(new LPPointF(rawPoint[i], rawPoint[i + 1]));
            path.lineTo(points[i], points[i + 1]);
            if (points[i] > right) {
                right = (int) points[i];
            }
            if (points[i + 1] > bottom) {
                bottom = (int) points[i + 1];
            }
            if (points[i] < left) {
                left = (int) points[i];
            }
            if (points[i + 1] < top) {
                top = (int) points[i + 1];
            }
        }
        path.close();
        // With a null canvas, points and bounds are still refreshed without drawing.
        if (canvas != null) {
            canvas.drawPath(path, mPaint);
        }
        // The fill draws the same path fully opaque with FILL_AND_STROKE, on a separate paint
        // created once and reused.
        if (fillStyle != 0) {
            if (canvas != null) {
                if (fillPaint == null) {
                    fillPaint = new Paint();
                }
                fillPaint.setAntiAlias(true);
                fillPaint.setDither(true);
                fillPaint.setColor(fillStyle);
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                fillPaint.setAlpha(0xFF);
                canvas.drawPath(path, fillPaint);
            }
        }
    }

    @Override
    public boolean isInBoundary(float x, float y) {
        return left <= x && top <= y && right >= x && bottom >= y;
    }

    @SuppressWarnings("deprecation")
    @Override
    public RectF getBoundary() {
        // Unlike onDraw, these bounds come from unmapped vertices and leave the stored fields
        // untouched.
        float[] points = getLinePoints();
        if (points == null) {
            return null;
        }
        int left = (int) points[0];
        int right = (int) points[0];
        int top = (int) points[1];
        int bottom = (int) points[1];
        for (int i = 2; i < points.length; i += 2) {
            if (points[i] > right) right = (int) points[i];
            if (points[i + 1] > bottom) bottom = (int) points[i + 1];
            if (points[i] < left) left = (int) points[i];
            if (points[i + 1] < top) top = (int) points[i + 1];
        }
        return new RectF(left, top, right, bottom);
    }

    private float[] getLinePoints() {
        // This is 10 with the stroke width of 2 set in the constructor.
        float vertexLength = mPaint.getStrokeWidth() * 5;
        float totalLength = getDistance(mSourcePoint.x, mSourcePoint.y, endPoint.x, endPoint.y);
        double lineAngle = (Math.atan2(endPoint.y - mSourcePoint.y, endPoint.x - mSourcePoint.x));
        if (Double.isNaN(lineAngle)) {
            return null;
        }

        // arrowLength is a fifth of the line length, capped at 10 for lines at least vertexLength
        // long; e.g. length 100 gives 10 and length 8 gives 1.6.
        if (totalLength < vertexLength) {
            thickness = mPaint.getStrokeWidth();
            arrowLength = (totalLength / 5);
        } else {
            thickness = vertexLength;
            arrowLength = (totalLength / 5 > 10 ? 10 : (totalLength / 5));
        }

        // Shaft width used for the vertices: twice the stroke width, which is 4 by default.
        thickness = mPaint.getStrokeWidth() * 2;
        arrowCenterX = (endPoint.x - arrowLength * Math.cos(lineAngle));
        arrowCenterY = (endPoint.y - arrowLength * Math.sin(lineAngle));
        // Vertex layout for a single arrow, e.g. from (0,0) to (100,0) with stroke 2: (0,2),
        // (90,2), head corner (85,8), tip (100,0), head corner (85,-8), (90,-2), (0,-2), then back
        // to (0,2). A double arrow replaces the last pair with the second head and the mirrored
        // start, 11 vertices in all.
        float[] points;
        if (isDouble) {
            points = new float[22];
        } else {
            points = new float[16];
        }
        // Start of the shaft's first edge, offset by thickness/2 along the (sin, cos) of the line
        // angle.
        points[0] = (float) (mSourcePoint.x + thickness / 2 * Math.sin(lineAngle));
        points[1] = (float) (mSourcePoint.y + thickness / 2 * Math.cos(lineAngle));

        points[2] = (float) (mSourcePoint.x + thickness / 2 * Math.sin(lineAngle) + (totalLength - arrowLength) * Math.cos(lineAngle));
        points[3] = (float) (mSourcePoint.y + thickness / 2 * Math.cos(lineAngle) + (totalLength - arrowLength) * Math.sin(lineAngle));

        // Rotating the tip by 120 degrees about the head centre gives the first head corner,
        // truncated to int.
        rotatePointBy(endPoint, angle);
        points[4] = mPoint.x;
        points[5] = mPoint.y;
        points[6] = endPoint.x;
        points[7] = endPoint.y;

        rotatePointBy(mPoint, angle);
        points[8] = mPoint.x;
        points[9] = mPoint.y;

        // Mirrors the first edge's start across the centre line to get the opposite shaft edge;
        // Point truncates its coordinates to int.
        Point secondPoint = computeSymmetryPoint(new Point((int) (mSourcePoint.x + thickness / 2 * Math.sin(lineAngle)), (int) (mSourcePoint.y + thickness / 2 * Math.cos(lineAngle))));
        points[10] = (float) (secondPoint.x + (totalLength - arrowLength) * Math.cos(lineAngle));
        points[11] = (float) (secondPoint.y + (totalLength - arrowLength) * Math.sin(lineAngle));
        points[12] = secondPoint.x;
        points[13] = secondPoint.y;

        if (isDouble) {
            arrowCenterX = (mSourcePoint.x);
            arrowCenterY = (mSourcePoint.y);
            // The second head's tip sits arrowLength behind mSourcePoint, outside the segment, and
            // its corners rotate about mSourcePoint.
            PointF thirdPoint = new PointF(mSourcePoint.x - (int) (arrowLength * Math.cos(lineAngle)), mSourcePoint.y - (int) (arrowLength * Math.sin(lineAngle)));

            rotatePointBy(thirdPoint, angle);
            points[14] = mPoint.x;
            points[15] = mPoint.y;
            points[16] = mSourcePoint.x - (int) (arrowLength * Math.cos(lineAngle));
            points[17] = mSourcePoint.y - (int) (arrowLength * Math.sin(lineAngle));

            rotatePointBy(mPoint, angle);
            points[18] = mPoint.x;
            points[19] = mPoint.y;

            points[20] = secondPoint.x;
            points[21] = secondPoint.y;

        } else {
            points[14] = (float) (mSourcePoint.x + thickness / 2 * Math.sin(lineAngle));
            points[15] = (float) (mSourcePoint.y + thickness / 2 * Math.cos(lineAngle));

        }
        return points;
    }

    @Override
    public void moveShapeBy(float x, float y) {
        // Moves both ends in place; stored bounds and points refresh only on the next onDraw.
        endPoint.x += x;
        endPoint.y += y;
        mSourcePoint.x += x;
        mSourcePoint.y += y;
    }

    @Override
    public boolean isTouchShape(float x, float y) {
        return false;
    }

    private float getDistance(float startX, float startY, float endX, float endY) {
        float diffX = endX - startX;
        float diffY = endY - startY;
        return (float) Math.sqrt(diffX * diffX + diffY * diffY);
    }

    private Point computeSymmetryPoint(Point point) {
        Point temp = new Point();
        float a = endPoint.y - mSourcePoint.y;
        float b = mSourcePoint.x - endPoint.x;
        // Coefficients of the line a·x + b·y + c = 0 through both endpoints. The reflection
        // divides by a²+b², which is 0 when the endpoints coincide; onDraw returns early in that
        // case.
        float c = mSourcePoint.y * (endPoint.x - mSourcePoint.x) - mSourcePoint.x * (endPoint.y - mSourcePoint.y);
        float x = (-2 * a * (a * point.x + b * point.y + c)) / (a * a + b * b);
        float y = (-2 * b * (a * point.x + b * point.y + c)) / (a * a + b * b);
        temp.x = (int) (x + point.x);
        temp.y = (int) (y + point.y);
        return temp;
    }

    private void rotatePointBy(PointF pointF, double angle) {
        // Rotates about arrowCenterX/Y and stores the result in mPoint truncated to int, e.g.
        // (100,0) about (90,0) by 120 degrees gives (85,8).
        double x = pointF.x - arrowCenterX;
        double y = pointF.y - arrowCenterY;
        double x1 = x * Math.cos(angle) - y * Math.sin(angle);
        double y1 = x * Math.sin(angle) + y * Math.cos(angle);
        x = x1;
        y = y1;
        mPoint.x = (int) (x + arrowCenterX);
        mPoint.y = (int) (y + arrowCenterY);
    }

    @Override
    public boolean isBoundaryOverlap(RectF overlapRectF) {
        // Uses the mapped bounds from the last onDraw, so the rectangle must be in the same view
        // coordinates; touching edges count as overlap.
        return !(overlapRectF.right < left || overlapRectF.bottom < top || right < overlapRectF.left || bottom < overlapRectF.top);
    }

    @Override
    public boolean isValid() {
        return endPoint != null && mSourcePoint != null;
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    @Override
    public void appendPoint(LPPointF point) {
        // Stores the point by reference, so later changes to that object move the arrow.
        endPoint = point;
    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        // The live list, refilled on each onDraw.
        return points;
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

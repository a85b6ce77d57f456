/*
 * Draws an equilateral triangle centred on mSourcePoint, with one vertex at the last appended
 * point. The other two vertices come from rotating that vertex twice by 120 degrees around the
 * centre. Each onDraw rebuilds the vertex queue and the sorted x and y lists, and the hit tests
 * and boundary methods read from them. Before the first draw those collections are empty, so the
 * hit tests return false.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ETriangleShape extends Shape {

    private PointF mPoint;
    private PointF rotatePoint;
    /**
     * 2π/3 radians, or 120 degrees, so two rotations of the defining vertex give the other two
     * corners.
     */
    private final double angle = 2.0943951023931953D;
    /**
     * Triangle vertices in shape coordinates, without the view matrix, refilled on every draw in
     * path order.
     */
    private Queue<LPPointF> mPoints = new LinkedList<>();

    /**
     * Vertex coordinates sorted ascending after each draw, so index 0 is the minimum and the last
     * index is the maximum of the bounding box.
     */
    private List<Float> pointX = new ArrayList<Float>();
    private List<Float> pointY = new ArrayList<Float>();

    private Paint fillPaint;
    private float fillPadding;


    public ETriangleShape(Paint paint) {
        super(paint);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 绘制全部填充效果
     */
    public ETriangleShape(Paint paint, boolean fillAll) {
        super(paint);
        if (fillAll) {
            // The fill paint is the same object as the stroke paint, so the draw pass has to
            // switch its style back and forth.
            fillPaint = mPaint;
        }
    }

    @Override
    public void onDraw(Canvas canvas, Matrix shapeMatrix) {
        onDraw(canvas, shapeMatrix, null);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix, ShapeRegionInfo space) {
        if (mSourcePoint == null || mPoint == null) {
            return;
        }

        // Restarts the rotation from the defining vertex, since the previous draw left rotatePoint
        // on the last rotated corner.
        rotatePoint.x = mPoint.x;
        rotatePoint.y = mPoint.y;

        Path path = new Path();

        float[] value = new float[10];
        matrix.getValues(value);
        // Put back on every draw because the fill pass below leaves the shared paint in FILL
        // style.
        mPaint.setStyle(Paint.Style.STROKE);
        // Only scale and translation are read from the matrix, so any rotation or skew in it is
        // ignored when mapping vertices.
        float scaleX = value[Matrix.MSCALE_X];
        float scaleY = value[Matrix.MSCALE_Y];
        float transX = value[Matrix.MTRANS_X];
        float transY = value[Matrix.MTRANS_Y];

        mPoints.clear();
        pointX.clear();
        pointY.clear();

        path.moveTo(mPoint.x * scaleX + transX, mPoint.y * scaleY + transY);
        mPoints.add(new LPPointF(mPoint.x, mPoint.y));
        pointX.add(mPoint.x);
        pointY.add(mPoint.y);

        // Worked example: centre (0,0) and vertex (10,0) give (-5,8) and then (-4,-8), because
        // each rotated point is truncated before it feeds the next rotation.
        for (int i = 0; i < 2; i++) {
            PointF tempPoint = rotatePoint(rotatePoint);
            rotatePoint = tempPoint;
            path.lineTo(tempPoint.x * scaleX + transX, tempPoint.y * scaleY + transY);
            mPoints.add(new LPPointF(tempPoint.x, tempPoint.y));
            pointX.add(tempPoint.x);
            pointY.add(tempPoint.y);
        }
        Collections.sort(pointX);
        Collections.sort(pointY);

        path.close();

        canvas.drawPath(path, getPaint());
        if (fillPaint != null) {
            fillPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, fillPaint);
        }
    }

    private PointF rotatePoint(PointF sourcePoint) {
        double tx = sourcePoint.x - mSourcePoint.x;
        double ty = sourcePoint.y - mSourcePoint.y;

        double resx = Math.cos(angle) * tx - Math.sin(angle) * ty;
        double resy = tx * Math.sin(angle) + ty * Math.cos(angle);

        // The int casts truncate toward zero, so later vertices inherit the rounding of earlier
        // ones.
        return new PointF((int) (resx + mSourcePoint.x), (int) (resy + mSourcePoint.y));
    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        return new ArrayList<>(mPoints);
    }

    @Override
    public boolean isInBoundary(float x, float y) {
        if (pointY.isEmpty() || pointX.isEmpty()) {
            return false;
        }
        // Tests against the axis-aligned bounding box of the triangle, not the triangle itself,
        // and the edges count as inside.
        if (pointX.get(0) <= x
                && pointY.get(0) <= y
                && pointX.get(pointX.size() - 1) >= x
                && pointY.get(pointY.size() - 1) >= y) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isTouchShape(float x, float y) {
        return false;
    }

    @Override
    public boolean isBoundaryOverlap(RectF rect) {
        if (pointY.isEmpty() || pointX.isEmpty() || mSourcePoint == null) {
            return false;
        }
        // Reports overlap unless the rectangle lies wholly to one side of the bounding box, so
        // touching edges count as overlapping.
        return !(rect.right < pointX.get(0) || rect.bottom < pointY.get(0) || pointX.get(pointX.size() - 1) < rect.left || pointY.get(pointY.size() - 1) < rect.top);
    }

    @Override
    public void setAngle(float rotateAngle) {

    }

    @Override
    public void scaleShapeBy(int flag, float pointX, float pointY, float targetX, float targetY, RectF scaleRegionRectF, boolean keepWidthHeightRatio) {

    }

    @Override
    public RectF getBoundary() {
        // With no drawn vertices the loop never runs, and the result is an inverted rectangle
        // whose left is greater than its right.
        float minX = Integer.MAX_VALUE;
        float maxX = Integer.MIN_VALUE;
        float minY = Integer.MAX_VALUE;
        float maxY = Integer.MIN_VALUE;
        for (PointF pp : mPoints) {
            if (minX > pp.x) {
                minX = pp.x;
            }
            if (minY > pp.y) {
                minY = pp.y;
            }
            if (maxX < pp.x) {
                maxX = pp.x;
            }
            if (maxY < pp.y) {
                maxY = pp.y;
            }
        }
        RectF mRegionRectF = new RectF();
        mRegionRectF.left = minX;
        mRegionRectF.top = minY;
        mRegionRectF.right = maxX;
        mRegionRectF.bottom = maxY;
        return mRegionRectF;
    }

    @Override
    public boolean isValid() {
        return mSourcePoint != null && mPoint != null;
    }

    @Override
    public void appendPoint(LPPointF pointF) {
        // Both fields refer to the caller's object until the first draw replaces rotatePoint with
        // a new point.
        mPoint = pointF;
        rotatePoint = pointF;
    }

    @Override
    public void moveShapeBy(float offsetX, float offsetY) {
        // Does nothing before the first draw; otherwise it moves the centre and the vertex, and
        // the cached vertices and sorted lists update only on the next onDraw.
        if (mPoints.isEmpty()) {
            return;
        }
        mPoint.x += offsetX;
        mPoint.y += offsetY;

        mSourcePoint.x += offsetX;
        mSourcePoint.y += offsetY;

        rotatePoint.x += offsetX;
        rotatePoint.y += offsetY;

    }

    @Override
    public void copyShape(Shape srcShape) {
    }

    public Paint getFillPaint() {
        return fillPaint;
    }
}

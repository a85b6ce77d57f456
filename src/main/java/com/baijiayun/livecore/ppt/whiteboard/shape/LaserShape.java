/*
 * Shows a laser-pointer marker at mSourcePoint, either as a cursor bitmap or as two concentric red
 * circles. Moving the pointer, copying or setValid(true) marks it valid, and every draw clears
 * that flag again. Callers can therefore treat isValid as meaning "moved since last drawn". The
 * cursor bitmap is rasterised from a vector drawable or supplied directly; null falls back to the
 * circles.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;

public class LaserShape extends Shape {

    private boolean isValid = false;
    public static final float OUTER_RADIUS = 20;
    private static final float INNER_RADIUS = 10;
    private Bitmap mouseBitmap;


    public LaserShape(Paint paint) {
        super(paint);
        mPaint.setColor(Color.RED);
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean isTouchShape(float tx, float ty) {
        return false;
    }

    @Override
    public void scaleShapeBy(int movingPointFlag, float movingPointX, float movingPointY, float targetX, float targetY, RectF scaleRegionRectF, boolean keepWidthHeightRatio) {
    }

    @Override
    public void onDraw(Canvas canvas, Matrix shapeMatrix, ShapeRegionInfo space) {
        // Needs a point from appendPoint first, otherwise this dereference fails. The full matrix
        // maps the point, so unlike the triangle it honours rotation too.
        float[] xy = {mSourcePoint.x, mSourcePoint.y};

        shapeMatrix.mapPoints(xy);
        if (mouseBitmap != null) {
            // The bitmap is centred on the mapped point; a 32x32 cursor at (100,100) has its
            // top-left corner at (84,84).
            canvas.drawBitmap(mouseBitmap,
                    xy[0] - 0.5f * mouseBitmap.getWidth(),
                    xy[1] - 0.5f * mouseBitmap.getHeight(),
                    getPaint());
        } else {
            // The radii are in screen pixels and do not scale with the matrix. The outer ring is
            // drawn translucent and the inner dot opaque, and alpha ends at 255.
            mPaint.setAlpha(100);
            canvas.drawCircle(xy[0], xy[1], OUTER_RADIUS, mPaint);
            mPaint.setAlpha(255);
            canvas.drawCircle(xy[0], xy[1], INNER_RADIUS, mPaint);
        }
        // Drawing consumes the valid state.
        isValid = false;

    }

    @Override
    public void onDraw(Canvas canvas, Matrix shapeMatrix) {
        onDraw(canvas, shapeMatrix, null);
    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        return null;
    }

    @Override
    public boolean isInBoundary(float x, float y) {
        return false;
    }

    @Override
    public boolean isBoundaryOverlap(RectF rect) {
        return false;
    }

    @Override
    public void setAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    @Override
    public RectF getBoundary() {
        // This box uses the screen-pixel radius around shape coordinates, so it matches the drawn
        // circle only when the matrix scale is 1.
        return new RectF(
                mSourcePoint.x - OUTER_RADIUS,
                mSourcePoint.y - OUTER_RADIUS,
                mSourcePoint.x + OUTER_RADIUS,
                mSourcePoint.y + OUTER_RADIUS);
    }

    public void moveShapeTo(float x, float y) {
        // Mutates the stored point in place, and appendPoint keeps the caller's object without
        // copying, so the caller sees the move too.
        mSourcePoint.x = x;
        mSourcePoint.y = y;
        isValid = true;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    @Override
    public void appendPoint(LPPointF pointF) {
        this.mSourcePoint = pointF;
    }

    @Override
    public void moveShapeBy(float offsetX, float offsetY) {
    }

    @Override
    public void copyShape(Shape srcShape) {
        isValid = true;
    }

    public PointF getCenter() {
        return mSourcePoint;
    }

    public void setShowMouse(Bitmap bitmap) {
        mouseBitmap = bitmap;
    }

    public void setCursorVectorDrawable(VectorDrawableCompat vectorCursor) {
        if (vectorCursor != null) {
            // mutate keeps setBounds and draw from altering state shared with other users of the
            // same drawable.
            vectorCursor.mutate();
            // Rasterises the drawable at its intrinsic size into an ARGB_8888 bitmap once, rather
            // than on each draw.
            mouseBitmap = Bitmap.createBitmap(vectorCursor.getIntrinsicWidth(),
                    vectorCursor.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas cursorCanvas = new Canvas(mouseBitmap);
            vectorCursor.setBounds(0, 0, cursorCanvas.getWidth(), cursorCanvas.getHeight());
            vectorCursor.draw(cursorCanvas);
        } else {
            mouseBitmap = null;
        }
    }
}

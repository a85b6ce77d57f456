/*
 * Keeps a whiteboard rectangle as a source corner plus a signed width and height. appendPoint
 * grows it from drag points, and onDraw draws it onto a Canvas through a view Matrix. Drawing maps
 * two opposite corners and orders them by the signs of width and height. It then optionally
 * rotates about the mapped centre, strokes the outline and, when a fill colour was chosen, draws
 * an inset fill. Hit tests, bounds and overlap checks use the unmapped, unrotated box, normalised
 * with min and max so negative sizes behave like positive ones.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;

public class RectShape extends Shape {
    /**
     * Signed extents measured from mSourcePoint; they go negative when the drag ends left of or
     * above the start, e.g. start (100,100) and point (50,130) give width -50 and height 30.
     */
    private float width, height;
    /**
     * Fill colour, where 0 means no fill; a colour whose int value is 0 therefore also turns
     * filling off.
     */
    private int fillStyle = 0;
    /**
     * Stays null until the first filled draw, after which it refers to mPaint itself.
     */
    private Paint fillPaint;

    /**
     * Outline-only rectangle, since fillStyle stays 0, drawn at the given rotation in degrees.
     */
    public RectShape(Paint p, float rotateAngle) {
        super(p);
        mPaint.setStyle(Paint.Style.STROKE);
        this.rotateAngle = rotateAngle;
    }

    /**
     * When fillStyle is true the paint's current colour becomes the fill colour; rotateAngle keeps
     * its default of 0 until setAngle or copyShape changes it.
     */
    public RectShape(Paint p, boolean fillStyle) {
        super(p);
        if (fillStyle) {
            this.fillStyle = p.getColor();
        }
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @SuppressWarnings("unused")
    public void setHeight(int height) {
        this.height = height;
    }

    @SuppressWarnings("unused")
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public boolean isValid() {
        // A zero side on either axis, e.g. a tap with no drag, makes the rectangle invalid.
        return width != 0 && height != 0;
    }

    @Override
    public void appendPoint(LPPointF point) {
        // Each new point replaces the previous one, so only the latest drag position sets the
        // opposite corner.
        width = point.x - mSourcePoint.x;
        height = point.y - mSourcePoint.y;
    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        // Corners in drawing order, starting and ending with the same mSourcePoint object, giving
        // a closed five-point outline.
        ArrayList<LPPointF> pointFs = new ArrayList<>();
        pointFs.add(mSourcePoint);
        pointFs.add(new LPPointF(mSourcePoint.x + width, mSourcePoint.y));
        pointFs.add(new LPPointF(mSourcePoint.x + width, mSourcePoint.y + height));
        pointFs.add(new LPPointF(mSourcePoint.x, mSourcePoint.y + height));
        pointFs.add(mSourcePoint);
        return pointFs;
    }

    @Override
    public void copyShape(Shape source) {
        // The source must be a RectShape, otherwise the cast throws ClassCastException.
        RectShape shape = (RectShape) source;
        width = shape.getWidth();
        height = shape.getHeight();
        rotateAngle = source.rotateAngle;
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        onDraw(canvas, matrix, null);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix, ShapeRegionInfo region) {
        canvas.save();
        // Only two opposite corners are mapped; e.g. width -50 and height 30 from (100,100) under
        // an identity matrix give (100,100,50,130).
        float[] srcPoints = {mSourcePoint.x, mSourcePoint.y, mSourcePoint.x + width, mSourcePoint.y + height};
        matrix.mapPoints(srcPoints);
        // Resets the style because a filled draw leaves mPaint in FILL_AND_STROKE.
        mPaint.setStyle(Paint.Style.STROKE);
        float x1, x2, y1, y2, midX = 0, midY = 0;
        // The signs of width and height pick which mapped coordinate is left or top, so (x1,y1) is
        // top-left and (x2,y2) bottom-right when the matrix does not flip axes; the example above
        // yields x1 50, y1 100, x2 100, y2 130.
        if (width < 0 && height < 0) {
            x1 = srcPoints[2];
            y1 = srcPoints[3];
            x2 = srcPoints[0];
            y2 = srcPoints[1];
        } else if (width < 0) {
            x1 = srcPoints[2];
            y1 = srcPoints[1];
            x2 = srcPoints[0];
            y2 = srcPoints[3];
        } else if (height < 0) {
            x1 = srcPoints[0];
            y1 = srcPoints[3];
            x2 = srcPoints[2];
            y2 = srcPoints[1];
        } else {
            x1 = srcPoints[0];
            y1 = srcPoints[1];
            x2 = srcPoints[2];
            y2 = srcPoints[3];
        }
        // With a rotation the canvas origin moves to the centre and is rotated, so the rect is
        // drawn around the origin by subtracting midX and midY; without one those stay 0 and
        // absolute coordinates are used.
        if (rotateAngle != 0) {
            float centerX = (x1 + x2) / 2f;
            float centerY = (y1 + y2) / 2f;
            canvas.translate(centerX, centerY);
            canvas.rotate(rotateAngle);
            midX = centerX;
            midY = centerY;
        }

        canvas.drawRect(x1 - midX, y1 - midY, x2 - midX, y2 - midY, mPaint);
        if (fillStyle != 0) {
            // the fill reuses the stroke paint
            fillPaint = this.mPaint;
            fillPaint.setAntiAlias(true);
            fillPaint.setDither(true);
            fillPaint.setColor(fillStyle);
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            fillPaint.setAlpha(0xFF);
            // The fill uses unsorted mapped corners, shifted like the outline, inset by one pixel,
            // truncated to whole pixels.
            canvas.drawRect((int) (srcPoints[0] - midX + 1), (int) (srcPoints[1] - midY + 1), (int) (srcPoints[2] - midX - 1), (int) (srcPoints[3] - midY - 1), fillPaint);
        }
        // Pairs with the save at the start so the translate and rotate do not carry over to later
        // drawing on this canvas.
        canvas.restore();
    }


    @Override
    public boolean isInBoundary(float x, float y) {
        // Inclusive test on the normalised, unmapped box; neither rotateAngle nor the view matrix
        // is applied.
        float startX = Math.min(mSourcePoint.x, mSourcePoint.x + width);
        float endX = Math.max(mSourcePoint.x, mSourcePoint.x + width);
        float startY = Math.min(mSourcePoint.y, mSourcePoint.y + height);
        float endY = Math.max(mSourcePoint.y, mSourcePoint.y + height);
        return startX <= x && endX >= x && startY <= y && endY >= y;
    }

    @SuppressWarnings("deprecation")
    @Override
    public RectF getBoundary() {
        return new RectF(Math.min(mSourcePoint.x, mSourcePoint.x + width), Math.min(mSourcePoint.y, mSourcePoint.y + height),
                Math.max(mSourcePoint.x, mSourcePoint.x + width), Math.max(mSourcePoint.y, mSourcePoint.y + height));
    }

    @Override
    public void moveShapeBy(float x, float y) {
        mSourcePoint.x += x;
        mSourcePoint.y += y;
    }


    /**
     * Null is ignored. mSourcePoint is written in place, so any shape sharing that point object
     * through Shape.copy moves too; a sorted rect gives a non-negative width and height.
     */
    public void setBoundaryRect(RectF rectF) {
        if (rectF == null) {
            return;
        }
        mSourcePoint.x = rectF.left;
        mSourcePoint.y = rectF.top;
        width = rectF.width();
        height = rectF.height();
    }

    @Override
    public void setAngle(float angle) {
        this.rotateAngle = angle;
    }

    @Override
    public void scaleShapeBy(int id, float scaleX, float scaleY, float distanceX, float distanceY, RectF matrixBoundary, boolean isScaleRatio) {
    }


    public Paint getFillPaint() {
        return fillPaint;
    }

    @Override
    public boolean isTouchShape(float x, float y) {
        return false;
    }

    @Override
    public boolean isBoundaryOverlap(RectF overlapRectF) {
        float startX = Math.min(mSourcePoint.x, mSourcePoint.x + width);
        float endX = Math.max(mSourcePoint.x, mSourcePoint.x + width);
        float startY = Math.min(mSourcePoint.y, mSourcePoint.y + height);
        float endY = Math.max(mSourcePoint.y, mSourcePoint.y + height);
        // Edges that only touch count as overlap because the comparisons are strict.
        return !(overlapRectF.right < startX || overlapRectF.bottom < startY || endX < overlapRectF.left || endY < overlapRectF.top);
    }

    @SuppressWarnings("unused")
    public void setSelectedStartPoint(float x, float y) {
        mSourcePoint.x = x;
        mSourcePoint.y = y;
    }

    @SuppressWarnings("unused")
    public void setSelectedEndPoint(float x, float y) {
        // Same effect as appendPoint.
        width = x - mSourcePoint.x;
        height = y - mSourcePoint.y;
    }
}

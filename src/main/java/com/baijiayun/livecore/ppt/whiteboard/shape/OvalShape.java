/*
 * Models a whiteboard ellipse as a model-space top-left source point plus a width and height,
 * drawn through a view matrix and rotated about its on-screen center. Creation runs
 * setSourcePoint, which fixes the drag anchor, then repeated appendPoint calls that resize the box
 * from that anchor. onDraw maps the box to screen space and caches it in oval and centerPointX/Y
 * before drawing the outline and the optional fill. The hit tests read that cached, unrotated
 * screen-space box through the ellipse equation, so they reflect the most recent onDraw; before
 * any draw the box is empty. scaleShapeBy resizes from a selection handle by keeping the opposite
 * edge fixed.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;

public class OvalShape extends Shape {
    private static final float padding = 2f;
    /**
     * Half-width of the band around ratio 1 that counts as touching an unfilled outline, so ratios
     * strictly between 0.8 and 1.2 hit.
     */
    private static final float default_touch_threshold_ratio = 0.2f;
    //触摸椭圆范围扩大
    private static final float default_touch_enlarge_threshold = 15f;
    /**
     * Model-space size of the box, measured from mSourcePoint before the view matrix is applied.
     */
    private float width;
    private float height;
    //控制矩形起始点
    private float sourcePointX;
    private float sourcePointY;
    private Paint fillPaint;
    /**
     * Screen-space bounds written by onDraw and read by every hit test; with a fill it ends up 1
     * pixel smaller on each side than the mapped box.
     */
    private RectF oval;
    private RectF roundOval;
    /**
     * Reused by isBoundaryOverlap to hold the sampled ellipse ratios, cleared on each call.
     */
    private ArrayList<Double> results;
    /**
     * Screen-space center of oval from the last onDraw, also used as the pivot in scaleShapeBy.
     */
    private float centerPointX;
    private float centerPointY;

    /**
     * With hasFill the fill paint is the same Paint object as the stroke paint; otherwise
     * fillPaint stays null, which marks the shape as an outline for hit testing.
     */
    public OvalShape(Paint paint, boolean hasFill) {
        super(paint);
        if (hasFill) {
            fillPaint = paint;
        }
        oval = new RectF();
        roundOval = new RectF();
        results = new ArrayList<>();
    }

    @Override
    public boolean isValid() {
        // A zero width or height, for example a tap with no drag, makes the shape invalid.
        return width != 0 && height != 0;
    }

    @Override
    public void appendPoint(LPPointF point) {
        // Example: anchor (100,50) and drag point (60,80) give width 40, height 30 and a source
        // point of (60,50), so the box stays normalized whichever way the drag goes.
        width = Math.abs(point.x - sourcePointX);
        height = Math.abs(point.y - sourcePointY);
        if (point.x < sourcePointX) {
            mSourcePoint.x = point.x;
        } else {
            mSourcePoint.x = sourcePointX;
        }
        if (point.y < sourcePointY) {
            mSourcePoint.y = point.y;
        } else {
            mSourcePoint.y = sourcePointY;
        }
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    @Override
    public void copyShape(Shape shape) {
        // Copies only the size, not the position, paints or angle; a non-OvalShape argument throws
        // ClassCastException from the cast.
        OvalShape ovalShape = (OvalShape) shape;
        this.width = ovalShape.getWidth();
        this.height = ovalShape.getHeight();
    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        // Shape is described by box and size only, so callers get null rather than a point list.
        return null;
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        this.onDraw(canvas, matrix, null);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix, ShapeRegionInfo shapeRegionInfo) {
        // Opposite corners of the model box, mapped together so that scaling or flipping in the
        // matrix is handled by the min/max below.
        float[] points = new float[]{mSourcePoint.x, mSourcePoint.y
                , mSourcePoint.x + width, mSourcePoint.y + height};
        matrix.mapPoints(points);

        mPaint.setStyle(Paint.Style.STROKE);
        // Normalizing with min/max keeps left<right and top<bottom even if the matrix flips an
        // axis.
        oval.left = Math.min(points[0], points[2]);
        oval.top = Math.min(points[1], points[3]);
        oval.right = Math.max(points[0], points[2]);
        oval.bottom = Math.max(points[1], points[3]);
        canvas.save();
        // The center is cached in fields because scaleShapeBy later uses it as a rotation pivot.
        centerPointX = (oval.left + oval.right) / 2f;
        centerPointY = (oval.top + oval.bottom) / 2f;
        // Drawing happens about the origin after translate and rotate, so the oval turns about its
        // own center; getRotateRectF supplies the matching center-relative rectangle.
        canvas.translate(centerPointX, centerPointY);
        canvas.rotate(rotateAngle);
        if (shapeRegionInfo != null) {
            // Region bounds are screen coordinates, so they are shifted by the center to match the
            // translated canvas.
            canvas.clipRect(shapeRegionInfo.left - centerPointX, shapeRegionInfo.top - centerPointY,
                    shapeRegionInfo.right - centerPointX, shapeRegionInfo.bottom - centerPointY);
        }
        canvas.drawOval(getRotateRectF(oval, centerPointX, centerPointY), mPaint);

        // The fill is drawn after the stroke, inside the same save/restore, so it shares the
        // translation, rotation and clip.
        if (fillPaint != null) {
            fillPaint.setStyle(Paint.Style.FILL);
            // Shrinking by 1 on each side keeps the fill just inside the outline; this also
            // changes the cached oval that the hit tests later read.
            oval.left += 1;
            oval.top += 1;
            oval.right -= 1;
            oval.bottom -= 1;
            //填充面积剪切
            if (shapeRegionInfo != null) {
                // The caller's ShapeRegionInfo is changed in place, so its bounds stay 1 pixel
                // smaller after the call; this second clip narrows the first one.
                shapeRegionInfo.left += 1;
                shapeRegionInfo.top += 1;
                shapeRegionInfo.right -= 1;
                shapeRegionInfo.bottom -= 1;
                canvas.clipRect(shapeRegionInfo.left - centerPointX, shapeRegionInfo.top - centerPointY,
                        shapeRegionInfo.right - centerPointX, shapeRegionInfo.bottom - centerPointY);
            }
            canvas.drawOval(getRotateRectF(oval, centerPointX, centerPointY), fillPaint);
        }
        canvas.restore();
    }

    /**
     * Returns a new rectangle offset so that (centerPointX, centerPointY) becomes the origin; the
     * input rectangle is not changed.
     */
    private RectF getRotateRectF(RectF rect, float centerPointX, float centerPointY) {
        RectF rectF = new RectF();
        rectF.left = rect.left - centerPointX;
        rectF.top = rect.top - centerPointY;
        rectF.right = rect.right - centerPointX;
        rectF.bottom = rect.bottom - centerPointY;
        return rectF;
    }

    @Override
    public boolean isInBoundary(float x, float y) {
        // A negative inset grows the box by 15 on every side, e.g. 100..200 becomes 85..215, and
        // the second inset restores it, so oval is unchanged afterwards.
        oval.inset(-default_touch_enlarge_threshold, -default_touch_enlarge_threshold);
        boolean isInBoundary = oval.contains(x, y);
        oval.inset(default_touch_enlarge_threshold, default_touch_enlarge_threshold);
        return isInBoundary;
    }

    @Override
    public boolean isTouchShape(float x, float y) {
        // Filled shapes hit anywhere inside the ellipse; outlines only near the edge, e.g. center
        // (150,100) with radii 50 and 25: (195,100) gives 0.81 and hits the outline, while the
        // center gives 0 and only hits a filled shape.
        double ratio = comparePointWithOval(x, y);
        if (fillPaint != null) {
            return (ratio < 1);
        } else {
            return Math.abs(ratio - 1) < default_touch_threshold_ratio;
        }
    }

    @Override
    public boolean isBoundaryOverlap(RectF rectF) {
        // roundOval now refers to the same RectF as oval, not a copy, so the tests below read the
        // last drawn bounds.
        roundOval = oval;
        // Boxes that do not overlap at all are rejected at once, and a selection rectangle that
        // covers the whole oval is accepted at once.
        if (rectF.right < roundOval.left || rectF.bottom < roundOval.top ||
                roundOval.right < rectF.left || roundOval.bottom < rectF.top) {
            return false;
        } else {
            if (rectF.contains(roundOval)) {
                return true;
            }
        }
        // Otherwise the rectangle is sampled at its four corners, plus the points where its left,
        // right, top and bottom edges meet the oval's center row and column.
        results.clear();
        results.add(comparePointWithOval(rectF.left, rectF.top));
        results.add(comparePointWithOval(rectF.left, rectF.bottom));
        results.add(comparePointWithOval(rectF.right, rectF.top));
        results.add(comparePointWithOval(rectF.right, rectF.bottom));
        // The center is truncated to int, so these sample lines can sit up to one pixel left of or
        // above the exact center.
        int x = (int) oval.centerX();
        int y = (int) oval.centerY();
        // Because x is the rectangle's own edge, this only checks that the center row falls within
        // the rectangle's vertical span and that the rectangle is non-empty; the later checks do
        // the same for the center column.
        if (isRectContainsPoint(rectF, rectF.left, y)) {
            results.add(comparePointWithOval(rectF.left, y));
        }
        if (isRectContainsPoint(rectF, rectF.right, y)) {
            results.add(comparePointWithOval(rectF.right, y));
        }
        if (isRectContainsPoint(rectF, x, rectF.top)) {
            results.add(comparePointWithOval(x, rectF.top));
        }
        if (isRectContainsPoint(rectF, x, rectF.bottom)) {
            results.add(comparePointWithOval(x, rectF.bottom));
        }

        // A filled oval overlaps if any sample lies inside it; for a rectangle lying wholly inside
        // the oval this gives true.
        if (fillPaint != null) {
            for (Double aDouble : results) {
                if (aDouble < 1) {
                    return true;
                }
            }
            return false;
        } else {
            // An outline overlaps only if a sample lies exactly on it or the samples fall on both
            // sides of it; a rectangle wholly inside or wholly outside the outline gives false.
            boolean isInner = false;
            boolean isOuter = false;
            for (Double aDouble : results) {
                if (aDouble == 1) {
                    return true;
                } else if (aDouble < 1) {
                    isInner = true;
                } else {
                    isOuter = true;
                }
            }
            return isInner && isOuter;
        }
    }

    /**
     * 将坐标点带入椭圆方程求椭圆内点
     */
    private double comparePointWithOval(float x, float y) {
        // Radii and center come from the cached screen-space oval, so rotation applied during
        // drawing is not taken into account.
        float radiusX = (oval.right - oval.left) / 2;
        float radiusY = (oval.bottom - oval.top) / 2;
        float ovalX = oval.left + radiusX;
        float ovalY = oval.top + radiusY;
        // Returns (dx/rx)² + (dy/ry)²: below 1 inside, 1 on the curve, above 1 outside; e.g. radii
        // 50 and 25 with the point 30 right and 20 below the center gives 0.36 + 0.64 = 1. A zero
        // radius divides by zero in double arithmetic, giving Infinity or NaN.
        return Math.pow(ovalX - x, 2) / (radiusX * radiusX) + Math.pow(ovalY - y, 2) / (radiusY * radiusY);
    }

    /**
     * 判断点是否在矩形范围内
     */
    private boolean isRectContainsPoint(RectF rectF, float x, float y) {
        // Edges count as inside, and an empty or inverted rectangle never contains a point.
        if (rectF.left < rectF.right && rectF.top < rectF.bottom && x >= rectF.left &&
                x <= rectF.right && y >= rectF.top && y <= rectF.bottom) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public RectF getBoundary() {
        RectF rectF = new RectF();
        // Unmapped model-space box; min/max keeps it ordered even if width or height was made
        // negative through the setters.
        rectF.left = Math.min(mSourcePoint.x, mSourcePoint.x + width);
        rectF.bottom = Math.max(mSourcePoint.y, mSourcePoint.y + height);
        rectF.right = Math.max(mSourcePoint.x + width, mSourcePoint.x);
        rectF.top = Math.min(mSourcePoint.y, mSourcePoint.y + height);
        return rectF;
    }

    @Override
    public void moveShapeBy(float dx, float dy) {
        mSourcePoint.x += dx;
        mSourcePoint.y += dy;
    }

    /**
     * Rescales from the handle named by corner while the opposite edge of mShapeRect stays fixed.
     * A negative scale flips its sign and moves the anchor to the other edge, so the shape mirrors
     * across the fixed edge. Unknown corner values change nothing.
     */
    @Override
    public void scaleShapeBy(int corner, float scaleX, float scaleY, float oldRotationRegionWidth
            , float oldRotationRegionHeight, RectF oldBoundaryRect, boolean rotated) {
        //获取图形大小
        RectF mShapeRect = oldBoundaryRect == null ? getBoundary() : oldBoundaryRect;
        float rectLeft = mShapeRect.left;
        float rectTop = mShapeRect.top;
        float rectRight = mShapeRect.right;
        float rectBottom = mShapeRect.bottom;
        // Each case scales only the axes that its handle moves; middle handles leave the other
        // axis and size alone.
        switch (corner) {
            case RectBoundaryShape.SCALE_OPERATOR_LEFT_TOP:
                // Example: box x 100..200, source x 100, scaleX 1.5 gives 200 + (-100)·1.5 = 50
                // and width 150, so 50..200 with the right edge fixed; scaleX -0.5 moves the
                // anchor to 100 and gives source 50, width 50, so 50..100.
                if (scaleX < 0 && scaleY < 0) {
                    scaleX = -scaleX;
                    scaleY = -scaleY;
                    rectRight = rectRight - mShapeRect.width();
                    rectBottom = rectBottom - mShapeRect.height();
                } else if (scaleX < 0) {
                    scaleX = -scaleX;
                    rectRight = rectRight - mShapeRect.width();
                } else if (scaleY < 0) {
                    scaleY = -scaleY;
                    rectBottom = rectBottom - mShapeRect.height();
                }
                mSourcePoint.x = rectRight + (mSourcePoint.x - mShapeRect.right) * scaleX;
                mSourcePoint.y = rectBottom + (mSourcePoint.y - mShapeRect.bottom) * scaleY;
                width *= scaleX;
                height *= scaleY;

                // Rotating by rotateAngle about the last drawn center and then by -rotateAngle
                // about the calcRotatePoint result is a pure translation, so this branch only
                // shifts the source point.
                if (!rotated) {
                    float[] pts = new float[]{mSourcePoint.x, mSourcePoint.y};
                    float originalCenterX = centerPointX;
                    float originalCenterY = centerPointY;
                    // The rotated point starts from the old region's corner, offset from the last
                    // drawn center by half its width and height; the offset signs differ per
                    // handle.
                    PointF center = calcRotatePoint(originalCenterX - oldRotationRegionWidth / 2,
                            originalCenterY - oldRotationRegionHeight / 2,
                            originalCenterX, originalCenterY, rotateAngle);
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    matrix.postRotate(-rotateAngle, center.x, center.y);
                    matrix.mapPoints(pts);
                    mSourcePoint.x = pts[0];
                    mSourcePoint.y = pts[1];
                }
                break;
            // Left-middle drag: only the x origin and width change, anchored at the right edge.
            case RectBoundaryShape.SCALE_OPERATOR_LEFT_MIDDLE:
                if (scaleX < 0) {
                    scaleX = -scaleX;
                    rectRight = rectRight - mShapeRect.width();
                }
                mSourcePoint.x = rectRight + (mSourcePoint.x - mShapeRect.right) * scaleX;
                width *= scaleX;
                if (!rotated) {
                    float[] pts = new float[]{mSourcePoint.x, mSourcePoint.y};
                    float originalCenterX = centerPointX;
                    float originalCenterY = centerPointY;
                    PointF center = calcRotatePoint(originalCenterX - oldRotationRegionWidth / 2,
                            originalCenterY - oldRotationRegionHeight / 2,
                            originalCenterX, originalCenterY, rotateAngle);
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    matrix.postRotate(-rotateAngle, center.x, center.y);
                    matrix.mapPoints(pts);
                    mSourcePoint.x = pts[0];
                    mSourcePoint.y = pts[1];
                }
                break;
            // Left-bottom drag: x is anchored at the right edge as above, while y is anchored at
            // the top.
            case RectBoundaryShape.SCALE_OPERATOR_LEFT_BOTTOM:
                if (scaleX < 0 && scaleY < 0) {
                    scaleX = -scaleX;
                    scaleY = -scaleY;
                    rectRight = rectRight - mShapeRect.width();
                    rectTop = rectTop + mShapeRect.height();
                } else if (scaleX < 0) {
                    scaleX = -scaleX;
                    rectRight = rectRight - mShapeRect.width();
                } else if (scaleY < 0) {
                    scaleY = -scaleY;
                    rectTop = rectTop + mShapeRect.height();
                }
                mSourcePoint.x = rectRight + (mSourcePoint.x - mShapeRect.right) * scaleX;
                // The y origin stays at rectTop plus the scaled distance from the old top, or
                // moves to the old bottom edge when scaleY was negative.
                mSourcePoint.y = rectTop + Math.abs((mSourcePoint.y - mShapeRect.top)) * scaleY;
                width *= scaleX;
                height *= scaleY;
                if (!rotated) {
                    float[] pts = new float[]{mSourcePoint.x, mSourcePoint.y};
                    float originalCenterX = centerPointX;
                    float originalCenterY = centerPointY;
                    PointF center = calcRotatePoint(originalCenterX - oldRotationRegionWidth / 2,
                            originalCenterY + oldRotationRegionHeight / 2,
                            originalCenterX, originalCenterY, rotateAngle);
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    matrix.postRotate(-rotateAngle, center.x, center.y);
                    matrix.mapPoints(pts);
                    mSourcePoint.x = pts[0];
                    mSourcePoint.y = pts[1];
                }
                break;
            // Bottom-middle drag: only the y origin and height change, anchored at the top edge.
            case RectBoundaryShape.SCALE_OPERATOR_MIDDLE_BOTTOM:

                if (scaleY < 0) {
                    scaleY = -scaleY;
                    rectTop = rectTop + mShapeRect.height();
                }
                mSourcePoint.y = rectTop + Math.abs((mSourcePoint.y - mShapeRect.top)) * scaleY;
                height *= scaleY;
                if (!rotated) {
                    float[] pts = new float[]{mSourcePoint.x, mSourcePoint.y};
                    float originalCenterX = centerPointX;
                    float originalCenterY = centerPointY;
                    PointF center = calcRotatePoint(originalCenterX + oldRotationRegionWidth / 2,
                            originalCenterY + oldRotationRegionHeight / 2,
                            originalCenterX, originalCenterY, rotateAngle);
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    matrix.postRotate(-rotateAngle, center.x, center.y);
                    matrix.mapPoints(pts);
                    mSourcePoint.x = pts[0];
                    mSourcePoint.y = pts[1];
                }
                break;
            // Right-bottom drag: anchored at the left and top edges, so a positive scale keeps the
            // source point in place and only grows the size.
            case RectBoundaryShape.SCALE_OPERATOR_RIGHT_BOTTOM:
                if (scaleX < 0 && scaleY < 0) {
                    scaleX = -scaleX;
                    scaleY = -scaleY;
                    rectLeft = rectLeft + mShapeRect.width();
                    rectTop = rectTop + mShapeRect.height();
                } else if (scaleX < 0) {
                    scaleX = -scaleX;
                    rectLeft = rectLeft + mShapeRect.width();

                } else if (scaleY < 0) {
                    scaleY = -scaleY;
                    rectTop = rectTop + mShapeRect.height();
                }
                mSourcePoint.x = rectLeft + (mSourcePoint.x - mShapeRect.left) * scaleX;
                mSourcePoint.y = rectTop + (mSourcePoint.y - mShapeRect.top) * scaleY;
                width *= scaleX;
                height *= scaleY;
                if (!rotated) {
                    float[] pts = new float[]{mSourcePoint.x, mSourcePoint.y};
                    float originalCenterX = centerPointX;
                    float originalCenterY = centerPointY;
                    PointF center = calcRotatePoint(originalCenterX + oldRotationRegionWidth / 2,
                            originalCenterY + oldRotationRegionHeight / 2,
                            originalCenterX, originalCenterY, rotateAngle);
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    matrix.postRotate(-rotateAngle, center.x, center.y);
                    matrix.mapPoints(pts);
                    mSourcePoint.x = pts[0];
                    mSourcePoint.y = pts[1];
                }

                break;
            // Right-middle drag: only x changes, anchored at the left edge or, when flipped, at
            // the old right edge.
            case RectBoundaryShape.SCALE_OPERATOR_RIGHT_MIDDLE:

                if (scaleX < 0) {
                    scaleX = -scaleX;
                    rectLeft += mShapeRect.width();
                }
                mSourcePoint.x = rectLeft + Math.abs(mSourcePoint.x - mShapeRect.left) * scaleX;
                width *= scaleX;

                if (!rotated) {
                    float[] pts = new float[]{mSourcePoint.x, mSourcePoint.y};
                    float originalCenterX = centerPointX;
                    float originalCenterY = centerPointY;
                    PointF center = calcRotatePoint(originalCenterX + oldRotationRegionWidth / 2,
                            originalCenterY + oldRotationRegionHeight / 2,
                            originalCenterX, originalCenterY, rotateAngle);
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    matrix.postRotate(-rotateAngle, center.x, center.y);
                    matrix.mapPoints(pts);
                    mSourcePoint.x = pts[0];
                    mSourcePoint.y = pts[1];
                }
                break;
            // Right-top drag: anchored at the left and bottom edges.
            case RectBoundaryShape.SCALE_OPERATOR_RIGHT_TOP:
                if (scaleX < 0 && scaleY < 0) {
                    scaleX = -scaleX;
                    scaleY = -scaleY;
                    rectLeft = rectLeft + mShapeRect.width();
                    rectBottom = rectBottom - mShapeRect.height();
                } else if (scaleX < 0) {
                    scaleX = -scaleX;
                    rectLeft = rectLeft + mShapeRect.width();

                } else if (scaleY < 0) {
                    scaleY = -scaleY;
                    rectBottom = rectBottom - mShapeRect.height();
                }

                mSourcePoint.x = rectLeft + (mSourcePoint.x - mShapeRect.left) * scaleX;
                mSourcePoint.y = rectBottom + (mSourcePoint.y - mShapeRect.bottom) * scaleY;
                width *= scaleX;
                height *= scaleY;
                if (!rotated) {
                    float[] pts = new float[]{mSourcePoint.x, mSourcePoint.y};
                    float originalCenterX = centerPointX;
                    float originalCenterY = centerPointY;
                    PointF center = calcRotatePoint(originalCenterX + oldRotationRegionWidth / 2,
                            originalCenterY - oldRotationRegionHeight / 2,
                            originalCenterX, originalCenterY, rotateAngle);
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    matrix.postRotate(-rotateAngle, center.x, center.y);
                    matrix.mapPoints(pts);
                    mSourcePoint.x = pts[0];
                    mSourcePoint.y = pts[1];
                }
                break;
            // Top-middle drag: only y changes, anchored at the bottom edge.
            case RectBoundaryShape.SCALE_OPERATOR_MIDDLE_TOP:
                if (scaleY < 0) {
                    scaleY = -scaleY;
                    rectBottom = rectBottom - mShapeRect.height();
                }
                mSourcePoint.y = rectBottom + (mSourcePoint.y - mShapeRect.bottom) * scaleY;
                height *= scaleY;
                if (!rotated) {
                    float[] pts = new float[]{mSourcePoint.x, mSourcePoint.y};
                    float originalCenterX = centerPointX;
                    float originalCenterY = centerPointY;
                    PointF center = calcRotatePoint(originalCenterX - oldRotationRegionWidth / 2,
                            originalCenterY - oldRotationRegionHeight / 2,
                            originalCenterX, originalCenterY, rotateAngle);
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    matrix.postRotate(-rotateAngle, center.x, center.y);
                    matrix.mapPoints(pts);
                    mSourcePoint.x = pts[0];
                    mSourcePoint.y = pts[1];
                }
                break;
        }
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public void setSourcePoint(LPPointF pt) {
        // Must run before appendPoint, which measures the drag against the anchor stored here;
        // without it the anchor stays at (0,0).
        super.setSourcePoint(pt);
        this.sourcePointX = pt.x;
        this.sourcePointY = pt.y;
    }

    @Override
    public void setAngle(float angle) {
        // Used by onDraw's canvas.rotate and as the angle for scaleShapeBy's rotations, both in
        // degrees.
        this.rotateAngle = angle;
    }

}

/*
 * Draws a bitmap as a rotatable rectangle on the whiteboard. The rectangle is set by the inherited
 * source point plus width and height, and rotateAngle turns it about the rectangle's middle.
 * onDraw stretches the bitmap into that rectangle on a rotated canvas and stores the middle in
 * centerPointX/centerPointY, which scaleShapeBy later reads to adjust the source point after a
 * resize. The hit tests build the four corners through calcRotatePoint: isInBoundary checks the
 * box around them, and isBoundaryOverlap checks edge crossings with cross-product tests. ratio is
 * rewritten by both scale and scaleShapeBy, in different ways.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;

public class BitmapShape extends Shape {

    /**
     * Drawn only while non-null and not recycled; copyShape carries over url but never this
     * bitmap.
     */
    private Bitmap bitmap;
    private String url;

    private float width, height;
    /**
     * scale() divides by this value and then replaces it, while scaleShapeBy overwrites it with
     * height / width, so what it holds depends on which of them ran last.
     */
    private float ratio = 1.0f;//height / width

    /**
     * Written only by onDraw. scaleShapeBy reads them, so they stay 0 until the shape has been
     * drawn once.
     */
    private float centerPointX, centerPointY;//rotate center stored


    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getUrl() {
        return url;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Undoes the stored factor and applies the new one. Example: width 100, height 50, ratio 1,
     * scale(2) gives 200 by 100 with ratio 2; a later scale(1) gives 100 by 50 again. A stored
     * ratio of 0 makes the sizes infinite or NaN.
     */
    public void scale(float scaleRatio) {
        width = width / ratio * scaleRatio;
        height = height / ratio * scaleRatio;
        setRatio(scaleRatio);
    }

    public BitmapShape(Paint mPaint, float angle) {
        super(mPaint);
        // Stored in degrees, because onDraw passes it straight to Canvas.rotate.
        this.rotateAngle = angle;
    }

    @Override
    public boolean isValid() {
        // Negative sizes still count; only a zero width or height makes the shape invalid.
        return width != 0 && height != 0;
    }

    @Override
    public boolean isTouchShape(float touchX, float touchY) {
        // Reports a hit for any coordinates, wherever the shape lies.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas, Matrix rotateM) {
        // Delegates to the three-argument form with no region info.
        onDraw(canvas, rotateM, null);
    }


    @Override
    public void onDraw(Canvas canvas, Matrix rotateM, ShapeRegionInfo shapeRegionInfo) {
        // Android's Canvas throws when asked to draw a recycled bitmap, so both cases skip
        // drawing.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // save/restore keeps the translate and rotate below from leaking into later drawing on the
        // same canvas.
        canvas.save();
        // The midpoint of the unrotated rectangle is kept in the fields for scaleShapeBy as well
        // as used here.
        float centerX = (mSourcePoint.x + (mSourcePoint.x + width)) / 2;
        float centerY = (mSourcePoint.y + (mSourcePoint.y + height)) / 2;
        centerPointX = centerX;
        centerPointY = centerY;

        // The origin moves to the middle before rotating, so the image spins about its own centre
        // rather than the canvas origin.
        canvas.translate(centerPointX, centerPointY);

        canvas.rotate(rotateAngle);

        // The same rectangle expressed relative to the middle. Example: source (10,20), width 100,
        // height 40 gives centre (60,40) and rect (-50,-20,50,20).
        RectF desRect = new RectF(mSourcePoint.x - centerPointX,
                mSourcePoint.y - centerPointY,
                mSourcePoint.x + width - centerPointX,
                mSourcePoint.y + height - centerPointY);

        // A null source rect draws the whole bitmap, stretched into desRect, with no paint.
        canvas.drawBitmap(bitmap, null, desRect, null);

        canvas.restore();
    }

    @Override
    public void appendPoint(LPPointF point) {

    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        // Corners of the unrotated rectangle, starting at the source point and going along the
        // width, then the height. The first entry is the source point object itself, so changing
        // it moves the shape.
        ArrayList<LPPointF> arrayList = new ArrayList<>();

        arrayList.add(mSourcePoint);//坐标点
        arrayList.add(new LPPointF(mSourcePoint.x + width, mSourcePoint.y));
        arrayList.add(new LPPointF(mSourcePoint.x + width, mSourcePoint.y + height));
        arrayList.add(new LPPointF(mSourcePoint.x, mSourcePoint.y + height));

        return arrayList;
    }

    @Override
    public void copyShape(Shape shape) {
        // Throws ClassCastException for any other Shape type. Only ratio, url and size are copied;
        // the bitmap, source point and angle are left as they are.
        BitmapShape bitmapShape = (BitmapShape) shape;
        ratio = bitmapShape.getRatio();

        url = bitmapShape.getUrl();

        width = bitmapShape.getWidth();

        height = bitmapShape.getHeight();
    }

    @Override
    public boolean isInBoundary(float x, float y) {
        //对width ,height 根据旋转角度求外围矩形
        float centerX = (mSourcePoint.x + (mSourcePoint.x + (width))) / 2;
        float centerY = (mSourcePoint.y + (mSourcePoint.y + (height))) / 2;


        PointF[] mVertex = new PointF[4];//记录4个顶点的坐标


        // Each corner goes through calcRotatePoint with the rectangle's middle and rotateAngle, so
        // the box below follows the rotated image.
        mVertex[0] = calcRotatePoint(mSourcePoint.x, mSourcePoint.y, centerX,
                centerY, rotateAngle);

        mVertex[1] = calcRotatePoint(mSourcePoint.x + width, mSourcePoint.y,
                centerX, centerY, rotateAngle);

        mVertex[2] = calcRotatePoint(mSourcePoint.x, mSourcePoint.y + height,
                centerX, centerY, rotateAngle);

        mVertex[3] = calcRotatePoint(mSourcePoint.x + width, mSourcePoint.y + height,
                centerX, centerY, rotateAngle);

        // Start values wide enough that the first vertex replaces them.
        float minX = Integer.MAX_VALUE;
        float maxX = Integer.MIN_VALUE;

        float minY = Integer.MAX_VALUE;
        float maxY = Integer.MIN_VALUE;

        for (int n = 0; n < 4; n++) {

            minX = Math.min(minX, mVertex[n].x);
            maxX = Math.max(maxX, mVertex[n].x);

            minY = Math.min(minY, mVertex[n].y);
            maxY = Math.max(maxY, mVertex[n].y);
        }

        // The test is inclusive and uses the box around the rotated corners. Example: unrotated
        // 100 by 40 at (10,20) accepts x in 10..110 and y in 20..60. Near the box corners, points
        // outside a tilted image still pass.
        if (minX <= x && maxX >= x && minY <= y && maxY >= y) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public RectF getBoundary() {

        RectF rectF = new RectF();

        // min/max keep left <= right and top <= bottom even with a negative size. Example: x 50
        // with width -30 gives left 20 and right 50. Rotation is ignored here.
        rectF.left = Math.min(mSourcePoint.x, mSourcePoint.x + width);

        rectF.bottom = Math.max(mSourcePoint.y, mSourcePoint.y + height);

        rectF.right = Math.max(mSourcePoint.x, mSourcePoint.x + width);

        rectF.top = Math.min(mSourcePoint.y, mSourcePoint.y + height);

        return rectF;
    }

    @Override
    public void moveShapeBy(float detaX, float detaY) {
        // Only the source point moves; size, angle and the stored centre stay until the next
        // onDraw.
        mSourcePoint.x += detaX;
        mSourcePoint.y += detaY;
    }

    @Override
    public void setAngle(float angle) {
        this.rotateAngle = angle;
    }

    @Override
    public void scaleShapeBy(int cornerIndex, float ratioX, float ratioY, float oriRotateCenterX, float oriRotateCenterY, RectF boundary, boolean
            holdOtherState) {

        // Without a given boundary, the unrotated rectangle from getBoundary is used.
        if (boundary == null) {
            boundary = getBoundary();
        }

        // Each handle case picks the edge or edges opposite the dragged handle as the fixed
        // anchor. It rescales the source point's distance from that anchor and multiplies the size
        // by the ratio. A negative ratio is made positive and the base switches to the boundary's
        // far edge, so width and height stay positive.
        switch (cornerIndex) {
            //左上
            case RectBoundaryShape.SCALE_OPERATOR_LEFT_TOP: {
                // The anchor is the right and bottom edges. Example: boundary left 10, right 110,
                // source x 10, ratioX 1.5 gives x = 110 + 1.5 * (10 - 110) = -40 and width 150, so
                // the right edge stays at 110.
                float l = boundary.right, t = boundary.bottom, oWidth = boundary.width(), oHeight = boundary.height();
                float r = boundary.right, b = boundary.bottom;
                if (ratioX < 0 && ratioY < 0) {
                    l = r - oWidth;
                    ratioX = -ratioX;
                    ratioY = -ratioY;
                    t = b - oHeight;
                } else {
                    if (ratioX < 0) {
                        ratioX = -ratioX;
                        l = r - oWidth;
                    }
                    if (ratioY < 0) {
                        ratioY = -ratioY;
                        t = b - oHeight;
                    }
                }
                mSourcePoint.x = l + ratioX * (mSourcePoint.x - r);
                mSourcePoint.y = t + ratioY * (mSourcePoint.y - b);
                width = width * ratioX;
                height = height * ratioY;

                // Drawing rotates about the new middle, not the old one, so the source point is
                // shifted to keep the fixed side in place on screen.
                if (!holdOtherState) {
                    float[] mp = {mSourcePoint.x, mSourcePoint.y};
                    // The pivot is half of (oriRotateCenterX, oriRotateCenterY) from the centre
                    // stored by the last onDraw. It lies towards the dragged handle, and the signs
                    // differ per case, then it is rotated by rotateAngle.
                    PointF mOriRotateCenter = calcRotatePoint(centerPointX - oriRotateCenterX / 2.0f, centerPointY - oriRotateCenterY / 2.0f,
                            centerPointX, centerPointY, rotateAngle);
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    // Rotating by the angle about one point and back about another adds up to a
                    // pure translation. At rotateAngle 0 the matrix is the identity and the point
                    // does not move.
                    matrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    matrix.postRotate(-rotateAngle, mOriRotateCenter.x, mOriRotateCenter.y);
                    matrix.mapPoints(mp);

                    mSourcePoint.x = mp[0];
                    mSourcePoint.y = mp[1];
                }
                break;
            }
            //左
            case RectBoundaryShape.SCALE_OPERATOR_LEFT_MIDDLE: {
                float l = boundary.right, oWidth = boundary.width();
                float r = boundary.right;
                if (ratioX < 0) {
                    ratioX = -ratioX;
                    l = r - oWidth;
                }
                mSourcePoint.x = l + ratioX * (mSourcePoint.x - r);
                width = width * ratioX;

                if (!holdOtherState) {
                    float[] mp = {mSourcePoint.x, mSourcePoint.y};
                    PointF mOriRotateCenter = calcRotatePoint(centerPointX - oriRotateCenterX / 2.0f, centerPointY - oriRotateCenterY / 2.0f,
                            centerPointX, centerPointY, rotateAngle);

                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    matrix.postRotate(-rotateAngle, mOriRotateCenter.x, mOriRotateCenter.y);
                    matrix.mapPoints(mp);

                    mSourcePoint.x = mp[0];
                    mSourcePoint.y = mp[1];
                }
                break;
            }
            //左下
            case RectBoundaryShape.SCALE_OPERATOR_LEFT_BOTTOM: {
                // The anchor is the right and top edges. Here y is rebuilt from the absolute
                // distance to the top, so a source point at the top stays there.
                float l = boundary.right, t = boundary.top, oWidth = boundary.width(), oHeight = boundary.height();
                float r = boundary.right, b = boundary.top;
                if (ratioX < 0 && ratioY < 0) {
                    l = r - oWidth;
                    ratioX = -ratioX;
                    ratioY = -ratioY;
                    t = b + oHeight;
                } else {
                    if (ratioX < 0) {
                        ratioX = -ratioX;
                        l = r - oWidth;
                    }
                    if (ratioY < 0) {
                        ratioY = -ratioY;
                        t = b + oHeight;
                    }
                }
                mSourcePoint.x = l + ratioX * (mSourcePoint.x - r);
                mSourcePoint.y = t + ratioY * Math.abs(mSourcePoint.y - b);
                width = width * ratioX;
                height = height * ratioY;

                if (!holdOtherState) {
                    float[] mp = {mSourcePoint.x, mSourcePoint.y};
                    PointF mOriRotateCenter = calcRotatePoint(centerPointX - oriRotateCenterX / 2.0f, centerPointY + oriRotateCenterY / 2.0f,
                            centerPointX, centerPointY, rotateAngle);

                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    matrix.postRotate(-rotateAngle, mOriRotateCenter.x, mOriRotateCenter.y);
                    matrix.mapPoints(mp);

                    mSourcePoint.x = mp[0];
                    mSourcePoint.y = mp[1];
                }
                break;
            }
            //下
            case RectBoundaryShape.SCALE_OPERATOR_MIDDLE_BOTTOM: {
                // Only the height and y change; the top edge is the anchor, and a negative ratio
                // moves the base down to the bottom edge.
                float b = boundary.top, oHeight = boundary.height();
                float t = boundary.top;
                if (ratioY < 0) {
                    ratioY = -ratioY;
                    b = t + oHeight;
                }
                mSourcePoint.y = b + ratioY * Math.abs(mSourcePoint.y - t);
                height = height * ratioY;

                if (!holdOtherState) {
                    float[] mp = {mSourcePoint.x, mSourcePoint.y};
                    PointF mOriRotateCenter = calcRotatePoint(centerPointX + oriRotateCenterX / 2.0f, centerPointY + oriRotateCenterY / 2.0f,
                            centerPointX, centerPointY, rotateAngle);

                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    matrix.postRotate(-rotateAngle, mOriRotateCenter.x, mOriRotateCenter.y);
                    matrix.mapPoints(mp);

                    mSourcePoint.x = mp[0];
                    mSourcePoint.y = mp[1];
                }
                break;
            }
            //右下
            case RectBoundaryShape.SCALE_OPERATOR_RIGHT_BOTTOM: {
                // The anchor is the left and top edges. Here r and b start equal to l and t, and
                // only move to the far edges for a negative ratio.
                float l = boundary.left, t = boundary.top, oWidth = boundary.width(), oHeight = boundary.height();
                float r = boundary.left, b = boundary.top;

                if (ratioX < 0 && ratioY < 0) {
                    r = l + oWidth;
                    ratioX = -ratioX;
                    ratioY = -ratioY;
                    b = t + oHeight;
                } else {
                    if (ratioX < 0) {
                        ratioX = -ratioX;
                        r = l + oWidth;
                    }
                    if (ratioY < 0) {
                        ratioY = -ratioY;
                        b = t + oHeight;
                    }
                }

                // With positive ratios and a source point on the anchor corner, x and y stay put
                // while width and height grow.
                mSourcePoint.x = r + ratioX * (mSourcePoint.x - l);
                mSourcePoint.y = b + ratioY * (mSourcePoint.y - t);
                width = width * ratioX;
                height = height * ratioY;

                if (!holdOtherState) {
                    float[] mp = {mSourcePoint.x, mSourcePoint.y};
                    PointF mOriRotateCenter = calcRotatePoint(centerPointX + oriRotateCenterX / 2.0f, centerPointY + oriRotateCenterY / 2.0f,
                            centerPointX, centerPointY, rotateAngle);

                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    matrix.postRotate(-rotateAngle, mOriRotateCenter.x, mOriRotateCenter.y);
                    matrix.mapPoints(mp);

                    mSourcePoint.x = mp[0];
                    mSourcePoint.y = mp[1];
                }
                break;
            }
            //右
            case RectBoundaryShape.SCALE_OPERATOR_RIGHT_MIDDLE: {
                // Only the width and x change, with the left edge as anchor and an absolute
                // distance from it.
                float r = boundary.left, oWidth = boundary.width();

                float l = boundary.left;
                if (ratioX < 0) {
                    ratioX = -ratioX;
                    r = l + oWidth;
                }
                mSourcePoint.x = r + ratioX * Math.abs(mSourcePoint.x - l);
                width = width * ratioX;

                if (!holdOtherState) {
                    float[] mp = {mSourcePoint.x, mSourcePoint.y};
                    PointF mOriRotateCenter = calcRotatePoint(centerPointX + oriRotateCenterX / 2.0f, centerPointY + oriRotateCenterY / 2.0f,
                            centerPointX, centerPointY, rotateAngle);

                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    matrix.postRotate(-rotateAngle, mOriRotateCenter.x, mOriRotateCenter.y);
                    matrix.mapPoints(mp);

                    mSourcePoint.x = mp[0];
                    mSourcePoint.y = mp[1];
                }
                break;
            }
            //右上
            case RectBoundaryShape.SCALE_OPERATOR_RIGHT_TOP: {
                // The anchor is the left and bottom edges; for a negative ratioY, t moves up by
                // the boundary height.
                float l = boundary.left, t = boundary.bottom, oWidth = boundary.width(), oHeight = boundary.height();

                float r = boundary.left, b = boundary.bottom;

                if (ratioX < 0 && ratioY < 0) {
                    r = l + oWidth;
                    ratioX = -ratioX;
                    ratioY = -ratioY;
                    t = b - oHeight;
                } else {
                    if (ratioX < 0) {
                        ratioX = -ratioX;
                        r = l + oWidth;
                    }
                    if (ratioY < 0) {
                        ratioY = -ratioY;
                        t = b - oHeight;
                    }
                }

                mSourcePoint.x = r + ratioX * (mSourcePoint.x - l);
                mSourcePoint.y = t + ratioY * (mSourcePoint.y - b);

                width = width * ratioX;
                height = height * ratioY;

                if (!holdOtherState) {
                    float[] mp = {mSourcePoint.x, mSourcePoint.y};
                    PointF mOriRotateCenter = calcRotatePoint(centerPointX + oriRotateCenterX / 2.0f, centerPointY - oriRotateCenterY / 2.0f,
                            centerPointX, centerPointY, rotateAngle);

                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    matrix.postRotate(-rotateAngle, mOriRotateCenter.x, mOriRotateCenter.y);
                    matrix.mapPoints(mp);

                    mSourcePoint.x = mp[0];
                    mSourcePoint.y = mp[1];
                }
                break;
            }
            //上
            case RectBoundaryShape.SCALE_OPERATOR_MIDDLE_TOP: {
                // Only the height and y change, with the bottom edge as anchor.
                float t = boundary.bottom, oHeight = boundary.height();

                float b = boundary.bottom;
                if (ratioY < 0) {
                    ratioY = -ratioY;
                    t = b - oHeight;
                }
                mSourcePoint.y = t + ratioY * (mSourcePoint.y - b);

                height = height * ratioY;

                if (!holdOtherState) {
                    float[] mp = {mSourcePoint.x, mSourcePoint.y};
                    PointF mOriRotateCenter = calcRotatePoint(centerPointX - oriRotateCenterX / 2.0f, centerPointY - oriRotateCenterY / 2.0f,
                            centerPointX, centerPointY, rotateAngle);

                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    matrix.postRotate(-rotateAngle, mOriRotateCenter.x, mOriRotateCenter.y);
                    matrix.mapPoints(mp);

                    mSourcePoint.x = mp[0];
                    mSourcePoint.y = mp[1];
                }
                break;
            }
            // An unknown handle index leaves position and size alone, but ratio is still
            // recomputed below.
            default:
                break;
        }
        // A zero width yields an infinite ratio, or NaN if the height is also zero.
        ratio = height / width;
    }

    @Override
    public boolean isBoundaryOverlap(RectF rect) {
        //对width ,height 根据旋转角度求外围矩形
        float centerX = (mSourcePoint.x + (mSourcePoint.x + width)) / 2;
        float centerY = (mSourcePoint.y + (mSourcePoint.y + height)) / 2;

        // The same rotated corners as isInBoundary: 0 and 1 share the top edge, 2 and 3 the bottom
        // edge.
        PointF[] mPonits = new PointF[4];
        mPonits[0] = calcRotatePoint(mSourcePoint.x, mSourcePoint.y, centerX, centerY, rotateAngle);
        mPonits[1] = calcRotatePoint(mSourcePoint.x + width, mSourcePoint.y, centerX, centerY, rotateAngle);
        mPonits[2] = calcRotatePoint(mSourcePoint.x, mSourcePoint.y + height, centerX, centerY, rotateAngle);
        mPonits[3] = calcRotatePoint(mSourcePoint.x + width, mSourcePoint.y + height, centerX, centerY, rotateAngle);

        // The four image edges are checked in turn: top, right, bottom, then left.
        if (isVectorInRect(mPonits[0], mPonits[1], rect)) {
            return true;
        }
        if (isVectorInRect(mPonits[1], mPonits[3], rect)) {
            return true;
        }
        if (isVectorInRect(mPonits[2], mPonits[3], rect)) {
            return true;
        }
        if (isVectorInRect(mPonits[0], mPonits[2], rect)) {
            return true;
        }

        // Only crossings count, so a rect lying wholly inside the image or wholly around it, with
        // no edge crossing, is not reported.
        return false;
    }

    //判断线段是否与矩形的某条边相交
    private boolean isVectorInRect(PointF pointF1, PointF pointF2, RectF rect) {
        // Checks the rect's left, bottom, right and top edges in that order and stops at the first
        // crossing.
        if (isVectorCross(pointF1, pointF2, rect.left, rect.top, rect.left, rect.bottom)) {
            return true;
        }
        if (isVectorCross(pointF1, pointF2, rect.left, rect.bottom, rect.right, rect.bottom)) {
            return true;
        }
        if (isVectorCross(pointF1, pointF2, rect.right, rect.bottom, rect.right, rect.top)) {
            return true;
        }
        if (isVectorCross(pointF1, pointF2, rect.right, rect.top, rect.left, rect.top)) {
            return true;
        }

        return false;
    }

    //判断一条线段与另一条线段是否相交
    private boolean isVectorCross(PointF pointF1, PointF pointF2, float x1, float y1, float x2, float y2) {
        // The product is <= 0 when the two segment ends lie on opposite sides of line
        // (x1,y1)-(x2,y2), or on it.
        float topPoint = determinant(x1 - pointF1.x, y1 - pointF1.y, x2 - pointF1.x, y2 - pointF1.y) *
                determinant(x1 - pointF2.x, y1 - pointF2.y, x2 - pointF2.x, y2 - pointF2.y);

        // The same test with the roles swapped: the rect edge's ends must straddle or touch the
        // segment's line.
        float bottomPoint = determinant(pointF1.x - x1, pointF1.y - y1, pointF2.x - x1, pointF2.y - y1) *
                determinant(pointF1.x - x2, pointF1.y - y2, pointF2.x - x2, pointF2.y - y2);

        // Touching counts as crossing. Example: (0,0)-(10,10) against (0,10)-(10,0) gives -100 *
        // 100 for both products, so true. When all four points lie on one line, both products are
        // 0, so this returns true wherever they lie on it.
        if (topPoint <= 0 && bottomPoint <= 0) {
            return true;
        } else {
            return false;
        }
    }

    //两向量的叉积
    private float determinant(float x1, float y1, float x2, float y2) {
        // The z part of the 2D cross product of (x1,y1) and (x2,y2); its sign gives the turn
        // direction. Example: (1,0) and (0,1) give 1.
        return x1 * y2 - x2 * y1;
    }
}

/*
 * Draws and edits a rectangular selection frame on the whiteboard: the outline, eight square
 * resize handles, an optional rotate knob with its angle badge, and optional name labels above the
 * frame. The frame is stored as mSourcePoint plus a signed width and height, so a drag up or to
 * the left leaves negative sizes, and every geometric method takes min and max before comparing.
 * isInScaleRect and getScaleParams share getRotateBoundaryPoint, which places the nine handle
 * points in shape coordinates, turned by rotateAngle about the frame center. getScaleParams acts
 * only after a handle index has been stored through setScaleOperatorDir, and it rewrites that
 * index when a drag crosses the opposite side.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import com.baijiayun.livecore.models.LPPointF;
import com.baijiayun.livecore.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class RectBoundaryShape extends Shape {
    private Paint scalePointPaint;
    /**
     * Handle indices run counterclockwise on screen from the top-left corner: left-top 0,
     * left-middle 1, down to middle-top 7; 8 is the rotate knob.
     */
    public static final int SCALE_OPERATOR_LEFT_TOP = 0;
    public static final int SCALE_OPERATOR_LEFT_MIDDLE = 1;
    public static final int SCALE_OPERATOR_LEFT_BOTTOM = 2;
    public static final int SCALE_OPERATOR_MIDDLE_BOTTOM = 3;
    public static final int SCALE_OPERATOR_RIGHT_BOTTOM = 4;
    public static final int SCALE_OPERATOR_RIGHT_MIDDLE = 5;
    public static final int SCALE_OPERATOR_RIGHT_TOP = 6;
    public static final int SCALE_OPERATOR_MIDDLE_TOP = 7;
    public static final int ROTATE_OPERATOR = 8;
    /**
     * Half the side of a drawn handle square, so each square is 10 px across; isInScaleRect adds
     * REDUNDANT_WIDTH to it for the touch area.
     */
    private static final int SCALE_OPERATOR_RECT_HALF_WIDTH = 5;

    /**
     * Extra touch slop around each handle: a hit box reaches 5 + 20 = 25 units from the handle
     * point on every side.
     */
    private final int REDUNDANT_WIDTH = 20;
    /**
     * Active handle index; -1 means none, and getScaleParams returns null while it is negative.
     */
    private int scaleOperatorDir = -1;
    private boolean isScaleEnable = true;

    private boolean isShowPaintOwnerEnable = false;
    private boolean isRotateEnable = false;
    private boolean isRatioScaleEnable = false;

    private List<String> ownerList;
    /**
     * Smallest distance the pointer must keep from the anchored opposite edge or corner; closer
     * moves make getScaleParams return null, so the frame is not resized down to almost nothing.
     */
    public static final int miniScaleTo = 3;

    /**
     * Signed size measured from mSourcePoint; negative when the end point lies left of or above
     * the start point.
     */
    private float width;
    private float height;

    private float mCircleSpacing;//操作按钮圆离矩形的距离
    private float mTextLeftPadding;//文字左间距
    private float mTextSpacingWidth;//文字间隔宽度 （两个文字之间的间隔）
    private float mTextSpacingHeight;//文字间隔高度（多行文字之间的间隔）
    private float mTextBgHeight;//文字背景高度
    private float mTextTopPadding;
    /**
     * Rewritten by onDraw in the canvas's rotated and shifted frame, so it is not in the same
     * coordinates as pointFS[8], which the hit test uses.
     */
    private float mCircleCenterX;//操作按钮圆的圆心X
    private float mCircleCenterY;//操作按钮圆的圆心Y

    /**
     * Rewritten by every onDraw call from the frame after it is mapped to the screen.
     */
    private float mCenterX;//图形中心坐标X
    private float mCenterY;//图形中心坐标Y

    private float mRotateDeviationX;//图形在画布旋转后与矩形本身的偏移量X
    private float mRotateDeviationY;//图形在画布旋转后与矩形本身的偏移量Y

    private float mTextHeight;//文字高度

    private TextPaint mPaintText;//文字画笔
    private Paint mPaintTextBg;//名字背景画笔

    private float textX;
    private float textY;

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Takes an int, so fractional sizes come only from appendPoint, setBoundaryRect,
     * setSelectedEndPoint or copyShape.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setScaleOperatorDir(int dir) {
        this.scaleOperatorDir = dir;
    }

    public void setScaleEnable(boolean scaleEnable) {
        isScaleEnable = scaleEnable;
    }

    public boolean isScaleEnable() {
        return isScaleEnable;
    }

    public int getScaleOperatorDir() {
        return this.scaleOperatorDir;
    }

    /**
     * The list is stored by reference and read on each onDraw; names are drawn only when
     * isShowPaintOwnerEnable is set and rotateAngle is 0.
     */
    public void setOwnerList(List<String> ownerList) {
        this.ownerList = ownerList;
    }

    public RectBoundaryShape(Paint paint, Context context) {
        super(paint);
        // The outline is drawn as a stroke with mPaint, which also draws the line from the rotate
        // knob to the top edge.
        mPaint.setStyle(Paint.Style.STROKE);

        scalePointPaint = new Paint();
        scalePointPaint.setColor(Color.WHITE);
        scalePointPaint.setStyle(Paint.Style.FILL);

        mPaintTextBg = new Paint();
        mPaintTextBg.setStyle(Paint.Style.FILL);
        mPaintTextBg.setColor(Color.parseColor("#889B9B9B"));
        mPaintTextBg.setAntiAlias(true);

        // 文字
        mPaintText = new TextPaint();
        mPaintText.setStyle(Paint.Style.FILL);
        mPaintText.setColor(Color.WHITE);
        mPaintText.setTextSize(DisplayUtils.dip2px(context, 12));
        mPaintText.setAntiAlias(true);
        // mTextHeight is the full line height from ascent to descent; each label pill is that
        // height plus mTextTopPadding above and below.
        mTextHeight = mPaintText.descent() - mPaintText.ascent();
        mTextTopPadding = DisplayUtils.dip2px(context, 2);
        mTextBgHeight = mTextHeight + mTextTopPadding * 2;
        mTextLeftPadding = DisplayUtils.dip2px(context, 4);
        mTextSpacingHeight = DisplayUtils.dip2px(context, 4);
        mTextSpacingWidth = DisplayUtils.dip2px(context, 2);

        mCircleSpacing = DisplayUtils.dip2px(context, 4);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        // Drawing without region info delegates to the three-argument overload.
        onDraw(canvas, matrix, null);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix, ShapeRegionInfo shapeRegionInfo) {
        // The two opposite corners are mapped to the screen, and min and max then normalize
        // negative sizes or a mirroring matrix into one upright box.
        float[] fromPoint = {mSourcePoint.x, mSourcePoint.y, mSourcePoint.x + width, mSourcePoint.y + height};
        matrix.mapPoints(fromPoint);
        float minX = Math.min(fromPoint[0], fromPoint[2]);
        float maxX = Math.max(fromPoint[0], fromPoint[2]);

        float minY = Math.min(fromPoint[1], fromPoint[3]);
        float maxY = Math.max(fromPoint[1], fromPoint[3]);

        float mapWidth = maxX - minX;
        float mapHeight = maxY - minY;

        // The state saved here is restored on both exit paths below; every draw in between uses
        // the rotated coordinates set up next.
        canvas.save();

        mCenterX = (minX + maxX) / 2;
        mCenterY = (minY + maxY) / 2;
        // Translating to the center before rotating makes the frame turn about its own center by
        // rotateAngle degrees.
        canvas.translate(mCenterX, mCenterY);
        canvas.rotate(rotateAngle);

        //计算画布旋转后图形在canvas中的位置
        PointF point1 = calcRotatePoint(minX, minY, mCenterX, mCenterY, rotateAngle);
        PointF point2 = calcRotatePoint(minX, mCenterY, mCenterX, mCenterY, rotateAngle);
        PointF point3 = calcRotatePoint(mCenterX, minY, mCenterX, mCenterY, rotateAngle);
        // deviationX is the distance from the center to the rotated left-middle point, and
        // deviationY the distance to the rotated top-middle point, both rounded to whole pixels;
        // for a frame 100..300 by 50..150, when these come out as 100 and 50, the origin moves to
        // the frame's top-left corner in the turned frame.
        float dx = Math.abs(mCenterX - point2.x);
        float dy = Math.abs(mCenterY - point2.y);
        float deviationX = Math.round(Math.sqrt(dx * dx + dy * dy));
        float deviationY = Math.round(Math.sqrt(Math.pow(mCenterX - point3.x, 2) + Math.pow(mCenterY - point3.y, 2)));
        canvas.translate(-deviationX, -deviationY);
        textX = -deviationX;
        textY = -deviationY;
        // Subtracting center minus deviation re-expresses the bounds from that new origin: with
        // the numbers above mRotateDeviation is (100, 50), and the bounds become 0..200 by 0..100.
        mRotateDeviationX = mCenterX - deviationX;
        mRotateDeviationY = mCenterY - deviationY;
        minX -= mRotateDeviationX; //更新点位置
        minY -= mRotateDeviationY;
        maxX -= mRotateDeviationX;
        maxY -= mRotateDeviationY;

        if (rotateAngle == 0) {
            //绘制多个用户名
            if (ownerList != null && ownerList.size() > 0 && isShowPaintOwnerEnable) {
                float offsetWidth = 0;
                int lineNum = 1;
                for (int i = 0; i < ownerList.size(); i++) {
                    // Pill width is the text width plus left padding on both sides; an empty name
                    // still gets a pill twice the padding wide.
                    float w = (TextUtils.isEmpty(ownerList.get(i)) ? 0.0f : mPaintText.measureText(ownerList.get(i))) + mTextLeftPadding * 2;

                    float nowX = minX + offsetWidth;
                    // Rows stack upward: row 1 sits one pill height plus one gap above the top
                    // edge, and each later row sits one step higher.
                    float rectTop = minY - lineNum * (mTextSpacingHeight + mTextBgHeight);
                    float rectBottom = mTextBgHeight + rectTop;
                    RectF rectF = new RectF(nowX, rectTop, nowX + w, rectBottom);
                    canvas.drawRoundRect(rectF, mTextSpacingHeight, mTextSpacingHeight, mPaintTextBg);
                    float drawTextX = nowX + mTextLeftPadding;
                    // The baseline is raised from the pill bottom by the top padding plus the line
                    // gap.
                    float drawTextY = rectBottom - mTextTopPadding - mTextSpacingHeight;
                    // An empty name draws its pill but does not advance offsetWidth, so the next
                    // label starts at the same x.
                    if (!TextUtils.isEmpty(ownerList.get(i))) {
                        canvas.drawText(ownerList.get(i), drawTextX, drawTextY, mPaintText);
                        offsetWidth += w + mTextSpacingWidth;

                        // Wrapping is checked after a label is added, so a row can pass 480: with
                        // pills 100 wide and a spacing of 2, the fifth label brings the width to
                        // 510, and the sixth starts row 2.
                        if (offsetWidth >= 480) {
                            lineNum++;
                            offsetWidth = 0;
                        }
                    }
                }
            }
        }
        //绘制操作按钮
        if (isRotateEnable) {
            // The knob is centered over the top edge, its center mTextBgHeight plus mCircleSpacing
            // above it, with radius mTextBgHeight / 3; the line runs from the bottom of the circle
            // to the middle of the top edge.
            mCircleCenterX = (minX + maxX) / 2;
            mCircleCenterY = minY - mCircleSpacing - mTextBgHeight;
            canvas.drawCircle(mCircleCenterX, mCircleCenterY, mTextBgHeight / 3, scalePointPaint);
            canvas.drawLine(mCircleCenterX, mCircleCenterY + mTextBgHeight / 3, (minX + maxX) / 2, minY, mPaint);

            // The badge shows rotateAngle cut toward zero, so 45.9 shows "45" and -30.5 shows
            // "-30".
            float numTextWidth = mPaintText.measureText(String.valueOf((int) rotateAngle));
            float numTextLeft = mTextLeftPadding;
            float rectX = mCircleCenterX + (mTextHeight / 3) * 2;
            float rectY = mCircleCenterY + mTextBgHeight / 2 - mTextSpacingHeight - mTextBgHeight;
            //绘制旋转的角度
            RectF rectF = new RectF(rectX, rectY, rectX + numTextWidth + numTextLeft * 2, rectY + mTextBgHeight);
            canvas.drawRoundRect(rectF, mTextSpacingHeight, mTextSpacingHeight, mPaintTextBg);

            float nowX = rectX + numTextLeft;
            float drawTextY = rectY + mTextBgHeight - mTextTopPadding - mTextSpacingHeight;
            canvas.drawText(String.valueOf((int) rotateAngle), nowX, drawTextY, mPaintText);
        }

        // The outline is drawn before the scale check, so it shows even when the handles are
        // turned off.
        canvas.drawRect(minX, minY, maxX, maxY, mPaint);
        // Restoring before this early return keeps save and restore balanced on the canvas.
        if (!isScaleEnable) {
            canvas.restore();
            return;
        }
        // Four corner squares come first, then the four edge midpoints, each 2 ×
        // SCALE_OPERATOR_RECT_HALF_WIDTH wide.
        canvas.drawRect(minX - SCALE_OPERATOR_RECT_HALF_WIDTH, minY - SCALE_OPERATOR_RECT_HALF_WIDTH, minX + SCALE_OPERATOR_RECT_HALF_WIDTH, minY + SCALE_OPERATOR_RECT_HALF_WIDTH, scalePointPaint);
        canvas.drawRect(maxX - SCALE_OPERATOR_RECT_HALF_WIDTH, minY - SCALE_OPERATOR_RECT_HALF_WIDTH, maxX + SCALE_OPERATOR_RECT_HALF_WIDTH, minY + SCALE_OPERATOR_RECT_HALF_WIDTH, scalePointPaint);

        canvas.drawRect(maxX - SCALE_OPERATOR_RECT_HALF_WIDTH, maxY - SCALE_OPERATOR_RECT_HALF_WIDTH, maxX + SCALE_OPERATOR_RECT_HALF_WIDTH, maxY + SCALE_OPERATOR_RECT_HALF_WIDTH, scalePointPaint);
        canvas.drawRect(minX - SCALE_OPERATOR_RECT_HALF_WIDTH, maxY - SCALE_OPERATOR_RECT_HALF_WIDTH, minX + SCALE_OPERATOR_RECT_HALF_WIDTH, maxY + SCALE_OPERATOR_RECT_HALF_WIDTH, scalePointPaint);

        // Midpoints are placed at half the mapped width or height from minX or minY, in the
        // shifted frame.
        canvas.drawRect(minX - SCALE_OPERATOR_RECT_HALF_WIDTH + Math.abs(mapWidth / 2), minY - SCALE_OPERATOR_RECT_HALF_WIDTH, minX + SCALE_OPERATOR_RECT_HALF_WIDTH + Math.abs(mapWidth / 2), minY + SCALE_OPERATOR_RECT_HALF_WIDTH, scalePointPaint);
        canvas.drawRect(minX - SCALE_OPERATOR_RECT_HALF_WIDTH, minY - SCALE_OPERATOR_RECT_HALF_WIDTH + Math.abs(mapHeight / 2), minX + SCALE_OPERATOR_RECT_HALF_WIDTH, minY + SCALE_OPERATOR_RECT_HALF_WIDTH + Math.abs(mapHeight / 2), scalePointPaint);

        canvas.drawRect(maxX - SCALE_OPERATOR_RECT_HALF_WIDTH, minY - SCALE_OPERATOR_RECT_HALF_WIDTH + Math.abs(mapHeight / 2), maxX + SCALE_OPERATOR_RECT_HALF_WIDTH, minY + SCALE_OPERATOR_RECT_HALF_WIDTH + Math.abs(mapHeight / 2), scalePointPaint);
        canvas.drawRect(minX - SCALE_OPERATOR_RECT_HALF_WIDTH + Math.abs(mapWidth / 2), maxY - SCALE_OPERATOR_RECT_HALF_WIDTH, minX + SCALE_OPERATOR_RECT_HALF_WIDTH + Math.abs(mapWidth / 2), maxY + SCALE_OPERATOR_RECT_HALF_WIDTH, scalePointPaint);
        canvas.restore();
    }

    /**
     * @return -1  not in thus rect
     * 0  left top
     * 1  left middle
     * 2  left bottom
     * 3  middle bottom
     * 4  right bottom
     * 5  right middle
     * 6  right top
     * 7  middle top
     * 8  rotate operator
     */
    public int isInScaleRect(float x, float y) {
        // Works in shape coordinates: x and y must be in the same space as mSourcePoint, not in
        // the screen space that onDraw draws in.
        float startX = mSourcePoint.x;
        float startY = mSourcePoint.y;

        // The first matching box wins, in the order below; on a 30 by 30 frame at (0, 0) the
        // left-top box spans x -25..25 and the middle-top box spans -10..40, so a touch at (10, 0)
        // returns LEFT_TOP.
        PointF[] pointFS = getRotateBoundaryPoint();
        // left top
        if (x >= pointFS[0].x - SCALE_OPERATOR_RECT_HALF_WIDTH - REDUNDANT_WIDTH && x <= pointFS[0].x + SCALE_OPERATOR_RECT_HALF_WIDTH + REDUNDANT_WIDTH && y >= pointFS[0].y - SCALE_OPERATOR_RECT_HALF_WIDTH - REDUNDANT_WIDTH && y <= pointFS[0].y + SCALE_OPERATOR_RECT_HALF_WIDTH + REDUNDANT_WIDTH) {
            return SCALE_OPERATOR_LEFT_TOP;
        }

        // middle top
        if (x >= pointFS[1].x - SCALE_OPERATOR_RECT_HALF_WIDTH - REDUNDANT_WIDTH && x <= pointFS[1].x + SCALE_OPERATOR_RECT_HALF_WIDTH + REDUNDANT_WIDTH && y >= pointFS[1].y - SCALE_OPERATOR_RECT_HALF_WIDTH - REDUNDANT_WIDTH && y <= pointFS[1].y + SCALE_OPERATOR_RECT_HALF_WIDTH + REDUNDANT_WIDTH) {
            return SCALE_OPERATOR_MIDDLE_TOP;
        }

        // right top
        if (x >= pointFS[2].x - SCALE_OPERATOR_RECT_HALF_WIDTH - REDUNDANT_WIDTH && x <= pointFS[2].x + SCALE_OPERATOR_RECT_HALF_WIDTH + REDUNDANT_WIDTH && y >= pointFS[2].y - SCALE_OPERATOR_RECT_HALF_WIDTH - REDUNDANT_WIDTH && y <= pointFS[2].y + SCALE_OPERATOR_RECT_HALF_WIDTH + REDUNDANT_WIDTH) {
            return SCALE_OPERATOR_RIGHT_TOP;
        }

        // left middle
        if (x >= pointFS[3].x - SCALE_OPERATOR_RECT_HALF_WIDTH - REDUNDANT_WIDTH && x <= pointFS[3].x + SCALE_OPERATOR_RECT_HALF_WIDTH + REDUNDANT_WIDTH && y >= pointFS[3].y - SCALE_OPERATOR_RECT_HALF_WIDTH - REDUNDANT_WIDTH && y <= pointFS[3].y + SCALE_OPERATOR_RECT_HALF_WIDTH + REDUNDANT_WIDTH) {
            return SCALE_OPERATOR_LEFT_MIDDLE;
        }

        // right middle
        if (x >= pointFS[4].x - SCALE_OPERATOR_RECT_HALF_WIDTH - REDUNDANT_WIDTH && x <= pointFS[4].x + SCALE_OPERATOR_RECT_HALF_WIDTH + REDUNDANT_WIDTH && y >= pointFS[4].y - SCALE_OPERATOR_RECT_HALF_WIDTH - REDUNDANT_WIDTH && y <= pointFS[4].y + SCALE_OPERATOR_RECT_HALF_WIDTH + REDUNDANT_WIDTH) {
            return SCALE_OPERATOR_RIGHT_MIDDLE;
        }

        // left bottom
        if (x >= pointFS[5].x - SCALE_OPERATOR_RECT_HALF_WIDTH - REDUNDANT_WIDTH && x <= pointFS[5].x + SCALE_OPERATOR_RECT_HALF_WIDTH + REDUNDANT_WIDTH && y >= pointFS[5].y - SCALE_OPERATOR_RECT_HALF_WIDTH - REDUNDANT_WIDTH && y <= pointFS[5].y + SCALE_OPERATOR_RECT_HALF_WIDTH + REDUNDANT_WIDTH) {
            return SCALE_OPERATOR_LEFT_BOTTOM;
        }

        // middle bottom
        if (x >= pointFS[6].x - SCALE_OPERATOR_RECT_HALF_WIDTH - REDUNDANT_WIDTH && x <= pointFS[6].x + SCALE_OPERATOR_RECT_HALF_WIDTH + REDUNDANT_WIDTH && y >= pointFS[6].y - SCALE_OPERATOR_RECT_HALF_WIDTH - REDUNDANT_WIDTH && y <= pointFS[6].y + SCALE_OPERATOR_RECT_HALF_WIDTH + REDUNDANT_WIDTH) {
            return SCALE_OPERATOR_MIDDLE_BOTTOM;
        }

        // right bottom
        if (x >= pointFS[7].x - SCALE_OPERATOR_RECT_HALF_WIDTH - REDUNDANT_WIDTH && x <= pointFS[7].x + SCALE_OPERATOR_RECT_HALF_WIDTH + REDUNDANT_WIDTH && y >= pointFS[7].y - SCALE_OPERATOR_RECT_HALF_WIDTH - REDUNDANT_WIDTH && y <= pointFS[7].y + SCALE_OPERATOR_RECT_HALF_WIDTH + REDUNDANT_WIDTH) {
            return SCALE_OPERATOR_RIGHT_BOTTOM;
        }

        //旋转操作
        if (x >= pointFS[8].x - mTextBgHeight / 3 && x <= pointFS[8].x + mTextBgHeight / 3 && y >= pointFS[8].y - mTextBgHeight / 3 && y <= pointFS[8].y + mTextBgHeight / 3 + SCALE_OPERATOR_RECT_HALF_WIDTH + REDUNDANT_WIDTH) {
            // A touch on the knob area reports no handle while rotation is disabled.
            return isRotateEnable ? ROTATE_OPERATOR : -1;
        }
        return -1;
    }


    /**
     * 计算操作点位置
     *
     * @return PointF[]{左上点、上边中间点、右上点、左边中间点、右边中间点、左下点、下边中间点、右下点、旋转点}
     */
    private PointF[] getRotateBoundaryPoint() {

        // Array order differs from the handle constants (index 1 is middle-top, constant 7), so
        // isInScaleRect maps each index to its constant by hand.
        PointF[] pointFS = new PointF[9];

        float startX = mSourcePoint.x;
        float startY = mSourcePoint.y;
        // The center comes from the signed size, so a frame with negative width still turns about
        // its true center.
        float centerX = startX + (width / 2);
        float centerY = startY + (height / 2);

        //计算左上点位置
        pointFS[0] = calcRotatePoint(startX, startY, centerX, centerY, rotateAngle);

        //计算上边中点位置
        pointFS[1] = calcRotatePoint(startX + (width / 2), startY, centerX, centerY, rotateAngle);

        //计算右上点位置
        pointFS[2] = calcRotatePoint(startX + width, startY, centerX, centerY, rotateAngle);

        //计算左边中点位置
        pointFS[3] = calcRotatePoint(startX, startY + (height / 2), centerX, centerY, rotateAngle);

        //计算右边中点位置
        pointFS[4] = calcRotatePoint(startX + width, startY + (height / 2), centerX, centerY, rotateAngle);

        //计算左下点位置
        pointFS[5] = calcRotatePoint(startX, startY + height, centerX, centerY, rotateAngle);

        //计算下边中点位置
        pointFS[6] = calcRotatePoint(startX + (width / 2), startY + height, centerX, centerY, rotateAngle);

        //计算右下点位置
        pointFS[7] = calcRotatePoint(startX + width, startY + height, centerX, centerY, rotateAngle);

        //计算旋转点的位置
        pointFS[8] = calcRotatePoint(centerX, startY - mCircleSpacing - mTextBgHeight, centerX, centerY, rotateAngle);

        return pointFS;

    }


    /**
     * @return [scaleX, scaleY, offsetX, offsetY]
     */
    public float[] getScaleParams(float x, float y) {
        // These defaults are what the rotate case and unknown indices return: scale 1 and offset
        // 0.
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        float offsetX = 0;
        float offsetY = 0;
        if (scaleOperatorDir < 0) {
            return null;
        }

        PointF[] pointFS = getRotateBoundaryPoint();

        /********************************************计算旋转后的来实现变长的坐标轴的变化************************/
        double args = (float) (rotateAngle * (Math.PI) / 180);
        float cosA = (float) Math.cos(args);
        float sinA = (float) Math.sin(args);
        switch (scaleOperatorDir) {
            case SCALE_OPERATOR_LEFT_TOP:
                // Rejects the move when the pointer is within miniScaleTo of the anchored corner's
                // x or y, measured on the unturned frame.
                if ((Math.abs(x - (mSourcePoint.x + width)) < miniScaleTo) || (Math.abs(y - (mSourcePoint.y + height)) < miniScaleTo)) {
                    return null;
                }

                // Offsets grow as the pointer moves outward past the left and top edges; at angle
                // 0, with width 200, height 100, pointFS[0] at (100, 50) and the pointer at (80,
                // 40), offsetX is 20, offsetY is 10 and both scales are 1.1.
                offsetX = (pointFS[0].x - x) * cosA + (pointFS[0].y - y) * sinA;
                offsetY = (x - pointFS[0].x) * sinA + (pointFS[0].y - y) * cosA;
                scaleX = (width + offsetX) / width;
                scaleY = (height + offsetY) / height;
                // A negative scale means the pointer crossed the opposite side, so the mirrored
                // handle becomes active and the next move uses its formulas; both negative gives
                // right-bottom.
                if (scaleX < 0 && scaleY < 0) {
                    scaleOperatorDir = SCALE_OPERATOR_RIGHT_BOTTOM;
                } else if (scaleX < 0) {
                    scaleOperatorDir = SCALE_OPERATOR_RIGHT_TOP;
                } else if (scaleY < 0) {
                    scaleOperatorDir = SCALE_OPERATOR_LEFT_BOTTOM;
                }

                // In ratio mode Y follows X, and offsetY is recomputed from it: scaleX 1.1 with
                // height 100 gives offsetY 10.
                if (isRatioScaleEnable) {
                    offsetY = (scaleX - 1) * height;
                    scaleY = scaleX;
                }

                break;
            case SCALE_OPERATOR_LEFT_MIDDLE:
                if (Math.abs((mSourcePoint.x + width) - x) < miniScaleTo) {
                    return null;
                }

                // Only the horizontal offset counts here; scaleX exactly 0 switches to
                // right-middle, while right-middle keeps itself at 0 because it tests >=.
                offsetX = (pointFS[3].x - x) * cosA + (pointFS[3].y - y) * sinA;
                scaleX = (width + offsetX) / width;
                if (scaleX > 0) {
                    //动态修改鼠标的拖拽方向,为下一次方向判断
                    scaleOperatorDir = SCALE_OPERATOR_LEFT_MIDDLE;
                } else {
                    scaleOperatorDir = SCALE_OPERATOR_RIGHT_MIDDLE;
                }
                break;
            case SCALE_OPERATOR_LEFT_BOTTOM:
                if (Math.abs(x - (mSourcePoint.x + width)) < miniScaleTo || (Math.abs(y - (mSourcePoint.y)) < miniScaleTo)) {
                    return null;
                }

                // Outward here means left and down along the turned axes, so both offsets are
                // positive when the frame grows.
                offsetX = (pointFS[5].x - x) * cosA - (y - pointFS[5].y) * sinA;
                offsetY = (pointFS[5].x - x) * sinA + (y - pointFS[5].y) * cosA;
                scaleX = (width + offsetX) / width;
                scaleY = (height + offsetY) / height;
                if (scaleX < 0 && scaleY < 0) {
                    scaleOperatorDir = SCALE_OPERATOR_RIGHT_TOP;
                } else if (scaleX < 0) {
                    scaleOperatorDir = SCALE_OPERATOR_RIGHT_BOTTOM;
                } else if (scaleY < 0) {
                    scaleOperatorDir = SCALE_OPERATOR_LEFT_TOP;
                }

                if (isRatioScaleEnable) {
                    offsetY = (scaleX - 1) * height;
                    scaleY = scaleX;
                }
                break;
            case SCALE_OPERATOR_MIDDLE_BOTTOM:
                if (Math.abs(y - mSourcePoint.y) < miniScaleTo) {
                    return null;
                }

                // At angle 0 this reduces to y - pointFS[6].y, so dragging from 150 to 170 on a
                // frame 100 high gives offsetY 20 and scaleY 1.2.
                offsetY = (pointFS[6].x - x) * sinA - (pointFS[6].y - y) * cosA;
                scaleY = (height + offsetY) / height;
                if (scaleY >= 0) {
                    //动态修改鼠标的拖拽方向,为下一次方向判断
                    scaleOperatorDir = SCALE_OPERATOR_MIDDLE_BOTTOM;
                } else {
                    scaleOperatorDir = SCALE_OPERATOR_MIDDLE_TOP;
                }
                break;
            case SCALE_OPERATOR_RIGHT_BOTTOM:
                if (Math.abs(x - mSourcePoint.x) < miniScaleTo || (Math.abs(y - mSourcePoint.y) < miniScaleTo)) {
                    return null;
                }

                // Outward here means right and down, so both offsets are positive as the pointer
                // moves past the bottom-right corner.
                offsetX = (x - pointFS[7].x) * cosA - (pointFS[7].y - y) * sinA;
                offsetY = (pointFS[7].x - x) * sinA + (y - pointFS[7].y) * cosA;
                scaleX = (width + offsetX) / width;
                scaleY = (height + offsetY) / height;
                if (scaleX < 0 && scaleY < 0) {
                    scaleOperatorDir = SCALE_OPERATOR_LEFT_TOP;
                } else if (scaleX < 0) {
                    scaleOperatorDir = SCALE_OPERATOR_LEFT_BOTTOM;
                } else if (scaleY < 0) {
                    scaleOperatorDir = SCALE_OPERATOR_RIGHT_TOP;
                }

                if (isRatioScaleEnable) {
                    offsetY = (scaleX - 1) * height;
                    scaleY = scaleX;
                }
                break;
            case SCALE_OPERATOR_RIGHT_MIDDLE:
                // This check uses <=, unlike the others, so a distance of exactly miniScaleTo is
                // also rejected.
                if (Math.abs(x - mSourcePoint.x) <= miniScaleTo) {
                    return null;
                }

                // At angle 0 this is x - pointFS[4].x: moving from 300 to 350 on a frame 200 wide
                // gives scaleX 1.25.
                offsetX = (x - pointFS[4].x) * cosA + (y - pointFS[4].y) * sinA;
                scaleX = (width + offsetX) / width;
                if (scaleX >= 0) {
                    //动态修改鼠标的拖拽方向,为下一次方向判断
                    scaleOperatorDir = SCALE_OPERATOR_RIGHT_MIDDLE;
                } else {
                    scaleOperatorDir = SCALE_OPERATOR_LEFT_MIDDLE;
                }
                break;
            case SCALE_OPERATOR_RIGHT_TOP:
                if (Math.abs(x - mSourcePoint.x) < miniScaleTo || (Math.abs(y - (mSourcePoint.y + height)) < miniScaleTo)) {
                    return null;
                }

                // Outward here means right and up, so offsetX grows with x and offsetY grows as y
                // falls.
                offsetX = (x - pointFS[2].x) * cosA - (pointFS[2].y - y) * sinA;
                offsetY = (x - pointFS[2].x) * sinA + (pointFS[2].y - y) * cosA;
                scaleX = (width + offsetX) / width;
                scaleY = (height + offsetY) / height;
                if (scaleX < 0 && scaleY < 0) {
                    scaleOperatorDir = SCALE_OPERATOR_LEFT_BOTTOM;
                } else if (scaleX < 0) {
                    scaleOperatorDir = SCALE_OPERATOR_LEFT_TOP;
                } else if (scaleY < 0) {
                    scaleOperatorDir = SCALE_OPERATOR_RIGHT_BOTTOM;
                }

                if (isRatioScaleEnable) {
                    offsetY = (scaleX - 1) * height;
                    scaleY = scaleX;
                }
                break;
            case SCALE_OPERATOR_MIDDLE_TOP:
                if (Math.abs((mSourcePoint.y + height) - y) < miniScaleTo) {
                    return null;
                }

                // At angle 0 this is pointFS[1].y - y, which is positive when the pointer moves
                // above the top edge.
                offsetY = (x - pointFS[1].x) * sinA - (y - pointFS[1].y) * cosA;
                scaleY = (height + offsetY) / height;
                if (scaleY > 0) {
                    scaleOperatorDir = SCALE_OPERATOR_MIDDLE_TOP;
                } else {
                    scaleOperatorDir = SCALE_OPERATOR_MIDDLE_BOTTOM;
                }
                break;
            case ROTATE_OPERATOR:
                // 以图形中心正上方为基准计算旋转角度
                float centerX = mSourcePoint.x + (width / 2);
                float centerY = mSourcePoint.y + (height / 2);
                // Rotation writes rotateAngle directly, and the returned array stays at scale 1
                // with zero offsets.
                rotateAngle = getIn_angle(centerX, centerY, centerX, 1 - mCircleSpacing - mTextBgHeight, x, y);
                break;
            default:
                break;
        }
        // Returns scale factors and offsets along the turned axes; this method never changes
        // width, height or mSourcePoint.
        return new float[]{scaleX, scaleY, offsetX, offsetY};
    }


    @Override
    public void scaleShapeBy(int operator, float offsetX, float offsetY, float marginX, float marginY, RectF parentRect, boolean needScaleRatio) {
    }


    @Override
    public boolean isInBoundary(float x, float y) {
        // Bounds are normalized for negative sizes; edges count as inside, and rotateAngle is not
        // applied.
        float minX = Math.min(mSourcePoint.x, mSourcePoint.x + width);
        float maxX = Math.max(mSourcePoint.x, mSourcePoint.x + width);
        float minY = Math.min(mSourcePoint.y, mSourcePoint.y + height);
        float maxY = Math.max(mSourcePoint.y, mSourcePoint.y + height);

        if (minX <= x && maxX >= x && minY <= y && maxY >= y) {
            return true;
        }
        return false;
    }

    @Override
    public RectF getBoundary() {
        RectF boundary = new RectF();
        // The box is normalized, so left is at most right and top at most bottom even when width
        // or height is negative.
        boundary.left = Math.min(mSourcePoint.x, mSourcePoint.x + width);
        boundary.bottom = Math.max(mSourcePoint.y, mSourcePoint.y + height);
        boundary.right = Math.max(mSourcePoint.x, mSourcePoint.x + width);
        boundary.top = Math.min(mSourcePoint.y, mSourcePoint.y + height);
        return boundary;
    }

    @Override
    public void moveShapeBy(float offsetX, float offsetY) {
        this.mSourcePoint.x += offsetX;
        this.mSourcePoint.y += offsetY;
    }

    public void setBoundaryRect(RectF rectF) {
        if (rectF == null) {
            return;
        }
        this.mSourcePoint.x = rectF.left;
        this.mSourcePoint.y = rectF.top;
        this.width = rectF.width();
        this.height = rectF.height();
    }

    @Override
    public boolean isBoundaryOverlap(RectF boundary) {
        float minX = Math.min(mSourcePoint.x, mSourcePoint.x + width);
        float maxX = Math.max(mSourcePoint.x, mSourcePoint.x + width);
        float minY = Math.min(mSourcePoint.y, mSourcePoint.y + height);
        float maxY = Math.max(mSourcePoint.y, mSourcePoint.y + height);

        // Boxes are apart only when one lies strictly beyond the other, so shared edges count as
        // overlap.
        if (boundary.right < minX || boundary.bottom < minY ||
                maxX < boundary.left || maxY < boundary.top) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isValid() {
        // A zero width or height, such as a start point with no drag, is invalid; negative sizes
        // are valid.
        return this.width != 0 && this.height != 0;
    }

    @Override
    public boolean isTouchShape(float touchX, float touchY) {
        return false;
    }

    @Override
    public void appendPoint(LPPointF lpPointF) {
        // The size is signed, taken from the source point to the new point, so dragging left or up
        // gives negative values.
        this.width = lpPointF.x - mSourcePoint.x;
        this.height = lpPointF.y - mSourcePoint.y;
    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        ArrayList<LPPointF> lpPointFS = new ArrayList<>();
        // Five points close the outline; the first and last are the mSourcePoint object itself, so
        // changing either moves the frame's origin, and rotateAngle is not applied.
        lpPointFS.add(mSourcePoint);
        lpPointFS.add(new LPPointF(mSourcePoint.x + this.width, mSourcePoint.y));
        lpPointFS.add(new LPPointF(mSourcePoint.x + this.width, mSourcePoint.y + this.height));
        lpPointFS.add(new LPPointF(mSourcePoint.x, mSourcePoint.y + this.height));
        lpPointFS.add(mSourcePoint);
        return lpPointFS;
    }

    @Override
    public void copyShape(Shape orgShape) {
        // Only the size is copied; origin and angle stay as they are, and the cast throws
        // ClassCastException for any other shape type.
        RectBoundaryShape shape = (RectBoundaryShape) orgShape;
        this.width = shape.getWidth();
        this.height = shape.getHeight();
    }

    public void setSelectedStartPoint(int x, int y) {
        // A new point object replaces the origin, so points returned earlier by getPoints no
        // longer follow it.
        mSourcePoint = new LPPointF(x, y);
    }

    public void setSelectedEndPoint(int x, int y) {
        // Needs setSelectedStartPoint first, because the size is measured from mSourcePoint and is
        // signed.
        width = x - mSourcePoint.x;
        height = y - mSourcePoint.y;
    }

    public void setShowPaintOwnerEnable(boolean showPaintOwnerEnable) {
        isShowPaintOwnerEnable = showPaintOwnerEnable;
    }

    @Override
    public void setAngle(float angle) {
        // The angle is in degrees, as canvas.rotate and the radian conversion in getScaleParams
        // expect.
        this.rotateAngle = angle;
    }

    public void setRotateEnable(boolean rotateEnable) {
        isRotateEnable = rotateEnable;
    }

    public void setRatioScaleEnable(boolean ratioScaleEnable) {
        isRatioScaleEnable = ratioScaleEnable;
    }
}

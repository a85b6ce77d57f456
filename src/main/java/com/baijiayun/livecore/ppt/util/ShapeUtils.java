/*
 * Supplies shared whiteboard drawing helpers: two lazily built dashed-outline paints for the
 * selection box and the text-edit box, a factory that turns a shape type into a concrete Shape
 * tagged with the user's role, and a random nonce generator. Both paints are cached in static
 * fields, so every caller gets the same Paint objects. They share one stored color: paints built
 * later read it when created, and setSelectedRectPaintColor pushes a new color into any paint that
 * already exists.
 */
package com.baijiayun.livecore.ppt.util;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.ppt.whiteboard.shape.BitmapShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.ETriangleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.OvalShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.RectShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.SingleArrowShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.StraightLineShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;

import java.util.Random;

public class ShapeUtils {
    public static final int SWITCH_TO_UP_LAYER = 0;
    public static final int SWITCH_TO_DOWN_LAYER = 1;
    public static final int SWITCH_TO_TOP_LAYER = 2;
    public static final int SWITCH_TO_BOTTOM_LAYER = 3;
    private static Paint mSelectedRectPaint;
    private static Paint mTextEditPaint;
    // TODO: validate argb format
    private static int mSelectedRectPaintColor = Color.parseColor("#4D000000");
    public static boolean isFontItalic;
    public static boolean isFontWeight;

    /**
     * The first call builds and caches the paint, and later calls return that same instance, so
     * any change a caller makes to it affects every other user.
     */
    public static Paint getSelectedRectPaint() {
        if (mSelectedRectPaint == null) {
            mSelectedRectPaint = new Paint();
            mSelectedRectPaint.setAntiAlias(true);
            mSelectedRectPaint.setDither(true);
            mSelectedRectPaint.setColor(mSelectedRectPaintColor);
            mSelectedRectPaint.setStrokeWidth(2);
            mSelectedRectPaint.setStyle(Paint.Style.STROKE);
            // Calling setAlpha after setColor replaces the stored color's alpha with fully opaque.
            mSelectedRectPaint.setAlpha(255);
            // The interval array {5, 5} draws 5 pixels, then skips 5 pixels, starting at phase 0.
            mSelectedRectPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        }
        return mSelectedRectPaint;
    }

    public static Paint getTextEditPaint() {
        if (mTextEditPaint == null) {
            mTextEditPaint = new Paint();
            mTextEditPaint.setAntiAlias(true);
            mTextEditPaint.setDither(true);
            mTextEditPaint.setColor(mSelectedRectPaintColor);
            mTextEditPaint.setStrokeWidth(2);
            mTextEditPaint.setStyle(Paint.Style.STROKE);
            mTextEditPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
            mTextEditPaint.setAlpha(255);
        }
        return mTextEditPaint;
    }

    /**
     * Only Doodle and Rect receive deltaRotate. An unmatched type falls back to a Doodle with
     * rotation 0 that is not smoothed, and a null type throws NullPointerException at the switch.
     */
    public static Shape createShape(LPConstants.ShapeType type, Paint paint, float deltaRotate, LPConstants.LPUserType userRole) {
        Shape shape;
        switch (type) {
            case Doodle:
                shape = new DoodleShape(paint, null, deltaRotate);
                ((DoodleShape) shape).setSmooth(true);
                break;
            case DoubleArrow:
                // DoubleArrow and Arrow build the same class and differ only in the third flag.
                shape = new SingleArrowShape(paint, true, true);
                break;
            case RectSolid:
                shape = new RectShape(paint, true);
                break;
            case Rect:
                shape = new RectShape(paint, deltaRotate);
                break;
            case OvalSolid:
                shape = new OvalShape(paint, true);
                break;
            case Oval:
                shape = new OvalShape(paint, false);
                break;
            case Arrow:
                shape = new SingleArrowShape(paint, true, false);
                break;
            case Triangle:
                shape = new ETriangleShape(paint);
                break;
            case TriangleSolid:
                shape = new ETriangleShape(paint, true);
                break;
            case StraightLine:
                shape = new StraightLineShape(paint);
                break;
            case Text:
                shape = new TextShape(paint);
                break;
            case Bitmap:
                shape = new BitmapShape(paint, 0);
                break;
            case Point:
                shape = new LaserShape(paint);
                break;
            default:
                shape = new DoodleShape(paint, null, 0);
        }

        // The role is set after the switch, so every branch, including the fallback, gets it.
        shape.userRole = userRole;

        return shape;
    }

    /**
     * The nonce is 7 random characters followed by the decimal millisecond clock, so the string
     * grows if the clock gains a digit.
     */
    public static String generateNonceStr() {
        return getRandomString(7) + System.currentTimeMillis();
    }

    /**
     * Paint.setColor also sets alpha from the given color, so this replaces the fully opaque alpha
     * that was forced when the paints were built.
     */
    public static void setSelectedRectPaintColor(int mSelectedRectPaintColor) {
        ShapeUtils.mSelectedRectPaintColor = mSelectedRectPaintColor;
        if (mSelectedRectPaint != null) {
            mSelectedRectPaint.setColor(mSelectedRectPaintColor);
        }
        if (mTextEditPaint != null) {
            mTextEditPaint.setColor(ShapeUtils.mSelectedRectPaintColor);
        }
    }

    /**
     * One Random is shared by every nonce call.
     */
    private static final Random RANDOM = new Random();

    private static String getRandomString(int length) {
        String base = "abcdefghijklmnopqrstuvwxyz1234567890";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // nextInt(36) returns 0 to 35, so each of the 36 base characters is equally likely at
            // each position.
            int number = RANDOM.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }
}

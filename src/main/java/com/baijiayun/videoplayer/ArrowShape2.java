/*
 * Draws an arrow whose tail is the inherited origin, whose tip is pointX/pointY, and whose head is
 * the triangle tip–wingA–wingB. The constructor fixes the wing angle and length from the paint's
 * stroke width. Callers set the tip, then call computeWings to place both wings behind the tip.
 * draw maps all points through the matrix and paints a shaft plus a closed triangular head.
 * isArrow reports true, and onAttach ignores the previous shape.
 */
package com.baijiayun.videoplayer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

/**
 * 这是一种箭头<br>
 * 可以接受参数(x2,y)
 * #.Origin 表示箭头的尾部
 * #.Wings A与B,是构成箭头的点
 */

public class ArrowShape2 extends BaseShape {

    /**
     * 箭头尖端的位置
     */
    public int pointX, pointY;

    /**
     * 箭头翅膀的位置
     */
    public int wingAX, wingAY, wingBX, wingBY;

    /**
     * 在直线上的单位
     */
    public double wingLength;

    /**
     * 与y轴的夹角，弧度
     */
    public double wingAngle;


    /**
     * Wings grow with stroke width: a width of 4 gives legs of 24 and 12, so wingAngle = atan(0.5)
     * ≈ 0.464 rad and wingLength = √720 ≈ 26.8.
     */
    public ArrowShape2(Paint paint) {
        super(paint);
        double basicLength = 20 + paint.getStrokeWidth();
        double basicAngle = 8 + paint.getStrokeWidth();
        wingAngle = Math.atan(basicAngle / basicLength);
        wingLength = Math.sqrt(basicAngle * basicAngle + basicLength * basicLength);
    }

    @Override
    public boolean isArrow() {
        return true;
    }

    @Override
    public void onAttach(BaseShape prevShape) {
        //Nothing change
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix) {
        // Five points are packed as x/y pairs: tail, tip, wing A, wing B, and the middle of the
        // wing base. mapPoints then transforms them in place.
        float[] input = new float[10];
        input[0] = origin.x;
        input[1] = origin.y;
        input[2] = pointX;
        input[3] = pointY;
        input[4] = wingAX;
        input[5] = wingAY;
        input[6] = wingBX;
        input[7] = wingBY;
        // The midpoint is averaged in int arithmetic, so odd sums truncate before being widened to
        // float.
        input[8] = (wingAX + wingBX) / 2;
        input[9] = (wingAY + wingBY) / 2;

        matrix.mapPoints(input);

        // The shaft stops at the base of the head instead of the tip, so it does not run through
        // the triangle.
        canvas.drawLine(input[0], input[1], input[8], input[9], paint);
        Path triangle = new Path();
        triangle.moveTo(input[2], input[3]);
        triangle.lineTo(input[4], input[5]);
        triangle.lineTo(input[6], input[7]);
        triangle.close();
        canvas.drawPath(triangle, paint);
    }

    public void setPointY(int pointY) {
        this.pointY = pointY;
    }

    /**
     * Example with the tail at (0,0), the tip at (100,0) and stroke 4: the unit direction rotated
     * by ±0.464 rad and scaled to 26.8 is (24, ±12), which puts wing A at (76,-12) and wing B at
     * (76,12).
     */
    public void computeWings() {
        double twingAXf, twingAYf, twingBXf, twingBYf;

        // The offset from tail to tip is rotated by plus and minus wingAngle and scaled to
        // wingLength; if the tip equals the tail, the offset is zero and the wings sit on the tip.
        double[] vecA = rotatePoint(pointX - (int) origin.x, pointY - (int) origin.y, wingAngle, true, wingLength);
        double[] vecB = rotatePoint(pointX - (int) origin.x, pointY - (int) origin.y, -wingAngle, true, wingLength);

        twingAXf = pointX - vecA[0];
        twingAYf = pointY - vecA[1];
        twingBXf = pointX - vecB[0];
        twingBYf = pointY - vecB[1];

        // intValue truncates toward zero, so wings are rounded toward the axes rather than to the
        // nearest pixel.
        this.wingAX = Double.valueOf(twingAXf).intValue();
        this.wingAY = Double.valueOf(twingAYf).intValue();
        this.wingBX = Double.valueOf(twingBXf).intValue();
        this.wingBY = Double.valueOf(twingBYf).intValue();
    }

    /**
     * Rotates (x, y) counter-clockwise by angle radians with the standard 2D rotation. Then it
     * rescales the result to length normalizeSize. A zero-length input yields (0,0), which avoids
     * a division by zero.
     */
    public double[] rotatePoint(int x, int y, double angle, boolean doNormalize, double normalizeSize) {
        double[] point = new double[2];
        double tempX = x * Math.cos(angle) - y * Math.sin(angle);
        double tempY = x * Math.sin(angle) + y * Math.cos(angle);
        // 只有归一化时才写入结果，否则返回零向量
        if (doNormalize) {
            double scale = Math.sqrt(tempX * tempX + tempY * tempY);
            if (scale == 0) {
                return point;
            }
            point[0] = tempX / scale * normalizeSize;
            point[1] = tempY / scale * normalizeSize;
        }
        return point;
    }

    public void setPointX(int pointX) {
        this.pointX = pointX;
    }
}

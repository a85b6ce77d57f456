/*
 * Draws a whiteboard arrow from the inherited source point to a single tip point. Each new point
 * replaces the tip, and measureArrow recomputes two wing corners by rotating the shaft direction
 * by plus and minus arrow_degree and scaling it to arrow_len. onDraw maps the source, tip, both
 * wings and the wing midpoint through the matrix, draws the shaft and a closed triangular head,
 * and refills the point lists. Hit testing and bounds read the mapped coordinates cached by the
 * last draw, so they return false or null before any draw with distinct endpoints.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 箭头图形类
 * 1.箭头大小随画笔线宽变化
 */
public class ArrowShape extends Shape {

    // 箭头点的长度
    private static final double headLength = 20;
    // 箭头点的宽度
    private static final double headWidth = 8;

    /**
     * Wing corners of the head, truncated to whole numbers in measureArrow.
     */
    private float leftWingX,leftWingY,rightWingX,rightWingY;

    // 箭头的顶点坐标
    private float endX = 0, endY = 0;

    // 箭头的角度
    private double arrow_degree;
    // 箭头侧边的长度
    private double arrow_len;

    /**
     * Filled only by onDraw in the order source, tip, left wing, tip, right wing, in unmapped
     * coordinates; getPoints hands out this same list.
     */
    private ArrayList<LPPointF> sendPoints = new ArrayList<>();

    /**
     * Mapped coordinates from the last draw; isInBoundary and getBoundary sort them in place, so
     * indexes stop pairing with pointY.
     */
    private List<Float> pointX;
    private List<Float> pointY;

    public ArrowShape(Paint paint) {
        super(paint);

        // 计算箭头的角度
        float lineWidth = paint.getStrokeWidth();
        // The head grows with stroke width: with width 2 the half angle is atan(10/22), about 24.4
        // degrees, and the side is sqrt(100 + 484), about 24.2. The width is read only here, so
        // later paint changes do not resize the head.
        arrow_degree = Math.atan((headWidth + lineWidth) / (headLength + lineWidth));
        arrow_len = Math.sqrt((headWidth + lineWidth) * (headWidth + lineWidth) + (headLength + lineWidth) * (headLength + lineWidth));
        pointX = new ArrayList<>();
        pointY = new ArrayList<>();
    }

    /**
     * 设置箭头终点
     */
    @Override
    public void appendPoint(LPPointF p) {
        // Only the latest point is kept as the tip; earlier points are discarded.
        this.endX = p.x;
        this.endY = p.y;
        measureArrow();
    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        return sendPoints;
    };

    @Override
    public void scaleShapeBy(int action, float curX, float curY, float offsetX, float offsetY, RectF currentRectf, boolean preScale) {
    }

    @Override
    public void moveShapeBy(float offsetX, float offsetY) {
    }

    @Override
    public void copyShape(Shape copyShape) {
        ArrowShape copyArrowShape = (ArrowShape) copyShape;
        // Only the tip is copied; the source point and the width-derived angle and length stay
        // this shape's own.
        endX = copyArrowShape.getEx();
        endY = copyArrowShape.getEy();
        measureArrow();
    }

    public void measureArrow() {
        // rotateVec rescales to arrow_len, so a tip equal to the source gives a zero length and
        // NaN components, which intValue below turns into 0.
        double[] headRight = rotateVec(endX - mSourcePoint.x, endY - mSourcePoint.y, arrow_degree, true, arrow_len);//箭头的上半部分
        double[] headLeft = rotateVec(endX - mSourcePoint.x, endY - mSourcePoint.y, -arrow_degree, true, arrow_len);//箭头的下半部分
        //计算出箭头尖角的点
        double leftX = endX - headRight[0];
        double leftY = endY - headRight[1];
        double rightX = endX - headLeft[0];
        double rightY = endY - headLeft[1];
        // intValue truncates toward zero, so 37.9 becomes 37 and -2.5 becomes -2.
        leftWingX = Double.valueOf(leftX).intValue();
        leftWingY = Double.valueOf(leftY).intValue();
        rightWingX = Double.valueOf(rightX).intValue();
        rightWingY = Double.valueOf(rightY).intValue();
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        onDraw(canvas, matrix, null);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix, ShapeRegionInfo shapeRegionInfo) {
        // When tip equals source nothing is drawn and the cached lists keep their previous
        // contents.
        if (endX != mSourcePoint.x || endY != mSourcePoint.y) {

            float[] pt = new float[10];
            pt[0] = mSourcePoint.x;
            pt[1] = mSourcePoint.y;
            pt[2] = endX;
            pt[3] = endY;
            pt[4] = leftWingX;
            pt[5] = leftWingY;
            pt[6] = rightWingX;
            pt[7] = rightWingY;
            // The shaft stops at the head's base center so its stroke does not run past the tip.
            pt[8] = (leftWingX + rightWingX)/2;
            pt[9] = (leftWingY + rightWingY)/2;
            // Overwrites pt with transformed coordinates.
            matrix.mapPoints(pt);

            pointX.clear();
            pointY.clear();
            sendPoints.clear();
            for (int i = 0; i < 10; i+=2) {
                pointX.add(pt[i]);
                pointY.add(pt[i+1]);
            }

            /**
             * 画箭头
             */
            //画直线部分
            canvas.drawLine(pt[0],pt[1],pt[8],pt[9],mPaint);
            // These use unmapped coordinates, unlike pointX and pointY.
            sendPoints.add(new LPPointF(mSourcePoint.x, mSourcePoint.y));
            sendPoints.add(new LPPointF(endX, endY));
            //画箭头尖的部分
            Path path = new Path();
            path.moveTo(pt[2], pt[3]);
            path.lineTo(pt[4], pt[5]);
            path.lineTo(pt[6], pt[7]);
            path.close();


            canvas.drawPath(path, mPaint);
            sendPoints.add(new LPPointF(leftWingX, leftWingY));
            sendPoints.add(new LPPointF(endX,endY));
            sendPoints.add(new LPPointF(rightWingX, rightWingY));
        }
    }

    @Override
    public boolean isBoundaryOverlap(RectF rectf) {
        return false;
    }

    @Override
    public boolean isInBoundary(float curX, float curY) {
        if (pointY.isEmpty() || pointX.isEmpty()) {
            return false;
        }
        // After sorting, first and last give the min and max; curX and curY must be in the
        // matrix-mapped space.
        Collections.sort(pointX);
        Collections.sort(pointY);
        if (pointX.get(0) > curX || pointY.get(0) > curY || pointX.get(pointX.size() - 1) < curX || pointY.get(pointY.size() - 1) < curY) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isTouchShape(float curX, float curY) {
        return false;
    }

    @Override
    public void setAngle(float angle) {
        rotateAngle = angle;
    }

    @Override
    public RectF getBoundary() {
        if (pointX.isEmpty() || pointY.isEmpty()) {
            return null;
        }
        Collections.sort(pointX);
        Collections.sort(pointY);
        RectF rectf = new RectF();
        // Values are truncated, then padded by one unit on each side.
        rectf.left = pointX.get(0).intValue() - 1;
        rectf.top = pointY.get(0).intValue() - 1;
        rectf.right = pointX.get(pointX.size() - 1).intValue() + 1;
        rectf.bottom = pointY.get(pointY.size() - 1).intValue() + 1;
        return rectf;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * 向量旋转
     * @param x x
     * @param y y
     * @param angle 角度
     * @param newLen 是否规定向量长度，否则返回零向量
     * @param len 向量长度
     * @return 新向量
     */
    public double[] rotateVec(float x, float y, double angle, boolean newLen, double len){
        // With newLen false the rotated values are ignored and a zero vector is returned.
        double[] vec = new double[2];
        double vx = x * Math.cos(angle) - y * Math.sin(angle);
        double vy = x * Math.sin(angle) + y * Math.cos(angle);
        if (newLen) {//把箭头设置为等腰三角形
            double d = Math.sqrt(vx * vx + vy * vy);
            vec[0] = vx / d * len;
            vec[1] = vy / d * len;
        }
        return vec;
    }

    public float getEx() {
        return endX;
    }

    /**
     * Setters do not call measureArrow, so the wings keep their old positions until it runs again.
     */
    public void setEx(int endX) {
        this.endX = endX;
    }

    public float getEy() {
        return endY;
    }

    public void setEy(int endY) {
        this.endY = endY;
    }
}

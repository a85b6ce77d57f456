/*
 * Draws and hit-tests a freehand whiteboard stroke whose points callers append to a concurrent
 * queue. onDraw copies the queue and maps each point through the scale and translation of the
 * canvas matrix. It then rotates the canvas by rotateAngle about the stroke's center and draws one
 * of three things: a dot, a closed polyline, or a smoothed curve whose width follows each point's
 * lineWidthFactor. Each draw also caches the bounding box, the center and the canvas position of
 * every point. isInBoundary, isTouchShape, isBoundaryOverlap and the rotation correction in
 * scaleShapeBy read those caches, so they reflect the last onDraw. moveShapeBy and scaleShapeBy
 * rewrite the points by cycling every one through the queue.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DoodleShape extends Shape {

    /**
     * Half the side of the square drawn around a touch in isTouchShape, and also the largest
     * point-to-line distance that still counts as a hit.
     */
    private final int TOUCH_RECT_HALF_LENGTH = 5;

    /**
     * Compared in equals together with id and number.
     */
    public int index;
    public boolean isEnd = false;
    private boolean smooth;

    /**
     * Nine-entry buffer that each onDraw reuses to read the canvas matrix.
     */
    private float[] values;
    /**
     * Points in drawing order, held in a concurrent queue so appends can run while onDraw or
     * getPoints copies it.
     */
    private ConcurrentLinkedQueue<LPPointF> mPoints;
    /**
     * Snapshot taken by onDraw; its last point is appended a second time before the path loop.
     */
    private List<LPPointF> _points;

    /**
     * Canvas position of each drawn point, using the matrix scale and translation but no rotation.
     * onDraw reuses these entries and updates them in place, and the hit tests read them.
     */
    private List<LPPointF> shapeRectList;
    /**
     * Bounding box of the points in their own untransformed coordinates, recomputed by each onDraw
     * that reaches a first point.
     */
    private float minX = Integer.MAX_VALUE;
    private float minY = Integer.MAX_VALUE;
    private float maxX = -Integer.MAX_VALUE;
    private float maxY = Integer.MAX_VALUE;

    /**
     * Rebuilt on every draw; when autoClosePath is set and a fill paint exists, fillPath refers to
     * this same object.
     */
    private Path drawingPath;
    private Path fillPath;
    private Path segmentPath;
    /**
     * Measures drawingPath so each newly added stretch can be cut into segmentPath and drawn with
     * its own width.
     */
    private PathMeasure pathMeasure;
    private Paint fillPaint;
    /**
     * Center of the bounding box in canvas space from the last onDraw; isBoundaryOverlap and
     * scaleShapeBy use it as the rotation pivot.
     */
    private float centerPointX;
    private float centerPointY;

    /**
     * True once at least one point is in the queue.
     */
    @Override
    public boolean isValid() {
        return mPoints.size() > 0;
    }

    @Override
    public void appendPoint(LPPointF p) {
        mPoints.offer(p);
    }


    /**
     * Creation time in milliseconds, set by the constructor.
     */
    public long timestamp;

    /**
     * Builds a new list from the queue, so later appends don't change the list, though it holds
     * the same point objects as the queue.
     */
    @Override
    public ArrayList<LPPointF> getPoints() {
        return new ArrayList<>(mPoints);
    }

    /**
     * Throws ClassCastException unless shape is a DoodleShape. Takes over the paint, flags, index,
     * stroke width and a new queue holding the same point objects. The cursor bitmap,
     * autoClosePath and the geometry cached by onDraw keep this shape's own values.
     */
    @Override
    public void copyShape(Shape shape) {
        DoodleShape doodleShape = (DoodleShape) shape;
        this.fillPaint = doodleShape.fillPaint;
        this.smooth = doodleShape.smooth;
        this.index = doodleShape.index;
        this.isEnd = doodleShape.isEnd;
        this.mPoints = new ConcurrentLinkedQueue<>(doodleShape.mPoints);
        this.originStrokeWidth = doodleShape.originStrokeWidth;
    }

    /**
     * Replaces the points by clearing the queue and then offering each list entry in order.
     */
    public void setPoints(ArrayList<LPPointF> points) {
        mPoints.clear();
        for (LPPointF p : points) {
            mPoints.offer(p);

        }
    }

    @Override
    public void setSourcePoint(LPPointF startPoint) {
        super.setSourcePoint(startPoint);
    }

    public void reset() {
        mPoints.clear();
    }

    /**
     * Built by setCursorVectorDrawable; onDraw draws no cursor while it is null.
     */
    private Bitmap cursorBitmap;

    /**
     * Width the paint had at construction. onDraw changes the paint's width, so this fixed value
     * is the base for the width cap and is what getStrokeWidth returns.
     */
    private float originStrokeWidth;

    /**
     * autoClosePath is still false here, so getPaint() returns the stroke paint and
     * originStrokeWidth is the stroke width even when a fill paint is passed.
     */
    public DoodleShape(Paint paint, Paint fillPaint, float drawingAngle) {
        super(paint);
        this.fillPaint = fillPaint;
        this.mPoints = new ConcurrentLinkedQueue<>();
        this.shapeRectList = new ArrayList<>();
        this.drawingPath = new Path();
        this.segmentPath = new Path();
        this.values = new float[9];
        this.rotateAngle = drawingAngle;
        this.timestamp = System.currentTimeMillis();
        this.pathMeasure = new PathMeasure();
        this.originStrokeWidth = getPaint().getStrokeWidth();
    }

    /**
     * Draws without a clip region.
     */
    @Override
    public void onDraw(Canvas canvas, Matrix canvasMatrix) {
        onDraw(canvas, canvasMatrix, null);
    }


    /**
     * Path length already drawn as segments during the current onDraw.
     */
    private float lastPathLength;
    /**
     * Added to the average of two lineWidthFactor values to give the width cap as a multiple of
     * originStrokeWidth.
     */
    private final float MIN_PAINT_WIDTH_RATIO = 0.6f;
    /**
     * A step shorter than this many canvas units cuts no segment; its length is drawn as part of
     * the next step that does.
     */
    private final float MIN_PATH_MEASURE_DRAW_DISTANCE = 0.5f;
    /**
     * Largest increase in stroke width from one drawn segment to the next.
     */
    private final float MAX_LINE_WIDTH_DIFF_TWO_LINES = 0.4f;
    /**
     * When true, the points are joined by straight lines, closed and drawn as one path, through
     * fillPaint if one is set.
     */
    public boolean autoClosePath;
    public boolean showCursorBitmap;

    @Override
    public void onDraw(Canvas canvas, Matrix canvasMatrix, ShapeRegionInfo region) {

        // An empty queue returns before any cached geometry changes, so the hit tests keep what
        // the last successful draw left.
        if (mPoints.isEmpty()) {
            return;
        }

        // Working on a copy means points appended by another thread during this draw wait for the
        // next draw.
        this._points = new ArrayList<>(mPoints);
        drawingPath.reset();
        // Only the scale and translation entries are read below; skew entries of the matrix are
        // ignored.
        canvasMatrix.getValues(values);

        LPPointF firstPoint = _points.get(0);
        if (firstPoint == null) {
            return;
        }
        canvas.save();

        float x = values[Matrix.MTRANS_X];
        float y = values[Matrix.MTRANS_Y];
        float scaleX = values[Matrix.MSCALE_X];
        float scaleY = values[Matrix.MSCALE_Y];

        // The box is reset before the scan so it reflects only the current points.
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        maxX = -Integer.MAX_VALUE;
        maxY = -Integer.MAX_VALUE;

        for (PointF p : _points) {
            minX = Math.min(p.x, minX);
            maxX = Math.max(p.x, maxX);
            minY = Math.min(p.y, minY);
            maxY = Math.max(p.y, maxY);
        }

        // Box corners in canvas space, using the same scale-then-translate mapping applied to
        // every point.
        float canvasMinX = minX * scaleX + x;
        float canvasMaxX = maxX * scaleX + x;
        float canvasMinY = minY * scaleY + y;
        float canvasMaxY = maxY * scaleY + y;

        centerPointX = (canvasMaxX + canvasMinX) / 2;
        centerPointY = (canvasMaxY + canvasMinY) / 2;

        PointF p1 = calcRotatePoint(minX, minY, centerPointX, centerPointY, rotateAngle);
        PointF p2 = calcRotatePoint(minX, centerPointY, centerPointX, centerPointY, rotateAngle);
        PointF p3 = calcRotatePoint(centerPointX, minY, centerPointX, centerPointY, rotateAngle);

        // The canvas origin moves to the center, then rotates by rotateAngle; after the translate
        // at 184 the local point (frameWidth, frameHeight) sits on the center.
        canvas.translate(centerPointX, centerPointY);
        canvas.rotate(rotateAngle);

        // frameWidth is the distance from the center to p2 and frameHeight the distance to p3,
        // each rounded after adding 0.5.
        float ex = Math.abs(centerPointX - p2.x);
        float ey = Math.abs(centerPointY - p2.y);
        double x2 = Math.pow(Math.abs(centerPointX - p3.x), 2);
        double y2 = Math.pow(Math.abs(centerPointY - p3.y), 2);

        float frameWidth = Math.round(Math.sqrt(ex * ex + ey * ey) + 0.5);
        float frameHeight = Math.round(Math.sqrt(x2 + y2) + 0.5);

        canvas.translate(-frameWidth, -frameHeight);
        // canvasMinX and canvasMinY are the local origin expressed in unrotated canvas terms.
        canvasMinX = centerPointX - frameWidth;
        canvasMinY = centerPointY - frameHeight;

        // A point p is drawn locally at p.x * scaleX + dx. Adding canvasMinX back gives p.x *
        // scaleX + x, its plain canvas position, which is what shapeRectList stores. For example,
        // scaleX 2, x 10 and canvasMinX 50 give dx -40, so a point at x 30 is drawn at 20 and
        // stored as 70.
        float dx = x - canvasMinX;
        float dy = y - canvasMinY;
        // The clip region is shifted by the same dx and dy offset as the points.
        if (region != null) {
            canvas.clipRect(region.left + dx, region.top + dy, region.right + dx, region.bottom + dy);
        }

        // A lone point is drawn as a dot and becomes the only position recorded; the cursor is
        // centered on it before the canvas is restored.
        if (_points.size() == 1) {
            canvas.drawPoint(firstPoint.x * scaleX + dx, firstPoint.y * scaleY + dy, getPaint());
            // The first entry is reused in place when present; otherwise the list is cleared and
            // refilled with one entry.
            if (shapeRectList.isEmpty() || shapeRectList.get(0) == null) {
                shapeRectList.clear();
                shapeRectList.add(new LPPointF(firstPoint.x * scaleX + dx + canvasMinX, firstPoint.y * scaleY + dy + canvasMinY));
            } else {
                shapeRectList.get(0).set(firstPoint.x * scaleX + dx + canvasMinX, firstPoint.y * scaleY + dy + canvasMinY);
            }
            if (cursorBitmap != null) {
                canvas.drawBitmap(cursorBitmap, firstPoint.x * scaleX + dx - cursorBitmap.getWidth() * 0.5f, firstPoint.y * scaleY + dy - cursorBitmap.getHeight() * 0.5f, getPaint());
            }
            canvas.restore();
            return;
        }

        drawingPath.moveTo(firstPoint.x * scaleX + dx, firstPoint.y * scaleY + dy);
        // Repeating the last point gives the final pass equal previous and current points. quadTo
        // then ends exactly on the last point rather than on the midpoint of the last two, and i
        // == size - 1 forces the closing segment to be drawn.
        _points.add(_points.get(_points.size() - 1));
        lastPathLength = 0f;
        // lastWidth starts at 1, so the first width cap averages the first drawn point's factor
        // with 1.
        float lastWidth = 1f;
        // Starts from the paint's current width, which segment draws from an earlier onDraw may
        // have changed; originStrokeWidth stays fixed.
        float currentStrokeWidth = getPaint().getStrokeWidth();
        // firstPoint is reassigned at the bottom of each pass, so inside the loop it holds the
        // previous point.
        for (int i = 0; i < _points.size(); i++) {
            LPPointF currentPoint = _points.get(i);

            float currentX = currentPoint.x * scaleX + dx;
            float currentY = currentPoint.y * scaleY + dy;

            float lastX = firstPoint.x * scaleX + dx;
            float lastY = firstPoint.y * scaleY + dy;
            // Closed shapes get straight lines through every point; the first lineTo goes to the
            // start point itself.
            if (autoClosePath) {
                drawingPath.lineTo(currentX, currentY);
            } else {
                // Open strokes get a quadratic curve that uses the previous point as its control
                // and ends at the midpoint between previous and current. Consecutive curves
                // therefore meet at midpoints, which rounds the corners.
                float midX = (lastX + currentX) / 2;
                float midY = (lastY + currentY) / 2;
                drawingPath.quadTo(lastX, lastY, midX, midY);
                // Segments are cut only when handwriting style is enabled and the step is longer
                // than 0.5 or this is the last pass; shorter steps only extend the path.
                if (!LPConstants.DISABLE_DRAWING_DOODLE_IN_HANDWRITING_STYLE && (Math.sqrt(Math.pow(Math.abs(lastX - currentX), 2) + Math.pow(Math.abs(lastY - currentY), 2)) > MIN_PATH_MEASURE_DRAW_DISTANCE || i == _points.size() - 1)) {
                    // The whole path built so far is measured each time, so the range from
                    // lastPathLength to currentPathLength is exactly the part not yet drawn.
                    pathMeasure.setPath(drawingPath, false);
                    float currentPathLength = pathMeasure.getLength();

                    // 如果当前点和上一个点的距离小于设定值，就不进行 path measure 的绘制
                    float strokeWidthAddition = (currentPoint.lineWidthFactor + lastWidth) / 2 + MIN_PAINT_WIDTH_RATIO;
                    // Width grows by at most 0.4 per drawn segment but is capped at
                    // originStrokeWidth × (average of this and the previous drawn factor + 0.6),
                    // so drops apply at once. With origin 4, width 4 and factors 1 and 1, the cap
                    // is 6.4 and widths go 4.4, 4.8 and so on up to 6.4. Two following points at
                    // 0.2 lower the cap to 4.8 and then 3.2, and the width follows immediately.
                    currentStrokeWidth += MAX_LINE_WIDTH_DIFF_TWO_LINES;
                    currentStrokeWidth = Math.min(currentStrokeWidth, originStrokeWidth * strokeWidthAddition);
                    getPaint().setStrokeWidth(currentStrokeWidth);
                    segmentPath.reset();
                    // startWithMoveTo is true, so each piece is a separate stroke drawn with the
                    // width just set.
                    pathMeasure.getSegment(lastPathLength, currentPathLength, segmentPath, true);
                    canvas.drawPath(segmentPath, getPaint());
                    lastPathLength = currentPathLength;
                    lastWidth = currentPoint.lineWidthFactor;
                }
            }
            // One entry per pass, including the repeated last point, so the list ends with two
            // equal entries; existing entries are updated in place.
            if (shapeRectList.size() <= i || shapeRectList.get(i) == null) {
                LPPointF pointF = new LPPointF(currentX + canvasMinX, currentY + canvasMinY);
                shapeRectList.add(pointF);
            } else {
                shapeRectList.get(i).set(currentX + canvasMinX, currentY + canvasMinY);
            }
            firstPoint = currentPoint;
        }
        // A closed path is drawn once in full. With handwriting style disabled, the open curve is
        // drawn once at the paint's unchanged width instead of in segments.
        if (autoClosePath) {
            drawingPath.close();
            canvas.drawPath(drawingPath, getPaint());
        } else if (LPConstants.DISABLE_DRAWING_DOODLE_IN_HANDWRITING_STYLE){
            canvas.drawPath(drawingPath, getPaint());
        }
        // fillPath keeps a reference to drawingPath, and isTouchShape later tests containment
        // against it.
        if (fillPaint != null && autoClosePath) {
            fillPath = drawingPath;
        }

        // After the loop firstPoint holds the last point, so the cursor is centered on the end of
        // the stroke.
        if (cursorBitmap != null) {
            float finalX = firstPoint.x * scaleX + dx;
            float finalY = firstPoint.y * scaleY + dy;
            canvas.drawBitmap(cursorBitmap, finalX - cursorBitmap.getWidth() * 0.5f, finalY - cursorBitmap.getHeight() * 0.5f, getPaint());
        }
        canvas.restore();
    }

    /**
     * Tests against the point-space box from the last onDraw, widened by 15 on every side; with
     * minX 100, x 85 is inside and 84 outside.
     */
    @Override
    public boolean isInBoundary(float x, float y) {
        if (this.maxY == -Integer.MAX_VALUE) { // 笔没有移动过
            return false;
        }
        return this.minX - 15 <= x && this.minY - 15 <= y && this.maxX + 15 >= x && this.maxY + 15 >= y;
    }

    /**
     * Open strokes test each segment's box. Closed shapes go through three tests in turn: the 8-
     * or 11-point special case, the filled region when one exists, and finally the distance to
     * each edge.
     */
    @Override
    public boolean isTouchShape(float posX, float posY) {
        if (shapeRectList.isEmpty()) {
            return false;
        }
        // 如果不能首位相连的话
        if (!autoClosePath) {
            // Overlap of a 10 × 10 square around the touch with each segment's box. For a segment
            // from (0,0) to (20,0), a touch at (10,4) hits because 4 - 5 ≤ 0, while (10,6) misses
            // because 0 < 6 - 5.
            for (int i = 0; i < shapeRectList.size() - 1; i++) {
                PointF pointA = shapeRectList.get(i);
                PointF pointB = shapeRectList.get(i + 1);
                float minShapeX = Math.min(pointA.x, pointB.x);
                float maxShapeX = Math.max(pointA.x, pointB.x);
                float minShapeY = Math.min(pointA.y, pointB.y);
                float maxShapeY = Math.max(pointA.y, pointB.y);

                if (maxShapeX < posX - TOUCH_RECT_HALF_LENGTH || maxShapeY < posY - TOUCH_RECT_HALF_LENGTH || posX + TOUCH_RECT_HALF_LENGTH < minShapeX || posY + TOUCH_RECT_HALF_LENGTH < minShapeY) {
                    continue; // 不在两点连线边框内
                } else {
                    return true;
                }
            }
            return false;

        }

        // 这里特判一下 点以及垂直或水平线的情况
        if (mPoints.size() == 8 || mPoints.size() == 11) {
            // Measures against the cached box: its single x when vertical, its single y when
            // horizontal, otherwise the line through (minX, minY) and (maxX, maxY).
            float distance;
            if (maxX == minX) { // 垂直
                distance = Math.abs(maxX - posX);
            } else if (minY == maxY) { // 水平
                distance = Math.abs(maxY - posY);
            } else {
                float deltaX = maxX - minX;
                float deltaY = maxY - minY;
                float a = deltaY;
                float b = -deltaX;
                float c = maxX * minY - minX * maxY;
                distance = Math.abs(a * posX + b * posY + c) / (float) Math.sqrt(a * a + b * b);
            }
            return distance <= TOUCH_RECT_HALF_LENGTH;
        }

        // 如果形状已经首位相连，则将其拟合为封闭区域，判断是否点在封闭区域内
        if (fillPath != null) {
            // Fills the region from fillPath, clipped to the box truncated to ints, and tests the
            // truncated touch point.
            Region region = new Region();
            Region clip = new Region((int) minX, (int) minY, (int) maxX, (int) maxY);
            region.setPath(fillPath, clip);
            return region.contains((int) posX, (int) posY);
        }

        // Distance to the infinite line through each edge, with the last entry wrapping to the
        // first. Equal neighbours, such as the repeated last entry, have equal x and are measured
        // as a vertical line.
        for (int i = 0; i < shapeRectList.size(); i++) {
            PointF pointA = shapeRectList.get(i);
            PointF pointB;
            // 进行首尾闭合
            pointB = i == shapeRectList.size() - 1 ? shapeRectList.get(0) : shapeRectList.get(i + 1);

            float distance;
            if (pointA.x == pointB.x) {
                distance = Math.abs(pointA.x - posX);
            } else if (pointA.y == pointB.y) {
                distance = Math.abs(pointA.y - posY);
            } else {
                // a·x + b·y + c = 0 passes through A and B, so the distance is |a·px + b·py + c| /
                // √(a² + b²). For A(0,0) and B(4,3), a = 3, b = -4 and c = 0, so touch (0,5) gives
                // 20 / 5 = 4, a hit.
                float a = pointB.y - pointA.y;
                float b = pointA.x - pointB.x;
                float c = pointB.x * pointA.y - pointA.x * pointB.y;
                distance = Math.abs(a * posX + b * posY + c) / (float) Math.sqrt(a * a + b * b);
            }

            if (distance <= TOUCH_RECT_HALF_LENGTH) {
                return true;
            }

        }
        return false;
    }

    // 获取向量 A->B 是否与矩形的边相交
    private boolean isVectorInRect(PointF pointA, PointF pointB, RectF rectInfo) {
        // Tests AB against the left, bottom, right and top edges in that order and returns true at
        // the first crossing.
        if (isVectorCross(pointA, pointB, rectInfo.left, rectInfo.top, rectInfo.left, rectInfo.bottom)) {
            return true;
        } else if (isVectorCross(pointA, pointB, rectInfo.left, rectInfo.bottom, rectInfo.right, rectInfo.bottom)) {
            return true;
        } else if (isVectorCross(pointA, pointB, rectInfo.right, rectInfo.bottom, rectInfo.right, rectInfo.top)) {
            return true;
        } else if (isVectorCross(pointA, pointB, rectInfo.right, rectInfo.top, rectInfo.left, rectInfo.top)) {
            return true;
        } else {
            return false;
        }
    }

    // 判断点 A->B 是否与 C->D 向量相交
    private boolean isVectorCross(PointF pointA, PointF pointB, float x, float y, float z, float w) {
        // C is (x, y) and D is (z, w). The products are ≤ 0 when A and B lie on opposite sides of
        // CD and C and D lie on opposite sides of AB; zero counts, so touching at an endpoint
        // reports a crossing.
        float acadCross = crossProduct(x - pointA.x, y - pointA.y, z - pointA.x, w - pointA.y);
        float bcbdCross = crossProduct(x - pointB.x, y - pointB.y, z - pointB.x, w - pointB.y);
        float caabCross = crossProduct(pointA.x - x, pointA.y - y, pointB.x - x, pointB.y - y);
        float dcdbCross = crossProduct(pointA.x - z, pointA.y - w, pointB.x - z, pointB.y - w);
        return acadCross * bcbdCross <= 0 && caabCross * dcdbCross <= 0;
    }

    /**
     * z component of the 2D cross product of (x1, y1) and (x2, y2).
     */
    private float crossProduct(float x1, float y1, float x2, float y2) { // 计算叉乘 x1 * y2 - x2 * y1
        return x1 * y2 - x2 * y1;
    }

    @Override
    public RectF getBoundary() {
        if (this.maxY == -Integer.MAX_VALUE) { // 笔没有移动过
            return null;
        }

        // Recomputed from the current queue rather than the cached fields, because moves and
        // scales change the points without a redraw; the result is in point space.
        List<LPPointF> newLPPoints = new ArrayList<>(mPoints);
        float _minX = Integer.MAX_VALUE;
        float _minY = Integer.MAX_VALUE;
        float _maxX = -Integer.MAX_VALUE;
        float _maxY = -Integer.MAX_VALUE;
        for (PointF p : newLPPoints) {
            _minX = Math.min(_minX, p.x);
            _minY = Math.min(_minY, p.y);
            _maxX = Math.max(_maxX, p.x);
            _maxY = Math.max(_maxY, p.y);
        }
        RectF rectF = new RectF();
        rectF.left = _minX;
        rectF.top = _minY;
        rectF.right = _maxX;
        rectF.bottom = _maxY;
        return rectF;
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    /**
     * Polls and re-offers exactly size points, so the order is kept. Each point is changed in
     * place, which also shows through lists from getPoints and shapes made by copyShape; the
     * source point moves by the same offset.
     */
    @Override
    public void moveShapeBy(float offsetX, float offsetY) {
        int length = mPoints.size();
        for (int i = 0; i < length; ++i) {
            LPPointF point = mPoints.poll();
            point.x = point.x + offsetX;
            point.y = point.y + offsetY;
            mPoints.offer(point);
        }
        this.mSourcePoint.x += offsetX;
        this.mSourcePoint.y += offsetY;
    }

    /**
     * @param direction         形状改变方向
     * @param scaleX            x轴方向的缩放值
     * @param scaleY            y轴方向的缩放值
     * @param changeLength      x轴方向的变化值
     * @param changeHeight      y轴方向的变化值
     * @param originalBoundingRect 原始边框，为 null 时使用 getBoundary()
     * @param isFromWidget      为 true 时不做旋转修正
     */
    @Override
    public void scaleShapeBy(int direction, float scaleX, float scaleY, float changeLength, float changeHeight, RectF originalBoundingRect, boolean isFromWidget) {
        // direction picks the dragged handle, and the opposite edge is the anchor: new = (p -
        // anchor) × scale + target, where target starts at the anchor. A negative scale is made
        // positive and target moves one box size toward the handle. With left 0, right 100 and
        // LEFT_TOP scaleX -0.5, x 100 maps to 0 and x 0 maps to -50. Direction values without a
        // case leave the points unchanged.
        RectF rect = originalBoundingRect != null ? originalBoundingRect : getBoundary();
        float targetLeft = rect.left;
        float targetRight = rect.right;
        float targetTop = rect.top;
        float targetBottom = rect.bottom;

        switch (direction) {
            // Anchor is the right and bottom edges; when both scales are negative both flip,
            // otherwise only the one that is negative flips, with x checked first.
            case RectBoundaryShape.SCALE_OPERATOR_LEFT_TOP: {
                if (scaleX < 0 && scaleY < 0) { // 反向拖拽
                    scaleX = -scaleX;
                    scaleY = -scaleY;
                    targetRight -= rect.width();
                    targetBottom -= rect.height();

                } else {
                    if (scaleX < 0) {
                        scaleX = -scaleX;
                        targetRight -= rect.width();
                    } else if (scaleY < 0) {
                        scaleY = -scaleY;
                        targetBottom -= rect.height();
                    }
                }

                int size = mPoints.size();
                float[] points = new float[size * 2];
                for (int i = 0; i < size; i++) {
                    // Points are polled out here; both branches below re-add them as new LPPointF
                    // objects built from the array, keeping the count and order.
                    PointF point = mPoints.poll();
                    point.x = (point.x - rect.right) * scaleX + targetRight;
                    point.y = (point.y - rect.bottom) * scaleY + targetBottom;
                    points[i * 2] = point.x;
                    points[i * 2 + 1] = point.y;
                }
                if (isFromWidget) {
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(points[i * 2], points[i * 2 + 1]));
                    }
                } else {
                    // changePoint is the center offset by (-changeLength/2, -changeHeight/2) and
                    // rotated by rotateAngle. Rotating about the center and then back by the same
                    // angle about changePoint cancels the rotation, so the net mapping applied to
                    // every point is a translation.
                    PointF pointF1 = calcRotatePoint(centerPointX - changeLength / 2, centerPointY - changeHeight / 2, centerPointX, centerPointY, rotateAngle);
                    LPPointF changePoint = new LPPointF(pointF1);
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    matrix.postRotate(-rotateAngle, changePoint.x, changePoint.y);
                    matrix.mapPoints(points);
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(points[i * 2], points[i * 2 + 1]));
                    }
                }
                break;
            }
            // Anchor is the right and top edges; a flip moves targetRight left and targetTop down
            // by the box size, and the correction corner is (-, +).
            case RectBoundaryShape.SCALE_OPERATOR_LEFT_BOTTOM: {
                if (scaleX < 0 && scaleY < 0) { // 反向拖拽
                    scaleX = -scaleX;
                    scaleY = -scaleY;
                    targetRight -= rect.width();
                    targetTop += rect.height();
                } else {
                    if (scaleX < 0) {
                        scaleX = -scaleX;
                        targetRight -= rect.width();
                    } else if (scaleY < 0) {
                        scaleY = -scaleY;
                        targetTop += rect.height();
                    }
                }

                int size = mPoints.size();
                float[] points = new float[size * 2];
                for (int i = 0; i < size; i++) {
                    PointF point = mPoints.poll();
                    point.x = (point.x - rect.right) * scaleX + targetRight;
                    point.y = (point.y - rect.top) * scaleY + targetTop;

                    points[i * 2] = point.x;
                    points[i * 2 + 1] = point.y;

                }
                if (isFromWidget) {
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(points[i * 2], points[i * 2 + 1]));
                    }
                } else {
                    PointF pointF1 = calcRotatePoint(centerPointX - changeLength / 2, centerPointY + changeHeight / 2, centerPointX, centerPointY, rotateAngle);
                    LPPointF changePoint = new LPPointF(pointF1);
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    matrix.postRotate(-rotateAngle, changePoint.x, changePoint.y);
                    matrix.mapPoints(points);
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(points[i * 2], points[i * 2 + 1]));
                    }
                }
                break;
            }
            // Only y scales, about the top edge; x is copied unchanged, and the correction corner
            // is (+, +).
            case RectBoundaryShape.SCALE_OPERATOR_MIDDLE_BOTTOM: {
                if (scaleY < 0) {
                    scaleY = -scaleY;
                    targetTop += rect.height();
                }
                int size = mPoints.size();
                float[] points = new float[size * 2];
                for (int i = 0; i < size; i++) {
                    PointF point = mPoints.poll();
                    point.y = (point.y - rect.top) * scaleY + targetTop;
                    points[i * 2] = point.x;
                    points[i * 2 + 1] = point.y;
                }
                if (isFromWidget) {
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(points[i * 2], points[i * 2 + 1]));
                    }
                } else {
                    Matrix matrix = new Matrix();
                    PointF pointF1 = calcRotatePoint(centerPointX + changeLength / 2, centerPointY + changeHeight / 2, centerPointX, centerPointY, rotateAngle);
                    LPPointF changePoint = new LPPointF(pointF1);
                    matrix.reset();
                    matrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    matrix.postRotate(-rotateAngle, changePoint.x, changePoint.y);
                    matrix.mapPoints(points);
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(points[i * 2], points[i * 2 + 1]));
                    }
                }
                break;
            }
            // Anchor is the left and top edges; a flip moves the targets right and down by the box
            // size, and the correction corner is (+, +).
            case RectBoundaryShape.SCALE_OPERATOR_RIGHT_BOTTOM: {
                if (scaleX < 0 && scaleY < 0) { // 反向拖拽
                    scaleX = -scaleX;
                    scaleY = -scaleY;
                    targetLeft += rect.width();
                    targetTop += rect.height();

                } else {
                    if (scaleX < 0) {
                        scaleX = -scaleX;
                        targetLeft += rect.width();
                    } else if (scaleY < 0) {
                        scaleY = -scaleY;
                        targetTop += rect.height();
                    }
                }
                int size = mPoints.size();
                float[] points = new float[size * 2];
                for (int i = 0; i < size; i++) {
                    PointF point = mPoints.poll();
                    point.x = (point.x - rect.left) * scaleX + targetLeft;
                    point.y = (point.y - rect.top) * scaleY + targetTop;
                    points[i * 2] = point.x;
                    points[i * 2 + 1] = point.y;
                }
                if (isFromWidget) {
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(points[i * 2], points[i * 2 + 1]));
                    }
                } else {
                    PointF pointF1 = calcRotatePoint(centerPointX + changeLength / 2, centerPointY + changeHeight / 2, centerPointX, centerPointY, rotateAngle);
                    LPPointF changePoint = new LPPointF(pointF1);
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    matrix.postRotate(-rotateAngle, changePoint.x, changePoint.y);
                    matrix.mapPoints(points);
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(points[i * 2], points[i * 2 + 1]));
                    }
                }
                break;
            }
            // Anchor is the left and bottom edges; the correction corner is (+, -).
            case RectBoundaryShape.SCALE_OPERATOR_RIGHT_TOP: {
                if (scaleX < 0 && scaleY < 0) { // 反向拖拽
                    scaleX = -scaleX;
                    scaleY = -scaleY;
                    targetLeft += rect.width();
                    targetBottom -= rect.height();
                } else {
                    if (scaleX < 0) {
                        scaleX = -scaleX;
                        targetLeft += rect.width();
                    } else if (scaleY < 0) {
                        scaleY = -scaleY;
                        targetBottom -= rect.height();
                    }
                }
                int size = mPoints.size();
                float[] points = new float[size * 2];
                for (int i = 0; i < size; i++) {
                    LPPointF point = mPoints.poll();
                    point.x = (point.x - rect.left) * scaleX + targetLeft;
                    point.y = (point.y - rect.bottom) * scaleY + targetBottom;
                    points[i * 2] = point.x;
                    points[i * 2 + 1] = point.y;
                }
                if (isFromWidget) {
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(points[i * 2], points[i * 2 + 1]));
                    }
                } else {
                    PointF pointF1 = calcRotatePoint(centerPointX + changeLength / 2, centerPointY - changeHeight / 2, centerPointX, centerPointY, rotateAngle);
                    LPPointF changePoint = new LPPointF(pointF1);
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    matrix.postRotate(-rotateAngle, changePoint.x, changePoint.y);
                    matrix.mapPoints(points);
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(points[i * 2], points[i * 2 + 1]));
                    }
                }
                break;
            }
            // Only x scales, measured from the left edge; y is copied unchanged, and the
            // correction corner is (+, +).
            case RectBoundaryShape.SCALE_OPERATOR_RIGHT_MIDDLE: {
                if (scaleX < 0) {
                    scaleX = -scaleX;
                    targetLeft += rect.width();
                }
                int size = mPoints.size();
                float[] points = new float[size * 2];
                for (int i = 0; i < size; i++) {
                    LPPointF point = mPoints.poll();
                    point.x = (Math.abs(point.x - rect.left) * scaleX) + targetLeft;
                    points[i * 2] = point.x;
                    points[i * 2 + 1] = point.y;
                }
                if (isFromWidget) {
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(points[i * 2], points[i * 2 + 1]));
                    }
                } else {
                    PointF pointF1 = calcRotatePoint(centerPointX + changeLength / 2, centerPointY + changeHeight / 2, centerPointX, centerPointY, rotateAngle);
                    LPPointF changePoint = new LPPointF(pointF1);
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    matrix.postRotate(-rotateAngle, changePoint.x, changePoint.y);
                    matrix.mapPoints(points);
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(points[i * 2], points[i * 2 + 1]));
                    }
                }
                break;
            }
            // Only x scales, about the right edge; the correction corner is (-, -).
            case RectBoundaryShape.SCALE_OPERATOR_LEFT_MIDDLE: {
                if (scaleX < 0) {
                    scaleX = -scaleX;
                    targetRight -= rect.width();
                }
                int size = mPoints.size();
                float[] points = new float[size * 2];
                for (int i = 0; i < size; i++) {
                    LPPointF point = mPoints.poll();
                    point.x = (point.x - rect.right) * scaleX + targetRight;
                    points[i * 2] = point.x;
                    points[i * 2 + 1] = point.y;
                }
                if (isFromWidget) {
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(points[i * 2], points[i * 2 + 1]));
                    }
                } else {
                    PointF pointF1 = calcRotatePoint(centerPointX - changeLength / 2, centerPointY - changeHeight / 2, centerPointX, centerPointY, rotateAngle);
                    LPPointF changePoint = new LPPointF(pointF1);
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    matrix.postRotate(-rotateAngle, changePoint.x, changePoint.y);
                    matrix.mapPoints(points);
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(points[i * 2], points[i * 2 + 1]));
                    }
                }
                break;
            }
            // Only y scales, about the bottom edge; the correction corner is (-, -).
            case RectBoundaryShape.SCALE_OPERATOR_MIDDLE_TOP: {
                if (scaleY < 0) {
                    scaleY = -scaleY;
                    targetBottom -= rect.height();
                }
                int size = mPoints.size();
                float[] points = new float[size * 2];
                for (int i = 0; i < size; i++) {
                    LPPointF point = mPoints.poll();
                    point.y = (point.y - rect.bottom) * scaleY + targetBottom;
                    points[i * 2] = point.x;
                    points[i * 2 + 1] = point.y;
                }
                if (isFromWidget) {
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(points[i * 2], points[i * 2 + 1]));
                    }
                } else {
                    PointF pointF1 = calcRotatePoint(centerPointX - changeLength / 2, centerPointY - changeHeight / 2, centerPointX, centerPointY, rotateAngle);
                    LPPointF changePoint = new LPPointF(pointF1);
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    matrix.postRotate(-rotateAngle, changePoint.x, changePoint.y);
                    matrix.mapPoints(points);
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(points[i * 2], points[i * 2 + 1]));
                    }
                }
                break;
            }
        }
    }

    /**
     * Works on the canvas positions cached by the last onDraw; an empty list skips the loop and
     * returns false.
     */
    @Override
    public boolean isBoundaryOverlap(RectF rectInfo) {

        if (this.maxY == -Integer.MAX_VALUE) { // 笔没有移动过
            return false;
        }

        // A single recorded point overlaps only if the rectangle contains it.
        if (this.shapeRectList.size() == 1) {
            return rectInfo.contains(shapeRectList.get(0).x, shapeRectList.get(0).y);
        }
        for (int i = 0; i < shapeRectList.size() - 1; i++) {
            LPPointF pointA = shapeRectList.get(i);

            LPPointF pointB = shapeRectList.get(i + 1);

            // Both endpoints are first rotated by rotateAngle about the cached center using
            // calcRotatePoint.
            if (rotateAngle != 0) { // 处理旋转
                pointA = new LPPointF(calcRotatePoint(pointA.x, pointA.y, centerPointX, centerPointY, rotateAngle));
                pointB = new LPPointF(calcRotatePoint(pointB.x, pointB.y, centerPointX, centerPointY, rotateAngle));
            }

            float minShapeX = Math.min(pointA.x, pointB.x);
            float maxShapeX = Math.max(pointA.x, pointB.x);
            float minShapeY = Math.min(pointA.y, pointB.y);
            float maxShapeY = Math.max(pointA.y, pointB.y);

            // 判断框选边框是否包含图形边框
            if (rectInfo.contains(minShapeX, minShapeY, maxShapeX, maxShapeY)) {
                return true;
            }

            // A segment counts when its box lies wholly inside the rectangle or when it crosses
            // one of the rectangle's edges.
            if (maxShapeX < rectInfo.left || maxShapeY < rectInfo.top || rectInfo.right < minShapeX || rectInfo.bottom < minShapeY) {
                // 不在两点连线边框内，不判断图形边框是否为框选内的边
                continue;
            } else {
                // 判断图形边是否与框选边框的边相交
                if (isVectorInRect(pointA, pointB, rectInfo)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * id and number treat null and empty as equal, so a null id matches an empty one; index must
     * also match.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DoodleShape)) {
            return false;
        }
        DoodleShape shape = (DoodleShape) obj;
        boolean b1;
        if (!TextUtils.isEmpty(this.id)) {
            b1 = this.id.equals(shape.id);
        } else {
            b1 = TextUtils.isEmpty(shape.id);
        }
        boolean b2;
        if (!TextUtils.isEmpty(this.number)) {
            b2 = this.number.equals(shape.number);
        } else {
            b2 = TextUtils.isEmpty(shape.number);
        }
        return b1 && b2 && this.index == shape.index;
    }

    /**
     * smooth is only stored, copied and returned in this class.
     */
    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    public boolean isSmooth() {
        return smooth;
    }

    /**
     * The new angle is used by the next onDraw and by hit tests that read rotateAngle.
     */
    @Override
    public void setAngle(float angle) {
        this.rotateAngle = angle;
    }

    /**
     * A closed shape with a fill paint returns that paint; every draw call in onDraw goes through
     * here, so a closed outline is drawn with the fill paint.
     */
    @Override
    public Paint getPaint() {
        if (fillPaint != null && autoClosePath) {
            return fillPaint;
        }
        return super.getPaint();
    }

    /**
     * Returns the width captured at construction, not the width onDraw last set on the paint.
     */
    public float getStrokeWidth() {
        return originStrokeWidth;
    }

    /**
     * The cursor is cleared when the global flag is off, the drawable is null or autoClosePath is
     * already set, so autoClosePath must be set before this call. Otherwise the drawable is
     * rendered at its intrinsic size into an ARGB_8888 bitmap that onDraw centers on the last
     * point.
     */
    public void setCursorVectorDrawable(VectorDrawableCompat vectorDrawable) {
        if (!LPConstants.ENABLE_SHOW_SHAPE_APPEND_CURSOR || vectorDrawable == null || autoClosePath) {
            this.cursorBitmap = null;
            return;
        }
        // mutate() stops this drawable from sharing its state with other drawables loaded from the
        // same resource.
        vectorDrawable.mutate();
        cursorBitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas cursorCanvas = new Canvas(cursorBitmap);
        vectorDrawable.setBounds(0, 0, cursorCanvas.getWidth(), cursorCanvas.getHeight());
        vectorDrawable.draw(cursorCanvas);
    }
}

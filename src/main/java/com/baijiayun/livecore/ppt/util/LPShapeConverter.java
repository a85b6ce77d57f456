/*
 * Converts whiteboard shapes between LPShapeModel, the model form whose coordinates and sizes are
 * fractions of the board's width and height, and drawable Shape objects in pixels.
 * getShapeFromModel multiplies each fraction by the board size and adds the moveX/moveY offset.
 * getModelFromShape subtracts the offset and divides by the board size. Point lists go either
 * through ShapePointCodec (encodeType 2) or as a JSON list of string ratios (encodeType 0).
 * Outgoing models take the user number from static state, so setUserInfo must run before shapes
 * are converted.
 */
package com.baijiayun.livecore.ppt.util;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPPointF;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.ppt.whiteboard.shape.ArrowShape;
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
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.ShapePointCodec;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LPShapeConverter {
    private static final String TAG = "LPShapeConverter";
    private static final float MIN_POINTS_DISTANCE = 0.5f;//数据点之间最小距离
    /**
     * Shared static state written by setUserInfo; getModelFromShape stamps USER_NUMBER onto every
     * model it builds, instead of using the number stored on the shape.
     */
    private static String USER_NUMBER;
    private static String USER_NAME;

    /**
     * Overwrites the process-wide user info, so every later getModelFromShape call uses these
     * values until this is called again.
     */
    public static void setUserInfo(String userName, String userNumber) {
        USER_NUMBER = userNumber;
        USER_NAME = userName;
    }


    /**
     * Builds a pixel-space Shape from a model, or returns null when the model, its type or its
     * number is missing. A position is mapped as fraction × size + offset. For example, x "0.25"
     * with width 800 and moveX 10 becomes 0.25×800+10 = 210. Any exception while building is
     * printed and swallowed. Whatever shape was assigned before the failure is still returned, and
     * the identity fields are copied onto it, so callers can get a partly configured shape.
     */
    public static Shape getShapeFromModel(LPShapeModel shapeModel, int width, int height, int moveX, int moveY) {
        if (shapeModel == null || shapeModel.getShapeType() == null || shapeModel.number == null) {
            return null;
        }

        Shape shape = null;
        Paint paint = new Paint();
        // The dash effect goes on the shared paint before the switch, so every type built from
        // this paint inherits it.
        if (shapeModel.dashType == 1) {
            paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        }

        try {
            switch (shapeModel.getShapeType()) {
                case Mouse:
                case Point: {
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    paint.setColor(Color.RED);
                    shape = new LaserShape(paint);
                    // An x of "-1" marks the laser as invalid and gives it no source point;
                    // otherwise x and y must parse as floats.
                    if ("-1".equals(shapeModel.x)) {
                        // remove last mouse
                        ((LaserShape) shape).setValid(false);
                    } else {
                        shape.setSourcePoint(new LPPointF(Float.parseFloat(shapeModel.x) * width + moveX, Float.parseFloat(shapeModel.y) * height + moveY));
                    }
                    break;
                }
                case Doodle: {
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    // The doodle line width is used as-is, in pixels, and is not scaled by the
                    // board width as the arrow thickness is.
                    paint.setStrokeWidth(Float.parseFloat(shapeModel.lineWidth));
                    Paint fillPaint = null;
                    if (shapeModel.autoClosePath) {
                        try {
                            if (!TextUtils.isEmpty(shapeModel.strokeStyle)) {
                                paint.setColor(Color.parseColor(shapeModel.strokeStyle));
                            }
                        } catch (IllegalArgumentException e) {
                            // An unparseable color falls back to fully transparent. An empty
                            // strokeStyle skips parsing and keeps the Paint's default color.
                            paint.setColor(Color.parseColor("#00000000"));//transparent
                            e.printStackTrace();
                        }
                        if (shapeModel.strokeAlpha != null) {
                            // Alpha is applied after the color because Paint.setColor also sets
                            // alpha from the color's top byte. For example, strokeAlpha 0.5 gives
                            // (int)(127.5) = 127.
                            paint.setAlpha((int) (shapeModel.strokeAlpha * 255));
                        }
                        // A separate fill paint exists only for closed paths with a fill color and
                        // a non-null, non-zero fill alpha; otherwise DoodleShape receives a null
                        // fill paint.
                        if (shapeModel.fillStyle != null && shapeModel.fillAlpha != null && shapeModel.fillAlpha != 0) {
                            fillPaint = new Paint();
                            fillPaint.setStyle(Paint.Style.FILL);
                            fillPaint.setStrokeWidth(Float.parseFloat(shapeModel.lineWidth));
                            fillPaint.setAntiAlias(true);
                            fillPaint.setDither(true);
                            fillPaint.setColor(Color.parseColor(shapeModel.fillStyle));
                            fillPaint.setAlpha((int) (shapeModel.fillAlpha * 255));
                        }
                    } else {
                        try {
                            if (!TextUtils.isEmpty(shapeModel.strokeStyle)) {
                                paint.setColor(Color.parseColor(shapeModel.strokeStyle));
                            }
                        } catch (IllegalArgumentException e) {
                            paint.setColor(Color.parseColor("#00000000"));//transparent
                            e.printStackTrace();
                        }
                        if (shapeModel.strokeAlpha != null) {
                            paint.setAlpha((int) (shapeModel.strokeAlpha * 255));
                        }
                    }

                    // The rotation arrives in radians and is converted to whole degrees for the
                    // shape.
                    shape = new DoodleShape(paint, fillPaint, radians2Degrees(shapeModel.rotate));

                    if (shapeModel.x != null && shapeModel.y != null) {
                        shape.setSourcePoint(new LPPointF(Float.parseFloat(shapeModel.x) * width + moveX, Float.parseFloat(shapeModel.y) * height + moveY));
                    }

                    ((DoodleShape) shape).autoClosePath = shapeModel.autoClosePath;
                    ArrayList<LPPointF> points = new ArrayList<>();
                    LPPointF lastPoint = null;
                    // Starting at 1 (above MIN_POINTS_DISTANCE) guarantees that the first decoded
                    // point, which has no predecessor, is always kept.
                    float distance = 1;
                    // With encodeType 2, points and optional per-point width factors come from
                    // ShapePointCodec and are thinned by pixel distance. Any other value is parsed
                    // as a JSON list with no thinning and no width factors.
                    if (shapeModel.encodeType == 2) {
                        List<Float> lineWidthFactors = new ArrayList<>();
                        if (!TextUtils.isEmpty(shapeModel.lineWidthFactors)) {
                            lineWidthFactors = ShapePointCodec.decodeLineWidthFactors(shapeModel.lineWidthFactors);
                        }
                        List<LPPointF> tempPoos = ShapePointCodec.decodePoints(shapeModel.points);
                        for (int i = 0; i < tempPoos.size(); i++) {
                            LPPointF temp = new LPPointF(tempPoos.get(i).x * width + moveX, tempPoos.get(i).y * height + moveY);
                            if (lastPoint != null) {
                                distance = getDistanceBetweenPoints(lastPoint, temp);
                            }
                            //两个点之间有一定间隔的才绘制，另外收到的最后一个点必须绘制以完善图形
                            if (distance > MIN_POINTS_DISTANCE || i == tempPoos.size() - 1) {
                                // Factors are indexed by the decoded position i, not by the kept
                                // position, so each kept point gets the factor of its own source
                                // point even after neighbours are dropped. Points beyond the
                                // factor list keep their default factor.
                                if (i < lineWidthFactors.size()) {
                                    temp.lineWidthFactor = lineWidthFactors.get(i);
                                }
                                points.add(temp);
                                lastPoint = temp;
                            }
                        }
                    } else {
                        // A JSON parse failure is printed, and the points converted so far are
                        // kept, so the doodle may end up with fewer or no points.
                        try {
                            //JSON 对象格式
                            ArrayList<LPShapeModel.ShapePoint> pointList = LPJsonUtils.gson.fromJson(shapeModel.points, new TypeToken<ArrayList<LPShapeModel.ShapePoint>>() {
                            }.getType());
                            for (int i = 0; i < pointList.size(); i++) {
                                LPPointF temp = new LPPointF(Float.parseFloat(pointList.get(i).x) * width + moveX, Float.parseFloat(pointList.get(i).y) * height + moveY);
                                points.add(temp);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    ((DoodleShape) shape).setPoints(points);
                    ((DoodleShape) shape).index = shapeModel.index;
                    ((DoodleShape) shape).isEnd = shapeModel.isEnd == 1;
                    ((DoodleShape) shape).setSmooth(shapeModel.smooth);
                    break;
                }
                case Text: {
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    // The font size is a fraction of the board width, so text scales with the
                    // width only. For example, 0.02 × 800 = 16 px.
                    paint.setTextSize(Float.parseFloat(shapeModel.fontSize) * width);
                    try {
                        paint.setColor(Color.parseColor(shapeModel.fillStyle));
                    } catch (IllegalArgumentException e) {
                        paint.setColor(Color.parseColor("#00000000"));//transparent
                        e.printStackTrace();
                    }
                    if (shapeModel.fillAlpha != null) {
                        paint.setAlpha((int) (shapeModel.fillAlpha * 255));
                    }

                    shape = new TextShape(paint);
                    shape.setSourcePoint(new LPPointF(Float.parseFloat(shapeModel.x) * width + moveX, Float.parseFloat(shapeModel.y) * height + moveY));
                    ((TextShape) shape).setText(shapeModel.text);

                    // A max width of about zero means that none was set, so the line may run to
                    // the right edge. With x 0.25 and width 800 the limit is 800−200 = 600 px. An
                    // x of 1 or more falls back to the full width.
                    if (shapeModel.maxWidth <= 0.000001f) {
                        if (Float.parseFloat(shapeModel.x) * width >= width) {
                            ((TextShape) shape).setMaxLineWidth(width);
                        } else {
                            ((TextShape) shape).setMaxLineWidth(width - Float.parseFloat(shapeModel.x) * width);
                        }
                    } else {
                        ((TextShape) shape).setMaxLineWidth(shapeModel.maxWidth * width);
                    }

                    ((TextShape) shape).setTextBold(shapeModel.fontWeight);
                    ((TextShape) shape).setTextItalic(shapeModel.fontItalic);
                    break;
                }
                case Arrow: {
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    // Arrow thickness, unlike the doodle line width, is a fraction of the board
                    // width.
                    paint.setStrokeWidth(Float.parseFloat(shapeModel.thickness) * width);
                    try {
                       paint.setColor(Color.parseColor(shapeModel.fillStyle));
                    } catch (IllegalArgumentException e) {
                        paint.setColor(Color.parseColor("#00000000"));//transparent
                        e.printStackTrace();
                    }
                    shape = new ArrowShape(paint);
                    shape.setSourcePoint(new LPPointF(Float.parseFloat(shapeModel.x) * width + moveX, Float.parseFloat(shapeModel.y) * height + moveY));
                    ((ArrowShape) shape).setEx((int) (Float.parseFloat(shapeModel.endX) * width) + moveX);
                    ((ArrowShape) shape).setEy((int) (Float.parseFloat(shapeModel.endY) * height) + moveY);
                    ((ArrowShape) shape).measureArrow();
                    break;
                }

                case Bitmap: {
                    shape = new BitmapShape(paint, radians2Degrees(shapeModel.rotate));
                    shape.setSourcePoint(new LPPointF(Float.parseFloat(shapeModel.x) * width + moveX, Float.parseFloat(shapeModel.y) * height + moveY));

                    //优先使用点信息生成图形
                    ArrayList<LPPointF> points = new ArrayList<>();
                    // When points are present they define the bitmap's bounds and override the x,
                    // y, width and height fields of the model.
                    if (!TextUtils.isEmpty(shapeModel.points)) {
                        if (shapeModel.encodeType == 2) {
                            points = ShapePointCodec.decodePoints(shapeModel.points);
                        } else {
                            if (!TextUtils.isEmpty(shapeModel.points)) {
                                // This first pass reads the JSON as LPPointF and writes the
                                // minimum x and y back into the caller's model as strings, so the
                                // model passed in is changed as a side effect.
                                JsonArray jsonArray = new JsonParser().parse(shapeModel.points).getAsJsonArray();
                                LPPointF point = LPJsonUtils.gson.fromJson(jsonArray.get(0), LPPointF.class);
                                shapeModel.x = String.valueOf(point.x);
                                shapeModel.y = String.valueOf(point.y);
                                for (JsonElement jsonPoint : jsonArray) {
                                    LPPointF getPoint = LPJsonUtils.gson.fromJson(jsonPoint, LPPointF.class);
                                    if (getPoint != null) {
                                        shapeModel.x = String.valueOf(Math.min(Float.parseFloat(shapeModel.x), getPoint.x));
                                        shapeModel.y = String.valueOf(Math.min(Float.parseFloat(shapeModel.y), getPoint.y));
                                    }
                                }
                            }

                            try {
                                //JSON对象格式
                                ArrayList<LPShapeModel.ShapePoint> pointList = LPJsonUtils.gson.fromJson(shapeModel.points, new TypeToken<ArrayList<LPShapeModel.ShapePoint>>() {
                                }.getType());
                                for (LPShapeModel.ShapePoint data : pointList) {
                                    LPPointF temp = new LPPointF();
                                    temp.x = Float.parseFloat(data.x);
                                    temp.y = Float.parseFloat(data.y);
                                    points.add(temp);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The bounding box is seeded from the first point. An empty list makes
                        // get(0) throw, which the outer catch absorbs, so the bitmap is returned
                        // without size or URL.
                        float left = points.get(0).x;
                        float right = points.get(0).x;
                        float top = points.get(0).y;
                        float bottom = points.get(0).y;

                        for (int i = 1; i < points.size(); i++) {
                            LPPointF tempPoint = points.get(i);
                            left = Math.min(left, tempPoint.x);
                            right = Math.max(right, tempPoint.x);
                            top = Math.min(top, tempPoint.y);
                            bottom = Math.max(bottom, tempPoint.y);
                        }

                        // The source point becomes the box's top-left corner in pixels. For
                        // example, points spanning x 0.1–0.4 on width 1000 give left 100 and width
                        // 300.
                        shape.setSourcePoint(new LPPointF(left * width + moveX, top * height + moveY));
                        ((BitmapShape) shape).setWidth((right - left) * width);
                        ((BitmapShape) shape).setHeight((bottom - top) * height);
                        ((BitmapShape) shape).setRatio(((BitmapShape) shape).getHeight() / ((BitmapShape) shape).getWidth());
                    } else {
                        ((BitmapShape) shape).setWidth(Float.parseFloat(shapeModel.width) * width);
                        ((BitmapShape) shape).setHeight(Float.parseFloat(shapeModel.height) * height);
                        ((BitmapShape) shape).setRatio(((BitmapShape) shape).getHeight() / ((BitmapShape) shape).getWidth());
                    }
                    ((BitmapShape) shape).setUrl(shapeModel.url);
                    break;
                }
                case Oval: {
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(Float.parseFloat(shapeModel.lineWidth));
                    try {
                        if (!TextUtils.isEmpty(shapeModel.strokeStyle)) {
                            paint.setColor(Color.parseColor(shapeModel.strokeStyle));
                        }
                    } catch (IllegalArgumentException e) {
                        paint.setColor(Color.parseColor("#00000000"));//transparent
                        e.printStackTrace();
                    }
                    // With a non-zero fill alpha the oval is given only the fill paint, and the
                    // stroke paint built above is not passed to it. Otherwise it is given the
                    // stroke paint and a false fill flag.
                    if (shapeModel.fillAlpha != null && shapeModel.fillAlpha != 0) {
                        Paint fill = new Paint();
                        fill.setAntiAlias(true);
                        fill.setDither(true);
                        fill.setStyle(Paint.Style.FILL);
                        fill.setColor(Color.parseColor(shapeModel.fillStyle));
                        fill.setAlpha((int) (shapeModel.fillAlpha * 255));
                        shape = new OvalShape(fill, shapeModel.fillAlpha != null && shapeModel.fillAlpha != 0);
                    } else {
                        shape = new OvalShape(paint, false);
                    }
                    // Rotation is set on the oval after construction, whereas doodles and bitmaps
                    // take it in their constructors.
                    shape.setAngle(radians2Degrees(shapeModel.rotate));

                    shape.setSourcePoint(new LPPointF(Float.parseFloat(shapeModel.x) * width + moveX, Float.parseFloat(shapeModel.y) * height + moveY));
                    ((OvalShape) shape).setWidth(Float.parseFloat(shapeModel.width) * width);
                    ((OvalShape) shape).setHeight(Float.parseFloat(shapeModel.height) * height);
                    break;
                }
                case Rect: {
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    if (shapeModel.strokeAlpha != null) {
                        paint.setAlpha(0);
                    }
                    paint.setStrokeWidth(Float.parseFloat(shapeModel.lineWidth));
                    try {
                        paint.setColor(Color.parseColor(shapeModel.strokeStyle));
                    } catch (IllegalArgumentException e) {
                        paint.setColor(Color.parseColor("#00000000"));//transparent
                        e.printStackTrace();
                    }
                    // The fill flag depends only on whether fillStyle is present; no fill alpha or
                    // fill color is applied here.
                    shape = new RectShape(paint, shapeModel.fillStyle != null);
                    shape.setSourcePoint(new LPPointF(Float.parseFloat(shapeModel.x) * width + moveX, Float.parseFloat(shapeModel.y) * height + moveY));
                    ((RectShape) shape).setWidth((int) (Float.parseFloat(shapeModel.width) * width));
                    ((RectShape) shape).setHeight((int) (Float.parseFloat(shapeModel.height) * height));
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These identity and sender fields are copied for every type after the switch, including
        // shapes whose setup threw partway through.
        if (shape != null) {
            shape.id = shapeModel.id;
            shape.number = shapeModel.number;
            shape.dashType = shapeModel.dashType;
            shape.sendByUserName = shapeModel.userName;
            shape.sendByUserNumber = shapeModel.userNumber;
            shape.userRole = shapeModel.userRole;
        }
        return shape;
    }

    /**
     * Builds an outgoing model from a pixel-space shape by reversing the offset and scale. Common
     * fields are filled first, and each type branch then overwrites or clears what it needs. The
     * encodeType passed in selects the point format through an inverted mapping: 0 produces codec
     * output tagged 2, and any other value produces JSON tagged 0.
     */
    public static LPShapeModel getModelFromShape(Shape shape, int width, int height, int moveX, int moveY, int encodeType) {
        LPShapeModel shapeModel = new LPShapeModel();

        shapeModel.id = shape.id;
        shapeModel.number = shape.number;
        shapeModel.userName = shape.sendByUserName;
        // The result is rounded to four decimals as a string. For example, a source x of 210 with
        // moveX 10 and width 800 gives "0.2500".
        shapeModel.x = getFormattedRatio(shape.getSourcePoint().x - moveX, width);
        shapeModel.y = getFormattedRatio(shape.getSourcePoint().y - moveY, height);
        // The stroke width is truncated to an int string, so 2.9 px is sent as "2".
        shapeModel.lineWidth = String.valueOf((int) shape.getPaint().getStrokeWidth());
        // The color goes through getColorHex, which drops the alpha byte; the alpha is sent
        // separately as a 0–1 fraction in strokeAlpha.
        shapeModel.strokeStyle = getColorHex(shape.getPaint().getColor());
        shapeModel.strokeAlpha = (shape.getPaint().getAlpha() / 255f);
        shapeModel.userNumber = USER_NUMBER;
        shapeModel.dashType = shape.dashType;
        shapeModel.encodeType = encodeType;
        shapeModel.userRole = shape.userRole;
        // Rect, straight line, single arrow and triangle are sent as unsmoothed doodle paths whose
        // shapeType carries the specific kind, so their geometry travels as a point list through
        // formatPoints.
        if (shape instanceof RectShape) {
            shapeModel.setShapeType(LPConstants.ShapeType.Doodle);
            shapeModel.shapeType = LPConstants.ShapeType.Rect.getValue();
            shapeModel.smooth = false;
            shapeModel.autoClosePath = true;
            RectShape rect = (RectShape) shape;
            if (rect.getFillPaint() != null) {
                Paint fill = rect.getFillPaint();
                shapeModel.fillAlpha = (fill.getAlpha() / 255f);
                // The mask keeps only RGB, so a fill of 0x80FF0000 is sent as "#FF0000" with
                // fillAlpha 128/255 ≈ 0.502.
                shapeModel.fillStyle = String.format("#%06X", 0xFFFFFF & fill.getColor());
            } else {
                shapeModel.fillAlpha = 0f;
            }
            formatPoints(shapeModel, shape.getPoints(), moveX, moveY, width, height);
        } else if (shape instanceof DoodleShape) {
            shapeModel.setShapeType(LPConstants.ShapeType.Doodle);
            DoodleShape doodle = (DoodleShape) shape;
            // This overrides the common line width with the doodle's own stroke width, again
            // truncated to an int.
            shapeModel.lineWidth = String.valueOf((int) doodle.getStrokeWidth());
            shapeModel.smooth = doodle.isSmooth();
            shapeModel.autoClosePath = doodle.autoClosePath;
            shapeModel.rotate = degrees2Radians(shape.rotateAngle);
            if (doodle.getFillPaint() != null) {
                Paint fill = doodle.getFillPaint();
                shapeModel.fillAlpha = (fill.getAlpha() / 255f);
                shapeModel.fillStyle = String.format("#%06X", 0xFFFFFF & fill.getColor());
                // A closed doodle with a fill sends the fill color as its stroke color too,
                // replacing the paint's color set above.
                if (shapeModel.autoClosePath) {
                    shapeModel.strokeStyle = shapeModel.fillStyle;
                }
            } else {
                shapeModel.fillAlpha = 0f;
            }

            List<LPPointF> temp = shape.getPoints();
            // This inline conversion follows the same inverted encodeType mapping as formatPoints,
            // but the codec branch also sends one line width factor per point.
            if (encodeType != 0) {
                ArrayList<LPShapeModel.ShapePoint> pointList = new ArrayList<>();
                for (int i = 0; i < temp.size(); i++) {
                    pointList.add(new LPShapeModel.ShapePoint(getFormattedRatio(temp.get(i).x - moveX, width), getFormattedRatio(temp.get(i).y - moveY, height)));
                }
                shapeModel.encodeType = 0;
                shapeModel.points = LPJsonUtils.gson.toJson(pointList);
            } else {
                ArrayList<LPPointF> normalizationTemp = new ArrayList<>();
                ArrayList<Float> lineWidthFactorList = new ArrayList<>();
                for (LPPointF point : temp) {
                    // Each point is normalised by the raw division, without rounding. For example,
                    // (410, 210) with offset (10, 10) on an 800×400 board becomes (0.5, 0.5).
                    normalizationTemp.add(new LPPointF((point.x - moveX) / width, (point.y - moveY) / height));
                    lineWidthFactorList.add(point.lineWidthFactor);
                }
                shapeModel.encodeType = 2;
                shapeModel.points = ShapePointCodec.encodePoints(normalizationTemp);
                shapeModel.lineWidthFactors = ShapePointCodec.encodeLineWidthFactors(lineWidthFactorList);
            }
        } else if (shape instanceof TextShape) {
            shapeModel.setShapeType(LPConstants.ShapeType.Text);
            shapeModel.fillStyle = String.format("#%06X", 0xFFFFFF & shape.getPaint().getColor());
            TextShape textShape = (TextShape) shape;
            // This divides by width, the inverse of the width-based scaling on input, so a 16 px
            // size on an 800 px board is sent as "0.02".
            shapeModel.fontSize = String.valueOf(textShape.getTextSize() / width);
            shapeModel.lineWidth = "2";
            shapeModel.strokeAlpha = 1f;
            shapeModel.fillAlpha = 1f;
            shapeModel.fontFamily = "sans-serif";
            shapeModel.fontItalic = textShape.getFontItalic();
            shapeModel.fontWeight = textShape.getFontWeight();
            // The max line width is sent as a fraction of the board width, matching the maxWidth ×
            // width scaling on input.
            shapeModel.maxWidth = textShape.getMaxLineWidth() / width;
            shapeModel.text = textShape.getText();
        } else if (shape instanceof LaserShape) {
            shapeModel.setShapeType(LPConstants.ShapeType.Point);
            // A laser pointer is sent without number, line width or stroke fields; only its
            // position and the common identity fields remain.
            shapeModel.number = null;
            shapeModel.lineWidth = null;
            shapeModel.strokeStyle = null;
            shapeModel.strokeAlpha = null;
        } else if (shape instanceof BitmapShape) {
            shapeModel.setShapeType(LPConstants.ShapeType.Bitmap);
            BitmapShape bitmap = (BitmapShape) shape;
            shapeModel.url = bitmap.getUrl();
            shapeModel.ratio = bitmap.getRatio();
            shapeModel.rotate = degrees2Radians(shape.rotateAngle);
            shapeModel.autoClosePath = true;
            // The bitmap sends both its size fractions and its point list, and getShapeFromModel
            // uses the point list whenever it is non-empty.
            shapeModel.width = String.valueOf(bitmap.getWidth() / width);
            shapeModel.height = String.valueOf(bitmap.getHeight() / height);
            formatPoints(shapeModel, shape.getPoints(), moveX, moveY, width, height);
        } else if (shape instanceof StraightLineShape) {
            shapeModel.smooth = false;
            shapeModel.setShapeType(LPConstants.ShapeType.Doodle);
            shapeModel.shapeType = LPConstants.ShapeType.StraightLine.getValue();
            shapeModel.autoClosePath = false;
            formatPoints(shapeModel, shape.getPoints(), moveX, moveY, width, height);
        }else if(shape instanceof SingleArrowShape){
            shapeModel.setShapeType(LPConstants.ShapeType.Doodle);
            shapeModel.shapeType = LPConstants.ShapeType.Arrow.getValue();
            shapeModel.smooth = false;
            shapeModel.autoClosePath = true;
            SingleArrowShape singleArrowShape = (SingleArrowShape) shape;
            if (singleArrowShape.getFillPaint() != null) {
                Paint fill = singleArrowShape.getFillPaint();
                shapeModel.fillAlpha = (fill.getAlpha() / 255f);
                shapeModel.fillStyle = String.format("#%06X", 0xFFFFFF & fill.getColor());
            } else {
                shapeModel.fillAlpha = 0f;
            }
            formatPoints(shapeModel, shape.getPoints(), moveX, moveY, width, height);
        } else if (shape instanceof OvalShape) {
            // The oval is sent with width, height and rotation fields instead of a point list,
            // matching how the Oval case rebuilds it.
            shapeModel.setShapeType(LPConstants.ShapeType.Oval);
            shapeModel.smooth = false;
            OvalShape ovalShape = (OvalShape) shape;
            shapeModel.width = String.valueOf(ovalShape.getWidth() / width);
            shapeModel.height = String.valueOf(ovalShape.getHeight() / height);
            shapeModel.rotate = degrees2Radians(shape.rotateAngle);
            if (ovalShape.getFillPaint() != null) {
                Paint fill = ovalShape.getFillPaint();
                shapeModel.fillAlpha = (fill.getAlpha() / 255f);
                shapeModel.fillStyle = String.format("#%06X", 0xFFFFFF & fill.getColor());
            } else {
                shapeModel.fillAlpha = 0f;
            }
        } else if (shape instanceof ETriangleShape) {
            shapeModel.setShapeType(LPConstants.ShapeType.Doodle);
            shapeModel.shapeType = LPConstants.ShapeType.Triangle.getValue();
            shapeModel.smooth = false;
            shapeModel.autoClosePath = true;
            ETriangleShape eTriangleShape = (ETriangleShape) shape;
            if (eTriangleShape.getFillPaint() != null) {
                Paint fill = eTriangleShape.getFillPaint();
                shapeModel.fillAlpha = (fill.getAlpha() / 255f);
                shapeModel.fillStyle = String.format("#%06X", 0xFFFFFF & fill.getColor());
            } else {
                shapeModel.fillAlpha = 0f;
            }
            formatPoints(shapeModel, shape.getPoints(), moveX, moveY, width, height);
        }
        return shapeModel;
    }

    /**
     * Locale.ENGLISH forces a dot as the decimal separator whatever the device locale; for
     * example, 150 over 600 gives "0.2500".
     */
    private static String getFormattedRatio(float x, float width) {
        return String.format(Locale.ENGLISH, "%.4f", x / width);
    }

    /**
     * Formats an ARGB int as "#" plus its hex digits after the first two. For an opaque red,
     * 0xFFFF0000, "%x" gives "ffff0000" and the result is "#ff0000". A color of 0 returns
     * "#000000".
     */
    public static String getColorHex(int color) {
        String hexColor = String.format("%x", color);
        if (color == 0) {
            return "#000000";
        } else {
            return "#" + hexColor.substring(2);
        }
    }

    /**
     * The result is rounded to a whole degree, and 360 is folded to 0. For example, π/2 gives 90,
     * and 2π gives 360, which is returned as 0.
     */
    private static float radians2Degrees(float radians) {
        float degree = Math.round(Math.toDegrees(radians));
        return degree == 360 ? 0 : degree;
    }

    private static float degrees2Radians(float degrees) {
        return (float) Math.toRadians(degrees);
    }

    /**
     * This is the Euclidean pixel distance used to thin decoded doodle points against
     * MIN_POINTS_DISTANCE. For example, (0,0) to (0.3,0.4) gives 0.5, which is not above the
     * threshold, so such a point is dropped unless it is the last one.
     */
    private static float getDistanceBetweenPoints(LPPointF lastPoint, LPPointF lpPointF) {
        return (float) Math.sqrt(Math.pow(Math.abs(lpPointF.x - lastPoint.x), 2) + Math.pow(Math.abs(lpPointF.y - lastPoint.y), 2));
    }

    /**
     * The incoming encodeType picks the output format, and the two are swapped. Encoding 0
     * produces encoding 2 (normalized points passed to ShapePointCodec.encodePoints). Any other value produces a JSON list
     * of 4-decimal ratio strings and encodeType 0. The shapeModel.encodeType it reads was set from
     * the caller's parameter in getModelFromShape.
     */
    private static void formatPoints(LPShapeModel shapeModel, List<LPPointF> temp, int moveX, int moveY, int width, int height) {
        if (shapeModel.encodeType == 0) {
            ArrayList<LPPointF> normalizationTemp = new ArrayList<>();
            for (LPPointF point : temp) {
                normalizationTemp.add(new LPPointF((point.x - moveX) / width, (point.y - moveY) / height));
            }
            shapeModel.encodeType = 2;
            shapeModel.points = ShapePointCodec.encodePoints(normalizationTemp);
        } else {
            ArrayList<LPShapeModel.ShapePoint> pointList = new ArrayList<>();
            for (LPPointF point : temp) {
                // Each coordinate becomes a four-decimal ratio string. For example, (210, 110)
                // with offset (10, 10) on an 800×400 board gives ("0.2500", "0.2500").
                pointList.add(new LPShapeModel.ShapePoint(getFormattedRatio(point.x - moveX, width), getFormattedRatio(point.y - moveY, height)));
            }
            shapeModel.encodeType = 0;
            shapeModel.points = LPJsonUtils.gson.toJson(pointList);
        }
    }
}

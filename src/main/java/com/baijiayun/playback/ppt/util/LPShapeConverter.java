/*
 * Turns a drawing shape model, whose positions and sizes are stored as strings, into a drawable
 * shape object for playback. The single method picks a shape class from the model's name and
 * builds one or two Paint objects from its stroke, fill, alpha and dash fields. It then maps each
 * stored position onto the view by multiplying by a scale and adding an offset. Errors inside the
 * shape switch are caught and printed rather than thrown. The model's id and number are copied
 * onto any shape that was produced.
 */
package com.baijiayun.playback.ppt.util;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;

import com.baijiayun.playback.bean.models.LPShapeModel;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.videoplayer.AppendingShape;
import com.baijiayun.videoplayer.ArrowShape2;
import com.baijiayun.videoplayer.BaseShape;
import com.baijiayun.videoplayer.OvalShape;
import com.baijiayun.videoplayer.PointShape;
import com.baijiayun.videoplayer.RectShape;
import com.baijiayun.videoplayer.ShapePointParser;
import com.baijiayun.videoplayer.TextShape;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class LPShapeConverter {

    /**
     * Returns null when the model, its name or its number is missing, when the name has no case
     * below, or for an arrow or doodle with an empty x or y. scaleX and scaleY multiply stored
     * values, so positions given as fractions become pixels. offsetX and offsetY are added only to
     * positions, never to widths and heights.
     */
    public static BaseShape getShapeFromModel(LPShapeModel shapeModel, int scaleX, int scaleY, int offsetX, int offsetY) {
        BaseShape shape = null;
        if (shapeModel == null || shapeModel.name == null || shapeModel.number == null) {
            return shape;
        }

        Paint paint = new Paint();
        // Dashes of 10 on and 10 off are used only when the model asks for dash type 1 and has no
        // fill. The effect is set before the switch, so the stroke paint of every shape type
        // carries it.
        if (shapeModel.dashType == 1 && shapeModel.fillAlpha == 0) {
            float dash[] = {10, 10};
            DashPathEffect dashPaintEffect = new DashPathEffect(dash, 0);
            paint.setPathEffect(dashPaintEffect);
        }

        // Any exception in the switch, such as a NumberFormatException from a missing or
        // non-numeric field, is printed and swallowed. If it happens after shape was assigned, the
        // partly set shape is still returned with its ids.
        try {
            switch (shapeModel.name) {
                case Rect:
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    if (shapeModel.strokeAlpha != null) {
                        paint.setAlpha(0);
                    }
                    paint.setStrokeWidth(Float.parseFloat(shapeModel.lineWidth));
                    try {
                        paint.setColor(Color.parseColor(shapeModel.strokeStyle));
                    } catch (IllegalArgumentException e) {
                        // An unparsable stroke color falls back to fully transparent, so the
                        // rectangle gets no visible outline instead of stopping the conversion.
                        paint.setColor(Color.parseColor("#00000000"));
                        e.printStackTrace();
                    }
                    RectShape rectShape = new RectShape(paint, Float.parseFloat(shapeModel.lineWidth), shapeModel.fillStyle, shapeModel.fillAlpha);
                    shape = rectShape;
                    // Position mapping used by every type: x = 0.25 with scaleX = 800 and offsetX
                    // = 40 gives 0.25 * 800 + 40 = 240.
                    shape.setPoint(new PointF(Float.parseFloat(shapeModel.x) * scaleX + offsetX, Float.parseFloat(shapeModel.y) * scaleY + offsetY));
                    // Sizes are scaled but not offset, then truncated to int: a width of 0.5 with
                    // scaleX = 800 gives 400.
                    rectShape.setWidth((int) (Float.parseFloat(shapeModel.width) * scaleX));
                    rectShape.setHeight((int) (Float.parseFloat(shapeModel.height) * scaleY));
                    break;
                case Oval:
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(Float.parseFloat(shapeModel.lineWidth));
                    try {
                        // An empty stroke style leaves the Paint's default color in place.
                        if (!TextUtils.isEmpty(shapeModel.strokeStyle)) {
                            paint.setColor(Color.parseColor(shapeModel.strokeStyle));
                        }
                    } catch (IllegalArgumentException e) {
                        paint.setColor(Color.parseColor("#00000000"));
                        e.printStackTrace();
                    }
                    Paint ovalFillPaint = null;
                    if (shapeModel.fillAlpha != 0) {
                        ovalFillPaint = new Paint();
                        ovalFillPaint.setAntiAlias(true);
                        ovalFillPaint.setDither(true);
                        ovalFillPaint.setStyle(Paint.Style.FILL);
                        ovalFillPaint.setColor(Color.parseColor(shapeModel.fillStyle));
                        // The fill alpha is a fraction in 0..1, for example 0.5 * 255 = 127. It
                        // is set after the color, which would otherwise replace it.
                        ovalFillPaint.setAlpha((int) (shapeModel.fillAlpha * 255));
                        // When a fill exists, the outline paint takes the fill color too,
                        // replacing any stroke color set above.
                        paint.setColor(Color.parseColor(shapeModel.fillStyle));
                    }
                    OvalShape oval = new OvalShape(paint, ovalFillPaint, Float.valueOf(shapeModel.lineWidth));
                    shape = oval;
                    shape.setPoint(new PointF(Float.parseFloat(shapeModel.x) * scaleX + offsetX, Float.parseFloat(shapeModel.y) * scaleY + offsetY));
                    oval.width = (int) (Float.parseFloat(shapeModel.width) * scaleX);
                    oval.height = (int) (Float.parseFloat(shapeModel.height) * scaleY);
                    break;
                case Text:
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    // Font size scales with the horizontal scale only: fontSize 0.02 with scaleX
                    // 800 gives 16.
                    paint.setTextSize(Float.parseFloat(shapeModel.fontSize) * scaleX);
                    try {
                        paint.setColor(Color.parseColor(shapeModel.fillStyle));
                    } catch (IllegalArgumentException e) {
                        paint.setColor(Color.parseColor("#00000000"));
                        e.printStackTrace();
                    }
                    TextShape textShape = new TextShape(paint);
                    shape = textShape;
                    shape.setPoint(new PointF(Float.parseFloat(shapeModel.x) * scaleX + offsetX, Float.parseFloat(shapeModel.y) * scaleY + offsetY));
                    textShape.setText(shapeModel.text);
                    // A stored max width above a near-zero threshold is scaled like x. Otherwise
                    // the text may run from its start to the right edge, capped at the full scaled
                    // width. For x = 0.25 and scaleX = 800 that gives 800 - 200 = 600. For x =
                    // 1.2, 960 is at least 800, so the cap of 800 applies.
                    if (shapeModel.maxWidth > 0.000001f) {
                        textShape.setMaxWidth(shapeModel.maxWidth * scaleX);
                    } else {
                        if (Float.parseFloat(shapeModel.x) * scaleX >= scaleX) {
                            textShape.setMaxWidth(scaleX);
                        } else {
                            textShape.setMaxWidth(scaleX - Float.parseFloat(shapeModel.x) * scaleX);
                        }
                    }
                    textShape.setFontWeight(shapeModel.fontWeight);
                    textShape.setFontItalic(shapeModel.fontItalic);
                    break;
                case Arrow:
                    // This early return skips the id copy at the end, unlike the outer catch path.
                    if (TextUtils.isEmpty(shapeModel.x) || TextUtils.isEmpty(shapeModel.y)) {
                        return null;
                    }
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    // Arrow thickness, unlike the line width of the other shapes, is scaled by
                    // scaleX.
                    paint.setStrokeWidth(Float.parseFloat(shapeModel.thickness) * scaleX);
                    try {
                        paint.setColor(Color.parseColor(shapeModel.fillStyle));
                    } catch (IllegalArgumentException e) {
                        paint.setColor(Color.parseColor("#00000000"));
                        e.printStackTrace();
                    }
                    ArrowShape2 arrowShape = new ArrowShape2(paint);
                    shape = arrowShape;
                    shape.setPoint(new PointF(Float.parseFloat(shapeModel.x) * scaleX + offsetX, Float.parseFloat(shapeModel.y) * scaleY + offsetY));
                    // The end point is truncated to int before the offset is added, while the
                    // start point keeps its fraction.
                    arrowShape.setPointX((int) (Float.parseFloat(shapeModel.endX) * scaleX) + offsetX);
                    arrowShape.setPointY((int) (Float.parseFloat(shapeModel.endY) * scaleY) + offsetY);
                    // Runs only after both the start point and the end point are set.
                    arrowShape.computeWings();
                    break;
                case Doodle:
                    if (TextUtils.isEmpty(shapeModel.x) || TextUtils.isEmpty(shapeModel.y)) {
                        return null;
                    }
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(Float.parseFloat(shapeModel.lineWidth));

                    Paint doodleFillPaint = null;
                    // Closed paths may get a second, fill paint. Open paths only ever get a stroke
                    // paint, so the fill fields are ignored for them.
                    if (shapeModel.autoClosePath) {
                        try {
                            if (!TextUtils.isEmpty(shapeModel.strokeStyle)) {
                                paint.setColor(Color.parseColor(shapeModel.strokeStyle));
                            }
                        } catch (IllegalArgumentException e) {
                            paint.setColor(Color.parseColor("#00000000"));
                            e.printStackTrace();
                        }
                        if (shapeModel.strokeAlpha != null) {
                            // Stroke alpha is applied after the color, since setting the color
                            // also resets the alpha; 0.4 gives (int) 102.0 = 102.
                            paint.setAlpha((int) (shapeModel.strokeAlpha * 255));
                        }
                        // A fill paint is made only when the fill color is present and the fill
                        // alpha is present and nonzero. Otherwise AppendingShape gets a null fill
                        // paint.
                        if (shapeModel.fillStyle != null && shapeModel.fillAlpha != null && shapeModel.fillAlpha != 0) {
                            doodleFillPaint = new Paint();
                            doodleFillPaint.setStyle(Paint.Style.FILL);
                            doodleFillPaint.setStrokeWidth(Float.parseFloat(shapeModel.lineWidth));
                            doodleFillPaint.setAntiAlias(true);
                            doodleFillPaint.setDither(true);
                            doodleFillPaint.setColor(Color.parseColor(shapeModel.fillStyle));
                            doodleFillPaint.setAlpha((int) (shapeModel.fillAlpha * 255));
                        }
                    } else {
                        try {
                            if (!TextUtils.isEmpty(shapeModel.strokeStyle)) {
                                paint.setColor(Color.parseColor(shapeModel.strokeStyle));
                            }
                        } catch (IllegalArgumentException e) {
                            paint.setColor(Color.parseColor("#00000000"));
                            e.printStackTrace();
                        }
                        if (shapeModel.strokeAlpha != null) {
                            paint.setAlpha((int) (shapeModel.strokeAlpha * 255));
                        }
                    }
                    AppendingShape doodle = new AppendingShape(paint, doodleFillPaint);
                    shape = doodle;
                    if (shapeModel.x != null && shapeModel.y != null) {
                        shape.setPoint(new PointF(Float.parseFloat(shapeModel.x) * scaleX + offsetX, Float.parseFloat(shapeModel.y) * scaleY + offsetY));
                    }
                    doodle.autoClosePath = shapeModel.autoClosePath;
                    ArrayList<PointF> newPoints = new ArrayList<>();
                    // encode type 2: points are packed into a string
                    if (shapeModel.encodeType == 2) {
                        // Each decoded point is mapped exactly like the shape's origin: scale
                        // first, then offset.
                        List<PointF> points = ShapePointParser.parsePoints(shapeModel.points);
                        for (PointF point : points) {
                            PointF newPoint = new PointF();
                            newPoint.x = point.x * scaleX + offsetX;
                            newPoint.y = point.y * scaleY + offsetY;
                            newPoints.add(newPoint);
                        }
                    } else {
                        // Otherwise the points are a JSON array of objects with string x and y. If
                        // parsing fails, the catch keeps whatever points were added before the
                        // failure, and the shape is still built.
                        try {
                            String pointJson = shapeModel.points;
                            ArrayList<LPShapeModel.ShapePoint> points = PBJsonUtils.gson.fromJson(pointJson, new TypeToken<ArrayList<LPShapeModel.ShapePoint>>() {
                            }.getType());
                            for (LPShapeModel.ShapePoint point : points) {
                                PointF newPoint = new PointF();
                                newPoint.x = Float.parseFloat(point.x) * scaleX + offsetX;
                                newPoint.y = Float.parseFloat(point.y) * scaleY + offsetY;
                                newPoints.add(newPoint);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The scaled list replaces the shape's points as a whole. The index and
                    // smoothing flag are copied straight from the model.
                    doodle.setPoints(newPoints);
                    doodle.index = shapeModel.index;
                    doodle.setSmooth(shapeModel.smooth);
                    break;
                case Point:
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    // Point shapes always draw in red, whatever colors the model holds.
                    paint.setColor(Color.RED);
                    shape = new PointShape(paint);
                    shape.setPoint(new PointF(Float.parseFloat(shapeModel.x) * scaleX + offsetX, Float.parseFloat(shapeModel.y) * scaleY + offsetY));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The model's id and number become the shape's id and group id for every type that
        // produced a shape.
        if (shape != null) {
            shape.shapeId = shapeModel.id;
            shape.groupId = shapeModel.number;
        }
        return shape;
    }
}

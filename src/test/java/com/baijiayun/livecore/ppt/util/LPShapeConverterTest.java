/*
 * Exercises the conversion between shape signals and whiteboard shapes. Signal JSON is parsed into
 * an LPShapeModel, and getShapeFromModel turns its ratio coordinates into board pixels as ratio
 * times board size plus offset. getModelFromShape does the reverse for outgoing signals.
 * ShapeUtils.createShape supplies the shape for each tool type, and the arrow cases check the
 * boundary left after drawing and after a resize.
 */
package com.baijiayun.livecore.ppt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPPointF;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.ppt.whiteboard.shape.ArrowShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.RectShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.SingleArrowShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Shape signals turned into whiteboard shapes on an 800x400 board with a 10,20 offset, and shapes
 * turned back into signals.
 */
@RunWith(RobolectricTestRunner.class)
public class LPShapeConverterTest {

    /**
     * Parses signal JSON into the model with the SDK's JSON helper. Coordinates and widths arrive
     * as strings, as they do in the signals.
     */
    private static LPShapeModel parse(String json) {
        return LPJsonUtils.parseString(json, LPShapeModel.class);
    }

    @Test
    public void doodleSignalBecomesScaledDoodle() {
        LPShapeModel model = parse("{\"id\":\"s1\",\"number\":\"n1\",\"name\":\"Doodle\",\"line_width\":\"3\","
                + "\"stroke_style\":\"#ff0000\",\"stroke_alpha\":0.5,\"encode_type\":0,\"index\":4,\"is_end\":1,"
                + "\"points\":\"[{\\\"x\\\":\\\"0.25\\\",\\\"y\\\":\\\"0.5\\\"},{\\\"x\\\":\\\"0.5\\\",\\\"y\\\":\\\"1\\\"}]\","
                + "\"user_name\":\"T\",\"user_role\":1}");

        // On an 800x400 board with offset 10,20, the first point (0.25, 0.5) becomes 0.25 * 800 +
        // 10 = 210 and 0.5 * 400 + 20 = 220. The second point (0.5, 1) becomes 410 and 420.
        Shape shape = LPShapeConverter.getShapeFromModel(model, 800, 400, 10, 20);

        assertTrue(shape instanceof DoodleShape);
        DoodleShape doodle = (DoodleShape) shape;
        List<LPPointF> points = doodle.getPoints();
        assertEquals(2, points.size());
        assertEquals(210f, points.get(0).x, 0.001f);
        assertEquals(220f, points.get(0).y, 0.001f);
        assertEquals(410f, points.get(1).x, 0.001f);
        assertEquals(420f, points.get(1).y, 0.001f);
        // index and is_end are copied onto the doodle, and is_end 1 reads as true.
        assertEquals(4, doodle.index);
        assertTrue(doodle.isEnd);
        assertEquals("s1", shape.id);
        assertEquals("T", shape.sendByUserName);
        // user_role 1 maps to Teacher.
        assertEquals(LPConstants.LPUserType.Teacher, shape.userRole);
        // stroke_alpha 0.5 of 255 is 127.5, which lands on the paint as 127.
        assertEquals(127, shape.getPaint().getAlpha());
    }

    @Test
    public void encodedDoodleKeepsLineWidthFactorsAndDropsClosePoints() {
        LPShapeModel model = parse("{\"id\":\"s2\",\"number\":\"n2\",\"name\":\"Doodle\",\"line_width\":\"2\","
                + "\"encode_type\":2,\"points\":\"0.1,0.1 0.1,0.1 0.5,0.5\",\"line_width_factors\":\"0.5 0.6 0.9\"}");

        // With encode_type 2, the points are space-separated x,y pairs instead of a JSON array,
        // and line_width_factors gives one width factor per pair.
        DoodleShape doodle = (DoodleShape) LPShapeConverter.getShapeFromModel(model, 800, 400, 0, 0);

        // The repeated point is closer than the minimum distance, so only the first and last stay.
        List<LPPointF> points = doodle.getPoints();
        assertEquals(2, points.size());
        // Each factor stays with its point: the dropped middle point takes 0.6 with it, which
        // leaves 0.5 and 0.9.
        assertEquals(0.5f, points.get(0).lineWidthFactor, 0.001f);
        assertEquals(0.9f, points.get(1).lineWidthFactor, 0.001f);
    }

    @Test
    public void shapesWithoutTypeOrNumberAreSkippedAndLaserCanBeRemoved() {
        // A null model gives null, and so do a model with no name and a model with no number.
        assertNull(LPShapeConverter.getShapeFromModel(null, 800, 400, 0, 0));
        assertNull(LPShapeConverter.getShapeFromModel(parse("{\"number\":\"n3\"}"), 800, 400, 0, 0));
        assertNull(LPShapeConverter.getShapeFromModel(parse("{\"name\":\"Rect\"}"), 800, 400, 0, 0));

        Shape laser = LPShapeConverter.getShapeFromModel(parse("{\"number\":\"n4\",\"name\":\"Point\",\"x\":\"-1\",\"y\":\"0\"}"),
                800, 400, 0, 0);
        assertTrue(laser instanceof LaserShape);
        // A laser point at x -1 still comes back as a LaserShape, but one that reports itself
        // invalid.
        assertFalse(laser.isValid());
    }

    @Test
    public void rectangleIsSentAsClosedDoodleWithItsSubtype() {
        RectShape rect = (RectShape) ShapeUtils.createShape(LPConstants.ShapeType.Rect, new Paint(), 0,
                LPConstants.LPUserType.Student);
        // With offset 10,20 on an 800x400 board, the corner 210,120 goes back to (210 - 10) / 800
        // = 0.25 and (120 - 20) / 400 = 0.25, written with four decimals.
        rect.setSourcePoint(new LPPointF(210, 120));
        rect.appendPoint(new LPPointF(410, 320));
        rect.id = "r1";

        LPShapeModel model = LPShapeConverter.getModelFromShape(rect, 800, 400, 10, 20, 1);

        // The model reports Doodle as its type, while its shapeType field keeps the Rect value and
        // autoClosePath is set.
        assertEquals(LPConstants.ShapeType.Doodle, model.getShapeType());
        assertEquals(LPConstants.ShapeType.Rect.getValue(), model.shapeType);
        assertTrue(model.autoClosePath);
        assertEquals("0.2500", model.x);
        assertEquals("0.2500", model.y);
        assertEquals(LPConstants.LPUserType.Student, model.userRole);
        // A non-zero encode request gives ratio strings in JSON with encodeType 0.
        assertEquals(0, model.encodeType);
        JsonArray points = LPJsonUtils.jsonParser.parse(model.points).getAsJsonArray();
        assertEquals("0.2500", points.get(0).getAsJsonObject().get("x").getAsString());

        // The outline given by two corners arrives as five points in the array.
        assertEquals(5, points.size());
        // The signal names the shape by its type name, with the subtype as a number.
        assertEquals("Doodle", LPJsonUtils.toJsonObject(model).get("name").getAsString());
        assertEquals(1, LPJsonUtils.toJsonObject(model).get("shape_type").getAsInt());
    }

    @Test
    public void toolTypesCreateTheirShapes() {
        // Arrow gives the single-headed arrow and Point gives the laser. Mouse falls back to a
        // doodle that is not smoothed, unlike the one the Doodle tool gives.
        assertTrue(ShapeUtils.createShape(LPConstants.ShapeType.Arrow, new Paint(), 0, null) instanceof SingleArrowShape);
        assertTrue(ShapeUtils.createShape(LPConstants.ShapeType.Point, new Paint(), 0, null) instanceof LaserShape);
        DoodleShape fallback = (DoodleShape) ShapeUtils.createShape(LPConstants.ShapeType.Mouse, new Paint(), 0, null);
        assertFalse(fallback.isSmooth());
        assertTrue(((DoodleShape) ShapeUtils.createShape(LPConstants.ShapeType.Doodle, new Paint(), 0, null)).isSmooth());
    }

    @Test
    public void textWithoutMaxWidthWrapsAtTheBoardEdge() {
        // Without a max width the text may run from x (0.6 of 800) to the right edge.
        TextShape text = (TextShape) LPShapeConverter.getShapeFromModel(parse("{\"number\":\"n7\",\"name\":\"Text\","
                + "\"x\":\"0.6\",\"y\":\"0.1\",\"font_size\":\"0.02\",\"fill_style\":\"#000000\",\"text\":\"hi\"}"),
                800, 400, 0, 0);
        // x is 0.6 * 800 = 480 from the left, so 800 - 480 = 320 is left for each line.
        assertEquals(320f, text.getMaxLineWidth(), 0.001f);
    }

    @Test
    public void horizontalArrowsAreDrawnAndBoxedAroundTheirHeads() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(820, 440, Bitmap.Config.ARGB_8888));
        SingleArrowShape drawn = (SingleArrowShape) ShapeUtils.createShape(LPConstants.ShapeType.Arrow, new Paint(), 0, null);
        drawn.setSourcePoint(new LPPointF(100, 100));
        drawn.appendPoint(new LPPointF(300, 100));
        drawn.onDraw(canvas, new Matrix());
        // The midpoint of the horizontal shaft, 200,100, counts as inside the drawn arrow.
        assertTrue(drawn.isInBoundary(200, 100));

        // The start x 0.25 gives 0.25 * 800 + 10 = 210 and end_x 0.5 gives 410, while y 0.5 gives
        // 0.5 * 400 + 20 = 220 at both ends.
        ArrowShape arrow = (ArrowShape) LPShapeConverter.getShapeFromModel(parse("{\"number\":\"n8\",\"name\":\"Arrow\","
                + "\"x\":\"0.25\",\"y\":\"0.5\",\"end_x\":\"0.5\",\"end_y\":\"0.5\",\"thickness\":\"0.0025\","
                + "\"fill_style\":\"#ff0000\"}"), 800, 400, 10, 20);

        arrow.onDraw(canvas, new Matrix());

        // The shaft runs from x 210 to the tip at 410 on y 220; the wings reach above and below it.
        RectF box = arrow.getBoundary();
        // The box sits one unit outside each end of the shaft, at 209 and 411.
        assertEquals(209f, box.left, 0.001f);
        assertEquals(411f, box.right, 0.001f);
        assertTrue(box.top < 219f);
        assertTrue(box.bottom > 221f);
    }

    @Test
    public void anArrowResizedByItsUnrotatedFrameKeepsItsHead() {
        // a resize hands the frame's rotation (0 degrees) on to the arrow
        SingleArrowShape arrow = (SingleArrowShape) ShapeUtils.createShape(LPConstants.ShapeType.Arrow, new Paint(), 0, null);
        arrow.setSourcePoint(new LPPointF(100, 100));
        arrow.appendPoint(new LPPointF(300, 100));
        // A horizontal arrow's boundary gets its height from the head's wings alone, so this
        // height measures the head.
        float headHeight = arrow.getBoundary().height();
        arrow.setAngle(0);
        // Setting the angle to 0 has to leave that height unchanged.
        assertEquals(headHeight, arrow.getBoundary().height(), 0.001f);
    }
}

/*
 * Each test builds a model through model, which sets x and y to 0.5 as fractions of the board plus
 * a fill. It then adds the fields its shape type reads and casts the result of
 * LPShapeConverter.getShapeFromModel to the expected shape class.
 */
package com.baijiayun.playback.ppt.util;

import static org.junit.Assert.assertEquals;

import com.baijiayun.playback.bean.models.LPShapeModel;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.videoplayer.ArrowShape2;
import com.baijiayun.videoplayer.TextShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Playback shape models turned into whiteboard shapes on an 800x400 board with a 10,20 offset.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackShapeTest {

    private static LPShapeModel model(PBConstants.ShapeType name) {
        LPShapeModel model = new LPShapeModel();
        model.name = name;
        model.number = "n1";
        model.x = "0.5";
        model.y = "0.5";
        model.fillStyle = "#ff0000";
        model.fillAlpha = 0f;
        return model;
    }

    @Test
    public void textWithoutMaxWidthWrapsAtTheRightEdgeOfTheBoard() {
        LPShapeModel model = model(PBConstants.ShapeType.Text);
        model.fontSize = "0.02";
        model.text = "第一课";

        TextShape text = (TextShape) LPShapeConverter.getShapeFromModel(model, 800, 400, 10, 20);

        // x is 0.5 × 800 + 10 = 410.
        assertEquals(410f, text.origin.x, 0.001f);
        // With no maxWidth set, the width left to the board's right side is 800 − 0.5 × 800 = 400.
        assertEquals(400f, text.maxWidth, 0.001f);
    }

    @Test
    public void anArrowTappedWithoutDraggingHasItsWingsAtItsTip() {
        LPShapeModel model = model(PBConstants.ShapeType.Arrow);
        // The end point equals the start, so the arrow has no length.
        model.endX = "0.5";
        model.endY = "0.5";
        model.thickness = "2";

        ArrowShape2 arrow = (ArrowShape2) LPShapeConverter.getShapeFromModel(model, 800, 400, 10, 20);

        assertEquals(410, arrow.pointX);
        // y is 0.5 × 400 + 20 = 220. A zero-length arrow puts both wings on the tip at 410, 220.
        assertEquals(220, arrow.pointY);
        assertEquals(410, arrow.wingAX);
        assertEquals(220, arrow.wingAY);
        assertEquals(410, arrow.wingBX);
        assertEquals(220, arrow.wingBY);
    }
}

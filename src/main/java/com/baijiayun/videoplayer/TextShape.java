/*
 * Draws a block of text that wraps at maxWidth onto a canvas, with origin as its top-left corner.
 * The setters only store state. Each draw call reads the view matrix again and scales the font
 * size and wrap width by its x scale. It then maps origin to screen coordinates and draws a
 * StaticLayout from that point.
 */
package com.baijiayun.videoplayer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * 文字，超过 maxWidth 时换行，origin 为左上角。
 */
public class TextShape extends BaseShape {

    public String text = "";
    public float maxWidth;
    public boolean fontWeight;
    public boolean fontItalic;

    public TextShape(Paint paint) {
        super(paint);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setFontWeight(boolean fontWeight) {
        this.fontWeight = fontWeight;
    }

    public void setFontItalic(boolean fontItalic) {
        this.fontItalic = fontItalic;
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only the x scale is read, so both text size and wrap width follow x alone; a scale of 2
        // turns a text size of 14 into 28.
        float scale = values[Matrix.MSCALE_X];
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextSize(paint.getTextSize() * scale);
        int style = (fontWeight ? Typeface.BOLD : Typeface.NORMAL) | (fontItalic ? Typeface.ITALIC : Typeface.NORMAL);
        textPaint.setTypeface(Typeface.defaultFromStyle(style));
        float[] point = {origin.x, origin.y};
        matrix.mapPoints(point);
        // Clamped to at least 1 so the layout width stays positive even when maxWidth is 0 or
        // negative, which then wraps almost every character onto its own line.
        int width = Math.max(1, (int) (maxWidth * scale));
        StaticLayout layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        // save and restore undo the translate, so later drawing on the same canvas is not offset
        // by this shape's origin.
        canvas.save();
        canvas.translate(point[0], point[1]);
        layout.draw(canvas);
        canvas.restore();
    }
}

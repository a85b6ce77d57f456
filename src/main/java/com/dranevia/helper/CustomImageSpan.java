/*
 * Image span that can center its drawable on the middle of the text instead of the baseline or
 * line bottom. It also reports line metrics sized to the drawable, so lines holding it get
 * matching height. getSize sets the line box and the width, and draw then places the drawable
 * inside that box.
 */
package com.dranevia.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 定义span
 */
public class CustomImageSpan extends ImageSpan {

    /**
     * One past ALIGN_BASELINE, so it never equals ALIGN_BOTTOM or ALIGN_BASELINE.
     */
    public static int ALIGN_FONTCENTER = ALIGN_BASELINE + 1;// 图片中线与文字中线对齐


    public CustomImageSpan(Context context, int resourceId) {
        super(context, resourceId);

    }

    public CustomImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);

    }

    public CustomImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    /**
     * 重写父类draw方法
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {

        Drawable d = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        // The default lines the drawable's bottom up with the line bottom, which is what any
        // alignment not matched below gets.
        int transY = bottom - d.getBounds().bottom;// 行高bottom - 图片bottom
        if (mVerticalAlignment == ALIGN_BASELINE) {// 默认
            transY -= fm.descent;
        } else if (mVerticalAlignment == ALIGN_FONTCENTER) {// 图片中线和字体中线对齐
            //计算文字的中线的y
            int target = (y + fm.descent + (y + fm.ascent)) / 2;
            transY = target - (d.getBounds().bottom / 2);
        }
        // The save and restore around this translate keep the shift from moving the text drawn
        // after the span.
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        //设置行高
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // With drawable height 40 and font height 40 this gives top 10 and bottom 30, so
            // ascent is -30 and descent 10. The line box then reserves about the drawable's
            // height, with the baseline below its middle.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.ascent = -(bottom);
            fm.top = fm.ascent;
            fm.bottom = top;
            fm.descent = top;
        }
        // The width is the bounds' right edge, which assumes the bounds start at x 0.
        return rect.right;
    }
}

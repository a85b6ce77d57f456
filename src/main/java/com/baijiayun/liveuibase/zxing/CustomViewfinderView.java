/*
 * Lets the scanner library draw its usual viewfinder, then draws an L-shaped mark of two short
 * lines at each corner of the framing rectangle in the theme colour. Stroke width and arm length
 * are converted from dp once, in the constructor.
 */
package com.baijiayun.liveuibase.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.journeyapps.barcodescanner.ViewfinderView;

/**
 * 扫码框：在默认取景框四角画上主题色的角标
 */
public class CustomViewfinderView extends ViewfinderView {

    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int cornerLength;

    public CustomViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerPaint.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color));
        cornerPaint.setStrokeWidth(DisplayUtils.dip2px(context, 3));
        // Arm length of each corner mark; at density 3, 16dp gives 48 px.
        cornerLength = DisplayUtils.dip2px(context, 16);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a framing rectangle, only the default viewfinder is drawn.
        if (framingRect == null) {
            return;
        }
        // Each corner gets a horizontal and a vertical arm pointing inward; e.g. l=100, t=200 with
        // 48 px arms draws (100,200)-(148,200) and (100,200)-(100,248). Lines are centred on the
        // edge, so half the stroke lies outside the rectangle.
        int l = framingRect.left, t = framingRect.top, r = framingRect.right, b = framingRect.bottom;
        canvas.drawLine(l, t, l + cornerLength, t, cornerPaint);
        canvas.drawLine(l, t, l, t + cornerLength, cornerPaint);
        canvas.drawLine(r, t, r - cornerLength, t, cornerPaint);
        canvas.drawLine(r, t, r, t + cornerLength, cornerPaint);
        canvas.drawLine(l, b, l + cornerLength, b, cornerPaint);
        canvas.drawLine(l, b, l, b - cornerLength, cornerPaint);
        canvas.drawLine(r, b, r - cornerLength, b, cornerPaint);
        canvas.drawLine(r, b, r, b - cornerLength, cornerPaint);
    }
}

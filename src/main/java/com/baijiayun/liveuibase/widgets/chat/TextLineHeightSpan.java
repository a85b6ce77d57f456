/*
 * A LineHeightSpan that replaces each spanned line's metrics with fixed base font metrics and adds
 * lineSpacing below them. The extra space sits under the text, and every line gets the same height
 * whatever the line contains.
 */
package com.baijiayun.liveuibase.widgets.chat;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * 在原字体行高上增加固定行距（px）
 */
public class TextLineHeightSpan implements LineHeightSpan {

    private final Paint.FontMetricsInt originMetrics;
    private final int lineSpacing;

    public TextLineHeightSpan(Paint.FontMetricsInt originMetrics, int lineSpacing) {
        this.originMetrics = originMetrics;
        this.lineSpacing = lineSpacing;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        fm.ascent = originMetrics.ascent;
        fm.top = originMetrics.top;
        // For example, a descent of 6 with lineSpacing 10 becomes 16, so the line grows 10 px
        // downward while top and ascent are copied unchanged.
        fm.descent = originMetrics.descent + lineSpacing;
        fm.bottom = originMetrics.bottom + lineSpacing;
    }
}

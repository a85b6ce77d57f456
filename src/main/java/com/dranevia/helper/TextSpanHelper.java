/*
 * Wraps a color int in a ForegroundColorSpan for coloring spanned text.
 */
package com.dranevia.helper;

import android.text.style.ForegroundColorSpan;

public class TextSpanHelper {

    public static ForegroundColorSpan getTextColorSpan(int color) {
        return new ForegroundColorSpan(color);
    }
}

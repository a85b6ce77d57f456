/*
 * Converts stroke points and line width factors to and from space-separated text. Numbers are
 * written through format, so each has at most four decimals and no trailing zeros.
 */
package com.baijiayun.livecore;

import android.graphics.PointF;
import android.text.TextUtils;

import com.baijiayun.livecore.models.LPPointF;
import com.baijiayun.videoplayer.ShapePointParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 画笔轨迹的压缩编码（encodeType 2）：各点以空格分隔，每点为 "x,y"，坐标为相对白板的比例；
 * 线宽系数同样以空格分隔。
 */
public class ShapePointCodec {

    /**
     * Encodes points, each coordinate with four decimals.
     */
    public static String encodePoints(List<LPPointF> points) {
        StringBuilder builder = new StringBuilder();
        for (LPPointF point : points) {
            // A separator goes only between items, so an empty list gives an empty string.
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(format(point.x)).append(',').append(format(point.y));
        }
        return builder.toString();
    }

    /**
     * Encodes line width factors.
     */
    public static String encodeLineWidthFactors(List<Float> factors) {
        StringBuilder builder = new StringBuilder();
        for (Float factor : factors) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            // A null factor is written as 1.
            builder.append(format(factor == null ? 1f : factor));
        }
        return builder.toString();
    }

    /**
     * Decodes points; items that are not "x,y" numbers are skipped.
     */
    public static ArrayList<LPPointF> decodePoints(String points) {
        ArrayList<LPPointF> result = new ArrayList<>();
        for (PointF point : ShapePointParser.parsePoints(points)) {
            result.add(new LPPointF(point.x, point.y));
        }
        return result;
    }

    /**
     * Decodes line width factors; items that are not numbers are skipped.
     */
    public static List<Float> decodeLineWidthFactors(String factors) {
        List<Float> result = new ArrayList<>();
        if (TextUtils.isEmpty(factors)) {
            return result;
        }
        // The text is trimmed and split on runs of whitespace. Example: " 1 0.8  x 1.2" gives [1,
        // 0.8, 1.2].
        for (String item : factors.trim().split("\\s+")) {
            try {
                result.add(Float.parseFloat(item));
            } catch (NumberFormatException ignored) {
                // a broken item is left out
            }
        }
        return result;
    }

    private static String format(float value) {
        // Locale.US keeps the decimal point a dot on every device.
        String text = String.format(Locale.US, "%.4f", value);
        int end = text.length();
        // Trailing zeros are cut, then a bare point. Example: 0.5 becomes "0.5000" and then "0.5",
        // 2 becomes "2.0000" and then "2", and 0.33333 becomes "0.3333".
        while (end > 1 && text.charAt(end - 1) == '0') {
            end--;
        }
        if (text.charAt(end - 1) == '.') {
            end--;
        }
        return text.substring(0, end);
    }
}

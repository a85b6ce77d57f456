/*
 * Splits a whitespace-separated point string into PointF values, skipping bad entries. Example:
 * "0.1,0.2 bad 0.3,x" yields one point, (0.1, 0.2).
 */
package com.baijiayun.videoplayer;

import android.graphics.PointF;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析压缩的轨迹点（encodeType 2）：各点以空格分隔，每点为 "x,y"，坐标为相对白板的比例。
 */
public class ShapePointParser {

    public static List<PointF> parsePoints(String points) {
        List<PointF> result = new ArrayList<>();
        if (TextUtils.isEmpty(points)) {
            return result;
        }
        for (String item : points.trim().split("\\s+")) {
            int comma = item.indexOf(',');
            // Entries without a comma, or with nothing before it, have no x value and are skipped.
            if (comma <= 0) {
                continue;
            }
            try {
                result.add(new PointF(Float.parseFloat(item.substring(0, comma)), Float.parseFloat(item.substring(comma + 1))));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}

/*
 * Grid sizing for seats: 5 seats give 3 columns and 2 rows, and 0 seats still give one column and
 * one row.
 */
package com.baijiayun.groupclassui.util;

/**
 * Grid of the video seats: as many columns as the square root of the count, rounded up, and as
 * many rows as that needs.
 */
public class LayoutUtils {

    public static int getMaxNumPerLine(int count) {
        return Math.max(1, (int) Math.ceil(Math.sqrt(count)));
    }

    public static int getLineCount(int count) {
        return Math.max(1, (int) Math.ceil((double) count / getMaxNumPerLine(count)));
    }
}

/*
 * Gathers shape, fill, stroke, corner and gradient settings through chained setters, and build()
 * turns them into a new GradientDrawable each time. Corners are kept either as one uniform radius
 * or as a four-entry array, and the array wins when present. A gradient replaces the solid fill
 * only when gradient(true) has been called and gradientColors has also been set.
 */
package com.baijiayun.liveuibase.utils.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 链式构建 GradientDrawable：形状、填充色、描边、圆角与渐变
 */
public class DrawableBuilder {

    private int shape = GradientDrawable.RECTANGLE;
    /**
     * Boxed so that an unset fill (null) can be told apart from any color; when no fill is set,
     * build leaves the drawable without a color.
     */
    private Integer solidColor;
    /**
     * A width of zero or less means build draws no stroke, whatever strokeColor holds.
     */
    private int strokeWidth;
    private int strokeColor;
    private float cornerRadius;
    // 左上、右上、右下、左下
    private float[] corners;
    private boolean gradient;
    private int gradientType = GradientDrawable.LINEAR_GRADIENT;
    private int[] gradientColors;

    public DrawableBuilder rectangle() {
        shape = GradientDrawable.RECTANGLE;
        return this;
    }

    public DrawableBuilder oval() {
        shape = GradientDrawable.OVAL;
        return this;
    }

    public DrawableBuilder line() {
        shape = GradientDrawable.LINE;
        return this;
    }

    public DrawableBuilder solidColor(int color) {
        solidColor = color;
        return this;
    }

    public DrawableBuilder strokeWidth(int width) {
        strokeWidth = width;
        return this;
    }

    public DrawableBuilder strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public DrawableBuilder cornerRadius(int radius) {
        return cornerRadius((float) radius);
    }

    public DrawableBuilder cornerRadius(float radius) {
        cornerRadius = radius;
        // Clearing the array makes a later uniform radius replace any per-corner radii that were
        // set before it.
        corners = null;
        return this;
    }

    /**
     * Replaces all four corners, in the same top-left, top-right, bottom-right, bottom-left order
     * that build expands.
     */
    public DrawableBuilder cornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        corners = new float[]{topLeft, topRight, bottomRight, bottomLeft};
        return this;
    }

    public DrawableBuilder topLeftRadius(int radius) {
        // The other corners start from the current uniform radius. For example,
        // cornerRadius(8).topLeftRadius(0) gives {0, 8, 8, 8}.
        ensureCorners()[0] = radius;
        return this;
    }

    public DrawableBuilder topRightRadius(int radius) {
        ensureCorners()[1] = radius;
        return this;
    }

    public DrawableBuilder gradient(boolean useGradient) {
        gradient = useGradient;
        return this;
    }

    public DrawableBuilder gradientType(int type) {
        gradientType = type;
        return this;
    }

    /**
     * centerColor 为 null 时只用起止两色
     */
    public DrawableBuilder gradientColors(int startColor, int endColor, Integer centerColor) {
        // The colors array is ordered start, center, end, and GradientDrawable spreads the entries
        // evenly along the gradient.
        gradientColors = centerColor == null ? new int[]{startColor, endColor}
                : new int[]{startColor, centerColor, endColor};
        return this;
    }

    /**
     * Seeds the array from the current uniform radius, so a per-corner setter changes only its own
     * corner.
     */
    private float[] ensureCorners() {
        if (corners == null) {
            corners = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        }
        return corners;
    }

    public Drawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        // Both the flag and the colors are needed; if either is missing, build falls back to
        // solidColor.
        if (gradient && gradientColors != null) {
            drawable.setGradientType(gradientType);
            drawable.setColors(gradientColors);
        } else if (solidColor != null) {
            drawable.setColor(solidColor);
        }
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        if (corners != null) {
            // setCornerRadii takes eight values, an x and a y radius for each corner, so each
            // stored radius is written twice. For example, {4, 4, 0, 0} becomes {4, 4, 4, 4, 0, 0,
            // 0, 0}.
            drawable.setCornerRadii(new float[]{corners[0], corners[0], corners[1], corners[1],
                    corners[2], corners[2], corners[3], corners[3]});
        } else if (cornerRadius > 0) {
            drawable.setCornerRadius(cornerRadius);
        }
        return drawable;
    }
}

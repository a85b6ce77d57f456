/*
 * Board point extending PointF with a line-width factor and a creation time in milliseconds.
 */
package com.baijiayun.livecore.models;

import android.graphics.PointF;

/**
 * 白板上的点：坐标、笔锋粗细系数与生成时间
 */
public class LPPointF extends PointF {
    /**
     * 线宽系数，1 为原始线宽
     */
    public float lineWidthFactor = 1f;
    /**
     * 生成的时间，毫秒
     */
    public transient long timestamp = System.currentTimeMillis();

    /**
     * Every constructor stamps timestamp with the current time through the field initialiser;
     * because the field is transient, Gson skips it.
     */
    public LPPointF() {
    }

    public LPPointF(float x, float y) {
        super(x, y);
    }

    public LPPointF(PointF point) {
        super(point.x, point.y);
    }

    public void setLineWidthFactor(float lineWidthFactor) {
        this.lineWidthFactor = lineWidthFactor;
    }
}

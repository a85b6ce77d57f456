/*
 * Plain holder of four edge coordinates, set and read directly.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

/**
 * 图形可绘制的区域（视图像素），图形绘制时按它裁剪
 */
public class ShapeRegionInfo {
    public float left;
    public float top;
    public float right;
    public float bottom;
}

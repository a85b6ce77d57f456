/*
 * Each constant carries a fixed type number, from SD at 0 to Audio at 5, and getType returns that
 * number regardless of declaration order.
 */
package com.baijiayun.constant;

/**
 * 视频清晰度，type 为统计上报使用的清晰度编号（0 标清到 4 1080p，其余为音频）。
 */
public enum VideoDefinition {
    SD(0), HD(1), SHD(2), _720P(3), _1080P(4), Audio(5);

    private final int type;

    VideoDefinition(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

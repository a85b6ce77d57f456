/*
 * Immutable pair of flags set only in the constructor: whether the value came from cache and
 * whether viewing is disabled.
 */
package com.baijiayun.livecore.models;

/**
 * 是否禁止学生看其他学生的视频
 */
public class LPDisableOtherStuVideoModel {
    private boolean fromCache;
    private boolean disable;

    public LPDisableOtherStuVideoModel(boolean fromCache, boolean disable) {
        this.fromCache = fromCache;
        this.disable = disable;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public boolean isDisable() {
        return disable;
    }
}

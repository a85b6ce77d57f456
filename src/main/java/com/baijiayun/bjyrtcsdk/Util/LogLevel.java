/*
 * Each constant carries its numeric priority in val, so levels compare by number, from VERBOSE at
 * 2 up to ERROR at 6.
 */
package com.baijiayun.bjyrtcsdk.Util;

/**
 * Log levels of LogUtil, numbered as android.util.Log's priorities; messages below the current
 * level are dropped.
 */
public enum LogLevel {
    VERBOSE(2),
    DEBUG(3),
    INFO(4),
    WARN(5),
    ERROR(6);

    public final int val;

    LogLevel(int val) {
        this.val = val;
    }
}

/*
 * Log callback; package-private onLog limits implementers to this package.
 */
package com.baijiayun.utils;

public abstract class BRTCLogListener {
    abstract void onLog(String tag, int level, String message);
}

/*
 * Three kinds of document view: not initialised, static or animated.
 */
package com.baijiayun.livecore;

public enum PPTViewType {
    NOT_INIT, STATIC, ANIM
}

/*
 * Lists three PPT display modes: NOT_INIT, STATIC and ANIM.
 */
package com.baijiayun.videoplayer;

public enum PptMode {
    NOT_INIT, STATIC, ANIM;

}

/*
 * Abstract share target that gives a label, an icon resource, an integer type, and corner badge
 * text with a flag for it.
 */
package com.baijiayun.liveuibase.listeners.share;

/**
 * 分享面板中的一个分享目标，由接入方继承提供图标、文字与类型
 */
public abstract class LPShareModel {

    public abstract String getShareIconText();

    public abstract int getShareIconRes();

    public abstract String getCornerText();

    public abstract int getShareType();

    public abstract boolean hasCorner();
}

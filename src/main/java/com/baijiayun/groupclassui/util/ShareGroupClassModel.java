/*
 * Read-only data for one share entry: label, icon resource, type, and an optional corner text.
 */
package com.baijiayun.groupclassui.util;

/**
 * One entry of the room's share panel, as handed in through InteractiveClassUI.OnShareListener.
 */
public interface ShareGroupClassModel {
    String getShareIconText();

    int getShareIconRes();

    int getShareType();

    boolean hasCorner();

    String getCornerText();
}

/*
 * Holds one share option as a share type, label text and icon resource, all fixed at construction
 * and read through the ShareGroupClassModel getters; it never carries a corner badge, so hasCorner
 * is false and getCornerText returns null.
 */
package com.baijiayun.groupclassui.util;

import com.baijiayun.livecore.models.LPDataModel;

import java.io.Serializable;

/**
 * 分享组件
 */

public class ShareGroupClassItem extends LPDataModel implements Serializable, ShareGroupClassModel {


    private int iconRes;
    private String shareIconText;
    private int shareType;

    public ShareGroupClassItem(int shareType, String text, int res) {
        this.shareType = shareType;
        shareIconText = text;
        iconRes = res;
    }

    public String getShareIconText() {
        return shareIconText;
    }

    public int getShareIconRes() {
        return iconRes;
    }

    public int getShareType() {
        return shareType;
    }

    public boolean hasCorner() {
        return false;
    }

    public String getCornerText() {
        return null;
    }
}

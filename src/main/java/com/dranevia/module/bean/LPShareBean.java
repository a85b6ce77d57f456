/*
 * A share option for the live UI share list, built from an icon resource id, a label and a type
 * code. It answers the LPShareModel getters from those three values. The label serves as both icon
 * text and corner text, and hasCorner returns true for every instance.
 */
package com.dranevia.module.bean;

import com.baijiayun.liveuibase.listeners.share.LPShareModel;

public class LPShareBean extends LPShareModel {

    private int shareIcon;
    private String shareIconText;
    private int shareType;

    public LPShareBean(int shareIcon, String shareIconText, int shareType) {
        this.shareIcon = shareIcon;
        this.shareIconText = shareIconText;
        this.shareType = shareType;
    }

    public int getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(int shareIcon) {
        this.shareIcon = shareIcon;
    }

    public void setShareIconText(String shareIconText) {
        this.shareIconText = shareIconText;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    @Override
    public String getShareIconText() {
        return shareIconText;
    }

    @Override
    public int getShareIconRes() {
        // Returns the same value as getShareIcon.
        return shareIcon;
    }

    @Override
    public String getCornerText() {
        return shareIconText;
    }

    @Override
    public int getShareType() {
        return shareType;
    }

    @Override
    public boolean hasCorner() {
        return true;
    }
}

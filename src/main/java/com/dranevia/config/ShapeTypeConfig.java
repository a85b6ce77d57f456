/*
 * Maps SharePlatForm's integer platform codes to share targets. from checks the moments, QQ and QQ
 * zone codes in turn and returns WX for every other code, including unknown ones.
 */
package com.dranevia.config;

import com.baijiayun.module_umeng.SharePlatForm;

/**
 * 分享平台，按 SharePlatForm 的平台代码取值
 */
public enum ShapeTypeConfig {
    WX, WX_CIRCLE, QQ, QQ_ZONE;

    /**
     * 未知代码按微信好友处理，与 SharePlatForm 一致
     */
    public static ShapeTypeConfig from(int shareType) {
        if (shareType == SharePlatForm.SHARE_PLAT_FORM_WX_CIRCLE) {
            return WX_CIRCLE;
        } else if (shareType == SharePlatForm.SHARE_PLAT_FORM_QQ) {
            return QQ;
        } else if (shareType == SharePlatForm.SHARE_PLAT_FORM_QQ_ZONE) {
            return QQ_ZONE;
        }
        return WX;
    }
}

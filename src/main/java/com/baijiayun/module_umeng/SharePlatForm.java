/*
 * Maps the module's integer platform codes to Umeng SHARE_MEDIA values. The map is filled once in
 * a static block and getSharePlatForm falls back to WeChat.
 */
package com.baijiayun.module_umeng;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

public class SharePlatForm {
    static HashMap<Integer, SHARE_MEDIA> map = new HashMap<>();
    /**
     * 微信分享给好友
     */
    public static int SHARE_PLAT_FORM_WX = 0;
    /**
     * 微信朋友圈分享
     */
    public static int SHARE_PLAT_FORM_WX_CIRCLE = 1;
    /**
     * QQ分享
     */
    public static int SHARE_PLAT_FORM_QQ = 2;
    /**
     * QQZone分享
     */
    public static int SHARE_PLAT_FORM_QQ_ZONE = 3;

    static {
        map.put(SHARE_PLAT_FORM_WX, SHARE_MEDIA.WEIXIN);
        map.put(SHARE_PLAT_FORM_WX_CIRCLE, SHARE_MEDIA.WEIXIN_CIRCLE);
        map.put(SHARE_PLAT_FORM_QQ, SHARE_MEDIA.QQ);
        map.put(SHARE_PLAT_FORM_QQ_ZONE, SHARE_MEDIA.QZONE);
    }

    /**
     * For example, 3 returns QZONE, while 7, or any code not put in the static block, returns
     * WEIXIN.
     */
    public static SHARE_MEDIA getSharePlatForm(int platForm) {
        if (map.containsKey(platForm)) {
            return map.get(platForm);
        } else {
            return SHARE_MEDIA.WEIXIN;
        }
    }
}

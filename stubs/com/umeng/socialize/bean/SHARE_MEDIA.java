// Stand-in for the share and sign-in SDK's platforms (com.umeng.socialize.bean): each platform with
// the package of the app that serves it on the device.
package com.umeng.socialize.bean;

/**
 * Four platforms only; the SDK lists many.
 */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppPackage() {
        return appPackage;
    }
}

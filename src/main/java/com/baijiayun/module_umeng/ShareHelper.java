/*
 * Wraps Umeng common SDK initialisation, for phone devices under the "umeng" channel, in one
 * static call taking a context and app key.
 */
package com.baijiayun.module_umeng;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

public class ShareHelper {

    public static void init(Context context,String UMeng_AppKey){
        // init 第3个参数为渠道，第4个参数为设备类型
        // 第5个参数为推送密钥，此处为空
        UMConfigure.init(context, UMeng_AppKey, "umeng",
                UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    public static void share(){}

}

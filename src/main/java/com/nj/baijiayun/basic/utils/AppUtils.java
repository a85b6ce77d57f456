/*
 * Returns the context stored by InitContextProvider, which is null if read before that provider's
 * onCreate runs.
 */
package com.nj.baijiayun.basic.utils;

import android.content.Context;

import com.nj.baijiayun.basic.provider.InitContextProvider;

public class AppUtils {

    /**
     * 全局 Application Context
     */
    public static Context getContext() {
        return InitContextProvider.getCtx();
    }
}

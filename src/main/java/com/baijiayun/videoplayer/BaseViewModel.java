/*
 * Marks playback modules meant to back the UI; it adds nothing to BaseModule beyond the type.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.context.LPSDKContext;

/**
 * 面向界面的回放模块。
 */
public abstract class BaseViewModel extends BaseModule {

    public BaseViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }
}

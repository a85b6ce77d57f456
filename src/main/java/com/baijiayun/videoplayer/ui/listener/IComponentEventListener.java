/*
 * Called by ComponentContainer once per component event, after the other components have handled
 * it.
 */
package com.baijiayun.videoplayer.ui.listener;

import android.os.Bundle;

/**
 * 组件发出的事件（如切换横竖屏 -80006、退出全屏 -80007、锁屏 -80033）。
 */
public interface IComponentEventListener {

    void onReceiverEvent(int eventCode, Bundle bundle);
}

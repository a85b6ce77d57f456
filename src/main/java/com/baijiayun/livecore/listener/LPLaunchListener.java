/*
 * Callback contract for entering a room: it reports progress steps, an LPError on failure, and the
 * resulting LiveRoom on success.
 */
package com.baijiayun.livecore.listener;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;

/**
 * 进入教室的过程回调
 */
public interface LPLaunchListener {
    /**
     * @param step      当前步骤
     * @param totalStep 总步骤数
     */
    void onLaunchSteps(int step, int totalStep);

    void onLaunchError(LPError error);

    void onLaunchSuccess(LiveRoom liveRoom);
}

/*
 * Besides the room and lifecycle, gives windows the teacher's saved custom answer options, the
 * roll-call status, and callbacks that dismiss the answerer and the red-packet publishing window.
 */
package com.baijiayun.liveuibase.base;

import androidx.lifecycle.Lifecycle;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus;

import java.util.List;

/**
 * 由房间 Activity 实现，窗口与弹窗通过它拿到房间和生命周期
 */
public interface RouterListener {

    Lifecycle getLifecycle();

    LiveRoom getLiveRoom();

    /**
     * 老师自定义的判断题选项，答题器再次打开时沿用
     */
    List<String> getAnswerCustomerType();

    void setAnswerCustomerType(List<String> types);

    void onDismissAnswerer();

    void onDismissRedPacketPublish();

    RollCallStatus getRollCallStatus();
}

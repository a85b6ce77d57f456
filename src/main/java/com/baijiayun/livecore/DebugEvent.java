/*
 * Carries one debug command; eventType decides which fields are read, and the rest keep their
 * defaults.
 */
package com.baijiayun.livecore;

import com.baijiayun.livecore.context.LPConstants;

/**
 * 调试指令：由调试信令生成，交给播放器与推流器执行（切换链路、服务器、音视频开关）。
 */
public class DebugEvent {
    public enum DebugEventType {
        /** Switch to the server given by ip, port and name. */
        TYPE_DEBUG_LINK_SWITCH,
        /** Turn the published audio and video on or off. */
        TYPE_DEBUG_AV_SWITCH,
        /** Switch the uplink to linkType. */
        TYPE_DEBUG_SWITCH_UPLINK,
        /** Switch the downlink to linkType. */
        TYPE_DEBUG_SWITCH_DOWNLINK
    }

    /**
     * ip, port and name go with TYPE_DEBUG_LINK_SWITCH, linkType goes with the uplink and downlink
     * switches, and videoOn and audioOn go with TYPE_DEBUG_AV_SWITCH.
     */
    public DebugEventType eventType;
    public LPConstants.LPLinkType linkType;
    public String ip;
    public int port;
    public String name;
    public boolean videoOn;
    public boolean audioOn;
}

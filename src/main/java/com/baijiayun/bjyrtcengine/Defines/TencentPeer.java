/*
 * Adds nothing to BRTCPeer, so the two kinds of peer behave the same.
 */
package com.baijiayun.bjyrtcengine.Defines;

/**
 * One user seen by the TRTC engine; it keeps the same per-peer flags as a BRTCPeer.
 */
public class TencentPeer extends BRTCPeer {

    public TencentPeer(int uid) {
        super(uid);
    }
}

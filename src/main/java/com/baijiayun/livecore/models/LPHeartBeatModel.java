/*
 * Plain holder for one stream heartbeat report: link direction and type, audio-only flag, stream
 * address, and the reporting user's id, number and role.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

/**
 * 拉流心跳上报的内容
 */
public class LPHeartBeatModel extends LPDataModel {
    /**
     * 0 为上行，1 为下行
     */
    public int upOrDownLink;
    public LPConstants.LPLinkType linkType;
    public boolean audioOnly;
    /**
     * 拉流地址
     */
    public String ls;
    public String userId;
    public String userNumber;
    public LPConstants.LPUserType userType;
}

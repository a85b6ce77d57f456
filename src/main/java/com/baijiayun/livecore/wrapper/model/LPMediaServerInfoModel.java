/*
 * Plain data holder with public fields and no logic; every value is filled in by whoever builds
 * it.
 */
package com.baijiayun.livecore.wrapper.model;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPLoginModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * 媒体服务信息：由 master 登录结果与房间登录结果组成，交给音视频管理初始化
 */
public class LPMediaServerInfoModel {
    public long roomId;
    public int rtcType;
    public HashMap<String, Object> webRTCInfo;
    public String webRTCSignalUrl;
    /**
     * TreeMap keeps the CDN domains sorted by Integer key, so iteration runs in ascending key
     * order.
     */
    public TreeMap<Integer, LPLoginModel.LPNetworkCDN> cdnDomains;
    public LPConstants.LPLinkType upLinkType;
    public LPConstants.LPLinkType downLinkType;
    public ArrayList<LPIpAddress> downLinkServerList;
}

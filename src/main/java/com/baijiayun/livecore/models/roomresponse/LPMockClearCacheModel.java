package com.baijiayun.livecore.models.roomresponse;

/**
 * 伪直播清除缓存
 */
public class LPMockClearCacheModel extends LPResRoomModel {
}

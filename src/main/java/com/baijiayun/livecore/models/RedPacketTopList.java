package com.baijiayun.livecore.models;

/**
 * 红包雨排行榜的广播
 */
public class RedPacketTopList extends LPDataModel {
}

package com.baijiayun.livecore.models.roomresponse;

/**
 * 我收到的礼物
 */
public class LPResRoomMyGiftModel extends LPResRoomModel {
}

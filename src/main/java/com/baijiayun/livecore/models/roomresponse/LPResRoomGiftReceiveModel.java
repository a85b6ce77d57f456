package com.baijiayun.livecore.models.roomresponse;

/**
 * 收到礼物
 */
public class LPResRoomGiftReceiveModel extends LPResRoomModel {
}

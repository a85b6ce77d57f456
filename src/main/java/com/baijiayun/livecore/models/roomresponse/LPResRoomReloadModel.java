package com.baijiayun.livecore.models.roomresponse;

/**
 * 要求重新进入教室
 */
public class LPResRoomReloadModel extends LPResRoomModel {
}

package com.baijiayun.livecore.models.roomresponse;

/**
 * 下课
 */
public class LPResRoomClassEndModel extends LPResRoomModel {
}

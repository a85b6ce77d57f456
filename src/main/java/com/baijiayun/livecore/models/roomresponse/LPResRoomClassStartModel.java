package com.baijiayun.livecore.models.roomresponse;

/**
 * 上课
 */
public class LPResRoomClassStartModel extends LPResRoomModel {
}

package com.baijiayun.livecore.models.roomresponse;

/**
 * 被踢出的用户
 */
public class LPResRoomBlockedUserModel extends LPResRoomModel {
}

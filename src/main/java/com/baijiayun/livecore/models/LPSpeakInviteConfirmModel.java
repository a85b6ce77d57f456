package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

/**
 * 用户对发言邀请的回复
 */
public class LPSpeakInviteConfirmModel extends LPResRoomModel {
}

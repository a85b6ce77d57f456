package com.baijiayun.livecore.models.roomresponse;

/**
 * 禁言列表
 */
public class LPResRoomForbidListModel extends LPResRoomModel {
}

package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

/**
 * 发布问题的请求
 */
public class LPQuestionPubTriggerModel extends LPResRoomModel {
}

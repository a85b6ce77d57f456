package com.baijiayun.livecore.models.roomresponse;

/**
 * 收到问卷
 */
public class LPResRoomSurveyReceiveModel extends LPResRoomModel {
}

package com.baijiayun.livecore.models.roomresponse;

/**
 * 之前的问卷
 */
public class LPResRoomPreviousSurveyModel extends LPResRoomModel {
}

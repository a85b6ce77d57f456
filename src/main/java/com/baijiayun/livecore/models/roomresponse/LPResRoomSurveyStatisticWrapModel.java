package com.baijiayun.livecore.models.roomresponse;

/**
 * 问卷统计
 */
public class LPResRoomSurveyStatisticWrapModel extends LPResRoomModel {
}

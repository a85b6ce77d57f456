package com.baijiayun.livecore.models.roomresponse;

/**
 * 课程体验报告生成任务
 */
public class LPExpReportTaskModel extends LPResRoomModel {
}

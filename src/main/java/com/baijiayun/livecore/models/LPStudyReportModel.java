package com.baijiayun.livecore.models;

/**
 * 课堂报告
 */
public class LPStudyReportModel extends LPDataModel {
}

package com.baijiayun.livecore.models;

/**
 * 问卷的作答
 */
public class LPSurveyAnswerModel extends LPDataModel {
}

package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

/**
 * 抢答开始
 */
public class LPAnswerRacerStartModel extends LPResRoomModel {
}

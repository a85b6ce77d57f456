package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

/**
 * 抽奖结果
 */
public class LPLotteryResultModel extends LPResRoomModel {
}

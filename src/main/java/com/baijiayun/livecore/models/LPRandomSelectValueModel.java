package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

/**
 * 随机点名的结果
 */
public class LPRandomSelectValueModel extends LPResRoomModel {
}

package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

/**
 * 专注度检测结束
 */
public class LPAttentionEndModel extends LPResRoomModel {
}

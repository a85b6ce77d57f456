package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

/**
 * 私聊列表的返回
 */
public class LPWhisperListModel extends LPResRoomModel {
}

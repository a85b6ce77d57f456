package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

/**
 * 小黑板提交记录
 */
public class LPSnippetPullResModel extends LPResRoomModel {
}

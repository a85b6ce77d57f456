package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

/**
 * 发布小黑板
 */
public class LPSnippetPublishModel extends LPResRoomModel {
}

package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

/**
 * 参与或提交小黑板
 */
public class LPSnippetSubmitModel extends LPResRoomModel {
}

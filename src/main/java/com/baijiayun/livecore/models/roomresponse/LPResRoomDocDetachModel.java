package com.baijiayun.livecore.models.roomresponse;

/**
 * 取消关联文档的返回
 */
public class LPResRoomDocDetachModel extends LPResRoomModel {
}

package com.baijiayun.livecore.models.roomresponse;

/**
 * 关联文档的返回
 */
public class LPResRoomDocAttachModel extends LPResRoomModel {
}

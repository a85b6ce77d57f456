package com.baijiayun.livecore.models.roomresponse;

/**
 * 请求重绘 bds 文档
 */
public class LPReqBdsRepaintModel extends LPResRoomModel {
}

package com.baijiayun.livecore.models;

/**
 * 文档更新信令里的位置信息
 */
public class LPDocUpdateExtraModel extends LPDocExtraModel {
}

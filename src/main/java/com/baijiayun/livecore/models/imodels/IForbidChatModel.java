package com.baijiayun.livecore.models.imodels;

/**
 * 对单个用户的禁言
 */
public interface IForbidChatModel {
}

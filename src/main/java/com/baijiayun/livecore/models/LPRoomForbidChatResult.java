/*
 * Plain holder that pairs the ban flag with its LPConstants scope type.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

/**
 * 全体禁言的状态与范围
 */
public class LPRoomForbidChatResult {
    public boolean isForbid;
    public LPConstants.LPForbidChatType type;
}

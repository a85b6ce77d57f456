package com.baijiayun.livecore.models.broadcast;

import com.baijiayun.livecore.models.LPDataModel;

/**
 * 主屏公告
 */
public class LPMainScreenNoticeModel extends LPDataModel {
}

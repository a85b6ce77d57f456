/*
 * Holds a main-screen notice broadcast parsed by Gson. The JSON "list" array becomes
 * noticeModelList, which stays null when the key is missing.
 */
package com.baijiayun.livecore.models.broadcast;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 主屏公告的广播
 */
public class LPMainScreenNoticeModelList extends LPDataModel {
    @SerializedName("list")
    public List<LPMainScreenNoticeModel> noticeModelList;
}

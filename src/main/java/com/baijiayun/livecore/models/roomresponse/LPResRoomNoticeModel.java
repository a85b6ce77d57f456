/*
 * Gson maps an announcement or a pinned chat list into these fields, and the IAnnouncementModel
 * getters pass content and link to callers.
 */
package com.baijiayun.livecore.models.roomresponse;

import android.text.TextUtils;

import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.imodels.IAnnouncementModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 公告，或置顶的聊天消息
 */
public class LPResRoomNoticeModel extends LPResRoomModel implements IAnnouncementModel {
    @SerializedName("content")
    public String content;
    @SerializedName("link")
    public String link;
    @SerializedName("is_sticky")
    public boolean isSticky;
    @SerializedName("sticky_list")
    public List<LPMessageModel> stickyList;

    @Override
    public String getContent() {
        return content;
    }

    /**
     * 不会返回 null
     */
    @Override
    public String getLink() {
        // TextUtils.isEmpty treats null and empty alike, so both give an empty string; content has
        // no such guard and may be null.
        return TextUtils.isEmpty(link) ? "" : link;
    }
}

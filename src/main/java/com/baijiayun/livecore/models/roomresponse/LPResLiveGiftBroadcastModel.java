/*
 * Parsed the same way as LPResLiveGiftAllModel, but it holds gifts sent by others; the getter
 * exposes the parsed list itself.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 其他用户送出的礼物
 */
public class LPResLiveGiftBroadcastModel extends LPResRoomModel {
    @SerializedName("gift_list")
    private List<LPLiveGiftModel> giftList;

    public List<LPLiveGiftModel> getGiftList() {
        return giftList;
    }
}

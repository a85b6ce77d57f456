/*
 * The list is readable only through getGiftList, which returns the same instance; it is null when
 * gift_list is missing.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 老师收到的全部礼物
 */
public class LPResLiveGiftAllModel extends LPResRoomModel {
    @SerializedName("gift_list")
    private List<LPLiveGiftModel> giftList;

    public List<LPLiveGiftModel> getGiftList() {
        return giftList;
    }
}

/*
 * Reply to sending a gift, holding the result code and the gift model.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.google.gson.annotations.SerializedName;

/**
 * 送礼物的返回，result 非 0 为失败
 */
public class LPResLiveGiftModel extends LPResRoomModel {
    @SerializedName("result")
    private int result;
    @SerializedName("gift")
    private LPLiveGiftModel giftModel;

    /**
     * Check this before getGiftModel: any nonzero value marks the send as failed, and a missing
     * key reads as 0.
     */
    public int getResult() {
        return result;
    }

    public LPLiveGiftModel getGiftModel() {
        return giftModel;
    }
}

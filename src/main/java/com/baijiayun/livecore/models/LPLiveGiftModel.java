/*
 * Gift sent during a live sale: id, count, sender and display data come from JSON, and the
 * transient local image resources and show-big flag are never read or written by Gson.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResLiveGiftModel;
import com.google.gson.annotations.SerializedName;

/**
 * 带货直播的礼物；图片资源只在本地礼物列表里
 */
public class LPLiveGiftModel extends LPDataModel {
    @SerializedName("gift_id")
    public int giftId;
    @SerializedName("count")
    public int count;
    /**
     * 送礼的用户
     */
    @SerializedName("user_id")
    public String userId;
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;
    public transient int imgResId;
    public transient int bigImgResId;
    public transient boolean isShowBig;

    public LPLiveGiftModel() {
    }

    /**
     * 复制送礼返回里的礼物
     */
    public LPLiveGiftModel(LPResLiveGiftModel giftModel) {
        // giftModel must be non-null. When it holds no gift, every field keeps its default of 0 or
        // null, and the transient image fields are never copied either way.
        LPLiveGiftModel gift = giftModel.getGiftModel();
        if (gift != null) {
            giftId = gift.giftId;
            count = gift.count;
            userId = gift.userId;
            name = gift.name;
            url = gift.url;
        }
    }

    public int getGiftId() {
        return giftId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUserId() {
        return userId;
    }
}

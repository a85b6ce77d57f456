package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * 商品上架的广播：是否显示商品与全部上架的商品 id
 */
public class LPResShelfUpdateModel {
    @SerializedName("enable")
    public boolean enable;
    @SerializedName("shelf_ids")
    private String[] shelfIds;

    public String[] getShelfIds() {
        return shelfIds;
    }
}

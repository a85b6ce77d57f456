/*
 * Shelf state is either parsed from a broadcast or built in code by the three-value constructor;
 * shelfIds can only be read through getShelfIds.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * 商品上架的广播：是否显示商品、全部上架的商品 id，以及本次上架（1）或下架（0）的商品
 */
public class LPResShelfUpdateModel {
    @SerializedName("enable")
    public boolean enable;
    @SerializedName("shelf_ids")
    private String[] shelfIds;
    @SerializedName("is_on")
    public int isOn;
    @SerializedName("product_id")
    public String productId;

    /**
     * 老师改动上下架时发出，商品入口保持显示
     */
    public LPResShelfUpdateModel(String[] shelfIds, int isOn, String productId) {
        // The class has no no-argument constructor, so Gson does not run this one when parsing;
        // parsed objects keep enable exactly as the JSON gives it.
        this.enable = true;
        this.shelfIds = shelfIds;
        this.isOn = isOn;
        this.productId = productId;
    }

    public String[] getShelfIds() {
        return shelfIds;
    }
}

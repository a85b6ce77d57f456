/*
 * Product shown in a live sale, read from JSON into private fields with getters; the on-shelf
 * state is transient, set locally through setOnShelf and never taken from JSON.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 带货直播的商品
 */
public class LPLiveProductModel extends LPDataModel {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("order")
    private int order;
    @SerializedName("img_url")
    private String imgUrl;
    @SerializedName("buy_url")
    private String buyUrl;
    @SerializedName("price")
    private float price;
    /**
     * 优惠价，不大于 0 时没有优惠
     */
    @SerializedName("discount_price")
    private float discountPrice;
    /**
     * False after parsing, because Gson skips transient fields.
     */
    private transient boolean onShelf;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public float getPrice() {
        return price;
    }

    public float getDiscountPrice() {
        return discountPrice;
    }

    public boolean isOnShelf() {
        return onShelf;
    }

    public void setOnShelf(boolean onShelf) {
        this.onShelf = onShelf;
    }
}

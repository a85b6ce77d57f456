/*
 * One page of products, read only through getters; total is 0 when absent. Unlike room signals it
 * has no message_type header.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPLiveProductModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 商品列表的一页
 */
public class LPResSellProductModel {
    @SerializedName("list")
    private List<LPLiveProductModel> productModels;
    @SerializedName("total")
    private int total;

    public List<LPLiveProductModel> getProductModels() {
        return productModels;
    }

    public int getTotal() {
        return total;
    }
}

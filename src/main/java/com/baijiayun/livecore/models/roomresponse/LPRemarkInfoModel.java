/*
 * Holds one LPRemarkModel per page that has a remark, each pairing a page index with its text.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 文档各页的备注
 */
public class LPRemarkInfoModel {
    @SerializedName("remark")
    public List<LPRemarkModel> remark;

    public static class LPRemarkModel {
        /**
         * 页序号，从 0 开始
         */
        @SerializedName("page")
        public String page;
        @SerializedName("remark")
        public String remark;
    }
}

/*
 * Request body for one page of homework, mapped by Gson to the user, cursor, page_size and keyword
 * keys.
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.google.gson.annotations.SerializedName;

/**
 * 查询作业列表的请求
 */
public class LPReqHomeworkAllModel {
    @SerializedName("user")
    public LPUploadHomeworkUserModel user;
    /**
     * Holds an LPHomeworkAllCursorModel. The constructor stores whatever it is given, including
     * null.
     */
    @SerializedName("cursor")
    public LPHomeworkAllCursorModel cursor;
    @SerializedName("page_size")
    public int pageSize;
    @SerializedName("keyword")
    public String keyword;

    public LPReqHomeworkAllModel(LPUploadHomeworkUserModel user, LPHomeworkAllCursorModel cursor, int pageSize, String keyword) {
        this.user = user;
        this.cursor = cursor;
        this.pageSize = pageSize;
        this.keyword = keyword;
    }
}

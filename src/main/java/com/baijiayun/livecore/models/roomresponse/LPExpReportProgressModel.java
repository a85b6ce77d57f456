/*
 * status is a raw int this class does not interpret; url is null when the key is absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * 课程体验报告的生成进度与地址
 */
public class LPExpReportProgressModel extends LPResRoomModel {
    @SerializedName("status")
    public int status;
    @SerializedName("url")
    public String url;
}

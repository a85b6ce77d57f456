/*
 * Gson model of a converted document's image output: file id, page size, URL prefix, HTML URL,
 * page count, document flag and per-page remarks.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 文档转换后的图片信息
 */
public class LPDocumentImageModel extends LPDataModel {
    /**
     * The JSON key is fid, while the Java field is named fileId.
     */
    @SerializedName("fid")
    public String fileId;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
    @SerializedName("url_prefix")
    public String urlPrefix;
    @SerializedName("ppt_html_url")
    public String pptHtmlUrl;
    @SerializedName("total_pages")
    public int totalPages;
    @SerializedName("is_doc")
    public boolean isDoc;
    /**
     * 各页备注，key 为从 0 开始的页序号
     */
    @SerializedName("remark_info")
    public Map<String, String> remarkInfo;
}

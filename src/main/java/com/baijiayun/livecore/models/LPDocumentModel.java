/*
 * Courseware entry for a document, filled either by Gson or by the long constructor. Page-wide
 * geometry and URLs live in the nested LPDocPageInfoModel, and per-page sizes live in PageListItem
 * entries. Both constructors run the no-arg one first, so coursewareType is always DOC at
 * construction.
 */
package com.baijiayun.livecore.models;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.courseware.LPCoursewareModel;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 教室里的文档；number 为文件 id，id 为教室里的文档 id
 */
public class LPDocumentModel extends LPCoursewareModel {
    @SerializedName("id")
    public String id;
    @SerializedName("ppt_url")
    public String pptUrl;
    @SerializedName("page_info")
    public LPDocPageInfoModel pageInfoModel;
    @SerializedName("page_list")
    public PageListItem[] pageList;
    @SerializedName("extra")
    public LPDocExtraModel extraModel;
    @SerializedName("is_homework")
    public boolean isHomework;
    @SerializedName("homework_id")
    public String homeworkId;
    @SerializedName("is_cloud")
    public boolean isCloud;
    /**
     * Kept as an int rather than a boolean; this class gives its values no meaning.
     */
    @SerializedName("is_enable_record")
    public int isEnableRecord;
    /**
     * 各页备注，key 为从 0 开始的页序号
     */
    @SerializedName("remark_info")
    public Map<String, String> remarkInfo;
    /**
     * 本地缓存的文件路径
     */
    public transient String finderPath;

    public LPDocumentModel() {
        // Marks this entry as a document; the long constructor reaches this line through this().
        coursewareType = LPCoursewareType.DOC;
    }

    public LPDocumentModel(String number, String homeworkId, String ext, String name, int width, int height,
                           String urlPrefix, String pptUrl, int totalPages, boolean isDoc, boolean isH5Doc,
                           Map<String, String> remarkInfo, boolean isCloud, long size) {
        // Must stay first: Java requires this() as the first statement, and it sets coursewareType
        // before the other fields are filled.
        this();
        this.number = number;
        this.homeworkId = homeworkId;
        // Homework status is derived rather than passed: a null homeworkId gives false, and any
        // non-empty id gives true.
        this.isHomework = !TextUtils.isEmpty(homeworkId);
        this.ext = ext;
        this.name = name;
        this.pptUrl = pptUrl;
        this.remarkInfo = remarkInfo;
        this.isCloud = isCloud;
        this.size = size;
        // Always builds a new page-info object; id, extraModel and pageList stay null after this
        // constructor.
        pageInfoModel = new LPDocPageInfoModel();
        pageInfoModel.width = width;
        pageInfoModel.height = height;
        pageInfoModel.urlPrefix = urlPrefix;
        pageInfoModel.totalPages = totalPages;
        pageInfoModel.isDoc = isDoc;
        pageInfoModel.isH5Doc = isH5Doc;
    }

    public String getDocId() {
        // Neither constructor sets id, so this returns null unless Gson or other code has filled
        // it.
        return id;
    }

    /**
     * 记录上传者
     */
    public void addUserInfo(String userName, String userNumber, LPConstants.LPUserType userType) {
        // Replaces any earlier uploader on each call; userModel is inherited from
        // LPCoursewareModel.
        userModel = new LPUploadDocumentUserModel(userName, userNumber, userType);
    }

    /**
     * Size and URL of a single page, as listed in the page_list array.
     */
    public static class PageListItem {
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
        @SerializedName("url")
        public String url;
    }

    /**
     * Page data shared across the document: page size, count, URL prefix or single URL, page id
     * array and document-kind flags.
     */
    public static class LPDocPageInfoModel extends LPDataModel {
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
        @SerializedName("total_pages")
        public int totalPages;
        @SerializedName("url_prefix")
        public String urlPrefix;
        @SerializedName("url")
        public String url;
        /**
         * An array, so Gson leaves it null when page_ids is absent; callers should check before
         * indexing.
         */
        @SerializedName("page_ids")
        public int[] pageIds;
        @SerializedName("is_doc")
        public boolean isDoc;
        @SerializedName("is_h5_doc")
        public boolean isH5Doc;
    }
}

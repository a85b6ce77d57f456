/*
 * Document record with a name, id, extension, identifying number, per-page images, a slide URL and
 * page-layout info, all mapped from JSON. Equality and hashing use only the number, so collections
 * treat two records with the same number as one document.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class LPDocumentModel extends LPDataModel {
    @SerializedName("name")
    public String name;
    @SerializedName("id")
    public String id;
    @SerializedName("ext")
    public String ext;
    @SerializedName("number")
    public String number;
    @SerializedName("page_list")
    public PageListItem[] pageList;
    @SerializedName("ppt_url")
    public String pptUrl;
    @SerializedName("page_info")
    public LPDocPageInfoModel pageInfoModel;


    /**
     * Compares only the number strings; the argument's number must be non-null or this throws
     * NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof LPDocumentModel && ((LPDocumentModel) o).number.equals(number);
    }

    /**
     * Hashes number alone, which matches equals, so equal documents land in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(number);
    }

    /**
     * Size and URL of one page; these fields carry no SerializedName, so their JSON keys must
     * match the field names exactly.
     */
    public static class PageListItem {
        public int height;
        public int width;
        public String url;
    }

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
        @SerializedName("page_ids")
        public int[] pageIds;
        /**
         * isDoc stays null when the JSON has no such key, whereas isH5Doc starts as false, so
         * callers can tell an unset isDoc from an explicit false.
         */
        @SerializedName("is_doc")
        public Boolean isDoc;
        @SerializedName("is_h5_doc")
        public Boolean isH5Doc = false;
    }
}

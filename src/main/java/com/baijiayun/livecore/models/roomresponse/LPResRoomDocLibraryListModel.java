/*
 * The outer class adds no fields; LPAttachDocModel holds the id and name of one library document.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * 文档库列表
 */
public class LPResRoomDocLibraryListModel extends LPResRoomModel {

    public static class LPAttachDocModel {
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
    }
}

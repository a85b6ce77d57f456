package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 文档库列表
 */
public class LPResRoomDocLibraryListModel extends LPResRoomModel {
    @SerializedName("doc_list")
    public List<LPAttachDocModel> docList;

    public static class LPAttachDocModel {
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
    }
}

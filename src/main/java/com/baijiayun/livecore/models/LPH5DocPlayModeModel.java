/*
 * Read-only Gson mapping of one H5 courseware's play mode keyed by document id; the fields are
 * private and exposed only through getters.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/**
 * 一个 H5 课件的播放模式
 */
public class LPH5DocPlayModeModel extends LPDataModel {
    @SerializedName("doc_id")
    private String docId;
    @SerializedName("play_mode")
    private LPConstants.H5PlayMode playMode;

    public String getDocId() {
        return docId;
    }

    public LPConstants.H5PlayMode getPlayMode() {
        return playMode;
    }
}

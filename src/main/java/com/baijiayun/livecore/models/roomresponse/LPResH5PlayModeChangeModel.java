/*
 * Wraps the play mode list from the JSON key value in a private field.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPH5DocPlayModeModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * H5 课件播放模式的广播
 */
public class LPResH5PlayModeChangeModel extends LPResRoomModel {
    @SerializedName("value")
    private List<LPH5DocPlayModeModel> playModeModels;

    /**
     * Returns the list Gson built, not a copy, so changes made through it affect this model; null
     * if value was absent.
     */
    public List<LPH5DocPlayModeModel> getPlayModeModels() {
        return playModeModels;
    }
}

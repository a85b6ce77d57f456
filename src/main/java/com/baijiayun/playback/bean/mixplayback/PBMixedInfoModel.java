/*
 * Gson-mapped record for a mixed playback entry: an id, a title and a list of sub-entries, one for
 * each part.
 */
package com.baijiayun.playback.bean.mixplayback;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PBMixedInfoModel {

    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("sub_info")
    public List<PBSubInfoModel> subInfo;

}

/*
 * Gson-mapped pair of strings: the note title and its body text.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 自习室须知
 */
public class LPStudyRoomNote extends LPDataModel {
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
}

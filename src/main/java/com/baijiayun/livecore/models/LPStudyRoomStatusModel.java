/*
 * Gson-mapped study room state: a mode enum read from status and a long start time.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/**
 * 自习室的模式与开始时间（秒）
 */
public class LPStudyRoomStatusModel extends LPDataModel {
    @SerializedName("status")
    public LPConstants.StudyRoomMode status;
    @SerializedName("start_time")
    public long startTime;
}

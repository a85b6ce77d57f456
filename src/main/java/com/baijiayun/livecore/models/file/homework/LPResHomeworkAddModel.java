/*
 * Room response carrying the homework just added, nested under "homework" and null when that key
 * is missing.
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * 新增作业
 */
public class LPResHomeworkAddModel extends LPResRoomModel {
    @SerializedName("homework")
    private LPHomeworkModel homeworkModel;

    public LPHomeworkModel getHomeworkModel() {
        return homeworkModel;
    }
}

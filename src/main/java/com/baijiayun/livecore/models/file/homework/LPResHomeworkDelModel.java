/*
 * Room response naming the deleted homework by its "homework_id" value.
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * 删除作业
 */
public class LPResHomeworkDelModel extends LPResRoomModel {
    @SerializedName("homework_id")
    private String homeworkId;

    public String getHomeworkId() {
        return homeworkId;
    }
}

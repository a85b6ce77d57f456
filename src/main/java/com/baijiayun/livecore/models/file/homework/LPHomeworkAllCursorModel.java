/*
 * Cursor sent with a homework list request, naming a homework id and a user role. It is set once
 * in the constructor, and its public fields map to homework_id and user_role.
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/**
 * 作业分页的游标：上一页最后一条作业
 */
public class LPHomeworkAllCursorModel {
    @SerializedName("homework_id")
    public String homeworkId;
    @SerializedName("user_role")
    public LPConstants.LPUserType userType;

    public LPHomeworkAllCursorModel(String homeworkId, LPConstants.LPUserType userType) {
        this.homeworkId = homeworkId;
        this.userType = userType;
    }
}

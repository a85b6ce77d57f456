/*
 * Answer-racer end message with a copy constructor that builds a separate winner object instead of
 * sharing the source's reference.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * 抢答结束，winner 为抢到的用户
 */
public class LPAnswerRacerEndModel extends LPResRoomModel {
    @SerializedName("is_revoke")
    public boolean isRevoke;
    @SerializedName("winner")
    public LPUserModel winner;

    /**
     * 复制一份，winner 也复制，界面改写名字不影响原数据
     */
    public LPAnswerRacerEndModel(LPAnswerRacerEndModel model) {
        // Only the base fields listed here and isRevoke are copied; any other inherited field
        // keeps its default.
        this.messageType = model.messageType;
        this.classId = model.classId;
        this.userId = model.userId;
        this.isRevoke = model.isRevoke;
        // A null winner stays null in the copy, and no new user model is made.
        if (model.winner != null) {
            this.winner = LPUserModel.newLPUserModel(model.winner);
            this.winner.groupId = model.winner.groupId;
        }
    }
}

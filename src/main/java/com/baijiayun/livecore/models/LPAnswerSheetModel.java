/*
 * Answer-sheet payload mapped by Gson: judgement flag, countdown start and length, description
 * text and option list.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 答题卡，由老师广播
 */
public class LPAnswerSheetModel extends LPDataModel {
    @SerializedName("is_judgement")
    public boolean isJudgement;
    /**
     * 开始倒计时的时间，毫秒
     */
    @SerializedName("start_count_down_time")
    public long startCountDownTime;
    /**
     * Length of the countdown that begins at startCountDownTime.
     */
    @SerializedName("count_down_time")
    public long countDownTime;
    @SerializedName("desc")
    public String desc;
    @SerializedName("options")
    public List<LPAnswerSheetOptionModel> options;
}

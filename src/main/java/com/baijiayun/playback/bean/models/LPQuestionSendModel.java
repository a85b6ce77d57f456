/*
 * Like a published question, but with a single content string and sender instead of a list of
 * entries.
 */
package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;

/**
 * question_send_res: a question that was asked.
 */
public class LPQuestionSendModel extends LPResRoomModel {
    public String id;
    public int status;
    public String content;
    public LPUserModel from;
    public long time;
}

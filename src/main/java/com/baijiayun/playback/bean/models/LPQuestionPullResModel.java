/*
 * Gson fills list by name with LPQuestionPullResItem entries; list is null when the key is absent.
 */
package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;

import java.util.List;

/**
 * question_pull_res: the question history.
 */
public class LPQuestionPullResModel extends LPResRoomModel {
    public List<LPQuestionPullResItem> list;
}

/*
 * Gson binds id, status and content by name; content is a list of entries, and status stays 0 when
 * absent.
 */
package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;

import java.util.List;

/**
 * question_pub: a question published or updated, with its entries.
 */
public class LPQuestionPubModel extends LPResRoomModel {
    public String id;
    public int status;
    public List<LPQuestionPullListItem> content;
}

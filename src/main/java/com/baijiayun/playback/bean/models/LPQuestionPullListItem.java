/*
 * Gson binds fields by name; from is a nested user model and time a long.
 */
package com.baijiayun.playback.bean.models;

/**
 * One entry of a question: its text, who wrote it and when.
 */
public class LPQuestionPullListItem extends LPDataModel {
    public String content;
    public LPUserModel from;
    public long time;
}

/*
 * Plain request fields without Gson names; isSelf alone starts at -1, so no ownership filter.
 */
package com.baijiayun.livecore.models;

/**
 * 拉取问题的请求；isSelf 为 0 或 1 时才按是否自己的问题过滤
 */
public class LPQuestionPullReqModel {
    public int page;
    public int countPerPage;
    public int status;
    public String number;
    public int isSelf = -1;
}

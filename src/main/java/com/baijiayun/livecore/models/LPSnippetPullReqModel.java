package com.baijiayun.livecore.models;

/**
 * 拉取小黑板提交记录的请求
 */
public class LPSnippetPullReqModel extends LPDataModel {
}

package com.baijiayun.livecore.models;

/**
 * 小测，内容原样在网页与服务端之间传递
 */
public class LPQuizModel extends LPDataModel {
}

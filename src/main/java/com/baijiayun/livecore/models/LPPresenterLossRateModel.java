package com.baijiayun.livecore.models;

/**
 * 主讲人上行丢包率的广播
 */
public class LPPresenterLossRateModel extends LPDataModel {
}

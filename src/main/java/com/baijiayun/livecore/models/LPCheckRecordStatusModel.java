package com.baijiayun.livecore.models;

/**
 * 云录制检查接口的返回
 */
public class LPCheckRecordStatusModel extends LPDataModel {
}

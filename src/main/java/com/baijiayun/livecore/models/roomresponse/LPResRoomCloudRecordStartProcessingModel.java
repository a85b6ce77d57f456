package com.baijiayun.livecore.models.roomresponse;

/**
 * 云录制开始处理的返回
 */
public class LPResRoomCloudRecordStartProcessingModel extends LPResRoomModel {
}

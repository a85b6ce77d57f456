package com.baijiayun.livecore.models;

/**
 * 自习室挂起
 */
public class LPStudyRoomHangUp extends LPDataModel {
}

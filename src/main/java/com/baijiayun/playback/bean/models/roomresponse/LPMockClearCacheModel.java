package com.baijiayun.playback.bean.models.roomresponse;

/**
 * Tells the room's view models that the playback jumped back, so the data they hold is stale.
 */
public class LPMockClearCacheModel extends LPResRoomModel {
}

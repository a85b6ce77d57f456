/*
 * Extends the room response, so message_type comes along; presenter_id binds into presenterId.
 */
package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * presenter_change: the user who now presents.
 */
public class LPPresenterChangeModel extends LPResRoomModel {
    @SerializedName("presenter_id")
    public String presenterId;
}

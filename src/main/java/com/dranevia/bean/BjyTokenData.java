/*
 * Holds playback credentials in fields named like their JSON keys, read only through getters.
 * isRoomEmpty returns true when room_id is null or an empty string.
 */
package com.dranevia.bean;

import android.text.TextUtils;

/**
 * RN 传来的播放凭证：type 1、4 为回放（room_id + sub_type），其他为点播（video_id）
 */
public class BjyTokenData {

    private String type;
    private String sub_type;
    private String room_id;
    private String video_id;
    private String token;

    public String getType() {
        return type;
    }

    public String getSub_type() {
        return sub_type;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getToken() {
        return token;
    }

    public boolean isRoomEmpty() {
        return TextUtils.isEmpty(room_id);
    }
}

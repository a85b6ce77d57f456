/*
 * Gson-mapped record for one part of a mixed playback, holding the room id, play URL, token,
 * session id and title read from snake_case JSON keys.
 */
package com.baijiayun.playback.bean.mixplayback;

import com.google.gson.annotations.SerializedName;

public class PBSubInfoModel {

    @SerializedName("room_id")
    public String roomId;
    @SerializedName("play_url")
    public String playUrl;
    @SerializedName("token")
    public String token;
    @SerializedName("session_id")
    public String sessionId;
    @SerializedName("title")
    public String title;

}

package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

public class PresenterChangeMessage extends BroadcastMessage {

    public PresenterChangeMessage(JsonObject obj, int agentPolicy, String action) {
        super(obj, agentPolicy, action);
    }


    /**
     * The id is accepted and thrown away; this class stores nothing beyond BroadcastMessage.
     */
    public void setPresenterId(String s) {
    }
}

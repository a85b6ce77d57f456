/*
 * A broadcast message for presenter changes whose setPresenterId keeps nothing from its argument.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

public class PresenterChangeMessage extends BroadcastMessage {

    public PresenterChangeMessage(JsonObject obj, int timeStamp, String type) {
        super(obj, timeStamp, type);
    }


    public void setPresenterId(String s) {
    }
}

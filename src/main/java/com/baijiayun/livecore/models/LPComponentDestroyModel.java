/*
 * Broadcast that names a component to close, nested under value and tagged with the sender's user
 * id.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 关闭教室组件的广播，component 例如 tool_timer
 */
public class LPComponentDestroyModel extends LPDataUserModel {
    @SerializedName("value")
    public ValueBean value;

    public static class ValueBean {
        @SerializedName("component")
        public String component;
    }
}

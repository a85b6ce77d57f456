// Stand-in for the push SDK's message (com.umeng.message.entity): the message as received, and the
// extra key-value pairs it carries.
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

    public Map<String, String> extra = new HashMap<>();

    /**
     * Nothing here sets this, so getRaw always gives null, whereas a received push message carries
     * its JSON.
     */
    private JSONObject raw;

    public JSONObject getRaw() {
        return raw;
    }
}

/*
 * Builds a new list on every call, pairing each fixed key with the value "*", so callers can
 * change the returned list without touching KEYS.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.models.LPKVModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom broadcast keys that the room hands on to its listeners without a partner setting.
 */
public class LPBroadcastWhiteListUtil {
    private static final String[] KEYS = {
            // 浏览器窗口的页面同步
            "bjy_explorer_page_info"
    };

    public static List<LPKVModel> getList() {
        List<LPKVModel> list = new ArrayList<>();
        for (String key : KEYS) {
            list.add(new LPKVModel(key, "*"));
        }
        return list;
    }
}

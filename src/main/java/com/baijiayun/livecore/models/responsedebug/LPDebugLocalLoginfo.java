/*
 * TreeMap orders its entries by string comparison of the keys, so iteration follows lexical key
 * order.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.google.gson.annotations.SerializedName;

import java.util.TreeMap;

/**
 * 本地日志，按时间戳排序
 */
public class LPDebugLocalLoginfo {
    @SerializedName("time_and_info")
    public TreeMap<String, String> timeAndInfo;
}

/*
 * Award broadcast: the sender, a ValueBean describing recipients, award type and per-user records,
 * and OptionsBean flags for all-user and cached delivery. Per-user records may arrive either
 * directly under record or nested inside record_award_all, and getRecordAward turns these into a
 * single lookup.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * 奖励的广播，key 为 interaction
 */
public class LPInteractionAwardModel extends LPDataModel {
    @SerializedName("message_type")
    public String messageType;
    @SerializedName("key")
    public String key;
    /**
     * 发奖励的用户
     */
    @SerializedName("from")
    public String userId;
    /**
     * Initialised so that a model built in code has non-null value and options objects.
     */
    @SerializedName("value")
    public ValueBean value = new ValueBean();
    @SerializedName("options")
    public OptionsBean options = new OptionsBean();
    /**
     * 来自广播缓存
     */
    public transient boolean isFromCache;

    public static class ValueBean {
        /**
         * 获奖用户编号，"-1" 为全体
         */
        @SerializedName("to")
        public String to;
        @SerializedName("to_students")
        public List<String> toStudents;
        @SerializedName("type")
        public String type;
        @SerializedName("award_type")
        public String awardType;
        @SerializedName("record")
        public HashMap<String, LPAwardUserInfo> record;
        @SerializedName("record_award_all")
        public LPAwardAllRecord recordAwardAll;

        /**
         * 全部奖励记录里的按用户编号的记录
         */
        public HashMap<String, LPAwardUserInfo> getRecord() {
            return recordAwardAll == null ? null : recordAwardAll.recordAward;
        }

        /**
         * 按用户编号的奖励记录，不会返回 null
         */
        public HashMap<String, LPAwardUserInfo> getRecordAward() {
            // Direct records win. The nested record_award_all map is used only when record is
            // null. When both are missing, a fresh empty map is returned on each call, so writes
            // into it are not kept, e.g. with record and recordAwardAll both null, the caller gets
            // a new empty HashMap.
            if (record != null) {
                return record;
            }
            HashMap<String, LPAwardUserInfo> recordAward = getRecord();
            return recordAward == null ? new HashMap<>() : recordAward;
        }
    }

    public static class OptionsBean {
        @SerializedName("all")
        public boolean all;
        @SerializedName("cache")
        public boolean cache;
    }
}

/*
 * Cloud-record broadcast shaped as key, value and options; value holds the recording status, its
 * trigger, the operator and class details, and the boolean constructor builds a status-only value.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 云录制状态的广播，key 为 cloud_record
 */
public class LPCloudRecordModel extends LPDataModel {
    /**
     * The initialiser keeps the key set both when the object is built in code and when parsed JSON
     * omits it.
     */
    @SerializedName("key")
    public String key = "cloud_record";
    @SerializedName("value")
    public LPRecordValueModel value;
    @SerializedName("options")
    public LPRecordOptionModel options;

    public static class LPRecordOptionModel {
        @SerializedName("all")
        public boolean all;
        @SerializedName("cache")
        public boolean cache;
    }

    public static class LPRecordValueModel {
        /**
         * 1 为正在录制
         */
        @SerializedName("status")
        public int status;
        /**
         * 非录制时为 pause 或 end
         */
        @SerializedName("trigger")
        public String trigger;
        @SerializedName("is_sdk")
        public boolean is_sdk;
        @SerializedName("operator")
        public LPConstants.LPUserType operator;
        @SerializedName("class_info")
        public Map<String, Object> class_info;

        /**
         * Explicit no-arg constructor, which Java no longer supplies once the boolean overload is
         * declared.
         */
        public LPRecordValueModel() {
        }

        /**
         * True gives status 1 and false gives 0; trigger, operator, is_sdk and class_info keep
         * their defaults.
         */
        public LPRecordValueModel(boolean isRecording) {
            this.status = isRecording ? 1 : 0;
        }
    }
}

/*
 * Payload for adding or removing stars for a student in a dual-teacher class; type holds one of
 * the InterfaceType signalling values, and the star count travels as a string rather than a
 * number.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 双师课给学生加星或减星
 */
public class LPDualTeacherStarChangeModel extends LPDataModel {
    @SerializedName("type")
    public String type;
    @SerializedName("number")
    public String number;

    public LPDualTeacherStarChangeModel(String type, String number) {
        this.type = type;
        this.number = number;
    }

    /**
     * 加星或减星，type 为信令里的值
     */
    public enum InterfaceType {
        Add("add"), Reduce("reduce");

        private String type;

        InterfaceType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /**
         * Unknown values map to Add.
         */
        public static InterfaceType from(String type) {
            // Linear scan over both constants; a null or unmatched type never equals a stored
            // value, so it falls through to Add, e.g. "remove" gives Add.
            for (InterfaceType interfaceType : values()) {
                if (interfaceType.type.equals(type)) {
                    return interfaceType;
                }
            }
            return Add;
        }
    }
}

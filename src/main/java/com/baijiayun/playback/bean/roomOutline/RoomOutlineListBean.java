/*
 * Full outline response mapped by Gson: an "outline" array whose items carry a document id under
 * "fid" and their outline entries under "json". Each RoomOutlineData also holds a millisecond
 * offset that has no @SerializedName, so Gson maps it by its field name.
 */
package com.baijiayun.playback.bean.roomOutline;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 大纲完整数据
 */
public class RoomOutlineListBean {

    @SerializedName("outline")
    private List<RoomOutlineData> roomOutline;

    public List<RoomOutlineData> getRoomOutline() {
        return roomOutline;
    }

    public void setRoomOutline(List<RoomOutlineData> roomOutline) {
        this.roomOutline = roomOutline;
    }

    public static class RoomOutlineData {
        @SerializedName("fid")
        private String docId;// docId

        @SerializedName("json")
        private List<RoomOutlineTextBean> roomOutlineList;

        /**
         * -1001 is the initial value when an instance is built through the constructor;
         * setOffsetTimeStampMs replaces it.
         */
        private int offsetTimeStampMs = -1001;

        public RoomOutlineData(String docId) {
            this.docId = docId;
        }

        public String getDocId() {
            return docId;
        }

        public int getOffsetTimeStampMs() {
            return offsetTimeStampMs;
        }

        public List<RoomOutlineTextBean> getRoomOutlineList() {
            return roomOutlineList;
        }

        public void setDocId(String docId) {
            this.docId = docId;
        }

        public void setOffsetTimeStampMs(int offsetTimeStampMs) {
            this.offsetTimeStampMs = offsetTimeStampMs;
        }

        public void setRoomOutlineList(List<RoomOutlineTextBean> roomOutlineList) {
            this.roomOutlineList = roomOutlineList;
        }
    }


}

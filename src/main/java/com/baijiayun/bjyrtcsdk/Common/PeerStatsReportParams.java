/*
 * Bundles room, user, token, version and log server addresses into one holder with public fields;
 * the constructor guarantees at least one log server entry.
 */
package com.baijiayun.bjyrtcsdk.Common;

import java.util.ArrayList;

public class PeerStatsReportParams {
    public ArrayList<String> mLogServerList;
    public String mRoomId;
    public String mLocalUserId;
    public String mToken;
    public String mUserName;
    public String mEngineVersion;

    public PeerStatsReportParams(ArrayList<String> logServerList, String roomId, String localUserId,
                                 String token, String userName, String ver) {
        // The list is stored by reference, so the fallback add below also changes the caller's
        // list, and a null list throws NullPointerException at the isEmpty check.
        this.mLogServerList = logServerList;
        this.mRoomId = roomId;
        this.mLocalUserId = localUserId;
        this.mToken = token;
        this.mUserName = userName;
        this.mEngineVersion = ver;
        // fall back to the default log server
        if (logServerList.isEmpty()) {
            this.mLogServerList.add("wss://log.webrtc.rtc-vendor.example:12000");
        }
    }
}

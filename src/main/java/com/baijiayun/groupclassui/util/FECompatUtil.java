package com.baijiayun.groupclassui.util;

/**
 * Media ids as the web and iOS clients write them. A user's main camera is the bare user id; any
 * other source is the user id and the source type joined by "_". The iOS form names the main
 * camera "userId_0" too.
 */
public class FECompatUtil {

    public static String getMediaId(String userId, int mediaSourceType) {
        return mediaSourceType == 0 ? userId : userId + "_" + mediaSourceType;
    }

    public static String getIOSMediaIdFromMediaId(String mediaId) {
        if (mediaId == null || mediaId.contains("_")) {
            return mediaId;
        }
        return mediaId + "_0";
    }
}

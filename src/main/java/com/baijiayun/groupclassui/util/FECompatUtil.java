/*
 * Builds media ids in the shared form and normalizes them.
 */
package com.baijiayun.groupclassui.util;

/**
 * Media ids as the web and iOS clients write them. A user's main camera is the bare user id (the
 * id its seat is found by); any other source is the user id and the source type joined by "_".
 */
public class FECompatUtil {

    public static String getMediaId(String userId, int mediaSourceType) {
        // For example, user "u1" with type 2 gives "u1_2", and type 0 gives "u1".
        return mediaSourceType == 0 ? userId : userId + "_" + mediaSourceType;
    }

    public static String getIOSMediaIdFromMediaId(String mediaId) {
        if (mediaId == null || !mediaId.endsWith("_0")) {
            return mediaId;
        }
        // Strips the trailing "_0", so "u1_0" becomes "u1", the main-camera form that getMediaId
        // gives; null passes through unchanged.
        return mediaId.substring(0, mediaId.length() - 2);
    }
}

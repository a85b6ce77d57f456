/*
 * Converts between user ids and media ids by splitting at the first underscore: the prefix is the
 * user id, and the suffix is matched against MediaSourceType values. transferMediaId strips a lone
 * "_0" suffix, and the RTC lookup reuses it, while transferBackMediaId returns its input
 * unchanged.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.context.LPConstants;

/**
 * 媒体 id 的换算。
 * A media id names one stream of a user: the user id alone for the main camera, else the user id,
 * "_" and the stream's media source type value (e.g. "1000_2"). The server writes the main camera's
 * stream as "userId_0" too; the room keeps the short form. The RTC engines name a user's extra
 * streams by such media ids as well.
 */
public class LPMediaIdUtils {
    private static final String SEPARATOR = "_";
    private static final String MAIN_CAMERA_SUFFIX = SEPARATOR + "0";

    public static String getRealUserIdFromMediaId(String mediaId) {
        if (mediaId == null) {
            return null;
        }
        int index = mediaId.indexOf(SEPARATOR);
        // Without an underscore the whole id is the user id: "1000_2" gives "1000", "1000" gives
        // "1000", and an id starting with "_" gives an empty string.
        return index < 0 ? mediaId : mediaId.substring(0, index);
    }

    /**
     * The server's form of a media id into the room's: "1000_0" becomes "1000".
     */
    public static String transferMediaId(String mediaId) {
        // The second check requires the only underscore to sit just before the final "0", so
        // "1000_0" becomes "1000" while "1000_2_0" stays as it is.
        if (mediaId != null && mediaId.endsWith(MAIN_CAMERA_SUFFIX)
                && mediaId.indexOf(SEPARATOR) == mediaId.length() - MAIN_CAMERA_SUFFIX.length()) {
            return mediaId.substring(0, mediaId.length() - MAIN_CAMERA_SUFFIX.length());
        }
        return mediaId;
    }

    /**
     * The room's form of a stream's type or id back into the server's: only the main camera's
     * short form differs, and stream types and extra streams are written alike by both.
     */
    public static String transferBackMediaId(String mediaId) {
        return mediaId;
    }

    /**
     * The media id behind an RTC engine's user id, in the room's form.
     */
    public static String getMediaIdFromFakeUserId(String fakeUserId) {
        return transferMediaId(fakeUserId);
    }

    /**
     * The source type named by the id's suffix; the main camera when there is none or it is unknown.
     */
    public static LPConstants.MediaSourceType getMediaSourceType(String mediaId) {
        if (mediaId != null && mediaId.contains(SEPARATOR)) {
            // The suffix is everything after the first underscore and is compared as decimal text
            // with each type's value, so "1000_2" matches the type whose getValue() is 2, and
            // "1000_x" falls back to MainCamera.
            String suffix = mediaId.substring(mediaId.indexOf(SEPARATOR) + 1);
            for (LPConstants.MediaSourceType type : LPConstants.MediaSourceType.values()) {
                if (String.valueOf(type.getValue()).equals(suffix)) {
                    return type;
                }
            }
        }
        return LPConstants.MediaSourceType.MainCamera;
    }
}

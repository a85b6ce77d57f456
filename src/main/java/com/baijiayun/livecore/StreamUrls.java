/*
 * Builds and parses the stream names and RTMP/RTP address strings used for live streams, using
 * only string formatting and index searches, with no state kept between calls.
 */
package com.baijiayun.livecore;

import android.text.TextUtils;

public class StreamUrls {
    /**
     * Port and application path shared by both RTMP builders below.
     */
    public static final int RTMP_PORT = 1935;
    public static final String RTMP_APP_NAME = "mgclient";

    /**
     * @return [roomKey]-[streamFlag][三位streamType]1
     */
    public static String buildStreamName(String roomKey, String streamFlag, int streamType) {
        // %03d zero-pads the type to three digits and a literal 1 is appended, so roomKey "abc",
        // flag "s" and type 5 give "abc-s0051".
        return String.format("%s-%s%03d%d", roomKey, streamFlag, streamType, 1L);
    }

    /**
     * @return rtmp://{merge}:1935/mgclient/{streamName}
     */
    public static String buildRtmpUrl(String merge, String streamName) {
        return String.format("rtmp://%s:%d/%s/%s", merge, RTMP_PORT, RTMP_APP_NAME, streamName);
    }

    /**
     * @return rtmp://{merge}:1935/mgclient/{streamName}
     */
    public static String buildRtmpStreamUrl(String merge, String streamName) {
        // Produces exactly the same string as buildRtmpUrl for the same arguments.
        return String.format("rtmp://%s:%d/%s/%s", merge, RTMP_PORT, RTMP_APP_NAME, streamName);
    }

    /**
     * @return rtp://{merge}:{port}
     */
    public static String buildRtpUrl(String merge, int port) {
        return String.format("rtp://%s:%d", merge, port);
    }

    /**
     * 取 pull/push 之后到第一个 '-' 之间的内容，解析失败时返回空串
     */
    public static String extractStreamName(String streamUrl) {
        if (TextUtils.isEmpty(streamUrl)) {
            return "";
        }
        try {

            // If neither "pull" nor "push" occurs, the start stays 0 and becomes 4, so the first
            // four characters are skipped.
            int startPosition = 0;
            if (streamUrl.contains("pull")) {
                startPosition = streamUrl.indexOf("pull");
            }
            // Checked after "pull", so when both words occur the position of "push" wins.
            if (streamUrl.contains("push")) {
                startPosition = streamUrl.indexOf("push");
            }
            startPosition = startPosition + 4;
            // This is the first '-' in the whole URL, so a dash that comes before the start, or no
            // dash at all (-1), makes substring throw and the method returns "".
            int endPosition = streamUrl.indexOf("-");
            return streamUrl.substring(startPosition, endPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}

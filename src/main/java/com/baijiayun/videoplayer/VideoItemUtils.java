/*
 * Maps a VideoDefinition to the matching stream in a VideoItem's playInfo. hasDefinition returns
 * false when playInfo or the matching stream is null, or when the definition is not listed.
 * selectCdn performs no null checks and always takes the first CDN entry of the stream it selects.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.bean.CDNInfo;
import com.baijiayun.videoplayer.bean.VideoItem;

public class VideoItemUtils {
    public static CDNInfo selectCdn(VideoItem videoItem, VideoDefinition targetDefinition) {
        CDNInfo targetCdn;
        // The default branch covers HD and any value not listed, all of which use the high stream;
        // its place in the middle of the switch has no effect on the choice.
        switch (targetDefinition) {
            case SD:
                // Only the first CDN in the list is used; any others are never chosen here.
                targetCdn = videoItem.playInfo.low.cdnList[0];
                break;
            default:
                targetCdn = videoItem.playInfo.high.cdnList[0];
                break;
            case SHD:
                targetCdn = videoItem.playInfo.superHD.cdnList[0];
                break;
            case _720P:
                targetCdn = videoItem.playInfo._720p.cdnList[0];
                break;
            case _1080P:
                targetCdn = videoItem.playInfo._1080p.cdnList[0];
                break;
            case Audio:
                targetCdn = videoItem.playInfo.audio.cdnList[0];
                break;
        }
        return targetCdn;
    }

    public static boolean hasDefinition(VideoItem videoItem, VideoDefinition targetDefinition) {
        if (videoItem.playInfo == null) {
            return false;
        }
        switch (targetDefinition) {
            case SD:
                if (videoItem.playInfo.low == null) {
                    return false;
                }
                break;
            case HD:
                if (videoItem.playInfo.high == null) {
                    return false;
                }
                break;
            case SHD:
                if (videoItem.playInfo.superHD == null) {
                    return false;
                }
                break;
            case _720P:
                if (videoItem.playInfo._720p == null) {
                    return false;
                }
                break;
            case _1080P:
                if (videoItem.playInfo._1080p == null) {
                    return false;
                }
                break;
            case Audio:
                if (videoItem.playInfo.audio == null) {
                    return false;
                }
                break;
            // Definitions not listed here return false, while selectCdn gives the same definitions
            // the high stream.
            default:
                return false;
        }
        return true;
    }
}

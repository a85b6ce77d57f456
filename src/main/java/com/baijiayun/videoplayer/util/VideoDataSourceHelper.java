/*
 * Holds the source state for one video and resolves which URL, definition and CDN the player uses.
 * For online playback a caller sets the VideoItem, then makeOnlineVideoItem builds the offered
 * definition list, picks a definition and its PlayItem, and fills the shared RuntimeVideoInfo. For
 * downloaded files, makeLocalVideoItem points RuntimeVideoInfo at the file path instead. The
 * isOnlineVideo flag decides whether getVideoUri reads the current CDN entry or the local path.
 * changeSelectedDefinition and switchCDN change the source during playback, both through the CDN
 * index that getVideoUri and getVideoCDN read.
 */
package com.baijiayun.videoplayer.util;

import android.text.TextUtils;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.playback.bean.PBEv2FileData;
import com.baijiayun.videoplayer.bean.CDNInfo;
import com.baijiayun.videoplayer.bean.PlayItem;
import com.baijiayun.videoplayer.bean.RuntimeVideoInfo;
import com.baijiayun.videoplayer.bean.SectionItem;
import com.baijiayun.videoplayer.bean.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoDataSourceHelper {
    private VideoItem videoItem;
    /**
     * Index into the current PlayItem's CDN list; readers take it modulo the list length, so it
     * may grow past the end.
     */
    private int mCdnIndex = 0;
    private boolean isOnlineVideo = false;
    private boolean hasAudioUrl = false;
    private PlayItem playItem;
    private PlayItem audioPlayItem;
    private VideoDefinition selectedDefinition;
    private Iterable<VideoDefinition> preferredDefinitions;
    private List<VideoDefinition> serverDefinitionList = new ArrayList<>();
    /**
     * Per-URL data, stored and looked up by the exact URL string.
     */
    private final Map<String, PBEv2FileData> xorSourceMap = new HashMap<>();
    private RuntimeVideoInfo runtimeVideoInfo = new RuntimeVideoInfo();

    /**
     * Maps the server's definition names to the enum; an empty or unrecognised name falls back to
     * HD.
     */
    private VideoDefinition getVideoDefinitionFromString(String type) {
        if (TextUtils.isEmpty(type)) {
            return VideoDefinition.HD;
        } else {
            switch (type) {
                case "low":
                    return VideoDefinition.SD;
                case "high":
                    return VideoDefinition.HD;
                case "superHD":
                    return VideoDefinition.SHD;
                case "720p":
                    return VideoDefinition._720P;
                case "1080p":
                    return VideoDefinition._1080P;
                case "audio":
                    return VideoDefinition.Audio;
                default:
                    return VideoDefinition.HD;
            }
        }
    }

    /**
     * Builds a one-CDN PlayItem for the separate audio URL, with zero size and dimensions, and
     * stores it in playInfo.audio so getPlayInfoByDefinition(Audio) returns it; videoItem and its
     * playInfo must already be set.
     */
    private void makeAudioPlayItem(String xucAudioUrl) {
        audioPlayItem = new PlayItem();
        CDNInfo cdnInfo = new CDNInfo();
        cdnInfo.definition = "audio";
        cdnInfo.duration = videoItem.duration;
        cdnInfo.height = 0;
        cdnInfo.weight = 0;
        cdnInfo.width = 0;
        cdnInfo.url = xucAudioUrl;
        cdnInfo.enc_url = xucAudioUrl;
        audioPlayItem.cdnList = new CDNInfo[]{cdnInfo};
        audioPlayItem.definition = "audio";
        audioPlayItem.size = 0;
        videoItem.playInfo.audio = audioPlayItem;

    }

    public void changeSelectedDefinition(VideoDefinition newDefinition) {
        selectedDefinition = newDefinition;
        // A new definition has its own CDN list, so switching starts again at its first CDN.
        mCdnIndex = 0;
        playItem = getPlayInfoByDefinition(videoItem, selectedDefinition);
        runtimeVideoInfo.setDefinition(selectedDefinition);
    }

    /**
     * HD and any value not listed fall to the high entry.
     */
    public PlayItem getPlayInfoByDefinition(VideoItem videoItem, VideoDefinition definition) {
        switch (definition) {
            case SD:
                return videoItem.playInfo.low;
            case SHD:
                return videoItem.playInfo.superHD;
            case _720P:
                return videoItem.playInfo._720p;
            case _1080P:
                return videoItem.playInfo._1080p;
            case Audio:
                return videoItem.playInfo.audio;
            case HD:
            default:
                return videoItem.playInfo.high;

        }
    }

    public PlayItem getPlayItem() {
        return playItem;
    }

    public RuntimeVideoInfo getRuntimeVideoInfo() {
        return runtimeVideoInfo;
    }

    public VideoDefinition getSelectedDefinition() {
        return selectedDefinition;
    }

    public String getVideoCDN() {
        // Local files have no CDN, so this returns null even if a PlayItem remains from an earlier
        // online video.
        if (!isOnlineVideo) {
            return null;
        }
        String cdn = null;
        if (playItem != null) {
            cdn = playItem.cdnList[mCdnIndex % playItem.cdnList.length].cdn;
        }
        return cdn;
    }

    public VideoItem getVideoItem() {
        return videoItem;
    }

    /**
     * With no video item these return 10 and 120, and isDisableMarquee returns true.
     */
    public int getVideoMarqueeDuration() {
        return videoItem == null ? 10 : videoItem.videoMarqueeDuration;
    }

    public int getVideoMarqueeInterval() {
        return videoItem == null ? 120 : videoItem.videoMarqueInterval;
    }

    /**
     * Online: URL of the CDN at mCdnIndex modulo the list length, so index 3 of 3 CDNs wraps to
     * entry 0. Local: the file path in runtimeVideoInfo, or null once release has cleared it.
     */
    public String getVideoUri() {
        String uri = null;
        if (isOnlineVideo) {
            if (playItem != null) {
                uri = playItem.cdnList[mCdnIndex % playItem.cdnList.length].url;
            }
        } else {
            if (runtimeVideoInfo != null) {
                uri = runtimeVideoInfo.getPath();
            }
        }

        return uri;
    }

    public VideoItem.WaterMark getWatermark() {
        return videoItem == null ? null : videoItem.waterMark;

    }

    public PBEv2FileData getXorSourceData(String url) {
        return xorSourceMap.get(url);
    }

    public boolean hasDefinition(VideoDefinition definition) {
        return serverDefinitionList.contains(definition);
    }

    public boolean isDisableMarquee() {
        return videoItem == null ? true : videoItem.disableMarquee;
    }

    public boolean isOnlineVideo() {
        return isOnlineVideo;
    }

    /**
     * Local playback needs only RuntimeVideoInfo; the path joins targetFolder and targetName with
     * the platform separator, and playItem and selectedDefinition are left as they were.
     */
    public void makeLocalVideoItem(DownloadModel model) {
        isOnlineVideo = false;
        runtimeVideoInfo.setVideoTitle(model.videoName);
        runtimeVideoInfo.setVideoId(model.videoId);
        runtimeVideoInfo.setPath(model.targetFolder + File.separator + model.targetName);
        runtimeVideoInfo.setDefinition(model.definition);
        runtimeVideoInfo.setDuration((int) model.videoDuration);
        runtimeVideoInfo.setSubtitleItemList(model.subtitleItems);
    }

    public void makeOnlineVideoItem() {
        isOnlineVideo = true;
        // Cleared so the preference loop below can tell whether any preferred definition matched.
        selectedDefinition = null;

        if (videoItem == null) {
            return;
        }

        hasAudioUrl = !TextUtils.isEmpty(videoItem.audioUrl);

        VideoDefinition vodDefaultDefinition = getVideoDefinitionFromString(videoItem.vodDefaultDefinition);
        List<VideoItem.DefinitionItem> definition = videoItem.definition;
        // Rebuilt on each call so definitions from an earlier video do not remain; Audio is
        // appended last when an audio URL exists, after its PlayItem is made.
        serverDefinitionList.clear();
        for (VideoItem.DefinitionItem item : definition) {
            serverDefinitionList.add(getVideoDefinitionFromString(item.type));
        }
        if (hasAudioUrl) {
            makeAudioPlayItem(videoItem.audioUrl);
            serverDefinitionList.add(VideoDefinition.Audio);
        }

        // The first preferred definition the server offers wins, in the iteration order of
        // preferredDefinitions; with no preferences, or none offered, the video's default
        // definition is used even if it is not in the server list.
        if (preferredDefinitions != null && preferredDefinitions.iterator().hasNext()) {
            for (VideoDefinition def : preferredDefinitions) {
                if (serverDefinitionList.contains(def)) {
                    selectedDefinition = def;
                    break;
                }
            }
            if (selectedDefinition == null) { // none of preferred definition has this video source.
                selectedDefinition = vodDefaultDefinition;
            }
        } else {
            selectedDefinition = vodDefaultDefinition;
        }
        playItem = getPlayInfoByDefinition(videoItem, selectedDefinition);

        runtimeVideoInfo.setVideoId(videoItem.videoId);
        runtimeVideoInfo.setDefinition(selectedDefinition);
        // A mixedDuration of 0 falls back to duration; the chosen value is truncated to int.
        runtimeVideoInfo.setDuration((int) (videoItem.mixedDuration == 0 ? videoItem.duration : videoItem.mixedDuration));
        runtimeVideoInfo.setDefinitions(serverDefinitionList);
        runtimeVideoInfo.setVideoTitle(videoItem.videoInfo.title);
        runtimeVideoInfo.setSubtitleItemList(videoItem.subtitleItems);
    }

    /**
     * Builds a minimal VideoItem from a downloaded model with a report interval of 120, stores it
     * as the current item and returns it; it sets neither isOnlineVideo nor RuntimeVideoInfo,
     * which makeLocalVideoItem does.
     */
    public VideoItem makeVideoItem(DownloadModel model) {
        VideoItem item = new VideoItem();
        item.reportInterval = 120;
        item.videoInfo = new SectionItem();
        item.videoInfo.partnerId = model.partnerId;
        item.videoId = model.videoId;
        item.duration = model.videoDuration;
        item.guid = model.guid;
        item.subtitleItems = model.subtitleItems;
        videoItem = item;
        return item;
    }

    /**
     * Drops the video state; the definition list, CDN index and per-URL data map are kept.
     */
    public void release() {
        runtimeVideoInfo = null;
        videoItem = null;
        playItem = null;
        audioPlayItem = null;

    }

    public void setPreferredDefinitions(Iterable<VideoDefinition> preferredDefinitions) {
        this.preferredDefinitions = preferredDefinitions;
    }

    /**
     * Marks playback as online and records only the id; the VideoItem and PlayItem are untouched.
     */
    public void setRuntimeVideoId(long videoId) {
        isOnlineVideo = true;
        runtimeVideoInfo.setVideoId(videoId);
    }

    public void setVideoItem(VideoItem videoItem) {
        // A new item starts again at its first CDN.
        this.videoItem = videoItem;
        mCdnIndex = 0;
    }

    public void setXorSourceData(String url, PBEv2FileData xorSourceData) {
        xorSourceMap.put(url, xorSourceData);
    }

    /**
     * Advances to the next CDN and returns whether one remained untried: with 3 CDNs the calls
     * return true, true, then false at index 3, after which getVideoUri wraps back to entry 0.
     * Returns false without a PlayItem.
     */
    public boolean switchCDN() {
        if (playItem == null) {
            return false;
        }
        mCdnIndex++;
        return mCdnIndex < playItem.cdnList.length;
    }
}

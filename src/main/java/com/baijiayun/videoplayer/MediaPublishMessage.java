package com.baijiayun.videoplayer;

/**
 * 音视频发布信令（media_publish、media_republish、media_publish_ext）。
 */
public class MediaPublishMessage extends BroadcastMessage {
}

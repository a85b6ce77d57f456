package com.baijiayun.live.ui.speakerlist.item;

/**
 * 远端用户的音视频项
 */
public class RemoteItem implements Switchable {
}

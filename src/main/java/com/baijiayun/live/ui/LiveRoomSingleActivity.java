package com.baijiayun.live.ui;

/**
 * 大班课房间（手机单屏）：与三分屏共用进房与课件流程
 */
public class LiveRoomSingleActivity extends LiveRoomTripleActivity {
}

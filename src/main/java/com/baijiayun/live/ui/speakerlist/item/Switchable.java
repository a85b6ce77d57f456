package com.baijiayun.live.ui.speakerlist.item;

/**
 * 可以在主屏、全屏与发言列表之间切换位置的视图项
 */
public interface Switchable {
}

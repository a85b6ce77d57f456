/*
 * Process-wide mutable settings shared by every player: four player slots, and flags for whether
 * the core and P2P libraries are loaded.
 */
package com.baijiayun.player;

/**
 * 播放器内核的全局配置。
 */
public class BJYMediaPlayerConstants {

    public static class MultiPlayerConfig {
        /**
         * 播放器实例槽位，1 表示已被占用。
         */
        public static int[] player = new int[4];
        public static boolean isLoadSo = false;
        public static boolean isLoadP2PSo = false;
    }
}

/*
 * Fixed cache settings with no setters: a size of 200, a time of 7, and a root folder named
 * bjyplayer under the JVM temp directory.
 */
package com.baijiayun.player;

import java.io.File;

/**
 * 播放器缓存设置。
 */
public class BJYMediaPlayerUtil {

    private static int cacheSize = 200;
    private static int cacheTime = 7;
    private static String rootPath = System.getProperty("java.io.tmpdir") + File.separator + "bjyplayer";

    public static int getCacheSize() {
        return cacheSize;
    }

    public static int getCacheTime() {
        return cacheTime;
    }

    public static String getRootPath() {
        return rootPath;
    }
}

/*
 * Singleton reporting whether the player core library has loaded, by reading the shared isLoadSo
 * flag, and a fixed version string.
 */
package com.baijiayun.player;

/**
 * 解码库的版本信息。
 */
public class BJYDecPlayerLib {

    private static final BJYDecPlayerLib instance = new BJYDecPlayerLib();

    public static BJYDecPlayerLib getInstance() {
        return instance;
    }

    public boolean isSuccessed() {
        return BJYMediaPlayerConstants.MultiPlayerConfig.isLoadSo;
    }

    public String curVersion() {
        return "3.3.0";
    }
}

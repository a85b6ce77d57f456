/*
 * Pairs an XOR source character array with a file length in one mutable holder.
 */
package com.baijiayun.playback.bean;

/**
 * 异或数据源及文件长度
 */

public class PBEv2FileData {
    public char[] xorSource;
    public long fileLength;

    public PBEv2FileData(char[] xorSource, long fileLength) {
        this.xorSource = xorSource;
        this.fileLength = fileLength;
    }
}

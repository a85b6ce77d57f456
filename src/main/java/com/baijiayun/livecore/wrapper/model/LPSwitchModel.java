/*
 * Mutable pair of ints with public fields and no bounds checks.
 */
package com.baijiayun.livecore.wrapper.model;

/**
 * 多线路切换时当前使用的 CDN 与 UDP 下行服务器序号，-1 表示未使用
 */
public class LPSwitchModel {
    public int tcpIndex = -1;
    public int udpIndex = -1;
}

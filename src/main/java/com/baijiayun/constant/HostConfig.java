/*
 * A static array that is not final, so callers can replace entries at runtime; index 2 is the
 * production host.
 */
package com.baijiayun.constant;

/**
 * 点播接口地址，下标为部署环境（测试、beta、正式）。
 */
public class HostConfig {

    public static String[] HOSTS_WEB = new String[]{
            "https://test-www.baijiayun.com",
            "https://beta-www.baijiayun.com",
            "https://www.baijiayun.com"};
}

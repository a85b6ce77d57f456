/*
 * Integer codes for the kind of content shared: a web page or an image.
 */
package com.baijiayun.module_umeng;

public class ShareMediaType {
    /**
     * 网页
     */
    public static final int WEB = 0;
    /**
     * 图片
     */
    public static final int IMAGE = 1;
}

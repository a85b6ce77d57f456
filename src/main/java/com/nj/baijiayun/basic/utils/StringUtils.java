/*
 * Only null and zero-length count as empty; a whitespace string such as " " is not empty.
 */
package com.nj.baijiayun.basic.utils;

public class StringUtils {

    /**
     * null 或长度为 0 视为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}

/*
 * String helper that extracts a lowercase file extension from a URL or path.
 */
package com.dranevia.utils;

public class FileUtils {

    /**
     * 文件地址的扩展名（小写，不含点），忽略 ? 和 # 之后的部分；没有扩展名时返回 ""，
     * 如 https://a.com/doc/b.PDF?x=1 -> pdf
     */
    public static String getFileExt(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase();
    }
}

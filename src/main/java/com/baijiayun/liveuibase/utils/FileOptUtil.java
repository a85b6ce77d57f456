/*
 * Checks file extensions against fixed lower-case lists for images, animated courseware and static
 * courseware. Both path checks take the text after the last dot through normalize, which trims,
 * lowercases and strips one leading dot, so "A.PDF" and "pdf" compare equal.
 */
package com.baijiayun.liveuibase.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 上传文件的类型检查
 */
public class FileOptUtil {

    private static final List<String> IMAGE_EXTS = Arrays.asList("jpg", "jpeg", "png", "bmp", "gif", "webp");
    private static final List<String> ANIM_EXTS = Arrays.asList("ppt", "pptx");
    /**
     * ppt and pptx are in both lists, so they pass both courseware checks.
     */
    private static final List<String> STATIC_EXTS = Arrays.asList("ppt", "pptx", "pdf", "doc", "docx", "xls", "xlsx");

    /**
     * ext 可带或不带点，例如 ".png" 或 "png"
     */
    public static boolean isImageFile(String ext) {
        return IMAGE_EXTS.contains(normalize(ext));
    }

    /**
     * 动态课件只支持 ppt、pptx
     */
    public static boolean checkAnimFilePathValid(String path) {
        return ANIM_EXTS.contains(extOf(path));
    }

    /**
     * 静态课件：文档与图片
     */
    public static boolean checkStaticFilePathValid(String path) {
        String ext = extOf(path);
        return STATIC_EXTS.contains(ext) || IMAGE_EXTS.contains(ext);
    }

    /**
     * A null path or one with no dot gives an empty extension, which matches no list.
     */
    private static String extOf(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : normalize(path.substring(dot));
    }

    private static String normalize(String ext) {
        if (ext == null) {
            return "";
        }
        String lower = ext.trim().toLowerCase(Locale.ROOT);
        return lower.startsWith(".") ? lower.substring(1) : lower;
    }
}

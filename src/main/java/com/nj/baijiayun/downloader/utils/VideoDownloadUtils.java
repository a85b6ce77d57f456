/*
 * Turns a byte count into a short, readable size string.
 */
package com.nj.baijiayun.downloader.utils;

import java.util.Locale;

public class VideoDownloadUtils {

    /**
     * 按 1024 进位格式化字节数，如 512 -> 512B，1536 -> 1.5KB，3145728 -> 3.0MB
     */
    public static String getFormatSize(long size) {
        // Negative counts also land here; -5 gives -5B.
        if (size < 1024) {
            return size + "B";
        }
        double kb = size / 1024.0;
        if (kb < 1024) {
            // Locale.US keeps the decimal point a dot even where the device locale uses a comma.
            return String.format(Locale.US, "%.1fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fMB", mb);
        }
        // Only the GB step keeps two decimals; 1610612736 bytes gives 1.50GB.
        return String.format(Locale.US, "%.2fGB", mb / 1024);
    }
}

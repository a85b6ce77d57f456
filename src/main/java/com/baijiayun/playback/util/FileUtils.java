/*
 * File helpers for recursive deletion and directory size. deleteFile removes a directory's
 * children before the directory itself, since a non-empty directory cannot be deleted.
 * safeDeleteFile renames the file first and then deletes it. sizeOfDirectory adds up file lengths
 * recursively and skips symbolic links where the platform can detect them.
 */
package com.baijiayun.playback.util;

import android.os.Build;

import java.io.File;
import java.nio.file.Files;
import java.util.Objects;

public class FileUtils {
    public static void deleteFile(final File file) {
        if (file.isDirectory()) {
            File[] paths = file.listFiles();
            for (File path : paths) {
                deleteFile(path);
            }
            file.delete();
        } else if (file.exists()) {
            file.delete();
        }
    }

    private static boolean checkDirectory(File directory) {
        if (!directory.exists()) {
            return false;
        }
        return directory.isDirectory();
    }

    private static long sizeOf0(final File file) {
        return file.isDirectory() ? sizeOfDirectory0(file) : file.length();
    }

    public static long sizeOfDirectory(File directory) {
        checkDirectory(directory);
        return sizeOfDirectory0(directory);
    }

    /**
     * Files.isSymbolicLink needs API level 26, so on older versions every entry counts as a plain
     * file or directory and linked directories are followed.
     */
    private static boolean isSymlink(final File file) {
        Objects.requireNonNull(file, "File must not be null");
        if (Build.VERSION.SDK_INT >= 26) {
            return Files.isSymbolicLink(file.toPath());
        }
        return false;
    }

    private static long sizeOfDirectory0(final File directory) {
        final File[] files = directory.listFiles();
        if (files == null) {
            return 0L;
        }
        long size = 0;
        for (final File file : files) {
            if (!isSymlink(file)) {
                size += sizeOf0(file);
                // A negative running total means the long sum overflowed, so the loop stops and
                // the negative value is returned.
                if (size < 0) {
                    break;
                }
            }
        }
        return size;
    }

    public static void safeDeleteFile(File file) {
        if (file != null && file.exists()) {
            // renames the file first and deletes the renamed one; deletes in place if renaming fails
            File targetFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
            if (file.renameTo(targetFile)) {
                deleteFile(targetFile);
            } else {
                deleteFile(file);
            }
        }
    }
}

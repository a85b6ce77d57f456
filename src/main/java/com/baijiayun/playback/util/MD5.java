/*
 * Computes a file's MD5 as a 32-character lowercase hex string, reading the file in 1024-byte
 * chunks. A missing path or a directory yields null, and so does any exception while hashing. Only
 * a failure to close the stream is thrown to the caller as an IOException.
 */
package com.baijiayun.playback.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * MD5
 */

public class MD5 {
    public static String getFileMD5(File file) throws IOException {
        // Only existing regular files are hashed
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        int length;
        byte[] buffer = new byte[1024];
        MessageDigest digest;
        FileInputStream inputStream = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            inputStream = new FileInputStream(file);
            while ((length = inputStream.read(buffer, 0, 1024)) > 0) {
                digest.update(buffer, 0, length);
            }
            // Leading zero bytes are dropped by BigInteger, so the hex string is padded to
            // 32 characters.
            return String.format("%032x", new BigInteger(1, digest.digest()));

        } catch (Exception e) {
            // The exception is printed and the method falls through to return null, after finally
            // has closed the stream.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return null;
    }
}

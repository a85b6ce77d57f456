/*
 * Static helpers that share no state: URL decoding and inspection, MD5 and AES byte operations,
 * device and network strings, pixel conversion and time formatting for the player UI.
 */
package com.baijiayun.videoplayer.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.baijiayun.playback.util.LPDeviceUuidFactory;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 播放器工具方法。
 */
public class VideoPlayerUtils {

    /**
     * 加密地址的前缀，其后为 URL 安全的 Base64 编码。
     */
    public static final String ENC_URL_PREFIX = "bjcloudvod://";

    /**
     * 解出加密的播放地址。不带前缀的地址原样返回。
     */
    public static String decodeUrl(String encUrl) {
        if (TextUtils.isEmpty(encUrl) || !encUrl.startsWith(ENC_URL_PREFIX)) {
            return encUrl;
        }
        // Everything after the prefix is Base64 in the URL-safe alphabet without padding, read as
        // UTF-8; malformed Base64 makes Base64.decode throw IllegalArgumentException, and null or
        // empty input comes back unchanged.
        byte[] data = Base64.decode(encUrl.substring(ENC_URL_PREFIX.length()), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return new String(data, StandardCharsets.UTF_8);
    }

    public static byte[] md5WithByte(String content) {
        // A null content or an unavailable MD5 lands in the catch and returns a new array of the
        // digest's 16-byte length, so callers always get 16 bytes.
        try {
            return MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new byte[16];
        }
    }

    /**
     * Reverses in place by swapping from both ends; empty and one-byte arrays stay as they are.
     */
    public static void reverse(byte[] data) {
        for (int i = 0, j = data.length - 1; i < j; i++, j--) {
            byte tmp = data[i];
            data[i] = data[j];
            data[j] = tmp;
        }
    }

    /**
     * AES/ECB 无填充解密，失败返回 null。
     */
    public static byte[] aesDecrypt(byte[] key, byte[] content) {
        try {
            // Without padding, the content length must be a multiple of 16 and the key must be 16,
            // 24 or 32 bytes, or the exception path returns null; the output is exactly as long as
            // the input.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(content);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static char[] getChars(byte[] bytes, Charset charset) {
        // Charset.decode replaces malformed bytes instead of throwing, and the chars go straight
        // into an array without building a String.
        CharBuffer buffer = charset.decode(ByteBuffer.wrap(bytes));
        char[] chars = new char[buffer.remaining()];
        buffer.get(chars);
        return chars;
    }

    public static String getUrlWithoutParams(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        // Cuts at the first '?', so "a/b.m3u8?t=1" gives "a/b.m3u8".
        return index >= 0 ? url.substring(0, index) : url;
    }

    public static boolean isTargetUrl(String url, String suffix) {
        String path = getUrlWithoutParams(url);
        // Compares without the query and ignoring case, so "x/V.MP4?k=1" matches ".mp4"; a null
        // url gives false, and a null suffix throws.
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(suffix.toLowerCase(Locale.ROOT));
    }

    public static String getUrlFileName(String url) {
        String path = getUrlWithoutParams(url);
        if (path == null) {
            return "";
        }
        // A path without '/' comes back whole, and a trailing '/' gives an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 把文件名中不能用的字符换成下划线。
     */
    public static String replaceIllegalChar(String name) {
        if (name == null) {
            return "";
        }
        // Backslash, slash, colon, star, question mark, quote, angle brackets, pipe and each
        // whitespace character become '_', so "a b:c" gives "a_b_c".
        return name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }

    /**
     * 设备标识，见 LPDeviceUuidFactory。
     */
    public static String getUUID(Context context) {
        return new LPDeviceUuidFactory(context).getDeviceUuid().toString();
    }

    public static String getAPNType(Context context) {
        switch (NetUtils.getNetworkType(context)) {
            case NetUtils.NETWORK_WIFI:
                return "wifi";
            case NetUtils.NETWORK_2G:
                return "2G";
            case NetUtils.NETWORK_3G:
                return "3G";
            case NetUtils.NETWORK_4G:
                return "4G";
            case NetUtils.NETWORK_5G:
                return "5G";
            case NetUtils.NETWORK_NONE:
                return "none";
            default:
                return "unknown";
        }
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 请求头中只保留可见 ASCII 字符，其余转为 \\uXXXX。
     */
    public static String encodeHeadInfo(String head) {
        StringBuilder sb = new StringBuilder();
        for (char c : head.toCharArray()) {
            if (c > 31 && c < 127) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * 秒数格式化为 mm:ss，满一小时为 HH:mm:ss。
     */
    public static String formatDuration(int seconds) {
        // Example: 3725 is 1 hour, 2 minutes and 5 seconds, giving "01:02:05"; 125 gives "02:05".
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        if (hour > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
    }

    public static String formatDurationMs(long millis) {
        // Truncates to whole seconds, so 1999 ms formats as "00:01".
        return formatDuration((int) (millis / 1000));
    }
}

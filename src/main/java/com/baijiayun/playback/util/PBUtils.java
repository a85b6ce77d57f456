/*
 * Static helpers for the playback SDK. They check Activity state before UI work or image loads,
 * turn thrown errors into LPError, and escape text for HTTP headers. They also build a user-agent
 * string, compute MD5 hex digests and extract a .tar.gz archive into a folder. The only shared
 * state is the cached UI SDK version, which getUAString reads through getUiSdkVersion.
 */
package com.baijiayun.playback.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.playback.context.LPError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.utils.IOUtils;

public class PBUtils {

    /**
     * Cache for getUiSdkVersion; an empty value means it has not been read yet.
     */
    private static String sUiSdkVersion = "";

    public static boolean assertNotDestroyed(Activity activity){
        // isDestroyed exists only from API 17, so older devices always get false; the version
        // check comes first so the call is skipped there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    /**
     * An HttpException with a real code and a response keeps that code and message. One with code
     * -1 or no response becomes code -1 with a fixed message asking to check the network after a
     * connection timeout. LPError passes through unchanged, and any other throwable goes to
     * LPError.getNewError.
     */
    public static LPError convertException(Throwable throwable) {
        if (throwable instanceof HttpException) {
            HttpException error = (HttpException) throwable;
            if (error.getCode() != -1 && error.getResponse() != null) {
                String errorMessage = error.getMessage();
                return new LPError(error.getCode(), errorMessage);
            } else {
                return new LPError(-1, "连接超时，请检查网络连接");
            }
        } else if (throwable instanceof LPError) {
            return (LPError) throwable;
        } else {
            return LPError.getNewError(throwable);
        }
    }

    public static String encodeHeadInfo(String head) {
        StringBuffer sb = new StringBuffer();
        char carr[] = head.toCharArray();
        for (int i = 0, len = carr.length; i < len; i++) {
            if (carr[i] > 31 && carr[i] < 127) {
                // 可见 ASCII 字符直接追加
                sb.append(carr[i]);
            } else {
                // 其他字符以 Unicode 转义方式编码
                sb.append(String.format("\\u%04x", (int) carr[i]));
            }
        }
        return sb.toString();
    }

    /**
     * Fields are joined by |:
     * brand|model-android-release|packageName:…|packageVersion:…|VideoPlayerCore:…|VideoPlayerUI:….
     * If the package lookup fails, only the device part is returned.
     */
    public static String getUAString(Context context) {
        StringBuilder builder = new StringBuilder();
        try {
            builder.append(Build.BRAND).append("|").append(Build.MODEL)
                    .append("-android-").append(Build.VERSION.RELEASE).append("|");
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            builder.append("packageName:").append(info.packageName).append("|");
            builder.append("packageVersion:").append(info.versionName).append("|");
            // The core version is a fixed literal here, not read from the app.
            builder.append("VideoPlayerCore:").append("3.3.0").append("|");
            builder.append("VideoPlayerUI:").append(getUiSdkVersion(context));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return builder.toString();
    }

    /**
     * Reads the VideoPlayerUIVersion meta-data once and caches it. Any exception, such as a
     * manifest without meta-data, stores "unknown", which is never retried. If only the key is
     * absent, getString returns null: the cache stays empty, null is returned, and the lookup runs
     * again on the next call.
     */
    public static String getUiSdkVersion(Context context) {
        if (TextUtils.isEmpty(sUiSdkVersion)) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                sUiSdkVersion = appInfo.metaData.getString("VideoPlayerUIVersion");
            } catch (Exception e) {
                e.printStackTrace();
                sUiSdkVersion = "unknown";
            }
        }
        return sUiSdkVersion;
    }

    /**
     * Null contexts are rejected and non-Activity contexts, such as the application context, are
     * always accepted. An Activity passes only while it is not finishing and, from API 17 where
     * isDestroyed exists, not destroyed.
     */
    public static boolean isValidContextForGlide(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return false;
                } else {
                    return true;
                }
            } else if (activity.isFinishing()) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Lowercase hex of the MD5 digest of the UTF-8 bytes, always 32 characters. Java requires
     * every platform to provide both UTF-8 and MD5, so the checked exceptions cannot happen and
     * become an AssertionError instead of being declared.
     */
    public static String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return hex(md.digest(message.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    private static String hex(byte[] bytes) {
        // okio writes two lowercase hex digits per byte; for example the bytes 0x0f and 0xa0 give
        // "0fa0".
        return ByteString.of(bytes).hex();
    }


    /**
     * Opens tarFile as gzip and then tar, and writes each entry under dest in archive order,
     * returning the entry names as stored in the archive. An entry that resolves outside dest, or
     * a folder that cannot be created, aborts with IOException, and entries already written stay
     * on disk. Existing files are overwritten.
     */
    public static List<String> unTar(File tarFile, String dest) throws IOException {
        TarArchiveInputStream tarIn = new TarArchiveInputStream(new GzipCompressorInputStream(new FileInputStream(tarFile)));
        List<String> fileNameList = new ArrayList<>();
        try {
            File destDir = new File(dest + File.separator);
            TarArchiveEntry tarEntry = tarIn.getNextTarEntry();
            while (tarEntry != null) {
                String realName = dest + File.separator + tarEntry.getName();
                File realFile = new File(realName);
                // Checked before anything is created, so an entry such as ../x is rejected before
                // a folder or file is written outside dest.
                if (!isInsideDir(destDir, realFile)) {
                    throw new IOException("entry is outside of the target directory: " + tarEntry.getName());
                }
                if (tarEntry.isDirectory()) {
                    // An existing directory counts as success; mkdirs is tried only when it is
                    // missing.
                    if (!realFile.isDirectory() && !realFile.mkdirs()) {
                        throw new IOException("failed to create directory " + realFile);
                    } else {
                        fileNameList.add(tarEntry.getName());
                    }
                } else {
                    File parent = realFile.getParentFile();
                    if (!parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("failed to create directory " + parent);
                    } else {
                        FileOutputStream out = new FileOutputStream(realFile);
                        // Copies only the current entry's bytes, because the tar stream reports
                        // end of data at each entry boundary.
                        IOUtils.copy(tarIn, out);
                        out.close();
                        fileNameList.add(tarEntry.getName());
                    }
                }
                tarEntry = tarIn.getNextTarEntry();
            }
        } finally {
            tarIn.close();
        }
        return fileNameList;
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links, and adds a trailing separator
     * to both so a sibling sharing a prefix fails. With dir /data/out, /data/out/a passes but
     * /data/out2/a does not, and /data/out/../x resolves to /data/x and is rejected.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return (file.getCanonicalPath() + File.separator).startsWith(dirPath);
    }

}

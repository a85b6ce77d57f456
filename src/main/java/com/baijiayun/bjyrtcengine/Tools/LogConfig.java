/*
 * Sets up log4j file logging through LogConfigurator and offers helpers for choosing log
 * directories and reading stack-trace details. start() stores the Context and configures logging:
 * the file path defaults to "bjy_engine_log" in the app's files directory, the root level is
 * DEBUG, the "RTCEngine" logger is held to ERROR, each file rolls at 1 MiB with immediate flush,
 * and backupSize sets how many rolled files are kept.
 */
package com.baijiayun.bjyrtcengine.Tools;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Level;

public class LogConfig {
    private static final String TAG = "LogConfig";
    private static String filePath                      = null;
    private static Context context                      = null;
    /**
     * 1024 * 1024 = 1,048,576 bytes, the size at which a log file rolls over.
     */
    private static long oneLogFileLength                = 1024 * 1024;
    private static long maxLogFileLength                = 5;
    private static int backupSize                       = 5;
    /**
     * 3600 * 1000 * 24 * 7 = 604,800,000 ms, one week; the product fits in an int before it is
     * widened to long.
     */
    private static long maxLogFileLong					= 3600 * 1000 * 24 * 7;

    /**
     * Needs context, so it must run through start(); a null context with no preset path throws
     * here.
     */
    private static void configLog() {

        LogConfigurator logConfigurator = new LogConfigurator();
        // Once set, the path is kept, so later start() calls log to the same file.
        if(TextUtils.isEmpty(filePath)){
            filePath = context.getFilesDir().getAbsolutePath() + File.separator + "bjy_engine_log";
        }
        logConfigurator.setFileName(filePath);
        logConfigurator.setRootLevel(Level.DEBUG);
        logConfigurator.setLevel("RTCEngine", Level.ERROR);
        logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
        logConfigurator.setMaxFileSize(oneLogFileLength);
        logConfigurator.setImmediateFlush(true);

        logConfigurator.setMaxBackupSize(backupSize);
        logConfigurator.configure();
    }

    public static void start(Context context) {

        LogConfig.context = context;
        configLog();
    }

    public static String getLogFilePath()
    {
        return filePath;
    }

    /**
     * Changes only the stored values; they apply at the next start(). Values above the int range
     * are truncated by the cast.
     */
    public static void setMaxLogFileLength( long size )
    {
        if( size > 0 )
        {
            LogConfig.backupSize = (int) size;
            LogConfig.maxLogFileLength = size;
        }
        else
        {
            LogUtil.e("FileLog", "set maxLogFileLength failed, it must bigger than 0");
        }
    }

    public static long getMaxLogFileLength() {
        return maxLogFileLength;
    }

    private static String getAppSdCardPath(Context context) {

        String path = "";
        String dirName = "";

        if (isSdcardExist()) {

            // Joins the package name's segments with the dots removed, e.g. "com.example.app"
            // becomes "comexampleapp", and uses that as a folder on external storage.
            String []dirNames = context.getPackageName().split("\\.");
            for (int i=0; i<dirNames.length; i++)
            {
                dirName += dirNames[i];
            }

            path = Environment.getExternalStorageDirectory() + File.separator + dirName + File.separator;
        } else {

            path = context.getDir("sdcard", Context.MODE_PRIVATE).getPath() + File.separator + "sdcard" + File.separator;
        }
        return path;
    }

    private static boolean isSdcardExist() {

        boolean result = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (!result)
            LogUtil.e("LogConfig", "Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) = false");

        return result;
    }

    public static String getAppLogPath(Context context) {

        String path = "";

        // Picks the external-storage app folder when storage is mounted, else the app's private
        // files directory.
        path = isSdcardExist() ? getAppSdCardPath(context) : context.getFilesDir().getAbsolutePath() + File.separator;

        return path;
    }

    public static String getClassName() {

        String className = "";
        try {
            throw new Exception();
        } catch (Exception e) {
            // Element 0 is the frame in which the exception was created, i.e. this method, so the
            // result names this class.
            StackTraceElement ste = e.getStackTrace()[0];
            className = ste.getClassName();
        }
        return className;
    }

    public static String getFileName() {

        String className = "";
        try {
            throw new Exception();
        } catch (Exception e) {
            StackTraceElement ste = e.getStackTrace()[0];
            className = ste.getFileName();
        }
        return className;
    }
}

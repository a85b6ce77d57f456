/*
 * Installs a process-wide crash reporter as the default uncaught exception handler.
 * initCrashHandler stores the application context, remembers the handler already in place and
 * installs this singleton; uncaughtException relies on that context. On a crash it writes a report
 * to a fixed file in the external cache directory. The report holds the time, the user agent plus
 * SDK version, the stack trace and room info. The exception then goes on to the remembered
 * handler. destroy puts that handler back and drops the context.
 */
package com.baijiayun.livecore.utils;

import android.content.Context;

import com.baijiayun.livecore.alilog.AliYunLogHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler mInstance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return mInstance;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        //保存exception
        String userAgent = System.getProperty("http.agent") + "|" + LPSdkVersionUtils.getSdkVersion();
        String exceptionMessage = obtainExceptionInfo(e);
        String crash = "Crash at "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date())
                + "\nUserAgent: "
                + userAgent
                + "\nCrash stack: "
                + exceptionMessage
                + "\nRoomInfo: "
                + AliYunLogHelper.getInstance().getRoomInfo();
        // The file name is fixed and FileWriter truncates, so each crash replaces the previous
        // report.
        File file = new File(context.getExternalCacheDir(), "bjy_crash.txt");
        try (FileWriter writer = new FileWriter(file)) {
            if (!file.exists()) {
                file.createNewFile();
            }
            writer.write(crash);
        } catch (IOException ee) {
            ee.printStackTrace();
        }
        // Passing the exception on lets the platform's usual crash handling, such as ending the
        // process, still happen.
        if (mDefaultUncaughtExceptionHandler != null) {
            mDefaultUncaughtExceptionHandler.uncaughtException(t, e);
        }
    }

    private String obtainExceptionInfo(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        printWriter.close();
        return stringWriter.toString();
    }

    public void initCrashHandler(Context context) {
        // Keeps the application context so no activity is held by this long-lived singleton.
        this.context = context.getApplicationContext();

        //获取默认的处理方法
        mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        //设置处理方法为当前类
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void destroy() {
        this.context = null;
        Thread.setDefaultUncaughtExceptionHandler(mDefaultUncaughtExceptionHandler);
    }
}

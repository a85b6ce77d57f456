/*
 * Static logger that drops messages below a minimum level and sends the rest to an optional
 * listener, to logcat and to a timestamped text file under the app's storage. File output needs a
 * successful init first, because write returns at once while isInit is false; intializeLogUtil
 * calls init and then sets the level and the output switches. All writes share one buffered writer
 * chain that write opens lazily and replaces once the file grows too large. write and clearFOS use
 * the class lock, so they never run at the same time. A cached thread pool runs cleanLogFile's
 * removal of old files and BJYzip's packing of the log directory into a zip, and the result of the
 * zip goes to a ZipFileListener; dispose closes the writers and shuts the pool down.
 */
package com.baijiayun.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.baijiayun.bjyrtcsdk.Util.LogLevel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Every member is static, so the class works as one process-wide logger and callers never need an
 * instance.
 */
@SuppressWarnings({"unused"})
public class LogUtil {

    private static final String TAG = "LogUtil";
    // Minimum level that is emitted. Each v/d/i/w/e method returns early when this exceeds its own
    // LogLevel value. It starts at VERBOSE, so nothing is filtered until a caller changes it.
    private static int currentLevel = LogLevel.VERBOSE.val;
    private static boolean isOutToLogcat = false;

    // Default file switch for the two-argument overloads, read at call time. The exception
    // overloads read only this field.
    private static boolean isWriteToFile = false;
    // The size is checked before each line is written, so a finished file can end up larger than
    // this by up to one entry.
    private static final long fileMaxSize = 10 * 1024 * 1024;
    // Age in whole days at which cleanLogFile deletes a log file.
    private static final int fileSaveTime = 7;//days
    private static final String format_log = "MM-dd HH:mm:ss.SSS";
    // Prefix of every log file name. cleanLogFile parses this same pattern back, so files whose
    // names don't match it fail to parse and are never deleted.
    private static final String format_filename = "yyyyMMdd-HHmmss";
    // cleanLogFile only looks at names ending in this suffix, and splits them on "_" to get back
    // the timestamp part.
    private static final String suffix_filename = "_log.txt";
    private static final String childDir = "/bjyLogFile/log/brtc";

    // Current log file; it stays null until write opens the first one.
    private static File file = null;
    private static String absFile;
    private static String logFileName;

    private static String sLogFileDirName;
    // Directory that receives zip archives; getZipLogFile overwrites it on each call.
    private static String sZip2FatherFilePath;

    // fos, osWritter and bw form one chain: bw wraps osWritter, which wraps fos. They are opened
    // together in write and closed together in clearFOS.
    private static FileOutputStream fos = null;
    private static OutputStreamWriter osWritter = null;
    private static BufferedWriter bw = null;

    private static BRTCLogListener brtcLogListener;

    private static ThreadPoolExecutor mExecutor;

    // Shared file-name formatter, created lazily by write or by the cleanup task.
    private static SimpleDateFormat sSp;
    // Milliseconds per day (86,400,000). Dividing epoch millis by it gives a whole-day index, so
    // 1.5 days of millis becomes day 1.
    private static final long baseTime = 1000L * 60 * 60 * 24;

    // Set only by init's final check and cleared by dispose; write returns while it is false.
    private static boolean isInit = false;

    // Runs init, then clamps the level into 2..8: 10 becomes 8, 0 becomes 2, 5 stays 5. The level
    // and switches are set even when init fails, but file output stays blocked until init
    // succeeds.
    public static void intializeLogUtil(Context ctx, int currentLevel, boolean isOutToLogcat, boolean isWriteToFile) {
        Log.d(TAG, "intializeLogUtil: level-" + currentLevel + ", out2logcat-" + isOutToLogcat + ", write2File-" + isWriteToFile);
        init(ctx);

        if (currentLevel > 8) {
            LogUtil.currentLevel = 8;
        } else if (currentLevel < 2){
            LogUtil.currentLevel = 2;
        } else {
            LogUtil.currentLevel = currentLevel;
        }

        LogUtil.isOutToLogcat = isOutToLogcat;
        LogUtil.isWriteToFile = isWriteToFile;
    }

    // Returns true at once after a previous success. A null ctx returns the current false without
    // touching any field.
    public static boolean init(Context ctx) {
        Log.d(TAG, "init: " + isInit);

        if(isInit) {
            return true;
        }
        if (ctx == null) {
            return isInit;
        }

        if(mExecutor == null) {
            mExecutor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        }
        // Uses the app-specific external files directory when it exists, otherwise the public
        // external storage root.
        if (absFile == null || absFile.isEmpty()) {
           File dir = ctx.getExternalFilesDir(null);
            if(dir != null && dir.exists()) {
                absFile = dir.getPath();
            } else {
                absFile = Environment.getExternalStorageDirectory().getPath();
            }
        }

        if (sZip2FatherFilePath == null || sZip2FatherFilePath.isEmpty()) {
            sZip2FatherFilePath = absFile + "/BrtcLogZip";
        }

        // The directory paths are filled only when empty, so a directory chosen through
        // setLogDirPath before init is kept.
        if (sLogFileDirName == null || sLogFileDirName.isEmpty()) {
            sLogFileDirName = absFile + childDir;
        }

        File filedir = new File(sLogFileDirName);
        File zipFileDir = new File(sZip2FatherFilePath);

        // A failure to create a folder is only reported. Because isInit is still false at this
        // point, the e call reaches logcat at most and never reaches the file.
        if (!filedir.exists()) {
            if (!filedir.mkdirs()) {
                e(TAG, "Failed to create folder: " + sLogFileDirName);
            }
        }

        if (!zipFileDir.exists()) {

            if (!zipFileDir.mkdirs()) {
                e(TAG, "Failed to create folder: " + sZip2FatherFilePath);
            }
        }

        // Success depends only on the executor and on the paths being non-empty, not on whether
        // the directories were created.
        isInit = !(mExecutor == null || absFile.isEmpty() || sZip2FatherFilePath.isEmpty() || sLogFileDirName.isEmpty());

        Log.d(TAG, "init: sLogFileDirName-" + sLogFileDirName + ", sZip2FatherFilePath-" + sZip2FatherFilePath);
        return isInit;
    }

    // Unlike intializeLogUtil, this setter stores the value without clamping it.
    public static void setCurrentLevel(int currentLevel) {
        LogUtil.currentLevel = currentLevel;
    }

    public static void setOut2logcat(boolean level) {
        LogUtil.isOutToLogcat = level;
    }

    public static void setWrite2File(boolean level) {
        LogUtil.isWriteToFile = level;
    }

    // Creates the directory if needed, then switches file output on. A file that is already open
    // keeps receiving lines; the new directory is used only when write next opens a file.
    public static boolean setLogDirPath(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        d(TAG, "setLogDirPath: " + path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return false;
            }
        }

        LogUtil.sLogFileDirName = path;
        LogUtil.isWriteToFile = true;

        d(TAG, "set log dir success, path is: " + LogUtil.sLogFileDirName);
        return true;
    }

    // Uses whatever isWriteToFile holds at the moment of the call.
    public static void v(Object sender, String msg) {
        v(sender, msg, isWriteToFile);
    }

    // The sender becomes a tag: a String is used as it is, a Class gives its simple name, and any
    // other object gives its class's fully qualified name. A null sender reaches sender.getClass()
    // and throws NullPointerException.
    public static void v(Object sender, String msg, boolean writeToFile) {

        if (currentLevel > LogLevel.VERBOSE.val) {
            return;
        }
        String senderName;

        if (sender instanceof String) {
            senderName = sender.toString();
        } else if (sender instanceof java.lang.Class) {
            senderName = ((Class) sender).getSimpleName();
        } else {
            senderName = sender.getClass().getName();
        }

        // The listener receives the sender name, the level value and the fixed string "BRTCSDK",
        // before any logcat or file output.
        if (brtcLogListener != null) {
            brtcLogListener.onLog(senderName, LogLevel.VERBOSE.val, "BRTCSDK");
        }

        if (isOutToLogcat) {
            Log.v(senderName, msg);
        }

        if (writeToFile) {
            write(senderName, msg, "Verbose");
        }
    }

    // Same filtering and tag rules as the plain overload. Logcat gets only the message, and the
    // file gets the message followed by the stack traces of e and its causes.
    public static void v(Object sender, String msg, Exception e) {
        if (currentLevel > LogLevel.VERBOSE.val) {
            return;
        }

        String senderName;

        if (sender instanceof String) {
            senderName = sender.toString();
        } else if (sender instanceof java.lang.Class) {
            senderName = ((Class) sender).getSimpleName();
        } else {
            senderName = sender.getClass().getName();
        }

        if (brtcLogListener != null) {
            brtcLogListener.onLog(senderName, LogLevel.VERBOSE.val, "BRTCSDK");
        }

        if (isOutToLogcat) {
            Log.v(senderName, msg);
        }

        if (isWriteToFile) {
            write(senderName, msg, "Verbose", e);
        }
    }

    // Debug counterpart of v; the file switch is read when the call is made.
    public static void d(Object sender, String msg) {
        d(sender, msg, isWriteToFile);
    }

    // Passes only when currentLevel is at most DEBUG. File lines carry the label "Debug".
    public static void d(Object sender, String msg, boolean writeToFile) {

        if (currentLevel > LogLevel.DEBUG.val) {
            return;
        }

        String senderName;

        if (sender instanceof String) {
            senderName = sender.toString();
        } else if (sender instanceof java.lang.Class) {
            senderName = ((Class) sender).getSimpleName();
        } else {
            senderName = sender.getClass().getName();
        }

        if (brtcLogListener != null) {
            brtcLogListener.onLog(senderName, LogLevel.DEBUG.val, "BRTCSDK");
        }

        if (isOutToLogcat) {
            Log.d(senderName, msg);
        }

        if (writeToFile) {
            write(senderName, msg, "Debug");
        }
    }

    // Reads isWriteToFile directly; there is no per-call file switch for the exception variant.
    public static void d(Object sender, String msg, Exception e) {
        if (currentLevel > LogLevel.DEBUG.val) {
            return;
        }

        String senderName;

        if (sender instanceof String) {
            senderName = sender.toString();
        } else if (sender instanceof java.lang.Class) {
            senderName = ((Class) sender).getSimpleName();
        } else {
            senderName = sender.getClass().getName();
        }

        if (brtcLogListener != null) {
            brtcLogListener.onLog(senderName, LogLevel.DEBUG.val, "BRTCSDK");
        }

        if (isOutToLogcat) {
            Log.d(senderName, msg);
        }

        if (isWriteToFile) {
            write(senderName, msg, "Debug", e);
        }
    }

    // Info counterpart; the file switch is taken from isWriteToFile.
    public static void i(Object sender, String msg) {
        i(sender, msg, isWriteToFile);
    }

    // Passes only when currentLevel is at most INFO. File lines carry the label "Info".
    public static void i(Object sender, String msg, boolean writeToFile) {

        if (currentLevel > LogLevel.INFO.val) {
            return;
        }
        String senderName;

        if (sender instanceof String) {
            senderName = sender.toString();
        } else if (sender instanceof Class) {
            senderName = ((Class) sender).getSimpleName();
        } else {
            senderName = sender.getClass().getName();
        }

        if (brtcLogListener != null) {
            brtcLogListener.onLog(senderName, LogLevel.INFO.val, "BRTCSDK");
        }

        if (isOutToLogcat) {
            Log.i(senderName, msg);
        }

        if (writeToFile) {
            write(senderName, msg, "Info");
        }
    }

    // The exception trace goes only to the file, after the message line.
    public static void i(Object sender, String msg, Exception e) {

        if (currentLevel > LogLevel.INFO.val) {
            return;
        }
        String senderName;

        if (sender instanceof String) {
            senderName = sender.toString();
        } else if (sender instanceof java.lang.Class) {
            senderName = ((Class) sender).getSimpleName();
        } else {
            senderName = sender.getClass().getName();
        }

        if (brtcLogListener != null) {
            brtcLogListener.onLog(senderName, LogLevel.INFO.val, "BRTCSDK");
        }

        if (isOutToLogcat) {
            Log.i(senderName, msg);
        }

        if (isWriteToFile) {
            write(senderName, msg, "Info", e);
        }
    }

    // Warning counterpart; the file switch is taken from isWriteToFile.
    public static void w(Object sender, String msg) {
        w(sender, msg, isWriteToFile);
    }

    // Passes only when currentLevel is at most WARN. File lines carry the label "Warn".
    public static void w(Object sender, String msg, boolean writeToFile) {

        if (currentLevel > LogLevel.WARN.val) {
            return;
        }

        String senderName;

        if (sender instanceof String) {
            senderName = sender.toString();
        } else if (sender instanceof java.lang.Class) {
            senderName = ((Class) sender).getSimpleName();
        } else {
            senderName = sender.getClass().getName();
        }

        if (brtcLogListener != null) {
            brtcLogListener.onLog(senderName, LogLevel.WARN.val, "BRTCSDK");
        }

        if (isOutToLogcat) {
            Log.w(senderName, msg);
        }

        if (writeToFile) {
            write(senderName, msg, "Warn");
        }
    }

    // The trace is written only when isWriteToFile is set and a writer is open.
    public static void w(Object sender, String msg, Exception e) {

        if (currentLevel > LogLevel.WARN.val) {
            return;
        }

        String senderName;

        if (sender instanceof String) {
            senderName = sender.toString();
        } else if (sender instanceof java.lang.Class) {
            senderName = ((Class) sender).getSimpleName();
        } else {
            senderName = sender.getClass().getName();
        }

        if (brtcLogListener != null) {
            brtcLogListener.onLog(senderName, LogLevel.WARN.val, "BRTCSDK");
        }

        if (isOutToLogcat) {
            Log.w(senderName, msg);
        }

        if (isWriteToFile) {
            write(senderName, msg, "Warn", e);
        }
    }

    // Error counterpart; the file switch is taken from isWriteToFile.
    public static void e(Object sender, String msg) {
        e(sender, msg, isWriteToFile);
    }

    // Passes only when currentLevel is at most ERROR. init uses this overload to report folder
    // failures.
    public static void e(Object sender, String msg, boolean writeToFile) {

        if (currentLevel > LogLevel.ERROR.val) {
            return;
        }
        String senderName;

        if (sender instanceof String) {
            senderName = sender.toString();
        } else if (sender instanceof java.lang.Class) {
            senderName = ((Class) sender).getSimpleName();
        } else {
            senderName = sender.getClass().getName();
        }

        if (brtcLogListener != null) {
            brtcLogListener.onLog(senderName, LogLevel.ERROR.val, "BRTCSDK");
        }

        if (isOutToLogcat) {
            Log.e(senderName, msg);
        }

        if (writeToFile) {
            write(senderName, msg, "Error");
        }
    }

    // Takes a Throwable rather than an Exception, so Errors and their causes can be recorded too.
    public static void e(Object sender, String msg, Throwable e) {
        if (currentLevel > LogLevel.ERROR.val) {
            return;
        }

        String senderName;

        if (sender instanceof String) {
            senderName = sender.toString();
        } else if (sender instanceof Class) {
            senderName = ((Class) sender).getSimpleName();
        } else {
            senderName = sender.getClass().getName();
        }

        if (brtcLogListener != null) {
            brtcLogListener.onLog(senderName, LogLevel.ERROR.val, "BRTCSDK");
        }

        if (isOutToLogcat) {
            Log.e(senderName, msg);
        }

        if (isWriteToFile) {
            write(senderName, msg, "Error", e);
        }
    }

    // Writes directly with the given label. It skips the level filter, the listener and logcat,
    // but still needs a successful init.
    public static void write(String sender, String message, String level) {
        write(sender, message, level, null);
    }

    // The class lock keeps lines from several threads whole and in order, and keeps the rollover
    // from interleaving with clearFOS.
    private static synchronized void write(String sender, String message, String level, Throwable e) {

        if(!isInit) {
            return;
        }

        //check logFileName
        if (logFileName == null || logFileName.isEmpty() || bw == null || file.length() >= fileMaxSize) {
            // A new log file is started on the first write, whenever no writer is open, and again
            // once the current file reaches fileMaxSize (10 * 1024 * 1024 = 10485760 bytes).
            // Because the name has second precision, two rollovers within the same second produce
            // the same name.
            if (sSp == null) {
                sSp = new SimpleDateFormat(format_filename);
            }

            // Gives names of the form yyyyMMdd-HHmmss_log.txt.
            logFileName = sSp.format(new Date(System.currentTimeMillis())) + suffix_filename;
            file = new File(sLogFileDirName + File.separator + logFileName);

            // When a file with this name already exists, nothing new is opened. The earlier
            // writers keep being used, or, if they were closed, bw stays null and the line is
            // dropped.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    // If createNewFile or the FileOutputStream constructor throws, the previously
                    // assigned writers are kept.
                    osWritter = new OutputStreamWriter(fos);
                    bw = new BufferedWriter(osWritter);
                } catch (IOException error) {
                    error.printStackTrace();
                }
            }
        }

        // A new formatter is built for each line, inside the lock.
        String timestamp = new SimpleDateFormat(format_log).format(new Date(System.currentTimeMillis()));

        try {

            if (bw != null) {
                // Line prefix: timestamp, thread name, level label, File.separator, sender and a
                // colon, all before the message.
                bw.write(timestamp + " " + Thread.currentThread().getName() + " " + level + File.separator + sender + ":");
                bw.write(message);
                // A newline is added only when the message lacks one, so each entry ends with
                // exactly one line break.
                if (!message.endsWith("\n"))
                    bw.newLine();
                // Flushing each line puts it on disk right away, and keeps file.length() accurate
                // for the size check at the next write.
                bw.flush();
            }

            if (osWritter != null) {
                osWritter.flush();
            }

            if (fos != null) {
                fos.flush();
            }

        } catch (IOException e2) {
            e2.printStackTrace();
        }

        // The stack traces go after the message line, and only when a writer is open.
        if (e != null && bw != null) {
            solveTheException(e);
        }
    }

    // Lists the directory on the calling thread and deletes on the pool. sLogFileDirName must be
    // set before the call, because new File with a null path throws NullPointerException.
    public static void cleanLogFile() {

        File dir = new File(sLogFileDirName);
        if (!dir.exists()) {
            return;
        }

        // Whole-day index of the current time, in the same units as each file's parsed time.
        final long today = System.currentTimeMillis() / baseTime;
        final String[] children = dir.list();

        if (children == null) {
            return;
        }

        if (mExecutor == null) {
            mExecutor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        }

        try {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    for (String file : children) {
                        if (!file.endsWith(suffix_filename)) {
                            continue;
                        }

                        // The file-name pattern contains no underscore, so names[0] is the whole
                        // timestamp.
                        String[] names = file.split("_");

                        if (names == null) {
                            return;
                        }

                        if (sSp == null) {
                            sSp = new SimpleDateFormat(format_filename);
                        }

                        try {
                            long fileTime = sSp.parse(names[0]).getTime() / baseTime;
                            // For example, a file on day 19000 is deleted from day 19007 on
                            // (difference 7), and kept on day 19006. Because Math.abs is used,
                            // files dated seven or more days ahead are deleted too.
                            if (Math.abs(today - fileTime) >= fileSaveTime) {
                                final File logFile = new File(sLogFileDirName + File.separator + file);
                                if (logFile.delete()) {
                                    d(TAG, "delete logfile success" + logFile.getName());
                                } else {
                                    d(TAG, "delete logfile fail" + logFile.getName());
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Both callbacks run on a pool thread, except the missing-directory error in getZipLogFile,
    // which runs on the caller's thread.
    public interface ZipFileListener {
        void onZipFileReady(String[] zipFileList);

        void onHandleLogError(Errors error, Exception e);
    }

    // Needs init to succeed. If the app's external files directory is unavailable, it returns
    // without calling observer at all.
    public static void getZipLogFile(Context ctx, final ZipFileListener observer) {

        //not init yet
        if (!init(ctx)) {
            e(TAG, "Failed to initialize logutil resources");
            return;
        }

        File dir = ctx.getExternalFilesDir(null);
        if (dir == null || !dir.exists()) {
            return;
        }

        // Always points the zip directory at the app's external files directory, replacing any
        // fallback path init chose.
        sZip2FatherFilePath = dir.getPath() + "/BrtcLogZip";

        File zippedFile = new File(sZip2FatherFilePath);

        // Reported synchronously on the caller's thread.
        if (!zippedFile.exists()) {
            observer.onHandleLogError(Errors.E30003, null);
            return;
        }

        //the zipped file name format, format_filename + "_" + model + ".zip", model: spaces removed
        String model = Build.MODEL != null ? Build.MODEL.replaceAll(" ", "") : "unknown";
        SimpleDateFormat sp = new SimpleDateFormat(format_filename);
        String filename = sp.format(new Date(System.currentTimeMillis())).toString() + "_" + model + ".zip";

        BJYzip(sZip2FatherFilePath + File.separator + filename, observer);
    }

    // Outcomes: a missing log directory gives E30003, an empty one gives E30002, any exception
    // gives E30004 with that exception, and success gives onZipFileReady. When sLogFileDirName is
    // null, no callback is made.
    private static void BJYzip(final String destinationPath, final ZipFileListener observer) {

        if (mExecutor == null)
            mExecutor = (ThreadPoolExecutor) Executors.newCachedThreadPool();

        try {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (sLogFileDirName != null) {
                            File dir = new File(sLogFileDirName);
                            if (dir.exists()) {
                                d(TAG, "in Zip Method,");
                                String[] children = dir.list();
                                //children is null or empty
                                if (children == null || children.length == 0) {
                                    observer.onHandleLogError(Errors.E30002, null);
                                    return;
                                }

                                //zip the file
                                zip(sLogFileDirName, destinationPath);

                                //return the zippedFileList
                                String[] zipFileList = getZipFileList();

                                // The list has every name in the zip directory, including archives
                                // made earlier. An empty or missing list produces no callback.
                                if (zipFileList != null && zipFileList.length != 0) {
                                    observer.onZipFileReady(zipFileList);
                                }

                            } else {
                                observer.onHandleLogError(Errors.E30003, null);
                            }
                        }
                    } catch (Exception e) {
                        observer.onHandleLogError(Errors.E30004, e);
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void zip(String sourcePath, String destinationPath) throws IOException {

        File deleteFile = new File(sourcePath);

        if (deleteFile.exists()) {
            deleteFile.delete();
        }

        ZipOutputStream zipOutputStream = null;

        // A single file becomes one entry. For a directory, each child is added at the top level,
        // and subdirectories recurse through zipFileOrDirectory.
        try {
            File fileDir = new File(destinationPath);
            File fileToZip = new File(sourcePath);
            zipOutputStream = new ZipOutputStream(new FileOutputStream(fileDir));

            if (fileToZip.isFile()) {
                zipFileOrDirectory(zipOutputStream, fileToZip, "");
            } else {
                for (File subfile : fileToZip.listFiles()) {
                    zipFileOrDirectory(zipOutputStream, subfile, "");
                }
            }

        } catch (IOException e) {
            // IOExceptions are printed here instead of rethrown, so they don't reach BJYzip's
            // E30004 branch.
            e.printStackTrace();
        } finally {
            // Closing the stream finishes the archive by writing its central directory, so the zip
            // is readable only after this runs.
            if (zipOutputStream != null) {
                try {
                    zipOutputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    // Directories recurse with their name and File.separator appended to parentPath, so entries
    // keep their relative paths. Files are copied 4096 bytes at a time into one entry each.
    private static void zipFileOrDirectory(ZipOutputStream zipOutputStream, File fileToZip, String parentPath) throws IOException {

        FileInputStream fileInputStream = null;

        try {

            int len;
            if (fileToZip.isDirectory()) {

                for (File subfile : fileToZip.listFiles()) {
                    zipFileOrDirectory(zipOutputStream, subfile, parentPath + fileToZip.getName() + File.separator);
                }

            } else {

                byte[] buffer = new byte[4096];
                fileInputStream = new FileInputStream(fileToZip);

                zipOutputStream.putNextEntry(new ZipEntry(parentPath + fileToZip.getName()));

                while ((len = fileInputStream.read(buffer)) != -1) {
                    zipOutputStream.write(buffer, 0, len);
                }

                // The entry must be closed before the next putNextEntry.
                zipOutputStream.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //return sZip2FatherFilePath file list
    private static String[] getZipFileList() {

        // Returns bare names, not full paths, or null when the zip directory doesn't exist.
        File file = new File(sZip2FatherFilePath);

        if (file.exists()) {
            return file.list();
        } else {
            return null;
        }
    }

    // Closes fos, then osWritter, then bw. Each field is set to null only when its close succeeds,
    // and the class lock keeps this from running during a write.
    private static synchronized void clearFOS() {
        if (fos != null) {
            try {
                fos.close();
                fos = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (osWritter != null) {
            try {
                osWritter.close();
                osWritter = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bw != null) {
            try {
                bw.close();
                bw = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    // Prints the trace of e and then of each cause along getCause into bw. The only caller holds
    // the write lock and has checked that bw is not null; the final flush pushes the text through
    // the writer chain.
    private static void solveTheException(Throwable e) {
        Throwable t = e;
        final PrintWriter pw = new PrintWriter(bw);
        t.printStackTrace(pw);
        t = t.getCause();
        while (t != null) {
            t.printStackTrace(pw);
            t = t.getCause();
        }
        pw.flush();

    }

    // shutdown lets tasks already submitted finish. After isInit is cleared, writes are dropped
    // until init succeeds again, and the next write opens a new file because bw is null.
    public static void dispose() {
        clearFOS();

        if(mExecutor != null) {
            mExecutor.shutdown();
            mExecutor = null;
        }

        isInit = false;

    }

    // A null listener turns the notifications off.
    public static void setBRTCLogListener(BRTCLogListener listener) {
        brtcLogListener = listener;
    }

}

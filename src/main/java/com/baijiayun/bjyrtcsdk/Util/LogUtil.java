/*
 * Static logger for Android that sends tagged messages to logcat and appends them to a text file
 * on external storage, then prunes old files and zips them on request. init picks a storage root
 * (the app's external files directory, else the external storage directory), creates the log and
 * zip subfolders and starts a cached thread pool. Each level method filters by currentLevel and
 * passes text to write, which appends to the file behind the shared fos/osWritter/bw chain.
 * setAbsPath closes that chain and opens a newly named file; until then write opens a fallback
 * file. cleanLogFile and getZipLogFile run their file work on the pool, and results reach a
 * ZipFileListener.
 */
package com.baijiayun.bjyrtcsdk.Util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.baijiayun.bjyrtcsdk.Common.Errors;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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
 * All state is static, so every caller in the process shares one open log file, one level and one
 * pair of output switches.
 */
public class LogUtil {

    /**
     * Formats the leading timestamp of log file names and parses it back in cleanLogFile, so both
     * uses depend on this one pattern.
     */
    private static SimpleDateFormat sSp = new SimpleDateFormat("yyyyMMdd-HHmmss");
    private static ThreadPoolExecutor mExecutor;

    /**
     * bw wraps osWritter, which wraps fos; all three are opened together, closed together in
     * clearFOS and are null while no file is open.
     */
    private static FileOutputStream fos;
    private static OutputStreamWriter osWritter;
    private static BufferedWriter bw;
    private static String logFileName;
    private static String sLogFileDirName;
    /**
     * Folder that receives zip archives; getZipFileList reports its contents as the finished
     * archives.
     */
    private static String sZip2FatherFilePath;
    private static String absFile;
    /**
     * A message is dropped when currentLevel is greater than its level's val, so raising this
     * number silences the lower levels.
     */
    private static int currentLevel = 2;
    private static boolean isWriteToLogcat = true;
    private static boolean isWriteToFile = true;
    /**
     * Gates write and setAbsPath; it is set by init and cleared by dispose.
     */
    private static boolean isInit = false;
    private final static String TAG = "LogUtil";

    /**
     * Both callbacks are invoked on a pool thread, not on the caller's thread.
     */
    public interface ZipFileListener{
        void onZipFileReady(String[] fileList);
        void onHandleLogError(Errors errorCode , Exception e);
    }

    /**
     * 使用LogUtil前需要调用的初始化方法
     * @param context 传入的上下文，用于存储在sd卡上的日志路径的创建，见init(context)方法
     * @param level 当前LogUtil输出的日志类型，初始化工作类
     * @param isWriteToLogcat 是否将LogUtil的内容输出到Logcat
     * @param isWriteToFile 是否将LogUtil的内容写入到日志文件
     */
    public static void intializeLogUtil(Context context, int level,
                                        boolean isWriteToLogcat, boolean isWriteToFile){
        // Level and output switches are applied even when init fails (for example, a null
        // context), but file output still stays off until a later init succeeds.
        init(context);
        // Clamps the level to 2..8; for example, 10 becomes 8 and 0 becomes 2.
        if (level>8){
            currentLevel = 8;
        }else if (level<2){
            currentLevel = 2;
        }else{
            currentLevel = level;
        }
        LogUtil.isWriteToLogcat = isWriteToLogcat;
        LogUtil.isWriteToFile = isWriteToFile;
    }

    public static boolean init(Context context) {
        // Repeat calls return at once, so paths chosen on the first successful call are kept until
        // dispose.
        if (isInit){
            return true;
        }
        if (context == null) {
            // isInit is still false here, so a null context reports failure.
            return isInit;
        }
        if (mExecutor == null){
            mExecutor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        }
        // Falls back to the shared external storage root when the app-specific directory is
        // unavailable.
        if(absFile == null || absFile.isEmpty()) {
            File absFileTemp = context.getExternalFilesDir(null);
            if(absFileTemp != null && absFileTemp.exists())
                absFile = absFileTemp.getPath();
            else
                absFile = Environment.getExternalStorageDirectory().getPath();
        }
        if(sZip2FatherFilePath == null || sZip2FatherFilePath.isEmpty()) {
            sZip2FatherFilePath = absFile + "/bjyLogZip";
        }
        if(sLogFileDirName == null || sLogFileDirName.isEmpty()) {
            sLogFileDirName = absFile + "/bjyLogFile";
        }
        File logFileDir = new File(sLogFileDirName);
        File zipFileDir = new File(sZip2FatherFilePath);
        // Only mkdir is used, so each folder is created only if its parent already exists.
        if(!zipFileDir.exists())
            if(!zipFileDir.mkdir())
                e(TAG, "Failed to create folder: " + sZip2FatherFilePath);
        if(!logFileDir.exists())
            if(!logFileDir.mkdir())
                e(TAG, "Failed to create folder: " + sLogFileDirName);
        // isInit is still false here, so this line and the error lines above reach logcat only,
        // never the file.
        i(TAG, "Current log save path:" + sLogFileDirName);
        isInit = mExecutor != null && !absFile.isEmpty()
                && !sZip2FatherFilePath.isEmpty() && !sLogFileDirName.isEmpty();
        return isInit;
    }

    public static void i(Object object, String msg,boolean isWriteToFileInner) {
        if (currentLevel>LogLevel.INFO.val) return;
        // Tag rule: a String is used as is, a Class gives its simple name, any other object gives
        // the full name of its runtime class; passing this from a class Foo in package a.b gives
        // "a.b.Foo", while Foo.class gives "Foo". A null object fails at getClass.
        String objectName = object instanceof String? object.toString():
                (object instanceof Class? ((Class<?>) object).getSimpleName()
                        :object.getClass().getName());
        if (isWriteToLogcat)
            Log.i(objectName, msg);
        // The three- and four-argument forms ignore the global isWriteToFile and use only this
        // argument.
        if (isWriteToFileInner) {
            write(objectName, msg, LogLevel.INFO.val);
        }
    }

    public static void i(Object object, String msg,boolean isWriteToFileInner, Exception exception) {
        if (currentLevel>LogLevel.INFO.val) return;
        String objectName = object instanceof String? object.toString():
                (object instanceof Class? ((Class<?>) object).getSimpleName()
                        :object.getClass().getName());
        if (isWriteToLogcat)
            Log.i(objectName, msg);
        if (isWriteToFileInner) {
            write(objectName, msg, LogLevel.INFO.val, exception);
        }
    }

    public static void v(Object object, String msg,boolean isWriteToFileInner, Exception exception) {
        if (currentLevel>LogLevel.VERBOSE.val) return;
        String objectName = object instanceof String? object.toString():
                (object instanceof Class? ((Class<?>) object).getSimpleName()
                        :object.getClass().getName());
        if (isWriteToLogcat)
            Log.v(objectName, msg);
        if (isWriteToFileInner) {
            write(objectName, msg, LogLevel.VERBOSE.val, exception);
        }
    }

    public static void v(Object object, String msg,boolean isWriteToFileInner) {
        if (currentLevel>LogLevel.VERBOSE.val) return;
        String objectName = object instanceof String? object.toString():
                (object instanceof Class? ((Class<?>) object).getSimpleName()
                        :object.getClass().getName());
        if (isWriteToLogcat)
            Log.v(objectName, msg);
        if (isWriteToFileInner) {
            write(objectName, msg, LogLevel.VERBOSE.val);
        }
    }

    public static void d(Object object, String msg,boolean isWriteToFileInner, Exception exception) {
        if (currentLevel>LogLevel.DEBUG.val) return;
        String objectName = object instanceof String? object.toString():
                (object instanceof Class? ((Class<?>) object).getSimpleName()
                        :object.getClass().getName());
        if (isWriteToLogcat)
            Log.d(objectName, msg);
        if (isWriteToFileInner) {
            write(objectName, msg, LogLevel.DEBUG.val, exception);
        }
    }

    public static void d(Object object, String msg,boolean isWriteToFileInner) {
        if (currentLevel>LogLevel.DEBUG.val) return;
        String objectName = object instanceof String? object.toString():
                (object instanceof Class? ((Class<?>) object).getSimpleName()
                        :object.getClass().getName());
        if (isWriteToLogcat)
            Log.d(objectName, msg);
        if (isWriteToFileInner) {
            write(objectName, msg, LogLevel.DEBUG.val);
        }
    }


    public static void w(Object object, String msg,boolean isWriteToFileInner, Exception exception) {
        if (currentLevel>LogLevel.WARN.val) return;
        String objectName = object instanceof String? object.toString():
                (object instanceof Class? ((Class<?>) object).getSimpleName()
                        :object.getClass().getName());
        if (isWriteToLogcat)
            Log.w(objectName, msg);
        if (isWriteToFileInner) {
            write(objectName, msg, LogLevel.WARN.val, exception);
        }
    }

    public static void w(Object object, String msg,boolean isWriteToFileInner) {
        if (currentLevel>LogLevel.WARN.val) return;
        String objectName = object instanceof String? object.toString():
                (object instanceof Class? ((Class<?>) object).getSimpleName()
                        :object.getClass().getName());
        if (isWriteToLogcat)
            Log.w(objectName, msg);
        if (isWriteToFileInner) {
            write(objectName, msg, LogLevel.WARN.val);
        }
    }

    public static void e(Object object, String msg,boolean isWriteToFileInner, Exception exception) {
        if (currentLevel>LogLevel.ERROR.val) return;
        String objectName = object instanceof String? object.toString():
                (object instanceof Class? ((Class<?>) object).getSimpleName()
                        :object.getClass().getName());
        if (isWriteToLogcat)
            Log.e(objectName, msg);
        if (isWriteToFileInner) {
            write(objectName, msg, LogLevel.ERROR.val,exception);
        }
    }

    public static void e(Object object, String msg,boolean isWriteToFileInner) {
        if (currentLevel>LogLevel.ERROR.val) return;
        String objectName = object instanceof String? object.toString():
                (object instanceof Class? ((Class<?>) object).getSimpleName()
                        :object.getClass().getName());
        if (isWriteToLogcat)
            Log.e(objectName, msg);
        if (isWriteToFileInner) {
            write(objectName, msg, LogLevel.ERROR.val);
        }
    }

    /**
     * Two-argument forms take the file switch from the global isWriteToFile set at initialization
     * or through setIs2Write.
     */
    public static void i(Object object, String msg) {
        i(object,msg,isWriteToFile);
    }

    public static void v(Object object, String msg) {
        v(object, msg,isWriteToFile);
    }

    public static void e(Object object, String msg) {
        e(object, msg,isWriteToFile);
    }

    public static void w(Object object, String msg){
        w(object,msg,isWriteToFile);
    }

    public static void d(Object object, String msg){
        d(object,msg,isWriteToFile);
    }

    /**
     * Appends one line to the current file, then an optional stack trace. Lines are dropped until
     * init succeeds.
     */
    private static void write(String tagName, String msg, int priority,Exception e) {
        //未初始化则不进行下面的操作
        if (!isInit){
            return;
        }

        // No file has been chosen yet through setAbsPath, so a timestamp-named fallback file is
        // made; its name also begins with the sSp pattern, so cleanLogFile can age it.
        if (logFileName == null || logFileName.isEmpty()) {
            if(sSp == null)
                sSp = new SimpleDateFormat("yyyyMMdd-HHmmss");
            logFileName = sSp.format(new Date(System.currentTimeMillis()))
                    + "_LogBeforeSetAbsPath.txt";
            File fileTemp = new File(sLogFileDirName+ "/" +logFileName);
            // The stream chain is opened only when this call creates the file; if a file with the
            // same name already exists, bw stays as it was.
            if(!fileTemp.exists()){
                try {
                    fileTemp.createNewFile();
                    fos = new FileOutputStream(fileTemp);
                    osWritter = new OutputStreamWriter(fos);
                    bw = new BufferedWriter(osWritter);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // The line prefix uses month:day and milliseconds, for example "03:14 09:26:53.589 main
        // 4/Tag:message", where the number after the thread name is the level's val.
        SimpleDateFormat sdf = new SimpleDateFormat("MM:dd HH:mm:ss.SSS");
        String curDateTime = sdf.format(new Date(System.currentTimeMillis()));

        try {
            // Each layer is flushed after every line, so the file content stays current even if
            // the process ends without dispose.
            if (bw!=null) {
                bw.write(curDateTime
                        + " "
                        + Thread.currentThread().getName()
                        + " "
                        + priority
                        + "/"
                        + tagName
                        + ":"
                );
                bw.write(msg);
                bw.newLine();
                bw.flush();
            }
            if (osWritter!=null){
                osWritter.flush();
            }
            if(fos!=null){
                fos.flush();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // The stack trace is written after the message line and goes through the same bw.
        if(e!=null) {
            solveTheException(e);
        }
    }

    /**
     * Public entry that skips the level check and logcat and writes straight to the file.
     */
    public static void write(String tagName, String msg, int priority) {
        write(tagName, msg, priority, null);
    }

    /**
     * Deletes files in the log folder whose name timestamp lies 7 or more whole days from today.
     * The work runs on the pool, and the method returns before it finishes.
     */
    public static void cleanLogFile() {
        //清理日志文件的阈值，即保留天数
        final long dateLimit = 7;
        // 找到指定日志文件文件夹File实例
        File logFileDir = new File(sLogFileDirName);
        // 得到日志文件列表清单String实例
        long todayTime = (System.currentTimeMillis()) / (1000 * 60 * 60 * 24);
        final String[] children = logFileDir.list();
        // The folder is missing or cannot be listed, so there is nothing to clean.
        if (children==null) return;
        if (mExecutor==null){
            mExecutor = (ThreadPoolExecutor)Executors.newCachedThreadPool();
        }
        try {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // 遍历日志文件
                    for (String children1 : children) {
                        // Only the text before the first underscore is parsed; the names made by
                        // write and setAbsPath all begin with the sSp timestamp.
                        String[] tempStr = children1.split("_");
                        try {
                            if(sSp == null) {
                                sSp = new SimpleDateFormat("yyyyMMdd-HHmmss");
                            }
                            // A name with no parsable leading timestamp throws ParseException and
                            // is skipped, so such a file is never deleted here.
                            long logFileTime = sSp.parse(tempStr[0]).getTime();
                            // Example: today at day 19000 and a file stamped at day 18993 gives a
                            // difference of 7, which meets dateLimit, so the file is deleted.
                            // Math.abs means future-dated names also age out.
                            float tempTimeErr = Math.abs(todayTime-(logFileTime / (1000 * 60 * 60 * 24)));
                            if (tempTimeErr >= dateLimit) {
                                File logFile = new File(sLogFileDirName + "/" + children1);
                                if (logFile.delete()) {
                                    Log.d("lbTest", "delete success" + logFile.getName());
                                } else {
                                    Log.d("lbTest", "delete fail" + logFile.getName());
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

    /**
     * Zips the log folder into zipFileName on the pool, then reports the zip folder's listing or
     * an error code through zipListener.
     */
    private static void BJYzip(final String zipFileName, final ZipFileListener zipListener) {
        if (mExecutor==null){
            mExecutor = (ThreadPoolExecutor)Executors.newCachedThreadPool();
        }
        try {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // With no log folder path set, nothing is reported to the listener.
                        if(sLogFileDirName != null) {
                            //sLogFileDirNameTemp为日志存放的主目录
                            File sLogFileDirNameTemp = new File(sLogFileDirName);
                            if(sLogFileDirNameTemp.exists()){
                                Log.d("LogUtil", "in Zip Method,");
                                //如果日志文件夹下没有任何日志文件，则不执行压缩动作
                                String[] logFileList = sLogFileDirNameTemp.list();
                                // An empty log folder yields E30002 and no archive.
                                if (logFileList == null || logFileList.length == 0) {
                                    zipListener.onHandleLogError(Errors.E30002,null);
                                    return;
                                }
                                zip(sLogFileDirName,zipFileName);
                                // Reports every name in the zip folder, older archives included,
                                // and not only the one just written; these are bare names, not
                                // full paths.
                                String[] zipFileList = getZipFileList();
                                // If the listing is empty, neither callback fires.
                                if(zipFileList == null || zipFileList.length == 0)
                                    return;
                                zipListener.onZipFileReady(zipFileList);
                            }else{
                                zipListener.onHandleLogError(Errors.E30003,null);
                            }
                        }
                    } catch (Exception e) {
                        zipListener.onHandleLogError(Errors.E30004,e);
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String[] getZipFileList() {
        File logParentFileDir = new File(sZip2FatherFilePath);
        if(logParentFileDir.exists()) {
            return logParentFileDir.list();
        } else {
            return null;
        }
    }

    /**
     * Each stream is set to null only if its close succeeds; a failed close leaves that field set.
     */
    private static void clearFOS() {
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

    /**
     * Closes the current file and starts a new one named "<sSp
     * time>_<baijiayunTag>_<dateFormat>.txt". currentTime must be non-null because it is unboxed
     * for Date. Returns false only when init has not succeeded.
     */
    public static boolean setAbsPath(Long currentTime, String baijiayunTag, String dateFormat) {
        // 在设置abspath之前要先释放上次的文件输出流等
        //未初始化则不进行下面的操作
        if (!isInit){
            return false;
        }
        // Releasing the old chain first keeps the previous file from staying open once the fields
        // point to the new file.
        clearFOS();

        if(sSp == null) {
            sSp = new SimpleDateFormat("yyyyMMdd-HHmmss");
        }

        // Example: tag "room" and dateFormat "x" give "<yyyyMMdd-HHmmss>_room_x.txt"; the leading
        // timestamp is what cleanLogFile parses.
        String tempLogFileName = sSp.format(new Date(currentTime))
                + "_" + baijiayunTag + "_" + dateFormat + ".txt";
        //设置logFileName，此名字即为新的日志文件名。
        if (tempLogFileName!=null){
            logFileName = tempLogFileName;
            File fileTemp = new File(sLogFileDirName+ "/" + logFileName);
            if(!fileTemp.exists()){
                try {
                    fileTemp.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // The stream opens in overwrite mode, so reusing an existing name empties that
                // file. If opening fails, the fields stay null, later lines are dropped, and the
                // method still returns true.
                fos = new FileOutputStream(fileTemp);
                osWritter = new OutputStreamWriter(fos);
                bw = new BufferedWriter(osWritter);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }else{
            return false;
        }
    }

    /**
     * Writes an archive at dest holding src's contents. Each top-level child is added with an
     * empty prefix, so entries are relative to src: a file a.txt becomes "a.txt" and x/b.txt
     * becomes "x/b.txt".
     */
    private static void zip(String src, String dest) throws IOException {
        //如果文件存在则删除
        File fileZipTemp = new File(src);
        if (fileZipTemp.exists()){
            fileZipTemp.delete();
        }
        ZipOutputStream out = null;
        try {
            File srcFile = new File(dest);
            File fileZip = new File(src);
            // Opening the output creates or truncates the archive at dest; the zip folder must
            // already exist.
            out = new ZipOutputStream(new FileOutputStream(srcFile));
            if (fileZip.isFile()){
                zipFileOrDirectory(out, fileZip, "");
            }else{
                // listFiles can return null for an unreadable folder, and the loop would then
                // throw; BJYzip reports that as E30004.
                File[] files = fileZip.listFiles();
                for (File file : files) {
                    zipFileOrDirectory(out, file, "");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //如果当前输出流不为空，则关闭输出流。
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds fileToZip under the prefix subZipFile, recursing into folders and extending the prefix
     * with each folder name plus a slash.
     */
    private static void zipFileOrDirectory(ZipOutputStream out,
                                           File fileToZip, String subZipFile) throws IOException {
        FileInputStream in = null;
        try {
            if (fileToZip.isDirectory()) {
                // the file is directory, then re-call this method recursively
                for (File file : fileToZip.listFiles()) {
                    zipFileOrDirectory(out, file, subZipFile + fileToZip.getName() + "/");
                }
            } else {
                // the file is file, then zip it directly
                int size = 0;
                // Copies in 4096-byte chunks until read returns -1.
                byte[] buffer = new byte[4096];
                in = new FileInputStream(fileToZip);
                out.putNextEntry(new ZipEntry(subZipFile + fileToZip.getName()));
                while ((size = in.read(buffer)) != -1) {
                    out.write(buffer, 0, size);
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Closes the current file, shuts down the pool and clears isInit. logFileName is kept, so
     * after a later init no fallback file is made and lines reach a file only after setAbsPath
     * opens a new chain.
     */
    public static void dispose(){
        clearFOS();
        if (mExecutor!=null){
            mExecutor.shutdown();
            mExecutor = null;
        }
        //在调用dispose后要将是否进行写出的控制标记置为false
        isInit = false;
    }

    /**
     * Unlike intializeLogUtil, this setter does not clamp to 2..8.
     */
    public static void setCurrentLevel(int currentLevel) {
        LogUtil.currentLevel = currentLevel;
    }

    public static void setOut2logcat(boolean outputToLogcat){
        isWriteToLogcat = outputToLogcat;
    }

    public static void setIs2Write(boolean write2File){
        isWriteToFile = write2File;
    }

    /**
     * Writes e's stack trace, then walks getCause and prints each cause's trace in turn; skipped
     * when no file is open.
     */
    private static void solveTheException(Exception e) {
        if (bw == null) {
            return;
        }
        PrintWriter pw = new PrintWriter(bw);
        e.printStackTrace(pw);
        Throwable tr = e.getCause();
        while (tr != null){
            tr.printStackTrace(pw);
            tr = tr.getCause();
        }
        // Flushing the PrintWriter pushes the trace through bw into the file.
        pw.flush();
    }

    /**
     * Ensures init, then builds an archive name from the current time and device model and zips
     * the log folder into the app's bjyLogZip folder on the pool; the listener receives the
     * outcome.
     */
    public static void getZipLogFile(Context context, final ZipFileListener listener){
        if (!init(context)){
            Log.e(TAG,"Failed to initialize logutil resources");
            return;
        }
        final String zipPath;
        final String zipFileName;
        File absFileTemp = context.getExternalFilesDir(null);
        // When the app-specific directory is unavailable, nothing is zipped and the listener is
        // never called.
        if(absFileTemp != null && absFileTemp.exists()) {
            zipPath = absFileTemp.getPath() + "/bjyLogZip";
            // Overrides the zip folder chosen by init, so getZipFileList lists this folder.
            sZip2FatherFilePath = zipPath;

            File zipFile = new File(zipPath);

            // The zip folder is not created here; it must already exist from init, otherwise the
            // listener gets E30003.
            if(!zipFile.exists()){
                listener.onHandleLogError(Errors.E30003,null);
                return;
            }

            String tempStr;
            if(Build.MODEL != null) {
                tempStr = Build.MODEL;
                // Spaces are stripped from the model for the file name; for example, "A B" becomes
                // "AB".
                tempStr = tempStr.replaceAll(" ", "");
            } else {
                tempStr = "unknown";
            }

            // Example result: "<yyyyMMdd-HHmmss>_AB.zip", placed in zipPath.
            zipFileName = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(System.currentTimeMillis()))+"_"
                    +tempStr
                    +".zip";

            String zipFilePath = zipPath + "/" + zipFileName;
            BJYzip(zipFilePath,listener);
        }
    }
}

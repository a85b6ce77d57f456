/*
 * Runs a native video transcode on a background thread and reports progress, completion, failure
 * or cancellation to one static Listener. getInstance must run first: its constructor loads the
 * native library and sets the support flag, and the public static methods do nothing native while
 * that flag is false. transcodeVideo has the native code write to a temporary path. The completion
 * callback renames that file to the requested destination, and the cancel and failure callbacks
 * delete it. The listener, paths and worker thread are static fields that the terminal callbacks
 * clear, so only one transcode is tracked at a time.
 */
package com.baijiayun.transcoder;

import com.baijiayun.player.BJYInternalMediaPlayer;
import com.baijiayun.player.DLog;

import java.io.File;

//转码需要提供的参数：输入url，输出url，转码成功回调

public class BJYMediaSoftTranscoder {
    private static final String TAG = BJYMediaSoftTranscoder.class.getSimpleName();

    /**
     * 转码进度回调
     */
    public interface Listener {
        /**
         * 转码进度
         *
         * @param progress
         */
        void onTranscodeProgress(double progress);

        /**
         * 转码成功
         */
        void onTranscodeCompleted();

        /**
         * 转码失败
         *
         * @param errorCode
         */
        void onTranscodeFailed(int errorCode);

        /**
         * 转码被取消
         */
        void onTranscodeCanceled();
    }

    /**
     * Volatile so the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile BJYMediaSoftTranscoder sMediaTranscoder = null;
    private static Listener mListener = null;
    private static String destPath = null;
    private static Thread mThread = null;
    /**
     * Output path handed to the native code: the destination plus ".tmp", so out.mp4 becomes
     * out.mp4.tmp.
     */
    private static String tmpdestPath = null;
    private final static int MAXIMUM_THREAD = 1;
    /**
     * Stays false until the constructor runs, so setCrop, setScale, setBitRate, transcodeVideo and
     * cancelTranscode are no-ops before getInstance has been called.
     */
    private static boolean supportVideoTransCode = false;

    @SuppressWarnings("unused")
    private BJYMediaSoftTranscoder() {
        BJYInternalMediaPlayer.loadSo();
        supportVideoTransCode = BJYInternalMediaPlayer.isSupportBJYPlayer();
    }

    public static BJYMediaSoftTranscoder getInstance() {
        if (null == sMediaTranscoder) {
            synchronized (BJYMediaSoftTranscoder.class) {
                if (null == sMediaTranscoder) {
                    sMediaTranscoder = new BJYMediaSoftTranscoder();
                }
            }
        }

        return sMediaTranscoder;
    }

    static void onTranscodeProgress(double d) {
        DLog.i(TAG, "onTranscodeProgress:"+d);
        if (null != mListener) {
            mListener.onTranscodeProgress(d);
        }
    }

    static void onTranscodeCompleted() {
        DLog.i(TAG, "onTranscodeCompleted");
        if (null != mListener) {
            // Moves the finished temporary output onto the destination path; this rename only
            // happens while a listener is set.
            File temp = new File(tmpdestPath);
            temp.renameTo(new File(destPath));
            DLog.i(TAG, "onTranscodeCompleted renameTo");
            mListener.onTranscodeCompleted();
            // Clearing the listener and paths ends this transcode, so later callbacks for it find
            // no listener and skip their work.
            mListener = null;
            destPath = null;
            tmpdestPath = null;
        }
        mThread = null;
    }

    static void onTranscodeCanceled() {
        DLog.i(TAG, "onTranscodeCanceled");
        if (null != mListener) {
            deleteFile(tmpdestPath);
            mListener.onTranscodeCanceled();
            mListener = null;
            destPath = null;
            tmpdestPath = null;
        }
        mThread = null;
    }

    static void onTranscodeFailed(int errorcode) {
        DLog.i(TAG, "onTranscodeFailed");
        // Unlike completion and cancel, failure is handled only while a worker thread is recorded.
        // After cancelTranscode or another terminal callback has cleared mThread, a failure is
        // ignored.
        if (null != mThread) {
            if (null != mListener) {
                deleteFile(tmpdestPath);
                mListener.onTranscodeFailed(errorcode);
                mListener = null;
                destPath = null;
                tmpdestPath = null;
            }
            mThread = null;
        }
    }

    //取消转码
    public static void cancelTranscode() {
        DLog.i(TAG, "cancelTranscode");

        // Copies the field so that a callback clearing mThread between the check and the join
        // cannot null the reference being joined.
        Thread thread = mThread;
        if (supportVideoTransCode && null != thread) {
            native_cancelTranscode();

            try {
                // Blocks the caller until the worker's native start call returns.
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Cleared even when the join was interrupted.
            mThread = null;
        }
    }

    /* 截取视频
    * startms: 起始点
    * endms : 结束点*/
    public static void setCrop(long startms, long endms) {
        DLog.i(TAG, "setCrop");

        if (supportVideoTransCode) {
            native_setCropTranscode(startms, endms);
        }
    }

    /* 视频缩放
     * x: 宽
     * y: 高*/
    public static void setScale(long x, long y) {
        DLog.i(TAG, "setScale");

        if (supportVideoTransCode) {
            native_setScaleTranscode(x, y);
        }
    }

    /* 视频码率
    * b : 比特率 */
    public static void setBitRate(long b) {
        DLog.i(TAG, "setBitRate");

        if (supportVideoTransCode) {
            native_setBitRateTranscode(b);
        }
    }

    //转码
    public static void transcodeVideo(final String srcPath, final String dstPath, final Listener listener) {
        DLog.i(TAG, "transcodeVideo");

        // When transcoding is unsupported the thread stays null and the listener never receives
        // any callback.
        mThread = null;
        if (supportVideoTransCode) {
            DLog.i(TAG, "transcodeVideo3");
            mThread = new Thread() {
                public void run() {
                    // The listener and paths are assigned on the worker thread, just before the
                    // native start call that writes to tmpdestPath.
                    mListener = listener;
                    destPath = dstPath;
                    tmpdestPath = dstPath+".tmp";
                    native_startTranscode(srcPath, tmpdestPath);
                }
            };

            if (mThread != null) {
                mThread.start();
            }
        }
    }

    private static native void native_startTranscode(String srcPath, String dstPath);

    private static native void native_cancelTranscode();

    private static native void native_setCropTranscode(long startms, long endms);

    private static native void native_setScaleTranscode(long x, long y);

    private static native void native_setBitRateTranscode(long b);

    /**
     * Ignores null or empty names and files that do not exist.
     */
    private static void deleteFile(String filename) {
        if ((null == filename) || (0 == filename.length())) {
            return;
        }
        File file = new File(filename);
        if (file.exists()) {
            file.delete();
        }
    }
}

/*
 * Wraps one instance of a native media player whose calls are all static native methods keyed by
 * an integer slot index (playerHandle), which the constructor takes from the shared
 * MultiPlayerConfig.player array. Callers are expected to go through setDisplay or
 * setTextureDisplay, setDataSource, init, then prepare or prepareAsync, then play, pause and
 * seekTo, and finally stop and release. The integer State field carries the lifecycle: public
 * methods check it before acting, and so does handleMessage. Native events arrive through
 * RecvMessage and are posted to a Handler, so handleMessage runs them on that Handler's thread,
 * updates State and calls the listener. Surface and texture callbacks forward view lifecycle
 * changes to the native side, and when GL rendering is enabled they also drive the render thread.
 */
package com.baijiayun.player;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.SensorEvent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 对内的播放实例类，用于与底层C的交互。
 */

public class BJYInternalMediaPlayer implements Handler.Callback {

    private static final String TAG = "BJYMediaPlayerSDK";
    private String mUrl;
    private int mStartPos;
    /**
     * The item handed to native OpenMovie. reopen reuses it after close(true) has written the last
     * position into its startPos. release sets it to null.
     */
    public BJYMediaPlayerItem playerItem;
    /**
     * Shared by all instances. loadSo sets it from whether the codec library loaded on a CPU that
     * passed the check. The constructor clears it when no slot is free. setContext, setLog and the
     * version logging only run while it is true.
     */
    private static boolean isSupportBJYPlayer;
    public static final int FF_UNKOWN_DEF_VIDEO     = 0;
    public static final int FF_SMOOTH_DEF_VIDEO     = 1;
    public static final int FF_HIGH_DEF_VIDEO       = 2;
    public static final int FF_SUPER_DEF_VIDEO      = 3;
    public static final int FF_LIVE_DEF_VIDEO       = 4;
    public static final int FF_LOCAL_DEF_VIDEO      = 5;

    private static boolean useCacheServer;

    /**
     * Singleton created by getInstance; instances made with new are separate and each claims its
     * own slot.
     */
    private static BJYInternalMediaPlayer mInstance = null;
    /**
     * Index of the slot claimed in MultiPlayerConfig.player; every native call for this player
     * passes it so the native side can tell concurrent players apart.
     */
    private int playerHandle;
    /**
     * True only after the constructor found a free slot; free() gives the slot back only in that
     * case, so a player that found no slot never clears another player's entry.
     */
    private boolean mHasSlot;
    /**
     * Lifecycle code as set in this class: 0 before init or after release, 1 after a successful
     * init, 2 while opening, 3 on open success, 4 while a seek waits on its timer, 5 while
     * buffering or seeking, 6 paused, 7 ready to play, 8 playing, 9 finished, 10 error, 11 closed.
     * Several handlers treat 0, 1 and 11 or more as not open.
     */
    private int State;
    /**
     * Created lazily by seekTo. The task that fires cancels it and sets it to null under the
     * instance lock, so the next seekTo builds a fresh Timer.
     */
    private Timer mSeekTimer;
    /**
     * Latest seek target. Every seekTo overwrites it, and doSeek sends this field rather than its
     * argument to the native side, so a task or wait that runs late still seeks to the newest
     * target.
     */
    private int mLastSec;
    /**
     * Holds the result of the last getOfflineVideoUrl call.
     */
    private static String m_offline_URL;
    /**
     * Allows one screen recording at a time: screenRecordStart sets it false, and the
     * TEA_MSG_ENCODE_GIF_COMPLETE message sets it back to true.
     */
    private boolean gifFinish = true;

    /**
     * Debounce task for seekTo. It fires 200 ms after scheduling on the Timer thread and runs
     * doSeek. It then drops the Timer only if it is still the current task. Without that identity
     * check, a task that a newer seekTo had already replaced could cancel the Timer holding the
     * newer task.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            doSeek(mLastSec);
            synchronized (BJYInternalMediaPlayer.this) {
                if (mTimerTask == this && mSeekTimer != null) {
                    mSeekTimer.cancel();
                    mSeekTimer = null;
                }
            }
        }
    }

    /**
     * Most recently scheduled seek task; seekTo cancels the previous one before replacing it, so
     * only the last request in a burst reaches doSeek.
     */
    private MyTimerTask mTimerTask;

    /**
     * Notification id passed to Service.startForeground by startForePlayer.
     */
    private static final int id = 4097;

    /**
     * Renderer created by prepareGL when GL rendering is on; close resets it and sets it to null,
     * so methods that call it need an open GL session.
     */
    private BJYVideoRender mRender;
    /**
     * Width and height given to init, with the smaller value always stored as width; reopen passes
     * them to init again.
     */
    public int mInitWidth;
    public int mInitHeight;
    /**
     * Number of header strings stored by SetHttpPrivKeyValue that are still to be sent;
     * OnSurfaceViewReady pushes them to native and resets it to 0.
     */
    private int m_set_key_value_num;

    /**
     * SurfaceView path: holder and view are set by setDisplay. setTextureDisplay clears both, so
     * only one display path is active.
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * Surface built from the TextureView's SurfaceTexture; on the SurfaceView path the holder's
     * surface is used instead.
     */
    private Surface mSurface;
    private SurfaceView mSurfaceView;
    /**
     * Thread started by prepareAsync to run open off the caller's thread. While it is set, a
     * second prepareAsync is refused. close joins it and sets it back to null.
     */
    private Thread prepareAsyncId;
    private static final String PrepareAsyncOpenThreadName = "prepare_async_open";
    private boolean mPlayViewHasBeenCreated;
    /**
     * Set when OnSurfaceViewReady ran before the decoder type was known, or by close(true). The
     * TEA_MSG_CURRENT_PLAYER_TYPE handler then replays OnSurfaceViewReady.
     */
    private boolean mPlayViewHasBeenDefered;
    /**
     * Chosen in setDataSource. When true, frames go through BJYRenderThread and BJYVideoRender,
     * and the surface is handed to native at open success. When false, OnSurfaceViewReady hands
     * over the raw view surface.
     */
    private boolean mEnableGLRender;
    private BJYRenderThread mRenderThread;

    /**
     * Kept after the first texture becomes available and cleared only by release. While it is
     * held, a re-created TextureView gets this same texture back and texture destruction skips
     * teardown.
     */
    private SurfaceTexture mSurfaceTexture;
    private TextureView mTextureView;

    private BJYMediaPlayerListener mListener;
    private BJYCacheListener mCacheListener;
    /**
     * Filled by GetMovieInfo from native. mDuration is also fetched lazily on the first position
     * update when it is still 0.
     */
    private int mDuration;
    private int mCurrentPos;
    private int mVideoHeight;
    private int mVideoWidth;
    /**
     * Created on the constructing thread with this object as callback, so that thread needs a
     * Looper. RecvMessage posts native events here so that handleMessage runs them on that thread.
     */
    private Handler myHandler;
    /**
     * Created by prepareGL only for 360 items with GL on. The motion, touch and sensor methods do
     * nothing while it is null.
     */
    private BJY360Director m360Director;
    /**
     * Whether device motion drives the 360 view. prepareGL passes it to the director, and the
     * touch and sensor handlers branch on it.
     */
    private boolean is_sensor_op = false;

    private IDisplayCallback mDisplayCallback = null;


    /**
     * Up to three "key: value" strings from SetHttpPrivKeyValue, sent together by
     * OnSurfaceViewReady.
     */
    private String m_private_key1;
    private String m_private_key2;
    private String m_private_key3;
    /**
     * User agent sent to native on every non-deferred OnSurfaceViewReady.
     */
    private String m_private_user_agent;
    public int isMove = 0;
    /**
     * Count of seeks in flight on a p2p stream. doSeek increments it before SeekMovie, and each
     * positive TEA_MSG_BUF_PERCENT decrements it. A later doSeek sleeps until it returns to 0, and
     * stop resets it.
     */
    private int semp = 0;

    private boolean is_p2p_online = false;
    private boolean is_360_vr = false;

    private boolean is_rtmp = false;
    /**
     * Decoder type last reported by native through TEA_MSG_CURRENT_PLAYER_TYPE; UNKNOWN_PLAYER
     * until then and again after close. OnSurfaceViewReady defers itself while it is unknown.
     */
    private int mCurrentPlayerType = PlayerType.UNKNOWN_PLAYER;
    /**
     * Set to OnValue in init for one specific device brand and model; setDataSource then forces
     * software decoding.
     */
    private int mBackListValue = BackListType.DefaultValue;

    /**
     * Decoder type codes shared with native: they arrive as msg.arg1 and are passed to
     * SelectPlayerType. Each is a distinct power of two.
     */
    private static class PlayerType{
        private static final int UNKNOWN_PLAYER = 0;
        private static final int HARDWARE_MC_PLAYER = 1;
        private static final int HARDWARE_PLAYER = 2;
        private static final int SYSTEM_PLAYER = 4;
        private static final int SOFTWARE_PLAYER = 8;
        private static final int HEVC_PLAYER = 32;
    }

    private static class BackListType{
        private static final int DefaultValue = 0;
        private static final int OnValue = -1;
    }

    private static class OnMainThreadCallType{
        private static final int CALL_PLAY_NEXT = 1;
    }

    /**
     * Event codes that native passes as the type argument of RecvMessage; they become Message.what
     * for handleMessage.
     */
    private static class TEA_PLAYER_MSG {
        private static final int TEA_MSG_BUFFRING_START = 1;
        private static final int TEA_MSG_BUF_PERCENT = 3;
        private static final int TEA_MSG_OPEN_SUCCESS = 4;
        private static final int TEA_MSG_OPEN_ERR = 5;
        private static final int TEA_MSG_CURRENT_POS = 6;
        private static final int TEA_MSG_WILL_PLAY = 7;
        private static final int TEA_MSG_NETWORK_NOTIFICATION = 9;
        private static final int TEA_MSG_PLAY_END = 13;
        private static final int TEA_MSG_SURFACE_CHANGE = 14;
        private static final int TEA_MSG_CURRENT_PLAYER_TYPE = 15;
        private static final int TEA_MSG_QOS_ANALYSIS = 16;
        private static final int TEA_PLAYER_LIVE_MEDIA_HW_JUMP = 17;
        private static final int TEA_MSG_OPEN_LOCAL_FAILED = 18;
        private static final int TEA_MSG_REPORT_DECODER_STATUS = 19;
        private static final int TEA_MSG_REOPEN = 24;
        private static final int TEA_MSG_ON_MAIN_THREAD_CALL_METHOD = 31;
        private static final int TEA_MSG_NEW_STREAM_COME = 32;
        private static final int TEA_MSG_GET_DLNA_NEW_URL = 100;
        private static final int TEA_MSG_CACHE_TYPE = 101;
        private static final int TEA_MSG_ON_AUDIO_DATA = 200;
        private static final int TEA_VPLAYER_MESSAGE_SURFACEVIEW_INVALID = 201;
        private static final int TEA_MSG_ENCODE_GIF_COMPLETE = 300;
        private static final int TEA_MSG_ERROR = 300;
    }

    private final int UserNotSetDecodeType = -1;
    /**
     * Set only through setUserDecodeType, which stores 0 or 1 and maps anything else to
     * UserNotSetDecodeType.
     */
    private int mUserDecodeType = UserNotSetDecodeType;

    /**
     * Set by setDisplayViewVisible(false). The next surfaceDestroyed then skips the display
     * callback once and clears the flag.
     */
    private boolean mIgnoreSurfaceDestory = false;
    /**
     * Set by setDisplayViewVisible(true). Surface or texture creation then calls
     * OnSurfaceViewReady immediately and does not tell the display callback. close clears it.
     */
    private boolean mIgnoreSurfaceCreated = false;
    /**
     * Set on a seek or a play-next call; the next TEA_MSG_CURRENT_PLAYER_TYPE then runs
     * OnSurfaceViewReady even if no deferral was recorded.
     */
    private boolean mShouldCallViewReady = false;
    /**
     * 1 while doSeek is in progress; seekTo on a busy p2p stream returns early during that window,
     * relying on the waiting doSeek to read mLastSec.
     */
    private int is_doSeeking = 0;
    private static native int ScreenShot(int width, int height,ByteBuffer pixelbuffer);
    private static native int onScreenRGB(int width, int height, int frametime, ByteBuffer pixelbuffer);
    private static native void ScreenRecordStop(int playerHandle);

    private Thread mDLNAThreadID;
    private String dlna_vid;
    private String dlna_videoUrl;
    private String dlna_path;

    /**
     * 1 while a DLNA session started by BJYInternalMediaPlayerDLNAStart is running; it is set
     * inside the DLNA thread, not by the caller.
     */
    private int isStartDlNA = 0;

    public static boolean isSupportBJYPlayer() {
        DLog.v(TAG, "call isSupportBJYPlayer() :" + isSupportBJYPlayer);
        return isSupportBJYPlayer;
    }

    /**
     * Claims the first free slot, 0 meaning free and 1 taken. For example, with slots {1, 0, 0}
     * this player gets handle 1 and slot 1 becomes 1. If every slot is taken, it marks the player
     * unsupported and returns before registering or loading libraries, leaving playerHandle at 0
     * and mHasSlot false.
     */
    public BJYInternalMediaPlayer() {
        if(null == myHandler ){
            myHandler = new Handler(this);
        }
        int order=0;
        for (; order < BJYMediaPlayerConstants.MultiPlayerConfig.player.length; order ++) {
            if (BJYMediaPlayerConstants.MultiPlayerConfig.player[order] == 0) {
                BJYMediaPlayerConstants.MultiPlayerConfig.player[order] = 1;
                break;
            }
        }

        if(order == BJYMediaPlayerConstants.MultiPlayerConfig.player.length){
            isSupportBJYPlayer = false;
            return;
        }
        playerHandle = order;
        mHasSlot = true;

        DLog.v(TAG, "call new(), State:" + State + ", playerhandle = " + playerHandle);
        // Registers with TeaPlayerManager before native setup; the static cache checks iterate
        // that list to refuse work while any player is open.
        TeaPlayerManager.getInstance().addPlayer(this);

        // Loading happens at most once per process; later constructions only pick up the
        // isSupportBJYPlayer result.
        loadSo();

        if(isSupportBJYPlayer){
            DLog.v(TAG, getBuildVersion());
        }

        // Passes the updated-library directory to native only when the codec library loaded and a
        // non-empty path is known.
        if (isSupportBJYPlayer && SDKUpdateLib.getLibPath() != null && SDKUpdateLib.getLibPath().length() > 0){
            setAppLibPath(playerHandle, SDKUpdateLib.getLibPath());
        }
    }

    /**
     * Unregisters the player and, if it owns a slot, marks the slot free for the next constructor.
     * It is called from release and BJYInternalMediaPlayerDLNAStop.
     */
    public void free(){
        TeaPlayerManager.getInstance().removePlayer(this);
        if (mHasSlot) {
            BJYMediaPlayerConstants.MultiPlayerConfig.player[playerHandle] = 0;
        }
    }

    /**
     * Only the first creation takes the class lock; later calls return the cached instance without
     * locking. The singleton claims a slot like any other player.
     */
    public static BJYInternalMediaPlayer getInstance() {
        // double-checked locking: only the first creation is synchronized
        if (mInstance == null) {
            synchronized (BJYInternalMediaPlayer.class) {
                if (mInstance == null) {
                    DLog.v(TAG, "BJYInternalMediaPlayer: new instance");
                    mInstance = new BJYInternalMediaPlayer();
                }
            }
        }
        return mInstance;
     }

    /**
     * Records whether the P2P library loaded in isLoadP2PSo; link failures are logged and
     * swallowed, not thrown.
     */
    private static void loadP2PSo(String libName) {
        try {
            System.loadLibrary(libName);
            BJYMediaPlayerConstants.MultiPlayerConfig.isLoadP2PSo = true;
        } catch (UnsatisfiedLinkError e) {
            DLog.i(TAG, "UnsatisfiedLinkError e.toString():" + e.toString());
            DLog.i(TAG, "UnsatisfiedLinkError e.getMessage():" + e.getMessage());
            BJYMediaPlayerConstants.MultiPlayerConfig.isLoadP2PSo = false;
        } catch (Exception e) {
            DLog.i(TAG, "Exception:" + e.toString());
            BJYMediaPlayerConstants.MultiPlayerConfig.isLoadP2PSo = false;
        }
    }

    /**
     * With an empty libPath the platform loader resolves libName by itself. Otherwise it builds a
     * full path, adding a separator only when libPath lacks one. For example, libPath "/x/",
     * prefix "lib", name "a" and suffix "" give "/x/liba.so". Returns false on any load error
     * instead of throwing.
     */
    private static boolean loadLib(String libPath, String prefix, String libName, String suffix) {
        try {
            if (TextUtils.isEmpty(libPath)) {
                System.loadLibrary(libName);
            } else {
                System.load(libPath.endsWith(File.separator) ? libPath + prefix + libName + suffix + ".so"
                        : libPath + File.separator + prefix + libName + suffix + ".so");
            }
            return true;
        } catch (UnsatisfiedLinkError e) {
            DLog.i(TAG, "UnsatisfiedLinkError:" + e.toString());
        } catch (Exception e) {
            DLog.i(TAG, "Exception:" + e.toString());
        }
        return false;
    }

    /**
     * Runs once per process, guarded by isLoadSo and the class lock. On x86 it loads only the
     * codec library. On ARM both libraries load only when the CPU reports ARMv8, or ARMv6 together
     * with NEON; otherwise nothing is loaded and the player is unsupported. isLoadSo is set even
     * after a failure, so a failed load is not retried.
     */
    public static synchronized void loadSo() {
        if (!BJYMediaPlayerConstants.MultiPlayerConfig.isLoadSo) {
            BJYDecPlayerLib.getInstance().isSuccessed();
            if (SDKUpdateLib.isX86()) {
                isSupportBJYPlayer = loadLib(SDKUpdateLib.getLibPath(), SDKUpdateLib.getLibPrefix(), "tea_codecs",
                        SDKUpdateLib.getLibSuffix());
            } else {
                CPUInfo cpuInfo = CPUInfo.getInstance();
                if (!cpuInfo.isARMv8() && (!cpuInfo.isARMv6() || !cpuInfo.isSupportNEON())) {
                    DLog.i(TAG, "isNEON==false");
                    isSupportBJYPlayer = false;
                    DLog.i(TAG, "isarmv6==false");
                } else {
                    DLog.i(TAG, "cpuInfo.isARMv8()" + cpuInfo.isARMv8());
                    DLog.i(TAG, "cpuInfo.isARMv6()" + cpuInfo.isARMv6());
                    DLog.i(TAG, "isNEON==true");
                    DLog.i(TAG, "loading SHP2PSystem");
                    // The P2P library is loaded before the codec library; its result goes only
                    // into isLoadP2PSo and does not affect isSupportBJYPlayer.
                    BJYMediaPlayerConstants.MultiPlayerConfig.isLoadP2PSo = loadLib(SDKUpdateLib.getP2PLibPath(),
                            SDKUpdateLib.getLibPrefix(), "SHP2PSystem", SDKUpdateLib.getLibSuffix());
                    DLog.i(TAG, "loading tea_codecs");
                    isSupportBJYPlayer = loadLib(SDKUpdateLib.getLibPath(), SDKUpdateLib.getLibPrefix(), "tea_codecs",
                            SDKUpdateLib.getLibSuffix());
                }
            }
            DLog.i(TAG, "load so end");
            DLog.i(TAG, "isSupportBJYPlayer:" + isSupportBJYPlayer);
            if (isSupportBJYPlayer) {
                // setContext is native, so it can only be called after the codec library loaded.
                setContext(TeaPlayerManager.getInstance().getContext());
            }
            BJYMediaPlayerConstants.MultiPlayerConfig.isLoadSo = true;
        }
    }

    public int GetPlayerHander() {
        return (playerHandle);
    }

    /**
     * Native download speed for this handle; handleMessage attaches it to every buffering-percent
     * update.
     */
    public int GetCurrentSpeed() {
        return (GetDownloadSpeed(playerHandle));
    }

    /**
     * Runs on myHandler's thread. Every branch returns false, so the plain Handler's own
     * handleMessage also runs and does nothing. Several cases drop the event while State is 0 or 1
     * or is 11 or more, because the native player is not open then.
     */
    @Override
    public boolean handleMessage(Message msg) {
        DLog.v(TAG, "myhandler:" + msg.what + ", State:" + State);

        switch (msg.what){
            case TEA_PLAYER_MSG.TEA_MSG_BUFFRING_START:
            {
                if (State >= 11 || State <= 1){
                    DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_CURRENT_PLAYER_TYPE, State is " + State);
                    return false;
                }

                // State 5 makes TEA_MSG_CURRENT_POS ignore positions until playback resumes.
                State = 5;
                if(null != mListener) {
                    mListener.onBufferingStart();
                }

                break;
            }
            case TEA_PLAYER_MSG.TEA_MSG_WILL_PLAY:
            {
                DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_WILL_PLAY, mListener: " + mListener);
                // Dimensions are refreshed first so onVideoSizeChanged and the fixed holder size
                // reflect the stream; only the system decoder sizes the holder here.
                GetMovieInfo();
                if(mCurrentPlayerType == PlayerType.SYSTEM_PLAYER){
                    if (mSurfaceHolder != null) {
                        mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
                    }
                }
                if (mListener != null) {
                    mListener.onVideoSizeChanged(mVideoWidth, mVideoHeight);
                }

                // State 7 is one of the states play() accepts.
                State = 7;

                if (mListener != null) {
                    // The view is moved before onPrepared so the listener sees its final layout
                    // position.
                    TeaPlayerManager.getInstance().moveView(this);
                    mListener.onPrepared();
                }

                if (mDuration != 0 && mListener != null) {
                    mListener.onUpdateDuration(mDuration);
                }
                break;
            }
            case TEA_PLAYER_MSG.TEA_MSG_PLAY_END:
            {
                // An earlier error has already been reported, so the end of stream is not turned
                // into a completion.
                if(State == 10){
                    break;
                }
                State = 9;
                if (mListener  != null) {
                    // An end more than 5000 units before the duration is reported as error 10088.
                    // For example, with duration 60000 and last position 50000, 55000 < 60000
                    // gives an error; at position 56000, 61000 is not below 60000, so onComplete
                    // is called.
                    if (mCurrentPos + 5000 < mDuration) {
                        mListener.onErrorReport(10088, 0);
                    } else {
                        mListener.onComplete();
                    }
                }
                break;
            }

            case TEA_PLAYER_MSG.TEA_MSG_CURRENT_PLAYER_TYPE:{
                if (State >= 11 || State <= 1){
                    DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_CURRENT_PLAYER_TYPE, State is " + State);
                    return false;
                }
                DLog.v(TAG, "TEA_MSG_CURRENT_PLAYER_TYPE, new type is" + msg.arg1);
                // The holder type is set before the view is made visible, so the surface is
                // created with the type the decoder needs.
                OnSetSurfaceType(msg.arg1);
                // for judge to report decodeType
                if(mCurrentPlayerType != PlayerType.UNKNOWN_PLAYER && mCurrentPlayerType != msg.arg1){
                    int newDecodeType = (msg.arg1 == PlayerType.SOFTWARE_PLAYER) ? 0 : 1;
                    if (mListener != null) {
                        mListener.onDecodeTypeChange(newDecodeType);
                    }
                }

                // Making the view visible sets mIgnoreSurfaceCreated, so the surfaceCreated that
                // follows runs OnSurfaceViewReady directly.
                setDisplayViewVisible(true);

                // The type must be stored before OnSurfaceViewReady, which defers itself while the
                // type is unknown.
                mCurrentPlayerType = msg.arg1;
                if (mCurrentPlayerType == PlayerType.SYSTEM_PLAYER) {
                    if(mSurfaceView != null) {
                        SplendidPlayer.Uim_Set_Player_Surface(mSurfaceView);
                    }
                }
                DLog.v(TAG, "mPlayViewHasBeenDefered:" + mPlayViewHasBeenDefered + ", mShouldCallViewReady:" + mShouldCallViewReady);
                // Replays a surface-ready call that arrived before the decoder type was known, or
                // one requested after a seek or play-next.
                if(mPlayViewHasBeenDefered || mShouldCallViewReady){
                    // defered call for surfaceViewready
                    DLog.v(TAG, " defered surface ready call");
                    OnSurfaceViewReady();
                    mShouldCallViewReady = false;
                }
                else {
                    // mSurface is only set on the TextureView path, so this covers a texture that
                    // already exists and will not raise a new creation callback.
                    if(mSurface != null){
                        OnSurfaceViewReady();
                    }
                }
                break;
            }
            case TEA_PLAYER_MSG.TEA_MSG_ON_MAIN_THREAD_CALL_METHOD:{
                DLog.v(TAG, "TEA_MSG_ON_MAIN_THREAD_CALL_METHOD. msg.arg1:" + msg.arg1);
                // make a mask so that call OnSurfaceViewReady when surfaceviewCreated
                if(msg.arg1 == OnMainThreadCallType.CALL_PLAY_NEXT) {
                    mShouldCallViewReady = true;
                }
                onMainThreadCallMethod(playerHandle, msg.arg1);
                break;
            }
            case TEA_PLAYER_MSG.TEA_MSG_NEW_STREAM_COME:{
                DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_NEW_STREAM_COME, type(v:0 a:1):  " + msg.arg1);
                // handle the message only for hardware and software players.
                if ((mCurrentPlayerType == PlayerType.HARDWARE_PLAYER)|| (mCurrentPlayerType == PlayerType.HARDWARE_MC_PLAYER) || (mCurrentPlayerType == PlayerType.SOFTWARE_PLAYER) ) {
                    GetMovieInfo();

                    if(msg.arg1 == 0) {
                        if (mSurfaceHolder != null) {
                            mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
                        }
                    }
                    if (mListener != null) {
                        mListener.onVideoSizeChanged(mVideoWidth, mVideoHeight);
                    }
                }

                break;
            }
            case TEA_PLAYER_MSG.TEA_MSG_NETWORK_NOTIFICATION:{
                DLog.v(TAG, "TEA_MSG_NETWORK_NOTIFICATION, type is" + msg.arg1);
                if(mListener!=null) {
                    // The error is reported once; later network notifications are ignored while
                    // State stays 10.
                    if (State != 10) {
                        State = 10;
                        mListener.onErrorReport(10088, 0);
                    };
                }
                break;
            }
            case TEA_PLAYER_MSG.TEA_MSG_CURRENT_POS:
            {
                // Positions are ignored in State 4 and 5 so a stale pre-seek position does not
                // overwrite mCurrentPos, which seekTo already set to the target.
                if( State != 5 && State != 4){
                    DLog.v(TAG, "update pos =" + msg.arg1);
                    mCurrentPos = msg.arg1;
                    if(mListener!=null) {
                        mListener.onUpdatePlayPosition(msg.arg1);
                    }

                    // The duration is fetched lazily when open success did not provide it; the
                    // listener hears of it only once it is non-zero.
                    if (mDuration == 0) {
                        mDuration = GetMovieDuration(playerHandle);

                        if ((mDuration != 0) && (mListener != null)) {
                            mListener.onUpdateDuration(mDuration);
                        }

                    }
                }
                break;
            }

            case TEA_PLAYER_MSG.TEA_MSG_GET_DLNA_NEW_URL:{
                if (mListener != null) {
                    // arg1 1 carries the new URL as a String in obj; any other value reports null.
                    if (msg.arg1 == 1) {
                        DLog.v(TAG, "TEA_MSG_GET_DLNA_NEW_URL. msg.obj:" + msg.obj);
                        mListener.onDLNANewVideoUrl((String)msg.obj);
                    } else {
                        mListener.onDLNANewVideoUrl(null);
                    }
                }
                break;
            }

            case TEA_PLAYER_MSG.TEA_MSG_ENCODE_GIF_COMPLETE:{
                int result = msg.arg1;
                DLog.v(TAG, "gif encode end");
                mListener.onEncodeGifComplete(result);
                gifFinish = true;
                break;
            }

            case TEA_PLAYER_MSG.TEA_MSG_BUF_PERCENT:{
                if(mListener!=null) {
                    mListener.onBufferingUpdate(msg.arg1, GetCurrentSpeed());
                    DLog.v(TAG, "GetCurrentSpeed: " + GetCurrentSpeed());
                    // On p2p streams, a positive percentage counts as one finished seek, which
                    // releases a doSeek waiting on semp.
                    if(is_p2p_online && msg.arg1 > 0 && semp > 0) --semp;
                }
                break;
            }

            case TEA_PLAYER_MSG.TEA_MSG_CACHE_TYPE:{
                if (null != mCacheListener) {
                    mCacheListener.onCache(msg.arg1, (String)msg.obj);
                }
                break;
            }

            case TEA_PLAYER_MSG.TEA_MSG_ON_AUDIO_DATA:{
                if (null != mListener) {
                    byte[] data = (byte[])msg.obj;
                    mListener.onRecvAudioData(data);
                }
                break;
            }

            case TEA_PLAYER_MSG.TEA_VPLAYER_MESSAGE_SURFACEVIEW_INVALID:{
                mListener.onErrorReport(10090,0);
                break;
            }

            // Only the hardware and software decoders are started here. Without GL, the surface
            // was already handed over in OnSurfaceViewReady.
            case TEA_PLAYER_MSG.TEA_MSG_OPEN_SUCCESS: {
                if (mCurrentPlayerType == PlayerType.HARDWARE_PLAYER
                 || mCurrentPlayerType == PlayerType.HARDWARE_MC_PLAYER
                 || mCurrentPlayerType == PlayerType.SOFTWARE_PLAYER) {
                    if(!is_rtmp) {
                        GetMovieInfo();
                        if (mSurfaceHolder != null) {
                            mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
                        }
                        if (mListener != null) {
                            mListener.onVideoSizeChanged(mVideoWidth, mVideoHeight);
                        }
                    }

                    // State 3 is the lower bound doSeek and release check for an open player.
                    State = 3;
                    if (mListener != null && mDuration != 0) {
                        mListener.onUpdateDuration(mDuration);
                    }

                    // Hardware decoders render into the renderer's own surface with render mode 1,
                    // and the software decoder draws through render mode 0 into the view's
                    // surface. mRender and mRenderThread come from prepareGL.
                    if(mEnableGLRender && mRenderThread != null && mRender != null) {
                        if(mCurrentPlayerType != PlayerType.SOFTWARE_PLAYER) {
                            mRender.enableHardwareSurface(true);
                            mRenderThread.setRenderMode(1);
                        }else{
                            mRender.enableHardwareSurface(false);
                            mRenderThread.setRenderMode(0);
                        }
                        DLog.v("GLSurface", "SetSurfaceView");
                        Surface onSurface = null;
                        if(mEnableGLRender && mRender != null && mRender.isHardwareSurface()) {
                            onSurface = mRender.getSurface();
                        }
                        else {
                            if (mSurfaceHolder != null) {
                                onSurface = mSurfaceHolder.getSurface();
                            } else {
                                onSurface = mSurface;
                            }
                        }

                        // 2 when the render thread uses GLES 2.0, otherwise 1
                        int glesFlag = 1;
                        if(mRenderThread != null && mRenderThread.enableGLES20()) {
                            glesFlag = 2;
                        }

                        // The renderer object is passed with the surface so native can drive it;
                        // the non-GL path passes -1 and null instead.
                        SetSurfaceView(playerHandle, onSurface, glesFlag, mRender);

                        mRender.enableRender(true);
                    }

                    // Native playback starts whether or not the GL branch ran.
                    StartMovie(playerHandle);
                }
                break;
            }

            case TEA_PLAYER_MSG.TEA_PLAYER_LIVE_MEDIA_HW_JUMP: {
                if (is_rtmp == false) {
                    DLog.v(TAG, "TEA_PLAYER_LIVE_MEDIA_HW_JUMP");
                    reopen();
                    break;
                }
                // live streams fall through and are reported as an open error
            }
            case TEA_PLAYER_MSG.TEA_MSG_OPEN_ERR: {
                // A failure during open first moves State past 2. It becomes 10 only when a
                // listener is there to receive the report. arg1 265 maps to 10087, anything else
                // to 10088.
                if (State == 2) {
                    State = 3;
                }

                if (mListener != null) {
                    State = 10;
                    if (msg.arg1 == 265)
                        mListener.onErrorReport(10087, 0);
                    else
                        mListener.onErrorReport(10088, 0);
                }
                break;
            }

            case TEA_PLAYER_MSG.TEA_MSG_OPEN_LOCAL_FAILED: {
                // Same handling as an open error, but arg1 264 maps to 10089 and anything else to
                // 10087.
                if (State == 2) {
                    State = 3;
                }

                if (mListener != null) {
                    State = 10;
                    DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_OPEN_LOCAL_FAILED, msg.arg1: "+msg.arg1);
                    if (msg.arg1 == 264)
                        mListener.onErrorReport(10089, 0);
                    else
                        mListener.onErrorReport(10087, 0);
                }
                break;
            }

            case TEA_PLAYER_MSG.TEA_MSG_SURFACE_CHANGE: {
                if (State >= 11 || State <= 1) {
                    DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_SURFACE_CHANGE, State is " + State);
                    return false;
                }
                DLog.v(TAG, "TEA_MSG_SURFACE_CHANGE, new type is" + msg.arg1);
                // Hiding the view sets mIgnoreSurfaceDestory. Pending buffering-percent messages
                // are dropped before native is told the switch has finished.
                setDisplayViewVisible(false);

                myHandler.removeMessages(TEA_PLAYER_MSG.TEA_MSG_BUF_PERCENT);
                DLog.v(TAG, "before SurfaceChangeEnd");
                SurfaceChangeEnd(playerHandle);
                DLog.v(TAG, "after SurfaceChangeEnd");
                break;
            }
            case TEA_PLAYER_MSG.TEA_MSG_REPORT_DECODER_STATUS: {
                DLog.v(TAG, "TEA_MSG_REPORT_DECODER_STATUS msg.arg1:" + msg.arg1 + " msg.obj:" + (String)msg.obj);
                if (null != mListener) {
                    // The first frame is reported as 0 when arg1 is 8 and as 1 otherwise, followed
                    // by the raw status and text.
                    int results = 1;
                    if (msg.arg1 == 8)
                        results = 0;
                    mListener.onFirstFrame(results);
                    mListener.onDecoderStatusReport(msg.arg1, (String)msg.obj);
                }
                break;
            }
            case TEA_PLAYER_MSG.TEA_MSG_QOS_ANALYSIS: {
                DLog.v(TAG, "TEA_MSG_QOS_ANALYSIS, msg.obj:" + (String)msg.obj);
                if (null != mListener)
                    mListener.onCatonAnalysis((String)msg.obj);
                break;
            }
            case TEA_PLAYER_MSG.TEA_MSG_REOPEN: {
                DLog.v(TAG, "TEA_MSG_REOPEN");
                reopen();
                break;
            }
        }
        return false;
    }

    /**
     * close(true) keeps the view and copies the last position into playerItem.startPos.
     * release_inter can then proceed because State is 11, and it resets State to 0, which init
     * requires. Without a player item it stops after the native release. isStartServer is cleared
     * before the synchronous prepare.
     */
    private void reopen() {
        DLog.v(TAG, "reopen.");
        close(true);
        release_inter();
        if (null == playerItem) {
            return;
        }
        init(mInitWidth, mInitHeight);
        playerItem.isStartServer = 0;
        prepare(0);
    }


    /**
     * Entry point for native events. Each event is wrapped in a Message and handled later on
     * myHandler's thread. Events are dropped while State is 0, except DLNA URL replies, because a
     * DLNA session runs without init.
     */
    public void RecvMessage(int type, int value1, Object value2) {
        DLog.v(TAG, "RecvMessage myHandler:" + myHandler);
        DLog.v(TAG, "RecvMessage type:" + type);
        Message mymsg =  Message.obtain();
        mymsg.what = type;
        mymsg.arg1 = value1;
        mymsg.obj = value2;
        if (myHandler != null && State != 0) {
            myHandler.sendMessage(mymsg);
        } else {
            if (type == TEA_PLAYER_MSG.TEA_MSG_GET_DLNA_NEW_URL)
                myHandler.sendMessage(mymsg);
        }
    }

    public void setPlayListener(BJYMediaPlayerListener listener)
    {
        mListener = listener;
    }


    /**
     * Switches to the SurfaceView path by detaching any TextureView listener and clearing
     * mSurface. The holder is set to RGBA_8888 and gets mSurfaceCallback. The view stays hidden
     * until native reports a decoder type; hiding it sets mIgnoreSurfaceDestory. sv must not be
     * null.
     */
    public boolean setDisplay(SurfaceView sv)
    {
        // 显示图像的控件需要从view上边去获取surafceHolder，然后再设置到播放器的相关模块里边去
        if(mTextureView != null){
            mTextureView.setSurfaceTextureListener(null);
        }
        mTextureView = null;
        mSurface = null;
        mSurfaceView = sv;
        mSurfaceHolder = sv.getHolder();
        mSurfaceHolder.setFormat(PixelFormat.RGBA_8888);
        mSurfaceHolder.addCallback(mSurfaceCallback);

        setDisplayViewVisible(false);

        DLog.v(TAG, "surfaceView got");
        return true;
    }

    /**
     * Switches to the TextureView path. If the view is already available, a kept texture is
     * reattached; otherwise its texture is adopted and treated as a new surface, as
     * onSurfaceTextureAvailable does. A view that is not yet available is made visible so it
     * creates its texture and the listener fires. The listener is registered last in every case.
     */
    public boolean setTextureDisplay(TextureView tv){
        DLog.v(TAG, "call setTextureDisplay");
        mSurfaceView = null;
        if(mSurfaceHolder != null){
            mSurfaceHolder.removeCallback(mSurfaceCallback);
            mSurfaceHolder = null;
        }
        mTextureView = tv;

        if (tv.isAvailable()) {
            DLog.v(TAG, "TextureView isAvailable");
            if (mSurfaceTexture != null) {
                tv.setSurfaceTexture(mSurfaceTexture);
            } else {
                mSurfaceTexture = mTextureView.getSurfaceTexture();

                if (mSurface != null) {
                    mSurface.release();
                }
                mSurface = null;
                mSurface = new Surface(mSurfaceTexture);
                SurfaceCreated(playerHandle);
                mPlayViewHasBeenCreated = true;
                // OnSurfaceViewReady runs here only after the player-type handler made the view
                // visible; in that case the display callback is not told.
                if (mIgnoreSurfaceCreated) {
                    OnSurfaceViewReady();
                } else {
                    mIgnoreSurfaceCreated = false;
                }
                if (mDisplayCallback != null && !mIgnoreSurfaceCreated) {
                    DLog.v(TAG, "mDisplayCallback.textureCreated");
                    mDisplayCallback.textureCreated(mSurfaceTexture);
                }
            }
        } else {
            tv.setVisibility(View.VISIBLE);
        }

        tv.setSurfaceTextureListener(mTextureCallback);
        return true;
    }

    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        // The surface follows its view layout before the 360 projection, the render thread and the
        // display callback are resized to w by h.
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            DLog.v(TAG, "surfaceChanged");
            holder.setSizeFromLayout();
            if(is_360_vr && mEnableGLRender && m360Director != null) {
                m360Director.updateProjection(w, h);
            }
            if(mEnableGLRender && null != mRenderThread) {
                mRenderThread.surfaceChanged(w, h);
            }

            if(mDisplayCallback != null) {
                mDisplayCallback.surfaceChanged(holder, format, w, h);
            }
        }

        // A creation caused by the player-type handler showing the view runs OnSurfaceViewReady
        // first and is not forwarded to the display callback. The render thread is told before
        // native SurfaceCreated.
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            DLog.v(TAG, "surfaceCreated mIgnoreLocalSurfaceCreated:" + mIgnoreSurfaceCreated);
            if (mIgnoreSurfaceCreated) {
                OnSurfaceViewReady();
            } else {
                mIgnoreSurfaceCreated = false;
            }
            if(mEnableGLRender && null != mRenderThread) {
                mRenderThread.surfaceCreated();
            }
            SurfaceCreated(playerHandle);
            mPlayViewHasBeenCreated = true;
            if (mDisplayCallback != null && !mIgnoreSurfaceCreated) {
                DLog.v(TAG, "mDisplayCallback.surfaceCreated,playerHandle="+playerHandle);
                mDisplayCallback.surfaceCreated(holder);
            }

        }

        // The render thread stops using the surface before native is told. A destruction caused by
        // hiding the view skips the display callback once and consumes mIgnoreSurfaceDestory.
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            DLog.v(TAG, "surfaceDestroyed,playerHandle="+playerHandle);
            if(mEnableGLRender && null != mRenderThread) {
                mRenderThread.surfaceDestroyed();
            }
            SurfaceDestoryed(playerHandle);
            mPlayViewHasBeenDefered = false;
            if (mDisplayCallback != null && !mIgnoreSurfaceDestory) {
                DLog.v(TAG, "mDisplayCallback.surfaceDestoryed,playerHandle="+playerHandle);
                mDisplayCallback.surfaceDestoryed(holder);
            } else {
                mIgnoreSurfaceDestory = false;
            }
        }
    };
    private TextureView.SurfaceTextureListener mTextureCallback = new TextureView.SurfaceTextureListener(){

        // When a texture is already kept, it is reattached to the view instead of creating a new
        // Surface. The render thread is resized in a posted task, which runs after this callback
        // returns. Native is not notified again.
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            DLog.v(TAG, "onSurfaceTextureAvailable mIgnoreLocalSurfaceCreated:" + mIgnoreSurfaceCreated);
            if (mSurfaceTexture != null) {
                DLog.v(TAG, " State == 8 in onSurfaceTextureAvailable");
                mTextureView.setSurfaceTexture(mSurfaceTexture);
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(null != mRenderThread) {
                            mRenderThread.surfaceChanged(mTextureView.getWidth(), mTextureView.getHeight());
                        }
                    }
                });
                return;
            }

            // First texture: it is kept, wrapped in a new Surface after the old one is released,
            // and announced to native; then the same ready and callback rules as surfaceCreated
            // apply.
            mSurfaceTexture = surface;
            if (mSurface != null) {
                mSurface.release();
            }
            mSurface = null;
            mSurface = new Surface(surface);
            SurfaceCreated(playerHandle);
            mPlayViewHasBeenCreated = true;
            if (mIgnoreSurfaceCreated) {
                OnSurfaceViewReady();
            } else {
                mIgnoreSurfaceCreated = false;
            }
            if (mDisplayCallback != null && !mIgnoreSurfaceCreated) {
                DLog.v(TAG, "mDisplayCallback.textureCreated");
                mDisplayCallback.textureCreated(surface);
            }
        }

        // Resizes the 360 projection and the render thread; the display callback is skipped while
        // mIgnoreSurfaceCreated is set.
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            DLog.v(TAG, "onSurfaceTextureSizeChanged");
            if(is_360_vr && mEnableGLRender && m360Director != null){
                m360Director.updateProjection(width, height);
            }

            if(mEnableGLRender && null != mRenderThread) {
                mRenderThread.surfaceChanged(width, height);
            }
            if(mDisplayCallback != null && !mIgnoreSurfaceCreated){
                DLog.v(TAG, "mDisplayCallback.textureChanged");
                mDisplayCallback.textureChanged(surface,width,height);
            }
        }

        // Every path returns false, which under TextureView's contract leaves releasing the
        // SurfaceTexture to this class so it can be reattached. Once a texture is kept, as both
        // creation paths do, this returns early. The teardown below runs only while none is held.
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            DLog.v(TAG, "onSurfaceTextureDestroyed,playerHandle="+playerHandle);
            if(mSurfaceTexture != null) {
                DLog.v(TAG, " State == 8 in onSurfaceTextureDestoryed");
                return false;
            }
            if(mEnableGLRender && null != mRenderThread) {
                mRenderThread.surfaceDestroyed();
            }
            SurfaceDestoryed(playerHandle);
            mPlayViewHasBeenDefered = false;
            if (mDisplayCallback != null && !mIgnoreSurfaceCreated) {
                DLog.v(TAG, "mDisplayCallback.textureDestoryed");
                mDisplayCallback.textureDestoryed(surface);
            }
            if (mSurface != null) {
                mSurface.release();
            }
            mSurface = null;
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * Works only from State 0 and returns false otherwise. The dimensions are stored with the
     * smaller one as width, so init(1920, 1080) stores 1080 by 1920. State becomes 1 only when the
     * native player was created; semp is reset either way.
     */
    public boolean init(int width, int height) {
        DLog.v(TAG, "call init(), State:" + State + ", playerhandle = " + playerHandle);
        DLog.v(TAG, "call init(), prepareAsyncId:" + prepareAsyncId);
        if(State == 0) {
            mBackListValue = BackListType.DefaultValue;

            {
                DLog.v(TAG, "device info ----> model: " + android.os.Build.MODEL +
                        " cpu abi: " + android.os.Build.CPU_ABI +

                        " board: " + android.os.Build.BOARD +
                        " brand: " + android.os.Build.BRAND +
                        " device: " + android.os.Build.DEVICE +

                        " id: " + android.os.Build.ID +
                        " product: " + android.os.Build.PRODUCT);
            }

            String deviceModelName1 = "Lenovo", deviceModelName2 ="K910";
            String deviceBrand = android.os.Build.BRAND, deviceModel = android.os.Build.MODEL;
            // One specific brand and model pair is blacklisted; setDataSource then forces software
            // decoding.
            if( deviceBrand.contains(deviceModelName1) && deviceModel.contains(deviceModelName2) ) {
                DLog.v(TAG, "device : in back list");
                mBackListValue = BackListType.OnValue;
            }

            int version = android.os.Build.VERSION.SDK_INT;
            String deviceModelName = android.os.Build.MODEL;
            DLog.v(TAG, "Set SDK version :" + version);

            DLog.v(TAG, "Set device model :" + deviceModelName);


            DLog.v(TAG, "Set width, height is " + width + "," + height);
            if( width > height) {
                mInitWidth = height;
                mInitHeight = width;
            }
            else {
                mInitWidth = width;
                mInitHeight = height;
            }

            boolean ret = MoviePlayerCreate(playerHandle, this, version, deviceModelName,
                    mInitWidth, mInitHeight);
            DLog.v(TAG, "call init(), MODEL:" + android.os.Build.MODEL);
            if(ret){
                State = 1;
            }

            semp = 0;
            return ret;
        }
        return false;
    }

    /**
     * Native-only release used by reopen. Unlike release, it keeps the slot, views, listeners and
     * player item. It refuses in State 3 to 10, so close must run first.
     */
    private boolean release_inter(){
        DLog.v(TAG, "call release(), State:" + State);
        // The shared screen-encode renderer is torn down before the State checks, so this happens
        // even when the method then refuses.
        if(BJYScreenEncode.mRender != null) {
            BJYScreenEncode.mRender.uninit();
            BJYScreenEncode.mRender = null;
        }
        if (State == 0) {
            DLog.w(TAG, "No Need to call uninit()");
            return true;
        } else if (State >= 3 && State < 11) {
            DLog.e(TAG, "Need to call close() first");
            return false;
        }
        MoviePlayerRelease(playerHandle);



        State = 0;
        return true;
    }

    /**
     * free() and restoreView run before the State check, so the slot is given back even when the
     * method then returns false for State 3 to 10. After the native release it drops surfaces,
     * view callbacks and pending messages, so queued events cannot reach the cleared listener.
     */
    public boolean release() {
        DLog.v(TAG, "call release(), State:" + State + ", playerhandle = " + playerHandle);
        if(BJYScreenEncode.mRender != null) {
            BJYScreenEncode.mRender.uninit();
            BJYScreenEncode.mRender = null;
        }
        free();
        TeaPlayerManager.getInstance().restoreView(this);
        if (State == 0) {
            DLog.w(TAG, "No Need to call uninit()");
            return true;
        } else if (State >= 3 && State < 11) {
            DLog.e(TAG, "Need to call close() first");
            return false;
        }
        MoviePlayerRelease(playerHandle);

        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }

        if(mSurfaceView != null) {
            DLog.e(TAG, "release SurfaceView");
            if(mSurfaceHolder != null) {
                mSurfaceHolder.removeCallback(mSurfaceCallback);
                mSurfaceHolder = null;
            }
            mSurfaceView = null;
        }

        if(mTextureView != null){
            DLog.e(TAG, "release TextureView");
            mTextureView.setSurfaceTextureListener(null);
            mTextureView = null;
            mSurfaceTexture = null;
        }

        if(null != myHandler) {
            myHandler.removeCallbacksAndMessages(null);
        }
        mListener = null;
        playerItem =null;
        mDisplayCallback = null;
        State = 0;

        return true;
    }
    /**
     * Builds the render thread and renderer once per open session, which close tears down. The
     * TextureView variant takes the kept texture. Because that texture already exists, its
     * creation and size are pushed by hand here; a SurfaceView receives them from the holder
     * callbacks. With GL off, any thread and director references are dropped.
     */
    private void prepareGL(){
        DLog.v(TAG, "call prepareGL()");
        if(mEnableGLRender) {
            if(null == mRenderThread) {
                if (mTextureView != null) {
                    DLog.v(TAG, "new BJYRenderThread() for TextureView");
                    mRenderThread = new BJYRenderThread(mTextureView, mSurfaceTexture);
                } else {
                    DLog.v(TAG, "new BJYRenderThread() for SurfaceView");
                    mRenderThread = new BJYRenderThread(mSurfaceView);
                }
                mRender = new BJYVideoRender();
                mRender.handle = playerHandle;
                mRender.setRenderCallback(mRenderThread);
                mRenderThread.setRenderer(mRender);
                if(is_360_vr) {
                    m360Director = new BJY360Director(is_sensor_op);
                }

                if (mTextureView != null) {
                    mRenderThread.surfaceCreated();
                    mRenderThread.surfaceChanged(mTextureView.getWidth(), mTextureView.getHeight());
                }
            }
        }else{
            mRenderThread = null;
            m360Director = null;
        }
    }

    /**
     * Valid only in State 2, set by prepare and prepareAsync, or State 11. The result is native
     * OpenMovie's; success or failure arrives later as messages.
     */
    private boolean open (BJYMediaPlayerItem item) {
        String URL = item.path;
        DLog.v(TAG, "call open(), url = " + URL);
        DLog.v(TAG, "call open(), State = " + State);
        if( State != 2 && State != 11) {
            return false;
        }
        else {
            DLog.v(TAG, "call OpenMovie() \uff0citem.isStartServer:"  + item.isStartServer);
           return OpenMovie(playerHandle, item);
        }
    }

    /**
     * Waits for the prepareAsync thread so native open has returned before stopping. When the
     * cache server is marked started, WillExitClient is called first. If interrupted, the
     * reference is kept. playerItem must be set whenever the thread exists.
     */
    private void joinPrepareThread(){
        if (prepareAsyncId != null) {
            try {
                DLog.v(TAG, "prepareAsyncId.join() start");
                if (playerItem.isStartServer == 1)
                    WillExitClient();
                prepareAsyncId.join();
                DLog.v(TAG, "prepareAsyncId.join() end");
                prepareAsyncId = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The flags are reset even when the call is refused in State 0, 1 or 11 and above. State
     * becomes 11 before stopping, so handlers that check it drop events that arrive during
     * teardown. The open thread is joined before StopMovie and ReleaseMovie. A reopen keeps the
     * view and marks the surface deferred so the next player-type message replays
     * OnSurfaceViewReady.
     */
    private boolean close(boolean fromReopen){
        DLog.v(TAG, "call close(), State:" + State);
        mIgnoreSurfaceDestory = false;
        mIgnoreSurfaceCreated = false;
        mShouldCallViewReady = false;
        is_p2p_online = false;
        is_360_vr = false;
        if(State < 2 || State >= 11) {
            return false;
        }

        State = 11;
        joinPrepareThread();
        StopMovie(playerHandle);
        ReleaseMovie(playerHandle);
        if(mEnableGLRender && null != mRenderThread) {
            mRenderThread.requestExitAndWait();
            mRenderThread = null;
            m360Director = null;
        }
        if(mRender != null) {
            mRender.reset();
            mRender = null;
        }
        if(!fromReopen) {
            if(mSurfaceHolder != null) {
                mSurfaceHolder.removeCallback(mSurfaceCallback);
            }
            setDisplayViewVisible(false);
        } else {
            mPlayViewHasBeenDefered = true;
        }
        mCurrentPlayerType = PlayerType.UNKNOWN_PLAYER;
        if(!fromReopen) {
            mCurrentPos = 0;
        } else {
            // A position of 0 leaves the item's own startPos unchanged.
            if(mCurrentPos != 0) {
                playerItem.startPos = mCurrentPos;
            }
        }
        if(null != myHandler) {
            // A queued open error from the closed session is dropped so it cannot set State 10 on
            // the next session.
            myHandler.removeMessages(TEA_PLAYER_MSG.TEA_MSG_OPEN_ERR);
        }

        return true;
    }


    public boolean stop(){
        DLog.v(TAG, "call stop(), State:" + State + ", playerhandle = " + playerHandle);
        // Clears the p2p seek counter so a later doSeek does not wait for seeks from the stopped
        // session.
        semp = 0;

        return close(false);

    }

    /**
     * Runs on the Timer thread. On p2p streams it sleeps one second at a time until semp returns
     * to 0, which happens on the Handler thread. It then needs State 4 to 10, sets State 5 and
     * requests a surface-ready replay, counts the seek and sends mLastSec.
     */
    private boolean doSeek(int seconds){
        DLog.v(TAG, "doSeek, State:" + State);
        is_doSeeking = 1;
        if(is_p2p_online) {
            while (semp > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        if (State < 4 || State >= 11) {
            return false;
        }

        DLog.v(TAG, "in doSeek()");
        State = 5;
        mShouldCallViewReady = true;
        is_doSeeking = 0;
        ++semp;
        SeekMovie(playerHandle, mLastSec);
        return true;
    }

    /**
     * Accepts targets from 0 to mDuration. A target within 1000 of the end is completed at once
     * without seeking: with duration 60000, seekTo(59500) leaves 500 < 1000 and calls onComplete.
     * Otherwise mCurrentPos takes the target at once and the real seek is debounced by 200 ms;
     * calls at 0, 100 and 150 ms seek only to the last target.
     */
    public boolean seekTo(int seconds) {
        if ((seconds < 0) || (seconds > mDuration)) {
            DLog.v(TAG, "call seekTo() failed");
            return false;
        }

        DLog.v(TAG, "call seekTo(), msec = " + seconds);
        if(mDuration - seconds < 1000 && mListener !=null){
            State = 9;
            mListener.onComplete();
            return true;
        }

        mLastSec = seconds;
        State = 4;

        if(null == mSeekTimer) {
            mSeekTimer = new Timer();
        }

        if(null != mTimerTask) {
            mTimerTask.cancel();
        }

        mCurrentPos = seconds;
        // A p2p doSeek still waiting on semp will read mLastSec after its wait, so this target is
        // picked up without scheduling another task.
        if(is_p2p_online && semp > 0) {
            DLog.v(TAG, "jdoe" + semp);
            if(is_doSeeking == 1)
                return true;
        }

        mTimerTask = new MyTimerTask();
        // The lock pairs with MyTimerTask, which may have cancelled and cleared the Timer since
        // the check above.
        synchronized (this) {
            if(null == mSeekTimer) {
                mSeekTimer = new Timer();
            }
            if(null != mSeekTimer){
                mSeekTimer.schedule(mTimerTask, 200);
            }
            else {
                return false;
            }
        }

        return true;
    }

    /**
     * play is allowed only when prepared, paused or finished.
     * @return
     */
    public boolean play() {
        // The native result is not checked; State becomes 8, which pause and isPlaying rely on.
        DLog.v(TAG, "call play(), State:" + State + ", playerhandle = " + playerHandle);
        if( State != 6 &&
                State != 7 &&
                State != 9 ){
            return false;
        }
        PlayMovie(playerHandle );
        State = 8;
        return true;
    }

    /**
     * pause is only allowed while playing.
     * @return
     */
    public boolean pause() {
        // Only State 8 is accepted, and State 6 is one of the states play() accepts again.
        DLog.v(TAG, "call pause(), State:" + State + ", playerhandle = " + playerHandle);
        if (State == 8) {
            PauseMovie(playerHandle);
            State = 6;
            return true;
        } else {
            return false;
        }
    }
    public int getVideoWidth() {
        DLog.v(TAG, "call getVideoWidth() = " + mVideoWidth);
        return mVideoWidth;
    }
    public int getVideoHeight() {
        DLog.v(TAG, "call getVideoHeight() = " + mVideoHeight);
        return mVideoHeight;
    }
    public int getDuration() {
        return mDuration;
    }
    public int getPlayPostion() {
        return mCurrentPos;
    }

    public SurfaceView getDisplayView() {
        DLog.v(TAG, "call getDisplayView()");
        return mSurfaceView;
    }

    public TextureView getDisplayTextureView() {
        DLog.v(TAG, "call getDisplayTextureView()");
        return mTextureView;
    }
    
    /**
     * Only the SurfaceView path has a holder; on the TextureView path this does nothing.
     * HARDWARE_MC_PLAYER and unknown codes leave the holder type unchanged.
     */
    private void OnSetSurfaceType(int type){
    	if(mSurfaceHolder == null)
    		return;

		DLog.v(TAG, "OnSetSurfaceType is " + type);
	
		switch(type){
		case PlayerType.SOFTWARE_PLAYER:
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
			break;

		case PlayerType.HARDWARE_PLAYER:
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			break;
		case PlayerType.SYSTEM_PLAYER:
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			break;
		default:
			break;
		}
    }

    /**
     * prepareGL runs first so the renderer and director exist. While the decoder type is unknown,
     * the call is only recorded as deferred. Otherwise queued headers are sent once and the user
     * agent every time. Without GL the view surface goes to native here, then native is told the
     * surface is ready.
     */
    private void OnSurfaceViewReady(){
        DLog.v(TAG, "OnSurfaceViewReady, current player type" + mCurrentPlayerType);
        prepareGL();
        if (mCurrentPlayerType != PlayerType.HARDWARE_MC_PLAYER
         && mCurrentPlayerType != PlayerType.HARDWARE_PLAYER
         && mCurrentPlayerType != PlayerType.SYSTEM_PLAYER
         && mCurrentPlayerType != PlayerType.SOFTWARE_PLAYER) {
            mPlayViewHasBeenDefered = true;

        }else {
            DLog.v(TAG, "Not defered surface ready call");
            if(m_set_key_value_num != 0)
            {
                SetHttpKeyValue(playerHandle, m_set_key_value_num, m_private_key1, m_private_key2, m_private_key3);
                m_set_key_value_num = 0;
            }

            if(m_private_user_agent != null && m_private_user_agent.length() != 0) {
                SetHttpUserAgent(playerHandle, m_private_user_agent);
            }

            if(!mEnableGLRender) {
                Surface onSurface = null;
                if(mSurfaceHolder != null){
                    onSurface = mSurfaceHolder.getSurface();
                }
                else {
                    onSurface = mSurface;
                }
                SetSurfaceView(playerHandle, onSurface, -1, null);
            }

            SurfaceViewReady(playerHandle);

            mPlayViewHasBeenDefered = false;

            // The 360 matrix can be applied because prepareGL above created mRender and
            // m360Director for 360 items.
            if(is_360_vr && mEnableGLRender){
                mRender.set360Model(true);
                mRender.setAngleXYZ(m360Director.getfinalMVPMatrix());
            }
        }
    }

    /**
     * Only a SurfaceView's visibility changes, but the ignore flag is set on both paths: true sets
     * mIgnoreSurfaceCreated and false sets mIgnoreSurfaceDestory.
     */
    private void setDisplayViewVisible(boolean switchView){
        DLog.v(TAG, "setDisplayViewVisible, isVisible:" + switchView);
        if(switchView){
            mIgnoreSurfaceCreated = true;
            if(mSurfaceView != null) {
                mSurfaceView.setVisibility(View.VISIBLE);
            }
        }
        else {
            mIgnoreSurfaceDestory = true;
            if(mSurfaceView != null) {
                mSurfaceView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void GetMovieInfo() {
        mDuration = GetMovieDuration(playerHandle);
        mVideoWidth = GetMovieWidth(playerHandle);
        mVideoHeight = GetMovieHeight(playerHandle);
    }

    private void setP2PMediaFlag(boolean is_p2p)
    {
    	DLog.v(TAG, "statisic:setP2PMediaFlag, is_p2p:" + is_p2p);
    	// Native takes the p2p flag as 1 or 0.
    	if(is_p2p)
    	{
            setP2PFlag(playerHandle, 1);
    	}
    	else
    	{
    		setP2PFlag(playerHandle, 0);
    	}
    }

    /**
     * Plain pass-throughs to native statistics for this player's handle; they have meaning only
     * while a movie is open.
     */
    public long GetBufferLength(){
    	return GetBufferLength(playerHandle);
    }

    public int GetMovieBitrate(){
        return GetMovieBitrate(playerHandle);
    }

    public int GetVideoFrameRate(){
        return GetVideoFrameRate(playerHandle);
    }

    public int GetAudioBytesPerSecond(){
        return GetAudioBytesPerSecond(playerHandle);
    }

    public int GetVideoBytesPerSecond(){
        return GetVideoBytesPerSecond(playerHandle);
    }

    /**
     * Native entry points. All are static; the per-player ones take playerHandle as their first
     * argument, so the Java object only has to carry the slot index.
     */
    public static native void setContext(Context context);
    private static native boolean MoviePlayerCreate(int playerHandle, Object thiz, int version, String model, int width, int height);
    private static native void SelectPlayerType(int playerHandle, int depPlayerType);
    private static native boolean MoviePlayerRelease(int playerHandle);
    private static native boolean OpenMovieCache(int playerHandle, String url, String rootPath, String vid, String site, int defType, int startPos, int flags);
    private static native boolean OpenMovie(int playerHandle, Object playerItem);
    private static native boolean ReleaseMovie(int playerHandle);
    private static native int SeekMovie(int playerHandle,int second);
    private static native int SetHttpKeyValue(int playerHandle,int number, String CDNKeyValues1,String CDNKeyValues2,String CDNKeyValues3);
    private static native int SetHttpUserAgent(int playerHandle, String userAgent);
    private static native void SetxxKey(int playerHandle, String key);
    private static native void WillExitClient();
    private static native void SurfaceCreated(int playerHandle);
    private static native void SurfaceDestoryed(int playerHandle);
    private static native void SurfaceChangeEnd(int playerHandle);
    private static native void SurfaceViewReady(int playerHandle);

    private static native void SetSurfaceView(int playerHandle,Object surface, int surfaceType, Object render);
    private static native int setP2PFlag(int playerHandle, int flag);
    private static native int setCacheSpace(int playerHandle, int recycleSize, int recycleTime, String rootPath);
    private static native int GetDownloadSpeed(int playerHandle);


    private static native boolean StartMovie(int playerHandle);
    private static native boolean StopMovie(int playerHandle);
    private static native boolean PlayMovie(int playerHandle);
    private static native boolean PauseMovie(int playerHandle);
    private static native int GetMovieDuration(int playerHandle);
    private static native int GetMovieWidth(int playerHandle);
    private static native int GetMovieHeight(int playerHandle);
    private static native long GetBufferLength(int playerHandle);
    private static native int GetMovieBitrate(int playerHandle);
    private static native int GetVideoFrameRate(int playerHandle);
    private static native int GetAudioBytesPerSecond(int playerHandle);
    private static native int GetVideoBytesPerSecond(int playerHandle);
    private static native String getPlayerVersionInfo(int playerHandle);

    private static native void setAppFilePath(int playerHandle, String path);
    private static native void setAppLibPath(int playerHandle, String path);


    private static native long GetCellularTraffic(int flags);
    private static native int SetNetworkType(int type, int is_cellular);

    // video list interface
    private static native boolean addPreloadVideoItemsNative(int playerHandle, Object[] items);
    private static native void onMainThreadCallMethod(int playerHandle, int callType);
    private static native int SetPlaybackRate(int playerHandle, float playbackRate);

    private static native int ScreenRecordStart(String path, String file_name, int playerHandle, int width, int height, int framerate, int type);

    private static native int IsLocalFilePerfect(int deftype, String root_path, String vid, String site);
    private static native void clearInvalidFiles(String root_path, String vid, String site, int dtype);
    private static native String getSOBuildVersion();

    private static native int setMp4CachePath(String path, int size);
    private static native int findMp4Cache(String key, String url, int isCharge);

    private static native void clearMp4Cache(String key);

    private static native int mp4Preload(int playerHandle, Object[] items);

    private static native int getCachePos(int playerHandle);

    private static native int GetAudiotrackSessionID(int playerHandle);

    private static native Object GetMediacodecObject(int playerHandle);

    /**
     * Both hardware decoder codes count as hardware decoding; the system and software decoders do
     * not.
     */
    public boolean isHardwareDecodePlay() {
        return (mCurrentPlayerType == PlayerType.HARDWARE_MC_PLAYER || mCurrentPlayerType == PlayerType.HARDWARE_PLAYER);
    }
    public int getCachePostion() {
        return getCachePos(playerHandle);
    }

    public int getPlayerState(){
        return State;
    }

    /**
     * The view is first restored, then its move state is reset, then it is moved again, so the new
     * orientation starts from a clean position.
     */
    public void afterChangeOrientation() {
        TeaPlayerManager.getInstance().restoreView(this);
        TeaPlayerManager.getInstance().resetMoveState(this);
        TeaPlayerManager.getInstance().moveView(this);
    }

    public void beforeChangeOrientation() {

    }

    public void setVolume(int volume){

        setVolume(playerHandle, volume);
    }

    private static native void setVolume(int playerHandle, int volume);

    public void setRecvAudioStatus(int enabled) {
        setRecvAudio(playerHandle, enabled);
    }
    private static native void setRecvAudio(int playerHandle, int enabled);

    public int[] getPCMInformation() {
        return getPCMInfo(playerHandle);
    }

    private static native int[] getPCMInfo(int playerHandle);

    private static native void dlnaStop(int playerHandle);

    private static native void dlnaStart(int playerHandle, String path, String videoUrl, String vid, Object thiz);

    private static native String getOfflineDRMUrl(String rawUrl, int leftTime, String keyUrl);


    /**
     * Ignored while a session is marked running. The arguments go into fields read by the new
     * thread, which marks the session running and blocks in native dlnaStart. New URLs come back
     * through TEA_MSG_GET_DLNA_NEW_URL, which RecvMessage forwards even at State 0.
     */
    public void BJYInternalMediaPlayerDLNAStart(String vid, String videoUrl, String savePath, BJYMediaPlayerListener listener) {
        DLog.v(TAG, "call BJYInternalMediaPlayerDLNAStart");

        if(isStartDlNA == 1) {
            return;
        }
        mListener = listener;

        dlna_path = savePath;
        dlna_vid = vid;
        dlna_videoUrl = videoUrl;

        mDLNAThreadID = new Thread(){
            @Override
            public void run() {
                isStartDlNA = 1;
                dlnaStart(playerHandle, dlna_path, dlna_videoUrl, dlna_vid, BJYInternalMediaPlayer.this);
            }
        };
        mDLNAThreadID.setName("DLAN_Thread");
        mDLNAThreadID.start();

        DLog.v(TAG, "call BJYInternalMediaPlayerDLNAStart end");
    }

    /**
     * Joins the DLNA thread before stopping native, so this waits for dlnaStart to return. Only a
     * session that was marked running is stopped; then the listener is cleared and the slot freed.
     */
    public void BJYInternalMediaPlayerDLNAStop() {
        DLog.v(TAG, "call BJYInternalMediaPlayerDLNAStop");

        if(mDLNAThreadID != null) {
            try {
                DLog.v(TAG, "DLAN_Thread.join() start");
                mDLNAThreadID.join();
                DLog.v(TAG, "mDLNAThreadID.join() end");
                mDLNAThreadID = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if(isStartDlNA == 0) {
            return;
        }

        dlnaStop(playerHandle);
        isStartDlNA = 0;

        mListener = null;

        this.free();
        DLog.v(TAG, "call BJYInternalMediaPlayerDLNAStop end");
    }

    private static native void enableShowLog(int level);

    /**
     * enableShowLog is native, so it is skipped when the codec library did not load.
     */
    public static void setLog(int level) {
        if (isSupportBJYPlayer)
            enableShowLog(level);
    }

    public void startDeviceMotion() {
        if(m360Director == null) {
            return;
        }
        // The flag is stored before the director resets its view so the next touch and sensor
        // events take the sensor branch.
        is_sensor_op = true;
        m360Director.initModelView(true);
    }

    public void endDeviceMotion() {
        if(m360Director == null) {
            return;
        }
        is_sensor_op = false;
        m360Director.initModelView(false);
    }

    public void resetViewPoint() {
        if(m360Director == null) {
            return;
        }
        // The view is reset in the current mode, sensor-driven or touch-driven.
        m360Director.initModelView(is_sensor_op);

    }

    /**
     * In sensor mode touches update only the director; otherwise the new matrix is also pushed to
     * the renderer right away. Returns true whenever a 360 director exists.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if(m360Director != null){
            if(is_sensor_op) {
                m360Director.handleTouchEvent(event);
            }else {
                m360Director.handleTouchEvent(event);
                mRender.setAngleXYZ(m360Director.getfinalMVPMatrix());
        }

        return true;
        }

        return false;
    }
    /**
     * Sensor input changes the view only in sensor mode, but the event counts as handled whenever
     * a director exists.
     */
    public boolean handleSensorChanged(SensorEvent sensorEvent) {
        if(m360Director != null){
            if(is_sensor_op) {
                m360Director.handleSensorChanged(sensorEvent);
                mRender.setAngleXYZ(m360Director.getfinalMVPMatrix());
            }

            return true;
        }

        return false;
    }
    /**
     * Uses the fixed notification id 4097; a null service is logged and ignored.
     */
    public static void startForePlayer(Service context,Notification notification){
        if (context==null){
            DLog.e(TAG, "Service is null!");
            return;
        }
        context.startForeground(id,notification);
    }
    public static void stopForePlayer(Service context)
    {
        if (context==null){
            DLog.e(TAG, "Service is null!");
            return;
        }
        context.stopForeground(true);
    }

    public static long getCellularTraffic() {
        // Native traffic counter queried with flag 0.
        final long p2p_cellular_non_p2p_bytes = GetCellularTraffic(0);

        DLog.e(TAG, "statisic:non_p2p_bytes = " + p2p_cellular_non_p2p_bytes);

        return p2p_cellular_non_p2p_bytes;
    }
    public static void setNetworkType(int networkInfoType) {
        DLog.e(TAG, "statisic:is_cellular_net = " + networkInfoType);

        // The network type goes to native as its second argument, with 0 as the first.
        SetNetworkType(0, networkInfoType);
    }

    public static String getBuildVersion(){
        // The library is loaded first because the version comes from a native call.
        loadSo();
        return getSOBuildVersion();
    }

    public String getVersion() {
        String version = BJYDecPlayerLib.getInstance().curVersion();
        DLog.v(TAG, "call getVersion()" + " version: "+version);
        return version;
    }
    public String getPlayerVersionCode()
    {
        String version = getPlayerVersionInfo(playerHandle);

        DLog.v(TAG, "call getPlayerVersionCode():" + version);
        return version;
    }

    public boolean isSupportedByHardware() {
        DLog.v(TAG, "call isSupportedByHardware()");
        return true;
    }

    public void setAppFilesPath(String path) {
        DLog.v(TAG, "call setAppFilesPath() = " + path);
            setAppFilePath(playerHandle, path);
    }
    
    
    /**
     * The arguments are checked in order: an empty root_path returns -2, an empty vid -3, an empty
     * site -4. It returns -1 when any registered player is in State 2 to 10. Otherwise it loads
     * the libraries and returns the native check's result.
     */
    public static int isLocalFilePerfect(int deftype, String root_path, String vid, String site)
    {
    	int ret = 0;
        
    	if (TextUtils.isEmpty(root_path))
        {
            DLog.e(TAG, "error: path (" + root_path + ") is empty ");
             return -2;
        }
        if (TextUtils.isEmpty(vid))
        {
            DLog.e(TAG, "error: vid (" + vid + ") is empty ");
            return -3;
        }
        if (TextUtils.isEmpty(site))
        {
            DLog.e(TAG, "error: site (" + root_path + ") is empty ");
            return -4;
        }

        loadSo();
        for (BJYInternalMediaPlayer player: TeaPlayerManager.getInstance().getPlayerList())
        {
           int state =  player.getPlayerState();
           if (state > 1 && state < 11)
           {
               DLog.e(TAG, "error: This method must be called before each player is prepare and after each player has stopped.");
               return -1;
           }
        }

        ret = IsLocalFilePerfect(deftype, root_path, vid, site);
        
        DLog.v(TAG, "isLocalFilePerfect ( deftype:"+deftype+" path:"+root_path+" vid:"+vid+" site:"+site+")" + "  ret: " + ret);
    	return ret;
    }

    /**
     * Same argument and player-state checks as isLocalFilePerfect, but a failed check only logs
     * and returns without clearing anything.
     */
    public static void ClearInvalidCacheFile(String root_path, String vid, String site, int dtype)
    {
        if (TextUtils.isEmpty(root_path))
        {
            DLog.e(TAG, "error: root_path (" + root_path + ") is empty ");
            return ;
        }
        if (TextUtils.isEmpty(vid))
        {
            DLog.e(TAG, "error: vid (" + vid + ") is empty ");
            return ;
        }
        if (TextUtils.isEmpty(site))
        {
            DLog.e(TAG, "error: site (" + site + ") is empty ");
            return ;
        }

        loadSo();
        for (BJYInternalMediaPlayer player: TeaPlayerManager.getInstance().getPlayerList())
        {
            int state =  player.getPlayerState();
            if (state > 1 && state < 11)
            {
                DLog.e(TAG, "error: This method must be called before each player is prepare and after each player has stopped.");
                return;
            }
        }

        DLog.v(TAG, "ClearInvalidCacheFile root_path:"+root_path+" vid:" + vid + " site:" + site +" deftype:"+dtype);
        clearInvalidFiles(root_path, vid, site, dtype);
    }
    
    /**
     * Returns false on one specific hardware string, on API levels below 17, and for each listed
     * profile id; every other profile on API 17 or above returns true.
     */
    public static boolean  isSupportH265(int profileid) {
        DLog.v(TAG, "isSupportH265 videoLevel " + profileid);
        String hardware = CPUInfo.getInstance().getHardware();
        if("Spreadtrum SC9853".equals(hardware)){
            return false;
        }

        if((Build.VERSION.SDK_INT >= 17))
        {
            if(profileid == 5) return false;
            if(profileid == 31) return false;

            if(profileid == 53){
                return false;
            }
            if(profileid == 269){
                return false;
            }
            if(profileid == 267){
                return false;
            }
            if(profileid == 131){
                return false;
            }
            if(profileid == 266){
                return false;
            }
            return true;
        }

        return false;
    }

    public static String getOfflineVideoUrl(String path) {
        // Shorthand for the three-argument form with type 0 and an empty key URL.
        m_offline_URL = getOfflineVideoUrl(path, 0, "");
        return m_offline_URL;
    }

    public static String getOfflineVideoUrl(String path, int type, String offlineUrl){
        // The static field is cleared before the native call so it never holds a stale URL during
        // it; the result is also returned.
        m_offline_URL = null;
        DLog.i(TAG, "call getOfflineVideoUrl before" + "\n");
        m_offline_URL = getOfflineDRMUrl(path, type, offlineUrl);
        DLog.i(TAG, "call getOfflineVideoUrl after:"+m_offline_URL);
        return m_offline_URL;

    }

    private static native int createDRMEnv(int accessType, String serviceId);

    /**
     * The -1 initial value is always replaced by the native result.
     */
    public static int createDRMEnvironment(int accessType,String serviceId) {
        DLog.i(TAG, "call createDRMEnv before" + "\n");
        int ret=-1;
        ret = createDRMEnv(accessType,serviceId);
        DLog.i(TAG, "call craeteDRMEnv after ,ret = " + ret);
        return ret;
    }

    private static native int destroyDRMEnv();

    public static int destroyDRMEnvironment() {
        DLog.i(TAG, "call destroyDRMEnv before" + "\n");
        int ret = -1;
        ret = destroyDRMEnv();
        DLog.i(TAG, "call destroyDRMEnv after,ret = " + ret);
        return ret;
    }

    /**
     * Writes the static flag, so the change applies to every player, not just this one.
     */
    public void setSupportBJYPlayer(boolean support) {
        DLog.v(TAG, "call setSupportBJYPlayer() value = " + support);
        BJYInternalMediaPlayer.isSupportBJYPlayer= support;
    }
    public int getDLLVersion() {
        DLog.v(TAG, "call getDLLVersion()");
        return 1;
    }

    public void setUserDecodeType(int decodeType) {
        if(decodeType != 0 && decodeType != 1){
            mUserDecodeType = UserNotSetDecodeType;
        }
        else {
            mUserDecodeType = decodeType;
        }
    }

    public void setDisplayCallback(IDisplayCallback displayCallback) {
        mDisplayCallback = displayCallback;
    }
    public boolean isPlaying(){
        return State == 8;
    }
    public int getDecoderType(){
        return 0;
    }

    public boolean addPreloadVideoItems(final BJYMediaPlayerItem[] items) {
        return addPreloadVideoItemsNative(playerHandle, items);
    }

    /**
     * The counter picks the slot, so counts 0, 1 and 2 fill key1, key2 and key3 with "key: value".
     * For example ("a", "b") first gives "a: b". A null key or value returns -1 without counting.
     * The stored strings are sent, and the counter reset, on the next OnSurfaceViewReady.
     */
    public int SetHttpPrivKeyValue(String queryKey, String valueKey){
        if(m_set_key_value_num>3)
        {
            return -1;
        }
        else
        {
            if(null!=queryKey&&null!=valueKey)
            {
                if(m_set_key_value_num == 0)
                {
                    m_private_key1 = queryKey + ": " + valueKey;
                }
                else if(m_set_key_value_num == 1)
                {
                    m_private_key2 = queryKey + ": " + valueKey;
                }
                else if(m_set_key_value_num == 2)
                {
                    m_private_key3 = queryKey + ": " + valueKey;
                }
            }
            else {
                return -1;
            }
        }
        m_set_key_value_num++;

        return 0;
    }

    public void SetHttpPrivUserAgent(String userAgent)
    {
        m_private_user_agent = userAgent;
    }

    /**
     * Rates between 0.8 and 1.0 snap to 0.8 and rates below 0.8 to 0.65; only 0.65, 0.8, 1.0, 1.2,
     * 1.5 and 2.0 reach native. For example, 0.9 sends 0.8, 0.5 sends 0.65 and 1.3 is ignored.
     */
    public void SetPlaybackRate(float rate) {
        DLog.v(TAG, "asmith sync setplaybackRate " + rate + " ========================================");

        if(rate < 1.0 && rate > 0.8) {
            rate = 0.8f;
        }

        if(rate < 0.8) {
            rate = 0.65f;
        }

        if(rate == 0.65f ||rate == 0.8f|| rate == 1.0f|| rate == 1.2f|| rate == 1.5f||rate == 2.0f) {
            SetPlaybackRate(playerHandle, rate);
        }
    }

    public int GetAudioSessionId() {
        return GetAudiotrackSessionID(playerHandle);
    }

    public Object GetMediacodecObj() {
        return GetMediacodecObject(playerHandle);
    }

    protected int screenShot(int width, int height, ByteBuffer pixelBuffer) {
        return ScreenShot(width, height, pixelBuffer);
    }

    private static native void glReadPixelsNull(int x, int y, int width, int height, int format, int type, int argb);
    public void GLReadPixel(int x, int y, int width, int height, int format, int type, int argb) {
        glReadPixelsNull(x, y, width, height, format, type, argb);
    }

    /**
     * Only one recording may run, gated by gifFinish until the encode-complete message. The
     * software decoder records natively with type 1. The hardware MC decoder uses type 0 and also
     * has the renderer feed frames, so it needs GL. Other decoder types return -1.
     */
    public int screenRecordStart(String path, String file_name, int width, int height, int framerate) {
        if(!gifFinish)
            return -1;

        gifFinish = false;
        int ret = -1;
        DLog.v("ScreenEncode", "gif encode start CurrentPlayerType: "+mCurrentPlayerType);
        if(mCurrentPlayerType == PlayerType.SOFTWARE_PLAYER) {
            ret = ScreenRecordStart(path, file_name, playerHandle, width, height, framerate, 1);
        } else if (mCurrentPlayerType == PlayerType.HARDWARE_MC_PLAYER) {
            ret = ScreenRecordStart(path, file_name, playerHandle,width, height, framerate, 0);
            mRender.starScreenRecord(this, width, height, framerate);
        }
        return ret;
    }

    /**
     * Hardware MC recording is stopped through the renderer; other types are stopped natively. The
     * result is 0 in every case.
     */
    public int screenRecordStop() {
        if(mCurrentPlayerType == PlayerType.HARDWARE_MC_PLAYER) {
            mRender.stopScreenRecord(playerHandle);
        }
        else{
            ScreenRecordStop(playerHandle);
        }
        return 0;
    }

    protected void SRStop(int playerHandle) {
        ScreenRecordStop(playerHandle);
    }

    /**
     * Forwards a frame captured by the renderer to the native recorder.
     */
    public void onRGBData(int width, int height, int framerate, ByteBuffer pixelBuffer) {
        onScreenRGB(width, height, framerate, pixelBuffer);
    }

    public void CutScreen() {

        // Needs an open GL session, since mRender exists only between prepareGL and close.
        mRender.setScreenShot();
    }

    /**
     * Must come before prepare, and after setTextureDisplay when software decoding should use GL.
     * A live-type item with duration 0 gets duration 1. A requested cache server is replaced by
     * the setCacheSpace result. The p2p, rtmp, 360 and GL flags are derived from the path and
     * item. Decode type 0 selects software, 1 passes UNKNOWN_PLAYER and any other value selects
     * the system player.
     */
    public void setDataSource(BJYMediaPlayerItem item) {
        DLog.v(TAG, "call setDataSource(), State:" + State + ", playerhandle = " + playerHandle);
        DLog.v(TAG, "call setDataSource(), path:" + item.path + ", startPos:" + item.startPos + ", videoType:" + item.defType);
        DLog.v(TAG, "call setDataSource(), item.isStartServer ="+ item.isStartServer);
        mUrl = item.path;
        mStartPos = item.startPos;
        if (item.duration == 0 && item.isForHuYou)
            item.duration = 1;

        if (item.m3u8Key != null) {
            SetxxKey(playerHandle, item.m3u8Key);
        }

        if(item.isStartServer == 1) {
            item.isStartServer = setCacheSpace(playerHandle, BJYMediaPlayerUtil.getCacheSize(), BJYMediaPlayerUtil.getCacheTime(), BJYMediaPlayerUtil.getRootPath());
        }

        playerItem = item;
        if (playerItem.path.contains("http://127.0.0.1:") && playerItem.path.contains(".m4u8")) {
            is_p2p_online = true;
        } else{
            is_p2p_online = false;
        }
        setP2PMediaFlag(is_p2p_online);
        is_rtmp = playerItem.path.contains("rtmp://");
        if (playerItem.isLiveMedia == true) {
            is_rtmp = true;
        }
        if (playerItem.is360Vr) {
            is_360_vr = true;
            mEnableGLRender = true;
        } else {
            is_360_vr = false;
            // Without 360, GL rendering is on from API 18; software decoding below can turn it on
            // as well.
            mEnableGLRender = Build.VERSION.SDK_INT >= 18;
        }

        if(mBackListValue == BackListType.OnValue) {   // in black list set values
            item.decodeType = 0;
        }

        if (item.decodeType == 0) {
            String modelName = android.os.Build.MODEL;
            modelName = modelName.toLowerCase();
            SelectPlayerType(playerHandle, PlayerType.SOFTWARE_PLAYER);
            if (mTextureView != null) {
                mEnableGLRender = true;
            } else {
                // One device model gets GL rendering for software decoding even on a SurfaceView.
                if (modelName.equals("coolpad8720q")) {
                    mEnableGLRender = true;
                }
            }
        } else if (item.decodeType == 1) {
            SelectPlayerType(playerHandle, PlayerType.UNKNOWN_PLAYER);
        } else {
            SelectPlayerType(playerHandle, PlayerType.SYSTEM_PLAYER);
        }
    }

    public boolean prepare(int msec) {
        DLog.v(TAG, "call prepare(), State:" + State + ", playerhandle = " + playerHandle);
        DLog.v(TAG, "call prepare() fromsec = " + msec);
        // Sets State 2 unconditionally so open passes its check, then opens synchronously on the
        // caller's thread.
        State = 2;
        return open(playerItem);
    }

    public boolean prepareAsync(int msec) {
        DLog.v(TAG, "call prepareAsync(), State:" + State + ", playerhandle = " + playerHandle);
        DLog.v(TAG, "call prepareAsync() prepareAsyncId:" + prepareAsyncId);
        // Accepted only from State 1 or 11 and with no open thread running. State 2 is set before
        // the thread starts so open passes its check; the result arrives only as messages, and
        // close joins the thread.
        if (prepareAsyncId == null) {
            DLog.v(TAG, "call prepareAsync(), useCacheServer, State = " + State);
            if(State != 1 && State != 11) {
                DLog.v(TAG, "call prepareAsync(), useCacheServer, State failed.");
                return false;
            }
            prepareAsyncId = new Thread() {
                public void run() {
                    open(playerItem);
                }
            };

            State = 2;
            prepareAsyncId.setName(PrepareAsyncOpenThreadName);
            prepareAsyncId.start();
            return true;
        }

        return false;
    }

    public static int setMp4Cache(String path, int size) {
        int result = setMp4CachePath(path, size);
        return result;
    }

    public static int findMp4CacheName(String key, String url, int charge) {
        int result = findMp4Cache(key, url, charge);
        return result;
    }

    public static void clearMp4CacheFiles(String key) {
        clearMp4Cache(key);
    }


    public boolean mp4Preload(final BJYMediaPlayerPreloadItem[] items) {
        DLog.v(TAG, "call mp4Preload");
        // Any non-zero native code is logged and reported as false.
        int resultErrorCode = mp4Preload(playerHandle, items);
        if(resultErrorCode != 0) {
            DLog.e(TAG, "call mp4Preload resultErrorCode " + resultErrorCode);
            return false;
        }
        return true;
    }

    public boolean mp4Preload(final BJYMediaPlayerPreloadItem item) {
        DLog.v(TAG, "call mp4Preload");
        // Wraps the single item in an array for the same native call as the array form.
        BJYMediaPlayerPreloadItem[] items = {item};
        int resultErrorCode = mp4Preload(playerHandle, items);
        if(resultErrorCode != 0) {
            DLog.e(TAG, "call mp4Preload resultErrorCode " + resultErrorCode);
            return false;
        }
        return true;
    }

    public void setCacheListener(BJYCacheListener listener) {
        mCacheListener = listener;
    }

}

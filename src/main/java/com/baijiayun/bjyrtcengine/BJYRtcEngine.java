/*
 * Abstract public face of the RTC engine. getInstance lazily builds one shared BJYRtcEngineImpl
 * and keeps the application context in a static weak reference, which initEngine later reads to
 * set up logging. initEngine also reads the engine type and extra parameters from a key-value map;
 * until it runs, the type is the BJY default. BJYVideoCanvas wraps a per-engine render view: the
 * type given to its constructor fixes which view is built, and its getters and setRenderMode
 * switch on that same type. Room, publish, subscribe, mute, capture and resolution operations are
 * declared abstract for subclasses.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.baijiayun.RendererCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;
import com.baijiayun.bjyrtcsdk.VideoPlayer;
import com.tencent.liteav.renderer.TXCGLSurfaceView;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.brtc.sdk.BRTCDef;
import org.brtc.sdk.BRTCVideoView;
import org.brtc.sdk.adapter.BRTCAdaptCanvas;

public abstract class BJYRtcEngine {

    /**
     * Static and weak: set from getApplicationContext the first time getInstance builds the
     * engine, and get() yields null once the context is collected.
     */
    protected static WeakReference<Context> mContext;

    /**
     * Holds String.valueOf of the extra_params entry; it keeps its previous value when that entry
     * is absent or null.
     */
    protected String mExternalExtraParams;

    /**
     * Replaced by initEngine with the engine_type entry, which becomes null when the map has no
     * such key.
     */
    private BJYRtcCommon.BJYEngineType mEngineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY;

    protected boolean mInit;

    protected BaseAdapter mEngineAdapter = null;
    protected BJYRtcEventObserver mObserver = null;

    private static BJYRtcEngineImpl mInstance;

    /**
     * The outer null test skips locking once the instance exists; inside the lock the context is
     * stored and the instance built only if still null. Later calls return the same instance and,
     * because the context is only set inside that block, do not replace the stored context.
     */
    public static BJYRtcEngineImpl getInstance(Context context) {
        if (mInstance == null) {
            synchronized (BJYRtcEngineImpl.class) {
                mContext = new WeakReference<>(context.getApplicationContext());
                if (mInstance == null) {
                    mInstance = new BJYRtcEngineImpl();
                }
            }
        }

        return mInstance;
    }

    /***
     * 初始化引擎
     * @param initParams K-V结构的参数
     */
    public boolean initEngine(Map<String, Object> initParams) {
        // An empty map returns false with no field changed; a null map throws NullPointerException
        // here.
        if (initParams.isEmpty()) return false;
        // The cast requires a BJYEngineType value; any other type throws ClassCastException before
        // anything else is read.
        mEngineType = (BJYRtcCommon.BJYEngineType) initParams.get("engine_type");
        Object extraParams = initParams.get("extra_params");
        if (null != extraParams){
            mExternalExtraParams = String.valueOf(extraParams);
        }

        // A failed log setup is only logged, so initEngine still returns true.
        if (!LogUtil.init(mContext.get()))
            LogUtil.e("BJYRtcEngine", "Fatal error to initialize log utility");
        return true;
    }


    /**
     * Callback pair for getZipLogFile: either the paths of the ready zip files or an error with
     * its exception.
     */
    public interface ZipFileListener {
        void onZipFileReady(String[] paths);

        void onHandleLogError(Errors error, Exception e);
    }

    /**
     * Adapts the caller's listener to LogUtil's own listener type, forwarding each callback with
     * its arguments unchanged.
     */
    public static void getZipLogFile(Context context, final BJYRtcEngine.ZipFileListener listener) {
        LogUtil.getZipLogFile(context, new LogUtil.ZipFileListener() {
            public void onZipFileReady(String[] paths) {
                listener.onZipFileReady(paths);
            }

            public void onHandleLogError(Errors error, Exception e) {
                listener.onHandleLogError(error, e);
            }
        });
    }

    /**
     * The BJY default until initEngine runs, then whatever engine_type held, possibly null.
     */
    public BJYRtcCommon.BJYEngineType getEngineType() {
        return this.mEngineType;
    }

    public static class BJYVideoResolution {
        public int width;
        public int height;

        public BJYVideoResolution(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Each instance is built for one engine type; mCanvas is the view it hands out, and the
     * type-specific view fields are filled only for their own type.
     */
    public static class BJYVideoCanvas {
        /**
         * Passed to the BJY player only inside setRenderMode, so changing it takes effect on the
         * next setRenderMode call.
         */
        private boolean mEnableFixedSize = false;
        private int mSessionType = 0;

        /**
         * Null until setRenderMode runs while a canvas exists.
         */
        private BJYRtcCommon.BJYRtcRenderMode mRenderMode;

        /**
         * A single slot: a later add replaces the earlier listener, and passing null removes it.
         */
        private onVideoRenderModeChangedListener mListener;

        private BJYRtcCommon.BJYEngineType mEngineType;
        protected View mCanvas;

        private BRTCVideoView mBRTCCanvas;

        private SurfaceView mTencentSurfaceView;
        private SurfaceView mAgoraSurfaceView;

        protected VideoPlayer mVideoPlayer;

        public interface onVideoRenderModeChangedListener {
            void onRenderModeChanged(BJYRtcEngine.BJYVideoCanvas canvas, BJYRtcCommon.BJYRtcRenderMode mode);
        }

        /**
         * Casts mCanvas only for the Tencent type, where the constructor stored a
         * TXCloudVideoView; other types, or a canvas after dispose, give null.
         */
        public TXCloudVideoView getTXCloudVideoView() {
            if (mCanvas != null){
                if (mEngineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT){
                    return (TXCloudVideoView) mCanvas;
                }

            }
            return null;
        }

        /**
         * Returns the BRTC view object but uses mCanvas as the guard, so it gives null after
         * dispose even though mBRTCCanvas is still held.
         */
        public BRTCVideoView getBRTCCanvas() {
            if (mCanvas != null){
                if ((mEngineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_TRTC) || (mEngineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD)){
                    return mBRTCCanvas;
                }
            }
            return null;
        }

        /**
         * For Tencent, the inner render view is returned instead of the TXCloudVideoView wrapper;
         * other types return mCanvas directly.
         */
        public View getCanvas() {
            if (mEngineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT)
            {
                return getRenderView();
            }

            return mCanvas;
        }

        public View getRenderView() {
            switch (mEngineType){
                // BJY: the player's current render view, or null once dispose has dropped the
                // player.
                case BJY_ENGINE_TYPE_BJY:
                    if (mVideoPlayer != null)
                        return mVideoPlayer.getRenderView();
                    break;
                // Tencent: the surface made in the constructor comes first; otherwise the
                // wrapper's surface view, GL surface view and texture view are tried in that
                // order, giving null if all are null.
                case BJY_ENGINE_TYPE_TENCENT:
                    if (mTencentSurfaceView != null)
                        return mTencentSurfaceView;
                    else if (mCanvas != null){
                        TXCGLSurfaceView mGlSurfaceView = ((TXCloudVideoView) mCanvas).getGLSurfaceView();
                        SurfaceView mSurfaceView = ((TXCloudVideoView) mCanvas).getSurfaceView();
                        TextureView mTextureView = ((TXCloudVideoView) mCanvas).getVideoView();
                        if (mSurfaceView != null){
                            return mSurfaceView;
                        }else if (mGlSurfaceView != null){
                            return mGlSurfaceView;
                        }else if (mTextureView != null){
                            return mTextureView;
                        }
                    }
                    break;
                case BJY_ENGINE_TYPE_AGORA:
                    return mAgoraSurfaceView;
            }
            // Reached for the BRTC types, which this switch does not list, and for listed cases
            // whose views are all null.
            return null;
        }

        public int getSessionType() {
            return mSessionType;
        }

        public BJYRtcCommon.BJYRtcRenderMode getRenderMode() {
            return mRenderMode;
        }

        /**
         * The BJY type's canvas is its player's render view. BRTC_TRTC and BRTC_VLOUD share one
         * canvas type, with fill mode set from the start. Other engine types leave mCanvas null.
         */
        public BJYVideoCanvas(Context context, boolean bOpenFloatWindow, BJYRtcCommon.BJYEngineType engineType) {
            mEngineType = engineType;
            if (engineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY) {
                // The player is kept so that setRenderMode and dispose can reach it;
                // bOpenFloatWindow affects only this branch.
                mVideoPlayer = new VideoPlayer(context, bOpenFloatWindow);
                mCanvas = mVideoPlayer.getRenderView();
            }
            // The new SurfaceView is wrapped in the TXCloudVideoView that becomes mCanvas, and the
            // bare surface is kept for getRenderView.
            if (engineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT){
                mTencentSurfaceView = new SurfaceView(context);
                mCanvas = new TXCloudVideoView (mTencentSurfaceView);
                mTencentSurfaceView.setVisibility(View.VISIBLE);
            }
            if ((engineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_TRTC) || (engineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD)){
                mBRTCCanvas = new BRTCAdaptCanvas(context);
                mBRTCCanvas.setRenderMode(BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fill);
                mCanvas = mBRTCCanvas.getView();
            }
        }

        public void addVideoRenderModeChangedListener(onVideoRenderModeChangedListener listener) {
            mListener = listener;
        }

        /**
         * Only records the flag; it reaches the player when setRenderMode next runs.
         */
        protected void setEnableHardwareScaler(boolean enable) {
            mEnableFixedSize = enable;
        }

        public void setSessionType(int sessionType) {
            this.mSessionType = sessionType;
        }

        /**
         * Disposes and drops the BJY player, then clears mCanvas so setRenderMode returns at once
         * and getTXCloudVideoView and getBRTCCanvas give null; mTencentSurfaceView and mBRTCCanvas
         * are kept.
         */
        public void dispose() {
            if (mVideoPlayer != null) {
                mVideoPlayer.dispose();
                mVideoPlayer = null;
            }
            mCanvas = null;
        }

        public void setRenderMode(BJYRtcCommon.BJYRtcRenderMode mode) {
            // Does nothing after dispose, or when no canvas was made.
            if (null == mCanvas) return;
            // Fill is the default, so any mode other than Fit, null included, maps to
            // SCALE_ASPECT_FILL, while mRenderMode records the mode exactly as passed; Fit maps to
            // SCALE_ASPECT_FIT.
            RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
            mRenderMode = mode;
            if (mode == BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFit) {
                scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
            }

            // Only the BJY type applies scaling here, setting the hardware-scaler flag before the
            // scaling type; Tencent and both BRTC types just notify the listener if one is set,
            // and Agora does nothing.
            switch (mEngineType){
                case BJY_ENGINE_TYPE_BJY:
                    if (mVideoPlayer != null && mVideoPlayer instanceof VideoPlayer) {
                        mVideoPlayer.setEnableHardwareScaler(mEnableFixedSize);
                        mVideoPlayer.setScalingType(scalingType);
                    }
                    break;
                case BJY_ENGINE_TYPE_TENCENT:
                case BJY_ENGINE_TYPE_BRTC_TRTC:
                case BJY_ENGINE_TYPE_BRTC_VLOUD:
                    if (mListener != null){
                        mListener.onRenderModeChanged(this, mRenderMode);
                    }
                    break;
            }

        }

    }

    public abstract boolean doTest();

    public abstract int joinRoom(Map<String, Object> enterRoomParams);

    public abstract void enableLogReport(boolean enable);

    public abstract boolean isAudioAttached();

    public abstract boolean isPublished();

    public abstract boolean getRemoteStreamStatus(String streamId, int sessionId);

    public abstract void publish(boolean publishAudio, boolean publishVideo);

    public abstract void startPreview(BJYRtcEngine.BJYVideoCanvas canvas);

    public abstract void stopPreview();

    public abstract void setLocalVideoMirror(BJYRtcCommon.VideoMirrorMode mirrorMode);

    public abstract void setVideoEncoderRotation(BJYRtcCommon.VideoRotation rotation);

    public abstract void setLocalViewRotation(BJYRtcCommon.VideoRotation rotation);

    public abstract void unpublish();

    public abstract BJYVideoCanvas createVideoCanvas(boolean bOpenFloatWindow);

    public abstract void play(String streamId, BJYVideoCanvas canvas, int whichRoomID);

    public abstract void subscribe(String streamId, boolean subscribeAudio, boolean subscribeVideo, int whichRoomID);
    public abstract void unsubscribe(String streamId, int whichRoomID);

    public abstract void muteRemoteVideo(String publisherId, boolean muted, int whichRoomID);

    public abstract void muteAllRemoteVideo(boolean muted);

    public abstract void unmuteRemoteVideo(String publisherId, BJYVideoCanvas canvas, int whichRoomID);

    public abstract void muteRemoteAudio(String publisherId, boolean muted, int whichRoomID);

    public abstract void muteAllRemoteAudio(boolean muted);

    public abstract int muteLocalCamera(boolean muted);

    public abstract int muteLocalMic(boolean muted);

    public abstract void setBeautyLevel(float level);

    public abstract void setWhitenessLevel(float level);

    public abstract int enableDualStreamMode(boolean enabled);

    public abstract int setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType streamType);

    public abstract int setRemoteVideoStreamType(String streamId, int whichRoomID, BJYRtcCommon.DualStreamType streamType);

    public abstract int enableSpeakerphone(boolean enabled);

    public abstract int switchCamera();

    public abstract boolean isFrontCamera();

    public abstract boolean checkH264VideoCodecSupported();

    public abstract void setRtcEngineObserver(BJYRtcEventObserver observer);

    public abstract void dispose();

    public abstract String getSdkVersion();

    /**
     * Declares no checked exception, unlike the adapter's saveScreenshot, which declares
     * IOException, so an implementation calling the adapter must handle it inside.
     */
    public abstract void saveScreenshot(String destPath, int whichRoomID);

    public abstract boolean isVideoAttached();

    public abstract void startScreenCapture(int frameRate, View view);

    public abstract void stopScreenCapture();

    public abstract void pauseScreenCapture();

    public abstract void resumeScreenCapture();

    public abstract String getMediaServers();

    /**
     * Returns nothing, while the adapter's switchMediaServer returns a boolean.
     */
    public abstract void switchMediaServer(String server);

    public abstract boolean setBlockConfig(List<Map<String, Object>> configs);

    public abstract BJYVideoResolution getVideoResolution();

    public abstract void setVideoResolutionMode(int mode);

    public abstract void setRtcLagConfigs(int minPlayBuffer, int maxPlayBuffer, int minDelayMax, int maxDelayMax);

    /**
     * Takes a single level; the overload below takes an explicit width and height.
     */
    public abstract void setVideoResolution(int level);

    public abstract void setVideoResolution(int width, int height);

    /**
     * Paired with getEncVideoMirrorMode below, as a separate method from setLocalVideoMirror
     * above.
     */
    public abstract void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mirrorMode);

    public abstract BJYRtcCommon.VideoMirrorMode getEncVideoMirrorMode();
}

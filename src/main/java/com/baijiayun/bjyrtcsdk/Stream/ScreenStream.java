/*
 * Captures the device screen into a video source made by the player's peer connection factory.
 * init() only proceeds from the INIT or CLOSED state and hands off to initInternal().
 * initInternal() needs a screen-capture permission result already stored in static fields that
 * every instance shares. It builds the capturer, a texture helper with its own capture thread, and
 * a screencast video source, wires them together, and starts capture at the display's real
 * resolution. dispose() releases them in reverse and marks the stream CLOSED so it can be
 * initialized again, and any setup exception also routes through dispose() and reports E11009.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baijiayun.ScreenCapturerAndroid;
import com.baijiayun.SurfaceTextureHelper;
import com.baijiayun.VideoSource;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.LivePlayer;
import com.baijiayun.bjyrtcsdk.Util.Util;
import com.baijiayun.utils.LogUtil;

public class ScreenStream extends AbstractStream {
    private VideoSource mVideoSource;
    private ScreenCapturerAndroid mCapture;
    private static final String VIDEO_TRACK_ID = "BJYSCREENv0";
    private SurfaceTextureHelper surfaceTextureHelper;
    private boolean mCapturing;

    /**
     * Static, so one granted permission serves every ScreenStream; initInternal stops unless the
     * code equals Activity.RESULT_OK and the data is non-null.
     */
    private static Intent mediaProjectionPermissionResultData;
    private static int mediaProjectionPermissionResultCode;

    private static final String TAG = "bjyrtc-ScreenStream";

    private STREAM_STATE mState = STREAM_STATE.INIT;

    public ScreenStream(LivePlayer livePlayer) {
        super(livePlayer, null);

        LogUtil.v(TAG, "ctor" + Util.getThreadInfo());
    }

    /**
     * CREATED returns early, and so does any state other than INIT or CLOSED, such as CREATING.
     * Because dispose() sets CLOSED, calling init() after dispose() starts capture again.
     */
    public void init() {
        if (mState == STREAM_STATE.CREATED) {
            return;
        }

        if (mState != STREAM_STATE.INIT && mState != STREAM_STATE.CLOSED) {
            return;
        }

        initInternal();
    }

    /**
     * getRealMetrics reports the full physical display size, so the captured frame matches the
     * whole screen rather than just the app-usable area.
     */
    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) mLivePlayer.getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /**
     * Closes any existing media stream first, then only checks its prerequisites and logs when the
     * factory or the video source is missing.
     */
    private synchronized void ensureLocalMediaStreamReady() {
        closeMediaStream();

        if (mLivePlayer == null || mLivePlayer.getPeerConnectionFactory() == null) {
            LogUtil.e(TAG, "LivePlayer or PeerConnectionFactory is null, cannot create media stream etc.");
            return;
        }

        if (mVideoSource == null) {
            LogUtil.e(TAG, "Video source is null, cannot create video track");
            return;
        }
    }

    private void initInternal() {
        if (mediaProjectionPermissionResultCode != Activity.RESULT_OK) {
            LogUtil.e(TAG, "User didn't give permission to capture the screen.");
            reportError(Errors.E11009);
            return;
        }

        if (mediaProjectionPermissionResultData == null) {
            LogUtil.e(TAG, "MediaProjectionPermissionResultData is null, cannot create screen capture object");
            reportError(Errors.E11009);
            return;
        }

        LogUtil.v(TAG, "Screen stream has not been created, create it");
        mState = STREAM_STATE.CREATING;

        try {
            this.mCapture = new ScreenCapturerAndroid(mediaProjectionPermissionResultData, new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    LogUtil.e(TAG, "User revoked permission to capture the screen.");
                }
            });

            if (mLivePlayer == null || mLivePlayer.getPeerConnectionFactory() == null) {
                LogUtil.e(TAG, "Null pointer object, cannot initialize screen stream");
                return;
            }

            // The helper runs a dedicated thread named ScreenVideoCaptureThread on the player's
            // EGL context, which lets captured frames reach the video source as textures.
            this.surfaceTextureHelper = SurfaceTextureHelper.create("ScreenVideoCaptureThread", mLivePlayer.getEglBaseCtx());
            // The true argument creates the source as a screencast source.
            this.mVideoSource = mLivePlayer.getPeerConnectionFactory().createVideoSource(true);
            // initialize must come before startCapture; frames then flow through the source's
            // capturer observer.
            mCapture.initialize(surfaceTextureHelper, mLivePlayer.getContext(), mVideoSource.getCapturerObserver());

            DisplayMetrics displayMetrics = getDisplayMetrics();
            int videoWidth = displayMetrics.widthPixels;
            int videoHeight = displayMetrics.heightPixels;

            mCapture.startCapture(videoWidth, videoHeight, 0);
            // Marks capture as started so dispose() knows stopCapture is needed.
            this.mCapturing = true;

            LogUtil.v(TAG, "Initialize screen stream done");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "Initialize screen stream failed: " + e.getMessage());
            dispose();
            reportError(Errors.E11009);
        }
    }

    private void reportError(Errors err) {

    }

    /**
     * Stops capture only if it was started, and logs a stopCapture failure without rethrowing so
     * the source and helper are still released. Each field is nulled after disposal, so calling
     * this twice does nothing the second time.
     */
    public void dispose() {
        if (mCapture != null) {
            if (mCapturing) {
                try {
                    mCapture.stopCapture();
                } catch (Exception e) {
                    LogUtil.e(TAG, "Stop screen capture failed: " + e.getMessage());
                }
                mCapturing = false;
            }
            mCapture.dispose();
            mCapture = null;
        }
        if (mVideoSource != null) {
            mVideoSource.dispose();
            mVideoSource = null;
        }
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
        mState = STREAM_STATE.CLOSED;
    }
}

/*
 * Wraps an IjkMediaPlayer core behind the BaseVideoPlayer API, turning each control call and each
 * core callback into a status update plus a numbered player or error event carrying a pooled
 * Bundle. Control calls check the current status before touching the core, and record the
 * requested end state in targetState even when they cannot act yet. prepareDataSource attaches the
 * listener fields, sets the source and starts asynchronous preparation; preparedListener then
 * replays targetState and any pending seek. Video size, the pending seek and the target state are
 * fields shared between the control methods and the callbacks.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.playback.bean.PBEv2FileData;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

import java.net.URI;
import java.net.URISyntaxException;

import tv.danmaku.ijk.media.bjplayer.IMediaPlayer;
import tv.danmaku.ijk.media.bjplayer.IjkMediaPlayer;

/**
 * 基于IjkPlayer的播放器内核实现
 */
public class IjkVideoPlayer extends BaseVideoPlayer {
    /**
     * Created in the constructor through initPlayer and reused across sources; prepareDataSource
     * creates a new core only when this is null.
     */
    public IjkMediaPlayer mediaPlayer;
    public Context context;

    /**
     * State the caller last asked for; onPrepared reads it to decide whether to start, pause or
     * reset once preparation finishes, and completion and errors overwrite it.
     */
    public PlayerStatus targetState;

    /**
     * Position in ms to seek to once prepared; start(int) sets it only for positive values, and it
     * is cleared after the seek in onPrepared or when video rendering starts.
     */
    public int seekWhenPrepared;
    /**
     * Size as reported by the core, refreshed in onPrepared and on every size change.
     */
    public int videoWidth;
    public int videoHeight;

    public IjkVideoPlayer(Context context) {
        this.context = context;
        initPlayer();
    }


    @Override
    public void destroy() {
        // The status goes to IDLE and the listeners are detached before release, so no callback
        // from the releasing core can update this object.
        if (hasPlayer()) {
            updatePlayerStatus(PlayerStatus.STATE_IDLE);
            detachListeners();
            //释放内核
            mediaPlayer.release();
            submitPlayerEvent(-99009, null);
        }
    }


    @Override
    public int getAudioSessionId() {
        if (hasPlayer()) {
            return mediaPlayer.getAudioSessionId();
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        // Outside these four states the core is not queried and 0 is returned, for example during
        // preparation, after a stop or after an error.
        if (hasPlayer() && (getPlayerState() == PlayerStatus.STATE_PREPARED ||
                getPlayerState() == PlayerStatus.STATE_STARTED || getPlayerState() == PlayerStatus.STATE_PAUSED
                || getPlayerState() == PlayerStatus.STATE_PLAYBACK_COMPLETED)) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public String getDataSource() {
        if (hasPlayer()) {
            return mediaPlayer.getDataSource();
        }
        return null;
    }



    @Override
    public int getDuration() {
        // Only ERROR, INITIALIZED and IDLE are excluded, so a STOPPED or PREPARED player still
        // queries the core.
        if (hasPlayer() && getPlayerState() != PlayerStatus.STATE_ERROR
                && getPlayerState() != PlayerStatus.STATE_INITIALIZED
                && getPlayerState() != PlayerStatus.STATE_IDLE) {
            return (int) mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public IjkMediaPlayer getMediaPlayer() {
        if (hasPlayer()) {
            return mediaPlayer;
        }
        return null;
    }


    @Override
    public int getVideoHeight() {
        if (hasPlayer()) {
            return mediaPlayer.getVideoHeight();
        }
        return 0;
    }

    /**
     * Both aspect-ratio parts fall back to 1 without a core, so a num/den ratio computes as 1
     * instead of dividing by zero.
     */
    @Override
    public int getVideoSarDen() {
        if (hasPlayer()) {
            return mediaPlayer.getVideoSarDen();
        }
        return 1;
    }

    @Override
    public int getVideoSarNum() {
        if (hasPlayer()) {
            return mediaPlayer.getVideoSarNum();
        }
        return 1;
    }

    @Override
    public int getVideoWidth() {
        if (hasPlayer()) {
            return mediaPlayer.getVideoWidth();
        }
        return 0;
    }

    @Override
    public boolean isLooping() {
        return hasPlayer() && mediaPlayer.isLooping();
    }

    @Override
    public boolean isPlaying() {
        if (hasPlayer() && getPlayerState() != PlayerStatus.STATE_ERROR) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void pause() {

        // Errors from the core are only logged; targetState becomes PAUSED afterwards in every
        // case, so a pause requested during preparation is applied by onPrepared.
        try {
            if (hasPlayer()) {
                mediaPlayer.pause();
                updatePlayerStatus(PlayerStatus.STATE_PAUSED);
                Bundle bundle = BundlePool.obtain();
                // The position is read after the status becomes PAUSED, which getCurrentPosition
                // accepts, so the bundle holds the core's real position.
                bundle.putInt("int_arg1", getCurrentPosition());
                submitPlayerEvent(-99005, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        targetState = PlayerStatus.STATE_PAUSED;


    }

    @Override
    public void reset() {
        if (hasPlayer()) {
            mediaPlayer.reset();

            updatePlayerStatus(PlayerStatus.STATE_IDLE);
            submitPlayerEvent(-99008,
                    null);
        }

        // Set even without a core, so a reset requested before preparation ends makes onPrepared
        // reset the core again.
        targetState = PlayerStatus.STATE_IDLE;
    }

    @Override
    public void resume() {
        try {
            // Only a PAUSED player is restarted here; in any other state just targetState changes,
            // e.g. resume during preparation makes onPrepared call start.
            if (hasPlayer() && getPlayerState() == PlayerStatus.STATE_PAUSED) {
                mediaPlayer.start();
                updatePlayerStatus(PlayerStatus.STATE_STARTED);
                submitPlayerEvent(-99006,
                        null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        targetState = PlayerStatus.STATE_STARTED;
    }

    @Override
    public void seekTo(int ms) {
        // getDuration is 0 until prepared, so any seek before then fails the ms < duration test;
        // with a duration of 60000, seekTo(59999) runs but seekTo(60000) is ignored. Early seeks
        // go through start(int) and seekWhenPrepared instead.
        if (hasPlayer() && ms < getDuration() &&
                (getPlayerState() == PlayerStatus.STATE_PREPARED ||
                        getPlayerState() == PlayerStatus.STATE_STARTED ||
                        getPlayerState() == PlayerStatus.STATE_PAUSED ||
                        getPlayerState() == PlayerStatus.STATE_PLAYBACK_COMPLETED)) {
            Bundle extInfo = BundlePool.obtain();
            extInfo.putInt("int_data", ms);
            // The seek event goes out before the core seeks; its completion arrives later through
            // seekCompleteListener.
            submitPlayerEvent(-99013, extInfo);
            mediaPlayer.seekTo(ms);
        }
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        if (hasPlayer()) {
            mediaPlayer.setAudioStreamType(streamtype);
        }
    }

    @Override
    public void setDataSource(VideoDataSourceHelper helper) {
        // An empty URI leaves the current source untouched; the xor data is looked up by the URL
        // stripped of its query parameters.
        String source = helper.getVideoUri();
        if (!TextUtils.isEmpty(source)) {
            prepareDataSource(source, helper.getXorSourceData(VideoPlayerUtils.getUrlWithoutParams(source)));
        }
    }


    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        // The display event is submitted only when the core accepts the holder without throwing;
        // failures are just logged.
        try {
            if (hasPlayer()) {
                mediaPlayer.setDisplay(surfaceHolder);
                submitPlayerEvent(-99002,
                        null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLooping(boolean looping) {
        if (hasPlayer()) {
            mediaPlayer.setLooping(looping);
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (hasPlayer()) {
            mediaPlayer.setSpeed(speed);
            Bundle bundle = BundlePool.obtain();
            bundle.putFloat("float_data", speed);
            submitPlayerEvent(-99053,
                    bundle);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        // As with setDisplay, the surface event is submitted only when the core accepts the
        // surface.
        try {
            if (hasPlayer()) {
                mediaPlayer.setSurface(surface);
                submitPlayerEvent(-99003,
                        null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVolume(float left, float right) {
        if (hasPlayer()) {
            mediaPlayer.setVolume(left, right);
        }
    }

    @Override
    public void start() {
        // STARTED is not in the list, so calling start while already playing submits no second
        // start event; targetState still becomes STARTED.
        if (hasPlayer() && (getPlayerState() == PlayerStatus.STATE_PREPARED ||
                getPlayerState() == PlayerStatus.STATE_PAUSED ||
                getPlayerState() == PlayerStatus.STATE_PLAYBACK_COMPLETED)) {
            mediaPlayer.start();

            updatePlayerStatus(PlayerStatus.STATE_STARTED);
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_arg2", getCurrentPosition());
            submitPlayerEvent(-99004, bundle);
        }
        targetState = PlayerStatus.STATE_STARTED;
        BJLog.d("IjkPlayer", "start...");
    }

    @Override
    public void stop() {
        if (hasPlayer() && (getPlayerState() == PlayerStatus.STATE_PREPARED ||
                getPlayerState() == PlayerStatus.STATE_STARTED ||
                getPlayerState() == PlayerStatus.STATE_PAUSED ||
                getPlayerState() == PlayerStatus.STATE_PLAYBACK_COMPLETED)) {
            mediaPlayer.stop();
            updatePlayerStatus(PlayerStatus.STATE_STOPPED);
            Bundle bundle = BundlePool.obtain();
            // The status is already STOPPED here and getCurrentPosition returns 0 for STOPPED, so
            // this bundle holds 0.
            bundle.putInt("int_arg1", getCurrentPosition());
            submitPlayerEvent(-99007,
                    bundle);
        }
        targetState = PlayerStatus.STATE_STOPPED;

    }


    /**
     * Clears the callbacks so a reset or released core no longer calls into this object;
     * prepareDataSource reattaches them for the next source.
     */
    public final void detachListeners() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer.setOnVideoSizeChangedListener(null);
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.setOnInfoListener(null);
        mediaPlayer.setOnBufferingUpdateListener(null);
        mediaPlayer.setOnNativeInvokeListener(null);
    }

    /**
     * An existing core is stopped, reset and detached first so the old source's callbacks and
     * status do not carry over. The status becomes INITIALIZED before the source is set, and any
     * exception from here on except a prepareAsync failure lands in the outer catch, which sets
     * ERROR and reports code 10081.
     */
    public final void prepareDataSource(String url, PBEv2FileData xorData) {
        try {

            if (mediaPlayer == null) {
                mediaPlayer = createMediaPlayer();
            } else {
                this.stop();
                this.reset();
                detachListeners();
            }

            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            mediaPlayer.setOnNativeInvokeListener(nativeInvokeListener);
            updatePlayerStatus(PlayerStatus.STATE_INITIALIZED);
            // A path starting with "/" is passed to the core unchanged as a local file; anything
            // else gets the device uuid appended as a query parameter.
            if (url.startsWith("/")) {
                if (xorData != null) {
                    mediaPlayer.setDataSource(url, xorData.xorSource, xorData.fileLength);
                } else {
                    mediaPlayer.setDataSource(url);
                }
            } else {
                String uuid = VideoPlayerUtils.getUUID(context);
                try {
                    // The separator depends on whether the URI already has a query: a URL ending
                    // in v.mp4 becomes v.mp4?uuid=<id>, while v.mp4?a=1 becomes
                    // v.mp4?a=1&uuid=<id>.
                    if (new URI(url).getQuery() == null) {
                        url = url + "?uuid=" + uuid;
                    } else {
                        url = url + "&uuid=" + uuid;
                    }
                    if (xorData != null) {
                        mediaPlayer.setDataSource(url, xorData.xorSource, xorData.fileLength);
                    } else {
                        mediaPlayer.setDataSource(url);
                    }
                } catch (URISyntaxException e) {
                    // A malformed URL is only logged; no source is set and setup continues.
                    e.printStackTrace();
                }
            }
            mediaPlayer.setAudioStreamType(3);
            mediaPlayer.setScreenOnWhilePlaying(true);
            try {
                // targetState is set to PREPARED before preparation starts, so onPrepared starts,
                // pauses or resets the core only if a later call changes it.
                targetState = PlayerStatus.STATE_PREPARED;
                mediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                // A prepareAsync failure reports code 10080 but leaves the status INITIALIZED,
                // unlike the outer catch.
                Bundle bundle = BundlePool.obtain();
                bundle.putInt("int_arg1", 10080);
                submitErrorEvent(-88011, bundle);
            }
            // The source event is submitted even after a prepareAsync failure, and carries the
            // final URL including the appended uuid.
            Bundle args = BundlePool.obtain();
            args.putString("string_data", url);
            submitPlayerEvent(-99001,
                    args);

        } catch (Exception e1) {
            e1.printStackTrace();
            PlayerStatus current = PlayerStatus.STATE_ERROR;
            updatePlayerStatus(current);
            targetState = current;
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_arg1", 10081);
            submitErrorEvent(-88011, bundle);
        }
    }


    public final IjkMediaPlayer createMediaPlayer() {
        final IjkMediaPlayer mediaPlayer = new IjkMediaPlayer();
        if (BJYPlayerSDK.IS_DEVELOP_MODE) {
            // The log level call is static, so it applies to the native library as a whole rather
            // than to this one core.
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
        } else {
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
        }
        //硬件解码
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1L);
        //使用OpenSL ES音频
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1L);
        // 丢帧
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1L);
        // 设置start on prepared
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0L);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_queue_size", 1024 * 1024);//缓冲区大小

        //设置超时
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 10000000L);
        //设置重试
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
        //关闭范围检测
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
        //跳过环路滤波
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48L);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1L);
        return mediaPlayer;
    }


    /**
     * 播放器回调
     **/
    public IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            BJLog.d("IjkPlayer", "onPrepared...");

            // The status becomes PREPARED before the pending seek, because seekTo only acts from
            // PREPARED on and needs the now-known duration.
            updatePlayerStatus(PlayerStatus.STATE_PREPARED);
            Bundle prepareInfo = BundlePool.obtain();
            prepareInfo.putInt("int_arg1", getCurrentPosition());
            submitPlayerEvent(-99018, prepareInfo);

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
                seekWhenPrepared = 0;
            }

            // The core is paused directly rather than through pause(), so no pause event is sent
            // and the status stays PREPARED, which start() accepts; with targetState still
            // PREPARED playback stays held here.
            mediaPlayer.pause();

            BJLog.d("IjkPlayer", "mTargetState = " + targetState);

            if (targetState == PlayerStatus.STATE_STARTED) {
                IjkVideoPlayer.this.start();
            } else if (targetState == PlayerStatus.STATE_PAUSED) {
                IjkVideoPlayer.this.pause();
            } else if (targetState == PlayerStatus.STATE_STOPPED
                    || targetState == PlayerStatus.STATE_IDLE) {
                IjkVideoPlayer.this.reset();
            }
        }
    };

    public IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener =
            new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum,
                                               int sarDen) {

                    // Width and height are read back from the core rather than taken from the
                    // parameters, while the sar values come from the callback.
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();

                    Bundle bundle = BundlePool.obtain();
                    bundle.putInt("int_arg1", videoWidth);
                    bundle.putInt("int_arg2", videoHeight);
                    bundle.putInt("int_arg3", sarNum);
                    bundle.putInt("int_arg4", sarDen);
                    submitPlayerEvent(-99017,
                            bundle);
                }
            };

    public IMediaPlayer.OnCompletionListener completionListener =
            new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    updatePlayerStatus(PlayerStatus.STATE_PLAYBACK_COMPLETED);
                    // start() accepts PLAYBACK_COMPLETED, so playback can be restarted from here
                    // without preparing again.
                    targetState = PlayerStatus.STATE_PLAYBACK_COMPLETED;
                    submitPlayerEvent(-99016, null);
                }
            };


    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
            // Every code, handled or not, returns true.
            BJLog.d("onInfoM", arg1 + ":" + arg2);
            switch (arg1) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    BJLog.d("IjkPlayer", "MEDIA_INFO_VIDEO_RENDERING_START");
                    // Clears any pending seek so a later onPrepared does not seek again.
                    seekWhenPrepared = 0;
                    submitPlayerEvent(-99015,
                            null);
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    BJLog.d("IjkPlayer", "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    BJLog.d("IjkPlayer", "MEDIA_INFO_BUFFERING_START:");

                    // Buffering start puts the position under int_arg1 while buffering end uses
                    // int_arg2.
                    Bundle bundle = BundlePool.obtain();
                    bundle.putInt("int_arg1", getCurrentPosition());
                    submitPlayerEvent(-99010, bundle);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    BJLog.d("IjkPlayer", "MEDIA_INFO_BUFFERING_END:");
                    Bundle bundle1 = BundlePool.obtain();
                    bundle1.putInt("int_arg2", getCurrentPosition());
                    submitPlayerEvent(-99011, bundle1);
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    BJLog.d("IjkPlayer", "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + arg2);

                    Bundle rotationBundle = BundlePool.obtain();
                    rotationBundle.putInt("int_data", arg2);
                    submitPlayerEvent(99020, rotationBundle);
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    BJLog.d("IjkPlayer", "MEDIA_INFO_AUDIO_RENDERING_START:");
                    submitPlayerEvent(-99021, null);
                    break;
                case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    BJLog.d("IjkPlayer", "MEDIA_INFO_BAD_INTERLEAVING:");
                    submitPlayerEvent(-99025, null);
                    break;
                case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    BJLog.d("IjkPlayer", "MEDIA_INFO_NOT_SEEKABLE:");
                    submitPlayerEvent(-99026, null);
                    break;
                case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    BJLog.d("IjkPlayer", "MEDIA_INFO_METADATA_UPDATE:");
                    submitPlayerEvent(-99027, null);
                    break;
                case IMediaPlayer.MEDIA_INFO_TIMED_TEXT_ERROR:
                    BJLog.d("IjkPlayer", "MEDIA_INFO_TIMED_TEXT_ERROR:");
                    submitPlayerEvent(-99028, null);
                    break;
                case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                    BJLog.d("IjkPlayer", "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                    submitPlayerEvent(-99029, null);
                    break;
                case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                    BJLog.d("IjkPlayer", "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                    submitPlayerEvent(-99030, null);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    public IMediaPlayer.OnSeekCompleteListener seekCompleteListener = this::onSeekComplete;

    public IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            BJLog.d("IjkPlayer", "Error: " + framework_err + "," + impl_err);
            PlayerStatus current = PlayerStatus.STATE_ERROR;
            updatePlayerStatus(current);
            // Status and targetState both become ERROR, so isPlaying and getDuration stop querying
            // the core and onPrepared takes none of its branches.
            targetState = current;
            //出错了
            Bundle args = BundlePool.obtain();
            args.putInt("int_arg1", framework_err);
            submitErrorEvent(-88011, args);
            return true;
        }
    };

    public IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = this::onBufferingUpdate;

    public IjkMediaPlayer.OnNativeInvokeListener nativeInvokeListener = (what, args) -> onNativeInvoke(what, args);

    private boolean onNativeInvoke(int what, Bundle args) {
        // Only callback kinds 2 and 4 are inspected; a missing http_code reads as 0 and is
        // ignored, and only codes 400 to 499 are reported.
        if (what == 2 || what == 4) {
            int status = args.getInt("http_code", 0);
            // HTTP 4xx 错误切到主线程通知
            if (status >= 400 && status < 500) {
                new Handler(Looper.getMainLooper()).post(() -> notifyHttpError(status));
            }
        }
        return false;
    }

    @Override
    public void start(int seekTo) {
        if (seekTo > 0) {
            this.seekWhenPrepared = seekTo;
        }
        if (hasPlayer()) {
            start();
        }
    }

    private void notifyHttpError(int status) {
        Bundle bundle = BundlePool.obtain();
        bundle.putInt("int_arg1", status);
        submitErrorEvent(-88019, bundle);
    }

    /**
     * Check whether the media player has been created.
     */
    public final boolean hasPlayer() {
        return mediaPlayer != null;
    }

    private void onSeekComplete(IMediaPlayer mp) {
        BJLog.d("IjkPlayer", "EVENT_CODE_SEEK_COMPLETE");
        submitPlayerEvent(-99014, null);
    }

    private void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // Percentages are forwarded without any status check.
        submitBufferingUpdate(percent);
    }

    /**
     * 创建播放器内核
     */
    public final void initPlayer() {
        // Called from the constructor, so hasPlayer is true from construction on.
        mediaPlayer = this.createMediaPlayer();
    }
}

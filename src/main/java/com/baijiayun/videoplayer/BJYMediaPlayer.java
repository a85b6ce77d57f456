/*
 * Adapts the internal player core to the common video player contract. Commands go to the core,
 * and status changes and player events follow only when the core reports success. A private
 * listener turns core callbacks into the same status updates and events, including the deferred
 * start after preparing. The wrapper keeps status itself through updatePlayerStatus, and isPlaying
 * and getDuration read that status rather than asking the core. Event payloads come from
 * BundlePool.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.baijiayun.player.BJYInternalMediaPlayer;
import com.baijiayun.player.BJYMediaPlayerItem;
import com.baijiayun.player.BJYMediaPlayerListener;
import com.baijiayun.player.IDisplayCallback;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;

/**
 * 百家云播放器内核。它自己管理显示视图，由渲染视图通过 setDisplayForBJYMediaPlayer 交给它；
 * 内核事件转成与 IjkVideoPlayer 相同的播放器事件。内核的时间单位为毫秒。
 */
public class BJYMediaPlayer extends BaseVideoPlayer {

    /**
     * Created in the constructor and bound to the listener; destroy releases and frees it, and
     * being final it is never replaced.
     */
    private final BJYInternalMediaPlayer mediaPlayer;
    private String dataSource;
    /**
     * Offset handed to the core with the next source; reset sets it back to 0.
     */
    private int startPosition;
    /**
     * Set only when start(int) arrives while the status is INITIALIZED; onPrepared clears it
     * before starting.
     */
    private boolean startWhenPrepared;
    private float speed = 1.0f;
    private boolean looping;

    public BJYMediaPlayer(Context context) {
        mediaPlayer = new BJYInternalMediaPlayer();
        mediaPlayer.setPlayListener(listener);
    }

    public void setDisplayCallback(IDisplayCallback callback) {
        mediaPlayer.setDisplayCallback(callback);
    }

    /**
     * Any other view type is ignored.
     */
    @Override
    public void setDisplayForBJYMediaPlayer(View view) {
        if (view instanceof TextureView) {
            mediaPlayer.setTextureDisplay((TextureView) view);
        } else if (view instanceof SurfaceView) {
            mediaPlayer.setDisplay((SurfaceView) view);
        }
    }

    @Override
    public void setDataSource(VideoDataSourceHelper helper) {
        String source = helper.getVideoUri();
        // An empty URI returns without touching status or the core.
        if (TextUtils.isEmpty(source)) {
            return;
        }
        dataSource = source;
        // Status moves to INITIALIZED before preparing, which start(int) checks to decide whether
        // to start once prepared.
        updatePlayerStatus(PlayerStatus.STATE_INITIALIZED);
        BJYMediaPlayerItem item = new BJYMediaPlayerItem();
        item.path = source;
        item.startPos = startPosition;
        item.isLiveMedia = false;
        mediaPlayer.setDataSource(item);
        // A false return from prepareAsync sets ERROR and sends an error event with int_arg1
        // -10000 instead of the source event.
        if (!mediaPlayer.prepareAsync(startPosition)) {
            updatePlayerStatus(PlayerStatus.STATE_ERROR);
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_arg1", -10000);
            submitErrorEvent(-88011, bundle);
            return;
        }
        Bundle args = BundlePool.obtain();
        args.putString("string_data", source);
        submitPlayerEvent(-99001, args);
    }

    /**
     * Empty: the display comes only through setDisplayForBJYMediaPlayer.
     */
    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setVolume(float left, float right) {
        // The louder channel, scaled by 100, becomes the core volume: left 0.5 and right 0.8 give
        // 80.
        mediaPlayer.setVolume((int) (Math.max(left, right) * 100));
    }

    @Override
    public void setSpeed(float speed) {
        // The rate is stored, sent to the core and reported in an event, whatever the core does
        // with it.
        this.speed = speed;
        mediaPlayer.SetPlaybackRate(speed);
        Bundle bundle = BundlePool.obtain();
        bundle.putFloat("float_data", speed);
        submitPlayerEvent(-99053, bundle);
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    @Override
    public boolean isPlaying() {
        // Reads the wrapper's status, so it is true only after a successful start or resume and
        // before pause, stop, completion, error or reset.
        return getPlayerState() == PlayerStatus.STATE_STARTED;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getPlayPostion();
    }

    @Override
    public int getDuration() {
        // Returns 0 in IDLE and ERROR without asking the core.
        return getPlayerState() == PlayerStatus.STATE_IDLE || getPlayerState() == PlayerStatus.STATE_ERROR ? 0 : mediaPlayer.getDuration();
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public BJYInternalMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public void start() {
        // Status and the start event follow only a successful core play; a false return leaves
        // everything unchanged.
        if (mediaPlayer.play()) {
            updatePlayerStatus(PlayerStatus.STATE_STARTED);
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_arg2", getCurrentPosition());
            submitPlayerEvent(-99004, bundle);
        }
    }

    /**
     * Before the source is set the offset is kept and handed to the core with the source;
     * while the source is preparing, playback starts from the offset once it is prepared.
     */
    @Override
    public void start(int msc) {
        // Example: start(5000) while INITIALIZED stores 5000 and sets startWhenPrepared;
        // onPrepared then calls start(5000), which lands here, seeks to 5000 and plays.
        if (getPlayerState() == PlayerStatus.STATE_PREPARED || getPlayerState() == PlayerStatus.STATE_PAUSED) {
            if (msc > 0) {
                seekTo(msc);
            }
            start();
        } else if (getPlayerState() == PlayerStatus.STATE_STARTED) {
            // Already playing: it only seeks, and a non-positive offset does nothing.
            if (msc > 0) {
                seekTo(msc);
            }
        } else {
            // In any other status, such as IDLE, the offset is kept for the next setDataSource,
            // with negative offsets becoming 0; only INITIALIZED arms the start on prepare.
            startPosition = Math.max(0, msc);
            startWhenPrepared = getPlayerState() == PlayerStatus.STATE_INITIALIZED;
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer.pause()) {
            updatePlayerStatus(PlayerStatus.STATE_PAUSED);
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_arg1", getCurrentPosition());
            submitPlayerEvent(-99005, bundle);
        }
    }

    @Override
    public void resume() {
        // Resumes only from PAUSED; other states go through start.
        if (getPlayerState() == PlayerStatus.STATE_PAUSED && mediaPlayer.play()) {
            updatePlayerStatus(PlayerStatus.STATE_STARTED);
            submitPlayerEvent(-99006, null);
        }
    }

    @Override
    public void seekTo(int msc) {
        // The seek event is sent before the core seeks and regardless of status.
        Bundle bundle = BundlePool.obtain();
        bundle.putInt("int_data", msc);
        submitPlayerEvent(-99013, bundle);
        mediaPlayer.seekTo(msc);
    }

    @Override
    public void stop() {
        if (mediaPlayer.stop()) {
            updatePlayerStatus(PlayerStatus.STATE_STOPPED);
            submitPlayerEvent(-99007, null);
        }
    }

    @Override
    public void reset() {
        // The core's stop result is ignored; status becomes IDLE and the start offset and flag are
        // cleared whatever it returns.
        mediaPlayer.stop();
        startPosition = 0;
        startWhenPrepared = false;
        updatePlayerStatus(PlayerStatus.STATE_IDLE);
        submitPlayerEvent(-99008, null);
    }

    @Override
    public void destroy() {
        // The listener is cleared first, then the core is released and freed; the status and event
        // follow without another core call.
        mediaPlayer.setPlayListener(null);
        mediaPlayer.release();
        mediaPlayer.free();
        updatePlayerStatus(PlayerStatus.STATE_IDLE);
        submitPlayerEvent(-99009, null);
    }

    /**
     * Core callbacks are mapped here; callbacks with empty bodies produce no player event.
     */
    private final BJYMediaPlayerListener listener = new BJYMediaPlayerListener() {
        @Override
        public void onPrepared() {
            updatePlayerStatus(PlayerStatus.STATE_PREPARED);
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_arg1", getCurrentPosition());
            submitPlayerEvent(-99018, bundle);
            if (startWhenPrepared) {
                // Cleared first so a later onPrepared does not start playback again.
                startWhenPrepared = false;
                start(startPosition);
            }
        }

        @Override
        public void onComplete() {
            // With looping on, completion seeks to 0 and leaves status unchanged, and no completed
            // event is sent.
            if (looping) {
                mediaPlayer.seekTo(0);
                return;
            }
            updatePlayerStatus(PlayerStatus.STATE_PLAYBACK_COMPLETED);
            submitPlayerEvent(-99016, null);
        }

        @Override
        public void onBufferingStart() {
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_arg1", getCurrentPosition());
            submitPlayerEvent(-99010, bundle);
        }

        @Override
        public void onBufferingUpdate(int percent, int speed) {
            // Every update reports its percent; at 100 or more, event -99011 with the current
            // position follows.
            submitBufferingUpdate(percent);
            if (percent >= 100) {
                Bundle bundle = BundlePool.obtain();
                bundle.putInt("int_arg2", getCurrentPosition());
                submitPlayerEvent(-99011, bundle);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_arg1", width);
            bundle.putInt("int_arg2", height);
            // The sample aspect is fixed at 1:1, matching getVideoSarNum and getVideoSarDen.
            bundle.putInt("int_arg3", 1);
            bundle.putInt("int_arg4", 1);
            submitPlayerEvent(-99017, bundle);
        }

        @Override
        public void onUpdateDuration(int duration) {
        }

        @Override
        public void onUpdatePlayPosition(int position) {
        }

        @Override
        public void onErrorReport(int what, int extra) {
            // Any core error sets ERROR and passes the core's what code as int_arg1; extra is not
            // sent.
            updatePlayerStatus(PlayerStatus.STATE_ERROR);
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_arg1", what);
            submitErrorEvent(-88011, bundle);
        }

        @Override
        public void onDecodeTypeChange(int decodeType) {
        }

        @Override
        public void onDLNANewVideoUrl(String url) {
        }

        @Override
        public void onEncodeGifComplete(int result) {
        }

        @Override
        public void onRecvAudioData(byte[] data) {
        }

        @Override
        public void onFirstFrame(int result) {
            // Only a result of 1 sends event -99015; other results are ignored.
            if (result == 1) {
                submitPlayerEvent(-99015, null);
            }
        }

        @Override
        public void onDecoderStatusReport(int status, String info) {
        }

        @Override
        public void onCatonAnalysis(String info) {
        }
    };
}

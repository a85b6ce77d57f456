/*
 * Playback engine contract, with positions and durations in milliseconds. A caller sets a data
 * source through VideoDataSourceHelper and one display target, which can be a SurfaceHolder, a
 * Surface or a view. Playback is then driven with start, pause, resume, seekTo and stop, and reset
 * or destroy ends it. State is exposed both through getPlayerState and through the status, event
 * and error listeners.
 */
package com.baijiayun.videoplayer.player;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.baijiayun.videoplayer.event.OnErrorEventListener;
import com.baijiayun.videoplayer.event.OnPlayerEventListener;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;

/**
 * 播放器内核。时间单位为毫秒。
 */
public interface IPlayer {

    void setDataSource(VideoDataSourceHelper helper);

    void setDisplay(SurfaceHolder surfaceHolder);

    void setSurface(Surface surface);

    /**
     * BJYRenderSurfaceView passes itself here; setDisplay and setSurface serve the SurfaceView and
     * TextureView render targets.
     */
    void setDisplayForBJYMediaPlayer(View view);

    void setVolume(float left, float right);

    void setSpeed(float speed);

    void setLooping(boolean looping);

    boolean isLooping();

    void setAudioStreamType(int streamType);

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    int getAudioSessionId();

    int getVideoWidth();

    int getVideoHeight();

    int getVideoSarNum();

    int getVideoSarDen();

    int getBufferedPercentage();

    String getDataSource();

    Object getMediaPlayer();

    PlayerStatus getPlayerState();

    void start();

    /**
     * Starts playback from the given position in milliseconds.
     */
    void start(int msc);

    void pause();

    void resume();

    void seekTo(int msc);

    void stop();

    void reset();

    void destroy();

    void setOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener);

    void setOnPlayerEventListener(OnPlayerEventListener listener);

    void setOnErrorEventListener(OnErrorEventListener listener);
}

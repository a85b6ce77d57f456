package com.baijiayun.bjyrtcengine;

import android.content.Context;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcengine.Tools.StreamQualityRtmp;
import com.baijiayun.bjyrtcengine.iPlayer.SurfaceRenderView;
import com.baijiayun.bjyrtcengine.iPlayer.bjyMediaPlayer;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plays RTMP and other pull streams, one bjyMediaPlayer per media id. The buffer time and display
 * mode apply to the players started after they are set. Each stream is checked for freezes while
 * it is open, and a freeze is reported as a lag; the end of a stream that has one (a clip) is
 * reported as its completion.
 */
public class BJYRtmpEngine {
    private static final String TAG = "bjyrtc-BJYRtmpEngine";

    private static BJYRtmpEngine mInstance;

    private final Context mContext;
    private final Map<String, bjyMediaPlayer> mPlayers = new ConcurrentHashMap<>();
    private final Map<String, Integer> mStreamIndexes = new ConcurrentHashMap<>();
    private final Map<String, StreamQualityRtmp> mQualities = new ConcurrentHashMap<>();
    private BJYRtmpEventObserver mObserver;
    private float mBufferTime;
    private int mDisplayMode;
    private boolean mStoppedForCall;

    private BJYRtmpEngine(Context context) {
        mContext = context;
    }

    public static synchronized BJYRtmpEngine getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BJYRtmpEngine(context.getApplicationContext());
        }
        return mInstance;
    }

    public void setRtmpEngineObserver(BJYRtmpEventObserver observer) {
        mObserver = observer;
    }

    public void setBufferTcp(float bufferTime) {
        mBufferTime = bufferTime;
    }

    /**
     * 0 fits the video with black bars, 1 fills the view.
     */
    public void setDisplayMode(int mode) {
        mDisplayMode = mode;
    }

    /**
     * A player already open for the id is closed first. Without a url the error is reported and
     * nothing starts; video needs a render view.
     */
    public void playAV(String id, String url, boolean playAudio, boolean playVideo, SurfaceRenderView view, int streamIndex) {
        LogUtil.i(TAG, "playAV id:" + id + ", url:" + url + ", audio:" + playAudio + ", video:" + playVideo + ", index:" + streamIndex);
        if (mPlayers.containsKey(id)) {
            playAVClose(id, streamIndex);
        }
        if (url == null || url.isEmpty()) {
            if (mObserver != null) {
                mObserver.onOccurError(BJYRtcErrors.PLAY_ERROR, id);
            }
            return;
        }
        bjyMediaPlayer player = new bjyMediaPlayer();
        player.setDataSource(url, playAudio, playVideo && view != null);
        player.setBufferTime(mBufferTime);
        player.setDisplayMode(mDisplayMode);
        player.setDisplay(view);
        player.setOnCompletionListener(ended -> {
            if (mObserver != null && mPlayers.get(id) == ended) {
                mObserver.onCompletion(id, streamIndex);
            }
        });
        // the player's first frame, or its failure to open the stream, is reported unless the
        // stream was closed or replaced before
        player.setOnFirstFrameListener(started -> {
            if (mObserver != null && mPlayers.get(id) == started) {
                mObserver.onFirstFrameAvailable(id, streamIndex);
            }
        });
        player.setOnErrorListener(failed -> {
            if (mObserver != null && mPlayers.get(id) == failed) {
                mObserver.onOccurError(BJYRtcErrors.PLAY_ERROR, id);
            }
        });
        mPlayers.put(id, player);
        mStreamIndexes.put(id, streamIndex);
        if (!mStoppedForCall) {
            player.start();
        }
        StreamQualityRtmp quality = new StreamQualityRtmp(id, player);
        quality.addStreamQualityRtmpEvent(userId -> {
            BJYRtmpEventObserver observer = mObserver;
            if (observer != null) {
                observer.onRtmpLag(userId);
            }
        });
        quality.startCheckFreeze();
        mQualities.put(id, quality);
    }

    public void playAVClose(String id, int streamIndex) {
        LogUtil.i(TAG, "playAVClose id:" + id + ", index:" + streamIndex);
        bjyMediaPlayer player = mPlayers.remove(id);
        mStreamIndexes.remove(id);
        StreamQualityRtmp quality = mQualities.remove(id);
        if (quality != null) {
            quality.stopCheckFreeze();
        }
        if (player != null) {
            player.stop();
        }
    }

    public bjyMediaPlayer.PLAYER_STATE getState(String id) {
        bjyMediaPlayer player = mPlayers.get(id);
        return player == null ? bjyMediaPlayer.PLAYER_STATE.UINT : player.getState();
    }

    public void pause(String id) {
        bjyMediaPlayer player = mPlayers.get(id);
        if (player != null) {
            player.pause();
        }
    }

    public void resume(String id) {
        bjyMediaPlayer player = mPlayers.get(id);
        if (player != null) {
            player.start();
        }
    }

    public void seekTo(String id, long positionMs) {
        bjyMediaPlayer player = mPlayers.get(id);
        if (player != null) {
            player.seekTo(positionMs);
            if (mObserver != null) {
                Integer index = mStreamIndexes.get(id);
                mObserver.onSeekComplete(id, index == null ? 0 : index);
            }
        }
    }

    public void setSpeed(String id, float speed) {
        bjyMediaPlayer player = mPlayers.get(id);
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    public long getCurrentPosition(String id) {
        bjyMediaPlayer player = mPlayers.get(id);
        return player == null ? 0 : player.getCurrentPosition();
    }

    public long getDuration(String id) {
        bjyMediaPlayer player = mPlayers.get(id);
        return player == null ? 0 : player.getDuration();
    }

    /**
     * During a phone call every player is paused (stop true) and afterwards resumed; the id
     * limits this to one stream, null means all.
     */
    public void stopOrRestartAvStream(boolean stop, String id) {
        mStoppedForCall = stop;
        for (Map.Entry<String, bjyMediaPlayer> entry : mPlayers.entrySet()) {
            if (id != null && !id.equals(entry.getKey())) {
                continue;
            }
            if (stop) {
                entry.getValue().pause();
            } else {
                entry.getValue().start();
            }
        }
    }

    public void dispose() {
        for (StreamQualityRtmp quality : mQualities.values()) {
            quality.stopCheckFreeze();
        }
        mQualities.clear();
        for (bjyMediaPlayer player : mPlayers.values()) {
            player.stop();
        }
        mPlayers.clear();
        mStreamIndexes.clear();
        mObserver = null;
    }
}

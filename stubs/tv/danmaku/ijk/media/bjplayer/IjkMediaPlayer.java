// Stand-in for the native media player fork (tv.danmaku.ijk.media.bjplayer.IjkMediaPlayer): the
// decoder is native and cannot run on the JVM. This plain player keeps its state (source, options,
// position, speed, looping) and calls its listeners on the main looper as the real one does; it
// decodes nothing: the duration is read from an MP4 source's movie header (mvhd), when it has one,
// and the video size stays unknown. A local source that does not exist reports an I/O error.
// Called members only.
package tv.danmaku.ijk.media.bjplayer;

import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {

    public static final int IJK_LOG_DEBUG = 3;
    public static final int IJK_LOG_ERROR = 6;

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private static int logLevel = IJK_LOG_ERROR;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Long> options = new HashMap<>();

    private OnPreparedListener onPreparedListener;
    /**
     * The completion, buffering, video size, info and native-invoke listeners are only stored and
     * never called in this stub. Playback therefore never ends, and the position keeps growing
     * past the duration. The real player reports end of stream, buffering, size changes and info
     * events through these listeners.
     */
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnNativeInvokeListener onNativeInvokeListener;

    private String dataSource;
    private char[] xorKey;
    private long fileLength;
    private long duration;
    private boolean prepared;
    private boolean playing;
    private boolean looping;
    private boolean released;
    private float speed = 1.0f;
    private long positionAtStart;
    private long startedAt;
    private int audioStreamType = AudioManager.STREAM_MUSIC;
    private Surface surface;
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * Options are only kept in this map and change nothing here. The real player hands them to its
     * native core.
     */
    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setDataSource(String path) {
        setDataSource(path, null, 0);
    }

    public void setDataSource(String path, char[] xorKey, long fileLength) {
        if (released) {
            throw new IllegalStateException("released");
        }
        this.dataSource = path;
        this.xorKey = xorKey;
        this.fileLength = fileLength;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void prepareAsync() {
        if (dataSource == null || released) {
            throw new IllegalStateException("no data source");
        }
        final String source = dataSource;
        handler.post(() -> {
            if (released || source != dataSource) {
                return;
            }
            boolean local = source.startsWith("/") || source.startsWith("file:");
            if (local && !new File(source.replace("file://", "")).exists()) {
                if (onErrorListener != null) {
                    onErrorListener.onError(this, MEDIA_ERROR_IO, 0);
                }
                return;
            }
            duration = Mp4Duration.read(source);
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
        });
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
    }

    public void pause() {
        if (playing) {
            positionAtStart = getCurrentPosition();
            playing = false;
        }
    }

    public void stop() {
        pause();
        prepared = false;
    }

    public void reset() {
        playing = false;
        prepared = false;
        dataSource = null;
        xorKey = null;
        duration = 0;
        positionAtStart = 0;
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        reset();
        released = true;
    }

    public void seekTo(long msec) {
        positionAtStart = Math.max(0, msec);
        startedAt = SystemClock.uptimeMillis();
        handler.post(() -> {
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(this);
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        long position = positionAtStart;
        if (playing) {
            position += (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        }
        return position;
    }

    @Override
    public long getDuration() {
        return prepared ? duration : 0;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    /**
     * The sample aspect ratio is fixed at 1:1 here, whereas the real player reports the one it
     * reads from the decoded video.
     */
    public int getVideoSarNum() {
        return 1;
    }

    public int getVideoSarDen() {
        return 1;
    }

    public int getAudioSessionId() {
        return 0;
    }

    public void setSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        if (playing) {
            positionAtStart = getCurrentPosition();
            startedAt = SystemClock.uptimeMillis();
        }
        this.speed = speed;
    }

    public float getSpeed(float defaultSpeed) {
        return speed;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setAudioStreamType(int streamType) {
        audioStreamType = streamType;
    }

    /**
     * This method does nothing in this stub. The real player keeps the display holder's screen on
     * while playing.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setDisplay(SurfaceHolder holder) {
        surface = holder == null ? null : holder.getSurface();
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
        onNativeInvokeListener = listener;
    }
}

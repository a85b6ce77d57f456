/*
 * Shows SRT subtitles in step with playback: loadSubtitle reads and parses a file or HTTP source
 * on a worker thread and swaps the cue list on the main thread, and a listener registered on the
 * player at construction looks up the cue for each playing time. dispatch forwards text only when
 * it differs from the last text sent, and toggleEngine(false) sends an empty string and stops
 * lookups. release unregisters from the player and drops pending main-thread posts.
 */
package com.baijiayun.videoplayer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.subtitle.OnCubChangeListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 字幕：读取 SRT 字幕（本地路径或网络地址），随播放进度给出当前字幕。
 * 关闭字幕时给出空串。
 */
public class SubtitleController {

    /**
     * Accepts a comma or a dot before the milliseconds and any hour width; groups 1 to 4 are the
     * start and 5 to 8 the end.
     */
    private static final Pattern TIME_LINE = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})");

    /**
     * 一条字幕，时间单位为毫秒。
     */
    public static class Cue {
        public final long start;
        public final long end;
        public final String text;

        public Cue(long start, long end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BJYVideoPlayerImpl player;
    /**
     * Volatile so a list swapped on the main thread is seen by lookups on any thread.
     */
    private volatile List<Cue> cues = Collections.emptyList();
    private OnCubChangeListener cubChangeListener;
    private boolean enabled = true;
    private String currentText = "";

    /**
     * currentTime is scaled by 1000 to compare with cue times in milliseconds.
     */
    private final OnPlayingTimeChangeListener playingTimeListener = (currentTime, duration) -> updateCue(currentTime * 1000L);

    public SubtitleController(BJYVideoPlayerImpl player) {
        this.player = player;
        player.addOnPlayingTimeChangeListener(playingTimeListener);
    }

    public void setCubChangeListener(OnCubChangeListener listener) {
        this.cubChangeListener = listener;
    }

    public void toggleEngine(boolean enable) {
        enabled = enable;
        if (!enable) {
            dispatch("");
        }
    }

    /**
     * Reads the subtitle on a worker thread; the old cues stay until the new ones are read.
     */
    public void loadSubtitle(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Thread loader = new Thread(() -> {
            try (InputStream input = open(path)) {
                List<Cue> parsed = parseSrt(input);
                mainHandler.post(() -> {
                    cues = parsed;
                    // Null differs from every text, so the next time update dispatches even if the
                    // text is unchanged.
                    currentText = null;
                });
            } catch (IOException e) {
                BJLog.e("SubtitleController", "load subtitle failed: " + e.getMessage());
            }
        }, "subtitle-loader");
        loader.start();
    }

    private InputStream open(String path) throws IOException {
        if (path.startsWith("http")) {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(path).build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                throw new IOException("http " + response.code());
            }
            // The response stays open behind the body stream, which the loader's
            // try-with-resources closes.
            return response.body().byteStream();
        }
        return new FileInputStream(new File(path.replace("file://", "")));
    }

    /**
     * Blocks of an index line, a "start --> end" line and text lines, separated by blank lines.
     */
    public static List<Cue> parseSrt(InputStream input) throws IOException {
        List<Cue> result = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
        String line;
        long start = -1, end = -1;
        StringBuilder text = new StringBuilder();
        while ((line = reader.readLine()) != null) {
            // Removes a byte order mark, which would otherwise keep the first line from matching.
            line = line.replace("\uFEFF", "");
            Matcher matcher = TIME_LINE.matcher(line);
            // A timing line opens a cue and clears its text, a blank line closes it, and other
            // lines join the text only while a cue is open, so index lines are ignored.
            if (matcher.find()) {
                start = toMillis(matcher, 1);
                end = toMillis(matcher, 5);
                text.setLength(0);
            } else if (line.trim().isEmpty()) {
                if (start >= 0) {
                    result.add(new Cue(start, end, text.toString()));
                }
                start = -1;
            } else if (start >= 0) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(line);
            }
        }
        // Keeps the last cue when the input has no trailing blank line.
        if (start >= 0) {
            result.add(new Cue(start, end, text.toString()));
        }
        return result;
    }

    private static long toMillis(Matcher matcher, int group) {
        // Example: 01:02:03,456 gives 3600000 + 120000 + 3000 + 456 = 3723456 ms.
        return Long.parseLong(matcher.group(group)) * 3600000L + Long.parseLong(matcher.group(group + 1)) * 60000L
                + Long.parseLong(matcher.group(group + 2)) * 1000L + Long.parseLong(matcher.group(group + 3));
    }

    private void updateCue(long positionMs) {
        if (!enabled) {
            return;
        }
        String text = "";
        for (Cue cue : cues) {
            // End is exclusive and the first match wins when cues overlap; no match sends an empty
            // string.
            if (positionMs >= cue.start && positionMs < cue.end) {
                text = cue.text;
                break;
            }
        }
        dispatch(text);
    }

    private void dispatch(String text) {
        if (TextUtils.equals(text, currentText)) {
            return;
        }
        currentText = text;
        if (cubChangeListener != null) {
            cubChangeListener.onCubChange(text);
        }
    }

    public void release() {
        // Removes the listener added in the constructor, so no further time updates reach this
        // controller.
        player.playingTimeListeners.remove(playingTimeListener);
        cubChangeListener = null;
        cues = Collections.emptyList();
        // Drops cue swaps already posted by a loader.
        mainHandler.removeCallbacksAndMessages(null);
    }
}

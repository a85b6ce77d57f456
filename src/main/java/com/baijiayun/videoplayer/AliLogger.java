/*
 * Writes each log line to Logcat and, when an upload URL and level allow it, turns it into a JSON
 * entry stamped with the current session, user and SDK fields. Entries collect in a shared pending
 * list. They go out as one JSON array in an asynchronous OkHttp POST once ten have gathered, or
 * when flush or release is called. Session fields are set through the chained setters and copied
 * into each entry when it is made.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 播放和回放的运行日志。日志带上会话信息后攒起来，配置了上报地址时按级别批量上报：
 * level 0 不上报，1 上报 info 和 error，2 只上报 error。
 */
public class AliLogger {

    private static final String TAG = "AliLogger";
    private static final int LEVEL_INFO = 1;
    private static final int LEVEL_ERROR = 2;
    /**
     * Number of pending entries at which append triggers an upload; fewer stay queued until flush.
     */
    private static final int BATCH_SIZE = 10;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static AliLogger instance;

    /**
     * Guarded by its own monitor; append adds and flush drains under it, so no entry is sent
     * twice.
     */
    private final List<JsonObject> pending = new ArrayList<>();
    private OkHttpClient client;
    private String logUrl;
    private int logLevel;
    private String userAgent = "";
    private String userName = "";
    private String userNumber = "";
    private String roomId = "";
    private String token = "";
    private String sessionId = "";
    private String version = "";
    private String videoId = "";
    private String sdkName = "";
    private String type = "";

    public static synchronized AliLogger getInstance() {
        if (instance == null) {
            instance = new AliLogger();
        }
        return instance;
    }

    public AliLogger startSession(String roomId, String token, String sessionId) {
        return startSession(roomId, token, sessionId, -1);
    }

    public AliLogger startSession(String roomId, String token, String sessionId, int version) {
        this.roomId = roomId;
        this.token = token;
        this.sessionId = sessionId;
        // Stored as text; the three-argument form passes -1, so entries then carry "-1".
        this.version = String.valueOf(version);
        return this;
    }

    public AliLogger setType(String type) {
        this.type = type;
        return this;
    }

    public AliLogger setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public AliLogger setSdkName(String sdkName) {
        this.sdkName = sdkName;
        return this;
    }

    public void setUserAgent(String userAgent) {
        // Null becomes empty; the other setters store values as given.
        this.userAgent = userAgent == null ? "" : userAgent;
    }

    public void setUserInfo(String userName, String userNumber) {
        this.userName = userName;
        this.userNumber = userNumber;
    }

    public void setConfig(String url, int level) {
        setLogConfig(url, level);
    }

    public void setLogConfig(String url, int level) {
        this.logUrl = url;
        this.logLevel = level;
    }

    public void info(String message) {
        append(LEVEL_INFO, message);
    }

    public void logInfo(String message) {
        append(LEVEL_INFO, message);
    }

    public void log(String message) {
        append(LEVEL_INFO, message);
    }

    public void error(String message) {
        append(LEVEL_ERROR, message);
    }

    public void logError(String message) {
        append(LEVEL_ERROR, message);
    }

    private void append(int level, String message) {
        if (level == LEVEL_ERROR) {
            Log.e(TAG, String.valueOf(message));
        } else {
            Log.i(TAG, String.valueOf(message));
        }
        // Example: with logLevel 2, an info call has level 1 < 2, so it reaches Logcat only; with
        // logLevel 1 both levels are queued.
        if (TextUtils.isEmpty(logUrl) || logLevel <= 0 || level < logLevel) {
            return;
        }
        // The entry copies the session fields now, so later startSession or setter calls do not
        // change entries already queued.
        JsonObject entry = new JsonObject();
        entry.addProperty("level", level == LEVEL_ERROR ? "error" : "info");
        entry.addProperty("message", message);
        entry.addProperty("time", System.currentTimeMillis());
        entry.addProperty("type", type);
        entry.addProperty("sdk_name", sdkName);
        entry.addProperty("room_id", roomId);
        entry.addProperty("session_id", sessionId);
        entry.addProperty("token", token);
        entry.addProperty("version", version);
        entry.addProperty("video_id", videoId);
        entry.addProperty("user_name", userName);
        entry.addProperty("user_number", userNumber);
        entry.addProperty("user_agent", userAgent);
        boolean full;
        synchronized (pending) {
            pending.add(entry);
            full = pending.size() >= BATCH_SIZE;
        }
        // flush runs after the lock is released, so other threads can keep appending while the
        // request is built.
        if (full) {
            flush();
        }
    }

    /**
     * Sends the collected entries in one request; a failed upload is dropped.
     */
    public void flush() {
        JsonArray batch = new JsonArray();
        synchronized (pending) {
            // An empty URL leaves entries queued rather than dropping them.
            if (pending.isEmpty() || TextUtils.isEmpty(logUrl)) {
                return;
            }
            for (JsonObject entry : pending) {
                batch.add(entry);
            }
            // Because the list is cleared under the lock, entries appended from here on go into
            // the next batch.
            pending.clear();
        }
        if (client == null) {
            // Created on the first upload and reused; the connect timeout is 10 seconds.
            client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();
        }
        Request request;
        try {
            request = new Request.Builder().url(logUrl).post(RequestBody.create(JSON, batch.toString())).build();
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "bad log url: " + logUrl);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "upload failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is only closed, to free its connection; the status is not checked.
                response.close();
            }
        });
    }

    public void release() {
        // Sends whatever is queued, then clears the video id and SDK name; the room, token,
        // session and user fields remain.
        flush();
        videoId = "";
        sdkName = "";
    }
}

/*
 * Collects log entries as field maps, filters them by level and sends them in JSON batches to a
 * remote log store through AliYunLogServer. Entries are built on the main looper; calls from other
 * threads are forwarded through mainThreadHandler. A 30-second timer, or an explicit call at
 * start-up or teardown, triggers onBatchEvent. While a post is in flight (isReporting), new
 * entries go to backupLogList, and the response handler swaps them into logListOfMap. The report
 * URL is persisted in shared preferences so later sessions can restore it.
 */
package com.baijiayun.livecore.alilog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baijiahulian.common.cache.sp.SharePreferenceUtil;
import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LimitedQueue;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AliYunLogHelper {
    /**
     * Lazily created single instance, guarded by double-checked locking in getInstance.
     */
    private static AliYunLogHelper aliYunLogHelper;
    private Gson gson;

    /**
     * Static and set only by setDefaultConfig; before that, setConfig does not persist the URL.
     */
    private static SharePreferenceUtil sharePreferenceUtil;
    /**
     * Volatile because network callbacks flip it back; true from posting a batch until a failure
     * or the post-response flush.
     */
    private volatile boolean isReporting = false;
    /**
     * The formatter and the reused Date are touched only on the addLogs path that runs on the main
     * looper.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private Date date = new Date();

    /**
     * A Handler built without a Looper binds to the creating thread's looper; it re-enters addLogs
     * with an empty tag, taking the level from arg1 and the text from obj.
     */
    private Handler mainThreadHandler = new Handler(msg -> {
        addLogs("", msg.arg1, (String) msg.obj);
        return false;
    });

    private boolean enableReport = true;
    private String url;
    // 日志级别：0 全量，1 普通，2 错误，3 崩溃
    private int logLevel = 1;
    private String userAgent;
    private String code;
    private String sign;
    private String roomId;
    private LPUserModel userModel;
    /**
     * Extra context messages supplied through addMessageForCrash and echoed by getRoomInfo.
     */
    private LimitedQueue<String> crashMessageQueue = new LimitedQueue<>(10);

    private String deviceId;
    private String topic;
    private String source;
    private Map<String, String> tags;

    /**
     * logListOfMap is the batch to send next; backupLogList gathers entries while that batch is
     * being uploaded.
     */
    private List<Map<String, String>> logListOfMap;
    private List<Map<String, String>> backupLogList;

    private Disposable timeDispose;

    private AliYunLogServer logServer = new AliYunLogServer();

    /**
     * The checks use <=, so a list accepts an entry at size 200 and can reach 201; later entries
     * are discarded.
     */
    private static final int MAX_LOGS_COUNT_ONCE = 200;

    private AliYunLogHelper() {
        gson = LPJsonUtils.gson;
        logListOfMap = new ArrayList<>();
        backupLogList = new ArrayList<>();
    }

    public static AliYunLogHelper getInstance() {
        if (aliYunLogHelper == null) {
            synchronized (AliYunLogHelper.class) {
                if (aliYunLogHelper == null) {
                    aliYunLogHelper = new AliYunLogHelper();
                }
            }
        }
        return aliYunLogHelper;
    }

    public void setConfig(String config, int logLevel, boolean isDualTeacher) {
        // The endpoint is {config}/logstores/{dual-teacher or live-log}/track; it is built even
        // for an empty config, but reporting is then disabled and it is never posted to.
        url = new StringBuilder().append(config)
                .append("/logstores/")
                .append(isDualTeacher ? "dual-teacher" : "live-log")
                .append("/track").toString();
        // Only a config starting with "http" enables reporting; disabling also stops the periodic
        // timer.
        if (TextUtils.isEmpty(config) || !config.startsWith("http")) {
            enableReport = false;
        } else {
            enableReport = true;
        }
        this.logLevel = logLevel;
        if (enableReport) {
            openAutoReport();
        } else {
            LPRxUtils.dispose(timeDispose);
        }
        if (sharePreferenceUtil != null) {
            sharePreferenceUtil.putString("ali_log_url", config);
        }
    }

    /**
     * Restores the last persisted URL with level 1, then uploads any crash text left in
     * bjy_crash.txt in the external cache directory.
     */
    public void setDefaultConfig(Context context, boolean isDualTeacher) {
        sharePreferenceUtil = new SharePreferenceUtil(context.getApplicationContext());
        setConfig(sharePreferenceUtil.getStringValue("ali_log_url", ""), 1, isDualTeacher);
        File crashFile = new File(context.getExternalCacheDir(), "bjy_crash.txt");
        if (crashFile.exists()) {
            try (FileReader fileReader = new FileReader(crashFile);
                 BufferedReader bufferedReader = new BufferedReader(fileReader)) {
                StringBuilder builder = new StringBuilder();
                String line = bufferedReader.readLine();
                while (line != null) {
                    builder.append(line).append("\n");
                    line = bufferedReader.readLine();
                }
                // The file is deleted before the crash is queued, so it is read only once even if
                // the upload then fails.
                crashFile.delete();
                addCrashLog(builder.toString());
                // Sends at once instead of waiting for the first 30-second tick.
                onBatchEvent();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLiveRoomInfo(String roomId, LPUserModel userModel) {
        this.roomId = roomId;
        this.userModel = userModel;
    }

    public void setLiveRoomInfo(String roomId, String sign, LPUserModel userModel) {
        this.roomId = roomId;
        this.sign = sign;
        this.userModel = userModel;
    }

    public AliYunLogHelper setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public AliYunLogHelper setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public AliYunLogHelper setSource(String source) {
        this.source = source;
        return this;
    }

    public AliYunLogHelper setTags(Map<String, String> tags) {
        this.tags = tags;
        return this;
    }

    public String getRoomInfo() {
        StringBuilder sb = new StringBuilder();
        // Iterates over a copy, not over crashMessageQueue itself; the output is "code=…,
        // roomId=…, sign=…, user=…" followed by one line per message.
        LimitedQueue<String> tempQueue = new LimitedQueue<>(20);
        tempQueue.addAll(crashMessageQueue);
        for (String message : tempQueue) {
            sb.append(message).append("\n");
        }
        return new StringBuilder()
                .append("code=").append(code)
                .append(", roomId=").append(roomId)
                .append(", sign=").append(sign)
                .append(", user=").append(null == userModel ? "null" : userModel.toString())
                .append("\n").append(sb.toString())
                .toString();
    }

    private void openAutoReport() {
        // Disposing first keeps a single timer alive; ticks start after 30 s, repeat every 30 s on
        // the main thread, and errors are ignored.
        LPRxUtils.dispose(timeDispose);
        timeDispose = Observable.interval(30, 30, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onBatchEvent()
                        , throwable -> {
                        });
    }

    public void addVerboseLog(String log) {
        addLogs("", 0, log);
    }

    public void addDebugLog(String log) {
        addLogs("", 1, log);
    }

    public void addDebugLog(String tag, String message) {
        addLogs(tag, 1, message);
    }

    public AliYunLogHelper addErrorLog(String log) {
        return addLogs("", 2, log);
    }

    /**
     * Level 3 is the highest, so crash logs pass every threshold from 0 to 3.
     */
    public void addCrashLog(String crash) {
        addLogs("", 3, crash);
    }

    public void addMessageForCrash(String crashMessage) {
        crashMessageQueue.add(crashMessage);
    }

    private AliYunLogHelper addLogs(String tag, int logLevel_, String message) {
        // Starts the timer lazily when reporting is enabled but no timer exists yet, for example
        // after onDestroy disposed it.
        if (timeDispose == null && enableReport) {
            openAutoReport();
        }
        if (logLevel_ < logLevel) {
            return this;
        }
        // Off-main calls are posted and handled later on the handler's thread, so all list and
        // formatter access stays on one thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Message msg = Message.obtain();
            msg.arg1 = logLevel_;
            msg.obj = message;
            mainThreadHandler.sendMessage(msg);
        } else {
            // Only levels 0 to 2 are echoed to LPLogger; crash entries go only to the upload.
            if (logLevel_ <= 1) {
                LPLogger.d(tag, message);
            } else if (logLevel_ == 2) {
                LPLogger.e(tag, message);
            }
            Map<String, String> data = new HashMap<>();
            String[] typeInfo = new String[]{"全量日志", "普通日志", "错误日志", "崩溃日志"};
            // The modulo keeps the index in range for non-negative levels, e.g. level 5 maps to
            // index 1.
            data.put("info_type", typeInfo[logLevel_ % typeInfo.length]);
            data.put("custom_domain", null == LiveSDK.customEnvironmentPrefix ? "null" : LiveSDK.customEnvironmentPrefix);
            data.put("pid", String.valueOf(android.os.Process.myPid()));
            data.put("user-agent", userAgent);
            data.put("device_id", deviceId);

            date.setTime(System.currentTimeMillis());
            data.put("timestamp", simpleDateFormat.format(date));
            // Only one identifier is recorded: code when non-empty, otherwise sign (possibly
            // null).
            if (!TextUtils.isEmpty(code))
                data.put("code", code);
            else
                data.put("sign", sign);
            data.put("roomId", roomId);
            if (userModel != null) {
                data.put("user_name", userModel.getName());
                data.put("user_number", userModel.getNumber());
                data.put("user_info", userModel.toString());
            }
            data.put("msg", message);
            // Picks the list that is not currently being sent.
            if (isReporting) {
                if (backupLogList.size() <= MAX_LOGS_COUNT_ONCE) {
                    backupLogList.add(data);
                }
            } else {
                if (logListOfMap.size() <= MAX_LOGS_COUNT_ONCE) {
                    logListOfMap.add(data);
                }
            }
        }
        return this;
    }

    private void onBatchEvent() {
        // An empty batch sends nothing; with reporting disabled, pending entries are discarded
        // rather than kept.
        if (logListOfMap.isEmpty()) {
            return;
        }
        if (!enableReport) {
            logListOfMap.clear();
            return;
        }
        Map<String, Object> dataBody = new HashMap<>();
        if (!TextUtils.isEmpty(topic)) {
            dataBody.put("__topic__", topic);
        }
        if (!TextUtils.isEmpty(source)) {
            dataBody.put("__source__", source);
        }
        if (tags != null && !tags.isEmpty()) {
            dataBody.put("__tags__", tags);
        }
        // The list is serialized right away, so the body is fixed before isReporting changes where
        // new entries go.
        dataBody.put("__logs__", logListOfMap);
        String data = gson.toJson(dataBody);
        isReporting = true;
        logServer.requestPost(url, data, new BJNetCallback() {
            @Override
            public void onFailure(HttpException e) {
                LPLogger.e("upload fail");
                // The batch is not cleared here, so it is sent again with the next tick.
                isReporting = false;
            }

            @Override
            public void onResponse(BJResponse bjResponse) {
                try {
                    String buffer = bjResponse.getResponseString();
                    // Any non-empty response body is logged as an upload failure; either way the
                    // flush below runs.
                    if (!TextUtils.isEmpty(buffer))
                        LPLogger.e("upload fail" + bjResponse.getResponseString());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Posted to the handler so the list swap runs on the same thread that appends
                    // entries.
                    mainThreadHandler.post(() -> flushBackupLogs());
                }
            }

            private void flushBackupLogs() {
                // Drops the batch just sent and promotes the entries gathered during the upload as
                // the next batch.
                logListOfMap.clear();
                logListOfMap.addAll(backupLogList);
                backupLogList.clear();
                isReporting = false;
            }
        });
    }

    public void onDestroy() {
        LPRxUtils.dispose(timeDispose);
        // Pending forwarded log messages are dropped along with other queued callbacks.
        mainThreadHandler.removeCallbacksAndMessages(null);
        if (enableReport) {
            // After 500 ms, the backup entries are merged into the batch and a final upload is
            // attempted if anything is left.
            mainThreadHandler.postDelayed(() -> {
                if (logListOfMap.size() > 0 || backupLogList.size() > 0) {
                    logListOfMap.addAll(backupLogList);
                    backupLogList.clear();
                    onBatchEvent();
                }
            }, 500);
        }
    }
}

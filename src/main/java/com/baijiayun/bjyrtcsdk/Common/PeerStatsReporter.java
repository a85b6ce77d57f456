/*
 * Opens one OkHttp websocket to the first log server in the list and sends each stats batch as a
 * single JSON text message. The message carries the room and user fields, a timestamp and every
 * report with its values. The open flag is changed only by the socket listener and by stop, and
 * report sends only while that flag is true.
 */
package com.baijiayun.bjyrtcsdk.Common;

import com.baijiayun.StatsReport;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends peer statistics to the log server over a websocket. start() connects to the first server
 * of the list; reports made while the socket is not open are dropped.
 */
public class PeerStatsReporter {
    private static final String TAG = "bjyrtc-PeerStatsReporter";

    private final PeerStatsReportParams mParams;
    private OkHttpClient mClient;
    /**
     * Volatile because the listener runs on OkHttp threads while report may run on any thread.
     */
    private volatile WebSocket mSocket;
    /**
     * Set true only in onOpen, so reports made while the socket is still connecting are dropped.
     */
    private volatile boolean mOpen;

    public PeerStatsReporter(PeerStatsReportParams params) {
        mParams = params;
    }

    public synchronized void start() {
        // Start is a no-op while a socket exists. After stop it connects again.
        if (mSocket != null) {
            return;
        }
        // The list must hold at least one url; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        String server = mParams.mLogServerList.get(0);
        mClient = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).build();
        try {
            mSocket = mClient.newWebSocket(new Request.Builder().url(server).build(), new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    mOpen = true;
                    LogUtil.i(TAG, "connected to log server " + server);
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    mOpen = false;
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    mOpen = false;
                    LogUtil.w(TAG, "log server " + server + " failed: " + t.getMessage());
                }
            });
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "invalid log server url: " + server);
        }
    }

    public synchronized void stop() {
        mOpen = false;
        if (mSocket != null) {
            // 1000 is the websocket close code for a normal closure.
            mSocket.close(1000, null);
            mSocket = null;
        }
        if (mClient != null) {
            // Shuts down the client's dispatcher threads, so a stopped reporter leaves no OkHttp
            // worker threads running.
            mClient.dispatcher().executorService().shutdown();
            mClient = null;
        }
    }

    /**
     * r_id is the reporting user's number and uid the remote user whose stream the reports
     * describe (null for the local stream).
     */
    public void report(Enums.LogReportType type, ArrayList<StatsReport> statsReports, String r_id, String uid) {
        // The socket is read once into a local, so a stop running at the same time cannot null it
        // in the middle of a send.
        WebSocket socket = mSocket;
        if (socket == null || !mOpen || statsReports == null || statsReports.isEmpty()) {
            return;
        }
        try {
            JSONObject message = new JSONObject();
            message.put("type", type.name());
            message.put("room_id", mParams.mRoomId);
            message.put("user_id", mParams.mLocalUserId);
            message.put("user_name", mParams.mUserName);
            message.put("token", mParams.mToken);
            message.put("version", mParams.mEngineVersion);
            message.put("r_id", r_id);
            if (uid != null) {
                message.put("uid", uid);
            }
            message.put("timestamp", System.currentTimeMillis());
            JSONArray reports = new JSONArray();
            for (StatsReport report : statsReports) {
                JSONObject item = new JSONObject();
                item.put("id", report.id);
                item.put("type", report.type);
                item.put("timestamp", report.timestamp);
                JSONObject values = new JSONObject();
                for (StatsReport.Value value : report.values) {
                    // Values with the same name overwrite each other, so the last one in the
                    // report wins.
                    values.put(value.name, value.value);
                }
                item.put("values", values);
                reports.put(item);
            }
            message.put("reports", reports);
            socket.send(message.toString());
        } catch (JSONException e) {
            LogUtil.e(TAG, "failed to build stats report: " + e.getMessage());
        }
    }
}

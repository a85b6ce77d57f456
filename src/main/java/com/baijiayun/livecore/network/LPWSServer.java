/*
 * Keeps one web socket per subclass and sends each incoming text frame to the subscriber
 * registered for its message_type, parsed into that subscriber's class. The address comes from the
 * constructor or setAddress. connect reads getCurrentIpAddress every time, so backupIndex decides
 * which address is dialled. onFailure moves backupIndex forward and reconnects, counting tries in
 * reconnectCount; reset puts both back so the main address is used again.
 */
package com.baijiayun.livecore.network;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2_ws.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiahulian.common.networkv2_ws.BJWebSocketListener;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okio.ByteString;

/**
 * 信令服务器基类：一条 web socket 连接，按 message_type 把消息分发给订阅者。
 * Each message type has at most one subscription; subscribing again replaces it. A failed
 * connection is tried again on the backup addresses, one after another, as many times as there are
 * backups.
 */
public abstract class LPWSServer implements BJWebSocketListener {
    /**
     * Message types that change the room's state; their full text goes to the logs.
     */
    private static final Set<String> IMPORTANT_MESSAGE_TYPES = new HashSet<>(Arrays.asList(
            "login_res", "login_conflict", "class_start", "class_end", "class_switch", "room_reload",
            "media_publish", "media_republish", "media_remote_control", "speak_apply_res",
            "presenter_change", "link_type_change", "webrtc_type_change", "message_send_forbid_all"));

    /**
     * Created once in the constructor with this object as listener, so every socket event arrives
     * through the overrides below.
     */
    protected BJWebSocketClient wsClient;
    /**
     * Keyed by message_type. ConcurrentHashMap rejects null keys, so a null messageType cannot be
     * subscribed, and changes are safe while frames arrive.
     */
    protected Map<String, ResponseListener> responseListeners = new ConcurrentHashMap<>();
    protected List<LPIpAddress> backupIpAddrs = new ArrayList<>();
    /**
     * -1 while the main address is used; otherwise the backup in use.
     */
    protected int backupIndex = -1;
    /**
     * Retries since the last reset. It never passes the number of backups, because onFailure stops
     * at that point.
     */
    protected int reconnectCount = 0;
    private String address;

    public LPWSServer() {
        this(null, 0, null);
    }

    /**
     * A port of 0 means the host carries no port; a host that names its scheme is used as it is.
     */
    public LPWSServer(String host, int port, List<LPIpAddress> ipAddrs) {
        BJNetworkClient client = new BJNetworkClient.Builder()
                .setUnCheckCertificate(false)
                .setReadTimeoutAtSeconds(0)
                .build();
        // The client is named after the concrete subclass until setClientName changes it.
        wsClient = new BJWebSocketClient(getClass().getSimpleName(), client);
        wsClient.setListener(this);
        // With no host the address stays null until setAddress is called; the no-argument
        // constructor relies on this.
        if (!TextUtils.isEmpty(host)) {
            address = toWSAddress(host, port);
        }
        setBackupIpAddrs(ipAddrs);
    }

    public abstract String getWSServerName();

    public void setClientName(String clientName) {
        wsClient.setClientName(clientName);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBackupIpAddrs(List<LPIpAddress> ipAddrs) {
        // The list is copied, so later edits to the caller's list do not reach here. Null becomes
        // empty, which makes onFailure give up at once. Only backupIndex is cleared, not
        // reconnectCount.
        backupIpAddrs = ipAddrs == null ? new ArrayList<>() : new ArrayList<>(ipAddrs);
        backupIndex = -1;
    }

    /**
     * Forgets the failed attempts, so the next connect goes to the main address again.
     */
    public void reset() {
        reconnectCount = 0;
        backupIndex = -1;
    }

    public void connect() {
        // The address is read again on every call, so a backup chosen by onFailure takes effect
        // here.
        wsClient.setAddress(getCurrentIpAddress());
        wsClient.connect();
    }

    public void disconnect() {
        wsClient.disconnect();
    }

    public BJWebSocketClient.State getWSConnectionState() {
        return wsClient.getState();
    }

    /**
     * The address the next or current connection uses: the backup picked after failures, else the
     * main address.
     */
    public String getCurrentIpAddress() {
        // An index of -1, or one outside the list, falls back to the main address.
        if (backupIndex >= 0 && backupIndex < backupIpAddrs.size()) {
            LPIpAddress backup = backupIpAddrs.get(backupIndex);
            return TextUtils.isEmpty(backup.url) ? toWSAddress(backup.ipAddr, backup.port) : toWSAddress(backup.url, 0);
        }
        return address;
    }

    private static String toWSAddress(String host, int port) {
        String hostAndPort = port > 0 ? host + ":" + port : host;
        return hostAndPort.contains("://") ? hostAndPort : "wss://" + hostAndPort;
    }

    protected boolean isImportantMessage(String messageType) {
        return IMPORTANT_MESSAGE_TYPES.contains(messageType);
    }

    /**
     * The Class and listener are stored together so that onMessage parses into the same T that the
     * listener expects.
     */
    public <T> void subscribe(Class<T> clazz, OnResponseModelListener<T> listener, String messageType) {
        ResponseListener responseListener = new ResponseListener();
        responseListener.clazz = clazz;
        responseListener.listener = listener;
        responseListeners.put(messageType, responseListener);
    }

    public void unsubscribe(String messageType) {
        responseListeners.remove(messageType);
    }

    protected void sendJsonRequest(JsonObject request) {
        wsClient.sendMessage(LPJsonUtils.toString(request));
    }

    /**
     * Parses the frame and hands it to the subscription of its message_type; LPJsonModel
     * subscribers get the raw object.
     */
    @Override
    public void onMessage(BJWebSocketClient webSocketClient, String text) {
        JsonObject data;
        try {
            // Malformed text is logged and dropped; no listener hears of it, because its type is
            // not known yet.
            data = LPJsonUtils.toJsonObject(text);
        } catch (RuntimeException e) {
            LPLogger.e(e);
            return;
        }
        // Frames without message_type cannot be routed and are skipped silently.
        if (!data.has("message_type")) {
            return;
        }
        ResponseListener responseListener = responseListeners.get(data.get("message_type").getAsString());
        // A type with no subscriber is ignored, and so is a subscription whose class or listener
        // is null.
        if (responseListener == null || responseListener.clazz == null || responseListener.listener == null) {
            return;
        }
        Object model;
        // The check uses equals, not isAssignableFrom, so only LPJsonModel itself gets the raw
        // object; its subclasses are parsed like any other class.
        if (LPJsonModel.class.equals(responseListener.clazz)) {
            LPJsonModel jsonModel = new LPJsonModel();
            jsonModel.data = data;
            model = jsonModel;
        } else {
            try {
                // A parse failure reaches only this type's listener, through onError, and
                // onResponseModel is then skipped.
                model = LPJsonUtils.parseJsonObject(data, responseListener.clazz);
            } catch (RuntimeException e) {
                responseListener.listener.onError(e);
                return;
            }
        }
        // The listener runs on the thread that called onMessage; no thread switch happens here.
        responseListener.listener.onResponseModel(model);
    }

    /**
     * Binary frames are ignored, so only text frames reach subscribers.
     */
    @Override
    public void onMessage(BJWebSocketClient webSocketClient, ByteString bytes) {
    }

    @Override
    public void onClose(BJWebSocketClient webSocketClient) {
    }

    @Override
    public void onSentMessageFailure(BJWebSocketClient webSocketClient, BJMessageBody messageBody) {
    }

    @Override
    public void onReconnect(BJWebSocketClient webSocketClient) {
    }

    @Override
    public void onStateChanged(BJWebSocketClient webSocketClient, BJWebSocketClient.State state) {
        LPLogger.d(getWSServerName(), "state " + state);
    }

    /**
     * Moves to the next backup address and connects again, until each backup was tried once.
     */
    @Override
    public void onFailure(BJWebSocketClient webSocketClient, Throwable throwable) {
        LPLogger.e(getWSServerName() + " connect failure " + throwable.getMessage());
        // With no backups this returns at once, which also keeps the modulo below from dividing by
        // zero. With two backups: the main address fails, giving index 0 and count 1; backup 0
        // fails, giving index 1 and count 2; backup 1 fails, 2 >= 2, and retrying stops.
        if (reconnectCount >= backupIpAddrs.size()) {
            return;
        }
        // Starting from -1, the first failure picks backup 0 and each later failure picks the next
        // one.
        backupIndex = (backupIndex + 1) % backupIpAddrs.size();
        reconnectCount++;
        // connect reads getCurrentIpAddress again, so this dials the backup just chosen.
        connect();
    }

    public interface OnResponseModelListener<T> {
        void onResponseModel(T model);

        void onError(Exception e);
    }

    public static class ResponseListener {
        /**
         * These are raw types; only the pairing made in subscribe keeps clazz and listener
         * agreeing on T.
         */
        public Class clazz;
        public OnResponseModelListener listener;
    }
}

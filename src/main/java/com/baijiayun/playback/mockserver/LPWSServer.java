/*
 * Receives JSON messages over a secure websocket and routes each one to the listener registered
 * for its message type. The constructor builds a BJWebSocketClient, registers this object as its
 * listener and sets a wss address from host and port. Text frames are parsed to a Gson JsonObject
 * and passed to dispatchMessage, which looks up the Subscription by "message_type", parses the
 * payload into the subscription's model class and hands the result to its listener.
 * dispatchMessageList does the same for a batch whose type the caller supplies. A list of IP
 * addresses is kept alongside, and each reconnect moves a rotating index through it and bumps a
 * counter.
 */
package com.baijiayun.playback.mockserver;

import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2_ws.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiahulian.common.networkv2_ws.BJWebSocketListener;
import com.baijiayun.playback.bean.models.LPDataModel;
import com.baijiayun.playback.bean.models.LPIpAddress;
import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.videoplayer.BroadcastMessage;
import com.baijiayun.videoplayer.log.BJLog;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okio.ByteString;

public abstract class LPWSServer implements BJWebSocketListener {
    public BJWebSocketClient client;
    /**
     * Keyed by message type; subscribing again under the same key replaces the earlier
     * Subscription, and the concurrent map lets subscribe and unsubscribe run while messages are
     * being dispatched.
     */
    public ConcurrentHashMap<String, Subscription> subscriptions = new ConcurrentHashMap<>();
    public List<LPIpAddress> ipAddresses;
    /**
     * -1 means no address has been picked yet; setIpAddresses resets it to -1 and onReconnect
     * advances it.
     */
    public int ipIndex = -1;
    /**
     * Only ever incremented in this class, once per onReconnect, whether or not any addresses are
     * known.
     */
    public int reconnectCount = 0;


    public LPWSServer() {
        this(null);
    }

    public LPWSServer(String host) {
        this(host, 0);
    }

    public LPWSServer(String host, int port) {
        this(host, port, null);
    }

    public LPWSServer(String host, int port, List<LPIpAddress> ipAddresses) {
        BJNetworkClient httpClient = new BJNetworkClient.Builder().setUnCheckCertificate(false).build();
        client = new BJWebSocketClient(host, httpClient);
        client.setListener(this);
        if (port == 0) {
            client.setAddress("wss://" + host);
        } else {
            client.setAddress("wss://" + host + ":" + port);
        }
        setIpAddresses(ipAddresses);
    }

    /**
     * The JSON must contain "message_type"; otherwise Gson's get returns null and getAsString
     * throws. Messages with no subscription are logged as a warning and dropped, and a
     * subscription without a model class drops them silently.
     */
    public void dispatchMessage(BJWebSocketClient websocket, JsonObject json) {
        String messageType = json.get("message_type").getAsString();
        Subscription subscription = subscriptions.get(messageType);
        if (subscription == null) {
            BJLog.w("已被取消订阅:" + PBJsonUtils.toString(json));
            return;
        }

        Class clazz = subscription.modelClass;
        if (clazz == null) {
            return;
        }

        LPDataModel object = (LPDataModel) PBJsonUtils.parseJsonObject(json, clazz);
        // For LPJsonModel the parsed result is thrown away and replaced by a fresh model whose
        // data is the raw JSON, so such listeners receive the whole message untouched.
        if (LPJsonModel.class.equals(clazz)) {
            object = new LPJsonModel();
            ((LPJsonModel) object).data = json;
        }
        // Only onResponseModel is called here; onError is never called by this class.
        OnResponseModelListener listener = subscription.listener;
        if (listener != null)
            listener.onResponseModel(object);
    }

    /**
     * The message type comes from the caller, not from the messages, and every message is parsed
     * with the same class. The listener gets the whole list in one call, so it must be registered
     * with a list type; an empty input yields an empty list. Unlike dispatchMessage there is no
     * LPJsonModel special case.
     */
    public void dispatchMessageList(BJWebSocketClient websocket, List<? extends BroadcastMessage> list, String messageType) {
        Subscription subscription = subscriptions.get(messageType);
        if (subscription == null) {
            BJLog.w("已被取消订阅:" + messageType);
            return;
        }

        Class clazz = subscription.modelClass;
        if (clazz == null) {
            return;
        }
        List<LPDataModel> objectList = new ArrayList<>();
        for (BroadcastMessage message : list) {
            objectList.add((LPDataModel) PBJsonUtils.parseJsonObject(message.getJson(), clazz));
        }
        OnResponseModelListener listener = subscription.listener;
        if (listener != null)
            listener.onResponseModel(objectList);
    }

    /**
     * Keeps its own copy of the list, turns null into an empty list and restarts rotation from -1.
     */
    public void setIpAddresses(List<LPIpAddress> ipAddresses) {
        if (ipAddresses != null) {
            this.ipAddresses = new ArrayList<>(ipAddresses);
        } else {
            this.ipAddresses = new ArrayList<>();
        }
        ipIndex = -1;
    }

    /**
     * The action key must equal the "message_type" value of incoming messages for dispatchMessage
     * to find this subscription.
     */
    public <T> void subscribe(Class<T> clazz, OnResponseModelListener<T> listener, String action) {
        Subscription subscription = new Subscription();
        subscription.modelClass = clazz;
        subscription.listener = listener;
        subscriptions.put(action, subscription);
    }

    public <T> void unsubscribe(String action) {
        subscriptions.remove(action);
    }

    @Override
    public void onClose(BJWebSocketClient bjWebSocketClient) {

    }

    @Override
    @Deprecated
    public void onMessage(BJWebSocketClient websocket, String text) {
        // Only text frames are routed; binary frames are ignored below.
        JsonObject json = PBJsonUtils.toJsonObject(text);
        dispatchMessage(websocket, json);
    }

    @Override
    public void onMessage(BJWebSocketClient webSocketClient, ByteString bytes) {
    }

    @Override
    public void onSentMessageFailure(BJWebSocketClient webSocketClient, BJMessageBody bjMessageBody) {

    }

    /**
     * Rotates through the addresses: with three of them ipIndex goes -1, 0, 1, 2, 0. With an empty
     * list the index stays put but the counter still grows.
     */
    @Override
    public void onReconnect(BJWebSocketClient bjWebSocketClient) {
        if (ipAddresses.size() > 0) {
            ipIndex = ++ipIndex % ipAddresses.size();
        }
        reconnectCount++;
    }

    @Override
    public void onStateChanged(BJWebSocketClient bjWebSocketClient, BJWebSocketClient.State state) {
        // NO-OP
    }

    public interface OnResponseModelListener<T> {
        void onError(Exception e);

        void onResponseModel(T model);
    }

    /**
     * Raw types: nothing checks at dispatch that the listener accepts the model class, so a
     * mismatch surfaces as a cast error inside the listener.
     */
    public static class Subscription {
        public Class modelClass;
        public OnResponseModelListener listener;
    }
}

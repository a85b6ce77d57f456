/*
 * Opens one websocket to the master service, sends a login request built from the room settings
 * and hands out the answer as a cached observable of LPLoginModel. The disconnecting flag is set
 * by disconnect and cleared by connect, and it separates closes the caller asked for from lost
 * connections. Only lost connections reach the disconnect subject. Subscribe to that stream before
 * connecting, because a PublishSubject does not replay earlier events.
 */
package com.baijiayun.livecore;

import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.network.LPWSServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.playback.util.LPObservable;
import com.baijiayun.livecore.utils.LPWSResponseEmitter;
import com.google.gson.JsonObject;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * master 服务连接：进房时登录一次，拿到房间、聊天与媒体服务的地址（LPLoginModel）。
 * The connection is closed again once the login answer arrived; a connection lost before that
 * is reported on the disconnect stream.
 */
public class LPMasterServer extends LPWSServer {
    private static final String TAG = "LPMasterServer";
    private static final String LOGIN_REQ = "login_req";
    private static final String LOGIN_RES = "login_res";

    /**
     * A PublishSubject passes on only the events raised after a subscriber joined.
     */
    private final PublishSubject<BJWebSocketClient> disconnectSubject = PublishSubject.create();
    private Observable<LPLoginModel> loginObservable;
    /**
     * True from disconnect until the next connect; onClose reads it so that a requested close is
     * not reported as a loss.
     */
    private boolean disconnecting;

    public LPMasterServer(String url, List<LPIpAddress> proxyList) {
        super();
        // Client name and server name are both TAG, and onFailure measures the reconnect count
        // against the backup list set here.
        setClientName(TAG);
        setAddress(url);
        setBackupIpAddrs(proxyList);
    }

    @Override
    public String getWSServerName() {
        return TAG;
    }

    @Override
    public void connect() {
        // Cleared before the base connect, so that a close of the new connection counts as a loss
        // again.
        disconnecting = false;
        super.connect();
    }

    @Override
    public void disconnect() {
        // Set first, so that onClose, whenever it follows, sees the close as requested.
        disconnecting = true;
        super.disconnect();
    }

    public Observable<BJWebSocketClient> getObservableOfMasterDisconnect() {
        return disconnectSubject;
    }

    public Observable<LPLoginModel> getObservableOfMasterLogin() {
        // Built once from an emitter keyed on login_res and LPLoginModel, then cached, so every
        // caller gets the same instance.
        if (loginObservable == null) {
            loginObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPLoginModel.class, LOGIN_RES));
        }
        return loginObservable;
    }

    /**
     * The settings from the enter-room config go as they are; parentRoomId is empty without a
     * parent room.
     */
    public void sendMasterLogin(String roomId, String parentRoomId, int roomType, Object linkCapability,
                                Object udpForeignProxy, Object tcpForeignProxy, Object audioCodec, Object webRTCType,
                                Object msConfig, String partnerId, LPUserModel user) {
        JsonObject req = new JsonObject();
        // The field names are the wire keys of the request. The Object arguments go through Gson's
        // toJsonTree, so any shape is sent as given and a null becomes a JSON null.
        req.addProperty("message_type", LOGIN_REQ);
        req.addProperty("class_id", roomId);
        req.addProperty("parent_class_id", parentRoomId);
        req.addProperty("room_type", roomType);
        req.add("link_capability", LPJsonUtils.gson.toJsonTree(linkCapability));
        req.add("udp_foreign_proxy", LPJsonUtils.gson.toJsonTree(udpForeignProxy));
        req.add("tcp_foreign_proxy", LPJsonUtils.gson.toJsonTree(tcpForeignProxy));
        req.add("audio_codec", LPJsonUtils.gson.toJsonTree(audioCodec));
        req.add("webrtc_type", LPJsonUtils.gson.toJsonTree(webRTCType));
        req.add("ms_config", LPJsonUtils.gson.toJsonTree(msConfig));
        req.addProperty("partner_id", partnerId);
        req.add("user", LPJsonUtils.toJsonObject(user));
        sendJsonRequest(req);
    }

    @Override
    public void onClose(BJWebSocketClient webSocketClient) {
        super.onClose(webSocketClient);
        // Example: disconnect() sets the flag, so the close that follows emits nothing; a close
        // with the flag clear is pushed to subscribers.
        if (!disconnecting) {
            disconnectSubject.onNext(webSocketClient);
        }
    }

    /**
     * Backups are tried first; when none is left the loss is reported.
     */
    @Override
    public void onFailure(BJWebSocketClient webSocketClient, Throwable throwable) {
        // With two backup addresses, a failure while reconnectCount is 0 or 1 goes to the base
        // handler; once it reaches 2 the failure is emitted on the disconnect stream and the base
        // handler is skipped.
        if (reconnectCount >= backupIpAddrs.size()) {
            disconnectSubject.onNext(webSocketClient);
            return;
        }
        super.onFailure(webSocketClient, throwable);
    }
}

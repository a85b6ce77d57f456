/*
 * Multiplexes every SFU session of one user over a single signaling WebSocket that carries
 * JSON-RPC messages. initSessionGroup creates one SFUSession per token found in the join response
 * and opens the socket. onConnected then sends each session's join and a getServers request.
 * sendMsg stamps outgoing requests with an increasing id and queues them. onTextMessage routes
 * id-less server notifications by their type and hands replies to judge, which releases them
 * strictly in request order. judge attaches the request's method and session type so the right
 * session parses each reply. Observers registered per token name receive connection, error and
 * server-list events.
 */
package com.baijiayun.bjyrtcsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Exceptions.SessionConnectException;
import com.baijiayun.bjyrtcsdk.Util.JRPCUtil;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;
import com.baijiayun.bjyrtcsdk.Util.Websocket.ThreadType;
import com.baijiayun.bjyrtcsdk.Util.Websocket.WebSocket;
import com.baijiayun.bjyrtcsdk.Util.Websocket.WebSocketException;
import com.baijiayun.bjyrtcsdk.Util.Websocket.WebSocketFactory;
import com.baijiayun.bjyrtcsdk.Util.Websocket.WebSocketFrame;
import com.baijiayun.bjyrtcsdk.Util.Websocket.WebSocketListener;
import com.baijiayun.bjyrtcsdk.Util.Websocket.WebSocketState;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JRPCRouter implements WebSocketListener {
    private static final String TAG = "bjyrtc-JRPCRouter";

    private static byte[] lock = new byte[1];

    /**
     * INIT lasts until the first connection. CONNECTED is the only state in which sendMsg sends.
     * DISPOSED makes onTextMessage ignore input and suppresses the disconnect notice. DISCONNECTED
     * is set after any socket error or close.
     */
    enum WebSocketConnectionStatus {
        INIT, CONNECTED, DISPOSED, DISCONNECTED
    }

    /**
     * SFUSession collection initializing for Audio/Video connection (e.g., Webcam, Screen).
     */
    private HashMap<String, SFUSession> mSFUSessionGroup = new HashMap<>();

    private WebSocketConnectionStatus mJRPCRouterStatus = WebSocketConnectionStatus.INIT;

    /**
     * Keyed by token name, like mSFUSessionGroup. The "token" entry also receives router-wide
     * events (errors without a key, disconnects, server lists), and a missing entry makes those
     * lookups return null.
     */
    private HashMap<String, SFUSessionObserver> mObserverGroup = new HashMap<>();
    private LivePlayer mLivePlayer;
    /**
     * JRPC 消息ID，每次 +1
     */
    private volatile int mJRPCNumber;
    private String mToken;
    private String mLocalUserId;
    private WebSocket mSocket;

    // 存储JRPC消息的队列
    private ConcurrentLinkedQueue<Task> mWorkingQueue = new ConcurrentLinkedQueue<>();
    /**
     * Holds replies that arrived before the reply to the oldest pending request, keyed by JSON-RPC
     * id. judge drains them once their request reaches the head of mWorkingQueue.
     */
    private HashMap<String, Task> mCashQueue = new HashMap<>();

    /**
     * Follows only the socket's open and close callbacks. mJRPCRouterStatus additionally records
     * disposal, and onTextMessage requires both.
     */
    private boolean isConnected = false;

    /**
     * Receives kickout notifications; nothing is delivered while it is null.
     */
    private SFUSessionObserver mObserver;

    private String mRoomId;
    /**
     * Set when reconnect schedules an attempt, so that further calls are dropped while one is
     * pending.
     */
    private boolean mIsReconnecting;

    private SFUSessionOptions mOptions;

    private boolean isKickout = false;

    /**
     * Seeds the message id in the range 100000..899999. nextInt(899999) yields 0..899998, and the
     * modulo folds 800000..899998 back onto 0..99998 before 100000 is added. For example, a draw
     * of 850000 gives 850000 % 800000 + 100000 = 150000.
     */
    public JRPCRouter(String token, String localUserID) {
        mToken = token;
        mLocalUserId = localUserID;
        // 生成 6位数 的 消息ID（用户通信）
        mJRPCNumber = (new Random()).nextInt(899999) % (800000) + 100000;
    }

    /**
     * Precondition: setEventHandler must already have run for every token name, because each
     * session gets its observer when it is created here. The connection is only started by this
     * method. Its outcome arrives later through onConnected or onConnectError, and a failure to
     * start is printed, not passed to the caller.
     */
    public void initSessionGroup(Map<String, Object> joinResponse,
                                 SFUSessionOptions options,
                                 int connectTimeoutMillis,
                                 LivePlayer livePlayer,
                                 String roomID) {
        mRoomId = roomID;
        mOptions = options;
        mLivePlayer = livePlayer;
        // Only names in Enums.BJYTokenNameGroup whose value in the join response is non-null and
        // non-empty produce a session. A null response produces no sessions but still connects.
        for (String key : Enums.BJYTokenNameGroup) {
            if (null != joinResponse && null != joinResponse.get(key)) {
                String token = String.valueOf(joinResponse.get(key));
                if (null != token && (!token.isEmpty())) {
                    LogUtil.v(TAG, "Found token: " + key);
                    // 生成 mSessionID
                    int value = Integer.valueOf(mLocalUserId);
                    // Each token kind gets a distinct id by offsetting the numeric local user id:
                    // token2 +1, file_token +2, screen_token +3, screen_token2 +4, file_token2 +5,
                    // anything else +0. For example, user 1000 with screen_token gets 1003.
                    // Integer.valueOf throws NumberFormatException if the local user id is not
                    // numeric.
                    if (key.compareToIgnoreCase("token2") == 0) {
                        value++;
                    } else if (key.compareToIgnoreCase("file_token") == 0) {
                        value += 2;
                    } else if (key.compareToIgnoreCase("screen_token") == 0) {
                        value += 3;
                    } else if (key.compareToIgnoreCase("screen_token2") == 0) {
                        value += 4;
                    } else if (key.compareToIgnoreCase("file_token2") == 0) {
                        value += 5;
                    }
                    String sessionID = String.valueOf(value);
                    SFUSession sfuSession = new SFUSession(token, sessionID, options, livePlayer);
                    sfuSession.setSessionType(Enums.StringToSessionType(key));
                    LogUtil.d(TAG, "add sessionObserver," + String.valueOf(mObserverGroup.get(key)));
                    sfuSession.addObserver(mObserverGroup.get(key));
                    sfuSession.setSessionID(roomID);
                    sfuSession.setRouter(this);
                    // The token name is the single key used for sessions, for observers, for the
                    // sessionType passed to sendMsg and for routing replies in
                    // divideTaskThroughType.
                    mSFUSessionGroup.put(key, sfuSession);
                }
            }
        }
        // 开始建立WebSocket连接
        try {
            connect(connectTimeoutMillis);
        } catch (SessionConnectException e) {
            e.printStackTrace();
        }
    }

    public void setEventHandler(SFUSessionObserver eventHandler, String token) {
        LogUtil.d(TAG, "in set Event handler, the observer is null ? " + eventHandler + " and the name is " + token);
        mObserverGroup.put(token, eventHandler);
    }

    /**
     * 消息传递
     * 1. 通过router分发消息使用sfusession发送 :  升级SFUSession的sendMessage，由JRPCRouter统一控制
     * 2. 通过上层handler分发消息使用session发送
     *
     * @param message 消息
     */
    public synchronized void sendMsg(String cmd, JSONObject message, String sessionType) {
        // Messages sent before onConnected, or after a disconnect or dispose, are dropped with
        // only a log entry and are not kept for later.
        if (mJRPCRouterStatus != WebSocketConnectionStatus.CONNECTED) {
            LogUtil.e(TAG, "JRPCRouter is not in status of " + "CONNECTED" +
                    ", reject Message [" + message.toString() + "]");
            return;
        }
        if (mSocket != null) {
            // 这个是将数据包装后的一个JRPC对象
            JSONObject msg = JRPCUtil.buildJRPC(mJRPCNumber, cmd, message, mLocalUserId, mRoomId, sessionType);
            // A quit message gets no queued entry, so no reply is awaited for it. Every other
            // request is queued in send order under the id it carries, and judge later matches
            // incoming reply ids against that id.
            if (!cmd.equals("quit")) {
                // 不是离开消息的加进去
                Task task = new Task(String.valueOf(mJRPCNumber), msg);
                task.setSFUSessionType(sessionType);
                task.setMethod(cmd);
                // 放到队列中，一个存放方法，WorkingQueue， 然后接收到消息队列后，通过匹配ID，找到这条消息的相应方法和sessionType。
                mWorkingQueue.add(task);
            }
            if (msg != null) {
                // The id advances only after it has been stamped into msg and its task queued, so
                // the next request carries the next number.
                increaseID();
                LogUtil.i(TAG, hashCode() + " <-- Sending message and the content message is" + msg.toString());
                mSocket.sendText(msg.toString());
            }
        }
    }

    public HashMap<String, SFUSession> getSFUSessionGroup() {
        return mSFUSessionGroup;
    }

    public boolean isWebSocketConnected() {
        return isConnected;
    }

    /**
     * Drops pending requests and cached replies without telling anyone, then disposes every
     * session before closing the socket.
     */
    public void dispose() { // JRPCRouter释放
        // 清空两个缓存 mWorkingQueue、mCashQueue，以及SFUSessionGroup
        // 由于WorkingQueue及CashQueue只做缓存作用，所以不需要通知上层，而SFUSessionGroup需要通知上层
        mWorkingQueue.clear();
        mCashQueue.clear();

        // Set before the sessions are disposed, so onTextMessage and divideMessageThroughQueue
        // stop delivering to them.
        mJRPCRouterStatus = WebSocketConnectionStatus.DISPOSED;

        for (Map.Entry<String, SFUSession> e : mSFUSessionGroup.entrySet()) {
            SFUSession s = e.getValue();
            s.dispose();
        }
        mSFUSessionGroup.clear();
        // disconnect removes this router as a listener before closing, so the close is not
        // reported back through onDisconnected.
        disconnect();
        LogUtil.i(TAG, "---=== JRPCRouter dispose done.");
    }

    private synchronized void increaseID() {
        mJRPCNumber++;
    }

    /**
     * Builds the signaling URL from the configured server address plus the tokenId, userNumber and
     * version query parameters. It opens the URL asynchronously with the default SSL context,
     * hostname verification and the rtcat-protocol subprotocol. The result comes back through
     * onConnected or onConnectError.
     */
    private void connect(int connectTimeoutMillis) throws SessionConnectException {
        LogUtil.i(TAG, "SFU Session Connecting");
        try {
            SSLContext context = SSLContext.getDefault();
            String serverUri = mOptions.getSignalServerUrl();
            String URI = serverUri + "/?tokenId=" + mToken + "&userNumber=" + mOptions.getLocalUserNumber() + "&version=1.0.0";

            // Only the base address is logged, not the query that carries the token.
            LogUtil.i(TAG, "Connection URI: " + serverUri);
            mSocket = new WebSocketFactory()
                    .setSSLContext(context)
                    .setVerifyHostname(true)
                    .setConnectionTimeout(connectTimeoutMillis)
                    .createSocket(URI)
                    .addProtocol("rtcat-protocol")
                    .addListener(this);
            // 重写WebSocket的回调函数，就可以达到收到信息后回调的目的
            mSocket.connectAsynchronously();
        } catch (NoSuchAlgorithmException | IOException e) {
            LogUtil.e(TAG, e.getMessage());
            // Wrapped so callers see one exception type. Both initSessionGroup and reconnect only
            // print it.
            throw new SessionConnectException(e);
        }
    }

    private void disconnect() {
        if (mSocket != null) {
            mSocket.clearListeners();
            mSocket.disconnect();
            LogUtil.i(TAG, "---===  disconnect websocket" + hashCode());
            // Nulling the socket makes a second call do nothing and makes sendMsg skip sending.
            mSocket = null;
        }
    }


    /**
     * Collapses repeated calls into one attempt. After 5 seconds on the main thread, if the socket
     * is still not connected, the router is disposed (sessions and queues dropped) and a new
     * socket is opened with a 3000 ms timeout.
     */
    private void reconnect() {
        if (mIsReconnecting) {
            LogUtil.w(TAG, "Reconnecting, discard repeat reconnect action.");
            return;
        }
        mIsReconnecting = true;
        // 然后再进行重连(不影响信息的正常传送的情况下~)
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (!isConnected) {
                                                                    // 重连之前dispose掉Router，降低重连失败的影响
                                                                    dispose();
                                                                    try {
                                                                        connect(3000);
                                                                    } catch (SessionConnectException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }
                                                        }
                , 5000);    // 5s后重连
    }

    /**
     * Releases replies in the order their requests were sent. A reply whose id matches the oldest
     * pending request is dispatched at once, followed by any cached replies that now match the new
     * head; any other reply is cached. Example: requests 100001 and 100002 are pending and the
     * reply to 100002 arrives first, so it is cached. When the reply to 100001 arrives it is
     * dispatched, 100002 becomes the head, and its cached reply is dispatched too.
     */
    private void judge(Task task) {
        if (task == null) {
            return;
        }

        // An empty queue means no request is awaited, so the reply is dropped, not cached.
        Task head = mWorkingQueue.peek();
        if (head == null) {
            return;
        }

        if (head.getJrpcID().equals(task.getJrpcID())) {
            //是请求的消息,直接传送
            //如果缓存多条jrpc,工作队列最前面的jrpc有response,则把上一条含有jrpcid的信息入工作队列,再传入新的jrpc response
            if (mWorkingQueue != null && !mWorkingQueue.isEmpty()) {
                // 队列中有消息
                //传送消息,处理请求实招
                divideMessageThroughQueue(task);

                // Loops rather than checking once, since several cached replies in a row may have
                // become deliverable.
                while (!mCashQueue.isEmpty() && !mWorkingQueue.isEmpty() && mCashQueue.containsKey(mWorkingQueue.peek().jrpcID)) {
                    // 缓存队列中仍然有消息, 并且工作队列中有消息 ，并且缓存消息队列中含有 工作队列第一条消息的ID
                    String jrpcIDtemp = mWorkingQueue.peek().getJrpcID();
                    task = mCashQueue.get(jrpcIDtemp);
                    //传送消息,处理请求实招
                    divideMessageThroughQueue(task);
                    //删除已传送的jrpc消息
                    mCashQueue.remove(jrpcIDtemp);
                }
            }
        } else {
            //是订阅/其他消息,缓存
            mCashQueue.put(task.jrpcID, task);
            return;
        }
    }

    /**
     * <b>传送消息,处理请求实招</b>
     * 取出队列中的第一个消息，将其方法和sessionType赋值给新的，表示将响应信息包装上方法和sessionType消息，以转发给SFUSession和Observer
     *
     * @param task
     */
    private void divideMessageThroughQueue(Task task) {
        // The head removed here is the request this reply answers, because judge calls this only
        // after the head's id matched.
        Task request = mWorkingQueue.poll();
        if (request == null) {
            return;
        }
        if (request.getMethod().equals("quit")) {
            return;
        }
        LogUtil.d(TAG, "peek method:["+
            request.getMethod() + "], Session:[" + request.getSFUSessionType() + "], id:[" + request.getJrpcID() + "]");

        // After dispose the request is still consumed, but its reply is not delivered.
        if(task != null && !(mJRPCRouterStatus == WebSocketConnectionStatus.DISPOSED)) {
            // The reply itself carries no method or session type, so both are copied from the
            // request to choose the parser and the session.
            task.setMethod(request.getMethod());
            task.setSFUSessionType(request.getSFUSessionType());
            // For subscribe and unsubscribe, the user id is read from the original request and
            // passed to the session along with the reply.
            if ("unsubscribe".equals(task.getMethod())) {
                divideTaskThroughType(task, JRPCUtil.getUserID(request.getContentMsg()));
            } else if ("subscribe".equals(task.getMethod())) {
                divideTaskThroughType(task, JRPCUtil.getUserID(request.getContentMsg()));
            } else {
                divideTaskThroughType(task);
            }
        }
    }

    private void divideTaskThroughType(Task task) {
        divideTaskThroughType(task, null);
    }

    /**
     * A reply to a request sent with a session type goes to the session under that token name, and
     * is dropped silently if no such session exists. A reply to a request without one, which in
     * this code is getServers from onConnected, is read as a server list.
     */
    private void divideTaskThroughType(Task task, String userID) {
        // A null task is reported to the "token" observer as E503.
        if (task == null) {
            observerError(Errors.E503);    //传入消息错误
            return;
        }

        String sessionType = task.getSFUSessionType();
        if (sessionType != null) {
            SFUSession session = mSFUSessionGroup.get(sessionType);
            if (session != null) {
                if (userID != null) {
                    session.parseMsg(task.getContentMsg(), task.getMethod(), userID);
                } else {
                    session.parseMsg(task.getContentMsg(), task.getMethod());
                }
            }
        } else {
            // 没有sessionType的是getServers的响应
            try {
                JSONObject result = task.getContentMsg().getJSONObject("result");
                if (result.has("servers")) {
                    // Every session receives the same servers value as JSON text. The same object
                    // is then split by key into arrays for the "token" observer.
                    String servers = String.valueOf(result.getString("servers"));
                    for (Map.Entry<String, SFUSession> e : mSFUSessionGroup.entrySet()) {
                        e.getValue().setMediaServerAddress(servers);
                    }

                    // Each key of the servers object must map to an array. Otherwise a
                    // JSONException is thrown after the sessions have already received the
                    // addresses, and the observer is not told.
                    JSONObject serversInfo = result.getJSONObject("servers");
                    List<String> rtmpServers = new ArrayList<>();
                    Map<String, JSONArray> listTypeServers = new HashMap<>();
                    Iterator<String> keys = serversInfo.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONArray array = serversInfo.getJSONArray(key);
                        listTypeServers.put(key, array);
                    }
                    //传递不同会话类型的服务器列表
                    mObserverGroup.get("token").onGetServersResult(listTypeServers);
                }
            } catch (JSONException e) {
                // A reply with no result object lands here and is only logged. A result without
                // servers is skipped without a log entry.
                LogUtil.e(TAG, "Not found servers");
                e.printStackTrace();
            }
        }
    }

    /**
     * 当WebSocket断开后的处理
     */
    private void afterWebSocketDisconnect() {
        // Called from onDisconnected, onError and handleCallbackError, so the "token" observer can
        // be told more than once for one failure. No notice is sent once the router is disposed.
        LogUtil.e(TAG, "---=== websocket error, rejoin room ");
        // 如果当前 JRPC 不是 DISPOSED
        if (mJRPCRouterStatus != WebSocketConnectionStatus.DISPOSED) {
            // 通知上层
            mObserverGroup.get("token").disconnected();
        }
        // Set in every case, so sendMsg rejects further messages until onConnected runs again.
        mJRPCRouterStatus = WebSocketConnectionStatus.DISCONNECTED;
    }

    /**
     * A null key routes the error to the "token" observer. Any other key must have a registered
     * observer.
     */
    public void observerError(Errors ec, String key) {
        if (key == null) {
            mObserverGroup.get("token").error(ec);
        } else {
            mObserverGroup.get(key).error(ec);
        }
    }

    public void observerError(Errors e) {
        observerError(e, null);
    }

    @Override
    public void onStateChanged(WebSocket websocket, WebSocketState newState) {
        LogUtil.i(TAG, "[JRPCRouter] Signaling Websocket State Changed To: " + newState.toString());
    }

    @Override
    public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
        LogUtil.i(TAG, "[JRPCRouter] Signaling Server Connected");
        // Both flags are set before anything is sent, because sendMsg rejects messages unless the
        // status is CONNECTED.
        isConnected = true;
        mJRPCRouterStatus = WebSocketConnectionStatus.CONNECTED;

        // Each session's observer is told it is connected before that session sends its join. One
        // getServers request without a session type follows, and divideTaskThroughType recognises
        // its reply as the server list.
        for (Map.Entry<String, SFUSession> e : mSFUSessionGroup.entrySet()) {
            SFUSession session = e.getValue();
            mObserverGroup.get(e.getKey()).connected();
            session.sendJoinMessage();
        }
        sendMsg("getServers", null, null);
    }

    /**
     * Only reports E50002 to the "token" observer; no retry is started here.
     */
    @Override
    public void onConnectError(WebSocket websocket, WebSocketException exception) {
        LogUtil.e(TAG, "[JRPCRouter] connect error: " + exception.getMessage());
        if (websocket != null) {
            websocket.disconnect();
        }
        // 连接服务器失败
        observerError(Errors.E50002);
    }

    @Override
    public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
        LogUtil.w(TAG, "[JRPCRouter] disconnected");
        // Cleared before afterWebSocketDisconnect, so onTextMessage stops handling anything still
        // arriving.
        isConnected = false;
        afterWebSocketDisconnect();
    }

    /**
     * 收到字符串消息
     *
     */
    @Override
    public void onTextMessage(WebSocket websocket, String text) throws Exception {
        LogUtil.i(TAG, hashCode() + " --> Receive message: " + text);
        // Messages are handled only while the socket is open and the router is not disposed. Text
        // that is not valid JSON makes the JSONObject constructor throw out of this callback.
        if (isConnected && mJRPCRouterStatus != WebSocketConnectionStatus.DISPOSED) {
            JSONObject info = new JSONObject(text);
            // 没有ID的是服务器推送的通知消息
            if (!info.has("id")) {
                // Notifications are dispatched by type. publisher, unpublish and mediaChanged go
                // to the session named by the message's video type, kickout goes to mObserver,
                // join is only logged, and any other type is ignored.
                String action = JRPCUtil.getMsgType(info);
                if (action != null) {
                    if (action.equals("publisher")) {
                        handleMessagePublisher(info);
                    } else if (action.equals("unpublish")) {
                        handleMessageUnpublish(info); // 取消订阅，并且对方已经下麦
                    } else if (action.equals("mediaChanged")) {
                        handleMessageMediaChanged(info);  // media changed from server
                    } else if (action.equals("kickout")) {
                        // 收到服务器的 kickout 消息，通知上层
                        LogUtil.e(TAG, " Message kickout occured, rejoin join \u00b7room in 5 seconds.");
                        if (null != mObserver) {
                            String sessionType = JRPCUtil.getVideoType(info);
                            mObserver.onKickout(sessionType);
                        }
                    } else if (action.equals("join")) {
                        // 收到join表示普通人进来，还是自己的join消息, 这里不暂不处理
                        // 发现会有自己收到自己join消息的情况
                        LogUtil.v(TAG, "Receive join notification message");
                    }
                    // 暂无其他过滤消息。
                } else {
                    // A notification whose type cannot be read is treated as an error and parsed
                    // by the "token" session.
                    handleMessageError(info);
                }
            } else {
                // A reply carries the id of its request and is ordered by judge rather than
                // delivered directly.
                String id = JRPCUtil.getUID(info);
                judge(new Task(id, info));
            }
        }
    }

    /**
     * This handler and the two below drop the message when it names no session type, or a type
     * with no session in the group.
     */
    private void handleMessageMediaChanged(JSONObject info) {
        String sessionType = JRPCUtil.getVideoType(info);
        if (sessionType != null) {
            SFUSession session = mSFUSessionGroup.get(sessionType);
            if (session != null) {
                session.parseMsg(info, "mediaChanged");
            }
        }
    }

    private void handleMessagePublisher(JSONObject info) {
        String sessionType = JRPCUtil.getVideoType(info);
        if (sessionType != null) {
            SFUSession session = mSFUSessionGroup.get(sessionType);
            if (session != null) {
                session.parseMsg(info, "publisher");
            }
        }
    }

    private void handleMessageUnpublish(JSONObject info) throws JSONException {
        String sessionType = JRPCUtil.getVideoType(info);
        if (sessionType != null) {
            SFUSession session = mSFUSessionGroup.get(sessionType);
            if (session != null) {
                session.parseMsg(info, "unpublish");
            }
        }
    }

    /**
     * The "token" session parses the error whichever session it concerns.
     */
    private void handleMessageError(JSONObject info) throws JSONException {
        mSFUSessionGroup.get("token").parseMsg(info, "error");
    }

    @Override
    public void onTextMessage(WebSocket websocket, byte[] data) {
        LogUtil.i(TAG, "[JRPCRouter] onTextMessage byte[] data");

    }

    @Override
    public void onBinaryMessage(WebSocket websocket, byte[] binary) {
        LogUtil.i(TAG, "[JRPCRouter] onBianyMessage");
    }

    @Override
    public void onBinaryFrame(WebSocket websocket, WebSocketFrame frame) {

    }

    @Override
    public void onCloseFrame(WebSocket websocket, WebSocketFrame frame) {

    }

    @Override
    public void onContinuationFrame(WebSocket websocket, WebSocketFrame frame) {

    }

    @Override
    public void onFrame(WebSocket websocket, WebSocketFrame frame) {

    }

    @Override
    public void onFrameSent(WebSocket websocket, WebSocketFrame frame) {
    }

    @Override
    public void onFrameUnsent(WebSocket websocket, WebSocketFrame frame) {
        Log.w(TAG, "[JRPCRouter] onFrameUnsent");
    }


    @Override
    public void onPingFrame(WebSocket websocket, WebSocketFrame frame) {
    }

    @Override
    public void onPongFrame(WebSocket websocket, WebSocketFrame frame) {
    }

    @Override
    public void onSendingFrame(WebSocket websocket, WebSocketFrame frame) {

    }

    @Override
    public void onTextFrame(WebSocket websocket, WebSocketFrame frame) {

    }

    @Override
    public void onThreadCreated(WebSocket websocket, ThreadType threadType, Thread thread) {
        LogUtil.i(TAG, "[JRPCRouter] onTreadCreate");
    }

    @Override
    public void onThreadStarted(WebSocket websocket, ThreadType threadType, Thread thread) {
        LogUtil.i(TAG, "[JRPCRouter] onTreadStarted");
    }

    @Override
    public void onThreadStopping(WebSocket websocket, ThreadType threadType, Thread thread) {
        LogUtil.w(TAG, "[JRPCRouter] onThreadStopping " + threadType.name());
    }

    @Override
    public void onError(WebSocket websocket, WebSocketException cause) {
        LogUtil.e(TAG, "[JRPCRouter] ##### Websocket error, reason code: " + cause.getError());
        // Treated like a close: the "token" observer is told, and sending stops until a new
        // connection.
        afterWebSocketDisconnect();
    }

    @Override
    public void onFrameError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) {
        LogUtil.e(TAG, "[JRPCRouter] onFrameError:" + cause.getError());
    }

    @Override
    public void onMessageError(WebSocket websocket, WebSocketException cause, List<WebSocketFrame> frames) {
        LogUtil.e(TAG, "[JRPCRounter] onMessageError:" + cause.getError());
    }

    @Override
    public void onMessageDecompressionError(WebSocket websocket, WebSocketException cause, byte[] compressed) {
        LogUtil.w(TAG, "[JRPCRouter] onMessageDecompressionError");
    }

    @Override
    public void onTextMessageError(WebSocket websocket, WebSocketException cause, byte[] data) {
        LogUtil.w(TAG, "[JRPCRouter] onTextMessageError");
    }

    @Override
    public void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) {
        LogUtil.w(TAG, "[JRPCRouter] onSendError");
    }

    @Override
    public void onUnexpectedError(WebSocket websocket, WebSocketException cause) {
        LogUtil.e(TAG, "[JRPCRouter] unexpected ws error:" + cause.getError());
    }

    /**
     * Called when a listener callback throws. The router is marked disconnected and the observer
     * told, then a SessionConnectException carrying the cause's message is thrown.
     */
    @Override
    public void handleCallbackError(WebSocket websocket, Throwable cause) throws Exception {
        LogUtil.e(TAG, "Signaling Server Error: " + cause.getMessage());
        afterWebSocketDisconnect();
        throw new SessionConnectException(cause.getMessage());
    }

    @Override
    public void onSendingHandshake(WebSocket websocket, String requestLine, List<String[]> headers) {
        LogUtil.w(TAG, "[JRPCRouter] onSendingHandshake");
    }

    /**
     * 用于收到jrpc消息时,在消息队列中根据jrpc id拿出请求消息和反馈消息的打包.
     * 消息可能是其他jrpc id的消息
     */
    class Task {
        /**
         * Holds one JSON-RPC message with its id. For queued requests, sendMsg sets the method and
         * session type. For replies both start null and are copied from the matching request in
         * divideMessageThroughQueue.
         */
        private String jrpcID;
        private JSONObject contentMsg;
        private String SFUSessionType;
        private String method;

        public String getJrpcID() {
            return jrpcID;
        }

        public void setJrpcID(String jrpcID) {
            this.jrpcID = jrpcID;
        }

        public JSONObject getContentMsg() {
            return contentMsg;
        }

        public void setContentMsg(JSONObject contentMsg) {
            this.contentMsg = contentMsg;
        }

        /**
         * The id is kept as a string so that request ids from sendMsg and reply ids from
         * JRPCUtil.getUID can be compared with equals.
         */
        Task(String newJrpcID, JSONObject newContentMsg) {
            jrpcID = newJrpcID;
            contentMsg = newContentMsg;
        }

        public String getSFUSessionType() {
            return SFUSessionType;
        }

        public void setSFUSessionType(String sessionType) {
            this.SFUSessionType = sessionType;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }
    }
}

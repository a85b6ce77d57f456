/*
 * Links the H5 animated-slide page to the playback room. JSON strings from the page arrive in
 * onJSCallBack, are parsed into a name and a data object, and are dispatched by name. Server-info
 * and login requests get fixed reply models built here. A document-list request gets one reply per
 * room document, followed by onLoadFinish. Page-change, size and page-count events go on to the
 * view. start must come after setPBRoom, because it subscribes to the room's page-change stream
 * and passes each event to the view wrapped as an rs_receive message; destroy disposes that
 * subscription and releases the view.
 */
package com.baijiayun.playback.ppt.animppt;

import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.animppt.LPAnimPPTBaseModel;
import com.baijiayun.playback.bean.models.LPIpAddress;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.util.PBJsonUtils;
import com.google.gson.JsonElement;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class LPAnimPPTPresenter implements LPAnimPPTContract.Presenter {
    private static final String TAG = "LPAnimPPTPresenter";
    private LPAnimPPTContract.View view;
    private PBRoom pbRoom;
    /**
     * Created in start and disposed in destroy.
     */
    private Disposable disposableOfPageChange;

    public LPAnimPPTPresenter(LPAnimPPTContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        subscribeObservables();
    }

    /**
     * Builds the server_info_res reply sent back to the page for a server_info_req; every value is
     * a constant.
     */
    private LPLoginModel getMockMasterModel() {
        LPLoginModel lpLoginModel = new LPLoginModel();
        lpLoginModel.message_type = "server_info_res";
        TreeMap<Integer, LPLoginModel.LPNetworkCDN> networkCdns = new TreeMap<>();
        LPLoginModel.LPNetworkCDN lpNetworkCDN = new LPLoginModel.LPNetworkCDN();
        lpNetworkCDN.pull = "pull-live.example";
        lpNetworkCDN.push = "push-live.example";
        lpNetworkCDN.hls = "pull-live.example";
        lpNetworkCDN.hls_suffix = "playlist.m3u8";
        lpNetworkCDN.push_rtmpt = "push-rtmpt-live.example";
        lpNetworkCDN.speex_to_aac_suffix = "";
        lpNetworkCDN.tag = "default";
        networkCdns.put(1, lpNetworkCDN);
        lpLoginModel.cdnDomains = networkCdns;
        LPIpAddress chatServer = new LPIpAddress();
        chatServer.ipAddr = "chat-server.example:292/chat";
        chatServer.port = 292;
        chatServer.url = "ws://chat-server.example:292/chat";
        lpLoginModel.chatServer = chatServer;

        ArrayList<LPIpAddress> roomServerProxyList = new ArrayList<>();
        lpLoginModel.chatServerProxyList = roomServerProxyList;
        lpLoginModel.roomServerProxyList = roomServerProxyList;

        LPIpAddress parentRoomServer = new LPIpAddress();
        parentRoomServer.ipAddr = "master-server.example:1295/agent-in-bj/295";
        parentRoomServer.port = 295;
        parentRoomServer.url = "ws://master-server.example:1295/agent-in-bj/295";
        lpLoginModel.parentRoomServer = parentRoomServer;

        LPIpAddress roomServer = new LPIpAddress();
        roomServer.ipAddr = "master-server.example:1295/agent-in-hz";
        roomServer.port = 295;
        roomServer.url = "ws://master-server.example:1295/agent-in-hz";

        lpLoginModel.roomServer = roomServer;

        LPIpAddress dlMS = new LPIpAddress();
        dlMS.ipAddr = "203.0.113.1";
        dlMS.port = 2299;
        roomServerProxyList.clear();
        roomServerProxyList.add(dlMS);
        lpLoginModel.downlinkServerList = roomServerProxyList;


        LPIpAddress ulMS = new LPIpAddress();
        ulMS.ipAddr = "203.0.113.2";
        ulMS.port = 12297;
        roomServerProxyList.clear();
        roomServerProxyList.add(ulMS);
        lpLoginModel.uplinkServerList = roomServerProxyList;

        lpLoginModel.userId = 962180L;
        lpLoginModel.id2 = 962181L;
        lpLoginModel.userIp = "203.0.113.3";
        lpLoginModel.base = 5;
        lpLoginModel.webRTCInfo = new HashMap<>();
        lpLoginModel.webRTCSignalUrl = "";
        return lpLoginModel;
    }

    /**
     * Builds the login_res reply; only classId, the room id as text, and timestamp, the current
     * time, vary between calls.
     */
    private LPResRoomLoginModel getMockRoomModel(PBRoom pbRoom) {
        LPResRoomLoginModel lpResRoomLoginModel = new LPResRoomLoginModel();
        lpResRoomLoginModel.messageType = "login_res";
        lpResRoomLoginModel.classId = String.valueOf(pbRoom.getRoomId());
        lpResRoomLoginModel.userId = "926180";
        lpResRoomLoginModel.timestamp = System.currentTimeMillis();
        lpResRoomLoginModel.code = 0;
        lpResRoomLoginModel.started = true;
        lpResRoomLoginModel.speakState = PBConstants.LPSpeakState.Free;
        lpResRoomLoginModel.userCount = 1;
        lpResRoomLoginModel.linkType = PBConstants.LPLinkType.TCP;
        lpResRoomLoginModel.teacherSwitchable = 1;
        lpResRoomLoginModel.switchClass = 0;
        lpResRoomLoginModel.agentPolicy = 0;
        lpResRoomLoginModel.agentId = "2";
        lpResRoomLoginModel.accuUserCount = 1;
        lpResRoomLoginModel.sendTo = "926180";
        return lpResRoomLoginModel;
    }

    /**
     * 处理jsbridge回调
     *
     * @param jsonString String
     */
    @Override
    public void onJSCallBack(String jsonString) {
        // Any exception is caught and printed: malformed JSON, a null data object, a missing key
        // or a wrong type. The message is then dropped without reaching the view.
        try {
            LPAnimPPTBaseModel lpWebBaseModel = PBJsonUtils.parseString(jsonString, LPAnimPPTBaseModel.class);
            JsonElement useRelativePageJsonElement = lpWebBaseModel.data.get("use_relative_page");
            // True only when the key is present and its value is 1; absent or 0 gives false, and a
            // non-numeric value throws into the catch below.
            boolean useRelativePage = useRelativePageJsonElement != null && lpWebBaseModel.data.get("use_relative_page").getAsInt() == 1;
            switch (lpWebBaseModel.name) { // mock代码,模拟h5到sdk的交互

                // Only server_info_req is answered; any other message_type under ms_send is
                // ignored.
                case "ms_send":  //server_info_req
                    String messageType = lpWebBaseModel.data.get("message_type").getAsString();
                    if ("server_info_req".equals(messageType)) {
                        LPAnimPPTJSWrapperModel lpWebJSWrapper = new LPAnimPPTJSWrapperModel();
                        lpWebJSWrapper.name = "ms_receive";
                        lpWebJSWrapper.data = PBJsonUtils.toJsonObject(getMockMasterModel());
                        view.callJS(PBJsonUtils.toString(lpWebJSWrapper));
                    }
                    break;
                case "rs_send": //["login_req", "doc_all_req", ...]
                    String requestType = lpWebBaseModel.data.get("message_type").getAsString();
                    if ("login_req".equals(requestType)) {
                        LPAnimPPTJSWrapperModel lpLoginWebJSWrapper = new LPAnimPPTJSWrapperModel();
                        lpLoginWebJSWrapper.name = "rs_receive";
                        lpLoginWebJSWrapper.data = PBJsonUtils.toJsonObject(getMockRoomModel(pbRoom));
                        view.callJS(PBJsonUtils.toString(lpLoginWebJSWrapper));
                    } else if ("doc_all_req".equals(requestType)) {
                        // Sends one rs_receive message per document, in list order, and then
                        // signals load finish; an empty list sends no documents but still signals
                        // finish.
                        List<LPResRoomDocListModel> listModelList = pbRoom.getDocListVM().getListModels();
                        for (int i = 0; i < listModelList.size(); i++) {
                            LPAnimPPTJSWrapperModel lpAllDocJSWrapper = new LPAnimPPTJSWrapperModel();
                            lpAllDocJSWrapper.name = "rs_receive";
                            lpAllDocJSWrapper.data = PBJsonUtils.toJsonObject(listModelList.get(i));
                            view.callJS(PBJsonUtils.toString(lpAllDocJSWrapper));
                        }
                        view.onLoadFinish();
                    }
                    break;
                case "page_change_start":
                    boolean isStepChange = lpWebBaseModel.data.get("is_step_change").getAsBoolean();
                    view.onPageChangeStart(isStepChange);
                    break;
                case "page_change_end":
                    // The whole data object is mapped onto LPAnimChangeModel through its
                    // serialized names.
                    LPAnimChangeModel lpAnimChangeModel = PBJsonUtils.parseJsonObject(lpWebBaseModel.data, LPAnimChangeModel.class);
                    view.onPageChangeFinish(lpAnimChangeModel);
                    break;
                case "size_change":
                    // Both width and height must be present, or the exception path drops the
                    // event.
                    view.onPageSize(lpWebBaseModel.data.get("width").getAsInt(), lpWebBaseModel.data.get("height").getAsInt(), useRelativePage);
                    break;
                // Accepted but deliberately has no effect.
                case "max_page_change":
                    break;
                case "page_count_change":
                    view.onPageCountChange(lpWebBaseModel.data.get("doc_id").getAsString(), lpWebBaseModel.data.get("page_count").getAsInt());
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPBRoom(PBRoom pbRoom) {
        // Must be set before start, which reads the room's document list view model.
        this.pbRoom = pbRoom;
    }

    private void subscribeObservables() {
        disposableOfPageChange = pbRoom.getDocListVM().getObservableOfPageChangeWithEvent().subscribe(new Consumer<LPResRoomDocListModel>() {
            @Override
            public void accept(LPResRoomDocListModel lpResRoomDocListModel) throws Exception {
                // Guards events that arrive after destroy has released the view.
                if (null != view) {
                    LPAnimPPTJSWrapperModel lpWebJSWrapper = new LPAnimPPTJSWrapperModel();
                    lpWebJSWrapper.name = "rs_receive";
                    lpWebJSWrapper.data = PBJsonUtils.toJsonObject(lpResRoomDocListModel);
                    // The view decides when to deliver this message, matching it against the next
                    // finished page change.
                    view.callJSWithPageChangeFinish(PBJsonUtils.toString(lpWebJSWrapper), lpResRoomDocListModel);
                }
            }
        });
    }

    @Override
    public void onPageSize(int width, int height) {
    }

    @Override
    public void destroy() {
        // Disposes first, so no further room event reaches the view after it is released.
        LPRxUtils.dispose(disposableOfPageChange);
        this.view = null;
    }
}

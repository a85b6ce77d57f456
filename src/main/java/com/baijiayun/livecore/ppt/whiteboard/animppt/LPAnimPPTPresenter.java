/*
 * Handles JSON messages sent by the animated PPT web page, answering them or routing them
 * elsewhere. onJSCallBack parses each message and picks a branch from its name. It then replies
 * through View.callJS, tells the View about page events, or forwards room requests to the
 * LiveRoomImpl. Replies for active users and the full document list are read from a
 * LPAnimPPTReceivePresenter set with setPPTPresenter; if that presenter is not set, those requests
 * are dropped. The preview flag zeroes page positions in document replies and stops requests from
 * being forwarded to the room.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.animppt.LPAnimPPTBaseModel;
import com.baijiayun.livecore.models.animppt.LPAnimPPTPageChangeEndModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.playback.ppt.animppt.LPAnimPPTJSWrapperModel;
import com.google.gson.JsonElement;

import org.json.JSONObject;

/**
 * 动态ppt业务逻辑类
 */
public class LPAnimPPTPresenter implements LPAnimPPTContract.Presenter {

    private final String TAG = this.getClass().getSimpleName();
    private LPAnimPPTContract.View view;
    private LiveRoomImpl liveRoom;

    private LPAnimPPTReceivePresenter pptReceivePresenter;


    /**
     * When true, doc_all_req replies start every document at page 0, step 0, and other rs_send
     * messages are not forwarded to the room.
     */
    private boolean isPreview;

    LPAnimPPTPresenter(LPAnimPPTContract.View view, LiveRoom liveRoom) {
        this.view = view;
        this.liveRoom = (LiveRoomImpl) liveRoom;
    }

    @Override
    public void start() {
        subscribeObservables();
    }

    private void subscribeObservables() {
    }

    @Override
    public void onJSCallBack(String data) {
        try {
            // 日志消息：打印并通知已连接
            if ("log".equals(new JSONObject(data).getString("name"))) {
                LPLogger.d("AnimPPT", data);
                view.onClassRoomConnect();
                return;
            }

            LPAnimPPTBaseModel model = LPJsonUtils.parseString(data, LPAnimPPTBaseModel.class);
            LPAnimPPTJSWrapperModel wrapperModel;
            // use_relative_page is read for every message but only passed on for size_change; it
            // counts as true only when present and equal to 1, so a missing key or 0 gives false.
            JsonElement jsonElement = model.data.get("use_relative_page");
            boolean usePageRelative = jsonElement != null && model.data.get("use_relative_page").getAsInt() == 1;

            int caseType;
            // The name is mapped to a case number first and dispatched below; unknown names map to
            // -1 and are ignored.
            switch (model.name) {
                case "rs_send":
                    caseType = 1;
                    break;
                case "page_change_start":
                    caseType = 2;
                    break;
                case "page_change_end":
                    caseType = 3;
                    break;
                case "h5_records_all_req":
                    caseType = 4;
                    break;
                case "size_change":
                    caseType = 5;
                    break;
                case "page_count_change":
                    caseType = 6;
                    break;
                case "ms_send":
                    caseType = 0;
                    break;
                default:
                    caseType = -1;
            }
            switch (caseType) {
                case 0:
                    // The page asks for server info; the reply is named ms_receive and carries the
                    // master login info as JSON. Other ms_send types get no reply.
                    String messageType = model.data.get("message_type").getAsString();
                    if ("server_info_req".equals(messageType)) {
                        wrapperModel = new LPAnimPPTJSWrapperModel();
                        wrapperModel.name = "ms_receive";
                        wrapperModel.data = LPJsonUtils.toJsonObject(liveRoom.getMasterLoginInfo());
                        String json = LPJsonUtils.toString(wrapperModel);
                        view.callJS(json, false);
                    }
                    break;
                case 1:
                    messageType = model.data.get("message_type").getAsString();
                    if ("login_req".equals(messageType)) {
                        wrapperModel = new LPAnimPPTJSWrapperModel();
                        wrapperModel.name = "rs_receive";
                        wrapperModel.data = LPJsonUtils.toJsonObject(liveRoom.getRoomLoginModel());
                        String json = LPJsonUtils.toString(wrapperModel);
                        view.callJS(json, false);
                    } else if ("user_active_req".equals(messageType)) {
                        // Without a receive presenter there is no cached user list, so the request
                        // is dropped with no reply.
                        if (pptReceivePresenter == null) {
                            return;
                        }

                        wrapperModel = new LPAnimPPTJSWrapperModel();
                        wrapperModel.name = "rs_receive";

                        // The cached raw JSON was stored by the receive presenter when the room
                        // sent user_active_res.
                        String userActiveRes = pptReceivePresenter.getCache().get("user_active_res");
                        wrapperModel.data = LPJsonUtils.toJsonObject(userActiveRes);
                        String json = LPJsonUtils.toString(wrapperModel);
                        view.callJS(json, false);
                    } else if ("doc_all_req".equals(messageType)) {
                        if (pptReceivePresenter == null) {
                            return;
                        }

                        wrapperModel = new LPAnimPPTJSWrapperModel();
                        wrapperModel.name = "rs_receive";
                        // Fills the whiteboard URLs into documents with id 0 before the model is
                        // serialized.
                        pptReceivePresenter.convertPageInfo(pptReceivePresenter.getDocAllModel().docList);
                        if (isPreview) {
                            // getDocAllModel returns the receive presenter's own object, so
                            // zeroing page and step here also changes the model it keeps and later
                            // updates.
                            LPResRoomDocAllModel docAllModel = pptReceivePresenter.getDocAllModel();
                            docAllModel.page = 0;
                            docAllModel.step = 0;
                            for (LPDocumentModel documentModel : docAllModel.docList) {
                                documentModel.extraModel.page = 0;
                                documentModel.extraModel.step = 0;
                            }
                        }
                        wrapperModel.data = LPJsonUtils.toJsonObject(pptReceivePresenter.getDocAllModel());
                        String json = LPJsonUtils.toString(wrapperModel);
                        view.callJS(json, false);
                        view.onClassRoomReceiveData();
                    } else {
                        // Any other rs_send is a room request from the page; in preview it must
                        // not reach the room.
                        if (isPreview) {
                            return;
                        }
                        // Page turns requested by the page are forwarded only when the document
                        // list allows changing PPT pages; otherwise a debug log entry is added and
                        // the request is dropped.
                        if ("page_change_trigger".equals(messageType) && !liveRoom.getDocListVM().isEnableChangePPTPage()) {
                            AliYunLogHelper.getInstance().addDebugLog("动态ppt转发page_change_trigger, 但是没有权限，拒绝转发。");
                            return;
                        }

                        String content = model.data.toString();
                        liveRoom.sendJSCommonRoomRequest(content);
                    }
                    break;
                case 2:
                    // is_step_change tells the View whether this is a step animation rather than a
                    // page turn.
                    view.onPageChangeStart(model.data.get("is_step_change").getAsBoolean());
                    break;
                case 3:
                    LPAnimPPTPageChangeEndModel pageChangeEndModel = LPJsonUtils.parseJsonObject(model.data, LPAnimPPTPageChangeEndModel.class);
                    view.onPageChangeFinish(pageChangeEndModel);
                    break;
                case 4:
                    view.onRecordsAllReq();
                    break;
                case 5:
                    int width = model.data.get("width").getAsInt();
                    int height = model.data.get("height").getAsInt();
                    view.onPageSize(width, height, usePageRelative);
                    break;
                case 6:
                    view.onPageCountChange(model.data.get("doc_id").getAsString(), model.data.get("page_count").getAsInt());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageSize(int width, int height) {

    }

    @Override
    public void destroy() {
        pptReceivePresenter = null;
        liveRoom = null;
        view = null;
    }

    @Override
    public void setPPTPresenter(LPAnimPPTReceivePresenter pptReceivePresenter) {
        // Must be set before the page sends user_active_req or doc_all_req, because those branches
        // return early without it.
        this.pptReceivePresenter = pptReceivePresenter;
    }

    @Override
    public void setPreviewDoc(boolean isPreview) {
        this.isPreview = isPreview;
    }
}

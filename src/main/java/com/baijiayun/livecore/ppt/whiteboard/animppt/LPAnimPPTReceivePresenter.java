/*
 * Keeps a room-side copy of the document list and page position for one animated PPT document and
 * relays room messages to the web page. start subscribes to the room's JS command stream. There, a
 * filter updates the cache and the document model, and only the messages it passes are wrapped as
 * rs_receive and sent to the View on the main thread. A second subscription forwards H5 play mode
 * changes for the current docId to View.onH5DataChange. setDocId seeds the model and the cached
 * doc_all_res from the room's document list, and LPAnimPPTPresenter reads both to answer the
 * page's requests.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPH5DocPlayModeModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAddModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.playback.ppt.animppt.LPAnimPPTJSWrapperModel;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class LPAnimPPTReceivePresenter {
    /**
     * Raw JSON keyed by message type; holds doc_all_res and user_active_res for later replies to
     * the page.
     */
    private ConcurrentHashMap<String, String> cache;
    /**
     * The document list and the current doc, page, step and page id as the page will see them;
     * replaced whole when a matching doc_all_res arrives.
     */
    private LPResRoomDocAllModel docAllModel = new LPResRoomDocAllModel();
    private CompositeDisposable compositeDisposable;
    private LiveRoomImpl liveRoom;

    /**
     * The document this instance follows; null or empty means messages for any document are
     * accepted.
     */
    private String docId;
    private WhiteboardView.DocPageInfo docPageInfo;

    private LPAnimPPTContract.View view;

    public LPAnimPPTReceivePresenter(LiveRoom room) {
        this.liveRoom = (LiveRoomImpl) room;
        cache = new ConcurrentHashMap<>();
        docAllModel.docList = new ArrayList<>();
        docAllModel.messageType = "doc_all_res";
    }

    public void start() {
        // The null check makes repeated start calls subscribe only once; stop disposes and resets
        // it so start can subscribe again.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();

            subscribeObservables();
        }
    }


    public void stop() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }


    private void subscribeObservables() {
        compositeDisposable.add(liveRoom.getJsCommandNotifier()
                .filter(json -> {
                    JsonObject jsonObject = LPJsonUtils.toJsonObject(json);
                    String messageType = jsonObject.get("message_type").getAsString();
                    switch (messageType) {
                        case "doc_all_res":
                            // A full document list is stored only when it is for the followed
                            // document or no document is followed; it is never forwarded directly.
                            if (TextUtils.isEmpty(docId) || docId.equals(jsonObject.get("doc_id").getAsString())) {
                                cache.put("doc_all_res", json);
                                docAllModel = LPJsonUtils.parseString(json, LPResRoomDocAllModel.class);
                            }
                            return false;
                        case "doc_del":
                            LPResRoomDocDelModel resRoomDocDelModel = LPJsonUtils.parseString(json, LPResRoomDocDelModel.class);
                            boolean isDocIdValid = TextUtils.isEmpty(docId) || docId.equals(resRoomDocDelModel.docId);
                            if (isDocIdValid) {
                                // Removes the first document with the deleted id; the break right
                                // after remove ends iteration so the loop does not continue over
                                // the changed list.
                                for (LPDocumentModel documentModel : docAllModel.docList) {
                                    if (documentModel.id != null && documentModel.id.equals(resRoomDocDelModel.docId)) {
                                        docAllModel.docList.remove(documentModel);
                                        break;
                                    }
                                }
                            }
                            return isDocIdValid;
                        case "doc_add":
                            LPResRoomDocAddModel resRoomDocAddModel = LPJsonUtils.parseString(json, LPResRoomDocAddModel.class);
                            isDocIdValid = TextUtils.isEmpty(docId) || docId.equals(resRoomDocAddModel.doc.id);
                            if (isDocIdValid) {
                                if (resRoomDocAddModel != null) {
                                    // Added documents are appended to the list, and the message is
                                    // also forwarded.
                                    docAllModel.docList.add(resRoomDocAddModel.doc);
                                }
                            }
                            return isDocIdValid;
                        case "user_active_res":
                            // Cached for a later user_active_req from the page and not forwarded;
                            // user updates and count changes are dropped.
                            cache.put("user_active_res", json);
                            return false;
                        case "user_update":
                        case "user_count_change":
                            return false;
                        case "page_change":
                            // Page changes pass only for the followed document, or when no
                            // document is followed.
                            return TextUtils.isEmpty(docId) || docId.equals(jsonObject.get("doc_id").getAsString());
                        case "page_add": {
                            // Only the leading documents whose id is "0" get the new page id; the
                            // loop stops at the first other id. The array grows by one, e.g. ids
                            // [1, 2] with page_id 5 become [1, 2, 5]. The message is always
                            // forwarded.
                            for (LPDocumentModel documentModel : docAllModel.docList) {
                                if (!"0".equals(documentModel.id)) {
                                    break;
                                }
                                if (documentModel.pageInfoModel.pageIds != null) {
                                    int[] pageIds = new int[documentModel.pageInfoModel.pageIds.length + 1];
                                    System.arraycopy(documentModel.pageInfoModel.pageIds, 0, pageIds, 0, documentModel.pageInfoModel.pageIds.length);
                                    pageIds[pageIds.length - 1] = jsonObject.get("page_id").getAsInt();
                                    documentModel.pageInfoModel.pageIds = pageIds;
                                } else {
                                    documentModel.pageInfoModel.pageIds = new int[]{jsonObject.get("page_id").getAsInt()};
                                }
                            }
                            return true;
                        }
                        case "page_del": {
                            // Removes page_id from the same leading id-"0" documents by copying
                            // into an array one shorter; the index guard keeps writes inside it.
                            // For ids [3, 5, 7] and page_id 5 the result is [3, 7].
                            int pageId = jsonObject.get("page_id").getAsInt();
                            for (LPDocumentModel documentModel : docAllModel.docList) {
                                if (!"0".equals(documentModel.id)) {
                                    break;
                                }
                                // An empty or missing array is skipped, so the shorter array size
                                // never goes below zero.
                                if (documentModel.pageInfoModel.pageIds == null || documentModel.pageInfoModel.pageIds.length < 1) {
                                    continue;
                                }
                                int prevPageIdsLength = documentModel.pageInfoModel.pageIds.length;
                                int[] pageIds = new int[prevPageIdsLength - 1];
                                int index = 0;
                                for (int i = 0; i < prevPageIdsLength; i++) {
                                    if (documentModel.pageInfoModel.pageIds[i] == pageId || index >= pageIds.length) {
                                        continue;
                                    }
                                    pageIds[index++] = documentModel.pageInfoModel.pageIds[i];
                                }
                                documentModel.pageInfoModel.pageIds = pageIds;
                            }
                            return true;
                        }
                        default:
                            // Any other message type is forwarded unchanged.
                            return true;

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    LPAnimPPTJSWrapperModel wrapperModel = new LPAnimPPTJSWrapperModel();
                    try {
                        wrapperModel.name = "rs_receive";
                        wrapperModel.data = LPJsonUtils.toJsonObject(s);
                        JsonObject jsonObject = LPJsonUtils.toJsonObject(s);
                        // Messages without message_type are still forwarded, treated as having an
                        // empty type.
                        String type = jsonObject.has("message_type") ? jsonObject.get("message_type").getAsString() : "";
                        if ("page_change".equals(type)) {
                            // A page change also moves the stored position, so a later doc_all_req
                            // reply opens the page where the room is.
                            if (jsonObject.has("page")) {
                                docAllModel.page = jsonObject.get("page").getAsInt();
                            }
                            if (jsonObject.has("doc_id")) {
                                docAllModel.docId = jsonObject.get("doc_id").getAsString();
                            }
                            if (jsonObject.has("step")) {
                                docAllModel.step = jsonObject.get("step").getAsInt();
                            }
                            // page_id is kept only when the current document id is "0".
                            if ("0".equals(docAllModel.docId) && jsonObject.has("page_id")) {
                                docAllModel.pageId = jsonObject.get("page_id").getAsInt();
                            }
                            // A message carrying is_fake updates the stored position but is not
                            // passed to the page.
                            if (jsonObject.has("is_fake")) {
                                return;
                            }
                        }
                        if (view != null) {
                            view.callJS(LPJsonUtils.toString(wrapperModel), false);
                        }
                    } catch (Exception e) {
                    }
                }));
        compositeDisposable.add(liveRoom.getObservableOfH5PlayModeChange()
                .filter(lpResH5DocPlayModeModel -> lpResH5DocPlayModeModel.getPlayModeModels() != null)
                .filter(resH5PlayModeChangeModel -> {
                    // Only play mode updates containing an entry for the followed docId pass; the
                    // whole model, not just that entry, is serialized and given to the View.
                    for (LPH5DocPlayModeModel item : resH5PlayModeChangeModel.getPlayModeModels()) {
                        if (TextUtils.equals(item.getDocId(), docId)) {
                            return true;
                        }
                    }
                    return false;
                }).map(model -> LPJsonUtils.toJsonObject(model).toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    if (view != null) {
                        LPJsonModel jsonModel = new LPJsonModel();
                        jsonModel.data = LPJsonUtils.toJsonObject(json);
                        view.onH5DataChange(jsonModel);
                    }
                }));
    }

    void convertPageInfo(List<LPDocumentModel> docList) {
        // Without whiteboard page info set through setWhiteboardPageInfo, nothing is changed.
        if (docPageInfo == null) {
            return;
        }
        for (LPDocumentModel documentModel : docList) {
            // Copies the whiteboard url and urlPrefix into each document whose id is "0".
            if ("0".equals(documentModel.getDocId())) {
                documentModel.pageInfoModel.url = docPageInfo.url;
                documentModel.pageInfoModel.urlPrefix = docPageInfo.urlPrefix;
            }
        }
    }

    public void setView(LPAnimPPTContract.View view) {
        this.view = view;
    }

    public void setDocId(String docId) {
        // After onDestroy liveRoom is null and the call does nothing.
        if (liveRoom == null) {
            return;
        }
        this.docId = docId;

        List<LPDocumentModel> docList = new ArrayList<>();
        // Collects the room's documents with this id; if none match, only docId changes and the
        // model and cache stay as they were.
        for (LPDocumentModel documentModel : liveRoom.getDocListVM().getDocumentList()) {
            if (docId.equals(documentModel.id)) {
                docList.add(documentModel);
            }
        }
        if (docList.isEmpty()) {
            return;
        }
        docAllModel.docList = docList;
        // Document "0" or no id takes its position from the room's initial page change, page id
        // included; any other document takes page and step from its extra model, or 0 when that is
        // absent.
        if (TextUtils.isEmpty(docId) || "0".equals(docId)) {
            LPResRoomPageChangeModel initPageModel = liveRoom.getDocListVM().getInitPageModel();
            docAllModel.docId = initPageModel.docId;
            docAllModel.page = initPageModel.page;
            docAllModel.pageId = initPageModel.pageId;
            docAllModel.step = initPageModel.step;
        } else {
            docAllModel.docId = docId;
            LPDocumentModel document = liveRoom.getDocListVM().getDocument(docId);
            docAllModel.page = document == null || document.extraModel == null ? 0 : document.extraModel.page;
            docAllModel.step = document == null || document.extraModel == null ? 0 : document.extraModel.step;
        }
        docAllModel.messageType = "doc_all_res";
        // The seeded model is cached as doc_all_res, the same key that a room doc_all_res
        // overwrites.
        cache.put("doc_all_res", LPJsonUtils.toString(docAllModel));
    }

    public ConcurrentHashMap<String, String> getCache() {
        return cache;
    }

    public LPResRoomDocAllModel getDocAllModel() {
        return docAllModel;
    }

    public void setWhiteboardPageInfo(WhiteboardView.DocPageInfo docPageInfo) {
        this.docPageInfo = docPageInfo;
    }

    public void onDestroy() {
        // Disposes both subscriptions before the state they update is released.
        stop();
        cache.clear();
        cache = null;
        docAllModel = null;
        liveRoom = null;
        view = null;
    }

}

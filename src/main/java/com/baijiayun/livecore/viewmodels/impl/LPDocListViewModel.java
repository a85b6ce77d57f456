/*
 * Keeps the room's document, homework and student-permission state for a live-class client and
 * turns room-server events into streams the UI can observe. Events from the room server arrive in
 * the handlers wired by initSubjects: they update the local document list and permission lists,
 * forward each event to an LPDocHandler that maintains the key-value lists (documents, homework,
 * search results, page index), and re-emit the event on this class's own subjects. Outgoing
 * actions check the user's role or permissions first, then call the room server or web server;
 * uploads first fetch converted page images and then ask the room to add the document. The
 * constructor subscribes to every event before it requests the full document list, so the first
 * list response is not missed.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.R;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPDocExtraModel;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDocumentImageModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.checksupport.LPResCheckSupportModel;
import com.baijiayun.livecore.models.courseware.LPCoursewareModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkAllCursorModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPReqHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPResDownloadBackModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAddModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkDelModel;
import com.baijiayun.livecore.models.file.homework.LPUploadHomeworkModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPAllowUploadHomeworkModel;
import com.baijiayun.livecore.models.roomresponse.LPRemarkInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAddModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomStudentPPTAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomDocPageModel;
import com.baijiayun.livecore.network.request.DownLoadManager;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.DocListVM;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.ResponseBody;

public class LPDocListViewModel extends LPBaseViewModel implements DocListVM {
    /**
     * Page size for every homework list request; onHomeworkDeleted also compares the current list
     * length with it to decide whether to fetch more.
     */
    public final static int pageSize = 20;

    private PublishSubject<LPResRoomDocAddModel> docAddSubject;
    private PublishSubject<LPResRoomDocDelModel> docDeleteSubject;
    /**
     * A BehaviorSubject, so a subscriber that arrives after the full list was received still gets
     * the latest one at once.
     */
    private BehaviorSubject<LPResRoomDocAllModel> docAllSubject;
    private PublishSubject<LPResRoomDocUpdateModel> docUpdateSubject;
    private PublishSubject<LPResRoomPageChangeModel> pageChangeSubject;

    /**
     * These three subjects start as null and are created only when first requested;
     * onStudentPptAuth and destroy skip any that were never created.
     */
    private ReplaySubject<List<String>> pptAuthSubject;
    private ReplaySubject<List<String>> extCameraSubject;
    private ReplaySubject<List<String>> screenShareSubject;

    /**
     * Built in onDocAll from the docId, page, pageId and step of the full-list response; it stays
     * null until the first such response arrives.
     */
    private LPResRoomPageChangeModel initPageModel;

    private Disposable docAddSubscription;
    private Disposable docDelSubscription;
    private Disposable docAllSubscription;
    private Disposable homeworkAddResSubscription;//学生提交作业成功之后的回调
    private Disposable homeworkDelSubscription;//学生删除作业成功之后的回调
    private Disposable homeworkAllSubscription;

    private Disposable homeworkSyncSubscription;

    private Disposable docUpdateSubscription;
    private Disposable pptAuthSubscription;
    private Disposable pageAddSubscription, pageDelSubscription;
    private Disposable uploadSubscription;

    /**
     * Set from outside by setWhiteboardPageInfo; when present, convertPageInfo copies its url and
     * urlPrefix into documents with docId "0".
     */
    private WhiteboardView.DocPageInfo docPageInfo;

    /**
     * Final because it is assigned once in the constructor; unlike the other subscriptions, its
     * events are filtered and delivered on the Android main thread.
     */
    private final Disposable pageChangeSubscription;//pcDocPageChange

    /**
     * A null cursor means the next homework response is a first page, so onHomeworkAll clears the
     * stored list before adding to it; a non-null cursor points at the last item already loaded.
     */
    private LPHomeworkAllCursorModel homeworkCursor = null;
    private LPHomeworkAllCursorModel searchHomeworkCursor = null;
    /**
     * Keyword of the most recent list request; onHomeworkDeleted uses it to decide whether the
     * plain list or the search results need more items.
     */
    private String searchKeyword = "";

    /**
     * The four key-value subjects below are handed to docHandler, which writes them; this class
     * mainly reads them and exposes observers for them.
     */
    private final LPKVOSubject<List<DocModel>> docList = new LPKVOSubject<>(new ArrayList<>());
    private final LPKVOSubject<LPResHomeworkAllModel> homeworkList = new LPKVOSubject<>(new LPResHomeworkAllModel());
    private final LPKVOSubject<LPResHomeworkAllModel> homeworkSearchResultList = new LPKVOSubject<>(new LPResHomeworkAllModel());
    private final LPKVOSubject<Integer> docPageIndexSubject = new LPKVOSubject<>(0);

    /**
     * Updated with the pageId of every page-add event, including -1, so observers see each value
     * even when docHandler ignores the event.
     */
    private final LPKVOSubject<Integer> pptWhiteboardAddSubject = new LPKVOSubject<>(0);
    private final LPKVOSubject<Integer> pptWhiteboardDeleteSubject = new LPKVOSubject<>(0);


    /**
     * Replaced in initSubjects by a synchronized list; it holds the raw documents as the room
     * server reports them, separate from the DocModel list kept in docList.
     */
    private List<LPDocumentModel> documentList = new ArrayList<>();

    private final LPDocHandler docHandler;

    private final List<String> studentPptAuthList;
    private final List<String> studentExtCameraList;
    private final List<String> studentScreenShareList;


    public LPDocListViewModel(LPSDKContext lpSDKContext) {
        super(lpSDKContext);
        // The handler must exist before initSubjects, because the subscriptions made there pass
        // every event on to it.
        docHandler = new LPDocHandler(docList, homeworkList, homeworkSearchResultList, docPageIndexSubject);
        initSubjects();
        // The three permission lists are created after the subscriptions; the permission
        // subscription is observed on the main thread, so its callback does not run inside the
        // constructor.
        pageChangeSubscription = subscribePageChange();
        studentPptAuthList = new ArrayList<>();
        studentExtCameraList = new ArrayList<>();
        studentScreenShareList = new ArrayList<>();
        // Called last, after every subscription is in place, so the full-list reply reaches
        // onDocAll.
        getLPSDKContext().getRoomServer().requestDocAll();
    }

    @Override
    public Flowable<List<DocModel>> getObservableOfDocListChanged() {
        // Each emission is copied into a new ArrayList, so subscribers cannot change the list that
        // docHandler keeps.
        return docList.newObservableOfParameterChanged().map(ArrayList::new);
    }

    /**
     * An empty keyword resets the plain-list cursor and a non-empty one resets the search cursor;
     * a null cursor means onHomeworkAll replaces the matching list rather than appending to it.
     */
    @Override
    public void requestHomeworkAllList(String keyword) {
        searchKeyword = keyword;
        if (TextUtils.isEmpty(keyword)) {
            homeworkCursor = null;
        } else {
            searchHomeworkCursor = null;
        }
        requestHomeworkAll2(null, keyword);
    }

    /**
     * Pages forward from the stored cursor, but only when the last response for that list reported
     * more items; otherwise it returns without sending a request.
     */
    @Override
    public void requestNextPageHomework(String keyword) {
        searchKeyword = keyword;
        LPHomeworkAllCursorModel cursorModel;
        if (TextUtils.isEmpty(keyword)) {
            if (!homeworkList.getParameter().isHasMore()) {
                return;
            }
            cursorModel = homeworkCursor;
        } else {
            if (!homeworkSearchResultList.getParameter().isHasMore()) {
                return;
            }
            cursorModel = searchHomeworkCursor;
        }
        requestHomeworkAll2(cursorModel, keyword);
    }

    @Override
    public Observable<LPRemarkInfoModel> requestRemark(String number, String suffix) {
        // The remark endpoint returns a short result whose data field is parsed as a JSON object
        // into the remark model.
        return getLPSDKContext().getWebServer().getPptRemark(number, suffix, getLPSDKContext().getRoomToken())
                .map(LPDocListViewModel::parseRemarkInfo);
    }


    private static LPRemarkInfoModel parseRemarkInfo(LPShortResult result) throws Exception {
        return LPJsonUtils.parseJsonObject((JsonObject) result.data, LPRemarkInfoModel.class);
    }

    /**
     * Sends the current user's number, name and type with the cursor, the fixed page size of 20
     * and the keyword; the reply arrives later through onHomeworkAll, not through a return value.
     */
    private void requestHomeworkAll2(LPHomeworkAllCursorModel cursorModel, String keyword) {
        getLPSDKContext().getRoomServer().requestHomeworkAll(new LPReqHomeworkAllModel(
                new LPUploadHomeworkUserModel(getLPSDKContext().getCurrentUser().getNumber(),
                        getLPSDKContext().getCurrentUser().getName(),
                        getLPSDKContext().getCurrentUser().getType()),
                cursorModel, pageSize, keyword));
    }

    @Override
    public Flowable<LPResHomeworkAllModel> getObservableOfHomeworkListChanged() {
        // Subscribers get a copy of each list model, so the stored model cannot be changed through
        // them.
        return homeworkList.newObservableOfParameterChanged().map(LPResHomeworkAllModel::copy);
    }

    @Override
    public Flowable<LPResHomeworkAllModel> getObservableOfHomeworkSearchRstListChanged() {
        return homeworkSearchResultList.newObservableOfParameterChanged().map(LPResHomeworkAllModel::copy);
    }

    @Override
    public void requestHomeworkSupport() {
        getLPSDKContext().getRoomServer().requestCheckSupport();
    }

    @Override
    public Flowable<Boolean> getObservableOfHomeworkSupport() {
        // The homework flag is read from the "homework" key of the support-status map; the result
        // depends on what that map holds for the key.
        return getLPSDKContext().getRoomServer().getObservableOfSupportCheck().map(LPDocListViewModel::parseHomeworkSupport);
    }

    private static Boolean parseHomeworkSupport(LPResCheckSupportModel model) throws Exception {
        return model.getSupportStatus().get("homework");
    }

    @Override
    public Flowable<LPDocumentModel> getObservableOfDocAdd() {
        // Emits the document carried by each add event after onDocAdded has already stored it in
        // documentList.
        return docAddSubject.toFlowable(BackpressureStrategy.BUFFER)
                .map(LPDocListViewModel::getDocFromAddModel);
    }

    private static LPDocumentModel getDocFromAddModel(LPResRoomDocAddModel lpResRoomDocAddModel) throws Exception {
        return lpResRoomDocAddModel.doc;
    }

    @Override
    public Flowable<String> getObservableOfDocDelete() {
        // Emits only the deleted document's id, after onDocDeleted has removed the matching entry
        // from documentList.
        return docDeleteSubject.toFlowable(BackpressureStrategy.BUFFER)
                .map(LPDocListViewModel::getDocIdFromDelModel);
    }

    private static String getDocIdFromDelModel(LPResRoomDocDelModel resRoomDocDelModel) throws Exception {
        return resRoomDocDelModel.docId;
    }

    @Override
    public Observable<LPResRoomDocAllModel> getObservableOfDocAll() {
        return docAllSubject.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public List<LPDocumentModel> getDocumentList() {
        // Returns the live synchronized list rather than a copy, so callers see later additions
        // and removals.
        return documentList;
    }

    @Override
    public LPDocumentModel getDocument(String id) {
        // Linear scan by id; returns null when no document matches, and the id argument must not
        // be null because equals is called on it.
        for (LPDocumentModel doc : getDocumentList()) {
            if (id.equals(doc.id)) {
                return doc;
            }
        }
        return null;
    }

    @Override
    public Observable<Integer> getObservableOfDocPageIndex() {
        // Bridges the key-value subject's Flowable to an Observable; values are the raw index,
        // which may be negative, unlike getDocPageIndex.
        return docPageIndexSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Flowable<LPResRoomDocUpdateModel> getObservableOfDocUpdate() {
        return docUpdateSubject.toFlowable(BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<LPResRoomPageChangeModel> getObservableOfPCDocPageChange() {
        return pageChangeSubject.toFlowable(BackpressureStrategy.BUFFER);
    }

    @Override
    public Observable<Boolean> getObservableOfDocumentImages(String docId, String docName, String docExt) {
        // Fetches the converted images for docId, reads the first entry of the array stored under
        // docId in the data object, and builds a document from it with an empty second id
        // argument.
        return getLPSDKContext().getWebServer().getDocImages(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getRoomToken(), docId)
                .map(shortResult -> {
                    LPDocumentImageModel model = LPJsonUtils.parseJsonObject(((JsonObject) shortResult.data).getAsJsonObject()
                            .get(docId).getAsJsonArray().get(0).getAsJsonObject(), LPDocumentImageModel.class);
                    if (model != null) {
                        LPDocumentModel model1 = new LPDocumentModel(model.fileId, "", docExt, docName, model.width, model.height,
                                model.urlPrefix, model.pptHtmlUrl, model.totalPages, model.isDoc, false, model.remarkInfo,
                                false, 0L);
                        // The add request goes to the room server; the document reaches the local
                        // lists only when the room's doc-add event comes back through onDocAdded.
                        addDocumentToRoom(model1);
                        return true;
                    }
                    return false;
                });
    }

    @Override
    public Observable<LPDocumentImageModel> getObservableOfDocumentImages(String fileId) {
        // Same lookup as above, but it only parses and returns the image model without adding
        // anything to the room.
        return getLPSDKContext().getWebServer().getDocImages(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getRoomToken(), fileId)
                .map(shortResult -> LPJsonUtils.parseJsonObject(((JsonObject) shortResult.data).getAsJsonObject()
                        .get(fileId).getAsJsonArray().get(0).getAsJsonObject(), LPDocumentImageModel.class));
    }


    @Override
    public LPError addCloudFile(LPCloudFileModel lpCloudFileModel) {
        // An assistant is refused only when admin permissions are present and documentUpload is
        // false; with no admin permissions the assistant may continue. The same check guards every
        // upload, add and delete path below.
        if (isAssistant() && (getLPSDKContext().getGlobalVM().getAdminAuth() != null && !getLPSDKContext().getGlobalVM().getAdminAuth().documentUpload)) {
            return LPError.getNewError(LPError.CODE_ERROR_PERMISSION_DENY);
        }
        // Only one image lookup is kept at a time: starting a new one disposes any lookup still
        // pending from an earlier add call.
        LPRxUtils.dispose(uploadSubscription);
        uploadSubscription = getLPSDKContext().getWebServer().getDocImages(
                String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getRoomToken(),
                lpCloudFileModel.getFileId()
        )
                .subscribe(shortResult -> {
                    LPDocumentImageModel model = LPJsonUtils.parseJsonObject(((JsonObject) shortResult.data).getAsJsonObject()
                            .get(lpCloudFileModel.getFileId()).getAsJsonArray().get(0).getAsJsonObject(), LPDocumentImageModel.class);
                    if (model != null) {
                        // The cloud file's id, extension, name and size are used, and the H5 flag
                        // is set when the cloud file type is H5; page size, URLs and page count
                        // come from the image lookup.
                        LPDocumentModel model1 = new LPDocumentModel(
                                lpCloudFileModel.getFileId(), "", lpCloudFileModel.getFExt(),
                                lpCloudFileModel.getName(), model.width, model.height,
                                model.urlPrefix, model.pptHtmlUrl, model.totalPages, model.isDoc,
                                lpCloudFileModel.getFileType() == LPConstants.LPFileType.H5, model.remarkInfo, true,
                                lpCloudFileModel.getSize());
                        model1.addUserInfo(getLPSDKContext().getCurrentUser().name, null, null);
                        addDocumentToRoom(model1);
                    }
                    // The subscription disposes itself after success or failure, so a later call
                    // does not dispose an already finished request.
                    LPRxUtils.dispose(uploadSubscription);
                }, throwable -> LPRxUtils.dispose(uploadSubscription));
        // Null signals that the request was started, not that the document was added; failures
        // inside the lookup are not reported back to the caller.
        return null;
    }

    @Override
    public LPError addDocument(LPUploadHomeworkModel lpUploadHomeworkModel) {
        if (isAssistant() && (getLPSDKContext().getGlobalVM().getAdminAuth() != null && !getLPSDKContext().getGlobalVM().getAdminAuth().documentUpload)) {
            return LPError.getNewError(LPError.CODE_ERROR_PERMISSION_DENY);
        }
        // Homework documents also require the partner setting enableUseHomeWork to equal exactly
        // 1; any other value is refused.
        if (getLPSDKContext().getPartnerConfig().enableUseHomeWork != 1) {
            return LPError.getNewError(LPError.CODE_ERROR_PERMISSION_DENY);
        }
        LPRxUtils.dispose(uploadSubscription);
        uploadSubscription = getLPSDKContext().getWebServer().getDocImages(
                String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getRoomToken(),
                lpUploadHomeworkModel.getFileId()
        )
                .subscribe(shortResult -> {
                    LPDocumentImageModel model = LPJsonUtils.parseJsonObject(((JsonObject) shortResult.data).getAsJsonObject()
                            .get(lpUploadHomeworkModel.getFileId()).getAsJsonArray().get(0).getAsJsonObject(), LPDocumentImageModel.class);
                    if (model != null) {
                        // Unlike the other add paths, this one passes the homework id as the
                        // second argument and records the uploader's user name from the homework
                        // model.
                        LPDocumentModel model1 = new LPDocumentModel(
                                lpUploadHomeworkModel.getFileId(), lpUploadHomeworkModel.getHomeworkId(), lpUploadHomeworkModel.getFExt(),
                                lpUploadHomeworkModel.getName(), model.width, model.height,
                                model.urlPrefix, model.pptHtmlUrl, model.totalPages, model.isDoc,
                                false, model.remarkInfo, false, lpUploadHomeworkModel.getSize());
                        model1.addUserInfo(lpUploadHomeworkModel.getUserModel().userName, null, null);
                        addDocumentToRoom(model1);
                    }
                    LPRxUtils.dispose(uploadSubscription);
                }, throwable -> LPRxUtils.dispose(uploadSubscription));
        return null;
    }

    @Override
    public LPError addDocument(LPUploadDocModel uploadDocModel) {
        if (isAssistant() && (getLPSDKContext().getGlobalVM().getAdminAuth() != null && !getLPSDKContext().getGlobalVM().getAdminAuth().documentUpload)) {
            return LPError.getNewError(LPError.CODE_ERROR_PERMISSION_DENY);
        }
        LPRxUtils.dispose(uploadSubscription);
        // The numeric fileId is turned into a string both for the request and for the key used to
        // read the response data.
        uploadSubscription = getLPSDKContext().getWebServer().getDocImages(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getRoomToken(), String.valueOf(uploadDocModel.fileId))
                .subscribe(shortResult -> {
                    LPDocumentImageModel model = LPJsonUtils.parseJsonObject(((JsonObject) shortResult.data).getAsJsonObject()
                            .get(String.valueOf(uploadDocModel.fileId)).getAsJsonArray().get(0).getAsJsonObject(), LPDocumentImageModel.class);
                    if (model != null) {
                        LPDocumentModel model1 = new LPDocumentModel(String.valueOf(uploadDocModel.fileId), "", uploadDocModel.fext,
                                uploadDocModel.name, model.width, model.height,
                                model.urlPrefix, model.pptHtmlUrl, model.totalPages, model.isDoc,
                                false, model.remarkInfo, false, uploadDocModel.size);
                        // Records the current user's name, number and type as the owner of the new
                        // document.
                        LPUserModel userModel = getLPSDKContext().getCurrentUser();
                        model1.addUserInfo(userModel.name, userModel.number, userModel.type);
                        addDocumentToRoom(model1);
                    }
                    LPRxUtils.dispose(uploadSubscription);
                }, throwable -> LPRxUtils.dispose(uploadSubscription));
        return null;
    }

    @Override
    public List<DocModel> getDocList() {
        // Returns the list object held by the key-value subject directly; isContainH5PPTDoc and
        // getAbsolutePageIndex copy it before iterating.
        return docList.getParameter();
    }

    @Override
    public LPResHomeworkAllModel getHomeworkModelList() {
        return homeworkList.getParameter();
    }

    @Override
    public LPResHomeworkAllModel getHomeworkSearchRstModelList() {
        return homeworkSearchResultList.getParameter();
    }

    @Override
    public int getDocPageIndex() {
        // Clamps the stored index to zero or more; a stored value of -1 is returned as 0.
        return Math.max(0, docPageIndexSubject.getParameter());
    }

    @Override
    public ReplaySubject<List<String>> getPublishSubjectOfStudentPPTAuth() {
        // Lazily created; a ReplaySubject replays every earlier list to a late subscriber, and all
        // emissions pass the same list object, so replayed items show its current contents.
        if (pptAuthSubject == null) {
            pptAuthSubject = ReplaySubject.create();
        }
        return pptAuthSubject;
    }

    @Override
    public List<String> getStudentPPTAuthList() {
        return studentPptAuthList;
    }

    @Override
    public boolean hasPPTAuth() {
        // Any non-student always has permission; a student has it only when their number is in the
        // list last received from the room or changed locally.
        return getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Student ||
                studentPptAuthList.contains(getLPSDKContext().getCurrentUser().getNumber());
    }

    @Override
    public ReplaySubject<List<String>> getPublishSubjectOfStudentExtCamera() {
        if (extCameraSubject == null) {
            extCameraSubject = ReplaySubject.create();
        }
        return extCameraSubject;
    }

    @Override
    public List<String> getStudentExtCameraList() {
        return studentExtCameraList;
    }

    @Override
    public ReplaySubject<List<String>> getPublishSubjectOfStudentScreenShare() {
        if (screenShareSubject == null) {
            screenShareSubject = ReplaySubject.create();
        }
        return screenShareSubject;
    }

    @Override
    public List<String> getStudentScreenShareList() {
        return studentScreenShareList;
    }

    @Override
    public boolean isEnableChangePPTPage() {
        // Same rule as hasPPTAuth, except that non-students need to be teacher or assistant rather
        // than just not a student.
        return getLPSDKContext().isTeacherOrAssistant() || studentPptAuthList.contains(getLPSDKContext().getCurrentUser().getNumber());
    }

    @Override
    public boolean isEnableChangeAssistCamera() {
        return getLPSDKContext().isTeacherOrAssistant() || studentExtCameraList.contains(getLPSDKContext().getCurrentUser().getNumber());
    }

    @Override
    public boolean isEnableChangeScreenShare() {
        return getLPSDKContext().isTeacherOrAssistant() || studentScreenShareList.contains(getLPSDKContext().getCurrentUser().getNumber());
    }

    @Override
    public void destroy() {
        // Disposes the subscriptions before completing the subjects, so no late room event can
        // push into a completed subject.
        super.destroy();
        docHandler.destroy();
        LPRxUtils.dispose(docAddSubscription);
        LPRxUtils.dispose(docDelSubscription);
        LPRxUtils.dispose(docAllSubscription);
        LPRxUtils.dispose(homeworkAddResSubscription);
        LPRxUtils.dispose(homeworkDelSubscription);
        LPRxUtils.dispose(homeworkAllSubscription);
        LPRxUtils.dispose(homeworkSyncSubscription);

        LPRxUtils.dispose(docUpdateSubscription);
        LPRxUtils.dispose(pageChangeSubscription);
        LPRxUtils.dispose(pptAuthSubscription);
        LPRxUtils.dispose(pageAddSubscription);
        LPRxUtils.dispose(pageDelSubscription);
        LPRxUtils.dispose(uploadSubscription);

        // Completing the subjects ends every stream handed out by the getters; the lazily created
        // subjects are completed only if they exist.
        docAddSubject.onComplete();
        docDeleteSubject.onComplete();
        docAllSubject.onComplete();
        docUpdateSubject.onComplete();
        pageChangeSubject.onComplete();
        if (pptAuthSubject != null) {
            pptAuthSubject.onComplete();
        }
        if (extCameraSubject != null) {
            extCameraSubject.onComplete();
        }
        if (screenShareSubject != null) {
            screenShareSubject.onComplete();
        }
    }

    //region 生成订阅
    private void initSubjects() {
        // The subjects must be created before the room subscriptions, because each event handler
        // pushes into one of them.
        docAddSubject = PublishSubject.create();
        docDeleteSubject = PublishSubject.create();
        docAllSubject = BehaviorSubject.create();
        docUpdateSubject = PublishSubject.create();
        pageChangeSubject = PublishSubject.create();
        // Replaces the list created at field initialization with a synchronized one, since room
        // events and UI reads may come from different threads.
        documentList = Collections.synchronizedList(new ArrayList<>());

        docAddSubscription = getLPSDKContext().getRoomServer().getObservableOfDocAdd().subscribe(this::onDocAdded);
        homeworkAddResSubscription = getLPSDKContext().getRoomServer().getObservableOfHomeworkAddRes().subscribe(this::onHomeworkAdded);
        docDelSubscription = getLPSDKContext().getRoomServer().getObservableOfDocDel().subscribe(this::onDocDeleted);
        homeworkDelSubscription = getLPSDKContext().getRoomServer().getObservableOfHomeworkDel().subscribe(this::onHomeworkDeleted);
        docAllSubscription = getLPSDKContext().getRoomServer().getObservableOfDocAll().subscribe(this::onDocAll);
        homeworkAllSubscription = getLPSDKContext().getRoomServer().getObservableOfHomeworkAll().subscribe(this::onHomeworkAll);
        homeworkSyncSubscription = getLPSDKContext().getRoomServer().getObservableOfHomeworkSync().subscribe(this::onHomeworkSync);

        docUpdateSubscription = getLPSDKContext().getRoomServer().getObservableOfDocUpdate().subscribe(this::onDocUpdate);
        // Permission updates are observed on the Android main thread, unlike the other room events
        // here, which are handled on the thread that emits them.
        pptAuthSubscription = getLPSDKContext().getRoomServer().getObservableOfStudentPPTAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onStudentPptAuth);
        pageAddSubscription = getLPSDKContext().getRoomServer().getObservableOfPageAdd().subscribe(this::onPageAdded);
        pageDelSubscription = getLPSDKContext().getRoomServer().getObservableOfPageDel().subscribe(this::onPageDeleted);
    }

    /**
     * Order matters: the raw list is updated first, then docHandler, then subscribers, so a
     * subscriber that reads getDocumentList already sees the new document.
     */
    private void onDocAdded(LPResRoomDocAddModel docAddModel) throws Exception {
        documentList.add(docAddModel.doc);
        docHandler.enqueueDocAdd(docAddModel);
        docAddSubject.onNext(docAddModel);
    }

    private void onHomeworkAdded(LPResHomeworkAddModel res) throws Exception {
        docHandler.enqueueHomeworkAdd(res.getHomeworkModel());
    }

    /**
     * Removes only the first document whose id matches; the loop ends right after removing, so the
     * iteration is not continued over the changed list.
     */
    private void onDocDeleted(LPResRoomDocDelModel resRoomDocDelModel) throws Exception {
        for (LPDocumentModel document : documentList) {
            if (document.id.equals(resRoomDocDelModel.docId)) {
                documentList.remove(document);
                break;
            }
        }
        docHandler.enqueueDocDelete(resRoomDocDelModel);
        docDeleteSubject.onNext(resRoomDocDelModel);
    }

    private void onHomeworkDeleted(LPResHomeworkDelModel resHomeWorkDel) throws Exception {
        docHandler.enqueueHomeworkDelete(resHomeWorkDel);
        // When the visible list (search results if a keyword is active) drops below one page of 20
        // after a delete, the next page is requested to fill it back up; requestNextPageHomework
        // returns at once when no more items exist.
        int size = TextUtils.isEmpty(searchKeyword) ? homeworkList.getParameter().getHomeworkModelList().size() :
                homeworkSearchResultList.getParameter().getHomeworkModelList().size();
        if (size < pageSize) {
            requestNextPageHomework(searchKeyword);
        }
    }

    private void onDocAll(LPResRoomDocAllModel docAllModel) throws Exception {
        // i is the insert position just after the front block: each docId "0" entry and each moved
        // document advances it. Example: [0, B, C(bindSource 1)] leaves i at 1 after the first
        // item, skips B, then moves C to index 1, giving [0, C, B] with i now 2.
        int i = 0;
        // 白板保持在前，bindSource为1的文档移到白板之后
        for (int j = 0; j < docAllModel.docList.size(); j++) {
            if (TextUtils.equals(docAllModel.docList.get(j).getDocId(), "0")) {
                i++;
            } else if (docAllModel.docList.get(j).bindSource == 1) {
                // Moving an item from j down to i shifts the items between them up by one, so the
                // item now at j+1 is still the next unvisited one and none is skipped.
                docAllModel.docList.add(i, docAllModel.docList.remove(j));
                i++;
            }
        }

        // The raw list is cleared and refilled from the reordered response, after convertPageInfo
        // has patched the whiteboard documents.
        documentList.clear();
        convertPageInfo(docAllModel.docList);
        documentList.addAll(docAllModel.docList);
        // Stores where the room currently is, so a view created later can start on that document,
        // page and step through getInitPageModel.
        initPageModel = new LPResRoomPageChangeModel();
        initPageModel.docId = docAllModel.docId;
        initPageModel.page = docAllModel.page;
        initPageModel.pageId = docAllModel.pageId;
        initPageModel.step = docAllModel.step;

        docHandler.enqueueDocAll(docAllModel);
        docAllSubject.onNext(docAllModel);
    }

    private void onHomeworkAll(LPResHomeworkAllModel resHomeworkAllModel) throws Exception {
        // A null cursor means this response is a first page, so the matching list is reset before
        // docHandler adds to it; whether the plain or search list is used depends on the keyword
        // in the response.
        if (TextUtils.isEmpty(resHomeworkAllModel.getSearchKeyword()) && homeworkCursor == null) {
            homeworkList.setParameter(new LPResHomeworkAllModel());
        } else if (!TextUtils.isEmpty(resHomeworkAllModel.getSearchKeyword()) && searchHomeworkCursor == null) {
            homeworkSearchResultList.setParameter(new LPResHomeworkAllModel());
        }
        docHandler.enqueueHomeworkAll(resHomeworkAllModel);
        LPHomeworkAllCursorModel cursorModel = null;
        List<LPHomeworkModel> list = resHomeworkAllModel.getHomeworkModelList();
        if (list != null && list.size() > 0) {
            // The next cursor is built from the last item's homework id and user type; an empty or
            // null page leaves the cursor null, so the next response starts the list over.
            LPHomeworkModel lastItem = list.get(list.size() - 1);
            cursorModel = new LPHomeworkAllCursorModel(lastItem.getHomeworkId(), lastItem.getUserModel().userType);
        }
        if (TextUtils.isEmpty(resHomeworkAllModel.getSearchKeyword())) {
            homeworkCursor = cursorModel;
        } else {
            searchHomeworkCursor = cursorModel;
        }
    }

    private void onHomeworkSync(LPJsonModel jsonModel) throws Exception {
        // A sync event reloads the plain homework list from its first page, because the empty
        // keyword resets homeworkCursor.
        requestHomeworkAllList("");
    }

    private void onDocUpdate(LPResRoomDocUpdateModel resRoomDocUpdateModel) throws Exception {
        // Only the scroll position, page and step are copied, and only when both the stored
        // document and the update carry extra data; the event is emitted whether or not a document
        // matched.
        for (int i = 0; i < documentList.size(); i++) {
            if (documentList.get(i).id.equals(resRoomDocUpdateModel.docId)) {
                LPDocumentModel documentModel = documentList.get(i);
                if (documentModel.extraModel != null && resRoomDocUpdateModel.docUpdateExtraModel != null) {
                    documentModel.extraModel.scrollTop = resRoomDocUpdateModel.docUpdateExtraModel.scrollTop;
                    documentModel.extraModel.page = resRoomDocUpdateModel.docUpdateExtraModel.page;
                    documentModel.extraModel.step = resRoomDocUpdateModel.docUpdateExtraModel.step;
                }
                documentList.set(i, documentModel);
                break;
            }
        }

        docUpdateSubject.onNext(resRoomDocUpdateModel);
    }

    private void onStudentPptAuth(LPResRoomStudentPPTAuthModel resAuth) throws Exception {
        // The three lists are replaced in full, not merged; a null field in the response leaves
        // its list empty.
        studentPptAuthList.clear();
        studentExtCameraList.clear();
        studentScreenShareList.clear();
        if (resAuth.lpResRoomAuthModel.pptAuth != null) {
            studentPptAuthList.addAll(resAuth.lpResRoomAuthModel.pptAuth);
        }
        if (resAuth.lpResRoomAuthModel.assistCamera != null) {
            studentExtCameraList.addAll(resAuth.lpResRoomAuthModel.assistCamera);

        }
        if (resAuth.lpResRoomAuthModel.screenShare != null) {
            studentScreenShareList.addAll(resAuth.lpResRoomAuthModel.screenShare);
        }

        // Each emission passes the same list object that the getters return.
        if (pptAuthSubject != null) {
            pptAuthSubject.onNext(studentPptAuthList);
        }
        if (extCameraSubject != null) {
            extCameraSubject.onNext(studentExtCameraList);
        }
        if (screenShareSubject != null) {
            screenShareSubject.onNext(studentScreenShareList);
        }
    }

    private void onPageAdded(LPRoomDocPageModel pageModel) throws Exception {
        pptWhiteboardAddSubject.setParameter(pageModel.pageId);
        // A pageId of -1 still updates the add subject above but is not forwarded to docHandler.
        if (pageModel.pageId == -1) return;
        docHandler.enqueueDocPageAdd(pageModel);
    }

    private void onPageDeleted(LPRoomDocPageModel pageModel) throws Exception {
        pptWhiteboardDeleteSubject.setParameter(pageModel.pageId);
        docHandler.enqueueDocPageDelete(pageModel);
    }

    private Disposable subscribePageChange() {
        // Page changes without a user id are dropped; the rest go to subscribers and docHandler on
        // the main thread.
        return getLPSDKContext().getRoomServer().getObservableOfPageChange()
                .filter(LPDocListViewModel::hasPageChangeUser)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPageChange);
    }

    private static boolean hasPageChangeUser(LPResRoomPageChangeModel resRoomPageChangeModel) throws Exception {
        return resRoomPageChangeModel.userId != null;
    }

    private void onPageChange(LPResRoomPageChangeModel pageChangeModel) throws Exception {
        if (pageChangeSubject != null) {
            pageChangeSubject.onNext(pageChangeModel);
        }
        docHandler.enqueuePageChange(pageChangeModel);
    }
    //endregion

    private void convertPageInfo(List<LPDocumentModel> list) {
        // Nothing is changed until setWhiteboardPageInfo has been called; after that, each
        // document with docId "0" gets the whiteboard's url and urlPrefix.
        if (docPageInfo == null) {
            return;
        }
        for (LPDocumentModel model : list) {
            if ("0".equals(model.getDocId())) {
                model.pageInfoModel.url = docPageInfo.url;
                model.pageInfoModel.urlPrefix = docPageInfo.urlPrefix;
            }
        }
    }

    @Override
    public Observable<LPDocumentImageModel> getObservableOfDocumentRemark(String totalInfo) {
        // Unlike the image lookups above, responses with no data object are filtered out, so the
        // stream completes without an item rather than failing on the cast.
        return getLPSDKContext().getWebServer().getDocImages(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getRoomToken(), totalInfo)
                .filter(LPDocListViewModel::isValidResult)
                .map(shortResult -> parseDocumentRemark(totalInfo, shortResult));
    }

    private static boolean isValidResult(LPShortResult shortResult) throws Exception {
        return shortResult != null && shortResult.data instanceof JsonObject;
    }

    /**
     * Reads the first element of the array stored under fileId in the data object; a missing key
     * or empty array fails the stream.
     */
    private static LPDocumentImageModel parseDocumentRemark(String fileId, LPShortResult it) throws Exception {
        return LPJsonUtils.parseJsonObject(((JsonObject) it.data).getAsJsonObject()
                .get(fileId).getAsJsonArray().get(0).getAsJsonObject(), LPDocumentImageModel.class);
    }


    @Override
    public Observable<Boolean> uploadImageToPPT(String path) {
        // Uploads the image, then adds it to the room as a one-page picture document; the Boolean
        // tells whether the upload result was usable.
        return uploadImage(path).map(this::addUploadedPicture);
    }

    private Boolean addUploadedPicture(LPUploadDocModel it) throws Exception {
        // A result counts as usable only with a fileId other than -1 and a non-empty URL;
        // otherwise nothing is added and false is emitted.
        if (it != null && it.fileId != -1 && !TextUtils.isEmpty(it.url)) {
            addPictureDocument(String.valueOf(it.fileId), it.fext, it.name, it.width, it.height, it.url);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 上传文档
     */
    @Override
    public Observable<LPUploadDocModel> uploadImage(String path) {
        return getLPSDKContext().getWebServer().uploadDocument(getLPSDKContext().getRoomToken(), path);
    }

    @Override
    public void uploadImageWithProgress(String path, Object tag, BJProgressCallback callback) {
        // Progress and completion are reported only through the callback; the tag can later be
        // used to identify the call.
        getLPSDKContext().getWebServer().uploadDocumentAsync(getLPSDKContext().getRoomToken(),
                path, tag, callback);
    }

    @Override
    public void uploadPPTWithProgress(String path, boolean isTranscode, Object tag, BJProgressCallback callback) {
        getLPSDKContext().getWebServer().uploadPptWithAnimation(getLPSDKContext().getRoomToken(),
                path, isTranscode, tag, callback);
    }

    @Override
    public void uploadHomeworkWithProgress(String path, LPUploadHomeworkUserModel userModel, BJProgressCallback callback) {
        getLPSDKContext().getWebServer().uploadHomework(getLPSDKContext().getRoomToken(),
                String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                path, userModel, callback);
    }

    @Override
    public Observable<LPDocTranslateProgressModel> requestTransferProgress(String fid) {
        // Asks for the conversion progress of one file id; the response is keyed by that id.
        return getLPSDKContext().getWebServer()
                .getDocProgress(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getRoomToken(), fid)
                .map(shortResult -> parseTransferProgress(fid, shortResult));
    }

    /**
     * data为JsonNull时返回progress为-1的结果
     */
    private static LPDocTranslateProgressModel parseTransferProgress(String fid, LPShortResult it) throws Exception {
        // A JsonNull data field yields a model with progress -1 and the requested fid, so callers
        // can tell "no progress data" apart from a parse failure.
        if (it.data instanceof JsonNull) {
            LPDocTranslateProgressModel result = new LPDocTranslateProgressModel();
            result.progress = -1;
            result.fid = fid;
            return result;
        } else {
            return LPJsonUtils.parseJsonObject(((JsonObject) it.data).getAsJsonObject().get(fid).getAsJsonObject(),
                    LPDocTranslateProgressModel.class);
        }
    }

    public boolean isAssistant() {
        // Only the assistant type counts here; teachers fail this test, so the admin-permission
        // checks apply to assistants alone.
        return getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant;
    }

    /**
     * 更新允许上传作业状态
     */
    @Override
    public void requestUpdateAllowUploadHomework(LPAllowUploadHomeworkModel lpRemarkModel) {
        // Delegates to the global view model, which owns the allow-upload state that the two
        // getters below read.
        getLPSDKContext().getGlobalVM().requestUpdateAllowUploadHomeWork(lpRemarkModel);
    }

    @Override
    public void requestRefreshDocList(Object tag, BJNetCallback bjNetCallback) {
        // Asks the web server to refresh the room's document list; the result goes only to the
        // given callback.
        getLPSDKContext().getWebServer().refreshDocList(String.valueOf(getLPSDKContext().getRoomInfo().roomId), tag, bjNetCallback);
    }

    /**
     * 允许上传作业状态订阅
     */
    @Override
    public Observable<LPAllowUploadHomeworkModel> getObservableOfAllowUploadHomework() {
        return getLPSDKContext().getGlobalVM().getObservableOfAllowUpload();
    }

    @Override
    public LPAllowUploadHomeworkModel getAllowUploadHomework() {
        return getLPSDKContext().getGlobalVM().getAllowUpload();
    }

    @Override
    public LPError addPictureDocument(String fileId, String ext, String name, int width, int height, String url) {
        // Builds a single-page picture document: the file id becomes its number, and the same URL
        // serves as both the page URL and the URL prefix.
        LPDocumentModel lpDocumentModel = new LPDocumentModel();
        lpDocumentModel.number = String.valueOf(fileId);
        lpDocumentModel.ext = ext;
        lpDocumentModel.name = name;
        LPDocumentModel.LPDocPageInfoModel lpDocPageInfoModel = new LPDocumentModel.LPDocPageInfoModel();
        lpDocPageInfoModel.width = width;
        lpDocPageInfoModel.height = height;
        lpDocPageInfoModel.totalPages = 1;
        lpDocPageInfoModel.urlPrefix = url;
        lpDocPageInfoModel.isDoc = false;
        lpDocPageInfoModel.url = url;

        lpDocumentModel.pageInfoModel = lpDocPageInfoModel;
        return addPictureDocument(lpDocumentModel);
    }

    @Override
    public LPError addPictureDocument(LPDocumentModel document) {
        // After the assistant check, the add request is sent to the room server; the document
        // appears locally only when the room's add event arrives.
        if (isAssistant() && (getLPSDKContext().getGlobalVM().getAdminAuth() != null && !getLPSDKContext().getGlobalVM().getAdminAuth().documentUpload)) {
            return LPError.getNewError(LPError.CODE_ERROR_PERMISSION_DENY);
        }
        getLPSDKContext().getRoomServer().requestDocAdd(document);
        return null;
    }

    private LPError addDocumentToRoom(LPDocumentModel document) {
        // Same check and request as addPictureDocument; used by the lookup callbacks, which ignore
        // the returned error.
        if (isAssistant() && (getLPSDKContext().getGlobalVM().getAdminAuth() != null && !getLPSDKContext().getGlobalVM().getAdminAuth().documentUpload)) {
            return LPError.getNewError(LPError.CODE_ERROR_PERMISSION_DENY);
        }
        getLPSDKContext().getRoomServer().requestDocAdd(document);
        return null;
    }

    @Override
    public LPError addHomework(LPHomeworkModel homework) {
        // Only the partner setting is checked here, with no role or admin-permission check.
        if (getLPSDKContext().getPartnerConfig().enableUseHomeWork != 1) {
            return LPError.getNewError(LPError.CODE_ERROR_PERMISSION_DENY);
        }
        getLPSDKContext().getRoomServer().requestHomeworkAdd(homework);
        return null;
    }

    @Override
    public void requestDocViewUpdate(LPDocViewUpdateModel model) {
        // Non-teachers and non-assistants are ignored without error; the model is sent as a
        // broadcast named "doc_view_update".
        if (getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestBroadcastSend("doc_view_update", LPJsonUtils.toJsonObject(model), true, true);
        }
    }

    @Override
    public void requestDocUpdate(LPResRoomDocUpdateModel model) {
        // The room's update event comes back through onDocUpdate, which then changes the stored
        // document.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestDocUpdate(model);
        }
    }

    @Override
    public void setCurrentCNDUrl(String url) {
        getLPSDKContext().setCurrentPPTUrl(url);
    }

    @Override
    public void addPPTLoadFailedRecord(String url) {
        getLPSDKContext().addPPTLoadFailUrl(url);
    }

    @Override
    public LPError requestStudentPPTAuthChange(boolean auth, String number) {
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return LPError.getNewError(LPError.CODE_ERROR_INVALID_USER_ROLE);
        }
        // Adding an already granted number or removing an absent one counts as an invalid
        // argument, and no request is sent.
        if (auth && !studentPptAuthList.contains(number)) {
            studentPptAuthList.add(number);
        } else if (!auth && studentPptAuthList.contains(number)) {
            studentPptAuthList.remove(number);
        } else {
            return LPError.getNewError(LPError.CODE_ERROR_INVALID_ARGUMENT);
        }
        getLPSDKContext().getRoomServer().requestStudentPPTAuth(true, buildStudentPptAuthModel());
        return null;
    }


    /**
     * The model refers to the live lists rather than copies of them, so it reflects their state at
     * the moment it is serialized.
     */
    private LPResRoomStudentPPTAuthModel buildStudentPptAuthModel() {
        LPResRoomStudentPPTAuthModel resAuth = new LPResRoomStudentPPTAuthModel();
        resAuth.lpResRoomAuthModel = new LPResRoomAuthModel();
        resAuth.lpResRoomAuthModel.pptAuth = studentPptAuthList;
        resAuth.lpResRoomAuthModel.assistCamera = studentExtCameraList;
        resAuth.lpResRoomAuthModel.screenShare = studentScreenShareList;
        return resAuth;
    }

    @Override
    public void requestStudentExtCameraChange(boolean isAdd, IUserModel studentModel) {
        // PC助教ext摄像头和ios、安卓混合布局 警告
        if (studentModel.getEndType() == LPConstants.LPEndType.iOS || studentModel.getEndType() == LPConstants.LPEndType.Android) {
            getLPSDKContext().getRoomErrorListener().onError(LPError.getNewError(LPError.CODE_ERROR_CAMERA_SHARE,
                    getLPSDKContext().getContext().getString(R.string.live_app_ext_camera_error_tip)));
            return;
        }
        // Errors here go to the room error listener, since the method has no return value.
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomErrorListener().onError(LPError.getNewError(LPError.CODE_ERROR_INVALID_USER_ROLE));
            return;
        } else if (isAdd && !studentExtCameraList.contains(studentModel.getNumber())) {
            studentExtCameraList.add(studentModel.getNumber());
        } else if (!isAdd && studentExtCameraList.contains(studentModel.getNumber())) {
            studentExtCameraList.remove(studentModel.getNumber());
        } else {
            getLPSDKContext().getRoomErrorListener().onError(LPError.getNewError(LPError.CODE_ERROR_INVALID_ARGUMENT));
            return;
        }
        getLPSDKContext().getRoomServer().requestStudentPPTAuth(true, buildStudentPptAuthModel());
    }

    @Override
    public void requestStudentScreenShareChange(boolean isAdd, IUserModel studentModel) {
        // Mirrors requestStudentExtCameraChange: device check, then role check, then the
        // add/remove rule, then a request carrying all three lists.
        if (studentModel.getEndType() == LPConstants.LPEndType.iOS || studentModel.getEndType() == LPConstants.LPEndType.Android) {
            getLPSDKContext().getRoomErrorListener().onError(LPError.getNewError(LPError.CODE_ERROR_SCREEN_SHARE,
                    getLPSDKContext().getContext().getString(R.string.live_app_screen_share_error_tip)));
            return;
        }
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomErrorListener().onError(LPError.getNewError(LPError.CODE_ERROR_INVALID_USER_ROLE));
            return;
        } else if (isAdd && !studentScreenShareList.contains(studentModel.getNumber())) {
            studentScreenShareList.add(studentModel.getNumber());
        } else if (!isAdd && studentScreenShareList.contains(studentModel.getNumber())) {
            studentScreenShareList.remove(studentModel.getNumber());
        } else {
            getLPSDKContext().getRoomErrorListener().onError(LPError.getNewError(LPError.CODE_ERROR_INVALID_ARGUMENT));
            return;
        }
        getLPSDKContext().getRoomServer().requestStudentPPTAuth(true, buildStudentPptAuthModel());
    }

    @Override
    public LPError deleteDocument(String docId) {
        // After the assistant check, only teachers and assistants send anything; other roles
        // return null without a request.
        if (isAssistant() && (getLPSDKContext().getGlobalVM().getAdminAuth() != null && !getLPSDKContext().getGlobalVM().getAdminAuth().documentUpload)) {
            return LPError.getNewError(LPError.CODE_ERROR_PERMISSION_DENY);
        }
        if (getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestDocDel(docId);
            // After the delete, the room is switched to page 0 of document "0", the id that
            // onDocAll keeps at the front of the list.
            getLPSDKContext().getRoomServer().requestPageChange("0", 0);
        }
        return null;
    }

    @Override
    public void deleteHomework(String homeWorkId, LPUploadHomeworkUserModel lpUploadHomeworkUserModel, Object tag) {
        // The room server is told about the delete only after the web server replies successfully.
        getLPSDKContext().getWebServer().deleteHomework(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getRoomToken(), homeWorkId, lpUploadHomeworkUserModel, tag, new BJNetCallback() {
                    @Override
                    public void onResponse(BJResponse bjResponse) {
                        getLPSDKContext().getRoomServer().requestHomeworkDel(homeWorkId, getLPSDKContext().getCurrentUser().getUser().getType());
                    }

                    @Override
                    public void onFailure(HttpException exception) {

                    }
                });
    }

    @Override
    public void downLoadHomework(String homeWorkId, File file, BJDownloadCallback callback) {
        // The first request sends the token, room id and homework id to get a JSON reply with the
        // real download URL; the file itself is fetched in a second step by DownLoadManager.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("token", getLPSDKContext().getRoomToken());
        requestMap.put("room_id", String.valueOf(getLPSDKContext().getRoomInfo().roomId));
        requestMap.put("homework_id", homeWorkId);
        getLPSDKContext().getWebServer().downloadHomework(requestMap, file.getName(), new BJNetCallback() {
            @Override
            public void onResponse(BJResponse bjResponse) {
                // A missing body or a non-zero errNo is reported to the caller's callback as an
                // HttpException wrapping the response.
                ResponseBody body = bjResponse.getResponse().body();
                if (body == null) {
                    callback.onFailure(new HttpException(bjResponse));
                    return;
                }
                try {
                    LPShortResult result = LPJsonUtils.parseString(body.string(), LPShortResult.class);
                    if (result.errNo != 0) {
                        callback.onFailure(new HttpException(bjResponse));
                        return;
                    }
                    // Any parse error, including a data field that is not a JSON object, ends in
                    // the catch below and reaches the callback as a failure.
                    LPResDownloadBackModel backModel = LPJsonUtils.parseJsonObject((JsonObject) result.data, LPResDownloadBackModel.class);
                    DownLoadManager.getInstance(getLPSDKContext().getContext()).downloadFile(backModel.getDownloadUrl(), file, callback);
                } catch (Exception e) {
                    callback.onFailure(new HttpException(e));
                }
            }

            @Override
            public void onFailure(HttpException exception) {
                callback.onFailure(exception);
            }
        });
    }

    @Override
    public void cancelDownloadHomework(File file) {
        // Cancels the URL lookup on the web server and releases the DownLoadManager transfer for
        // the same file.
        getLPSDKContext().getWebServer().cancelCalls(file);
        DownLoadManager.getInstance(getLPSDKContext().getContext()).release(file);
    }

    @Override
    public void cancelUpload(File file) {
        getLPSDKContext().getWebServer().cancelCalls(file);
    }

    /**
     * Document entry held in the docList subject and shown to the UI, with page position, URLs and
     * homework flags on top of the courseware fields.
     */
    public static class DocModel extends LPCoursewareModel implements Cloneable {

        public boolean isCloud;         // 是否为云端导入的文件
        public float width;             // 宽度
        public float height;            // 高度
        public int totalPage;
        public int page;
        public int pageId;
        public String docId;
        public String url;
        public String pptUrl;
        /**
         * Page number of this entry within its document; getAbsolutePageIndex matches it against
         * the page it is given.
         */
        public int index;
        public LPDocExtraModel docExtraModel;
        public boolean isHomework;      //是否是作业中文档
        public String homeworkId;       //作业id
        public boolean isH5Doc;         //是否是新h5文档
        public String finderPath;       // 缓存的标志文件路径
        public boolean isEnableRecord;   //授课时文件内的内容是否录制
        public String remarkInfo;

        public DocModel() {
            super();
            // Every instance is marked as document courseware, which separates it from other
            // courseware types in the base class.
            coursewareType = LPCoursewareModel.LPCoursewareType.DOC;
        }

        @Override
        public boolean equals(Object o) {
            // Two entries are equal only when the base courseware fields match and docId matches;
            // page fields are not compared.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            if (!super.equals(o)) return false;
            DocModel docModel = (DocModel) o;
            return Objects.equals(docId, docModel.docId);
        }

        @Override
        public int hashCode() {
            // Hashes the same fields that equals compares, so equal entries share a hash code.
            return Objects.hash(super.hashCode(), docId);
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // A shallow copy: docExtraModel and the strings are shared with the original.
            return super.clone();
        }
    }

    @Override
    public LPKVOSubject<Integer> getKVOSubjectPPTWhiteboardAdd() {
        return pptWhiteboardAddSubject;
    }

    @Override
    public LPKVOSubject<Integer> getKVOSubjectPPTWhiteboardDelete() {
        return pptWhiteboardDeleteSubject;
    }

    @Override
    public LPResRoomPageChangeModel getInitPageModel() {
        // Null until the first full document list arrives in onDocAll.
        return initPageModel;
    }

    @Override
    public void setWhiteboardPageInfo(WhiteboardView.DocPageInfo docPageInfo) {
        // Only used in later onDocAll calls; documents already received are not patched again.
        this.docPageInfo = docPageInfo;
    }

    @Override
    public void updateH5DocPageCount(String id, int totalPage) {
        // The new page count is applied to the document list by docHandler, not here.
        docHandler.enqueueDocPageCount(id, totalPage);
    }

    @Override
    public boolean isContainH5PPTDoc() {
        // Iterates over a copy so that changes made by docHandler during the loop cannot break the
        // iteration.
        for (DocModel docModel : new ArrayList<>(docList.getParameter())) {
            if (docModel.isH5Doc) return true;
        }
        return false;
    }

    @Override
    public boolean isContainH5PPTDoc(String docId) {
        for (DocModel docModel : new ArrayList<>(docList.getParameter())) {
            // An empty docId or "0" matches any H5 document; otherwise only an H5 entry with that
            // docId counts.
            if ((TextUtils.isEmpty(docId) || "0".equals(docId) || docModel.docId.equals(docId))
                    && docModel.isH5Doc) return true;
        }
        return false;
    }

    // 查找文档docId第page页在文档列表中的位置，找不到时返回page
    @Override
    public int getAbsolutePageIndex(String docId, int page) {
        // Returns the position of the first entry whose docId and index both match; with no match
        // the page is returned unchanged, for example page 3 of an unknown document gives 3.
        List<DocModel> docModels = new ArrayList<>(docList.getParameter());
        for (int i = 0; i < docModels.size(); i++) {
            if (docModels.get(i).docId.equals(docId) && page == docModels.get(i).index) {
                return i;
            }
        }
        return page;
    }

    @Override
    public void requestDocAllReq() {
        // Sends the same request as the constructor; the reply replaces the document list through
        // onDocAll.
        getLPSDKContext().getRoomServer().requestDocAll();
    }

    @Override
    public List<LPMediaCoursewareModel> getMediaCoursewareList() {
        // Media courseware is held by the global view model; this and the next getter only
        // delegate to it.
        return getLPSDKContext().getGlobalVM().getMediaCoursewareList();
    }

    @Override
    public Observable<List<LPMediaCoursewareModel>> getObservableOfMediaCoursewareList() {
        return getLPSDKContext().getGlobalVM().getObservableOfMediaCoursewareList();
    }

    @Override
    public Observable<Boolean> requestDeleteMediaCourseware(String docId) {
        // Deletes a media item by docId on the web server, passing the current user's number; the
        // Boolean result comes from the web server.
        return getLPSDKContext().getWebServer().deleteVideo(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getRoomToken(), getLPSDKContext().getCurrentUser().number, docId);
    }
}

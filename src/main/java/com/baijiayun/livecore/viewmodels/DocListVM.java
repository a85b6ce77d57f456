/*
 * Declares the room's document model as used by whiteboards and UI: documents, homework and media
 * courseware, each readable as a current value and as a stream. It also covers students'
 * permissions for PPT paging, extra cameras and screen sharing, uploads with progress callbacks,
 * and page bookkeeping for H5 documents. Methods that add or delete documents return an LPError at
 * once, while lists and indexes are also offered as Flowable, Observable or ReplaySubject streams.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDocumentImageModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPUploadHomeworkModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPAllowUploadHomeworkModel;
import com.baijiayun.livecore.models.roomresponse.LPRemarkInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;
import java.io.File;
import java.util.List;

public interface DocListVM {
    /**
     * Emits lists of LPDocListViewModel.DocModel, the same type that getDocList returns at once.
     */
    Flowable<List<LPDocListViewModel.DocModel>> getObservableOfDocListChanged();

    void requestHomeworkAllList(String keyword);

    void requestNextPageHomework(String keyword);

    Observable<LPRemarkInfoModel> requestRemark(String number, String suffix);

    Flowable<LPResHomeworkAllModel> getObservableOfHomeworkListChanged();

    Flowable<LPResHomeworkAllModel> getObservableOfHomeworkSearchRstListChanged();

    void requestHomeworkSupport();

    Flowable<Boolean> getObservableOfHomeworkSupport();

    Flowable<LPDocumentModel> getObservableOfDocAdd();

    Flowable<String> getObservableOfDocDelete();

    Observable<LPResRoomDocAllModel> getObservableOfDocAll();

    List<LPDocumentModel> getDocumentList();

    LPDocumentModel getDocument(String id);

    Observable<Integer> getObservableOfDocPageIndex();

    Flowable<LPResRoomDocUpdateModel> getObservableOfDocUpdate();

    Flowable<LPResRoomPageChangeModel> getObservableOfPCDocPageChange();

    /**
     * Two overloads: the one taking a document id, name and extension emits a Boolean, and the one
     * taking a file id emits an LPDocumentImageModel.
     */
    Observable<Boolean> getObservableOfDocumentImages(String docId, String docName, String docExt);

    Observable<LPDocumentImageModel> getObservableOfDocumentImages(String fileId);

    LPError addCloudFile(LPCloudFileModel lpCloudFileModel);

    LPError addDocument(LPUploadHomeworkModel lpUploadHomeworkModel);

    LPError addDocument(LPUploadDocModel uploadDocModel);

    List<LPDocListViewModel.DocModel> getDocList();

    LPResHomeworkAllModel getHomeworkModelList();

    LPResHomeworkAllModel getHomeworkSearchRstModelList();

    int getDocPageIndex();

    /**
     * Returns a ReplaySubject, which replays its buffered lists to each new subscriber;
     * getStudentPPTAuthList gives the current list directly.
     */
    ReplaySubject<List<String>> getPublishSubjectOfStudentPPTAuth();

    List<String> getStudentPPTAuthList();

    boolean hasPPTAuth();

    /**
     * Follows the same subject-and-list pattern for extra cameras, and the next pair does so for
     * screen sharing; both change requests take an isAdd flag and the student's IUserModel.
     */
    ReplaySubject<List<String>> getPublishSubjectOfStudentExtCamera();

    List<String> getStudentExtCameraList();

    ReplaySubject<List<String>> getPublishSubjectOfStudentScreenShare();

    List<String> getStudentScreenShareList();

    boolean isEnableChangePPTPage();

    boolean isEnableChangeAssistCamera();

    boolean isEnableChangeScreenShare();

    void destroy();

    Observable<LPDocumentImageModel> getObservableOfDocumentRemark(String totalInfo);

    Observable<Boolean> uploadImageToPPT(String path);

    Observable<LPUploadDocModel> uploadImage(String path);

    void uploadImageWithProgress(String path, Object tag, BJProgressCallback callback);

    /**
     * isTranscode is passed with the PPT upload; the image and homework uploads take no such flag.
     */
    void uploadPPTWithProgress(String path, boolean isTranscode, Object tag, BJProgressCallback callback);

    void uploadHomeworkWithProgress(String path, LPUploadHomeworkUserModel userModel, BJProgressCallback callback);

    Observable<LPDocTranslateProgressModel> requestTransferProgress(String fid);

    void requestUpdateAllowUploadHomework(LPAllowUploadHomeworkModel lpRemarkModel);

    /**
     * Takes a tag and a BJNetCallback instead of returning a stream.
     */
    void requestRefreshDocList(Object tag, BJNetCallback bjNetCallback);

    Observable<LPAllowUploadHomeworkModel> getObservableOfAllowUploadHomework();

    LPAllowUploadHomeworkModel getAllowUploadHomework();

    /**
     * Two ways to add a picture, from its file id, extension, name, pixel size and URL or from a
     * ready LPDocumentModel; both answer with an LPError.
     */
    LPError addPictureDocument(String fileId, String ext, String name, int width, int height, String url);

    LPError addPictureDocument(LPDocumentModel document);

    LPError addHomework(LPHomeworkModel homework);

    void requestDocViewUpdate(LPDocViewUpdateModel model);

    void requestDocUpdate(LPResRoomDocUpdateModel model);

    void setCurrentCNDUrl(String url);

    void addPPTLoadFailedRecord(String url);

    LPError requestStudentPPTAuthChange(boolean auth, String number);

    void requestStudentExtCameraChange(boolean isAdd, IUserModel studentModel);

    void requestStudentScreenShareChange(boolean isAdd, IUserModel studentModel);

    LPError deleteDocument(String docId);

    void deleteHomework(String homeWorkId, LPUploadHomeworkUserModel lpUploadHomeworkUserModel, Object tag);

    /**
     * Downloads, their cancellation and upload cancellation all take a File rather than an id or
     * tag.
     */
    void downLoadHomework(String homeWorkId, File file, BJDownloadCallback callback);

    void cancelDownloadHomework(File file);

    void cancelUpload(File file);

    /**
     * Whiteboard page additions and deletions each come through their own LPKVOSubject of Integer.
     */
    LPKVOSubject<Integer> getKVOSubjectPPTWhiteboardAdd();

    LPKVOSubject<Integer> getKVOSubjectPPTWhiteboardDelete();

    LPResRoomPageChangeModel getInitPageModel();

    /**
     * Takes WhiteboardView.DocPageInfo, linking this model to the whiteboard's page state; the H5
     * methods below work per document id.
     */
    void setWhiteboardPageInfo(WhiteboardView.DocPageInfo docPageInfo);

    void updateH5DocPageCount(String id, int totalPage);

    boolean isContainH5PPTDoc();

    /**
     * The overload without arguments asks about the whole list, and this one asks about a single
     * document id.
     */
    boolean isContainH5PPTDoc(String docId);

    /**
     * Turns a document id and a page within it into an int index; LPAnimPPTRequestListener hands
     * this model out through getDocListVM.
     */
    int getAbsolutePageIndex(String docId, int page);

    void requestDocAllReq();

    /**
     * Media courseware is offered both as a List and as an Observable of that list, and deletion
     * answers with an Observable of Boolean.
     */
    List<LPMediaCoursewareModel> getMediaCoursewareList();

    Observable<List<LPMediaCoursewareModel>> getObservableOfMediaCoursewareList();

    Observable<Boolean> requestDeleteMediaCourseware(String docId);
}

/*
 * Presenter between the live room's document and cloud-file view models and the courseware view.
 * subscribe stores the room, forwards each list stream to the view on the main thread, and seeds
 * the view with the current lists. Every subscription, including per-upload transcoding polls and
 * waits for a document to appear, lives in one CompositeDisposable that unSubscribe or destroy
 * disposes. An upload is tracked by the view through the model given to addUploadModel and ends
 * with removeUploadDocument, uploadFailure or translateFailure. Nearly every method dereferences
 * liveRoom, so subscribe has to come first.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.IFileModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 课件管理：把房间的课件、云盘、作业列表推给 view，处理上传（含转码进度）、下载、删除与打开课件
 */
public class CourseManagePresenter implements BaseCourseWareContract.BaseCourseWarePresenter {

    /**
     * 转码进度 100 表示完成
     */
    private static final int TRANSLATE_FINISH = 100;

    private final BaseCourseWareContract.BaseCourseWareView view;
    /**
     * Set by subscribe and cleared by destroy. UploadCallback reads it when a response arrives and
     * checks it for null, since network callbacks can finish after destroy.
     */
    protected LiveRoom liveRoom;
    /**
     * A disposed CompositeDisposable disposes anything added to it afterwards, so subscribe may
     * replace it; that is why the field is not final.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public CourseManagePresenter(BaseCourseWareContract.BaseCourseWareView view) {
        this.view = view;
    }

    @Override
    public void subscribe(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
        // Needed after unSubscribe or destroy; without a fresh container, each subscription below
        // would be disposed as soon as it was added.
        if (disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add(liveRoom.getDocListVM().getObservableOfDocListChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::updateAllDocList));
        disposables.add(liveRoom.getDocListVM().getObservableOfHomeworkListChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::updateAllHomework));
        disposables.add(liveRoom.getDocListVM().getObservableOfHomeworkSearchRstListChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::updateHomeworkSearchRst));
        disposables.add(liveRoom.getDocListVM().getObservableOfHomeworkSupport()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::updateHomeworkSupport));
        disposables.add(liveRoom.getDocListVM().getObservableOfMediaCoursewareList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::updateMediaCoursewareList));
        disposables.add(liveRoom.getDocListVM().getObservableOfAllowUploadHomework()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> view.updateAllowUpdateHomework(model.allowUpload)));
        disposables.add(liveRoom.getCloudFileVM().getObservableOfCloudListChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::updateAllCloudFile));
        disposables.add(liveRoom.getCloudFileVM().getObservableOfDirRecordChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::updateCloudDirRecord));
        // The streams emit only on change, so the current document and media lists are pushed once
        // directly. Cloud files and homework are fetched by request and arrive through the streams
        // subscribed above.
        view.updateAllDocList(liveRoom.getDocListVM().getDocList());
        view.updateMediaCoursewareList(liveRoom.getDocListVM().getMediaCoursewareList());
        liveRoom.getCloudFileVM().requestCloudFileAll();
        liveRoom.getDocListVM().requestHomeworkAllList("");
    }

    @Override
    public void requestSearchHomework(String keyword) {
        liveRoom.getDocListVM().requestHomeworkAllList(keyword);
    }

    @Override
    public void unSubscribe() {
        // After this, later waitForDocAdd and transcoding subscriptions are disposed as soon as
        // they are added, until subscribe replaces the container.
        disposables.dispose();
    }

    @Override
    public void requestHomeworkSupport() {
        liveRoom.getDocListVM().requestHomeworkSupport();
    }

    /**
     * 请求在教室中打开该课件
     */
    @Override
    public boolean playDoc(LPDocListViewModel.DocModel docModel) {
        // Sends an "add" view update for the document id and returns true without waiting for any
        // result. playBds and playMediaCourseware send the same kind of request.
        LPDocViewUpdateModel model = new LPDocViewUpdateModel();
        model.docId = docModel.docId;
        model.action = "add";
        liveRoom.getDocListVM().requestDocViewUpdate(model);
        return true;
    }

    @Override
    public void playBds(LPDocListViewModel.DocModel docModel) {
        playDoc(docModel);
    }

    @Override
    public void cancelUpload(String path) {
        // The entry is removed from the view at once, without waiting for the cancel to take
        // effect.
        liveRoom.getDocListVM().cancelUpload(new File(path));
        view.removeUploadDocument(path);
    }

    /**
     * 放弃转码中的课件：从房间删掉已上传的文件，列表中去掉该项
     */
    @Override
    public void deleteTranslating(UploadDocModel needDeleteTranslateModel) {
        // The file id is known only after the upload response; before then, only the list entry is
        // removed.
        if (needDeleteTranslateModel.getFileId() != null) {
            liveRoom.getDocListVM().deleteDocument(needDeleteTranslateModel.getFileId());
        }
        view.removeUploadDocument(needDeleteTranslateModel.getPath());
    }

    @Override
    public void destroy() {
        disposables.dispose();
        // In-flight upload callbacks then see null and skip their room calls.
        liveRoom = null;
    }

    /**
     * 云盘文件或作业转成教室课件：已在课件列表中时直接返回，否则加入房间并等待课件出现
     */
    @Override
    public void requestFileTransfer(IFileModel fileModel, BaseCourseWareContract.IOnRequestTransferListener listener) {
        // A file already counts as a classroom document when a docId in the current list equals
        // its file id, and the listener then gets that document at once.
        LPDocListViewModel.DocModel doc = findDoc(liveRoom.getDocListVM().getDocList(), fileModel.getFileId());
        if (doc != null) {
            listener.onSuccess(doc);
            return;
        }
        // The wait is registered before the add request, so a list change caused by the add is not
        // missed. For file types other than the two below, the wait is registered but no add is
        // sent.
        listener.onWaitForDocAdd();
        waitForDocAdd(fileModel.getFileId(), listener::onSuccess);
        if (fileModel instanceof LPCloudFileModel) {
            liveRoom.getDocListVM().addCloudFile((LPCloudFileModel) fileModel);
        } else if (fileModel instanceof LPHomeworkModel) {
            liveRoom.getDocListVM().addHomework((LPHomeworkModel) fileModel);
        }
    }

    /**
     * 课件出现在房间的课件列表中时回调一次
     */
    private void waitForDocAdd(String fileId, Consumer<LPDocListViewModel.DocModel> onAdded) {
        // Completes after the first list change that contains fileId. If the document never
        // appears, the subscription lasts until the container is disposed.
        disposables.add(liveRoom.getDocListVM().getObservableOfDocListChanged()
                .map(list -> {
                    LPDocListViewModel.DocModel added = findDoc(list, fileId);
                    // map cannot return null in RxJava 2, so a miss becomes an empty DocModel, and
                    // the filter below drops it because its docId is null.
                    return added == null ? new LPDocListViewModel.DocModel() : added;
                })
                .filter(added -> added.docId != null)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onAdded));
    }

    private static LPDocListViewModel.DocModel findDoc(List<LPDocListViewModel.DocModel> docs, String fileId) {
        // Returns null for a null list or a null id; otherwise it compares fileId with each docId
        // and returns the first match.
        if (docs == null || fileId == null) {
            return null;
        }
        for (LPDocListViewModel.DocModel doc : docs) {
            if (fileId.equals(doc.docId)) {
                return doc;
            }
        }
        return null;
    }

    /**
     * 静态图片可以作为课件打开
     */
    @Override
    public boolean enableImageShowAsDoc() {
        return true;
    }

    /**
     * 打开音视频课件：与文档一样请求在教室中加入
     */
    @Override
    public void playMediaCourseware(LPMediaCoursewareModel mediaCoursewareModel) {
        LPDocViewUpdateModel model = new LPDocViewUpdateModel();
        model.docId = mediaCoursewareModel.number;
        model.action = "add";
        liveRoom.getDocListVM().requestDocViewUpdate(model);
    }

    /**
     * 上传图片后加为图片课件；needPlay 时加入后即打开
     */
    @Override
    public void sendImageShape(String url, boolean needPlay) {
        LPUploadingDocumentModel uploading = new LPUploadingDocumentModel(url, false, false, false);
        // If the view declines the entry, no upload starts.
        if (!view.addUploadModel(uploading)) {
            return;
        }
        disposables.add(liveRoom.getDocListVM().uploadImage(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(doc -> {
                    view.removeUploadDocument(url);
                    if (needPlay) {
                        // The wait is registered before addPictureDocument, so the list change it
                        // causes is caught and the image is opened once it appears in the list.
                        waitForDocAdd(String.valueOf(doc.fileId), this::playDoc);
                    }
                    liveRoom.getDocListVM().addPictureDocument(String.valueOf(doc.fileId), doc.fext, doc.name, doc.width, doc.height, doc.url);
                }, throwable -> view.uploadFailure(uploading, throwable.getMessage())));
    }

    @Override
    public void sendChatImageShape(String url) {
        // Chat images are always opened in the classroom after they upload.
        sendImageShape(url, true);
    }

    @Override
    public void sendHomeWork(String url, boolean thumbnail) {
        LPUploadingDocumentModel uploading = new LPUploadingDocumentModel(url, false, true, false);
        if (!view.addUploadModel(uploading)) {
            return;
        }
        // needTranslate is false, so after the response the homework is added to the room's list
        // and the entry leaves the upload list without any transcoding poll.
        liveRoom.getDocListVM().uploadHomeworkWithProgress(url, LPUploadHomeworkUserModel.copyData(liveRoom.getCurrentUser()),
                new UploadCallback(uploading, false));
    }

    /**
     * 下载到不带扩展名的文件，完成后改为带扩展名的文件名；列表按作业 id 更新下载状态
     */
    @Override
    public void downloadHomework(LPHomeworkModel homeworkModel, File targetFile) {
        String homeworkId = homeworkModel.getHomeworkId();
        // Captured now because the finish callback can run after destroy has nulled liveRoom; the
        // saved record still uses this room's title and id.
        final LiveRoom room = liveRoom;
        liveRoom.getDocListVM().downLoadHomework(homeworkId, targetFile, new BJDownloadCallback() {
            @Override
            public void onProgress(long current, long total) {
                // Reports a fraction from 0 to 1, not a percent; an unknown total (0 or less)
                // reports 0.
                view.onDownloadProgress(homeworkId, total <= 0 ? 0 : current * 1f / total);
            }

            @Override
            public void onDownloadFinish(BJResponse response, File file) {
                // The extension text is appended directly to the downloaded path, and a failed
                // rename is reported through the same failure path as a network error.
                if (!file.renameTo(new File(file.getPath() + homeworkModel.getFext()))) {
                    onFailure(new HttpException(new IOException("cannot keep " + file)));
                    return;
                }
                // The record is saved only after the file has its final name.
                new HomeworkSaveUtil().saveHomework(new HomeworkSaveUtil.SaveMessageModel(room.getRoomTitle(), room.getRoomId(), homeworkModel));
                view.onDownloadSuccess(homeworkId);
            }

            @Override
            public void onFailure(HttpException e) {
                view.onDownloadFailed(homeworkId, e.getMessage());
            }
        });
    }

    @Override
    public void cancelDownloadHomework(File targetFile) {
        liveRoom.getDocListVM().cancelDownloadHomework(targetFile);
    }

    @Override
    public void deleteHomework(String homeworkId, LPUploadHomeworkUserModel userModel) {
        liveRoom.getDocListVM().deleteHomework(homeworkId, userModel, this);
    }

    @Override
    public void requestCloudFileInDir(LPCloudFileModel cloudFileModel) {
        liveRoom.getCloudFileVM().requestCloudFileInDir(cloudFileModel);
    }

    @Override
    public void sendPPTCloudFile(String fileId, boolean autoChangeToActual, boolean isCurrentFile) {
        LPUploadingDocumentModel uploading = new LPUploadingDocumentModel(fileId, autoChangeToActual, false, true);
        // The current user is attached before the view receives the entry.
        uploading.setSelf(liveRoom.getCurrentUser());
        if (!view.addUploadModel(uploading)) {
            return;
        }
        // Transcoding is polled only when the file is not the current one.
        liveRoom.getCloudFileVM().uploadCloudFileWithProgress(uploading, new UploadCallback(uploading, !isCurrentFile));
    }

    @Override
    public void sendPPTDocument(String filePath, boolean autoUpdateToClassroom) {
        LPUploadingDocumentModel uploading = new LPUploadingDocumentModel(filePath, autoUpdateToClassroom, false, false);
        if (!view.addUploadModel(uploading)) {
            return;
        }
        // Local documents always poll transcoding after they upload.
        liveRoom.getDocListVM().uploadPPTWithProgress(filePath, autoUpdateToClassroom, this, new UploadCallback(uploading, true));
    }

    /**
     * 上传进度；上传完成后需要转码的文件轮询转码进度，直到完成或失败
     */
    private class UploadCallback implements BJProgressCallback {
        private final LPUploadingDocumentModel uploading;
        private final boolean needTranslate;

        UploadCallback(LPUploadingDocumentModel uploading, boolean needTranslate) {
            this.uploading = uploading;
            this.needTranslate = needTranslate;
        }

        @Override
        public void onProgress(long current, long total) {
            // Converted to a percent; for example, 512 of 1024 bytes gives 50. current * 100 is
            // computed as a long, so large files do not overflow before the division.
            view.uploadProgress(uploading.getFilePath(), total <= 0 ? 0 : (int) (current * 100 / total));
        }

        /**
         * 上传接口返回 {"data": {"fid": ...}}，转码进度按 fid 查询；作业告知教室，云盘文件加入列表，文档转码完成后加入教室
         */
        @Override
        public void onResponse(BJResponse response) {
            JsonObject data;
            try {
                // A response that is not JSON, has no data object or has no fid throws a
                // RuntimeException (a Gson parse error, ClassCastException or
                // NullPointerException), which is reported below as an upload failure.
                data = JsonParser.parseString(response.getResponseString()).getAsJsonObject().getAsJsonObject("data");
                // A file id already on the model is kept; otherwise the server's fid becomes the
                // id later used by deleteTranslating and the transcoding poll.
                if (uploading.getFileId() == null) {
                    uploading.setFileId(data.get("fid").getAsString());
                }
            } catch (RuntimeException e) {
                view.uploadFailure(uploading, e.getMessage());
                return;
            }
            if (liveRoom != null && uploading.isHomework()) {
                liveRoom.getDocListVM().addHomework(LPJsonUtils.parseJsonObject(data, LPHomeworkModel.class));
            } else if (liveRoom != null && uploading.isCloudFile()) {
                liveRoom.getCloudFileVM().addCloudFile(LPJsonUtils.parseJsonObject(data, LPCloudFileModel.class));
            }
            String fileId = uploading.getFileId();
            // When no transcoding is needed, when there is no id, or when the presenter has been
            // destroyed, the entry simply leaves the upload list.
            if (!needTranslate || fileId == null || liveRoom == null) {
                view.removeUploadDocument(uploading.getFilePath());
                return;
            }
            view.startTranslate(uploading);
            // Each emission is handled on its own: a non-zero errorType fails the entry, a
            // progress of 100 or more finishes it, and anything lower is shown as progress.
            Disposable translate = liveRoom.getDocListVM().requestTransferProgress(fileId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(progress -> {
                        if (progress.errorType != 0) {
                            view.translateFailure(uploading, progress);
                        } else if (progress.progress >= TRANSLATE_FINISH) {
                            view.removeUploadDocument(uploading.getFilePath());
                            // Cloud files were already added to the cloud list above, so only
                            // local documents are added to the classroom once transcoding ends,
                            // using the same data object.
                            if (!uploading.isCloudFile() && liveRoom != null) {
                                liveRoom.getDocListVM().addDocument(LPJsonUtils.parseJsonObject(data, LPUploadDocModel.class));
                            }
                        } else {
                            view.translateProgress(uploading.getFilePath(), progress.progress);
                        }
                    }, throwable -> view.uploadFailure(uploading, throwable.getMessage()));
            // Added to the shared container, so unSubscribe or destroy stops the polling.
            disposables.add(translate);
        }

        @Override
        public void onFailure(HttpException e) {
            view.uploadFailure(uploading, e.getMessage());
        }
    }
}

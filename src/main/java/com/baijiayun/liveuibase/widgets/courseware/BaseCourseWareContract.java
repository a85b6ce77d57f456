/*
 * Groups the interfaces of a presenter and view pair for the courseware panel, plus a one-shot
 * callback. The presenter interface takes the LiveRoom in subscribe and carries the user-driven
 * requests: playing documents and media, uploads, homework search, download and deletion, and
 * cloud file browsing. The view interface is the way back, receiving upload, translation and
 * download progress and refreshed lists. Presenter methods return void apart from playDoc and
 * enableImageShowAsDoc, so other outcomes are not returned from the calls themselves.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.IFileModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel;

import java.io.File;
import java.util.List;

public class BaseCourseWareContract {
    public interface BaseCourseWarePresenter {
        void subscribe(LiveRoom liveRoom);

        void requestSearchHomework(String keyword);

        void unSubscribe();

        void requestHomeworkSupport();

        boolean playDoc(LPDocListViewModel.DocModel docModel);

        void playBds(LPDocListViewModel.DocModel docModel);

        void cancelUpload(String path);

        void deleteTranslating(UploadDocModel needDeleteTranslateModel);

        void destroy();

        /**
         * The only presenter method that takes a callback; the listener is passed with each call
         * rather than held by the view interface.
         */
        void requestFileTransfer(IFileModel fileModel, IOnRequestTransferListener listener);

        boolean enableImageShowAsDoc();

        void playMediaCourseware(LPMediaCoursewareModel mediaCoursewareModel);

        void sendImageShape(String url, boolean needPlay);

        void sendChatImageShape(String url);

        void sendHomeWork(String url, boolean thumbnail);

        void downloadHomework(LPHomeworkModel homeworkModel, File targetFile);

        void cancelDownloadHomework(File targetFile);

        void deleteHomework(String homeworkId, LPUploadHomeworkUserModel userModel);

        void requestCloudFileInDir(LPCloudFileModel cloudFileModel);

        void sendPPTCloudFile(String fileId, boolean autoChangeToActual, boolean isCurrentFile);

        void sendPPTDocument(String filePath, boolean autoUpdateToClassroom);
    }

    public interface BaseCourseWareView {

        /**
         * Progress calls identify an upload by its path string with an int percentage, whereas
         * failure, start and addUploadModel carry the full uploading model.
         */
        void uploadProgress(String path, int progress);

        void uploadFailure(LPUploadingDocumentModel path, String message);

        boolean addUploadModel(LPUploadingDocumentModel path);

        void removeUploadDocument(String fileName);

        void startTranslate(LPUploadingDocumentModel path);

        void translateFailure(LPUploadingDocumentModel docModel, LPDocTranslateProgressModel progressModel);

        void translateProgress(String path, int progress);

        void updateAllHomework(LPResHomeworkAllModel homeworkAllModel);

        void updateHomeworkSearchRst(LPResHomeworkAllModel homeworkAllModel);

        void updateHomeworkSupport(boolean support);

        /**
         * Download progress arrives as a float keyed by url, unlike the int progress of uploads,
         * and success reports the local file path instead of the url.
         */
        void onDownloadProgress(String url, float progress);

        void onDownloadFailed(String url, String message);

        void onDownloadSuccess(String filePath);

        void updateMediaCoursewareList(List<LPMediaCoursewareModel> list);

        void updateAllowUpdateHomework(boolean allow);

        void updateAllDocList(List<LPDocListViewModel.DocModel> list);

        void updateAllCloudFile(List<LPCloudFileModel> list);

        void updateCloudDirRecord(List<LPCloudFileModel> list);
    }

    /**
     * Gives the two outcomes of requestFileTransfer: onSuccess hands back the resulting document,
     * while onWaitForDocAdd carries no data.
     */
    public interface IOnRequestTransferListener {
        void onSuccess(LPDocListViewModel.DocModel doc);

        void onWaitForDocAdd();
    }
}

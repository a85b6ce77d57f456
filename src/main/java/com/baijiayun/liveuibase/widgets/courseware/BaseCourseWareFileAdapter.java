/*
 * Drives a RecyclerView courseware panel that shows one of three tabs (course documents and media,
 * homework, cloud files), with that tab's pending uploads listed after the regular rows. Data
 * comes in through the update methods, which rebuild the stored lists and refresh the view only
 * when the data belongs to the visible tab. Binding decides what each row holds by checking the
 * object's type, then attaches an inner click listener that sends actions to the presenter or the
 * view listener. The upload and download queues keep per-item state across rebinds and hold the
 * row currently showing each item. The pending-play list links a file-transfer request to the
 * later document-list update that makes the file playable.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.courseware.LPCoursewareModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPUploadHomeworkModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.FileOptUtil;
import com.baijiayun.liveuibase.widgets.courseware.listeners.BaseCourseWareItemClickListener;
import com.baijiayun.liveuibase.widgets.courseware.models.DownloadHomeworkModel;
import com.baijiayun.liveuibase.widgets.courseware.models.TabState;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseCourseWareFileAdapter extends RecyclerView.Adapter<BaseCourseWareFileViewHolder> {

    /**
     * Merged list for the document tab, rebuilt by sortCourseware from the two copies below; it is
     * never filtered, because keyword filtering happens in getShowList.
     */
    private List<LPCoursewareModel> mCoursewareList;
    private List<LPCoursewareModel> docCopy;//总资料list，docList与mediaCoursewareList混合排序后添加进mCoursewareList
    private List<LPCoursewareModel> mediaCoursewareCopy;//总音频视频list
    /**
     * Full homework list, with duplicates removed by homework id, keeping the first occurrence.
     */
    private List<LPHomeworkModel> mHomeworkModelList;
    /**
     * Homework search results from the server, with duplicates removed the same way; shown instead
     * of the full list while searching.
     */
    private List<LPHomeworkModel> mHomeworkSearchRstList;
    private List<LPCloudFileModel> mCloudFileList;
    /**
     * Ids (homework fid or cloud file id) whose transfer was requested but whose document has not
     * yet appeared; checkSyncList plays and removes them, and the click listeners use the list to
     * skip repeat requests.
     */
    private List<String> mWaitAddToPlayList;

    /**
     * Keyed by local file path. Insertion order sets the order of upload rows, and
     * onBindViewHolder indexes into that order. Putting an existing path again replaces the value
     * but keeps its original position.
     */
    private LinkedHashMap<String, UploadDocModel> mUploadDocQueue;
    /**
     * Keyed by homework id; each record outlives any single row, so progress and state come back
     * when a homework row is rebound.
     */
    private Map<String, DownloadHomeworkModel> downloadHomeworkQueue;

    private TabState mTabState = TabState.DocFile;
    private boolean isTeacherOrAssistant;
    private ICourseWareViewListener courseWareViewListener;
    private boolean mIsOnSearching;
    private String docSearchKeyword;
    private BaseCourseWareContract.BaseCourseWarePresenter presenter;
    private Context context;

    /**
     * The presenter is not set here; setPresenter must be called before play, upload or download
     * actions can reach it, and most actions do nothing while it is null.
     */
    public BaseCourseWareFileAdapter(ICourseWareViewListener courseWareViewListener, boolean isTeacherOrAssistant, Context context) {
        this.mCoursewareList = new ArrayList<>();
        this.docCopy = new ArrayList<>();
        this.mediaCoursewareCopy = new ArrayList<>();
        this.mHomeworkModelList = new ArrayList<>();
        this.mHomeworkSearchRstList = new ArrayList<>();
        this.mCloudFileList = new ArrayList<>();
        this.mWaitAddToPlayList = new ArrayList<>();
        this.mUploadDocQueue = new LinkedHashMap<>();
        this.downloadHomeworkQueue = new HashMap<>();
        this.mIsOnSearching = false;
        this.docSearchKeyword = "";

        this.courseWareViewListener = courseWareViewListener;
        this.isTeacherOrAssistant = isTeacherOrAssistant;
        this.context = context;
    }

    public void setPresenter(BaseCourseWareContract.BaseCourseWarePresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public BaseCourseWareFileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.uibase_courseware_file_item_layout, parent, false);
        return new BaseCourseWareFileViewHolder(view, isTeacherOrAssistant);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseCourseWareFileViewHolder holder, int position) {
        // The show list is rebuilt on every bind. Positions below its size are tab items; higher
        // positions are upload rows. Example: with 3 docs and 2 uploads, position 4 binds queue[4
        // - 3], the second upload.
        List<Object> showList = getShowList();
        // Holders are recycled, so any state from a previous item is cleared before binding.
        holder.resetView();
        if (position < showList.size()) {
            Object object = showList.get(position);
            if (object instanceof LPCoursewareModel) {
                LPCoursewareModel lpCoursewareModel = (LPCoursewareModel) object;
                holder.initDocModel(lpCoursewareModel);
                holder.setOnItemClickListener(new DocItemClickListener(lpCoursewareModel));
            } else if (object instanceof LPHomeworkModel) {
                LPHomeworkModel homeworkModel = (LPHomeworkModel) object;
                holder.initDocModel(homeworkModel);
                holder.setOnItemClickListener(new HomeworkItemClickListener(homeworkModel));
                // Homework rows also restore or create their download record and point it at this
                // holder.
                checkAndInitDownloadQueue(homeworkModel, holder);
            } else if (object instanceof LPCloudFileModel) {
                LPCloudFileModel cloudFileModel = (LPCloudFileModel) object;
                holder.initDocModel(cloudFileModel);
                holder.setOnItemClickListener(new CloudItemClickListener(cloudFileModel));
            }
        } else {
            LinkedHashMap<String, UploadDocModel> dateQueue = getUploadQueue();
            // The filtered queue values are copied into an array so they can be picked by index.
            UploadDocModel[] queue = new UploadDocModel[dateQueue.size()];
            dateQueue.values().toArray(queue);
            UploadDocModel uploadDocModel = queue[position - showList.size()];
            holder.initDocModel(uploadDocModel);
            holder.setOnItemClickListener(new UploadItemClickListener(uploadDocModel));
        }

    }

    @Override
    public int getItemCount() {
        // While searching, upload rows are left out of the count, which matches the indexing in
        // onBindViewHolder. Calling getUploadQueue here also detaches rows of uploads that belong
        // to other tabs.
        return mIsOnSearching ? getShowList().size() : getShowList().size() + getUploadQueue().size();
    }

    /**
     * Builds the rows for the current tab. The doc tab filters names by case-sensitive substring
     * during a search, the homework tab swaps in the server search results, and the cloud tab
     * ignores searching.
     */
    private List<Object> getShowList() {
        List<Object> showList = new ArrayList<>();
        switch (mTabState) {
            case DocFile:
                if (mIsOnSearching) {
                    for (LPCoursewareModel model : mCoursewareList) {
                        if (model.name.contains(docSearchKeyword)) {
                            showList.add(model);
                        }
                    }
                } else {
                    showList.addAll(mCoursewareList);
                }
                break;
            case HomeworkFile:
                if (mIsOnSearching) {
                    showList.addAll(mHomeworkSearchRstList);
                } else {
                    showList.addAll(mHomeworkModelList);
                }
                break;
            case CloudFile:
                showList.addAll(mCloudFileList);
                break;
        }
        return showList;
    }

    /**
     * Keeps only the uploads that belong to the current tab: homework, cloud, or document uploads
     * (neither homework nor cloud). The others have their row cleared so that later
     * updateUploadState calls do not write into a holder now showing another item.
     */
    private LinkedHashMap<String, UploadDocModel> getUploadQueue() {
        LinkedHashMap<String, UploadDocModel> showQueue = new LinkedHashMap<>();
        for (Map.Entry<String, UploadDocModel> entry : mUploadDocQueue.entrySet()) {
            boolean isHomeworkUpload = mTabState == TabState.HomeworkFile && entry.getValue().isHomeWork();
            boolean isCloudFileUpload = mTabState == TabState.CloudFile && entry.getValue().isCloudFile();
            boolean isDocFile = mTabState == TabState.DocFile && !entry.getValue().isHomeWork() && !entry.getValue().isCloudFile();
            if (isHomeworkUpload || isDocFile || isCloudFileUpload) {
                showQueue.put(entry.getKey(), entry.getValue());
            } else {
                entry.getValue().setItemView(null);
            }
        }
        return showQueue;
    }

    /**
     * A null tab means "refresh whatever is visible". Data for a hidden tab is still stored and
     * appears on the full refresh done by updateTabState.
     */
    public void notifyDataWithTab(TabState tabState) {
        if (tabState == this.mTabState || tabState == null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Runs for each document accepted by updateAllDocList. A matching pending id is played once
     * and removed. The break right after remove stops the loop before the iterator would throw
     * ConcurrentModificationException.
     */
    private void checkSyncList(LPDocListViewModel.DocModel docModel) {
        if (mWaitAddToPlayList.size() == 0) {
            return;
        }
        for (String fileId : mWaitAddToPlayList) {
            if (fileId.equals(docModel.docId)) {
                playCourseware(docModel);
                mWaitAddToPlayList.remove(fileId);
                break;
            }
        }
    }

    /**
     * Iterates over a copy of the given list and skips entries whose docId is "0" or that contains
     * already finds in docCopy. Each accepted document may trigger a pending play before the
     * merged list is rebuilt.
     */
    public void updateAllDocList(List<LPDocListViewModel.DocModel> docList) {
        List<LPDocListViewModel.DocModel> docListCopy = new ArrayList<>(docList);
        docCopy.clear();

        for (LPDocListViewModel.DocModel model : docListCopy) {
            if (!"0".equals(model.docId) && !docCopy.contains(model)) {
                docCopy.add(model);
                checkSyncList(model);
            }
        }

        sortCourseware();
        notifyDataWithTab(null);
    }

    /**
     * Replaces the media copy as a whole, then rebuilds the merged list.
     */
    public void updateMediaCoursewareList(List<LPMediaCoursewareModel> mediaModelList) {
        mediaCoursewareCopy.clear();
        mediaCoursewareCopy.addAll(mediaModelList);

        sortCourseware();
        notifyDataWithTab(null);
    }

    /**
     * Order is: bindSource 1 media, bindSource 1 docs, bindSource 0 media, bindSource 0 docs, each
     * group ascending by lastModified. Example: media A(1,t5), doc B(1,t2), media C(0,t1), doc
     * D(0,t3) gives A, B, C, D. Items with any other bindSource are left out.
     */
    private void sortCourseware() {
        mCoursewareList.clear();
        // Both copies are sorted in place, so their own order changes too.
        Collections.sort(mediaCoursewareCopy, (o1, o2) -> o1.lastModified - o2.lastModified);
        Collections.sort(docCopy, (o1, o2) -> o1.lastModified - o2.lastModified);

        for (LPCoursewareModel model : mediaCoursewareCopy) {
            if (model.bindSource == 1)
                mCoursewareList.add(model);
        }
        for (LPCoursewareModel model : docCopy) {
            if (model.bindSource == 1)
                mCoursewareList.add(model);
        }
        for (LPCoursewareModel model : mediaCoursewareCopy) {
            if (model.bindSource == 0)
                mCoursewareList.add(model);
        }
        for (LPCoursewareModel model : docCopy) {
            if (model.bindSource == 0)
                mCoursewareList.add(model);
        }
    }

    /**
     * Duplicates are removed with a linear list lookup, keeping the first model for each homework
     * id.
     */
    public void updateAllHomework(LPResHomeworkAllModel resHomeworkAllModel) {
        List<String> idList = new ArrayList<>();
        mHomeworkModelList.clear();
        for (LPHomeworkModel model : resHomeworkAllModel.getHomeworkModelList()) {
            if (!idList.contains(model.getHomeworkId())) {
                idList.add(model.getHomeworkId());
                mHomeworkModelList.add(model);
            }
        }
        notifyDataWithTab(TabState.HomeworkFile);
    }

    /**
     * Unknown ids are ignored. The record is updated even when no row is attached, so a later bind
     * can restore it. An attached row also rechecks its file on HasDownload or shows the failure
     * on DownloadFailed.
     */
    public void updateDownloadState(String downloadId, BaseUIConstant.HomeworkDownloadState downloadState, float progress) {
        DownloadHomeworkModel model = downloadHomeworkQueue.get(downloadId);
        if (model != null) {
            model.setProgress(progress);
            model.setDownloadState(downloadState);
            if (model.getItemView() != null) {
                model.getItemView().updateDownloadProgress(progress);
                if (downloadState == BaseUIConstant.HomeworkDownloadState.HasDownload) {
                    model.getItemView().checkHomeworkFile(model.getHomeworkModel());
                } else if (downloadState == BaseUIConstant.HomeworkDownloadState.DownloadFailed) {
                    model.getItemView().showDownLoadFailed();
                }
            }
        }
    }

    /**
     * Resets the record to progress 0 and NotExit, and clears the progress on its row if one is
     * attached.
     */
    public void cancelDownload(String downLoadId) {
        DownloadHomeworkModel model = downloadHomeworkQueue.get(downLoadId);
        if (model != null) {
            model.setProgress(0);
            model.setDownloadState(BaseUIConstant.HomeworkDownloadState.NotExit);
            if (model.getItemView() != null) {
                model.getItemView().updateDownloadProgress(0);
            }
        }
    }

    /**
     * On the first bind of a homework id, a record is created with the state the holder reports
     * after checkHomeworkFile. If that state is Downloading and a file exists while no record was
     * in this adapter, the file is a leftover: it is deleted, checked again, and the record marked
     * DownloadFailed. Later binds restore progress or failure and move the record to the new
     * holder.
     */
    private void checkAndInitDownloadQueue(LPHomeworkModel itemModel, BaseCourseWareFileViewHolder itemView) {
        DownloadHomeworkModel downloadHomeworkModel = downloadHomeworkQueue.get(itemModel.getHomeworkId());
        File homeworkFile = itemView.checkHomeworkFile(itemModel);
        BaseUIConstant.HomeworkDownloadState downloadState = itemView.getHomeworkDownloadState();
        if (downloadHomeworkModel == null) {
            DownloadHomeworkModel newDownloadModel = new DownloadHomeworkModel(itemModel, itemView);
            newDownloadModel.setDownloadState(downloadState);
            //处理遗留的下载任务
            if (downloadState == BaseUIConstant.HomeworkDownloadState.Downloading && homeworkFile != null) {
                boolean delete = homeworkFile.delete();
                if (delete) {
                    LPLogger.d("devTest", "删除了遗留的下载任务文件");
                    itemView.checkHomeworkFile(itemModel);
                }
                newDownloadModel.setDownloadState(BaseUIConstant.HomeworkDownloadState.DownloadFailed);
            }
            downloadHomeworkQueue.put(itemModel.getHomeworkId(), newDownloadModel);
            downloadHomeworkModel = newDownloadModel;
        } else {
            if (downloadState == BaseUIConstant.HomeworkDownloadState.Downloading)
                itemView.updateDownloadProgress(downloadHomeworkModel.getProgress());
            else if (downloadState == BaseUIConstant.HomeworkDownloadState.DownloadFailed)
                itemView.showDownLoadFailed();
            downloadHomeworkModel.setItemView(itemView);
        }
        // On first sight this passes the newly created record.
        itemView.setDownloadHomeworkModel(downloadHomeworkModel);
    }

    /**
     * Refreshes only when the search mode actually changes.
     */
    public void setOnSearching(boolean onSearching) {
        if (mIsOnSearching != onSearching) {
            mIsOnSearching = onSearching;
            notifyDataWithTab(null);
        }
    }

    /**
     * The keyword is used only by the doc tab's filtering in getShowList.
     */
    public void updateDocSearchKeyword(String keyword) {
        docSearchKeyword = keyword;
        notifyDataWithTab(null);
    }

    /**
     * A null result clears the search list and still refreshes the homework tab, which then shows
     * no rows while searching.
     */
    public void updateHomeworkSearchRst(LPResHomeworkAllModel resHomeworkAllModel) {
        List<String> idList = new ArrayList<>();
        mHomeworkSearchRstList.clear();
        if (resHomeworkAllModel == null) {
            notifyDataWithTab(TabState.HomeworkFile);
            return;
        }
        for (LPHomeworkModel model : resHomeworkAllModel.getHomeworkModelList()) {
            if (!idList.contains(model.getHomeworkId())) {
                idList.add(model.getHomeworkId());
                mHomeworkSearchRstList.add(model);
            }
        }
        notifyDataWithTab(TabState.HomeworkFile);
    }

    /**
     * Replaces the list with a copy of the argument.
     */
    public void updateAllCloudFile(List<LPCloudFileModel> cloudFileModels) {
        mCloudFileList = new ArrayList<>(cloudFileModels);
        notifyDataWithTab(TabState.CloudFile);
    }

    /**
     * Looks up the upload by file path. A repeat of the current state returns early, before the
     * ids, error or rows are touched. The attached row is updated directly, and an error model
     * only overwrites when non-null, so an earlier error is kept. Finally the tab that owns the
     * upload is refreshed.
     */
    public void updateUploadState(LPUploadingDocumentModel documentModel, BaseUIConstant.FileUploadState uploadState, LPDocTranslateProgressModel errorModel) {
        UploadDocModel uploadDocModel = mUploadDocQueue.get(documentModel.getFilePath());
        if (uploadDocModel != null) {
            if (uploadState == uploadDocModel.getNowState())
                return;

            uploadDocModel.setFileId(documentModel.getFileId());
            uploadDocModel.setHomeworkId(documentModel.getHomeworkId());
            uploadDocModel.setNowState(uploadState);
            if (uploadDocModel.getItemView() != null)
                uploadDocModel.getItemView().setFileState(uploadDocModel.getNowState());
            if (errorModel != null)
                uploadDocModel.setErrorModel(errorModel);
            //state change diff tab to notify
            if (uploadDocModel.isHomeWork())
                notifyDataWithTab(TabState.HomeworkFile);
            else if (uploadDocModel.isCloudFile())
                notifyDataWithTab(TabState.CloudFile);
            else
                notifyDataWithTab(TabState.DocFile);
        }

    }

    /**
     * Each kind of upload is stored under its file path and refreshes the tab where it is listed.
     */
    public void addUploadModel(@NonNull LPUploadingDocumentModel model) {
        if (model.isHomework()) {
            mUploadDocQueue.put(model.getFilePath(), new UploadDocModel(model.getFilePath(), true, false));
            notifyDataWithTab(TabState.HomeworkFile);
        } else if (model.isCloudFile()) {
            mUploadDocQueue.put(model.getFilePath(), new UploadDocModel(model.getFilePath(), false, model.isAnimPPT(), true));
            notifyDataWithTab(TabState.CloudFile);
        } else {
            UploadDocModel uploadDocModel = new UploadDocModel(model.getFilePath(), model.isAnimPPT());
            mUploadDocQueue.put(model.getFilePath(), uploadDocModel);
            notifyDataWithTab(TabState.DocFile);
        }
    }

    /**
     * An unknown path does nothing; otherwise only the owning tab is refreshed.
     */
    public void removeUpload(String path) {
        UploadDocModel remove = mUploadDocQueue.remove(path);
        if (remove == null)
            return;
        if (remove.isHomeWork()) {
            notifyDataWithTab(TabState.HomeworkFile);
        } else if (remove.isCloudFile()) {
            notifyDataWithTab(TabState.CloudFile);
        } else
            notifyDataWithTab(TabState.DocFile);
    }

    /**
     * Switching tabs changes the whole item set, so a full refresh is done rather than a tab
     * check.
     */
    public void updateTabState(TabState state) {
        if (mTabState != state) {
            mTabState = state;
            notifyDataSetChanged();
        }
    }

    /**
     * Only uploads still in Uploading are marked failed, with the can't-reupload error code. No
     * refresh is issued here, so rows show the change on their next bind.
     */
    public void onRoomLoseConnect() {
        for (UploadDocModel uploadDocModel : mUploadDocQueue.values()) {
            if (uploadDocModel.getNowState() == BaseUIConstant.FileUploadState.Uploading) {
                uploadDocModel.setNowState(BaseUIConstant.FileUploadState.UploadFailed);
                uploadDocModel.setErrorModel(new LPDocTranslateProgressModel(BaseUIConstant.ERROR_CODE_UPLOAD_FAIL_CANT_REUPLOAD_CUSTOM_CODE, context.getString(R.string.base_course_manage_upload_fail_please_reupload)));
            }
        }
    }

    /**
     * A ".bds" extension goes to presenter.playBds; with no presenter it falls through to the
     * normal handling. Images are opened through onPlayImg unless the presenter shows images as
     * documents. Other documents use presenter.playDoc.
     */
    private void playCourseware(LPCoursewareModel coursewareModel) {
        if (coursewareModel.ext != null && coursewareModel.ext.endsWith(".bds")) {
            if (presenter != null) {
                presenter.playBds((LPDocListViewModel.DocModel) coursewareModel);
                return;
            }
        }
        if (coursewareModel.coursewareType == LPCoursewareModel.LPCoursewareType.DOC) {
            LPDocListViewModel.DocModel doc = (LPDocListViewModel.DocModel) coursewareModel;
            if (FileOptUtil.isImageFile(doc.ext) && (presenter == null || !presenter.enableImageShowAsDoc())) {
                LPUploadDocModel uploadDocModel = new LPUploadDocModel();
                // A width of 0 means no known size, so a 100dp square is used instead.
                if (doc.width != 0) {
                    uploadDocModel.width = (int) doc.width;
                    uploadDocModel.height = (int) doc.height;
                } else {
                    uploadDocModel.width = uploadDocModel.height = DisplayUtils.dip2px(context, 100);
                }
                uploadDocModel.url = doc.url;
                try {
                    // A docId that is not numeric gives fileId 0, and the image is still opened.
                    uploadDocModel.fileId = Long.parseLong(doc.docId);
                } catch (NumberFormatException e) {
                    uploadDocModel.fileId = 0L;
                    e.printStackTrace();
                }
                if (courseWareViewListener != null) {
                    courseWareViewListener.onPlayImg(uploadDocModel);
                }
            } else {
                if (presenter != null) {
                    // A false result or a missing presenter returns before the reminder, so it
                    // appears only after an image handoff or a successful playDoc.
                    if (!presenter.playDoc(doc))
                        return;
                } else
                    return;
            }
            if (courseWareViewListener != null) {
                courseWareViewListener.onReminderMsg(context.getString(R.string.base_course_manage_has_open_doc));
            }
        } else {
            // Every non-document courseware is treated as media here.
            presenter.playMediaCourseware((LPMediaCoursewareModel) coursewareModel);
        }
    }

    /**
     * Clears the queues, search state and pending plays, and drops the presenter. No refresh is
     * issued.
     */
    public void destroy() {
        mCoursewareList.clear();
        mHomeworkModelList.clear();
        mHomeworkSearchRstList.clear();
        mUploadDocQueue.clear();
        downloadHomeworkQueue.clear();
        mIsOnSearching = false;
        docSearchKeyword = "";
        mWaitAddToPlayList.clear();
        presenter = null;
    }

    /**
     * Delete sends documents by docId and media coursewares by number; play checks the document
     * type first.
     */
    class DocItemClickListener extends BaseCourseWareItemClickListener implements BaseCourseWareFileViewHolder.IOnDocItemClickListener {

        LPCoursewareModel coursewareModel;

        public DocItemClickListener(LPCoursewareModel coursewareModel) {
            this.coursewareModel = coursewareModel;
        }

        @Override
        public void onDelete(String docId) {
            if (courseWareViewListener != null) {
                if (coursewareModel.coursewareType == LPCoursewareModel.LPCoursewareType.DOC)
                    courseWareViewListener.onDeleteDoc(((LPDocListViewModel.DocModel) coursewareModel).docId, false);
                else
                    courseWareViewListener.onDeleteMediaCourseware(((coursewareModel).number));
            }
        }

        @Override
        public void onPlay() {
            if (coursewareModel.coursewareType == LPCoursewareModel.LPCoursewareType.DOC) {
                // A nonzero result is used as a string resource for the reminder and blocks
                // playing; media skips this check.
                int rst = checkCanPlay(coursewareModel.ext);
                if (rst != 0) {
                    courseWareViewListener.onReminderMsg(context.getString(rst));
                    return;
                }
            }
            playCourseware(coursewareModel);
        }

    }

    /**
     * Homework preview needs a server-side transfer before the file can be played as a document.
     */
    class HomeworkItemClickListener extends BaseCourseWareItemClickListener implements BaseCourseWareFileViewHolder.IOnHomeworkItemClickListener {
        private LPHomeworkModel homeworkModel;

        public HomeworkItemClickListener(LPHomeworkModel homeworkModel) {
            this.homeworkModel = homeworkModel;
        }

        @Override
        public void onPlay() {
            int rst = checkCanPlay(homeworkModel.getFext());
            if (rst != 0) {
                courseWareViewListener.onReminderMsg(context.getString(rst));
                return;
            }

            // Rows that cannot be previewed, or whose fid is already waiting, send no new request.
            if (homeworkModel.isCanPreview() && !mWaitAddToPlayList.contains(homeworkModel.getFid())) {
                if (presenter != null) {
                    presenter.requestFileTransfer(LPUploadHomeworkModel.copyData(homeworkModel), new BaseCourseWareContract.IOnRequestTransferListener() {
                        @Override
                        public void onSuccess(LPDocListViewModel.DocModel docModel) {
                            playCourseware(docModel);
                            notifyDataWithTab(TabState.HomeworkFile);
                        }

                        @Override
                        public void onWaitForDocAdd() {
                            // The stored fid is matched against docId in checkSyncList, so
                            // playback starts when updateAllDocList delivers that document.
                            mWaitAddToPlayList.add(homeworkModel.getFid());
                        }
                    });
                }
            }
        }

        @Override
        public void onDelete(String homeworkHid) {
            // An empty homework id is ignored.
            if (TextUtils.isEmpty(homeworkHid))
                return;
            courseWareViewListener.onDeleteHomework(homeworkHid);
        }

        @Override
        public void onDownload(File saveFile) {
            if (presenter != null) {
                presenter.downloadHomework(homeworkModel, saveFile);
            }
        }

        @Override
        public void onCancelDownload(File saveFile) {
            if (presenter != null) {
                presenter.cancelDownloadHomework(saveFile);
            }
        }
    }

    /**
     * Play does nothing for upload rows. Delete and cancel remove the row by path. A reupload
     * first deletes via onDeleteDoc with the path and true, then sends the file again with its
     * animation flag. Upload-by-normal sends it again with the flag false.
     */
    class UploadItemClickListener implements BaseCourseWareFileViewHolder.IOnUploadItemClickListener {
        private UploadDocModel uploadDocModel;

        public UploadItemClickListener(UploadDocModel uploadDocModel) {
            this.uploadDocModel = uploadDocModel;
        }

        @Override
        public void onPlay() {
        }

        @Override
        public void onDelete(String docId) {
            removeUpload(uploadDocModel.getPath());
        }

        @Override
        public void onUploadByNormal() {
            if (presenter != null) {
                presenter.sendPPTDocument(uploadDocModel.getPath(), false);
            }
        }

        @Override
        public void onReUpload(String path) {
            if (courseWareViewListener != null) {
                courseWareViewListener.onDeleteDoc(path, true);
            }
            if (presenter != null) {
                presenter.sendPPTDocument(uploadDocModel.getPath(), uploadDocModel.isAnim());
            }

        }

        @Override
        public void onCancelUpload() {
            removeUpload(uploadDocModel.getPath());
            courseWareViewListener.onReminderMsg(context.getString(R.string.base_course_manage_cancel_upload));
            presenter.cancelUpload(uploadDocModel.getPath());
        }

        @Override
        public void onCancelTransfer() {
            courseWareViewListener.onCancelTransfer(uploadDocModel);
        }
    }

    /**
     * Directories are opened through requestCloudFileInDir. Files use the same transfer-then-play
     * flow as homework, keyed by file id.
     */
    class CloudItemClickListener extends BaseCourseWareItemClickListener implements BaseCourseWareFileViewHolder.IOnCloudItemClickListener {
        LPCloudFileModel cloudFileModel;

        public CloudItemClickListener(LPCloudFileModel cloudFileModel) {
            this.cloudFileModel = cloudFileModel;
        }

        @Override
        public void onClickDirectory() {
            if (!cloudFileModel.isDirectory())
                return;

            presenter.requestCloudFileInDir(cloudFileModel);
        }

        @Override
        public void onDelete(String fileId) {
            courseWareViewListener.onDeleteCloudFile(cloudFileModel);
        }

        @Override
        public void onPlay() {
            if (cloudFileModel.isDirectory())
                return;
            int rst = checkCanPlay(cloudFileModel.getFExt());
            // Files that fail the check but carry videoInfo are played as media instead of showing
            // the reminder.
            if (rst != 0) {
                if (cloudFileModel.videoInfo != null)
                    presenter.playMediaCourseware(new LPMediaCoursewareModel(cloudFileModel));
                else
                    courseWareViewListener.onReminderMsg(context.getString(rst));
                return;
            }
            if (!mWaitAddToPlayList.contains(cloudFileModel.getFileId())) {
                if (presenter != null) {
                    presenter.requestFileTransfer(cloudFileModel, new BaseCourseWareContract.IOnRequestTransferListener() {
                        @Override
                        public void onSuccess(LPDocListViewModel.DocModel docModel) {
                            playCourseware(docModel);
                            notifyDataWithTab(TabState.CloudFile);
                        }

                        @Override
                        public void onWaitForDocAdd() {
                            mWaitAddToPlayList.add(cloudFileModel.getFileId());
                        }
                    });
                }
            }
        }
    }

}

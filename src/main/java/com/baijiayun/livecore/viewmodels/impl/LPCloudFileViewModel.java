/*
 * Holds the room's cloud document list and a stack of opened folders, and keeps both in observable
 * subjects that the UI subscribes to. Every list, upload, add and delete call first checks that
 * the current user is an organization user and otherwise silently does nothing. Folder navigation,
 * search, paging and refresh all go through requestDirData, which builds a paged list request,
 * sends it, and on success first updates the page counter, then runs the caller's folder-stack
 * change, then replaces or extends the file list. The folder stack is empty at the root; its last
 * entry is the folder whose contents are shown.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.R;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.cloudfile.LPReqCloudDeleteModel;
import com.baijiayun.livecore.models.file.cloudfile.LPReqCloudFileAllModel;
import com.baijiayun.livecore.models.file.cloudfile.LPResCloudFileAllModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.viewmodels.CloudFileVM;
import com.google.gson.JsonObject;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class LPCloudFileViewModel extends LPBaseViewModel implements CloudFileVM {

    private static final String TAG = LPCloudFileViewModel.class.getSimpleName();

    private void init() {

    }

    /**
     * Non-empty only while showing search results; onRefresh uses it to choose between re-running
     * the search and reloading the current folder.
     */
    private String searchKey; // 搜索
    /**
     * Last page that loaded successfully; a load-more request asks for nowPage + 1, and any other
     * request asks for page 1.
     */
    private int nowPage = 1; // 云文档分页逻辑
    private int pageSize = 20; // 云文档分页逻辑
    /**
     * Files currently shown; paged loads append to this same list, while other loads replace it.
     */
    private final LPKVOSubject<List<LPCloudFileModel>> cloudFileList = new LPKVOSubject<>(new ArrayList<>());
    /**
     * Recomputed after each successful list response by comparing the shown count with the server
     * total; loadNextPage refuses to run while it is false.
     */
    private boolean hasMore = true;
    /**
     * Breadcrumb stack of opened folders; during a search it holds a single placeholder entry that
     * carries only the search label.
     */
    private final LPKVOSubject<List<LPCloudFileModel>> dirRecords = new LPKVOSubject<>(new ArrayList<>());

    public LPCloudFileViewModel(LPSDKContext LPSDKContext) {
        super(LPSDKContext);
        init();
    }

    @Override
    public void initPageSize(int pageSize) {
        // Zero or negative sizes are ignored, so the previous size (20 by default) stays in use.
        if (pageSize <= 0) {
            return;
        }
        this.pageSize = pageSize;
    }

    @Override
    public void uploadCloudFileWithProgress(LPUploadingDocumentModel model, BJProgressCallback callback) {
        if (!getLPSDKContext().getEnterRoomConfig().userData.isOrganizationUser) {  // 非机构用户是没有权限操作云文档的
            return;
        }
        getLPSDKContext().getWebServer().uploadCloudFile(getLPSDKContext().getRoomToken(),
                String.valueOf(getLPSDKContext().getRoomInfo().roomId), model, callback);
    }

    @Override
    public void addCloudFile(LPCloudFileModel model) {
        if (!getLPSDKContext().getEnterRoomConfig().userData.isOrganizationUser) {  // 非机构用户是没有权限操作云文档的
            return;
        }
        // Files are unique by file id, so adding a file id that is already listed changes nothing.
        List<LPCloudFileModel> fileModelList = cloudFileList.getParameter();
        for (LPCloudFileModel fileModel : fileModelList) {
            if (model.getFileId().equals(fileModel.getFileId())) {
                return;
            }
        }
        fileModelList.add(model);
        cloudFileList.setParameter(fileModelList);
    }

    @Override
    public void deleteCloudFile(final String fileId) {
        if (!getLPSDKContext().getEnterRoomConfig().userData.isOrganizationUser) {  // 非机构用户是没有权限操作云文档的
            return;
        }
        getLPSDKContext().getWebServer().deleteCloudFile(new LPReqCloudDeleteModel(fileId,
                getLPSDKContext().getRoomToken(),
                getLPSDKContext().getCurrentUser().getNumber(),
                String.valueOf(getLPSDKContext().getRoomInfo().roomId)), this, new BJNetCallback() {
            @Override
            public void onResponse(BJResponse BJResponse) {
                try {
                    ResponseBody responseBody = BJResponse.getResponse().body();
                    if (responseBody == null) {
                        logError("deleteCloudFile response body = null !!");
                        getLPSDKContext().getRoomErrorListener().onError(
                                new LPError(LPError.CODE_ERROR_CLOUD_FILE_DELETE_ERROR, getLPSDKContext().getContext().getString(R.string.bjy_live_cloud_file_delete_response_error) + "response body is null"));
                        return;
                    }

                    LPShortResult shortResult = LPJsonUtils.parseString(responseBody.string(), LPShortResult.class);
                    if (shortResult.errNo != 0) {
                        getLPSDKContext().getRoomErrorListener().onError(
                                new LPError(LPError.CODE_ERROR_CLOUD_FILE_DELETE_ERROR, getLPSDKContext().getContext().getString(R.string.bjy_live_cloud_file_delete_response_error) + shortResult.message));
                        return;
                    }

                    // Only a success result (errNo 0) removes the file from the local list; server
                    // errors and exceptions are reported to the room error listener with the
                    // delete error code and leave the list unchanged.
                    List<LPCloudFileModel> fileModelList = cloudFileList.getParameter();
                    for (LPCloudFileModel fileModel : fileModelList) {
                        if (fileModel.getFileId().equals(fileId)) {
                            fileModelList.remove(fileModel);
                            cloudFileList.setParameter(fileModelList);
                            // Leaving the for-each right after remove avoids a
                            // ConcurrentModificationException, and only the first match is
                            // removed.
                            break;
                        }
                    }
                } catch (Exception e) {
                    logError("deleteCloudFile exception, msg = " + e.getMessage());
                    getLPSDKContext().getRoomErrorListener().onError(
                            new LPError(LPError.CODE_ERROR_CLOUD_FILE_DELETE_ERROR, getLPSDKContext().getContext().getString(R.string.bjy_live_cloud_file_delete_response_error) + e.getMessage()));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e) {
                logError("deleteCloudFile onFailure, msg = " + e.getMessage());
                getLPSDKContext().getRoomErrorListener().onError(
                        new LPError(LPError.CODE_ERROR_CLOUD_FILE_DELETE_ERROR, getLPSDKContext().getContext().getString(R.string.bjy_live_cloud_file_delete_failure) + e.getMessage()));
            }
        });
    }

    @Override
    public void requestCloudFileAll() {
        requestCloudFileInDir(null); // 全部文件即根目录下的文件
    }

    @Override
    public void requestSearchFile(String searchKey, boolean refresh) {
        this.searchKey = searchKey;
        if (TextUtils.isEmpty(searchKey)) {
            // An empty key falls back to the root listing, which also resets searchKey to null.
            requestCloudFileAll();
        } else {
            // The search request has no parent folder, so the folder check in requestDirData lets
            // it through; on success the folder stack becomes a single search placeholder.
            requestDirData(new ReqDirData(searchKey), () -> showSearchResult(searchKey));
        }
    }

    private void showSearchResult(String searchKey) {
        List<LPCloudFileModel> searchDirs = new ArrayList<>();
        LPCloudFileModel searchDir = new LPCloudFileModel();
        searchDir.setSearchKey("搜索\"" + searchKey + "\"");
        searchDirs.add(searchDir);

        dirRecords.setParameter(searchDirs);
    }

    @Override
    public LPError loadNextPage(String searchKey) {
        if (!hasMore) {
            return new LPError(LPError.CODE_ERROR_FILE_LOAD_NO_MORE, "cloud file no more");
        }

        // 获取父目录
        LPCloudFileModel parentDir;
        List<LPCloudFileModel> dirRecordList = dirRecords.getParameter();
        // The folder to page through is the top of the stack, or the root when the stack is empty;
        // during a search this is the placeholder entry.
        if (dirRecordList.size() == 0) {
            parentDir = null;
        } else {
            parentDir = dirRecordList.get(dirRecordList.size() - 1);
        }

        ReqDirData reqDirData = new ReqDirData(parentDir, true);
        reqDirData.loadMore = true;
        reqDirData.searchKey = searchKey;

        // Returns null as soon as the request is queued; a failing request is only logged, never
        // reported through this return value.
        requestDirData(reqDirData, null);
        return null;
    }

    @Override
    public void requestCloudFileInDir(LPCloudFileModel parentDir) {
        searchKey = null;
        // The stack is pushed only after the server answers, so a failed request leaves the
        // breadcrumb where it was.
        requestDirData(new ReqDirData(parentDir, false), () -> pushDirRecord(parentDir));
    }

    private void pushDirRecord(LPCloudFileModel parentDir) {
        // A null folder means the root, so the stack is reset to empty rather than given a null
        // entry.
        if (parentDir == null) {
            List<LPCloudFileModel> dirRecordList = new ArrayList<>();
            dirRecords.setParameter(dirRecordList);
        } else {
            // A new list is built on each change instead of mutating the current one.
            List<LPCloudFileModel> dirRecordList = new ArrayList<>(dirRecords.getParameter());
            dirRecordList.add(parentDir);
            dirRecords.setParameter(dirRecordList);
        }
    }

    @Override
    public void requestBackDirRecord(int targetIndex) {
        searchKey = null;
        // The last index is the folder already shown, so only strictly earlier entries are valid;
        // with a stack of 3, only indexes 0 and 1 pass.
        if (targetIndex < 0 || targetIndex >= dirRecords.getParameter().size() - 1) {
            return;
        }

        final LPCloudFileModel parentDir = dirRecords.getParameter().get(targetIndex);
        // Marked as refresh, so the folder check in requestDirData is skipped for folders that are
        // not directly under the top.
        requestDirData(new ReqDirData(parentDir, true), () -> popDirRecordsTo(parentDir));
    }

    private void popDirRecordsTo(LPCloudFileModel parentDir) {
        List<LPCloudFileModel> dirRecordList = new ArrayList<>(dirRecords.getParameter());
        if (dirRecordList.size() == 0) {
            return;
        }
        // Removes entries from the end until one has the target's finder id, and never removes
        // index 0; for a stack [A, B, C] with target B it drops C and stops, giving [A, B].
        for (int i = dirRecordList.size() - 1; i > 0; i--) {
            if (dirRecordList.get(i).getFinderId().equals(parentDir.getFinderId())) {
                break;
            }
            dirRecordList.remove(i);
        }
        dirRecords.setParameter(dirRecordList);
    }

    private void requestDirData(ReqDirData reqDirData,
                                IOnChangeDirResponseListener listener) {
        if (!getLPSDKContext().getEnterRoomConfig().userData.isOrganizationUser) { // 非机构用户是没有权限操作云文档的
            return;
        }

        // Only normal requests (open folder or search) are checked; refresh and load-more requests
        // skip this check.
        if (isNavigableDir(reqDirData.parentDir) && reqDirData.isNormalRequest()) {
            return;
        }

        final LPReqCloudFileAllModel reqCloudFileAllModel = new LPReqCloudFileAllModel(
                getLPSDKContext().getRoomToken(),
                String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getCurrentUser().getUser().getNumber());

        // An empty finder id asks for the root folder.
        reqCloudFileAllModel.setParentFinderId(reqDirData.parentDir == null ? "" : reqDirData.parentDir.getFinderId());
        reqCloudFileAllModel.setSearchKey(reqDirData.searchKey);

        // 设置分页
        final int page = reqDirData.loadMore ? nowPage + 1 : 1;
        reqCloudFileAllModel.setNowPage(page);
        reqCloudFileAllModel.setPageSize(pageSize);

        getLPSDKContext().getWebServer().listCloudFiles(reqCloudFileAllModel, LPCloudFileViewModel.this, new BJNetCallback() {
            @Override
            public void onResponse(BJResponse BJResponse) {
                try {
                    ResponseBody responseBody = BJResponse.getResponse().body();
                    if (responseBody == null) {
                        logError("requestCloudFileAll response body = null !!");
                        return;
                    }

                    LPShortResult shortResult = LPJsonUtils.parseString(responseBody.string(), LPShortResult.class);
                    // A server error or an empty body leaves the page counter, the folder stack
                    // and the list unchanged; it is only logged, and an error code returns
                    // silently.
                    if (shortResult.errNo != 0) {
                        return;
                    }

                    LPResCloudFileAllModel resCloudFileAllModel = LPJsonUtils
                            .parseJsonObject((JsonObject) shortResult.data, LPResCloudFileAllModel.class);

                    // 请求返回时再检查一遍目录
                    if (isNavigableDir(reqDirData.parentDir) && reqDirData.isNormalRequest()) {
                        return;
                    }

                    // Counter first, then the stack listener, then the list, so subscribers to the
                    // list see the new breadcrumb already in place.
                    nowPage = page;
                    if (listener != null) {
                        listener.onChangeDir();
                    }

                    if (resCloudFileAllModel == null || resCloudFileAllModel.getCloudFiles() == null) {
                        cloudFileList.setParameter(new ArrayList<>());
                    } else {
                        List<LPCloudFileModel> cloudFiles = resCloudFileAllModel.getCloudFiles();
                        for (int i = 0; i < cloudFiles.size(); i++) {
                            LPCloudFileModel cloudFile = cloudFiles.get(i);
                            // Stamping each returned folder with the requested parent's id lets
                            // isNavigableDir match it against the top of the stack when it is
                            // opened later.
                            if (cloudFile.isDirectory() && reqDirData.parentDir != null) { // 文件夹补上上级目录id
                                cloudFile.setParentFinderId(reqDirData.parentDir.getFinderId());
                            }
                        }
                        if (reqDirData.loadMore) {
                            List<LPCloudFileModel> fileModelList = cloudFileList.getParameter();
                            fileModelList.addAll(cloudFiles);
                            cloudFileList.setParameter(fileModelList);
                        } else {
                            cloudFileList.setParameter(cloudFiles);
                        }
                    }
                    // Example with page size 20 and a total of 45: after page 1 the count is 20,
                    // after page 2 it is 40, and both are below 45; after page 3 it is 45, so
                    // hasMore becomes false.
                    hasMore = cloudFileList.getParameter().size() < resCloudFileAllModel.getTotal();
                } catch (Exception e) {
                    e.printStackTrace();
                    logError("requestCloudFileAll exception, msg = " + e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e) {
                logError("requestCloudFileAll onFailure, msg = " + e.getMessage());
            }
        });
    }

    /**
     * Returns false, so the request goes ahead, for the root (null), for a folder whose parent id
     * is null while the stack is empty, or for a folder whose parent id equals the top entry's
     * finder id. Returns true, so a normal request is blocked, for a non-folder or for a folder
     * not directly under the current top.
     */
    private synchronized boolean isNavigableDir(LPCloudFileModel parentDir) {
        if (parentDir == null) {
            return false;
        }
        if (!parentDir.isDirectory()) {
            return true;
        }
        String finderId = parentDir.getParentFinderId();

        List<LPCloudFileModel> dirRecordList = new ArrayList<>(dirRecords.getParameter());
        boolean needRequestRoot = dirRecordList.size() == 0 && finderId == null; // 相等时是期望列表为根目录
        boolean needRequestRoot2 = dirRecordList.size() > 0 && TextUtils.equals(dirRecordList.get(dirRecordList.size() - 1).getFinderId(), parentDir.getParentFinderId());

        return !needRequestRoot && !needRequestRoot2;
    }

    @Override
    public void onRefresh() {
        // Without a search, this reloads page 1 of the top folder, or of the root when the stack
        // is empty, as a refresh that bypasses the folder check and leaves the stack untouched.
        List<LPCloudFileModel> dirRecordList = new ArrayList<>(dirRecords.getParameter());
        if (!TextUtils.isEmpty(searchKey)) {
            requestSearchFile(searchKey, true);
        } else {
            requestDirData(
                    dirRecordList.size() == 0 ? new ReqDirData(null, true) : new ReqDirData(dirRecordList.get(dirRecordList.size() - 1), true), null
            );
        }
    }

    @Override
    public Flowable<List<LPCloudFileModel>> getObservableOfCloudListChanged() {
        // Each emission is mapped to a new ArrayList copy, so subscribers cannot change the stored
        // list.
        return cloudFileList
                .newObservableOfParameterChanged()
                .map(ArrayList::new);
    }

    @Override
    public List<LPCloudFileModel> getCloudFileList() {
        // Returns the stored list itself, not a copy, unlike the observables.
        return cloudFileList.getParameter();
    }

    @Override
    public Flowable<List<LPCloudFileModel>> getObservableOfDirRecordChanged() {
        return dirRecords
                .newObservableOfParameterChanged()
                .map(ArrayList::new);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    static class ReqDirData {
        private String searchKey;
        private LPCloudFileModel parentDir;
        private boolean refresh;
        private boolean loadMore = false;

        public ReqDirData(LPCloudFileModel parentDir, boolean refresh) {
            this.parentDir = parentDir;
            this.refresh = refresh;
        }

        public ReqDirData(String searchKey) {
            this.searchKey = searchKey;
        }

        /**
         * True only for requests made with the search constructor or with refresh false and no
         * paging; only these go through the folder check.
         */
        public boolean isNormalRequest() {
            return !refresh && !loadMore;
        }
    }

    interface IOnChangeDirResponseListener {
        void onChangeDir();
    }

    private void logError(String message) {
        AliYunLogHelper.getInstance().addErrorLog(TAG + " : " + message);
    }
}

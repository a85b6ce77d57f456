/*
 * Declares a cloud-file browser: a page size set first, listing, searching with paging, entering
 * folders and stepping back along a directory record, uploading with progress, adding and
 * deleting, and two Flowable streams for the file list and the directory path.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import io.reactivex.Flowable;
import java.util.List;

public interface CloudFileVM {
    void initPageSize(int pageSize);

    void uploadCloudFileWithProgress(LPUploadingDocumentModel model, BJProgressCallback callback);

    void addCloudFile(LPCloudFileModel model);

    void deleteCloudFile(String fileId);

    void requestCloudFileAll();

    void requestSearchFile(String searchKey, boolean refresh);

    /**
     * Unlike the void request methods, loading the next page returns an LPError directly.
     */
    LPError loadNextPage(String searchKey);

    void requestCloudFileInDir(LPCloudFileModel parentDir);

    void requestBackDirRecord(int targetIndex);

    void onRefresh();

    Flowable<List<LPCloudFileModel>> getObservableOfCloudListChanged();

    List<LPCloudFileModel> getCloudFileList();

    Flowable<List<LPCloudFileModel>> getObservableOfDirRecordChanged();

    void destroy();
}

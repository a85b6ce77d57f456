/*
 * Callbacks a courseware view raises to its host: deleting cloud files, media, homework and
 * documents, playing an image, upload and transfer requests, homework upload permission,
 * reminders, loading the next page by key, and closing.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel;

public interface ICourseWareViewListener {
    void onDeleteCloudFile(LPCloudFileModel item);

    void onDeleteMediaCourseware(String name);

    void onPlayImg(LPUploadDocModel img);

    void onDeleteHomework(String curHomeworkId);

    void onUpdateAllowUploadHomework(boolean allowUploadHomework);

    void onRemindHomeworkSupport();

    void onUploadFile(BaseUIConstant.UploadType uploadType);

    void onDeleteDoc(String path, boolean isCurrent);

    void onReminderMsg(String message);

    void onCancelTransfer(UploadDocModel transferringDoc);

    void requestLoadNextPage(String nextKey);

    void onClose();
}

/*
 * Holds the per-row state of one homework download: the homework record, the list row view
 * currently showing it, a download state and a progress value, all read and written through plain
 * accessors.
 */
package com.baijiayun.liveuibase.widgets.courseware.models;

import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.widgets.courseware.BaseCourseWareFileViewHolder;

public class DownloadHomeworkModel {

    LPHomeworkModel homeworkModel;
    BaseCourseWareFileViewHolder itemView;
    /**
     * A new model starts as NotExit and keeps that state until setDownloadState replaces it.
     */
    BaseUIConstant.HomeworkDownloadState downloadState = BaseUIConstant.HomeworkDownloadState.NotExit;
    /**
     * Stays at -1 until setProgress is first called, so -1 marks that no progress value has been
     * stored yet.
     */
    float progress = -1;

    public DownloadHomeworkModel(LPHomeworkModel m, BaseCourseWareFileViewHolder v) {
        homeworkModel = m;
        itemView = v;
    }

    public LPHomeworkModel getHomeworkModel() {
        return homeworkModel;
    }

    public BaseCourseWareFileViewHolder getItemView() {
        return itemView;
    }

    public void setItemView(BaseCourseWareFileViewHolder itemView) {
        this.itemView = itemView;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public BaseUIConstant.HomeworkDownloadState getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(BaseUIConstant.HomeworkDownloadState downloadState) {
        this.downloadState = downloadState;
    }
}

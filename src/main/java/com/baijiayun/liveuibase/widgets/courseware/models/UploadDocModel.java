/*
 * Tracks one document upload: its local path, flags for homework, animation request and cloud
 * origin, the current upload state, an error progress model, and file and homework ids filled in
 * later through setters. The constructors chain, from two arguments to three (isHomeWork false) to
 * four (isCloudFile false), so every shorter form ends in the full constructor.
 */
package com.baijiayun.liveuibase.widgets.courseware.models;

import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.widgets.courseware.BaseCourseWareFileViewHolder;

public class UploadDocModel {
    String path;
    BaseCourseWareFileViewHolder itemView;
    /**
     * Starts as Uploading, so a freshly built model counts as in flight until setNowState changes
     * it.
     */
    BaseUIConstant.FileUploadState nowState = BaseUIConstant.FileUploadState.Uploading;
    /**
     * Null until setErrorModel is called.
     */
    LPDocTranslateProgressModel errorModel;
    boolean isHomeWork;//是否为作业
    boolean isAnim;//是否应该请求动画
    boolean isCloudFile;//是否为云端文件
    /**
     * Both ids stay null after construction; only their setters fill them in.
     */
    String fileId; //文件id
    String homeworkId; //作业 id

    public UploadDocModel(String path,boolean isHomeWork,boolean isAnim,boolean isCloudFile){
        this.path=path;
        this.isHomeWork=isHomeWork;
        this.isAnim=isAnim;
        this.isCloudFile=isCloudFile;
    }

    /**
     * For example, new UploadDocModel(p, true) yields isHomeWork false, isAnim true and
     * isCloudFile false.
     */
    public UploadDocModel(String path, boolean isAnim){
       this(path,false,isAnim);
    }

    /**
     * Reaching the four-argument constructor through here always leaves isCloudFile false.
     */
    public UploadDocModel(String path,boolean isHomeWork,boolean isAnim){
        this(path,isHomeWork,isAnim,false);
    }

    public String getPath(){
        return path;
    }

    public boolean isHomeWork() {
        return isHomeWork;
    }

    public boolean isCloudFile(){
        return isCloudFile;
    }

    public boolean isAnim(){
        return isAnim;
    }

    public void setItemView(BaseCourseWareFileViewHolder itemView) {
        this.itemView = itemView;
    }

    public BaseCourseWareFileViewHolder getItemView() {
        return itemView;
    }

    public void setNowState(BaseUIConstant.FileUploadState state){
        this.nowState=state;
    }

    public BaseUIConstant.FileUploadState getNowState() {
        return nowState;
    }

    public void setErrorModel(LPDocTranslateProgressModel errorModel) {
        this.errorModel = errorModel;
    }

    public LPDocTranslateProgressModel getErrorModel() {
        return errorModel;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setHomeworkId(String homeworkId){
        this.homeworkId = homeworkId;
    }

    public String getHomeworkId(){
        return homeworkId;
    }
}

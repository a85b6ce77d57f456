/*
 * Binds one row of a courseware list that can show a document, an upload in progress, a homework
 * file or a cloud-drive entry. Each of the four initDocModel overloads shows its own container and
 * hides the other three. They fill a shared name label and type icon, where the animated flag
 * decides the PowerPoint icon. Clicks are sent to one listener that the adapter supplies, and some
 * buttons cast it to a sub-interface. Homework downloads are tracked through files on disk, and
 * checkHomeworkFile re-derives the download state and the button visibility. Call resetView before
 * rebinding a recycled holder, because the binders do not clear the sticky mark, the background or
 * the download link.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPUploadDocumentUserModel;
import com.baijiayun.livecore.models.courseware.LPCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.base.BaseUIConstant.FileUploadState;
import com.baijiayun.liveuibase.base.BaseUIConstant.HomeworkDownloadState;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.baijiayun.liveuibase.widgets.common.StateTextView;
import com.baijiayun.liveuibase.widgets.courseware.models.DownloadHomeworkModel;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel;
import com.baijiayun.liveuibase.widgets.popupwindow.ErrorDesPopupWindow;

import java.io.File;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Holds every view of the four row layouts at once; the initDocModel overloads only toggle which
 * container is visible, so fields set by an earlier bind stay until they are overwritten or reset.
 */
public class BaseCourseWareFileViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "BaseCourseWareFileViewHolder";
    /**
     * Sentinel size that setFileSize renders as "-" instead of a formatted number.
     */
    private final int undefinedFileSize = -1;
    /**
     * Kept for the homework delete and download listeners and for showDownLoadFailed, which read
     * it after binding.
     */
    private LPHomeworkModel mHomeworkModel;
    //item是否支持动画ppt
    private boolean isAnim;
    private TextView tvDocSize, tvDocUserName, tvHomeworkSize;
    private TextView tvFileName;
    private ImageView ivDocPlay, ivDocDelete, ivHomeworkDelete, ivDocRelate, ivUploadByNormal;
    private ImageView ivCloudPlay, ivCloudDelete, ivUploadDelete, ivUploadReUpload;
    private StateTextView tvUploadFileState;
    private TextView tvUploadCancel, tvUploadFailDir;
    private ImageView ivFileIcon;
    private ImageView ivHomeworkPlay, ivHomeworkDownload, ivHomeworkOpenFile;
    private ProgressCircleView ivHomeworkDownloadProgress;
    private TextView tvCloudSize;
    private TextView tvHomeworkUploadTime, tvHomeworkUserName;
    private TextView tvCloudTime;
    private View vSticky;
    private boolean mIsTeacherOrAssistant;
    /**
     * Read by the row click listener so that only directory entries trigger onClickDirectory.
     */
    boolean isCloudDirectory;
    private RelativeLayout docContainer, uploadContainer, homeworkContainer;
    RelativeLayout cloudContainer;
    private Context mContext;
    private IOnDocItemClickListener onItemClickListener;
    /**
     * Last state passed to setFileState; the upload delete button uses it to choose between
     * cancelling a transfer and deleting by fid.
     */
    private FileUploadState mNowState;
    /**
     * Error details of the bound upload, or null; supplies the fid for delete and re-upload and
     * the error code for the failure popup.
     */
    private LPDocTranslateProgressModel errorModel;
    /**
     * Only ever set to true, by checkErrorType; it is read when an upload with an error model is
     * bound.
     */
    private boolean canReUpload = false;
    private DownloadHomeworkModel downloadHomeworkModel;
    /**
     * Derived state of the homework file on disk; checkHomeworkFile recomputes it on each call.
     */
    private HomeworkDownloadState homeworkDownloadState = HomeworkDownloadState.NotExit;
    private View mView;
    /**
     * Created lazily on the first tap of the failure label and reused afterwards.
     */
    private ErrorDesPopupWindow errorDesPopupWindow;

    public BaseCourseWareFileViewHolder(View itemView, boolean isTeacherOrAssistant) {
        super(itemView);
        // mView must be assigned before any findView call, because findView looks ids up under it.
        mContext = itemView.getContext();
        mView = itemView;
        this.mIsTeacherOrAssistant = isTeacherOrAssistant;
        vSticky = findView(R.id.base_course_file_item_sticky_icon);
        ivFileIcon = findView(R.id.base_course_file_item_icon);
        tvFileName = findView(R.id.base_course_file_item_name);
        // Each init method looks up its own container's views and attaches click listeners once,
        // so rebinding never stacks duplicate listeners.
        initDocView();
        initUploadingView();
        initHomeworkView();
        initCloudView();
    }

    public void initDocModel(LPCoursewareModel coursewareModel) {
        docContainer.setVisibility(View.VISIBLE);
        uploadContainer.setVisibility(View.GONE);
        homeworkContainer.setVisibility(View.GONE);
        cloudContainer.setVisibility(View.GONE);
        // bindSource 0 hides the relation marker and enables delete; any other value shows the
        // marker and disables delete.
        initUploadSrc(coursewareModel.bindSource == 0);
        String ext = null;
        ivDocDelete.setEnabled(coursewareModel.bindSource == 0);
        if (coursewareModel.coursewareType == LPCoursewareModel.LPCoursewareType.DOC) {
            LPDocListViewModel.DocModel model = (LPDocListViewModel.DocModel) coursewareModel;

            // Set before setFileType, because the ppt and pptx icon depends on isAnim.
            setIsAnim(!TextUtils.isEmpty(model.pptUrl));
            // Recording-enabled documents show only a name and icon: play is disabled and dimmed,
            // the size shows "-", and the early return skips the user name.
            if (model.isEnableRecord) {
                // A name with a dot yields both the label and the icon; otherwise the model's ext
                // chooses the icon.
                if (coursewareModel.name.contains(".")) {
                    setNameAndType(coursewareModel.name);
                } else {
                    setFileName(coursewareModel.name);
                    setFileType(coursewareModel.ext);
                }
                ivDocPlay.setEnabled(false);
                ivDocPlay.setAlpha(0.3f);
                setFileSize(tvDocSize, undefinedFileSize);
                return;
            }
        } else {
            setIsAnim(false);
        }
        setFileName(coursewareModel.name);
        // ext is still null here, so it always starts from the model's ext; a dot in the name then
        // overrides it, e.g. name "unit.final.pptx" with ext ".ppt" gives ".pptx".
        if (ext == null) {
            ext = coursewareModel.ext;
        }
        int indexOfDot = coursewareModel.name.lastIndexOf(".");
        if (indexOfDot != -1) {
            ext = coursewareModel.name.substring(indexOfDot);
        }
        setFileType(ext);
        ivDocPlay.setEnabled(true);
        ivDocPlay.setAlpha(1f);
        setFileUserName(tvDocUserName, coursewareModel.userModel);
        // size is formatted as K or M; a size equal to -1 shows "-".
        setFileSize(tvDocSize, coursewareModel.size);
    }

    /**
     * 初始化正在上传的文件
     */
    public void initDocModel(UploadDocModel uploadDocModel) {
        docContainer.setVisibility(View.GONE);
        uploadContainer.setVisibility(View.VISIBLE);
        homeworkContainer.setVisibility(View.GONE);
        cloudContainer.setVisibility(View.GONE);
        setIsAnim(uploadDocModel.isAnim());
        try {
            // The display name is the last path segment, e.g. "/a/b/notes.pdf" gives "notes.pdf".
            String[] split = uploadDocModel.getPath().split("/");
            String name = split[split.length - 1];
            setNameAndType(name);
        } catch (Exception e) {
            setFileName("未知文件");
            setFileType("");
        }

        // Sets the default button visibility from the state; when an error model exists, the
        // branch below replaces the re-upload and normal-mode visibility using canReUpload.
        setFileState(uploadDocModel.getNowState());
        errorModel = uploadDocModel.getErrorModel();
        if (errorModel != null) {
            // Called for its side effect on canReUpload; the returned message is used only by the
            // failure popup.
            checkErrorType(errorModel.errorType);
            ivUploadReUpload.setVisibility(canReUpload ? View.VISIBLE : View.GONE);
            // The standard-ppt option appears only when re-upload is allowed and the file is
            // animated.
            ivUploadByNormal.setVisibility(canReUpload && isAnim ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * 初始化作业类型文件
     */
    public void initDocModel(LPHomeworkModel homeworkModel) {
        docContainer.setVisibility(View.GONE);
        uploadContainer.setVisibility(View.GONE);
        homeworkContainer.setVisibility(View.VISIBLE);
        cloudContainer.setVisibility(View.GONE);
        setFileName(homeworkModel.getName());
        // setIsAnim runs after this, so an animated homework always ends with the animated ppt
        // icon whatever its extension.
        setFileType(homeworkModel.getFext());
        setIsAnim(homeworkModel.isAnim());
        setFileSize(tvHomeworkSize, homeworkModel.getSize());
        setTextView(tvHomeworkUserName, homeworkModel.getUserModel().getUserName());
        setTextView(tvHomeworkUploadTime, BaseUIUtils.formatDateAndTimeByLong(homeworkModel.getLastModifiedTime()));
        ivHomeworkPlay.setVisibility(homeworkModel.isCanPreview() ? View.VISIBLE : View.INVISIBLE);
        // A bind source of 1, or an uploader who is a teacher or assistant, marks the row as
        // pinned with the sticky icon and a tinted background.
        boolean isTeacher = homeworkModel.getBindSource() == 1 || homeworkModel.getUserModel().getUserType() == LPConstants.LPUserType.Teacher
                || homeworkModel.getUserModel().getUserType() == LPConstants.LPUserType.Assistant;
        if (isTeacher) {
            vSticky.setVisibility(View.VISIBLE);
            mView.setBackground(new ColorDrawable(ContextCompat.getColor(mContext, R.color.base_divider_line_other)));
        }
        // Delete is enabled only for bindSource 0; for students the lines below hide delete and
        // play entirely.
        ivHomeworkDelete.setEnabled(homeworkModel.getBindSource() == 0);
        mHomeworkModel = homeworkModel;
        // 非老师或助教时隐藏删除和预览按钮
        if (!mIsTeacherOrAssistant) {
            ivHomeworkDelete.setVisibility(View.GONE);
            ivHomeworkPlay.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化网盘类型文件
     */
    public void initDocModel(LPCloudFileModel cloudFileModel) {
        docContainer.setVisibility(View.GONE);
        uploadContainer.setVisibility(View.GONE);
        homeworkContainer.setVisibility(View.GONE);
        cloudContainer.setVisibility(View.VISIBLE);
        setFileName(cloudFileModel.getName());
        isCloudDirectory = cloudFileModel.isDirectory();
        // Directories show the folder icon and "-" for size, and hide play and delete, leaving
        // only the row click.
        if (cloudFileModel.isDirectory()) {
            setIcon(R.drawable.base_course_ware_type_directory);
            setTextView(tvCloudSize, "-");
            ivCloudPlay.setVisibility(View.INVISIBLE);
            ivCloudDelete.setVisibility(View.INVISIBLE);
        } else {
            // As for documents, an extension taken from the name's last dot wins over the model's
            // extension.
            String ext = cloudFileModel.getFExt();
            int indexOfDot = cloudFileModel.getName().lastIndexOf(".");
            if (indexOfDot != -1) {
                ext = cloudFileModel.getName().substring(indexOfDot);
            }
            setFileType(ext);
            setIsAnim(cloudFileModel.getFileType() == LPConstants.LPFileType.Anim);
            // Stays 0 if reading the size throws, so the label then shows "0.00K".
            long size = 0;
            try {
                size = cloudFileModel.getSize();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setFileSize(tvCloudSize, size);
            ivCloudPlay.setVisibility(View.VISIBLE);
            // Public files keep delete hidden; INVISIBLE rather than GONE keeps the layout width.
            ivCloudDelete.setVisibility(cloudFileModel.isPublicFile() ? View.INVISIBLE : View.VISIBLE);
        }
        setTextView(tvCloudTime, BaseUIUtils.formatDateAndTimeByLong(cloudFileModel.getCreateTime()));

    }

    /**
     * Restores what the binders set but do not clear, so a recycled holder shows no leftover pin,
     * background, relation marker, download progress or animated icon.
     */
    public void resetView() {
        if (downloadHomeworkModel != null) {
            // Detaches this holder from the download model so that later progress updates no
            // longer reach a row that now shows another item.
            downloadHomeworkModel.setItemView(null);
            downloadHomeworkModel = null;
        }
        updateDownloadProgress(0);
        vSticky.setVisibility(View.GONE);
        mView.setBackground(null);
        initUploadSrc(true);
        resetDownLoadProgress();
        setIsAnim(false);
    }

    public void setOnItemClickListener(IOnDocItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Uploading shows cancel and hides delete; the failed states show re-upload and the failure
     * label and disable the state text; the switch then picks the matching status string.
     */
    public void setFileState(FileUploadState state) {
        mNowState = state;
        ivUploadDelete.setVisibility(state == FileUploadState.Uploading ? View.INVISIBLE : View.VISIBLE);
        ivUploadReUpload.setVisibility(state.isFailed() ? View.VISIBLE : View.INVISIBLE);
        tvUploadFailDir.setVisibility(state.isFailed() ? View.VISIBLE : View.INVISIBLE);
        // The standard-ppt option shows only for failed animated uploads.
        ivUploadByNormal.setVisibility(state.isFailed() && isAnim ? View.VISIBLE : View.INVISIBLE);
        tvUploadFileState.setEnabled(!state.isFailed());
        tvUploadCancel.setVisibility(state == FileUploadState.Uploading ? View.VISIBLE : View.GONE);
        switch (state) {
            case Uploading:
                setTextView(tvUploadFileState, mContext.getString(R.string.base_course_manage_upload_state_uploading));
                break;
            case Translating:
                setTextView(tvUploadFileState, mContext.getString(R.string.base_course_manage_upload_state_translating));
                break;
            case UploadFailed:
                setTextView(tvUploadFileState, mContext.getString(R.string.base_course_manage_upload_state_upload_failed));
                break;
            case TranslateFailed:
                setTextView(tvUploadFileState, mContext.getString(R.string.base_course_manage_upload_state_translate_failed));
                break;
            case UploadSuccess:
                setTextView(tvUploadFileState, mContext.getString(R.string.base_course_manage_upload_state_ok));
                break;
        }
    }

    public void setDownloadHomeworkModel(DownloadHomeworkModel model) {
        downloadHomeworkModel = model;
    }

    public void updateDownloadProgress(float progress) {
        ivHomeworkDownloadProgress.setRatio(progress);
    }

    /**
     * Called when a download fails. The state is first re-derived from disk; only an in-progress
     * download, seen through its partial file, is turned into DownloadFailed.
     */
    public void showDownLoadFailed() {
        File destFile = checkHomeworkFile(mHomeworkModel);
        if (homeworkDownloadState == HomeworkDownloadState.Downloading) {
            // Removing the partial file lets the next tap on the progress ring start a fresh
            // download; the second check then refreshes visibility for the now-missing file.
            if (destFile.delete()) {
                checkHomeworkFile(mHomeworkModel);
                updateDownloadProgress(0);
                ivHomeworkDownloadProgress.setVisibility(View.INVISIBLE);
                ivHomeworkDownload.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.base_ic_course_ware_download_fail));
            }
            // Set even if the delete failed, so the ring's next tap first resets the visuals.
            homeworkDownloadState = HomeworkDownloadState.DownloadFailed;
        }
    }

    /**
     * Puts the download button back to its normal icon with an empty, visible progress ring.
     */
    public void resetDownLoadProgress() {
        ivHomeworkDownload.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.base_ic_course_ware_download));
        updateDownloadProgress(0);
        ivHomeworkDownloadProgress.setVisibility(View.VISIBLE);
    }


    private void setFileSize(TextView textView, long size) {
        if (size == undefinedFileSize) {
            setTextView(textView, "-");
        } else {

            // Bytes are divided by 1024 once for K and once more for M, with two decimals rounded
            // half up; e.g. 1536 gives "1.50K" and 2097152 gives "2.00M".
            float interval = size / 1024.0f;
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            if (interval < 1024) {
                setTextView(textView, df.format(interval) + "K");
            } else {
                setTextView(textView, df.format(interval / 1024) + "M");
            }
        }
    }

    private void setFileUserName(TextView textView, LPUploadDocumentUserModel userModel) {
        if (userModel == null) {
            setTextView(textView, "");
        } else {
            setTextView(textView, userModel.userName);
        }
    }

    private void setFileName(String name) {
        setTextView(tvFileName, name);
    }

    /**
     * true means the file is not from a related source, so the relation marker is hidden.
     */
    private void initUploadSrc(boolean isRelate) {
        ivDocRelate.setVisibility(isRelate ? View.GONE : View.VISIBLE);
    }

    private void setFileType(String type) {
        // An empty type, or one without a dot, uses the error icon; otherwise the lowercased
        // extension, dot included, picks an icon family.
        if (TextUtils.isEmpty(type) || !type.contains(".")) {
            setIcon(R.drawable.base_course_ware_type_error);
        } else {
            switch (type.toLowerCase()) {
                case ".bmp":
                case ".webp":
                case ".jpg":
                case ".png":
                case ".jpeg":
                    setIcon(R.drawable.base_course_ware_type_img);
                    break;
                case ".3g2":
                case ".rmvb":
                case ".3gp":
                case ".avi":
                case ".flv":
                case ".h264":
                case ".m4v":
                case ".mj2":
                case ".mp4":
                case ".mpg":
                case ".ogg":
                case ".ogv":
                case ".rm":
                case ".webm":
                case ".wmv":
                case ".mov":
                case ".mpeg":
                case ".qt":
                    setIcon(R.drawable.base_course_ware_type_video);
                    break;
                case ".aac":
                case ".opus":
                case ".flac":
                case ".oga":
                case ".m4a":
                case ".mp3":
                case ".wav":
                case ".wma":
                    setIcon(R.drawable.base_course_ware_type_audio);
                    break;
                case ".ppt":
                case ".pptx":
                    // PowerPoint files read the isAnim flag set earlier to choose between the
                    // animated and static icons.
                    if (isAnim) {
                        setIcon(R.drawable.base_course_ware_type_ppt_anim);
                    } else {
                        setIcon(R.drawable.base_course_ware_type_ppt_static);
                    }
                    break;
                case ".pdf":
                    setIcon(R.drawable.base_course_ware_type_pdf);
                    break;
                case ".bds":
                    setIcon(R.drawable.base_course_ware_type_bds);
                    break;
                case ".zip":
                case ".bjon":
                    setIcon(R.drawable.base_course_ware_type_zip);
                    break;
                case ".txt":
                    setIcon(R.drawable.base_course_ware_type_txt);
                    break;
                case ".xls":
                    setIcon(R.drawable.base_course_ware_type_xls);
                    break;
                case ".doc":
                case ".docx":
                    setIcon(R.drawable.base_course_ware_type_doc);
                    break;
                case ".html":
                    setIcon(R.drawable.base_course_ware_type_h5);
                    break;
                default:
                    setIcon(R.drawable.base_course_ware_type_error);
                    break;
            }
        }
    }

    private void setIcon(int resId) {
        ivFileIcon.setImageResource(resId);
    }

    /**
     * Setting true puts the animated ppt icon in place right away; a later setFileType call
     * replaces it, so whichever call runs last decides the icon.
     */
    private void setIsAnim(boolean isAnim) {
        this.isAnim = isAnim;
        if (isAnim) {
            ivFileIcon.setImageResource(R.drawable.base_course_ware_type_ppt_anim);
        }
    }

    /**
     * Null-tolerant, so label updates are skipped for views a layout lacks.
     */
    private void setTextView(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Splits at the last dot; e.g. "report.v2.pdf" gives the name "report.v2" and the type ".pdf".
     */
    private void setNameAndType(String totalName) {
        String[] split = totalName.split("\\.");
        if (split.length > 0) {
            setFileName(totalName.substring(0, totalName.length() - split[split.length - 1].length() - 1));
            setFileType("." + split[split.length - 1]);
        }
    }

    /**
     * Returns the message for the failure popup and also sets canReUpload for every code except
     * 10011, 10012 and the custom no-reupload code.
     */
    private String checkErrorType(int type) {
        if (type != 10012 && type != 10011 && type != BaseUIConstant.ERROR_CODE_UPLOAD_FAIL_CANT_REUPLOAD_CUSTOM_CODE) {
            canReUpload = true;
        }
        // For the custom no-reupload code the server-supplied message is shown instead of a fixed
        // one.
        if (type != BaseUIConstant.ERROR_CODE_UPLOAD_FAIL_CANT_REUPLOAD_CUSTOM_CODE) {
            switch (type) {
                case 10001:
                    return "下载文件失败";
                case 10002:
                    return "office转PDF失败";
                case 10003:
                    return "pdf转png失败";
                case 10004:
                    return "上传静态文件失败";
                case 10005:
                    return "动画转html失败";
                case 10006:
                    return "打包动画文件失败";
                case 10007:
                    return "压缩动画文件失败";
                case 10008:
                    return "上传动画压缩文件失败";
                case 10009:
                    return "上传动画html失败";
                case 10010:
                    return "转码失败";
                case 10011:
                    return "文件被加密，请上传非加密文件";
                case 10012:
                    return "请删除隐藏页或另存为pptx格式文件";
                // Codes outside 10001 to 10012 fall back to a generic unknown-error message.
                default:
                    return "未知错误";
            }
        }
        return errorModel.errMsg;

    }

    void initDocView() {
        docContainer = (RelativeLayout) findView(R.id.base_course_file_item_doc_container);
        ivDocPlay = findView(R.id.base_course_file_item_doc_play);
        ivDocDelete = findView(R.id.base_course_file_item_doc_delete);
        ivDocRelate = findView(R.id.base_course_file_item_doc_is_relate);
        tvDocSize = findView(R.id.base_course_file_item_doc_size);
        tvDocUserName = findView(R.id.base_course_file_item_doc_user_name);

        ivDocPlay.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onPlay();
            }
        });
        ivDocDelete.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // Documents bound from a courseware model have no error model, so delete usually
                // passes an empty fid here.
                onItemClickListener.onDelete(errorModel == null ? "" : errorModel.fid);
            }
        });
    }

    void initUploadingView() {
        uploadContainer = (RelativeLayout) findView(R.id.base_course_file_item_uploading_container);
        tvUploadFileState = findView(R.id.base_course_file_item_state);
        ivUploadDelete = findView(R.id.base_course_file_item_delete_uploading);
        ivUploadReUpload = findView(R.id.base_course_file_item_re_upload);
        ivUploadByNormal = findView(R.id.base_course_file_item_upload_by_normal);
        tvUploadFailDir = findView(R.id.base_course_file_item_fail_dir);
        tvUploadCancel = findView(R.id.base_course_file_item_upload_cancel);
        //取消上传
        tvUploadCancel.setOnClickListener(v -> {
            ((IOnUploadItemClickListener) onItemClickListener).onCancelUpload();
        });

        //删除上传任务，上传转码任务，转码任务
        ivUploadDelete.setOnClickListener(v -> {
            // While translating, delete cancels the transfer; in the other states it deletes by
            // the error model's fid and does nothing when there is none.
            if (onItemClickListener != null) {
                if (mNowState == FileUploadState.Translating) {
                    ((IOnUploadItemClickListener) onItemClickListener).onCancelTransfer();
                } else {
                    if (errorModel != null) {
                        onItemClickListener.onDelete(errorModel.fid);
                    }
                }
            }
        });
        // Shows the error text in a popup anchored to the label; the text comes from
        // checkErrorType, which also refreshes canReUpload.
        tvUploadFailDir.setOnClickListener(v -> {
            if (errorModel == null)
                return;
            if (errorDesPopupWindow == null) {
                errorDesPopupWindow = new ErrorDesPopupWindow(mContext);
            }
            errorDesPopupWindow.updateErrorMsg(checkErrorType(errorModel.errorType));
            errorDesPopupWindow.show(tvUploadFailDir);
        });

        //使用标准ppt模式
        ivUploadByNormal.setOnClickListener(v -> {
            // The standard-ppt and re-upload actions are forwarded only if the listener implements
            // the upload interface.
            if (onItemClickListener instanceof IOnUploadItemClickListener) {
                ((IOnUploadItemClickListener) onItemClickListener).onUploadByNormal();
            }
        });
        //重新转码
        ivUploadReUpload.setOnClickListener(v -> {
            if (onItemClickListener instanceof IOnUploadItemClickListener) {
                if (errorModel != null) {
                    ((IOnUploadItemClickListener) onItemClickListener).onReUpload(errorModel.fid);
                }
            }
        });
    }


    void initCloudView() {
        cloudContainer = (RelativeLayout) findView(R.id.base_course_file_item_cloud_container);
        ivCloudPlay = findView(R.id.base_course_file_item_cloud_play);
        ivCloudDelete = findView(R.id.base_course_file_item_cloud_delete);
        tvCloudSize = findView(R.id.base_course_file_item_cloud_size);
        tvCloudTime = findView(R.id.base_course_file_item_cloud_upload_time);
        ivCloudPlay.setOnClickListener(v -> {
            onItemClickListener.onPlay();
        });
        ivCloudDelete.setOnClickListener(v -> {
            onItemClickListener.onDelete("");
        });
        // The whole row is clickable, but only directory entries with a cloud listener react.
        mView.setOnClickListener(v -> {
            if (isCloudDirectory && onItemClickListener instanceof IOnCloudItemClickListener) {
                ((IOnCloudItemClickListener) onItemClickListener).onClickDirectory();
            }
        });
    }

    void initHomeworkView() {
        homeworkContainer = (RelativeLayout) findView(R.id.base_course_file_item_homework_container);
        ivHomeworkDelete = findView(R.id.base_course_file_item_delete_homework);
        ivHomeworkOpenFile = findView(R.id.base_course_file_item_open_file);
        ivHomeworkDownload = findView(R.id.base_course_file_item_download);
        ivHomeworkDownloadProgress = findView(R.id.base_course_file_item_download_progress);
        // Starts the ring at zero before any model is bound.
        updateDownloadProgress(0);
        ivHomeworkPlay = findView(R.id.base_course_file_item_play_homework);
        tvHomeworkUploadTime = findView(R.id.base_course_file_item_homework_upload_time);
        tvHomeworkUserName = findView(R.id.base_course_file_item_homework_upload_user_name);
        tvHomeworkSize = findView(R.id.base_course_file_item_size_homework);
        ivHomeworkPlay.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onPlay();
            }
        });
        ivHomeworkDelete.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onDelete(mHomeworkModel.getHomeworkId());
            }
        });
        ivHomeworkOpenFile.setOnClickListener(view -> {
            // Re-checks the disk first; the file opens in the system viewer only when the finished
            // file exists, and otherwise the ring is zeroed.
            File dstFile = checkHomeworkFile(mHomeworkModel);
            if (dstFile != null && homeworkDownloadState == HomeworkDownloadState.HasDownload) {
                BaseUIUtils.openFileInSystem(mContext, dstFile);
            }else {
                updateDownloadProgress(0);
            }
        });
        ivHomeworkDownloadProgress.setOnClickListener(view -> {
            // After a failure the visuals are reset before the state is re-derived from disk.
            if (homeworkDownloadState == HomeworkDownloadState.DownloadFailed) {
                resetDownLoadProgress();
            }
            File dstFile = checkHomeworkFile(mHomeworkModel);
            if (dstFile != null && homeworkDownloadState != HomeworkDownloadState.HasDownload) {
                // A partial file on disk means a download is running, so the tap cancels it.
                if (homeworkDownloadState == HomeworkDownloadState.Downloading) {
                    IOnHomeworkItemClickListener onHomeworkItemClickListener = (IOnHomeworkItemClickListener) onItemClickListener;
                    onHomeworkItemClickListener.onCancelDownload(dstFile);
                } else {
                    try {
                        // Creates the extensionless partial file that marks the download as
                        // running; createNewFile returns false if it already exists, and nothing
                        // starts then.
                        if (dstFile.createNewFile() && onItemClickListener instanceof IOnHomeworkItemClickListener) {
                            // A small nonzero ratio makes the ring look started before the first
                            // real progress arrives.
                            updateDownloadProgress(0.01f);//添加默认的进度，表示正在下载
                            ((IOnHomeworkItemClickListener) onItemClickListener).onDownload(dstFile);
                        } else {
                            LPLogger.d(TAG, "文件创建失败");
                        }
                    } catch (IOException e) {
                        LPLogger.d(TAG, "文件创建失败 : " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Derives the download state from two files in the homework directory: name plus extension
     * means finished, and the bare name means partial. Returns the finished file, the partial
     * path, or null. It also updates the open, download and progress views, so a call refreshes
     * the UI as well.
     */
    public File checkHomeworkFile(LPHomeworkModel model) {
        if (model == null) return null;
        // Reset first so that every null return leaves the state as NotExit.
        homeworkDownloadState = HomeworkDownloadState.NotExit;
        String fileName = BaseUIUtils.getHomeworkFileName(model);
        File saveDir = new File(BaseUIConstant.homeworkDirPath);
        boolean isCreated = false;
        // Creates the homework directory once; if it neither exists nor can be made, null is
        // returned.
        if (!saveDir.exists()) {
            isCreated = saveDir.mkdir();
        }
        if (saveDir.exists() || isCreated) {
            File dstFile = new File(BaseUIConstant.homeworkDirPath + fileName + model.getFext());
            if (dstFile.exists()) {
                ivHomeworkDownloadProgress.setVisibility(View.GONE);
                ivHomeworkDownload.setVisibility(View.INVISIBLE);
                ivHomeworkOpenFile.setVisibility(View.VISIBLE);
                homeworkDownloadState = HomeworkDownloadState.HasDownload;
            } else {
                // With no extension the finished and partial paths would be the same, so a missing
                // file returns null and no download can be started from the ring.
                if (TextUtils.isEmpty(model.getFext())) {
                    return null;
                }
                dstFile = new File(BaseUIConstant.homeworkDirPath + fileName);
                if (dstFile.exists()) {
                    ivHomeworkDownloadProgress.setVisibility(View.VISIBLE);
                    ivHomeworkDownload.setVisibility(View.VISIBLE);
                    ivHomeworkOpenFile.setVisibility(View.GONE);
                    homeworkDownloadState = HomeworkDownloadState.Downloading;
                } else {
                    ivHomeworkDownloadProgress.setVisibility(View.VISIBLE);
                    ivHomeworkDownload.setVisibility(View.VISIBLE);
                    ivHomeworkOpenFile.setVisibility(View.GONE);
                    homeworkDownloadState = HomeworkDownloadState.NotExit;
                }
            }
            return dstFile;
        }
        return null;
    }

    public HomeworkDownloadState getHomeworkDownloadState() {
        return homeworkDownloadState;
    }

    /**
     * The generic return lets callers assign to any View subtype without a cast; a wrong type
     * surfaces as a ClassCastException at the assignment.
     */
    private <T extends View> T findView(int id) {
        return mView.findViewById(id);
    }

    /**
     * Extends the base listener with a directory callback; the row click uses it only through an
     * instanceof check.
     */
    public interface IOnCloudItemClickListener extends IOnDocItemClickListener {
        void onClickDirectory();
    }

    /**
     * Receives the partial file created by the progress ring, for starting or cancelling a
     * homework download.
     */
    public interface IOnHomeworkItemClickListener extends IOnDocItemClickListener {
        void onDownload(File dstFile);

        void onCancelDownload(File dstFile);
    }

    /**
     * Base callbacks shared by every row kind; the fid passed to onDelete is empty, an upload's
     * fid or a homework id depending on the row.
     */
    public interface IOnDocItemClickListener {
        void onPlay();

        void onDelete(String fid);
    }

    /**
     * Upload-row actions; the cancel-upload and cancel-transfer buttons cast to this type without
     * checking.
     */
    public interface IOnUploadItemClickListener extends IOnDocItemClickListener {
        void onUploadByNormal();

        void onReUpload(String fid);

        void onCancelTransfer();

        void onCancelUpload();
    }
}

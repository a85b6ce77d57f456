/*
 * Contract for a panel that collects text plus a capped set of images, keeping local and remote
 * image paths apart and switching between editable and uploaded states.
 */
package com.baijiayun.groupclassui.window.multiupload;

import android.view.View;

import java.util.List;

public interface IMultiUploadListener {

    void setImgCountLimit(int limit);

    void setContent(String content);

    String getContent();

    List<String> getLocalImgPaths();

    List<String> getRemoteImgPaths();

    void setRemoteImgPaths(List<String> paths);

    void setUploaded(boolean uploaded, boolean isFinished);

    void setUploaded(boolean uploaded);

    void refresh();

    View getView();
}

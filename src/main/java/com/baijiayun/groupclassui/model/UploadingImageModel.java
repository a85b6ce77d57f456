/*
 * Stands in for a real image message in the chat list while the current user's picture uploads. It
 * reports the local path as its URL, its creation time as the message time, the given sender and
 * an Image type. It starts as uploading, and the owner switches it to failed through setStatus.
 */
package com.baijiayun.groupclassui.model;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.Date;

/**
 * A chat image of the current user that is still uploading (status 0) or failed to upload
 * (status 1); it shows the local file until the sent message replaces it.
 */
public class UploadingImageModel extends LPMessageModel {
    public static final int STATUS_UPLOADING = 0;
    public static final int STATUS_UPLOAD_FAILED = 1;

    private final String imagePath;
    private final IUserModel sender;
    /**
     * Never changed internally; only setStatus moves it to STATUS_UPLOAD_FAILED or back.
     */
    private int status = STATUS_UPLOADING;
    /**
     * Fixed at construction, so every call returns the same time.
     */
    private final Date time = new Date();

    public UploadingImageModel(String imagePath, IUserModel sender) {
        this.imagePath = imagePath;
        this.sender = sender;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getUrl() {
        // Returns a local file path rather than a web address, so whatever loads getUrl loads from
        // the device.
        return imagePath;
    }

    /**
     * When it was picked, shown as the message's time.
     */
    @Override
    public Date getTime() {
        return time;
    }

    @Override
    public IUserModel getFrom() {
        return sender;
    }

    @Override
    public LPConstants.MessageType getMessageType() {
        return LPConstants.MessageType.Image;
    }
}

/*
 * Shared constants and enums for the UI layer: a homework folder path, plus state, type and code
 * mappings for lists, downloads, uploads, view states and drawing tools.
 */
package com.baijiayun.liveuibase.base;

import android.os.Environment;

import java.io.File;

/**
 * 常量类
 */

public class BaseUIConstant {

    /**
     * 空白作业、PPT作业本地文件夹路径
     */
    public static final String homeworkDirPath = Environment.getExternalStorageDirectory() +
            File.separator + "homework/";

    public static final int ERROR_CODE_UPLOAD_FAIL_CANT_REUPLOAD_CUSTOM_CODE = -1;

    public enum ListState {
        Empty, Requesting, NotEmpty
    }

    public enum HomeworkDownloadState {
        HasDownload, Downloading, NotExit, DownloadFailed
    }

    public enum UploadType {
        AnimDoc(10),    //动态PPT
        StaticDoc(11),  //静态文档/图片
        HomeWork(12),   //作业
        AnimCloudFile(13), //云文件夹动态PPT
        StaticCloudFile(14), //云文件夹静态文档/图片
        TransferFromChatImg(15);   //聊天室图片分享到课件

        int value;

        UploadType(int type) {
            this.value = type;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search by numeric code, which overloads the enum's built-in valueOf(String). For
         * example, valueOf(12) gives HomeWork, and any code outside 10 to 15, such as 9, gives
         * null.
         */
        public static UploadType valueOf(int type) {
            for (int i = 0; i < UploadType.values().length; i++) {
                if (type == UploadType.values()[i].value) {
                    return UploadType.values()[i];
                }
            }
            return null;
        }

        /**
         * Same scan as valueOf(int), but it answers whether the code exists, so callers need no
         * null check.
         */
        public static boolean containsValue(int uploadType) {
            for (int i = 0; i < UploadType.values().length; i++) {
                if (uploadType == UploadType.values()[i].value) {
                    return true;
                }
            }
            return false;
        }
    }

    public enum FileUploadState {
        Uploading(0), Translating(1), TranslateFailed(2), UploadSuccess(3), UploadFailed(4);

        int mState;

        FileUploadState(int state) {
            mState = state;
        }

        /**
         * Only TranslateFailed and UploadFailed count as failed; Uploading, Translating and
         * UploadSuccess do not.
         */
        public boolean isFailed() {
            return mState == TranslateFailed.mState || mState == UploadFailed.mState;
        }
    }

    public enum ResStateType {
        /**
         * Each constant pairs an Android state attribute, returned by getState, with a lookup code
         * from 1 to 3.
         */
        enable(android.R.attr.state_enabled, 1),
        selected(android.R.attr.state_selected, 2),
        pressed(android.R.attr.state_pressed, 3);

        int state;

        int type;

        ResStateType(int state, int type) {
            this.state = state;
            this.type = type;
        }

        public int getState() {
            return state;
        }

        /**
         * Maps a code back to its constant, for example 2 to selected; unknown codes give null.
         */
        public static ResStateType valueOf(int type) {
            ResStateType[] stateTypes = ResStateType.values();
            for (ResStateType s : stateTypes) {
                if (s.type == type) {
                    return s;
                }
            }
            return null;
        }
    }

    public enum SelectSrc {
        Brush, Marker, Graph, Text
    }

}

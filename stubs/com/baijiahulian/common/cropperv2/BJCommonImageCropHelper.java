// Stand-in for the maker's image picker (cropperv2): own code on the system's document picker.
package com.baijiahulian.common.cropperv2;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.common.cropperv2.model.PhotoInfo;

import java.util.List;

/**
 * Opens the system picker for images through ImagePickActivity; the picked images are copied into
 * the app's cache, and their paths come back on the main thread. One pick runs at a time: a new one
 * replaces the callback of a pick still open.
 */
public class BJCommonImageCropHelper {

    public enum PhotoCropType {
        None
    }

    public interface OnHandlerResultCallback {
        void onHandlerSuccess(List<PhotoInfo> resultList);

        void onHandlerFailure(String errorMsg);
    }

    static OnHandlerResultCallback pendingCallback;

    public static void openImageMulti(Context context, int maxCount, ThemeConfig themeConfig, OnHandlerResultCallback callback) {
        open(context, maxCount, callback);
    }

    public static void openImageSingleAblum(Context context, PhotoCropType cropType, ThemeConfig themeConfig, OnHandlerResultCallback callback) {
        open(context, 1, callback);
    }

    private static void open(Context context, int maxCount, OnHandlerResultCallback callback) {
        if (maxCount <= 0) {
            if (callback != null) {
                callback.onHandlerFailure("no more images can be picked");
            }
            return;
        }
        pendingCallback = callback;
        Intent intent = new Intent(context, ImagePickActivity.class);
        intent.putExtra(ImagePickActivity.EXTRA_MAX_COUNT, maxCount);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static void deliver(List<PhotoInfo> photos, String errorMsg) {
        OnHandlerResultCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback == null) {
            return;
        }
        if (errorMsg != null) {
            callback.onHandlerFailure(errorMsg);
        } else {
            callback.onHandlerSuccess(photos);
        }
    }
}

// Stand-in for the share and sign-in SDK's share request (com.umeng.socialize): the media goes to the
// platform's app through a plain send intent. Without that app on the device, or without a link or
// image to send, the listener gets an error; once the app has been started, the result.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShareAction {

    private final Activity activity;
    private UMShareListener listener;
    private SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
    private UMImage image;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public void share() {
        if (!UMShareAPI.isInstalled(activity, platform)) {
            listener.onError(platform, new IllegalStateException(platform + " app is not installed"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(platform.getAppPackage());
        try {
            if (web != null && !TextUtils.isEmpty(web.getUrl())) {
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
                intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(web.getDescription())
                        ? web.getUrl() : web.getDescription() + "\n" + web.getUrl());
            } else if (image != null && image.getBitmap() != null) {
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_STREAM, saveImage(image.getBitmap()));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                listener.onError(platform, new IllegalArgumentException("nothing to share"));
                return;
            }
            listener.onStart(platform);
            activity.startActivity(intent);
        } catch (Exception e) {
            listener.onError(platform, e);
            return;
        }
        listener.onResult(platform);
    }

    private Uri saveImage(Bitmap bitmap) throws IOException {
        File dir = new File(activity.getCacheDir(), "share");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The authority is the package name plus ".fileprovider"; without such a provider declared
        // in the manifest getUriForFile throws, and share reports that through onError.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }
}

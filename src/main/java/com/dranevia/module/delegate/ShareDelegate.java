/*
 * Shares a web page or a base64 image to a social platform through Umeng's ShareAction and reports
 * the outcome as a numeric code on a React Native callback. share reads the platform index from
 * "scene" and resolves an optional "thumbImage". It loads that image through Fresco and then calls
 * _share, which reads "shareType" and hands off to _shareWeb or _shareImage. When there is a
 * thumbnail, the share starts later from Fresco's subscriber on the UI thread executor instead of
 * inside share.
 */
package com.dranevia.module.delegate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.baijiayun.module_umeng.ShareMediaType;
import com.baijiayun.module_umeng.SharePlatForm;
import com.dranevia.manager.AppStackManager;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.react.bridge.Callback;
import com.nj.baijiayun.logger.log.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;

public class ShareDelegate {
    /**
     * Captured from AppStackManager when the delegate is created, and replaced only when share
     * gets a non-null activity.
     */
    private Activity activity = AppStackManager.getAppManager().currentActivity();

    public void share(HashMap params, Callback callback, Activity currActivity) {
        int platformIndex=0;
        Uri thumbImage = null;
        // "scene" may be an Integer or a Double (for example, 1.0 becomes 1); a missing key fails
        // at d.intValue(), and any other type fails the cast.
        if(params.get("scene") instanceof Integer) {
            platformIndex = (Integer) params.get("scene");
        }else{
            Double d = (Double)params.get("scene");
            platformIndex = d.intValue();
        }
        if(currActivity!=null) {
            this.activity = currActivity;
        }

        if (params.containsKey("thumbImage")) {
            final String imageUrl = (String) params.get("thumbImage");
            try {
                thumbImage = Uri.parse(imageUrl);
                // Without a scheme the value is treated as a drawable resource name.
                if (thumbImage.getScheme() == null) {
                    thumbImage = getResourceDrawableUri(this.activity, imageUrl);
                }
            } catch (Exception e) {
                // Ignore malformed uri.
            }
        }
        // The lambda needs an effectively final copy of the index.
        int finalPlatformIndex = platformIndex;
        if (thumbImage != null) {
            // The image is requested at about 100 by 100. Fresco failures reach the callback as
            // null, so the share still runs, just without a thumbnail.
            _getImage(thumbImage, new ResizeOptions(100, 100), (bitmap) -> {
                _share(finalPlatformIndex, params, bitmap, callback);
            });
        } else {
            _share(finalPlatformIndex, params, null, callback);
        }
    }

    /**
     * 分享接口
     * @param platformIndex 分享的平台
     * @param params 分享所对应的参数
     * @param thumbBitmap 缩略图
     * @param callback 分享结果回调
     * */
    private void _share(final int platformIndex, final HashMap params,Bitmap thumbBitmap, final Callback callback){
        int shareType=0;
        // "shareType" follows the same Integer-or-Double rule as "scene".
        if(params.get("shareType") instanceof Integer) {
            shareType = (Integer) params.get("shareType");
        }else{
            Double d = (Double)params.get("shareType");
            shareType = d.intValue();
        }
        // Maps Umeng's outcomes to the class's result codes; the callback may be null, so each use
        // is guarded.
        ShareAction shareAction = new ShareAction(this.activity).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Logger.i("onStart");
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Logger.i("onResult");
                if (callback != null) {
                    callback.invoke(SUCCESS);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Logger.i("onError");
                if (callback != null) {
                    callback.invoke(ERROR);
                }
                Logger.d(throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Logger.i("cancel");
                if (callback != null) {
                    callback.invoke(CANCEL);
                }
            }
        }).setPlatform(SharePlatForm.getSharePlatForm(platformIndex));

        // Only WEB and IMAGE reach ShareAction.share; for any other type nothing is shared and the
        // callback is never called.
        switch (shareType) {
            case ShareMediaType.WEB:
                // Only web shares use the loaded thumbnail.
                _shareWeb(params, thumbBitmap, shareAction);
                return;
            case ShareMediaType.IMAGE:
                _shareImage(params,shareAction);
                break;
            default:
                break;
        }

    }

    private  void  _shareImage(final HashMap imageShare,ShareAction action){
        // "image" must hold base64 image bytes, not a URL.
        String image = (String) imageShare.get("image");
        action.withMedia(new UMImage(this.activity, string2Bitmap(image))).share();
    }

    /**
     * Returns null when the text cannot be decoded or the bytes are not an image.
     */
    private Bitmap string2Bitmap(String image) {
        Bitmap bitmap = null;
        try {
            // Base64.DEFAULT takes the standard alphabet and tolerates line breaks; bad characters
            // throw IllegalArgumentException, which the catch absorbs.
            byte[] decodedString = Base64.decode(image, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void _shareWeb(final HashMap webShare, Bitmap thumbBitmap, ShareAction action){
        String url = (String) webShare.get("url");
        String title = (String) webShare.get("title");
        String desc = (String) webShare.get("desc");
        UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle(title);
        // With no thumbnail, the web card goes out with only a title and a description.
        if(thumbBitmap !=null) {
            umWeb.setThumb(new UMImage(this.activity, thumbBitmap));
        }
        umWeb.setDescription(desc);
        action.withMedia(umWeb).share();
    }

    private static Uri getResourceDrawableUri(Context context, String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        // Puts the name into Android resource-name form; for example, "My-Icon" becomes "my_icon".
        name = name.toLowerCase().replace("-", "_");
        int resId = context.getResources().getIdentifier(
                name,
                "drawable",
                context.getPackageName());

        // getIdentifier returns 0 when no drawable of that name exists, and the null result leaves
        // the share without a thumbnail.
        if (resId == 0) {
            return null;
        } else {
            // The res scheme with the resource id as its path is the form Fresco loads as a local
            // resource.
            return new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(resId))
                    .build();
        }
    }

    private void _getImage(Uri uri, ResizeOptions resizeOptions, final ImageCallback imageCallback) {
        BaseBitmapDataSubscriber dataSubscriber = new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap != null){
                    if (bitmap.getConfig() != null) {
                        // Fresco releases its bitmap after this callback returns, so a mutable
                        // copy is handed on; a null config falls back to ARGB_8888.
                        bitmap = bitmap.copy(bitmap.getConfig(), true);
                        imageCallback.invoke(bitmap);
                    } else {
                        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        imageCallback.invoke(bitmap);
                    }
                }else{
                    imageCallback.invoke(null);
                }
            }

            @Override
            protected void onFailureImpl(
                    DataSource<CloseableReference<CloseableImage>> dataSource) {
                imageCallback.invoke(null);
            }
        };
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        if(resizeOptions != null) {
            imageRequestBuilder = imageRequestBuilder.setResizeOptions(resizeOptions);
        }
        ImageRequest imageRequest = imageRequestBuilder.build();
        DataSource<CloseableReference<CloseableImage>>
                dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);
        // Callbacks run on the UI thread, so _share and ShareAction.share run there too.
        dataSource.subscribe(dataSubscriber, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Receives the loaded bitmap, or null when loading failed.
     */
    private interface ImageCallback {
        void invoke(Bitmap bitmap);
    }

    public static final int START=0x0;
    /**
     * Sent as the callback's only argument: SUCCESS from onResult, CANCEL from onCancel and ERROR
     * from onError.
     */
    public static final int SUCCESS=0x1;
    public static final int CANCEL=0x2;
    public static final int ERROR=0x3;

}

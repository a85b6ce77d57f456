/*
 * Shows an image file by placing a full-size ImageView in the container given by the preview base
 * class and loading fileUrl into it with Glide.
 */
package com.dranevia.ui;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片预览，参数和下载与课件预览相同
 */
public class ImgPreviewActivity extends FilePreViewActivity {

    @Override
    protected void showPreview(FrameLayout container) {
        ImageView imageView = new ImageView(this);
        // FIT_CENTER scales the whole image inside the view and keeps its aspect ratio, so nothing
        // is cropped.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Glide.with(this) ties the load to this activity's lifecycle, so the load stops when the
        // activity is destroyed.
        Glide.with(this).load(fileUrl).into(imageView);
    }
}

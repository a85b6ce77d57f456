/*
 * Binds banner pages that each show one image. The layout comes from getLayoutId, and bindData
 * resolves each item's address with getImageUrl before Glide loads it with a center crop and
 * rounded corners sized from the dp value given to the constructor.
 */
package com.dranevia.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.dranevia.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import java.util.Map;

/**
 * 轮播图：每项是图片地址，或带 image（没有时取 url）字段的对象；图片按圆角 dp 裁剪
 */
public class ImageResourceAdapter extends BaseBannerAdapter<Object> {

    private final int roundCorner;

    public ImageResourceAdapter(int roundCorner) {
        this.roundCorner = roundCorner;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.banner_item_image;
    }

    @Override
    public void bindData(BaseViewHolder<Object> holder, Object data, int position, int pageSize) {
        ImageView imageView = holder.findViewById(R.id.banner_image);
        // Converts the dp radius to pixels with rounding and a floor of 1. For example, 8 dp at
        // density 2.75 gives (int) 22.5 = 22 px, and 0 dp still gives 1 px.
        float density = imageView.getResources().getDisplayMetrics().density;
        Glide.with(imageView)
                .load(getImageUrl(data))
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, (int) (roundCorner * density + 0.5f))))
                .into(imageView);
    }

    /**
     * Map items use "image" first and fall back to "url" only when "image" is absent or null. Any
     * other item is used through toString, and a null item gives null.
     */
    private static String getImageUrl(Object data) {
        if (data instanceof Map) {
            Object image = ((Map<?, ?>) data).get("image");
            if (image == null) {
                image = ((Map<?, ?>) data).get("url");
            }
            return image == null ? null : image.toString();
        }
        return data == null ? null : data.toString();
    }
}

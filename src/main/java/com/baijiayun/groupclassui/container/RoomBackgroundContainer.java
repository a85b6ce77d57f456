/*
 * Shows the classroom background as a full-size ImageView. When the room uses the default
 * whiteboard or the URL is empty, it shows a theme color; otherwise it loads the image at the URL
 * with Glide, center-cropped. The image view is created on the first setBgUrl call and kept
 * afterwards.
 */
package com.baijiayun.groupclassui.container;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.glide.Glide;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

/**
 * 课堂背景布局
 */
public class RoomBackgroundContainer extends FrameLayout {
    /**
     * Created lazily by setBgUrl and reused on later calls.
     */
    private ImageView ivBg;

    public RoomBackgroundContainer(@NonNull Context context) {
        this(context, null);
    }

    public RoomBackgroundContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomBackgroundContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RoomBackgroundContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setBgUrl(IRouter router, String bgUrl) {
        if (ivBg == null) {
            ivBg = new ImageView(getContext());
        }

        // The default-whiteboard flag wins over a non-empty URL, so the image is loaded only when
        // both checks fail. The router must already have a live room here.
        if (router.getLiveRoom().isDefaultWhiteBoard() || TextUtils.isEmpty(bgUrl)) {
            ColorDrawable drawable = new ColorDrawable(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_room_bg_color));
            ivBg.setImageDrawable(drawable);
        } else {
            ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Glide is given the application context, so the request follows the application's
            // lifecycle rather than this view's host.
            Glide.with(getContext().getApplicationContext()).load(bgUrl).into(ivBg);
        }
        // The same ivBg is added on every call, so setBgUrl supports one call per container;
        // ViewGroup.addView rejects a child that already has a parent.
        addView(ivBg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}

/*
 * Popup toolbar window for a selected bitmap shape: a seek bar scales it, and five buttons change
 * its layer order or erase it. Each control only publishes a value on a router subject keyed by
 * EventKey; the subscriber on the drawing side applies it. The constructor calls init right after
 * the base constructor to wire the controls from the inflated layout.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.LayerDrawableBuilder;

import java.util.concurrent.atomic.AtomicBoolean;

public class BitmapSettingWindow extends ToolbarBaseWindow {

    public BitmapSettingWindow(Context context) {
        super(context);
        init();
    }

    @Override
    protected View onCreateView(Context context) {
        // Inflated without a parent, so the wrap-content layout params are set by hand just after.
        view = LayoutInflater.from(context).inflate(R.layout.activity_bitmap_setting_window, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return view;

    }

    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so only progress from a user
     * drag is published.
     */
    private AtomicBoolean isStartTracking = new AtomicBoolean(false);

    private void init() {
        SeekBar seekBar = (SeekBar) $.id(R.id.activity_bitmap_setting_bar).view();
        // White rounded shape used as the first layer of the seek bar track.
        Drawable thumbDrawable = new DrawableBuilder().line()
                .cornerRadius(DisplayUtils.dip2px(context, 20))
                .solidColor(ContextCompat.getColor(context, R.color.bjysc_white))
                .strokeWidth(DisplayUtils.dip2px(context, 2))
                .strokeColor(ContextCompat.getColor(context, R.color.bjysc_white))
                .build();

        Drawable progress = new DrawableBuilder().line()
                .cornerRadius(DisplayUtils.dip2px(context, 20))
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .strokeWidth(DisplayUtils.dip2px(context, 2))
                .strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .build();

        // The theme-colored shape is wrapped in a horizontal ClipDrawable. Only part of its width
        // is drawn, set by its level and centered by Gravity.CENTER.
        ClipDrawable clipDrawable = new ClipDrawable(progress, Gravity.CENTER, ClipDrawable.HORIZONTAL);
        seekBar.setProgressDrawable(new LayerDrawableBuilder().add(thumbDrawable).add(clipDrawable).build());

        ((SeekBar) $.id(R.id.activity_bitmap_setting_bar).view()).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Example: dragging from 20 to 35 publishes each intermediate value on
                // BitmapShapeScale. A progress change while no drag is in progress publishes
                // nothing.
                if (isStartTracking.get()) {
                    iRouter.getSubjectByKey(EventKey.BitmapShapeScale).onNext(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isStartTracking.set(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isStartTracking.set(false);
            }
        });
        // The layer buttons send fixed codes on BitmapShapeLayerSwitch: down layer 1, up layer 0,
        // to top 2, to bottom 3. The subscriber must use the same mapping.
        $.id(R.id.activity_bitmap_setting_down_layer).clicked(view -> {
            iRouter.getSubjectByKey(EventKey.BitmapShapeLayerSwitch).onNext(1);
        });
        $.id(R.id.activity_bitmap_setting_to_bottom).clicked(view -> {
            iRouter.getSubjectByKey(EventKey.BitmapShapeLayerSwitch).onNext(3);
        });
        $.id(R.id.activity_bitmap_setting_up_layer).clicked(view -> {
            iRouter.getSubjectByKey(EventKey.BitmapShapeLayerSwitch).onNext(0);
        });
        $.id(R.id.activity_bitmap_setting_to_top).clicked(view -> {
            iRouter.getSubjectByKey(EventKey.BitmapShapeLayerSwitch).onNext(2);
        });
        // Erase sends true on BitmapShapeErase.
        $.id(R.id.activity_bitmap_setting_clear).clicked(view -> {
            iRouter.getSubjectByKey(EventKey.BitmapShapeErase).onNext(true);
        });
    }

}

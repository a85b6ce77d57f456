/*
 * Builds a popup for text drawing settings: a collapsible list of font sizes, bold and italic
 * toggles, and a color palette. Picks leave through the two abstract callbacks, onChangeTextSize
 * with the raw size and onChangeColor with a Text-sourced ColorSelectData. Bold and italic are
 * instead written straight into the static ShapeUtils flags, so they are not reported through any
 * callback. The constructor runs init() before shadowUtil exists, which is why
 * updateSizesContainerParams checks for a null shadow. Each show collapses the size list again,
 * while bold, italic and the checked size carry over between shows.
 */
package com.baijiayun.liveuibase.widgets.toolbar;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.livecore.ppt.util.ShapeUtils;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ShadowUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow;

import java.util.HashMap;

public abstract class BaseDrawTextSettingWindow extends BaseAutoArrangePopupWindow {

    private View contentView;
    //多套资源对应的颜色 group id
    private final int colorsGroupId = 1;

    /**
     * The selected state of textSizeContainer doubles as the expanded flag of the size list; its
     * background, the list, the divider and the shadow all follow it.
     */
    private View textSizeContainer, textSettingContainer;

    /**
     * The size label currently painted in the product color; it starts as the 20 label so the
     * first pick can repaint that label grey.
     */
    private TextView lastCheckedTv = null;
    /**
     * Local mirrors of the bold and italic toggles; each click flips one and copies it into
     * ShapeUtils, which starts out matching only if ShapeUtils also starts false.
     */
    private boolean isTextStrength = false;
    private boolean isTextTilt = false;

    private ShadowUtil shadowUtil;

    public BaseDrawTextSettingWindow(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.uibase_window_draw_text_setting, null);
        init();
        // Every palette color is wrapped with source Text before reaching the subclass.
        setResSetsMergeColors(null, colorsGroupId, color -> {
            onChangeColor(new ColorSelectData(BaseUIConstant.SelectSrc.Text, color));
        });
        generateView(contentView.findViewById(R.id.base_toolbar_text_setting_color_container));
        setShowShadow(false);
        createView(contentView, false);
        // Created only after init(), so the updateSizesContainerParams call made from initView
        // finds it null and skips the shadow.
        shadowUtil = ShadowUtil.Create(DisplayUtils.dip2px(context, 2), DisplayUtils.dip2px(context, 24));
        ShadowUtil.setViewBoundShadow(textSizeContainer, shadowUtil);
        ShadowUtil.setViewBoundShadow(textSettingContainer);
    }

    private void init() {
        textSizeContainer = contentView.findViewById(R.id.base_toolbar_text_setting_sizes_container);
        textSettingContainer = contentView.findViewById(R.id.base_toolbar_text_setting_container);
        initViewDataHashMap();
        initDrawable();
        initView();
        // Starts collapsed; each tap on the text size button flips the flag and reapplies
        // visibility.
        textSizeContainer.setSelected(false);
        contentView.findViewById(R.id.base_toolbar_text_setting_text_size).setOnClickListener(v -> {
            textSizeContainer.setSelected(!textSizeContainer.isSelected());
            updateSizesContainerParams();
        });

        contentView.findViewById(R.id.base_toolbar_text_setting_bold).setOnClickListener(v -> {
            isTextStrength = !isTextStrength;
            // ShapeUtils.isFontWeight is static, so the toggle affects text drawing everywhere
            // that reads it, not only this window.
            ShapeUtils.isFontWeight = isTextStrength;
            ImageView btnBold = contentView.findViewById(R.id.base_toolbar_text_setting_bold);
            // The pressed icon comes from the window's getDrawable with flag true, the normal icon
            // straight from resources.
            Drawable icon = isTextStrength ? getDrawable(R.drawable.base_draw_text_strength_press, true) : ContextCompat.getDrawable(context, R.drawable.base_draw_text_strength);
            btnBold.setImageDrawable(icon);
        });

        contentView.findViewById(R.id.base_toolbar_text_setting_tilt).setOnClickListener(v -> {
            isTextTilt = !isTextTilt;
            ShapeUtils.isFontItalic = isTextTilt;
            ImageView btnItalic = contentView.findViewById(R.id.base_toolbar_text_setting_tilt);
            Drawable icon = isTextTilt ? getDrawable(R.drawable.base_draw_text_tilt_press, true) : ContextCompat.getDrawable(context, R.drawable.base_draw_text_tilt);
            btnItalic.setImageDrawable(icon);
        });
    }

    private void initDrawable() {
        GradientDrawable textSettingDrawable = new GradientDrawable();
        textSettingDrawable.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color));
        textSettingDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius));
        textSettingDrawable.setStroke(DisplayUtils.dip2px(context, 1), ContextCompat.getColor(context, R.color.base_bg_stroke_10));
        // The settings panel always has a filled, rounded, stroked background.
        textSettingContainer.setBackground(textSettingDrawable);
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable textSizeDrawable = new GradientDrawable();
        textSizeDrawable.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color));
        textSizeDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius));
        // With a null drawable for the unselected state, the size container is transparent while
        // collapsed and filled only while expanded.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, textSizeDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, null);
        textSizeContainer.setBackground(stateListDrawable);
    }

    private void initView() {
        // Thirteen choices; 20 is the one shown highlighted on first open.
        int[] textSizeArray = new int[]{12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 40, 60, 80};
        LinearLayout textSizesContainer = contentView.findViewById(R.id.base_toolbar_text_setting_size_selector_sizes);
        for (int textSize : textSizeArray) {
            LinearLayout item = new LinearLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 32), ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.START;
            layoutParams.setMarginStart(DisplayUtils.dip2px(context, 2));
            item.setLayoutParams(layoutParams);
            item.setGravity(Gravity.START);
            TextView tv = new TextView(context);
            tv.setLayoutParams(layoutParams);
            // Every label is drawn at 20sp whatever size it names, so the list stays uniform.
            tv.setTextSize(20);
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tv.setTypeface(Typeface.MONOSPACE);
            tv.setText(String.valueOf(textSize));
            // Only the 20 label starts in the product color; the rest use the assistant text
            // color.
            tv.setTextColor(textSize == 20 ? ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color) : getColor(R.color.base_assistant_text_color));
            if (textSize == 20) {
                // the default size starts highlighted, so it must be reset on the first pick
                lastCheckedTv = tv;
            }
            item.addView(tv);
            item.setOnClickListener(v -> {
                // Guard kept although lastCheckedTv is set to the 20 label during this loop.
                if (lastCheckedTv != null) {
                    lastCheckedTv.setTextColor(getColor(R.color.base_assistant_text_color));
                }
                tv.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color));

                // Example: tapping 40 repaints the previous label grey, paints 40 in the product
                // color, reports 40 and sets the preview to "40".
                onChangeTextSize(textSize);
                TextView sizePreview = contentView.findViewById(R.id.base_toolbar_text_setting_size_selector_preview);
                sizePreview.setText(String.valueOf(textSize));
                lastCheckedTv = tv;
            });
            textSizesContainer.addView(item);
        }
        // Applies the initial collapsed state; shadowUtil is still null at this point.
        updateSizesContainerParams();
    }

    private void updateSizesContainerParams() {
        View sizesContainer = contentView.findViewById(R.id.base_toolbar_text_setting_sizes);
        View sizesDividerLine = contentView.findViewById(R.id.base_toolbar_text_setting_sizes_divider_line);
        sizesContainer.setVisibility(textSizeContainer.isSelected() ? View.VISIBLE : View.GONE);
        sizesDividerLine.setVisibility(textSizeContainer.isSelected() ? View.VISIBLE : View.GONE);
        // The null checks cover the call from initView, which runs before shadowUtil is created.
        if (shadowUtil != null && shadowUtil.getShadowView() != null) {
            shadowUtil.getShadowView().setVisibility(!textSizeContainer.isSelected() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void initViewDataHashMap() {
        // Double-brace anonymous HashMap; only the color group is registered, since this window
        // has no other ResSet groups.
        viewDataHashMap = new HashMap<Integer, GroupViewData>() {
            {
                put(colorsGroupId, new GroupViewData(context, 130, 32, 24, 24, 4));
            }
        };
    }

    protected abstract void onChangeTextSize(int size);

    protected abstract void onChangeColor(ColorSelectData selectData);


    @Override
    public void show(View anchorView) {
        // Collapses the size list on every show, whatever state it was closed in.
        textSizeContainer.setSelected(false);
        updateSizesContainerParams();
        // Re-initializes the shadow before showing, as its view may have been hidden by a
        // collapsed state.
        ShadowUtil.reInit(shadowUtil);
        showWithViewOfDirection(anchorView, LEFT_BOTTOM);
    }
}

/*
 * Builds, entirely in code, a full-size overlay that holds a centred, fixed-size confirmation
 * panel. The panel has a message line and a row with cancel and confirm buttons, styled from theme
 * attributes. The setters return the dialog so a caller can chain text and both click listeners
 * after constructing it. The overlay consumes touch events, so while it is attached, touches not
 * handled by its children stop at it rather than passing to views behind it.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

class SmallBlackboardDialog extends RelativeLayout {

    private TextView content;
    private Button confirm;
    private Button cancel;

    /**
     * All constructors chain down to the three-argument form, so init runs exactly once whichever
     * is used.
     */
    SmallBlackboardDialog(Context context) {
        this(context, null);
    }

    SmallBlackboardDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    SmallBlackboardDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The panel background takes the theme window color, the common corner radius and a 1dp
        // stroke.
        Drawable dialogBackgroundDrawable = new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .strokeWidth(DisplayUtils.dip2px(context, 1))
                .strokeColor(ContextCompat.getColor(context, R.color.bjysc_bg_stroke_10))
                .build();

        RelativeLayout dialogLayout = new RelativeLayout(getContext());
        dialogLayout.setGravity(Gravity.CENTER);
        dialogLayout.setBackground(dialogBackgroundDrawable);

        content = new TextView(getContext());
        confirm = new Button(getContext());
        cancel = new Button(getContext());
        confirm.setText(R.string.bjysc_confirm);
        cancel.setText(R.string.bjysc_cancel);
        confirm.setTextSize(12);
        cancel.setTextSize(12);
        confirm.setGravity(Gravity.CENTER);
        // Padding is cleared so the 12sp label is centred within the fixed button size set below.
        confirm.setPadding(0, 0, 0, 0);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, 0, 0, 0);

        confirm.setBackground(new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build());
        cancel.setBackground(new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build());

        content.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_window_main_text_color));
        confirm.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_dialog_positive_text_color));
        cancel.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_dialog_negative_text_color));

        content.setGravity(Gravity.CENTER);
        // The generated id lets the button row be placed BELOW this text view in the relative
        // layout.
        content.setId(View.generateViewId());
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialogLayout.addView(content, contentParams);

        LinearLayout buttonLayout = new LinearLayout(getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Cancel is added before confirm, so cancel sits on the left and confirm follows after a
        // 24dp left margin.
        LayoutParams cancelButtonParams = new LayoutParams((int) getResources().getDimension(R.dimen.bjysc_sbb_dialog_btn_width), (int) getResources().getDimension(R.dimen.bjysc_sbb_dialog_btn_height));
        buttonLayout.addView(cancel, cancelButtonParams);
        LayoutParams confirmButtonParams = new LayoutParams((int) getResources().getDimension(R.dimen.bjysc_sbb_dialog_btn_width), (int) getResources().getDimension(R.dimen.bjysc_sbb_dialog_btn_height));
        confirmButtonParams.leftMargin = DisplayUtils.dip2px(getContext(), 24);
        buttonLayout.addView(confirm, confirmButtonParams);

        LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The button row sits under the message, centred horizontally, with a 16dp gap.
        buttonLayoutParams.addRule(RelativeLayout.BELOW, content.getId());
        buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonLayoutParams.topMargin = DisplayUtils.dip2px(getContext(), 16);
        dialogLayout.addView(buttonLayout, buttonLayoutParams);

        // The panel has a fixed width and height from dimensions and is centred in this view,
        // which itself is sized by the caller.
        LayoutParams dialogParams = new LayoutParams((int) getResources().getDimension(R.dimen.bjysc_sbb_dialog_width), (int) getResources().getDimension(R.dimen.bjysc_sbb_dialog_height));
        dialogParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(dialogLayout, dialogParams);
    }


    /**
     * The setters return this so content and both listeners can be set in one chained expression.
     */
    SmallBlackboardDialog setContent(String text) {
        this.content.setText(text);
        return this;
    }

    SmallBlackboardDialog setOnConfirmClickListener(OnClickListener onClickListener) {
        confirm.setOnClickListener(onClickListener);
        return this;
    }

    SmallBlackboardDialog setOnCancelClickListener(OnClickListener onClickListener) {
        cancel.setOnClickListener(onClickListener);
        return this;
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches the overlay itself, so background views
        // cannot be tapped while the dialog is shown.
        return true;
    }
}

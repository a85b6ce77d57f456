/*
 * Builds a confirmation dialog in code from values gathered by chained setters. onCreate reads the
 * texts, listeners and choice mode once, then lays out the main text, the subtitle and a button
 * row. addText and addButton skip any empty text, so an unset subtitle or button simply doesn't
 * appear. Each button calls its listener with this dialog and its BUTTON_ constant, then
 * dismisses.
 */
package com.baijiayun.liveuibase.widgets.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

/**
 * 通用确认弹窗：主文案、副文案、确定/取消两个按钮。按钮点击后先回调再关闭。
 */
public class CommonDialog extends AppCompatDialog {

    public enum ChoiceMode {
        /**
         * 确定按钮为主题色
         */
        Double_Blue,
        /**
         * 确定按钮为警示红色，用于删除等操作
         */
        Double_Red
    }

    /**
     * Fixed at construction; in onCreate it picks the positive button's background.
     */
    private final ChoiceMode choiceMode;
    /**
     * Texts and listeners stay null until the setters run. They are read only in onCreate, so they
     * must be set before the dialog is first shown.
     */
    private String mainText;
    private String subtitleText;
    private String positiveText;
    private String negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public CommonDialog(Context context, ChoiceMode choiceMode) {
        super(context, R.style.BJYBaseUIDialogFragmentStyle);
        this.choiceMode = choiceMode;
    }

    public CommonDialog setMainDisplayText(String text) {
        mainText = text;
        return this;
    }

    public CommonDialog setSubtitleDisplayText(String text) {
        subtitleText = text;
        return this;
    }

    /**
     * Returns this so calls can be chained; a null listener still gives a button that just closes
     * the dialog.
     */
    public CommonDialog setPositive(String text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public CommonDialog setNegative(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = DisplayUtils.dip2px(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackground(ThemeDataUtil.getCommonWindowBg(context));
        int mainColor = ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color);
        addText(root, mainText, 16, mainColor);
        addText(root, subtitleText, 14, ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_assistant_text_color));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setPadding(0, padding, 0, 0);
        // Double_Red takes a fixed warning color from resources; Double_Blue takes the product
        // color from the theme config.
        int positiveBg = choiceMode == ChoiceMode.Double_Red ? ContextCompat.getColor(context, R.color.base_warning_color)
                : ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color);
        // The negative button is added first, so it sits at the start of the row and the positive
        // one after it.
        addButton(buttons, negativeText, ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color),
                ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_text_color), negativeListener, DialogInterface.BUTTON_NEGATIVE);
        addButton(buttons, positiveText, positiveBg,
                ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_positive_text_color), positiveListener, DialogInterface.BUTTON_POSITIVE);
        root.addView(buttons);
        // The content is 320dp wide and as tall as its children.
        setContentView(root, new ViewGroup.LayoutParams(DisplayUtils.dip2px(context, 320), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addText(LinearLayout root, String text, int textSize, int color) {
        // Empty or null text adds no view, so no blank gap is left.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(textSize);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        root.addView(textView);
    }

    /**
     * which is the DialogInterface.BUTTON_ constant handed back to the listener, so one listener
     * can tell the two buttons apart.
     */
    private void addButton(LinearLayout buttons, String text, int bgColor, int textColor, DialogInterface.OnClickListener listener, int which) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Context context = getContext();
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(textColor);
        button.setGravity(Gravity.CENTER);
        button.setBackground(new DrawableBuilder().solidColor(bgColor)
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build());
        // The listener runs before dismiss, so it still sees the dialog showing; dismiss happens
        // even without a listener.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, which);
            }
            dismiss();
        });
        // Width 0 with weight 1 splits the row evenly between the buttons present; a single button
        // takes the full width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DisplayUtils.dip2px(context, 32), 1);
        // Only a button added after another gets the 12dp start margin, e.g. negative gets 0 and
        // positive 12dp, while a lone positive gets 0.
        params.setMarginStart(buttons.getChildCount() > 0 ? DisplayUtils.dip2px(context, 12) : 0);
        buttons.addView(button, params);
    }
}

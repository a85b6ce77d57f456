/*
 * Shows small-blackboard dialogs and tips by adding views straight into a caller-supplied root
 * ViewGroup instead of opening windows. showDialog adds a full-size SmallBlackboardDialog. Each
 * button first removes that dialog through removeView and then runs the caller's listener.
 * showTips adds a bordered text badge at the root's top right and can remove it after a delay.
 * showPopupWindow only builds a PopupWindow holding a text label, and the caller positions and
 * shows it.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

public class SmallBlackboardDialogUtil {
    public static void showDialog(View root, String content, View.OnClickListener listener) {
        // The cancel button still closes the dialog here, but runs no extra callback.
        showDialog(root, content, listener, null);
    }

    public static View showTips(View root, String content) {
        // With 0 seconds the tip is never removed automatically, and the caller has to remove the
        // returned view.
        return showTips(root, content, 0);
    }

    /**
     * root must be a ViewGroup, since it is cast without a check. The RelativeLayout rules below
     * only position the tip when root is a RelativeLayout.
     */
    public static View showTips(View root, String content, int seconds) {
        Drawable dialogBackgroundDrawable = new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(root.getContext(), R.attr.base_theme_window_bg_color))
                .cornerRadius(root.getContext().getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .strokeWidth(DisplayUtils.dip2px(root.getContext(), 1))
                .strokeColor(ContextCompat.getColor(root.getContext(), R.color.bjysc_bg_stroke_10))
                .build();

        LinearLayout ll = new LinearLayout(root.getContext());
        ll.setBackground(dialogBackgroundDrawable);
        ll.setGravity(Gravity.CENTER);

        TextView tv = new TextView(root.getContext());
        int sw = DisplayUtils.dip2px(root.getContext(), 12);
        int sh = DisplayUtils.dip2px(root.getContext(), 4);
        tv.setId(R.id.lp_sbb_tip_content_tv);
        tv.setPadding(sw, sh, sw, sh);
        tv.setText(content);
        tv.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(root.getContext(), R.attr.base_theme_window_main_text_color));
        ll.addView(tv);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The tip sits 42dp below the root's top edge, and its right margin equals the 12dp
        // horizontal text padding.
        lp.topMargin = DisplayUtils.dip2px(root.getContext(), 42);
        lp.rightMargin = sw;
        ((ViewGroup) root).addView(ll, lp);
        if (seconds > 0) {
            // Seconds are converted to milliseconds, so 3 becomes a 3000 ms delay before the tip
            // is detached.
            root.postDelayed(() -> ((ViewGroup) root).removeView(ll), seconds * 1000);
        }
        return ll;
    }

    public static void showDialog(View root, String content, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        // Roots that are not ViewGroups are ignored, and no dialog appears.
        if (!(root instanceof ViewGroup)) {
            return;
        }
        SmallBlackboardDialog dialog = new SmallBlackboardDialog(root.getContext())
                .setContent(content)
                .setOnConfirmClickListener(v -> {
                    // The dialog is detached before the caller's listener runs. The listener
                    // receives the clicked button, not the dialog.
                    removeView(root, v);
                    if (confirmListener != null) {
                        confirmListener.onClick(v);
                    }
                })
                .setOnCancelClickListener(v -> {
                    removeView(root, v);
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                });
        ((ViewGroup) root).addView(dialog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // walks up from the clicked view to the direct child of root and removes it
    private static void removeView(View root, View v) {
        // If the chain reaches a parent that is not a View before meeting root, the method returns
        // and nothing is removed.
        while (v.getParent() != root) {
            if (!(v.getParent() instanceof View))
                return;
            v = (View) v.getParent();
        }
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).removeView(v);
        }
    }

    /**
     * The popup is only configured here and is not shown. It is focusable and touchable outside
     * with a transparent background, so taps outside it dismiss it once shown.
     */
    static PopupWindow showPopupWindow(View src, String text) {
        PopupWindow popupWindow = new PopupWindow();
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textView = new TextView(src.getContext());
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#ffededee"));
        popupWindow.setContentView(textView);
        return popupWindow;
    }
}

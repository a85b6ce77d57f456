/*
 * A popup whose whole content is one padded text view, white on blue, created only through
 * Builder. setHandsUpCount fills the message and returns the same window, so a show call can be
 * chained after it. setRemindText changes the text of a window that is already showing.
 */
package com.baijiayun.groupclassui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;

/**
 * Bubble that tells the teacher how many hands are up and who raised the last one; tapping it is
 * left to the menu that shows it.
 */
public class HandsUpRemindPopupWindow extends PopupWindow {
    private final TextView tvRemind;

    /**
     * Private, so instances come only from Builder.build().
     */
    private HandsUpRemindPopupWindow(Context context) {
        super(context);
        tvRemind = new TextView(context);
        int padding = DisplayUtils.dip2px(context, 8);
        // Vertical padding is half the horizontal: 8 dp left and right, 4 dp top and bottom.
        tvRemind.setPadding(padding, padding / 2, padding, padding / 2);
        tvRemind.setTextColor(Color.WHITE);
        tvRemind.setBackgroundColor(0xFF1795FF);
        setContentView(tvRemind);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Lets the window receive touches outside its content; what it does with them is left to
        // PopupWindow.
        setOutsideTouchable(true);
    }

    public HandsUpRemindPopupWindow setHandsUpCount(int count, String userName) {
        setRemindText(count, userName);
        return this;
    }

    public void setRemindText(int count, String userName) {
        // The name is the first format argument and the count the second, so the string resource's
        // placeholders must follow that order.
        tvRemind.setText(tvRemind.getContext().getString(R.string.bjy_group_hands_up_remind, userName, count));
    }

    /**
     * Returns this same window, so it can end a chain begun with setHandsUpCount.
     */
    public HandsUpRemindPopupWindow getPopupWindow() {
        return this;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public HandsUpRemindPopupWindow build() {
            return new HandsUpRemindPopupWindow(context);
        }
    }
}

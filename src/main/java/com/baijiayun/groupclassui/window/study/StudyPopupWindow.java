/*
 * Base for the study menus: subclasses add rows in their constructors and callers open the popup
 * with show. Every row tap runs the subclass action and then dismisses the popup, so an action
 * never has to close it itself.
 */
package com.baijiayun.groupclassui.window.study;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.liveuibase.utils.DisplayUtils;

/**
 * A small list of text rows shown above the menu button it belongs to.
 */
abstract class StudyPopupWindow extends PopupWindow {
    protected final Context context;
    protected final IRouter iRouter;
    /**
     * Vertical list holding the rows in the order addItem was called.
     */
    private final LinearLayout container;

    StudyPopupWindow(Context context, IRouter iRouter) {
        super(context);
        this.context = context;
        this.iRouter = iRouter;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        setContentView(container);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Adds a row; a marked row is shown in the warning colour, as a red dot would be.
     */
    protected TextView addItem(String text, boolean marked, View.OnClickListener listener) {
        TextView item = new TextView(context);
        int padding = DisplayUtils.dip2px(context, 10);
        // Top and bottom get half the side padding, e.g. 20 px sides give 10 px above and below.
        item.setPadding(padding, padding / 2, padding, padding / 2);
        item.setText(text);
        item.setTextColor(marked ? 0xFFE53935 : 0xFF333333);
        item.setOnClickListener(v -> {
            // listener must be non-null; it runs before the popup is dismissed.
            listener.onClick(v);
            dismiss();
        });
        container.addView(item);
        return item;
    }

    /**
     * Shows the list above the anchor.
     */
    public void show(View anchor) {
        // Measuring first gives the list's height before the popup has been laid out.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The offset moves the list from below the anchor to just above it: with a 40 px anchor
        // and a 100 px list, yoff is -140, so the list's bottom meets the anchor's top.
        showAsDropDown(anchor, 0, -(anchor.getHeight() + getContentView().getMeasuredHeight()));
    }
}

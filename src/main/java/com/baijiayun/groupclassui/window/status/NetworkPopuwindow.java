/*
 * Shows a small dark popup below an anchor with the network state text copied from the status
 * bar's own label at the moment show is called. The constructor builds the single text view once;
 * show finds the label through the anchor's root view, formats it into the message and drops the
 * popup below the anchor.
 */
package com.baijiayun.groupclassui.window.status;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.liveuibase.utils.DisplayUtils;

/**
 * Panel under the status bar's signal icon with the network state the status bar last showed.
 */
public class NetworkPopuwindow extends PopupWindow {
    private final Context context;
    private final TextView tvContent;

    public NetworkPopuwindow(Context context, IRouter iRouter) {
        super(context);
        this.context = context;
        tvContent = new TextView(context);
        int padding = DisplayUtils.dip2px(context, 8);
        tvContent.setPadding(padding, padding, padding, padding);
        tvContent.setTextColor(Color.WHITE);
        tvContent.setBackgroundColor(0xE0333333);
        setContentView(tvContent);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches and focus let a tap elsewhere or the back key close the popup.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void show(View anchor) {
        // Stays "--" when the anchor's window has no status bar label, so the message always has a
        // value to format.
        CharSequence state = "--";
        View root = anchor.getRootView();
        TextView networkStatus = root == null ? null : root.findViewById(R.id.container_status_bar_network_status);
        if (networkStatus != null) {
            state = networkStatus.getText();
        }
        tvContent.setText(context.getString(R.string.bjy_group_network_state, state));
        showAsDropDown(anchor);
    }
}

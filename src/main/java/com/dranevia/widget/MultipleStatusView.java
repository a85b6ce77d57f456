/*
 * A frame layout that shows either one content view or a centered status panel holding a progress
 * spinner and a message. showStatus hides the content, shows the spinner only for loading, sets
 * the message and reveals the panel; showContent does the reverse. The panel is added in the
 * constructor and the content is inserted beneath it, so the panel draws on top when both are
 * visible.
 */
package com.dranevia.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranevia.R;

/**
 * 内容与状态（加载中、无数据、出错、无网络、未登录）切换显示
 */
public class MultipleStatusView extends FrameLayout {

    private View contentView;
    private final LinearLayout statusLayout;
    private final ProgressBar progressBar;
    private final TextView statusText;

    public MultipleStatusView(Context context) {
        super(context);
        statusLayout = new LinearLayout(context);
        statusLayout.setOrientation(LinearLayout.VERTICAL);
        statusLayout.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        statusText = new TextView(context);
        statusText.setTextColor(context.getResources().getColor(R.color.common_sub_text_color));
        statusLayout.addView(progressBar);
        statusLayout.addView(statusText);
        addView(statusLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The panel starts hidden, so the content is what shows until one of the show methods is
        // called.
        statusLayout.setVisibility(GONE);
    }

    public void setContentView(View view) {
        if (contentView != null) {
            // Only one content view is kept; a new one replaces the old, and a null previous view
            // skips the removal.
            removeView(contentView);
        }
        contentView = view;
        // Index 0 puts the content below the status panel in drawing order, whatever order the
        // calls come in.
        addView(view, 0);
    }

    public void showContent() {
        statusLayout.setVisibility(GONE);
        if (contentView != null) {
            contentView.setVisibility(VISIBLE);
        }
    }

    public void showLoading() {
        showStatus(true, R.string.common_loading);
    }

    public void showEmpty() {
        showStatus(false, R.string.common_no_data);
    }

    public void showError() {
        showStatus(false, R.string.common_load_error);
    }

    public void showNoNetwork() {
        showStatus(false, R.string.common_no_network);
    }

    public void showNoLogin() {
        showStatus(false, R.string.common_no_login);
    }

    private void showStatus(boolean loading, int textRes) {
        if (contentView != null) {
            contentView.setVisibility(GONE);
        }
        // Only the loading state shows the spinner; empty, error, no-network and no-login show the
        // text alone.
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        statusText.setText(textRes);
        statusLayout.setVisibility(VISIBLE);
    }
}

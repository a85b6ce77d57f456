/*
 * Video view whose back and full-screen controller icons can be hidden. The two flags are stored
 * and applied again after every layout.
 */
package com.nj.baijiayun.sdk_player.widget;

import android.content.Context;
import android.view.View;

import com.baijiayun.videoplayer.ui.widget.BJYVideoView;
import com.nj.baijiayun.sdk_player.R;

/**
 * 播放器视图：在 BJYVideoView 的基础上可以隐藏控制栏的返回和全屏按钮
 */
public class NjVideoView extends BJYVideoView {

    private boolean hideBackIcon;
    private boolean hideFullScreenIcon;

    public NjVideoView(Context context) {
        super(context);
        // Reapplying on each layout change also hides icons that enter the view tree only after a
        // flag was set.
        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> applyIconVisibility());
    }

    public void hideBackIcon(boolean hide) {
        hideBackIcon = hide;
        applyIconVisibility();
    }

    public void hideFullScreenIcon(boolean hide) {
        hideFullScreenIcon = hide;
        applyIconVisibility();
    }

    private void applyIconVisibility() {
        setIconVisibility(findViewById(R.id.controller_back_icon), hideBackIcon);
        setIconVisibility(findViewById(R.id.controller_full_screen_icon), hideFullScreenIcon);
    }

    private static void setIconVisibility(View icon, boolean hide) {
        // An icon that is not found in the current tree is skipped.
        if (icon != null) {
            icon.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }
}

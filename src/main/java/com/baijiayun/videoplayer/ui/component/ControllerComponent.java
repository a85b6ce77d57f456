/*
 * While the user drags, the bar shows the drag position instead of the player's time. Releasing
 * the thumb seeks to the progress value, which counts seconds because the maximum is set to the
 * duration in seconds.
 */
package com.baijiayun.videoplayer.ui.component;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.ui.R;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

/**
 * 控制栏：返回、进度条与时间、全屏。返回发出退出全屏（-80007），全屏按钮发出切换横竖屏（-80006），
 * 拖动进度条松手后请求 seek。进度随播放时间（-99019：int_arg1 当前秒，int_arg2 总秒）更新。
 */
public class ControllerComponent extends BaseComponent {

    private TextView currentTimeView;
    private TextView durationView;
    private SeekBar seekBar;
    /**
     * True from touch start to touch stop of a drag; while true, player time updates are ignored
     * so they do not move the thumb under the finger.
     */
    private boolean tracking;

    public ControllerComponent(Context context) {
        super(context);
    }

    @Override
    protected View onCreateComponentView(Context context) {
        return View.inflate(context, R.layout.bjy_pb_layout_controller_component, null);
    }

    @Override
    protected void onInitView() {
        ImageView backIcon = findViewById(R.id.controller_back_icon);
        ImageView fullScreenIcon = findViewById(R.id.controller_full_screen_icon);
        currentTimeView = findViewById(R.id.controller_current_time);
        durationView = findViewById(R.id.controller_duration);
        seekBar = findViewById(R.id.controller_seek_bar);
        backIcon.setOnClickListener(v -> notifyComponentEvent(-80007, null));
        // Asks for the opposite of isLandscape, which changes only when a -80006 custom event
        // comes back from the host, so two taps before that both ask for the same orientation.
        fullScreenIcon.setOnClickListener(v -> notifyComponentEvent(-80006, BundlePool.obtain(!isLandscape)));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    currentTimeView.setText(VideoPlayerUtils.formatDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
                // requestSeek reads int_data, so the bundle built from the progress must carry it
                // there; for example, progress 95 seeks to second 95.
                requestSeek(BundlePool.obtain(bar.getProgress()));
            }
        });
    }

    @Override
    protected void setKey() {
        key = "controller_component";
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        if (eventCode == -99019 && bundle != null && !tracking) {
            int current = bundle.getInt("int_arg1");
            int duration = bundle.getInt("int_arg2");
            // A negative duration becomes a maximum of 0. Example: 125 of 3725 seconds shows 02:05
            // and 01:02:05.
            seekBar.setMax(Math.max(0, duration));
            seekBar.setProgress(current);
            currentTimeView.setText(VideoPlayerUtils.formatDuration(current));
            durationView.setText(VideoPlayerUtils.formatDuration(duration));
        }
    }
}

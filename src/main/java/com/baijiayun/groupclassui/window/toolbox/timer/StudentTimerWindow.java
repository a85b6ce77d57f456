/*
 * Shows a student a countdown as "MM : SS" in one text view. It starts from the duration in the
 * given timer model. A one-second interval on the main thread decrements remainSeconds. Each event
 * on the room's timer-start stream resets both counters and restarts the interval. The view turns
 * to the warning background with white text for the final minute of timers lasting at least a
 * minute, and on reaching zero, when the end sound plays. The SoundPool is released before it is
 * replaced and again in onDestroy, which also disposes both subscriptions.
 */
package com.baijiayun.groupclassui.window.toolbox.timer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class StudentTimerWindow extends InteractiveBaseWindow {
    private long remainSeconds;
    private long timeDuration;
    private Disposable disposableOfTimerStart;
    private Disposable disposableOfInterval;
    private final TextView tvTimer;
    private Drawable normalDrawable;
    private Drawable warningDrawable;
    private SoundPool soundPool;

    public StudentTimerWindow(Context context, LPTimerModel model) {
        super(context);
        // timeDuration keeps the starting length, so the tick can tell whether the warning style
        // for the last minute applies.
        timeDuration = remainSeconds = model.value.duration;
        // This must be assigned before initDrawable and init run, because both write to this view.
        tvTimer = $.id(R.id.student_timer_main_text).view();
        initDrawable();
        init();
    }

    private void initDrawable() {
        normalDrawable = ThemeDataUtil.getCommonWindowBg(context);
        warningDrawable = new DrawableBuilder()
                .solidColor(ContextCompat.getColor(context, R.color.bjysc_warning_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build();
        tvTimer.setBackground(normalDrawable);
    }

    @Override
    protected View onCreateView(Context context) {
        setNeedShowShadow(true);
        return LayoutInflater.from(context).inflate(R.layout.bjy_group_window_timer_student, null);
    }

    private void init() {
        setAllowTouch(true);
        setTimer(remainSeconds);
        // A duration of exactly 60 starts in warning style, since the tick only switches style
        // after a decrement; every other duration starts normal.
        showViewState(remainSeconds != 60L);
        // A zero duration shows "00 : 00" and waits for a timer-start event without ticking.
        if (remainSeconds > 0) {
            startInterval();
        }

        disposableOfTimerStart = iRouter.getLiveRoom().getToolBoxVM().getObservableOfTimerStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpTimerModel -> {
                    // A new timer replaces both counters; startInterval disposes the running
                    // interval, so only one countdown ticks.
                    this.remainSeconds = this.timeDuration = lpTimerModel.value.duration;
                    setTimer(this.remainSeconds);
                    showViewState(this.remainSeconds != 60L);
                    startInterval();
                });
    }

    private void startInterval() {
        // Without this, a second start would add a subscription that decrements the same counter,
        // making it fall two seconds per tick.
        LPRxUtils.dispose(disposableOfInterval);
        disposableOfInterval = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        aLong -> {
                            if (remainSeconds > 0) {
                                setTimer(--remainSeconds);
                                // the last minute is shown in warning style
                                if (remainSeconds <= 60 && this.timeDuration >= 60) {
                                    showViewState(false);
                                }
                            } else {
                                // This branch runs on the tick after the display reached "00 :
                                // 00", so the sound comes one second after zero.
                                LPRxUtils.dispose(disposableOfInterval);
                                if (soundPool != null ) {
                                    soundPool.release();
                                }
                                soundPool = BaseUIUtils.playAudio(context,R.raw.timer_end);
                                showViewState(false);
                            }
                        }
                );
    }

    /**
     * Example: 125 seconds gives 2 and 5, shown as "02 : 05"; minutes above 99 print with three or
     * more digits.
     */
    private void setTimer(long seconds) {
        long minLong = seconds / 60;
        long secondLong = seconds % 60;

        String minuteString = minLong > 9 ? String.valueOf(minLong) : "0" + minLong;
        String secondString = secondLong > 9 ? String.valueOf(secondLong) : "0" + secondLong;

        tvTimer.setText(String.format("%s : %s", minuteString, secondString));
    }

    private void showViewState(boolean isNormal) {
        tvTimer.setBackground(isNormal ? normalDrawable : warningDrawable);
        tvTimer.setTextColor(isNormal ? ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color) : ContextCompat.getColor(context, R.color.bjysc_live_white));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both streams post to the main thread, so disposing them stops callbacks that would touch
        // the view after destroy.
        LPRxUtils.dispose(disposableOfTimerStart);
        LPRxUtils.dispose(disposableOfInterval);
        if (soundPool != null) {
            soundPool.release();
        }
    }
}

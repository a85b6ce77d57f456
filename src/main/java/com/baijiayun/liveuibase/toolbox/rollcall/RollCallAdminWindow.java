/*
 * Drives the teacher's roll-call panel through three screens that take turns in one container:
 * picking a duration, counting down, and a result screen that leads back to picking. Each show
 * method sets status, clears binding.llUserContainer and inflates its own layout, so only one
 * screen is present at a time. The chosen duration lives in a field: option clicks write it, and
 * starting the call and the countdown both read it. The countdown is held in the base class's
 * compositeDisposable, and when it completes the panel moves to the result screen.
 */
package com.baijiayun.liveuibase.toolbox.rollcall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.databinding.UibaseDialogRollCallAdminBinding;
import com.baijiayun.liveuibase.databinding.UibaseLayoutRollCallGoingBinding;
import com.baijiayun.liveuibase.databinding.UibaseLayoutRollCallResultBinding;
import com.baijiayun.liveuibase.databinding.UibaseLayoutRollCallStartBinding;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * 老师点名：选时长后发起点名，倒计时结束即点名结束，可再次点名。关闭只收起窗口，点名照常进行。
 */
public class RollCallAdminWindow extends BaseWindow {
    private UibaseDialogRollCallAdminBinding binding;
    private RollCallStatus status;
    /**
     * Seconds chosen on the start screen; startRollCall and the countdown length both use it.
     */
    private long duration;

    public RollCallAdminWindow(Context context) {
        super(context);
        // Relies on binding already being set by onCreateView when the constructor body runs,
        // since showStart uses it at once.
        showStart();
    }

    @Override
    protected View onCreateView(Context context) {
        binding = UibaseDialogRollCallAdminBinding.inflate(LayoutInflater.from(context));
        return binding.getRoot();
    }

    public RollCallStatus getStatus() {
        return status;
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        binding.ivClose.setOnClickListener(listener);
    }

    private void showStart() {
        status = RollCallStatus.Start;
        binding.llUserContainer.removeAllViews();
        UibaseLayoutRollCallStartBinding start = UibaseLayoutRollCallStartBinding.inflate(LayoutInflater.from(context), binding.llUserContainer, true);
        // Options and seconds are parallel arrays: a click on options[i] sets duration to
        // seconds[i] and updates the time label.
        TextView[] options = {start.tv10s, start.tv20s, start.tv30s, start.tv60s};
        long[] seconds = {10, 20, 30, 60};
        for (int i = 0; i < options.length; i++) {
            long time = seconds[i];
            options[i].setText(context.getString(R.string.base_roll_call_seconds, time));
            options[i].setOnClickListener(v -> {
                for (TextView option : options) {
                    // Marks the clicked option selected and clears the others, so one option is
                    // highlighted at a time.
                    option.setSelected(option == v);
                }
                duration = time;
                start.tvRollCallTime.setText(context.getString(R.string.base_roll_call_time, time));
            });
        }
        // Preselects the first option, so duration is 10 before any user click and Confirm starts
        // with a chosen length.
        options[0].performClick();
        start.tvConfirm.setOnClickListener(v -> {
            routerListener.getLiveRoom().getToolBoxVM().startRollCall(duration);
            showGoing();
        });
    }

    private void showGoing() {
        status = RollCallStatus.Going;
        binding.llUserContainer.removeAllViews();
        TextView tip = UibaseLayoutRollCallGoingBinding.inflate(LayoutInflater.from(context), binding.llUserContainer, true).tvCountdownTip;
        tip.setText(context.getString(R.string.base_roll_call_going, duration));
        // take(duration) emits ticks 0 to duration-1, one per second, and the tip shows duration -
        // tick - 1. For 10 s it reads 10 (set above), 9, ..., 0. After the last tick completion
        // calls showResult on the main thread.
        compositeDisposable.add(Observable.interval(1, TimeUnit.SECONDS).take(duration)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(this::showResult)
                .subscribe(tick -> tip.setText(context.getString(R.string.base_roll_call_going, duration - tick - 1))));
    }

    private void showResult() {
        status = RollCallStatus.End;
        binding.llUserContainer.removeAllViews();
        UibaseLayoutRollCallResultBinding result = UibaseLayoutRollCallResultBinding.inflate(LayoutInflater.from(context), binding.llUserContainer, true);
        // Both count views are hidden, so the result screen only offers to start another roll
        // call.
        result.tvRollCallAckCount.setVisibility(View.GONE);
        result.tvRollCallNackCount.setVisibility(View.GONE);
        result.tvRollCall.setOnClickListener(v -> showStart());
    }
}

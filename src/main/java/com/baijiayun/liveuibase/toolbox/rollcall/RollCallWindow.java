/*
 * Shows the student's roll-call prompt with a per-second countdown and an answer button. Tapping
 * answer reports through rollCall.call() and then passes the click on to onClose. The countdown
 * only rewrites the tip text and never closes the window itself.
 */
package com.baijiayun.liveuibase.toolbox.rollcall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baijiayun.livecore.listener.OnPhoneRollCallListener;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.databinding.UibaseDialogRollCallBinding;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * 学生答到：倒计时内点“答到”即应答；答到或超时后由房间关闭窗口。
 */
public class RollCallWindow extends BaseWindow {
    private UibaseDialogRollCallBinding binding;

    public RollCallWindow(Context context, int time, OnPhoneRollCallListener.RollCall rollCall, View.OnClickListener onClose) {
        super(context);
        // Answers first, then closes, so the reply is sent before the window is dismissed.
        binding.tvRollCallAnswer.setOnClickListener(v -> {
            rollCall.call();
            onClose.onClick(v);
        });
        binding.tvRollCallTip.setText(context.getString(R.string.base_roll_call_tip, time));
        // Same countdown as the teacher side: take(time) gives ticks 0 to time-1, and the tip
        // shows time - tick - 1. For example, time 5 shows 5, 4, 3, 2, 1, 0.
        compositeDisposable.add(Observable.interval(1, TimeUnit.SECONDS).take(time)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> binding.tvRollCallTip.setText(context.getString(R.string.base_roll_call_tip, time - tick - 1))));
    }

    @Override
    protected View onCreateView(Context context) {
        binding = UibaseDialogRollCallBinding.inflate(LayoutInflater.from(context));
        return binding.getRoot();
    }
}

/*
 * Counts the prepare time down each second, then turns the tip text into a one-shot button that
 * sends this user's participation to the room.
 */
package com.baijiayun.liveuibase.toolbox.responder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.databinding.UibaseLayoutResponderStudentPrepareTipBinding;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * 学生抢答：准备时间倒计时，时间到点“抢答”参与；抢答结束由房间关闭窗口。
 */
public class StudentResponderWindow extends BaseWindow {
    private UibaseLayoutResponderStudentPrepareTipBinding binding;

    public StudentResponderWindow(Context context, int prepareTime) {
        super(context);
        TextView tip = binding.responderStudentCountingDown;
        tip.setText(getString(R.string.base_responder_prepare_time, prepareTime));
        // take(prepareTime) gives ticks 0 to prepareTime - 1, one second apart, and then
        // completes. With 3 the text shows 3, then 2, 1 and 0 after one, two and three seconds,
        // and then the race text. With 0 it completes at once.
        compositeDisposable.add(Observable.interval(1, TimeUnit.SECONDS).take(prepareTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> tip.setText(getString(R.string.base_responder_prepare_time, prepareTime - tick - 1)), Throwable::printStackTrace, () -> {
                    tip.setText(R.string.base_responder_race);
                    tip.setOnClickListener(v -> {
                        // The listener is cleared first, so only the first click is sent.
                        tip.setOnClickListener(null);
                        tip.setText(R.string.base_responder_raced);
                        routerListener.getLiveRoom().getToolBoxVM().requestAnswerRacerParticipate(routerListener.getLiveRoom().getCurrentUser());
                    });
                }));
    }

    @Override
    protected View onCreateView(Context context) {
        binding = UibaseLayoutResponderStudentPrepareTipBinding.inflate(LayoutInflater.from(context));
        return binding.getRoot();
    }
}

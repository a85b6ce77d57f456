/*
 * setAnswererDatas stores the model, starts the timer and subscribes to the room's update and end
 * streams. All of these go into one composite that destroy disposes. Teacher updates replace the
 * held model and reset the view. An end stops the timer and then either reveals the answer or ends
 * the sheet. Submitting needs at least one active option and reports whole seconds since the data
 * arrived.
 */
package com.baijiayun.liveuibase.toolbox.answerer;

import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.liveuibase.utils.RxUtils;
import com.baijiayun.liveuibase.base.RouterListener;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 学生端答题：倒计时、提交、老师更新题目与结束答题。时间到后锁定选项，再倒数 CLOSE_DELAY 秒关闭窗口。
 */
public class AnswererPresenter implements AnswererContract.Presenter {

    private static final long CLOSE_DELAY = 5;

    private final AnswererContract.View view;
    private final RouterListener routerListener;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Disposable timeDisposable;
    private LPAnswerModel answerModel;
    /**
     * Wall-clock time when the data was set. submitAnswers measures the time used from here.
     */
    private long startMillis;

    public AnswererPresenter(AnswererContract.View view, RouterListener routerListener) {
        this.view = view;
        this.routerListener = routerListener;
    }

    @Override
    public void setAnswererDatas(LPAnswerModel answerModel) {
        this.answerModel = answerModel;
        startMillis = System.currentTimeMillis();
        view.initView(answerModel);
        startTimeDown(answerModel.duration);
        // Without a room the timer still runs, but no update or end events arrive.
        if (routerListener == null || routerListener.getLiveRoom() == null) {
            return;
        }
        disposables.add(routerListener.getLiveRoom().getToolBoxVM().getObservableOfAnswerUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Replacing the held model means a later submit or answer reveal uses the
                    // updated question.
                    this.answerModel = model;
                    view.onReset(model);
                }));
        disposables.add(routerListener.getLiveRoom().getToolBoxVM().getObservableOfAnswerEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(endModel -> {
                    // Disposing the timer also cancels the auto-close, so the window then stays
                    // open until it is closed some other way.
                    RxUtils.dispose(timeDisposable);
                    // The answer is revealed only for an end that is not a revoke, and only when
                    // the current model allows it.
                    if (!endModel.isRevoke && this.answerModel.isShowAnswer) {
                        view.onShowAnswer(this.answerModel);
                    } else {
                        view.endAnswer();
                    }
                }));
    }

    private void startTimeDown(long duration) {
        RxUtils.dispose(timeDisposable);
        // A zero or negative duration starts no timer, so neither the lock nor the auto-close
        // happens.
        if (duration <= 0) {
            return;
        }
        // Ticks start at once and then come every second, and take stops after the closing tick.
        // With duration 3: ticks 0 to 2 show 3, 2 and 1. Tick 3 shows 0, locks the options and
        // shows 5. Ticks 4 to 7 show 4 down to 1, and tick 8 closes the window.
        timeDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(duration + CLOSE_DELAY + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    long remain = duration - tick;
                    if (remain > 0) {
                        view.timeDown(remain);
                    } else if (remain == 0) {
                        view.timeDown(0);
                        view.doOnClose();
                        view.timeDownClose(CLOSE_DELAY);
                    } else if (remain + CLOSE_DELAY > 0) {
                        view.timeDownClose(remain + CLOSE_DELAY);
                    } else {
                        closeWindow();
                    }
                });
        // Kept in the composite too, so destroy stops it.
        disposables.add(timeDisposable);
    }

    @Override
    public boolean submitAnswers() {
        if (answerModel == null || routerListener == null || routerListener.getLiveRoom() == null) {
            return false;
        }
        boolean hasActive = false;
        for (LPAnswerSheetOptionModel option : answerModel.options) {
            hasActive |= option.isActive;
        }
        // With no option active, nothing is sent and false is returned. An empty option list
        // counts as none active.
        if (!hasActive) {
            return false;
        }
        // Whole seconds, rounded down: 9.9 s counts as 9.
        long usedSeconds = (System.currentTimeMillis() - startMillis) / 1000;
        return routerListener.getLiveRoom().getToolBoxVM().submitAnswers(answerModel, usedSeconds);
    }

    /**
     * 回到可修改状态，已选项保留，重新提交前可改
     */
    @Override
    public void reset() {
        if (answerModel != null) {
            view.onReset(answerModel);
        }
    }

    @Override
    public void closeWindow() {
        if (routerListener != null) {
            routerListener.onDismissAnswerer();
        }
    }

    @Override
    public void destroy() {
        disposables.dispose();
    }
}

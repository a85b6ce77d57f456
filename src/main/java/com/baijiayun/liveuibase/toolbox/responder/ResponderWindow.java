/*
 * A single publishing flag, set only by showState, decides which controls show and whether closing
 * must also end the race. Publishing sends the prepare time and switches to the in-progress view.
 * Revoking ends the race as revoked and returns to editing. A race end that is not a revoke and
 * arrives while publishing returns to editing, adds the winner or a no-winner row, and shows the
 * finish button, which closes like the title close.
 */
package com.baijiayun.liveuibase.toolbox.responder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.databinding.UibaseItemResponderBinding;
import com.baijiayun.liveuibase.databinding.UibaseWindowResponderBinding;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 老师抢答器：设好准备时间后发布，发布中可撤回；抢答结束显示抢到的学生，可再次发布或结束。
 */
public class ResponderWindow extends BaseWindow {
    /**
     * The prepare time stays within 1 to 60 seconds and starts at 5.
     */
    private static final int PREPARE_TIME_MIN = 1;
    private static final int PREPARE_TIME_MAX = 60;
    private UibaseWindowResponderBinding binding;
    private int prepareTime = 5;
    private boolean publishing;

    public ResponderWindow(Context context, View.OnClickListener onClose) {
        super(context);
        // binding is used straight after super(context), so onCreateView must have inflated it by
        // then. Closing while publishing ends the race as revoked before the click is handed on.
        binding.baseWindowTitleClose.setOnClickListener(v -> {
            if (publishing) {
                routerListener.getLiveRoom().getToolBoxVM().requestAnswerRacerEnd(true);
            }
            onClose.onClick(v);
        });
        binding.responderPlusBtn.setOnClickListener(v -> setPrepareTime(prepareTime + 1));
        binding.responderReduceBtn.setOnClickListener(v -> setPrepareTime(prepareTime - 1));
        binding.responderPublishBtn.setOnClickListener(v -> {
            routerListener.getLiveRoom().getToolBoxVM().requestAnswerRacerStart(prepareTime);
            showState(true);
        });
        binding.responderRevokeBtn.setOnClickListener(v -> {
            routerListener.getLiveRoom().getToolBoxVM().requestAnswerRacerEnd(true);
            showState(false);
        });
        // Finish reuses the close path, so it also goes through onClose.
        binding.responderFinishBtn.setOnClickListener(v -> binding.baseWindowTitleClose.performClick());
        setPrepareTime(prepareTime);
        showState(false);
        // Drops revoked ends, and ends that arrive while not publishing.
        compositeDisposable.add(routerListener.getLiveRoom().getToolBoxVM().getObservableOfAnswerRacerEnd()
                .filter(model -> publishing && !model.isRevoke)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // showState hides the finish button and clears the winners, so both are
                    // restored after it.
                    showState(false);
                    binding.responderFinishBtn.setVisibility(View.VISIBLE);
                    UibaseItemResponderBinding item = UibaseItemResponderBinding.inflate(LayoutInflater.from(context), binding.llResponderWinnerContainer, true);
                    item.tvResponderUsername.setText(model.winner == null ? getString(R.string.base_responder_no_winner) : model.winner.getName());
                }));
    }

    @Override
    protected View onCreateView(Context context) {
        binding = UibaseWindowResponderBinding.inflate(LayoutInflater.from(context));
        return binding.getRoot();
    }

    private void setPrepareTime(int time) {
        // 61 becomes 60 and 0 becomes 1, so the plus and minus buttons stop at the bounds.
        prepareTime = Math.max(PREPARE_TIME_MIN, Math.min(PREPARE_TIME_MAX, time));
        binding.responderCountdownTimeTv.setText(getString(R.string.base_responder_prepare_time, prepareTime));
    }

    /**
     * 编辑页（准备时间与发布）或发布中（撤回）
     */
    private void showState(boolean publishing) {
        this.publishing = publishing;
        int edit = publishing ? View.GONE : View.VISIBLE;
        int going = publishing ? View.VISIBLE : View.GONE;
        binding.responderCountdownTimeTv.setVisibility(edit);
        binding.responderPlusBtn.setVisibility(edit);
        binding.responderReduceBtn.setVisibility(edit);
        binding.responderPublishBtn.setVisibility(edit);
        binding.responderPublishSuccess.setVisibility(going);
        binding.responderRevokeBtn.setVisibility(going);
        binding.responderFinishBtn.setVisibility(View.GONE);
        // Switching in either direction drops winner rows from an earlier race.
        binding.llResponderWinnerContainer.removeAllViews();
    }
}

/*
 * Shows the study room's question-and-answer history as a vertical list of cards, each pairing a
 * question with its answer. Construction adds an empty-state placeholder and then subscribes to
 * the room's question list. Each non-empty list replaces the container's children with fresh
 * cards, each built from two MultiUploadWindow views. A tutor answer whose answerType is 1 starts
 * a fresh subscription, so the list is fetched again. Both subscriptions are held in fields and
 * released in onDestroy.
 */
package com.baijiayun.groupclassui.window.study;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.InteractiveUtils;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.groupclassui.window.multiupload.MultiUploadWindow;
import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;
import com.baijiayun.livecore.utils.DisplayUtils;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 问答记录窗口
 */
public class QuestionRecordWindow extends InteractiveBaseWindow {

    /**
     * Subscription to the question list; it is replaced each time initQuestionRecordViews runs.
     */
    private Disposable disposableOfQuestionList;
    private Disposable disposableOfTutorAnswer;

    public QuestionRecordWindow(Context context) {
        super(context);
        initView();
    }

    @Override
    protected View onCreateView(Context context) {
        return View.inflate(context, R.layout.bjysc_window_question_record,null);
    }

    private void initView() {
        InteractiveUtils.setRoundCorner(view,context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius));
        // The close icon does not hide the window itself; it publishes Question_Record_Close on
        // the DisplayStudyQuestion subject for whatever listens there.
        $.id(R.id.iv_close).clicked(v -> {
            iRouter.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Question_Record_Close);
        });
        //addNodata
        View view = View.inflate(context, R.layout.bjysc_layout_question_record_empty, null);
        LinearLayout container = (LinearLayout) $.id(R.id.ll_container).view();
        // The placeholder stays until the first non-empty list arrives, because empty lists are
        // filtered out and only addQuestionRecordViews clears the container.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initQuestionRecordViews();
    }

    private void initQuestionRecordViews() {
        LinearLayout container = (LinearLayout) $.id(R.id.ll_container).view();
        // Disposing first keeps at most one list subscription alive when this method runs again
        // from the tutor-answer callback.
        LPRxUtils.dispose(disposableOfQuestionList);
        disposableOfQuestionList = iRouter.getLiveRoom().getStudyRoomVM().getObservableOfQuestionAndAnswerList()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(list -> !list.isEmpty())
                .subscribe(list -> {
                    addQuestionRecordViews(container, list);
                }, Throwable::printStackTrace);
        // The tutor-answer subscription is replaced the same way, so repeated answers do not stack
        // listeners.
        LPRxUtils.dispose(disposableOfTutorAnswer);
        disposableOfTutorAnswer = iRouter.getLiveRoom().getStudyRoomVM().getObservableOfTutorAnswer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Only answerType 1 triggers a refetch; any other value is ignored.
                    if (model.answerType == 1) {
                        initQuestionRecordViews();
                    }
                });
    }

    private void addQuestionRecordViews(LinearLayout container, List<LPStudyRoomQuestionModel> list) {
        // Removes the old cards and the empty placeholder, so each emission fully replaces the
        // list.
        container.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One params object gives every card 10dp left and right margins and 8dp top and bottom
        // margins.
        layoutParams.leftMargin = layoutParams.rightMargin = DisplayUtils.dip2px(context, 10);
        layoutParams.topMargin = layoutParams.bottomMargin = DisplayUtils.dip2px(context, 8);
        for (int i = 0; i < list.size(); i++) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LPStudyRoomQuestionModel model = list.get(i);
            MultiUploadWindow questionWindow = new MultiUploadWindow(context);
            // Both halves are marked uploaded and filled from remote image paths, not local ones.
            questionWindow.setUploaded(true);
            questionWindow.setTitle(context.getString(R.string.bjysc_study_room_question_time, model.getCreateTime()));
            questionWindow.setContent(model.getQuestionContent());
            questionWindow.setRemoteImgPaths(model.getQuestionPic());
            questionWindow.showTitle(true);
            MultiUploadWindow answerWindow = new MultiUploadWindow(context);
            answerWindow.setUploaded(true);
            answerWindow.setTitle(context.getString(R.string.bjysc_study_room_question_answer, model.getAnswerAssistantName()));
            answerWindow.setContent(model.getAnswerContent());
            answerWindow.setRemoteImgPaths(model.getAnswerPic());
            answerWindow.showTitle(true);
            // Only the first card's answer title shows its icon: for a list of three, index 0 gets
            // it and indexes 1 and 2 do not.
            if (i == 0) {
                answerWindow.showTitleIcon(true);
            }
            linearLayout.addView(questionWindow.getView(),ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.addView(answerWindow.getView(),ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            InteractiveUtils.setRoundCorner(linearLayout,context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius));
            container.addView(linearLayout, layoutParams);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both streams, so neither callback rebuilds views after the window is destroyed.
        LPRxUtils.dispose(disposableOfQuestionList);
        LPRxUtils.dispose(disposableOfTutorAnswer);
    }

}

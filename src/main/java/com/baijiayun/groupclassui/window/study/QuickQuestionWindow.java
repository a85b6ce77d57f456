/*
 * Lets a student write a question with images, submit it, recall it, and see when a tutor has
 * replied. The constructor embeds a MultiUploadWindow as the editor and calls
 * refreshQuestionState, which listens for the pending unanswered question. An id of "-1" gives the
 * Edit state; any other id gives Published, with that question's text and images shown. The first
 * such emission also wires the buttons and the tutor-answer listener through initView.
 * questionState decides which labels changeState shows and whether the publish button submits or
 * recalls, while other windows are opened and closed by posting DisplayStudyQuestion events on the
 * router.
 */
package com.baijiayun.groupclassui.window.study;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.InteractiveUtils;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.groupclassui.window.multiupload.IMultiUploadListener;
import com.baijiayun.groupclassui.window.multiupload.MultiUploadWindow;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 快速提问窗口
 */
public class QuickQuestionWindow extends InteractiveBaseWindow {


    /**
     * Editor for text and images; it is typed as the listener interface but built as a
     * MultiUploadWindow.
     */
    private final IMultiUploadListener multiUploadWindow;
    /**
     * Guards initView so the handlers and the tutor-answer subscription are set up only once, on
     * the first question emission.
     */
    private boolean hasInit = false;
    /**
     * Starts in Edit. It moves to Publishing on submit, to Published or Edit after a refresh, to
     * Replyed after a tutor answer, and back to Edit after a recall.
     */
    private QuickQuestionState questionState = QuickQuestionState.Edit;
    private Disposable disposableOfSubmitQuestion, disposableOfQuestion, disposableOfTutorAnswer, disposableOfRecallQuestion;
    private ObjectAnimator objectAnimator;
    /**
     * Set from outside; it decides whether a tutor answer updates the state in place or triggers a
     * refetch.
     */
    private boolean isShowing = true;

    public QuickQuestionWindow(Context context) {
        super(context);
        multiUploadWindow = new MultiUploadWindow(context);
        InteractiveUtils.setRoundCorner(view,context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius));
        LinearLayout container = (LinearLayout) $.id(R.id.ll_container).view();
        container.addView(multiUploadWindow.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // No click handlers exist until this subscription first emits, since initView runs from
        // its callback.
        refreshQuestionState();
    }

    @Override
    protected View onCreateView(Context context) {
        return View.inflate(context, R.layout.bjysc_window_quick_question, null);
    }

    public QuickQuestionState getQuestionState() {
        return questionState;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }

    public void refreshQuestionState() {

        // Every emission hides the loading layer, sets the state, redraws the labels and refills
        // the editor.
        disposableOfQuestion = iRouter.getLiveRoom().getStudyRoomVM().getObservableOfQuestionNotAnswer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    $.id(R.id.layout_loading).gone();
                    // An id of "-1" marks that there is no pending question; any other id is
                    // treated as a published question awaiting a reply.
                    if (!"-1".equals(model.getId())) {
                        questionState = QuickQuestionState.Published;
                        changeState();
                        multiUploadWindow.setUploaded(true, true);
                        multiUploadWindow.setContent(model.getQuestionContent());
                        multiUploadWindow.setRemoteImgPaths(model.getQuestionPic());
                    } else {
                        questionState = QuickQuestionState.Edit;
                        changeState();
                        // Back to editable with empty text; the images still come from the model's
                        // list before refresh is called.
                        multiUploadWindow.setUploaded(false);
                        multiUploadWindow.setContent("");
                        multiUploadWindow.setRemoteImgPaths(model.getQuestionPic());
                        multiUploadWindow.refresh();
                    }
                    if (!hasInit) {
                        hasInit = true;
                        initView();
                    }
                }, throwable -> $.id(R.id.layout_loading).gone());
    }

    /**
     * Publishing has no case and falls to default, so the views keep whatever the previous state
     * set.
     */
    private void changeState() {
        switch (questionState) {
            case Edit:
                $.id(R.id.tv_img_desc).visible();
                $.id(R.id.tv_cancel).visible().text(getString(R.string.bjysc_cancel)).enable(true);
                $.id(R.id.tv_publish).visible().text(getString(R.string.base_answer_publish));
                $.id(R.id.tv_question_replay_tip).gone();
                $.id(R.id.tv_question_record).gone();
                $.id(R.id.tv_question_wait_reply).gone();
                break;
            case Published:
                $.id(R.id.tv_img_desc).gone();
                $.id(R.id.tv_cancel).gone();
                // In Published the publish button becomes the revoke action, handled by the
                // Published branch of its click listener.
                $.id(R.id.tv_publish).visible().text(getString(R.string.bjysc_revoke));
                $.id(R.id.tv_question_replay_tip).gone();
                $.id(R.id.tv_question_wait_reply).text(getString(R.string.bjysc_study_room_question_published_please_wait)).visible();
                $.id(R.id.tv_question_record).gone();
                break;
            case Replyed:
                $.id(R.id.tv_img_desc).gone();
                // The cancel view is reused with the revoke label but disabled, so a replied
                // question cannot be withdrawn; the Edit case re-enables it.
                $.id(R.id.tv_cancel).visible().text(getString(R.string.bjysc_revoke)).enable(false);
                $.id(R.id.tv_publish).gone();
                $.id(R.id.tv_question_wait_reply).gone();
                $.id(R.id.tv_question_replay_tip).text(getString(R.string.bjysc_study_room_question_replyed_please_check)).visible();
                $.id(R.id.tv_question_record).visible();
                break;
            default:
                break;
        }
    }

    private void initView() {
        $.id(R.id.iv_close).clicked(v -> {
            iRouter.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Quick_Question_Close);
        });

        // Cancel only posts the close event; the draft text is not touched here.
        $.id(R.id.tv_cancel).clicked(v -> {
            iRouter.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Quick_Question_Close);
        });

        $.id(R.id.tv_publish).clicked(v -> {
            if (questionState == QuickQuestionState.Edit) {
                String content = multiUploadWindow.getContent();
                // At least 10 characters are required: null, empty or 9-character text shows the
                // limit toast and nothing is sent.
                if (TextUtils.isEmpty(content) || content.length() < 10) {
                    showToastMessage(context.getString(R.string.bjysc_enter_limit_more, 10));
                    return;
                }
                // The window is asked to close before the request starts; the outcome appears as a
                // reminder message.
                iRouter.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Quick_Question_Close);

                // Any earlier submit still in flight is dropped, so only the latest result is
                // handled.
                LPRxUtils.dispose(disposableOfSubmitQuestion);

                $.id(R.id.layout_loading).visible();
                // Spins the loading icon to 360 degrees every 2000 ms, repeating without end until
                // either result callback or onDestroy cancels it.
                objectAnimator = ObjectAnimator.ofFloat($.id(R.id.iv_loading).view(), "rotation", 360f);
                objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.setDuration(2000);
                objectAnimator.start();

                // Publishing matches neither branch of this listener, so repeat taps do nothing
                // until refreshQuestionState sets a new state.
                questionState = QuickQuestionState.Publishing;

                disposableOfSubmitQuestion = iRouter.getLiveRoom().getStudyRoomVM()
                        .getObservableOfSubmitQuestion(multiUploadWindow.getRemoteImgPaths(), content,
                                multiUploadWindow.getLocalImgPaths())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(b -> {
                            // b only picks the success or failure message; in both cases the state
                            // is refetched rather than set here.
                            String s = b ? getString(R.string.bjysc_study_room_quick_question_publish_success) :
                                    getString(R.string.bjysc_study_room_quick_question_publish_fail);
                            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(s);
                            $.id(R.id.layout_loading).gone();
                            objectAnimator.cancel();
                            refreshQuestionState();
                        }, throwable -> {
                            $.id(R.id.layout_loading).gone();
                            // Errors post no message but still stop the spinner and refetch the
                            // state.
                            objectAnimator.cancel();
                            refreshQuestionState();
                        });
            } else if (questionState == QuickQuestionState.Published) {
                // Recall is offered only from Published; when the request emits, the window
                // returns to Edit and the editor becomes editable again.
                disposableOfRecallQuestion = iRouter.getLiveRoom().getStudyRoomVM().getObservableOfRecallQuestion()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(b -> {
                            questionState = QuickQuestionState.Edit;
                            changeState();
                            multiUploadWindow.setUploaded(false);
                            multiUploadWindow.refresh();
                        }, Throwable::printStackTrace);
            }
        });

        // Swaps windows by first posting close for this one, then open for the record window.
        $.id(R.id.tv_question_record).clicked(v -> {
            iRouter.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Quick_Question_Close);
            iRouter.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Question_Record_Open);
        });

        disposableOfTutorAnswer = iRouter.getLiveRoom().getStudyRoomVM().getObservableOfTutorAnswer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Only answerType 1 is acted on.
                    if (model.answerType == 1) {
                        // If the window is showing and Published, the state flips to Replyed
                        // without a refetch; if it is hidden, the state is refetched instead.
                        if (isShowing) {
                            if (questionState == QuickQuestionState.Published) {
                                questionState = QuickQuestionState.Replyed;
                                changeState();
                            }
                        } else {
                            refreshQuestionState();
                        }
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All four subscriptions and the spinner are stopped; the animator is null if nothing was
        // ever submitted, hence the check.
        LPRxUtils.dispose(disposableOfSubmitQuestion);
        LPRxUtils.dispose(disposableOfQuestion);
        LPRxUtils.dispose(disposableOfTutorAnswer);
        LPRxUtils.dispose(disposableOfRecallQuestion);
        if (objectAnimator != null)
            objectAnimator.cancel();
    }

}

/*
 * The presenter takes question data, drives the view's two countdowns and reports end, reset and
 * answer reveal. The view in turn asks it to submit, reset, close the window and release its
 * subscriptions.
 */
package com.baijiayun.liveuibase.toolbox.answerer;

import com.baijiayun.livecore.models.LPAnswerModel;

/**
 * 学生端答题器的 view 与 presenter
 */
public interface AnswererContract {

    interface View {
        void initView(LPAnswerModel answerModel);

        /**
         * 剩余答题时间，秒
         */
        void timeDown(long time);

        /**
         * 答题结束后窗口自动关闭前的剩余秒数
         */
        void timeDownClose(long time);

        /**
         * 答题时间到，锁定选项
         */
        void doOnClose();

        void endAnswer();

        void onReset(LPAnswerModel answerModel);

        void onShowAnswer(LPAnswerModel answerModel);
    }

    interface Presenter {
        void setAnswererDatas(LPAnswerModel answerModel);

        /**
         * @return 提交被接受时为 true
         */
        boolean submitAnswers();

        void reset();

        void closeWindow();

        void destroy();
    }
}

/*
 * Runs the teacher-side answer-sheet window through four stacked panels: composing a question,
 * watching live answering, showing the result bar chart, and listing each student's answer. init
 * inflates the four panels into ll_container at child indices 0 to 3, which match the STATUS_*
 * values, so changeWindow switches panels by hiding one index and showing another. Publishing
 * builds an LPAnswerModel and sends it to the toolbox view model; the window moves to the
 * answering panel when the answer-start stream delivers a model, and the end, update and
 * pull-result streams drive the later panels. Streams and clicks are observed on the main thread,
 * where the shared state (checkList, optionsCount, the judgement flags, the type lists,
 * lpAnswerModel and the countdown timer) is read and written.
 */
package com.baijiayun.liveuibase.toolbox.answerer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRecordModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPUserAnswerDetail;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.base.QueryPlus;
import com.baijiayun.liveuibase.toolbox.answerer.barchart.AnswererBarChart;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The fields context, $, view, routerListener and allowTouch used below are not declared here and
 * come from BaseWindow.
 */
public class AdminAnswererWindow extends BaseWindow {
    /**
     * The status values double as child indices inside ll_container, so their order must match the
     * order in which init adds the four panels.
     */
    @IntDef({STATUS_ANSWER_BEFORE, STATUS_ANSWERING, STATUS_ANSWERED, STATUS_ANSWER_DETAIL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface WindowStatus {
    }

    public static final int STATUS_ANSWER_BEFORE = 0;
    public static final int STATUS_ANSWERING = 1;
    public static final int STATUS_ANSWERED = 2;
    public static final int STATUS_ANSWER_DETAIL = 3;
    /**
     * Multiple-choice options run from 2 to 8 letters (A to H), starting at 4; the slots are laid
     * out in rows of four, so at most two rows exist.
     */
    private static final int OPTIONS_COUNT_MIN = 2;
    private static final int OPTIONS_COUNT_MAX = 8;
    private static final int OPTIONS_COUNT_DEFAULT = 4;
    /**
     * Countdown bounds in minutes; publish multiplies the entered value by 60, so 999 minutes
     * becomes 59940 seconds.
     */
    private static final int TIME_MINUTE_MIN = 1;
    private static final int TIME_MINUTE_MAX = 999;
    /**
     * Query helpers bound to the composing panel, the multiple-choice block, the true/false block
     * and the answering panel. judgementQuery keeps the composing-side true/false view;
     * initAnsweringView uses a local of the same name for its read-only copy.
     */
    private QueryPlus questionQuery, optionsQuery, judgementQuery, answeringQuery;
    private int optionsCount, currentWindowStatus;
    /**
     * One flag per option slot, index i standing for letter 'A' + i; initItemView always refills
     * it with eight false entries, even when fewer options are visible.
     */
    private List<Boolean> checkList;
    /**
     * isRight and isWrong mark which true/false option is the answer and are kept mutually
     * exclusive. isFirstInit guards the one-time button subscriptions in initAnsweringView.
     * isCustomEdit is true while the custom label fields are shown. hasSetRightAnswer mirrors
     * whether any checkList entry is set.
     */
    private boolean isRight, isWrong, isJudgement, isFirstInit, isCustomEdit, hasSetRightAnswer;
    /**
     * judgementTypes is the full label list whose last entry opens custom editing.
     * activeJudegementTypes is what the menu shows: the same list minus the label currently on
     * screen.
     */
    private List<String> judgementTypes, activeJudegementTypes;
    private CompositeDisposable disposables;
    private EditText etRemark, etCountDown;
    private LPAnswerModel lpAnswerModel;
    private ClickListener clickListener;
    /**
     * The one-second countdown tick for the answering panel; it is disposed before each restart,
     * on end, on close and on destroy.
     */
    private Disposable timeDisposable;
    /**
     * duration counts down remaining seconds of the running answer; endTimeMillis holds the end
     * timestamp from the end event and feeds the used-time text on the result panel.
     */
    private long duration, endTimeMillis;
    /**
     * Pulled answer records keyed by answer id; getDetailDatas looks up lpAnswerModel.id in it.
     */
    private Map<Object, LPAnswerRecordModel> recordMap;
    private RecordAdapter detailAdapter;

    /**
     * Opens on the composing panel.
     */
    public AdminAnswererWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Passing a model makes init build the answering panel for it and switch there straight away.
     */
    public AdminAnswererWindow(Context context, LPAnswerModel lpAnswerModel) {
        super(context);
        this.context = context;
        this.lpAnswerModel = lpAnswerModel;
        init();
    }

    /**
     * Builds all four panels, wires the close button and subscribes to the four answer streams;
     * everything subscribed goes into disposables so onDestroy can release it in one call.
     */
    private void init() {
        disposables = new CompositeDisposable();
        isFirstInit = true;
        optionsCount = OPTIONS_COUNT_DEFAULT;

        // Custom labels from the router are inserted at index 1, after the first resource entry,
        // so the resource's last entry stays last. For example, resource [t0, t1, t2] plus custom
        // [c] gives [t0, c, t1, t2].
        judgementTypes = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.base_judgement_type)));
        List<String> addTypes = routerListener.getAnswerCustomerType();
        judgementTypes.addAll(1, addTypes);
        activeJudegementTypes = new ArrayList<>();
        // The menu list starts as a full copy; generateJudgementView then removes its first entry
        // because that label is shown first.
        activeJudegementTypes.addAll(judgementTypes);

        LinearLayout linearLayout = $.id(R.id.ll_container).view();

        // Closing also ends the running answer and destroys the component, through closeWindow.
        disposables.add($.id(R.id.iv_close).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> closeWindow()));

        // The panels must be added at indices 0, 1, 2 and 3 in this order, because changeWindow,
        // initAnsweringView, generateResultView and generateDetailView all look them up by child
        // index.
        View questionView = View.inflate(context, R.layout.uibase_answerer_window_question, null);
        linearLayout.addView(questionView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View answeringView = View.inflate(context, R.layout.uibase_answerer_window_answering, null);
        // The end button starts selected so it shows in its selected style.
        answeringView.findViewById(R.id.tv_end).setSelected(true);
        answeringView.setVisibility(View.GONE);
        linearLayout.addView(answeringView, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View resultView = View.inflate(context, R.layout.uibase_answerer_window_result, null);
        resultView.setVisibility(View.GONE);
        linearLayout.addView(resultView, 2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View detailView = View.inflate(context, R.layout.uibase_answerer_window_detail, null);
        detailView.setVisibility(View.GONE);
        linearLayout.addView(detailView, 3, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The composing panel is built before the status is set, because later steps such as reset
        // depend on optionsQuery and judgementQuery existing.
        initQuestionView(questionView);
        currentWindowStatus = STATUS_ANSWER_BEFORE;


        // A model given to the constructor is shown at once, as if it had arrived from the start
        // stream.
        if (lpAnswerModel != null) {
            initAnsweringView(lpAnswerModel);
            changeWindow(STATUS_ANSWERING);
        }

        // Each start event rebuilds the answering panel from the delivered model and switches to
        // it; publish relies on this to leave the composing panel.
        disposables.add(routerListener.getLiveRoom().getToolBoxVM().getObservableOfAnswerStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpAnswerModel -> {
                    initAnsweringView(lpAnswerModel);
                    changeWindow(STATUS_ANSWERING);
                }));

        // The timer is stopped for either kind of end. A revoke while answering goes back to
        // composing through reEdit; a normal end stores timeEnd first, because generateResultView
        // reads endTimeMillis, and draws the result from the stored lpAnswerModel, not from the
        // end event.
        disposables.add(routerListener.getLiveRoom().getToolBoxVM().getObservableOfAnswerEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpAnswerEndModel -> {
                    LPRxUtils.dispose(timeDisposable);
                    if (lpAnswerEndModel.isRevoke) {
                        // 撤销
                        if (currentWindowStatus == STATUS_ANSWERING) {
                            reEdit();
                        }

                    } else {
                        if (currentWindowStatus == STATUS_ANSWERING) {
                            endTimeMillis = lpAnswerEndModel.timeEnd;
                            changeWindow(STATUS_ANSWERED);
                            generateResultView(lpAnswerModel);
                        }
                    }
                }));

        // Updates are routed by the current panel: live counts while answering, a full redraw of
        // the chart after the answer has ended; other panels ignore them.
        disposables.add(routerListener.getLiveRoom().getToolBoxVM().getObservableOfAnswerUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpAnswerModel -> {
                    if (currentWindowStatus == STATUS_ANSWERING) {
                        changeAnsweringView(lpAnswerModel);
                    }

                    if (currentWindowStatus == STATUS_ANSWERED) {
                        generateResultView(lpAnswerModel);
                    }
                }));

        // Pulled records replace recordMap; the detail list is refreshed only if the detail panel
        // has already built its adapter, otherwise the map waits for generateDetailView.
        disposables.add(routerListener.getLiveRoom().getToolBoxVM().getObservableOfAnswerPullRes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(map -> {
                    recordMap = map;
                    if (detailAdapter != null) {
                        detailAdapter.setNewData(getAllDetailDatas());
                    }
                }));
    }

    /**
     * Binds the composing panel: remark counter, countdown editor, show-answer switch, the
     * publish, reset and type-switch buttons, and both answer blocks.
     */
    private void initQuestionView(View questionView) {
        questionQuery = QueryPlus.with(questionView);

        etRemark = questionQuery.id(R.id.et_remark).view();
        etRemark.addTextChangedListener(remarkWatcher);

        // The text is set before the watcher is attached, so the initial value does not pass
        // through countDownWatcher; the minus button is disabled by hand because 1 is already the
        // minimum.
        etCountDown = questionQuery.id(R.id.et_countdown).view();
        etCountDown.setText(String.valueOf(TIME_MINUTE_MIN));
        questionQuery.id(R.id.iv_sub).enable(false);
        etCountDown.addTextChangedListener(countDownWatcher);

        Switch sw = questionQuery.id(R.id.sw_show_answer).view();
        // Multiple choice is the starting question type, matching isJudgement being false.
        questionQuery.id(R.id.tv_options).view().setSelected(true);
        TextView tvShowAnswer = questionQuery.id(R.id.tv_show_answer).view();
        // The label beside the switch only mirrors the switch's checked state through its selected
        // flag.
        sw.setOnCheckedChangeListener((buttonView, isChecked) -> tvShowAnswer.setSelected(isChecked));

        disposables.add(questionQuery.id(R.id.iv_add).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> changeCountDown(true)));

        disposables.add(questionQuery.id(R.id.iv_sub).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> changeCountDown(false)));

        disposables.add(questionQuery.id(R.id.tv_publish).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> publish()));

        disposables.add(questionQuery.id(R.id.tv_reset).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> reset()));

        disposables.add(questionQuery.id(R.id.tv_options).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> chooseQuestionContentView(false)));

        disposables.add(questionQuery.id(R.id.tv_judgement).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> chooseQuestionContentView(true)));

        // Both blocks are built now; chooseQuestionContentView later only toggles which container
        // is visible.
        LinearLayout optionsViewRoot = questionQuery.id(R.id.ll_options_container).view();
        LinearLayout JudgementViewRoot = questionQuery.id(R.id.ll_judgement_container).view();

        generateOptionsView(optionsViewRoot);
        generateJudgementView(JudgementViewRoot);
    }


    @NonNull
    private Drawable getJudgementDrawable(Context context) {
        return new DrawableBuilder()
                .oval()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .build();
    }

    /**
     * Fills the answering panel from a model and restarts the countdown; a null model is logged
     * and leaves the panel untouched.
     */
    private void initAnsweringView(LPAnswerModel lpAnswerModel) {
        if (lpAnswerModel == null) {
            LPLogger.e("initAnsweringView lpAnswerModel is null");
            return;
        }

        // The countdown starts from the model's duration in seconds. The first tick comes after
        // one second, so 60 shows 00:59 after one second.
        duration = lpAnswerModel.duration;

        this.lpAnswerModel = lpAnswerModel;

        LPRxUtils.dispose(timeDisposable);
        timeDisposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // A tick at zero calls end, which disposes this timer. When duration falls
                    // from 1 to 0, that tick renders a blank time, because getTimeStringAppend
                    // returns nothing for zero, and the next tick ends the answer.
                    if (duration <= 0) {
                        end();
                    }
                    if (duration > 0) {
                        duration--;
                        answeringQuery.id(R.id.tv_endtime_tip).text(context.getString(R.string.base_answerer_endtime_countdown, getTimeString(duration)));
                    }
                });

        ViewGroup parent = $.id(R.id.ll_container).view();

        // Child 1 of ll_container is the answering panel added in init.
        answeringQuery = QueryPlus.with((ViewGroup) parent.getChildAt(1));

        answeringQuery
                .id(R.id.tv_remark)
                .text(this.lpAnswerModel.getDescription());

        answeringQuery
                .id(R.id.tv_remark)
                .visibility(TextUtils.isEmpty(this.lpAnswerModel.getDescription()) ? View.GONE : View.VISIBLE);

        // The initial text uses the model's full duration; the ticks then overwrite it with the
        // decremented field.
        answeringQuery
                .id(R.id.tv_endtime_tip)
                .text(
                        context.getString(R.string.base_answerer_endtime_countdown,
                                getTimeString(this.lpAnswerModel.duration)
                        ));

        answeringQuery
                .id(R.id.tv_submit_count)
                .text(
                        context.getString(R.string.base_answerer_publish_submit_count,
                                this.lpAnswerModel.userParticipateCount,
                                this.lpAnswerModel.userSubmitCount
                        ));

        // Earlier option views are cleared so a second publish does not stack a new layout on the
        // old one.
        ViewGroup optionsViewRoot = answeringQuery.id(R.id.ll_options_container).view();
        optionsViewRoot.removeAllViews();

        // The answering panel view is reused for every publish, so its end and revoke buttons are
        // subscribed only once; without the flag each publish would add another subscription and
        // one click would fire several requests.
        if (isFirstInit) {
            isFirstInit = false;
            disposables.add(
                    answeringQuery
                            .id(R.id.tv_end)
                            .clicks()
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(o -> end()));

            disposables.add(
                    answeringQuery
                            .id(R.id.tv_revoke)
                            .clicks()
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(o -> revoke()));
        }

        List<LPAnswerSheetOptionModel> options = lpAnswerModel.options;
        int optionSize = lpAnswerModel.options.size();
        // A true/false answer must carry exactly two options, index 0 for the right-hand label and
        // index 1 for the wrong-hand label; any other count is logged and the option area stays
        // empty.
        if (lpAnswerModel.isJudgement()) {
            if (lpAnswerModel.options == null || lpAnswerModel.options.size() != 2) {
                LPLogger.e("initAnsweringView options count onError");
                return;
            }
            // A fresh read-only copy of the true/false layout: the type picker and answer prompt
            // are hidden, vote counts are shown, and a check mark appears on the option flagged
            // right.
            View judgementView = View.inflate(context, R.layout.uibase_answerer_layout_judgement, null);
            QueryPlus judgementQuery = QueryPlus.with(judgementView);
            judgementQuery.id(R.id.ll_judgement_type).gone();
            judgementQuery.id(R.id.tv_setting_answer).gone();
            judgementQuery.id(R.id.tv_count_right).visible();
            judgementQuery.id(R.id.tv_count_wrong).visible();
            if (lpAnswerModel.options.get(0).isRight) {
                judgementQuery.id(R.id.iv_check_right).visible();
            }
            if (lpAnswerModel.options.get(1).isRight) {
                judgementQuery.id(R.id.iv_check_wrong).visible();
            }
            judgementQuery.id(R.id.tv_option_right).text(lpAnswerModel.options.get(0).text);
            judgementQuery.id(R.id.tv_option_wrong).text(lpAnswerModel.options.get(1).text);
            judgementQuery.id(R.id.tv_count_right).text(context.getString(R.string.base_answerer_count, lpAnswerModel.options.get(0).selectedCount));
            judgementQuery.id(R.id.tv_count_wrong).text(context.getString(R.string.base_answerer_count, lpAnswerModel.options.get(1).selectedCount));

            Drawable judgementDrawable = getJudgementDrawable(context);
            judgementQuery.id(R.id.iv_option_wrong).view().setBackground(judgementDrawable);
            judgementQuery.id(R.id.iv_option_right).view().setBackground(judgementDrawable);

            optionsViewRoot.addView(judgementView);
        } else {
            View optionView;
            LinearLayout optionLine = null;
            TextView tvOption, tvCounts;
            ImageView ivCheck;
            // Options are placed in rows of four, and a new row starts when i is a multiple of 4.
            // For example, 6 options give row 0 with A to D and row 1 with E and F;
            // changeAnsweringView relies on this layout.
            for (int i = 0; i < optionSize; i++) {
                LPAnswerSheetOptionModel option = options.get(i);
                optionView = View.inflate(context, R.layout.uibase_answerer_item_check_option, null);
                tvOption = optionView.findViewById(R.id.tv_option);
                tvOption.setBackground(getOptionStateListDrawable(context));
                ivCheck = optionView.findViewById(R.id.iv_check);
                tvCounts = optionView.findViewById(R.id.tv_count);
                tvCounts.setVisibility(View.VISIBLE);
                tvCounts.setText(context.getString(R.string.base_answerer_count, option.selectedCount));
                // INVISIBLE rather than GONE keeps the check mark's space, so options stay the
                // same width whether or not they are correct.
                ivCheck.setVisibility(option.isRight ? View.VISIBLE : View.INVISIBLE);
                tvOption.setText(option.text);

                if (i % 4 == 0) {
                    optionLine = new LinearLayout(context);
                    optionLine.setOrientation(LinearLayout.HORIZONTAL);
                    optionLine.setGravity(Gravity.CENTER_HORIZONTAL);
                    LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lineParam.gravity = Gravity.CENTER_HORIZONTAL;
                    optionsViewRoot.addView(optionLine, lineParam);
                }
                LinearLayout.LayoutParams optionParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                optionParam.leftMargin = DisplayUtils.dip2px(context, 8f);
                optionParam.rightMargin = DisplayUtils.dip2px(context, 8f);
                optionParam.topMargin = DisplayUtils.dip2px(context, 4f);
                optionLine.addView(optionView, optionParam);
            }
        }
    }

    /**
     * 正在作答页面信息改变
     */
    private void changeAnsweringView(LPAnswerModel lpAnswerModel) {
        // Refreshes only the submit counts and per-option vote counts in place, assuming the view
        // tree that initAnsweringView built; layouts that do not match are logged and skipped.
        this.lpAnswerModel = lpAnswerModel;

        answeringQuery
                .id(R.id.tv_submit_count)
                .text(
                        context.getString(R.string.base_answerer_publish_submit_count,
                                lpAnswerModel.userParticipateCount,
                                lpAnswerModel.userSubmitCount
                        ));
        ViewGroup optionsViewRoot = answeringQuery.id(R.id.ll_options_container).view();

        if (this.lpAnswerModel.isJudgement()) {
            // The true/false layout adds exactly one child, so any other count means the panel was
            // not built for this kind of answer.
            if (optionsViewRoot.getChildCount() != 1) {
                LPLogger.w("changeAnsweringView parentView childCount onError");
                return;
            }
            View judgementView = optionsViewRoot.getChildAt(0);
            QueryPlus judgementQuery = QueryPlus.with(judgementView);

            judgementQuery.id(R.id.tv_count_right).text(context.getString(R.string.base_answerer_count, lpAnswerModel.options.get(0).selectedCount));
            judgementQuery.id(R.id.tv_count_wrong).text(context.getString(R.string.base_answerer_count, lpAnswerModel.options.get(1).selectedCount));
        } else {
            if (optionsViewRoot.getChildCount() <= 0) {
                LPLogger.w("changeAnsweringView parentView childCount onError");
                return;
            }
            List<LPAnswerSheetOptionModel> options = lpAnswerModel.options;
            int lineCount = optionsViewRoot.getChildCount();
            LinearLayout optionLine;
            TextView tvCounts;
            // At most two rows can exist, because the option count is at most 8 and a row holds
            // four options.
            if (lineCount > 2) {
                LPLogger.w("changeAnsweringView parentView childCount onError");
                return;
            }

            // Row 0 children map straight to option indices 0 to 3.
            optionLine = (LinearLayout) optionsViewRoot.getChildAt(0);
            for (int i = 0; i < optionLine.getChildCount(); i++) {
                View child = optionLine.getChildAt(i);
                tvCounts = child.findViewById(R.id.tv_count);
                tvCounts.setText(context.getString(R.string.base_answerer_count, options.get(i).selectedCount));
            }

            // For example, with 6 options the second row's child 1 is option index 4 + 1 = 5.
            if (lineCount == 2) {
                // 第二排的选项序号接在第一排之后
                int firstLineCount = optionLine.getChildCount();
                optionLine = (LinearLayout) optionsViewRoot.getChildAt(1);
                for (int i = 0; i < optionLine.getChildCount(); i++) {
                    View child = optionLine.getChildAt(i);
                    tvCounts = child.findViewById(R.id.tv_count);
                    tvCounts.setText(context.getString(R.string.base_answerer_count, options.get(firstLineCount + i).selectedCount));
                }
            }
        }
    }

    /**
     * 撤销
     */
    private void revoke() {
        // Asks for a revoking end; the window reacts when the end stream reports isRevoke while
        // answering, by going back to composing.
        routerListener.getLiveRoom().getToolBoxVM().requestAnswerEnd(true, 0);
    }

    /**
     * 结束
     */
    private void end() {
        // The timer is disposed first so no further tick can call end again before the end event
        // arrives.
        LPRxUtils.dispose(timeDisposable);
        routerListener.getLiveRoom().getToolBoxVM().requestAnswerEnd(false, 0);
    }

    /**
     * 生成结果页面
     */
    private void generateResultView(LPAnswerModel lpAnswerModel) {
        // Draws the result panel (child 2) from the model. Bars are percentages of submitters, and
        // the accuracy rate is an integer percentage; both are zero when nobody has submitted,
        // which avoids dividing by zero.
        this.lpAnswerModel = lpAnswerModel;
        ViewGroup parent = $.id(R.id.ll_container).view();
        QueryPlus queryPlus = QueryPlus.with((ViewGroup) parent.getChildAt(2));
        AnswererBarChart answererBarChart = queryPlus.id(R.id.barChart).view();
        queryPlus.id(R.id.tv_remark).visibility(TextUtils.isEmpty(this.lpAnswerModel.getDescription()) ? View.GONE : View.VISIBLE);
        queryPlus.id(R.id.tv_remark).text(this.lpAnswerModel.getDescription());
        // The elapsed time is the end timestamp minus timeStart (milliseconds), in seconds for
        // getTimeStringAppend.
        queryPlus.id(R.id.tv_use_time).text(getTimeStringAppend((endTimeMillis - this.lpAnswerModel.timeStart) / 1000, context.getString(R.string.base_answer_record_use_time)));
        queryPlus.id(R.id.tv_publish_count).text(context.getString(R.string.base_answerer_publish_count, this.lpAnswerModel.userParticipateCount));
        // generateDetailView creates detailAdapter before notifyDataSetChanged runs, so the call
        // order inside this handler matters.
        queryPlus.id(R.id.tv_detail).clicked(view -> {
            generateDetailView();
            changeWindow(STATUS_ANSWER_DETAIL);
            detailAdapter.notifyDataSetChanged();
        });

        queryPlus.id(R.id.tv_reedit).clicked(view -> reEdit());


        // Each option gives one bar labelled with its text; options flagged right are passed as
        // selected axes so the chart can mark them.
        List<LPAnswerSheetOptionModel> option = this.lpAnswerModel.options;
        int size = option.size();
        String[] horizontalAxis = new String[size];
        float[] values = new float[size];
        List<String> selectAxis = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            LPAnswerSheetOptionModel model = option.get(i);
            horizontalAxis[i] = model.text;
            if (this.lpAnswerModel.userSubmitCount == 0) {
                values[i] = 0;
            } else {
                // For example, 3 of 12 submitters choosing an option gives 3 * 100 / 12 = 25.0.
                values[i] = (model.selectedCount * 100f / this.lpAnswerModel.userSubmitCount);
            }
            if (model.isRight) {
                selectAxis.add(model.text);
            }
        }
        // Integer division truncates, so 7 correct out of 12 submitted gives 700 / 12 = 58.
        int rate = this.lpAnswerModel.userSubmitCount == 0 ? 0 : (lpAnswerModel.userCorrectCount * 100 / lpAnswerModel.userSubmitCount);
        answererBarChart.setHorizontalAxis(horizontalAxis);
        answererBarChart.setDataList(values);
        answererBarChart.setSelectedAxis(selectAxis);
        answererBarChart.setCountString(context.getString(R.string.base_answerer_submit_count, lpAnswerModel.userSubmitCount));
        answererBarChart.setRateString(context.getString(R.string.base_answerer_right_rate, rate));

        // The chart is made visible and then re-measured and redrawn, because its data was
        // replaced in place.
        queryPlus.id(R.id.barChart).visible();
        answererBarChart.requestLayout();
        answererBarChart.invalidate();
    }

    private void generateDetailView() {

        // Requests fresh records for this answer id; they arrive through the pull-result stream,
        // which refills detailAdapter. Until then the list is built from whatever recordMap
        // already holds, or from students alone when it is null.
        routerListener.getLiveRoom().getToolBoxVM().requestAnswerPullReq(lpAnswerModel.id);


        ViewGroup parent = $.id(R.id.ll_container).view();
        // Child 3 of ll_container is the detail panel; returning goes back to the result panel
        // without rebuilding it.
        QueryPlus queryPlus = QueryPlus.with((ViewGroup) parent.getChildAt(3));

        queryPlus.id(R.id.tv_reedit).clicked(view -> reEdit());
        queryPlus.id(R.id.tv_return).clicked(view -> changeWindow(STATUS_ANSWERED));

        queryPlus.id(R.id.tv_right_answer).text(context.getString(R.string.base_answerer_right, getRightAnswer()));

        ListView listView = queryPlus.id(R.id.listView).view();
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(context, R.color.base_divider_line_other)));
        listView.setDividerHeight(2);

        // A new adapter is created on each visit and replaces the field that the pull-result
        // subscriber refreshes.
        detailAdapter = new RecordAdapter(context, getAllDetailDatas());
        listView.setAdapter(detailAdapter);

    }

    /**
     * 获取正确答案
     */
    private String getRightAnswer() {
        // Joins the texts of the options flagged right, each followed by a space; with A and C
        // right the result is "A C ".
        int size = lpAnswerModel.options.size();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            LPAnswerSheetOptionModel option = lpAnswerModel.options.get(i);
            if (option.isRight) {
                stringBuilder.append(option.text);
                stringBuilder.append(" ");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 获取记录（已答）
     */
    private List<LPUserAnswerDetail> getDetailDatas() {
        // Yields an empty list when there is no map yet, no record for the current id, or no user
        // details; each found detail gets group data through replaceUser.
        List<LPUserAnswerDetail> datas = new LinkedList<>();
        if (recordMap != null) {
            LPAnswerRecordModel model = recordMap.get(lpAnswerModel.id);
            if (model != null) {
                Map<Object, LPUserAnswerDetail> userDetails = model.userDetails;
                if (userDetails != null) {
                    Set<Map.Entry<Object, LPUserAnswerDetail>> entries = userDetails.entrySet();
                    for (Map.Entry<Object, LPUserAnswerDetail> entry : entries) {
                        LPUserAnswerDetail value = entry.getValue();
                        datas.add(replaceUser(value));
                    }
                }
            }
        }
        return datas;
    }

    /**
     * 给 detail 添加分组信息
     */
    private LPUserAnswerDetail replaceUser(LPUserAnswerDetail detail) {
        // Matches on the user number and copies the group id and group item from the first
        // matching student onto the detail's own user object, changing it in place.
        for (LPUserModel lp : getStudentList()) {
            if (lp.number.equals(detail.user.number)) {
                detail.user.groupId = lp.groupId;
                detail.user.groupItem = lp.groupItem;
                break;
            }
        }
        return detail;
    }

    /**
     * 抢答详情页面数据
     */
    private List<LPUserAnswerDetail> getAllDetailDatas() {
        // Builds one row per student. With no answers every row is a bare placeholder; when the
        // counts match the answered details are used as they are; otherwise placeholders are
        // filled in by userId. For example, 5 students and 3 answers give 5 rows, 3 of them
        // filled.
        List<LPUserAnswerDetail> result = new ArrayList<>();
        List<LPUserAnswerDetail> detailDatas = getDetailDatas();// 拿到已经答完的 Detail
        Set<LPUserModel> studentList = getStudentList();
        if (detailDatas.isEmpty()) {
            for (LPUserModel model : studentList) {
                LPUserAnswerDetail userAnswerDetail = new LPUserAnswerDetail();
                userAnswerDetail.user = model;
                result.add(userAnswerDetail);
            }
        } else if (studentList.size() == detailDatas.size()) {
            result.addAll(detailDatas);
        } else {
            for (LPUserModel model : studentList) {
                LPUserAnswerDetail userAnswerDetail = new LPUserAnswerDetail();
                userAnswerDetail.user = model;
                result.add(userAnswerDetail);
            }
            // Every placeholder is compared with every detail, so the cost grows with students
            // times answers; a placeholder with no matching userId stays an unanswered row.
            for (LPUserAnswerDetail detailEmpty : result) {
                for (LPUserAnswerDetail detailData : detailDatas) {
                    if (detailEmpty.user.userId.equals(detailData.user.userId)) {
                        detailEmpty.copy(detailData);
                    }
                }
            }
        }

        return result;
    }

    /**
     * 获取所有学生的信息，增加分组信息
     */
    private Set<LPUserModel> getStudentList() {
        // Collects non-teacher, non-assistant users from every group and stamps each with its
        // group item, changing the shared user objects. Only when no group yields anyone does it
        // fall back to the online student list. A HashSet gives no ordering, so the detail rows
        // follow hash order.
        Set<LPUserModel> result = new HashSet<>();// 先更新分组信息，再取所有的 student
        List<LPGroupItem> dataList = routerListener.getLiveRoom().getOnlineUserVM().getGroupList();
        for (LPGroupItem groupItem : dataList) {
            for (LPUserModel userModel : groupItem.userModelList) {
                if (userModel.getType() != LPConstants.LPUserType.Teacher
                        && userModel.getType() != LPConstants.LPUserType.Assistant) {
                    userModel.groupItem = groupItem.groupItemModel;
                    result.add(userModel);
                }
            }
        }
        if (result.isEmpty()) {
            Set<LPUserModel> students = routerListener.getLiveRoom().getOnlineUserVM().getStudentList();
            if (students != null && !students.isEmpty()) {
                result.addAll(students);
            }
        }
        return result;
    }

    /**
     * Inflates the multiple-choice block; its plus and minus buttons change the visible option
     * count through changeItemView, working on the same row container that initItemView fills.
     */
    private void generateOptionsView(LinearLayout optionsViewRoot) {
        ViewGroup optionsView = (ViewGroup) View.inflate(context, R.layout.uibase_answerer_layout_options, null);
        optionsQuery = QueryPlus.with(optionsView);
        optionsQuery.id(R.id.tv_setting_answer).text(getString(R.string.base_timer_setting_answer));
        LinearLayout linearLayout = optionsQuery.id(R.id.ll_options_container).view();

        disposables.add(optionsQuery.id(R.id.iv_add).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> changeItemView(linearLayout, true)));

        disposables.add(optionsQuery.id(R.id.iv_sub).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> changeItemView(linearLayout, false)));

        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootParams.gravity = Gravity.CENTER_HORIZONTAL;
        optionsViewRoot.addView(optionsView, rootParams);

        // 初始化item view
        initItemView(linearLayout);
    }

    /**
     * Creates all eight option slots at once, in two rows of four, resets checkList and hides row
     * 1, so the default of four options shows only A to D. The field clickListener ends up holding
     * the last slot's listener; each slot keeps its own instance.
     */
    private void initItemView(LinearLayout optionsViewRoot) {
        checkList = new ArrayList<>();
        char option = 'A';
        View optionView;
        QueryPlus optionQuery;
        LinearLayout optionLine = null;
        for (int i = 0; i < OPTIONS_COUNT_MAX; i++) {
            optionView = View.inflate(context, R.layout.uibase_answerer_item_check_option, null);
            optionQuery = QueryPlus.with(optionView);
            // The letter advances by one char per slot, A through H.
            optionQuery.id(R.id.tv_option).text(String.valueOf(option));
            optionQuery.id(R.id.tv_option).view().setBackground(getOptionStateListDrawable(context));
            ImageView ivCheck = optionQuery.id(R.id.iv_check).view();
            clickListener = new ClickListener(i, ivCheck);
            optionQuery.id(R.id.tv_option).clicked(clickListener);
            optionQuery.id(R.id.iv_check).clicked(clickListener);

            // Slot index and checkList index stay aligned, which ClickListener, getSheetOptionList
            // and checkOptionsSettingAnswer rely on.
            checkList.add(i, false);
            option++;
            if (i % 4 == 0) {
                optionLine = new LinearLayout(context);
                optionLine.setOrientation(LinearLayout.HORIZONTAL);
                optionLine.setGravity(Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lineParam.gravity = Gravity.CENTER_HORIZONTAL;
                optionsViewRoot.addView(optionLine, lineParam);
            }
            LinearLayout.LayoutParams optionParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            optionParam.leftMargin = DisplayUtils.dip2px(context, 8f);
            optionParam.rightMargin = DisplayUtils.dip2px(context, 8f);
            optionParam.topMargin = DisplayUtils.dip2px(context, 2f);
            optionParam.bottomMargin = DisplayUtils.dip2px(context, 2f);
            optionLine.addView(optionView, optionParam);
        }
        optionsViewRoot.getChildAt(1).setVisibility(View.GONE);
    }

    /**
     * Changes the visible option count by one and shows or hides slots to match. Removing first
     * clears the check on the last visible slot (index optionsCount - 1) and refreshes the prompt,
     * so a hidden option cannot stay marked as an answer.
     */
    private void changeItemView(LinearLayout optionsViewRoot, boolean isAdd) {
        if (isAdd) {
            optionsCount++;
        } else {
            checkList.set(optionsCount - 1, false);
            checkOptionsSettingAnswer();
            optionsCount--;
        }

        // The buttons disable at the bounds, which keeps optionsCount within 2 to 8 without an
        // explicit clamp.
        optionsQuery.id(R.id.iv_add).enable(optionsCount != OPTIONS_COUNT_MAX);
        optionsQuery.id(R.id.iv_sub).enable(optionsCount != OPTIONS_COUNT_MIN);

        // Above four, the second row is shown. At four or fewer it is hidden and its check icons
        // are cleared.
        if (optionsCount > 4) {
            optionsViewRoot.getChildAt(1).setVisibility(View.VISIBLE);
        } else {
            LinearLayout optionLine = (LinearLayout) optionsViewRoot.getChildAt(1);
            optionLine.setVisibility(View.GONE);
            View child;
            for (int i = 0; i < optionLine.getChildCount(); i++) {
                child = optionLine.getChildAt(i);
                ImageView ivCheck = child.findViewById(R.id.iv_check);
                ivCheck.setVisibility(View.INVISIBLE);
            }
        }
        // n picks the row holding the last visible option, and count is how many of that row's
        // slots stay visible. For 6 options, n = 1 and count = 2, so E and F show and G and H
        // hide. For 3, n = 0 and count = 3, so D hides.
        int n = (optionsCount <= 4 ? 0 : 1);    //第几排
        int count = optionsCount > 4 ? optionsCount - 4 : optionsCount;//多了几个

        LinearLayout optionLine = (LinearLayout) optionsViewRoot.getChildAt(n);
        View child;
        // Rows built by initItemView always hold four slots, so this check matches the fixed loop
        // bound of 4 below.
        if (optionLine.getChildCount() == 4) {
            for (int i = 0; i < count; i++) {
                child = optionLine.getChildAt(i);
                child.setVisibility(View.VISIBLE);
            }
            for (int i = count; i < 4; i++) {
                child = optionLine.getChildAt(i);
                child.setVisibility(View.GONE);
                ImageView ivCheck = child.findViewById(R.id.iv_check);
                ivCheck.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds the editable true/false block: type label and menu, answer toggles, and the two
     * custom-label fields whose focus loss validates and applies a custom type.
     */
    private void generateJudgementView(LinearLayout JudgementViewRoot) {
        View judgementView = View.inflate(context, R.layout.uibase_answerer_layout_judgement, null);
        judgementQuery = QueryPlus.with(judgementView);

        // 初始化判断题
        judgementQuery.id(R.id.tv_judgement_type).text(activeJudegementTypes.remove(0));// 移除第一个，点开菜单的时候重新加入
        judgementQuery.id(R.id.tv_setting_answer).text(getJudgementSettingAnswer());

        Drawable judgementDrawable = getJudgementDrawable(context);
        judgementQuery.id(R.id.iv_option_right).view().setBackground(judgementDrawable);
        judgementQuery.id(R.id.iv_option_wrong).view().setBackground(judgementDrawable);

        EditText etOptionRight = judgementQuery.id(R.id.et_option_right).view();
        EditText etOptionWrong = judgementQuery.id(R.id.et_option_wrong).view();
        // On losing focus, a wrong label entered without a right label raises the edit tip; when
        // both are filled during custom editing, the pair is applied as a new type.
        etOptionRight.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                // 失焦时的验证
                if (!TextUtils.isEmpty(etOptionWrong.getText()) && TextUtils.isEmpty(etOptionRight.getText())) {
                    showToastMessage(getString(R.string.base_answerer_setting_edit_tip));
                    return;
                }
                if (isCustomEdit && !TextUtils.isEmpty(etOptionRight.getText()) && !TextUtils.isEmpty(etOptionWrong.getText())) {
                    setCustomJudgementType(etOptionRight, etOptionWrong);
                }
            }
        });
        etOptionWrong.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                // 失焦时的验证
                if (!TextUtils.isEmpty(etOptionRight.getText()) && TextUtils.isEmpty(etOptionWrong.getText())) {
                    showToastMessage(getString(R.string.base_answerer_setting_edit_tip));
                    return;
                }
                if (!TextUtils.isEmpty(etOptionRight.getText()) && !TextUtils.isEmpty(etOptionWrong.getText())) {
                    setCustomJudgementType(etOptionRight, etOptionWrong);
                }
            }
        });

        disposables.add(judgementQuery.id(R.id.ll_judgement_type).clicks()
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> showJudgementMenu()));

        // The publish button is marked selected here.
        TextView tvPublish = questionQuery.id(R.id.tv_publish).view();
        tvPublish.setSelected(true);

        // Tapping the right option toggles it and always clears the wrong one, so at most one of
        // isRight and isWrong is true; the prompt is then rebuilt from the current type label.
        disposables.add(judgementQuery.id(R.id.iv_option_right).clicks()
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    isRight = !isRight;
                    isWrong = false;
                    judgementQuery.id(R.id.iv_check_right).visibility(isRight ? View.VISIBLE : View.INVISIBLE);
                    judgementQuery.id(R.id.iv_check_wrong).invisible();
                    CharSequence text = getJudgementSettingAnswer();
                    judgementQuery.id(R.id.tv_setting_answer).text(text);
                }));

        disposables.add(judgementQuery.id(R.id.iv_option_wrong).clicks()
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    isWrong = !isWrong;
                    isRight = false;
                    judgementQuery.id(R.id.iv_check_wrong).visibility(isWrong ? View.VISIBLE : View.INVISIBLE);
                    judgementQuery.id(R.id.iv_check_right).invisible();
                    CharSequence text = getJudgementSettingAnswer();
                    judgementQuery.id(R.id.tv_setting_answer).text(text);
                }));

        JudgementViewRoot.addView(judgementView);
    }

    /**
     * Applies a typed right/wrong pair. Identical texts are rejected with a toast. Otherwise the
     * pair is shown as the option labels, saved as the "right/wrong" type string, inserted into
     * judgementTypes before its last entry, and the custom list is pushed to the router.
     */
    private void setCustomJudgementType(EditText customRight, EditText customWrong) {
        if (customRight.getText().toString().equals(customWrong.getText().toString())) {
            // 保证不相同
            showToastMessage("两个选项不能相同");
            return;
        }

        // 设置到选项中
        judgementQuery.id(R.id.tv_option_right).text(customRight.getText());
        judgementQuery.id(R.id.tv_option_wrong).text(customWrong.getText());
        judgementQuery.id(R.id.tv_option_right).visible();
        judgementQuery.id(R.id.tv_option_wrong).visible();
        judgementQuery.id(R.id.et_option_right).invisible();
        judgementQuery.id(R.id.et_option_wrong).invisible();
        String saveToTypes = customRight.getText().toString().trim().concat("/").concat(customWrong.getText().toString().trim());// 保存到数组的选项名

        // 设置到选项中来
        judgementQuery.id(R.id.tv_judgement_type).text(saveToTypes);

        CharSequence text = getJudgementSettingAnswer();
        judgementQuery.id(R.id.tv_setting_answer).text(text);
        // 存进数组
        int jSize = judgementTypes.size();
        // The list is capped at five entries. At the cap, the entry at index 1 is dropped and the
        // new one goes before the last, so [t0, t1, t2, t3, last] becomes [t0, t2, t3, new, last];
        // index 1 is also dropped from the menu list.
        if (jSize == 5) {// 再点击的时候先把最后一个位置空出来
            judgementTypes.remove(1);
            judgementTypes.add(judgementTypes.size() - 1, saveToTypes);
            activeJudegementTypes.remove(1);
        } else {
            judgementTypes.add(jSize - 1, saveToTypes);
        }

        routerListener.setAnswerCustomerType(getAddTypes());

        // Clearing the fields and leaving custom mode means later focus changes do not apply the
        // same pair again.
        customRight.setText("");
        customWrong.setText("");
        isCustomEdit = false;

    }

    /**
     * 获取要加入到路由的列表，第一个和最后一个分别是选择和编辑，不需要传递
     */
    private List<String> getAddTypes() {
        // Removes the first and last entries when there are more than two, so [t0, a, b, last]
        // gives [a, b]; this is the shape init inserts back at index 1.
        List<String> result = new ArrayList();
        result.addAll(judgementTypes);
        if (result.size() > 2) {
            result.remove(0);
            result.remove(result.size() - 1);
        }
        return result;
    }

    /**
     * 隐藏软件盘
     */
    public static void hideInput(Context context, View view) {
        // Hides the soft keyboard attached to the given view's window.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 显示菜单选项
     */
    private void showJudgementMenu() {

        // The keyboard is hidden first so the popup is not covered; the arrow turns 180 degrees
        // while the menu is open and back on dismiss.
        hideInput(context, view);

        judgementQuery.id(R.id.iv_judgement_type).view().animate().rotation(180f);

        PopupWindow pw = new PopupWindow(context);
        pw.setFocusable(true);
        // The popup takes the width of the type row it drops from.
        pw.setWidth(judgementQuery.id(R.id.ll_judgement_type).view().getWidth());
        pw.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.base_common_stronger_layer_bg_with_stroke));
        ArrayAdapter adapter = new ArrayAdapter<>(context, R.layout.uibase_item_judgement_menu, activeJudegementTypes);
        ListView listView = new ListView(context);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The last menu entry starts custom editing: the label fields are swapped for edit
            // fields and the menu list is refilled in full, since no ready-made label is on
            // screen.
            if (position == activeJudegementTypes.size() - 1) {
                // 自定义选项被点击了

                judgementQuery.id(R.id.tv_option_right).invisible();
                judgementQuery.id(R.id.tv_option_wrong).invisible();
                judgementQuery.id(R.id.et_option_right).visible();
                judgementQuery.id(R.id.et_option_wrong).visible();
                isCustomEdit = true;

                judgementQuery.id(R.id.tv_judgement_type).text(activeJudegementTypes.get(position));

                activeJudegementTypes.clear();
                activeJudegementTypes.addAll(judgementTypes);

            } else {
                // A ready-made type is split on "/" into the right label (index 0) and the wrong
                // label (index 1), and the prompt is rebuilt. The menu list is refilled without
                // this type, and any custom editing is left.
                String type = activeJudegementTypes.get(position);
                // 设置给 type view
                judgementQuery.id(R.id.tv_judgement_type).text(type);
                String[] options = new String[2];
                try {
                    options = type.split("/");
                } catch (Exception e) {
                    e.printStackTrace();
                    options[0] = "";
                    options[1] = "";
                }

                judgementQuery.id(R.id.tv_option_right).text(options[0]);
                judgementQuery.id(R.id.tv_option_wrong).text(options[1]);
                CharSequence text = getJudgementSettingAnswer();

                judgementQuery.id(R.id.tv_setting_answer).text(text);
                activeJudegementTypes.clear();
                activeJudegementTypes.addAll(judgementTypes);
                activeJudegementTypes.remove(type);

                if (isCustomEdit) {
                    judgementQuery.id(R.id.tv_option_right).visible();
                    judgementQuery.id(R.id.tv_option_wrong).visible();
                    judgementQuery.id(R.id.et_option_right).invisible();
                    judgementQuery.id(R.id.et_option_wrong).invisible();
                    isCustomEdit = false;
                }

            }
            pw.dismiss();
        });

        pw.setContentView(listView);
        pw.setOnDismissListener(() -> judgementQuery.id(R.id.iv_judgement_type).view().animate().rotation(0f));

        pw.showAsDropDown(judgementQuery.id(R.id.ll_judgement_type).view());
    }

    /**
     * 获取判断题的提示语
     *
     * @return spannable
     */
    private CharSequence getJudgementSettingAnswer() {
        // With no answer chosen it returns the plain prompt. Otherwise it takes the chosen half of
        // the type label, index 0 for right or index 1 for wrong, formats the prompt and colours
        // the text after the full-width colon. For example, label "X/Y" with isWrong yields a
        // prompt ending in Y.
        if (!isRight && !isWrong) {
            return getString(R.string.base_timer_setting_answer);
        }

        String prompt;
        try {
            String[] options = judgementQuery.id(R.id.tv_judgement_type).<TextView>view().getText().toString().trim().split("/");
            prompt = isRight ? options[0] : options[1];
        } catch (Exception e) {
            e.printStackTrace();
            prompt = "";
        }

        String promptText = context.getString(R.string.base_timer_setted_answer, prompt);
        SpannableStringBuilder builder = new SpannableStringBuilder(promptText);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_assistant_text_color));
        int index = promptText.indexOf("：");
        if (index != -1) {
            builder.setSpan(foregroundColorSpan, index + 1, promptText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    /**
     * Steps the minute count by one. Unparsable text counts as the minimum, and the result never
     * falls below it: 1 minus one gives 0, clamped back to 1, which disables the minus button.
     */
    private void changeCountDown(boolean isAdd) {
        String countStr = etCountDown.getText().toString();
        int count;
        try {
            count = Integer.parseInt(countStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            count = TIME_MINUTE_MIN;
        }

        if (isAdd) {
            count++;
        } else {
            count--;
        }
        count = Math.max(count, TIME_MINUTE_MIN);

        questionQuery.id(R.id.iv_add).enable(count != TIME_MINUTE_MAX);
        questionQuery.id(R.id.iv_sub).enable(count != TIME_MINUTE_MIN);

        // Setting the text also runs countDownWatcher, which re-evaluates the same button states
        // from the new value.
        etCountDown.setText(String.valueOf(count));
    }

    /**
     * 发布题目
     */
    private void publish() {
        // Multiple choice needs at least one checked option, and true/false cannot be published
        // while custom labels are still being edited. Passing these checks only sends the request;
        // the panel switches when the start stream answers.
        if (!hasSetRightAnswer && !isJudgement) {
            // 选择题没设置答案
            showToastMessage(getString(R.string.base_timer_setting_answer));
            return;
        }

        if (isJudgement && !isRight && !isWrong) {
            // 判断题没设置答案
        }

        if (isJudgement && isCustomEdit) {
            // 正在编辑自定义答案 不予发布
            showToastMessage(getString(R.string.base_answerer_setting_edit_tip));
            return;
        }

        LPAnswerModel lpAnswerModel = new LPAnswerModel();
        lpAnswerModel.setType(isJudgement);
        try {
            // Minutes become seconds, so 5 becomes 300; unparsable text falls back to 60 seconds.
            lpAnswerModel.duration = Integer.parseInt(etCountDown.getText().toString()) * 60;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            lpAnswerModel.duration = 60;
        }
        // Newlines in the remark are replaced with spaces so the description stays on one line.
        lpAnswerModel.setDescription(etRemark.getText().toString().trim().replace("\n", " "));
        // timeStart is this device's clock in milliseconds; generateResultView subtracts it from
        // the end timestamp to get the time used.
        lpAnswerModel.timeStart = System.currentTimeMillis();
        if (isJudgement) {
            lpAnswerModel.options = getJudgementOptionList();
        } else {
            lpAnswerModel.options = getSheetOptionList();
        }
        lpAnswerModel.isShowAnswer = questionQuery.id(R.id.sw_show_answer).<Switch>view().isChecked();
        routerListener.getLiveRoom().getToolBoxVM().requestAnswerStart(lpAnswerModel);
    }

    /**
     * 获取选择题选项
     */
    private List<LPAnswerSheetOptionModel> getSheetOptionList() {
        // Only the first optionsCount slots are sent, lettered by code point i + 65. With 3
        // options and B checked, the list is A (false), B (true), C (false); isCorrect is given
        // the same value as isRight.
        List<LPAnswerSheetOptionModel> optionModelList = new ArrayList<>();
        LPAnswerSheetOptionModel sheetOptionModel;
        for (int i = 0; i < optionsCount; i++) {
            sheetOptionModel = new LPAnswerSheetOptionModel();
            sheetOptionModel.isRight = checkList.get(i);
            sheetOptionModel.isCorrect = sheetOptionModel.isRight;
            sheetOptionModel.text = String.valueOf((char) (i + 65));
            optionModelList.add(sheetOptionModel);
        }
        return optionModelList;
    }


    /**
     * Oval in the theme product color normally and in the toolbar red when selected; answer slots
     * share this look.
     */
    private Drawable getOptionStateListDrawable(Context context) {
        Drawable defaultDrawable = new DrawableBuilder()
                .oval()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .build();

        Drawable selectDrawable = new DrawableBuilder()
                .oval()
                .solidColor(ContextCompat.getColor(context, R.color.base_toolbar_red))
                .build();

        return new StateListDrawableBuilder()
                .normal(defaultDrawable)
                .selected(selectDrawable)
                .build();
    }

    /**
     * 获取判断题选项
     */
    private List<LPAnswerSheetOptionModel> getJudgementOptionList() {
        // Always two options, right first and wrong second, taking their text from the labels on
        // screen; initAnsweringView reads them back in that order.
        List<LPAnswerSheetOptionModel> optionModelList = new ArrayList<>();

        LPAnswerSheetOptionModel sheetOptionRightModel = new LPAnswerSheetOptionModel();
        LPAnswerSheetOptionModel sheetOptionWrongModel = new LPAnswerSheetOptionModel();
        TextView tvOptionRight = judgementQuery.id(R.id.tv_option_right).view();
        TextView tvOptionWrong = judgementQuery.id(R.id.tv_option_wrong).view();
        sheetOptionRightModel.text = tvOptionRight.getText().toString().trim();
        sheetOptionRightModel.isRight = isRight;
        sheetOptionRightModel.isCorrect = isRight;
        sheetOptionWrongModel.text = tvOptionWrong.getText().toString().trim();
        sheetOptionWrongModel.isRight = isWrong;
        sheetOptionWrongModel.isCorrect = isWrong;
        optionModelList.add(sheetOptionRightModel);
        optionModelList.add(sheetOptionWrongModel);
        return optionModelList;
    }

    /**
     * 重新编辑
     */
    private void reEdit() {
        // changeWindow already resets when it enters the composing panel, but it returns early if
        // that panel is already showing, so the explicit reset makes sure the form is cleared
        // either way.
        changeWindow(STATUS_ANSWER_BEFORE);

        reset();
    }

    /**
     * 重置
     */
    private void reset() {
        // 选择题选项重新设置
        LinearLayout optionsViewRoot = optionsQuery.id(R.id.ll_options_container).view();
        // The option slots are rebuilt from scratch, which also clears every check and hides row
        // 1. optionsCount is then set back to 4, and both buttons enabled, since 4 lies strictly
        // inside 2 to 8.
        optionsViewRoot.removeAllViews();
        initItemView(optionsViewRoot);
        optionsCount = OPTIONS_COUNT_DEFAULT;
        optionsQuery.id(R.id.iv_add).enable(true);
        optionsQuery.id(R.id.iv_sub).enable(true);
        optionsQuery.id(R.id.tv_setting_answer).text(getString(R.string.base_timer_setting_answer));

        // 判断题选项重新设置
        isRight = false;
        isWrong = false;
        judgementQuery.id(R.id.iv_check_right).invisible();
        judgementQuery.id(R.id.iv_check_wrong).invisible();
        CharSequence text = getJudgementSettingAnswer();
        judgementQuery.id(R.id.tv_setting_answer).text(text);

        etRemark.setText("");
        // Setting 1 runs countDownWatcher, which disables the minus button.
        etCountDown.setText(String.valueOf(TIME_MINUTE_MIN));
        TextView tvPublish = questionQuery.id(R.id.tv_publish).view();
        // In multiple-choice mode publishing needs a checked option again, so the button loses its
        // selected look; in true/false mode it keeps it.
        if (!isJudgement) {
            tvPublish.setSelected(false);
        }

        hasSetRightAnswer = false;
    }

    /**
     * 切换题目选项
     */
    private void chooseQuestionContentView(boolean isJudgement) {
        // Selecting the type already active does nothing. Otherwise one container is shown and the
        // other hidden, and the tabs and publish button are restyled; the state of both blocks is
        // kept.
        if (this.isJudgement == isJudgement) {
            return;
        }
        questionQuery.id(R.id.ll_options_container).visibility(isJudgement ? View.GONE : View.VISIBLE);
        questionQuery.id(R.id.ll_judgement_container).visibility(isJudgement ? View.VISIBLE : View.GONE);
        this.isJudgement = isJudgement;
        TextView tvJudgement = questionQuery.id(R.id.tv_judgement).view();
        tvJudgement.setSelected(isJudgement);

        TextView tvOptions = questionQuery.id(R.id.tv_options).view();
        tvOptions.setSelected(!isJudgement);

        TextView tvPublish = questionQuery.id(R.id.tv_publish).view();
        // True/false mode always marks publish as selected, while multiple-choice mode marks it
        // only when an answer has been checked.
        if (isJudgement) {
            tvOptions.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_text_color));
            tvPublish.setSelected(true);
        } else {
            tvOptions.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_positive_text_color));
            tvPublish.setSelected(hasSetRightAnswer);
        }
    }

    /**
     * 窗口切换
     */
    private void changeWindow(@WindowStatus int status) {
        // Rejects out-of-range values, the panel already shown, and indices beyond the container's
        // children, logging a warning each time. Entering the composing panel resets the form.
        if (status > STATUS_ANSWER_DETAIL || status < STATUS_ANSWER_BEFORE) {
            LPLogger.w("status onError");
            return;
        }

        if (status == currentWindowStatus) {
            LPLogger.w("currentWindowStatus is in effect");
            return;
        }
        LinearLayout parent = $.id(R.id.ll_container).view();
        if (status >= parent.getChildCount()) {
            LPLogger.w("status onError");
            return;
        }
        // The current status is also the index of the visible child, so hiding it and showing the
        // target keeps exactly one panel visible.
        parent.getChildAt(currentWindowStatus).setVisibility(View.GONE);
        parent.getChildAt(status).setVisibility(View.VISIBLE);
        currentWindowStatus = status;
        if (currentWindowStatus == STATUS_ANSWER_BEFORE) {
            reset();
        }
    }

    private void closeSelf() {
        // Leaves removing the window to the router.
        routerListener.onDismissAnswerer();
    }

    private void closeWindow() {
        // Stops the countdown, sends a normal end and a destroy request for the answerer
        // component, then asks the router to dismiss the window.
        LPRxUtils.dispose(timeDisposable);
        routerListener.getLiveRoom().getToolBoxVM().requestAnswerEnd(false, 0);
        routerListener.getLiveRoom().getToolBoxVM().requestComponentDestroy(LPConstants.ComponentType.Answerer);
        closeSelf();
    }

    /**
     * Bound to one option slot; both the letter and its check icon toggle that slot's flag.
     */
    class ClickListener implements View.OnClickListener {
        private int index;
        private ImageView imageView;

        public ClickListener(int index, ImageView imageView) {
            this.index = index;
            this.imageView = imageView;
        }

        @Override
        public void onClick(View v) {
            // Flips the slot's flag, shows or hides its check icon to match, and rebuilds the
            // answer prompt and the publish state.
            boolean isChecked = !checkList.get(index);
            checkList.set(index, isChecked);
            imageView.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            checkOptionsSettingAnswer();
        }
    }

    /**
     * Scans all eight flags, including hidden slots, listing the checked letters by code point i +
     * 65. With B and D checked the prompt text is "B D ". The text after the full-width colon is
     * coloured, and publish is marked selected when anything is checked.
     */
    private void checkOptionsSettingAnswer() {
        int size = checkList.size();
        StringBuilder prompt = new StringBuilder();
        int countFalse = 0;
        for (int i = 0; i < size; i++) {
            if (checkList.get(i)) {
                hasSetRightAnswer = true;
                prompt.append((char) (i + 65)).append(" ");
            } else {
                countFalse++;
            }
        }
        // The flag is true when at least one entry is checked, i.e. not every entry was counted
        // false; this overrides the assignment inside the loop.
        hasSetRightAnswer = size != countFalse;
        TextView tvPublish = questionQuery.id(R.id.tv_publish).view();
        if (hasSetRightAnswer) {
            String promptText = context.getString(R.string.base_timer_setted_answer, prompt.toString());
            SpannableStringBuilder builder = new SpannableStringBuilder(promptText);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                    ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_assistant_text_color));
            int index = promptText.indexOf("：");
            if (index != -1) {
                builder.setSpan(foregroundColorSpan, index + 1, promptText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            optionsQuery.id(R.id.tv_setting_answer).text(builder);
            tvPublish.setSelected(true);
        } else {
            optionsQuery.id(R.id.tv_setting_answer).text(getString(R.string.base_timer_setting_answer));
            tvPublish.setSelected(false);
        }
    }

    /**
     * Formats seconds as mm:ss with nothing before it.
     */
    private String getTimeString(long duration) {
        return getTimeStringAppend(duration, "");
    }

    /**
     * Zero-pads minutes and seconds under 10, and does not cap minutes: 125 gives 02:05 and 6000
     * gives 100:00. A duration of zero returns an empty string, so appendString is dropped too.
     */
    private String getTimeStringAppend(long duration, String appendString) {
        StringBuilder stringBuilder = new StringBuilder();
        long minute = duration / 60;
        long second = duration % 60;
        if (duration != 0) {
            stringBuilder.append(appendString)
                    .append(minute > 9 ? "" : "0").append(minute).append(":")
                    .append(second > 9 ? "" : "0")
                    .append(second);
        }
        return stringBuilder.toString();
    }


    private TextWatcher remarkWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // 开始编辑的时候
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 正在编辑的时候
            questionQuery.id(R.id.tv_remark_count).text(String.valueOf(s.length()).concat("/50"));
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 已经改变
        }
    };
    private TextWatcher countDownWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text is replaced by the minimum. Each setText here runs onTextChanged again
            // with the new text, which then passes the checks.
            if (TextUtils.isEmpty(s)) {
                etCountDown.setText(String.valueOf(TIME_MINUTE_MIN));
            }
            try {
                // Values below the minimum are replaced by it; the buttons then disable at either
                // bound. For example, typing 0 becomes 1, and the follow-up pass disables the
                // minus button.
                int time = Integer.parseInt(s.toString().trim());
                if (time < TIME_MINUTE_MIN) {
                    etCountDown.setText(String.valueOf(TIME_MINUTE_MIN));
                }
                questionQuery.id(R.id.iv_sub).enable(time != TIME_MINUTE_MIN);
                questionQuery.id(R.id.iv_add).enable(time != TIME_MINUTE_MAX);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                etCountDown.setText(String.valueOf(TIME_MINUTE_MIN));
                questionQuery.id(R.id.iv_sub).enable(false);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private boolean clearEditTextFocus(View v, MotionEvent event) {
        // Returns true when the event point lies outside the rectangle formed from the view's
        // window position and size. The comparisons are strict, so a point exactly on an edge
        // counts as outside.
        int[] l = {0, 0};
        v.getLocationInWindow(l);
        int left = l[0],
                top = l[1],
                bottom = top + v.getHeight(),
                right = left + v.getWidth();
        return !(event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom);
    }

    /**
     * 判断是否触摸到 edittext
     */
    @Override
    protected boolean onTouchEvent(View v, MotionEvent event) {
        // On a down touch during custom editing, a touch outside both label fields while both are
        // filled clears their focus. That runs their focus listeners, which apply the custom pair.
        // The event is always passed on to the base class.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isCustomEdit) {
                // 在自定义状态中
                EditText etOptionRight = judgementQuery.id(R.id.et_option_right).view();
                EditText etOptionWrong = judgementQuery.id(R.id.et_option_wrong).view();
                if (clearEditTextFocus(etOptionRight, event) && clearEditTextFocus(etOptionWrong, event)) {
                    // 点击输入框外部时清除输入框焦点
                    if (!TextUtils.isEmpty(etOptionRight.getText()) && !TextUtils.isEmpty(etOptionWrong.getText())) {
                        etOptionRight.clearFocus();
                        etOptionWrong.clearFocus();
                    }
                }

            }
        }
        return super.onTouchEvent(v, event);
    }

    @Override
    protected View onCreateView(Context context) {
        // Inflates the root layout that holds ll_container, turns on the shadow, sets allowTouch
        // to false and applies the common window background.
        setNeedShowShadow(true);
        View view = View.inflate(context, R.layout.uibase_answerer_window, null);
        allowTouch = false;
        view.setBackground(ThemeDataUtil.getCommonWindowBg(context));
        return view;
    }

    @Override
    public void onDestroy() {
        // Releases every stream and click subscription plus the countdown, then detaches both text
        // watchers before the base teardown.
        LPRxUtils.dispose(disposables);
        LPRxUtils.dispose(timeDisposable);
        etRemark.removeTextChangedListener(remarkWatcher);
        etCountDown.removeTextChangedListener(countDownWatcher);
        super.onDestroy();
    }
}

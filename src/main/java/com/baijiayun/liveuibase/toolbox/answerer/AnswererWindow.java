/*
 * Shows a student answer-sheet window. initView builds either a two-item true/false row or a grid
 * of choice options. Each tap updates the isActive flags of the shared option models and pushes
 * the list through an Rx emitter, which turns the submit button on or off. Submitting and
 * withdrawing go through the presenter. The contract callbacks (countdown, close, reset, show
 * answer) update this same view. canSubmit, singleCheckedImageView, emitter and the QueryPlus
 * holders are shared across these callbacks, so initView must have set studentQuery and tvSubmit
 * before onReset, doOnClose or timeDownClose run.
 */
package com.baijiayun.liveuibase.toolbox.answerer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.base.QueryPlus;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * 答题器窗口
 */
public class AnswererWindow extends BaseWindow implements AnswererContract.View{
    /**
     * Created in the constructor with this view and routerListener; submit, reset, close and
     * destroy all go through it.
     */
    private AnswererContract.Presenter presenter;

    /**
     * Check image of the one chosen option in single-choice mode. Its tag holds that option's
     * model, so the next single-choice tap can clear isActive on it. generateOptionsView sets it
     * to null before each rebuild.
     */
    private ImageView singleCheckedImageView;


    private TextView tvSubmit;
    private TextView tvEndTimeTip;
    private TextView tvRemark;
    /**
     * True while the button means submit. It becomes false after a successful submit, when the
     * same button means modify and a tap withdraws the answer through presenter.reset. onReset
     * leaves it unchanged.
     */
    private boolean canSubmit = true;

    /**
     * Captured when initView subscribes to the option stream. Each option tap emits the full
     * options list through it, so the filter can check the submit button's enabled state again. It
     * is null until initView runs.
     */
    private ObservableEmitter<List<LPAnswerSheetOptionModel>> emitter;//保存答案选项的数据源

    /**
     * Finder over the result layout inflated by onShowAnswer; studentQuery below covers the
     * student layout inflated by initView.
     */
    private QueryPlus showAnswerQuery;
    private QueryPlus studentQuery;

    /**
     * 选项点击监听
     */
    class ClickListener implements View.OnClickListener {
        /**
         * One listener per option view, in one of two modes set by the constructor. Choice mode
         * holds the option model and its check image. Judgement mode holds the row container and
         * the option index, 0 or 1. In both modes the options field is assigned after construction
         * and must be set before any tap, because both branches and the emit read it.
         */
        private ImageView imageView;
        private LPAnswerSheetOptionModel optionModel;
        private LinearLayout linearLayout;
        private int index;
        private List<LPAnswerSheetOptionModel> options;  // 请务必提供

        public ClickListener(LPAnswerSheetOptionModel optionModel, ImageView imageView) {
            this.optionModel = optionModel;
            this.imageView = imageView;
        }

        public ClickListener(LinearLayout linearLayout, int index) {
            this.linearLayout = linearLayout;
            this.index = index;
        }

        @Override
        public void onClick(View view) {

            if (imageView != null) {  // choice
                // checkSingleOption treats the question as single choice when fewer than two
                // options are marked correct. The previous check mark is then hidden and its model
                // cleared before this option becomes the only active one, so tapping an option
                // that is already chosen keeps it chosen. With two or more correct options, the
                // tap toggles this option alone.
                if (checkSingleOption(options)) {  // 单选
                    // 清空选中的
                    if (singleCheckedImageView != null) {
                        singleCheckedImageView.setVisibility(View.INVISIBLE);
                        Object tag = singleCheckedImageView.getTag();
                        if (tag instanceof LPAnswerSheetOptionModel) {
                            ((LPAnswerSheetOptionModel) tag).isActive = false;
                        }
                    }
                    singleCheckedImageView = imageView;
                    singleCheckedImageView.setTag(optionModel);
                    optionModel.isActive = true;
                } else {    // 多选
                    optionModel.isActive = !optionModel.isActive;
                }
                // Visibility follows the model flag. For example, tapping B twice in multi-choice
                // turns isActive from false to true and back to false, so the check is shown and
                // then hidden.
                imageView.setVisibility(optionModel.isActive ? View.VISIBLE : View.INVISIBLE);
            }

            if (linearLayout != null) {  // judgement
                // Judgement rows have exactly two children, because generateJudgementView refuses
                // any other count, so 1 - index picks the other side: 0 gives 1 and 1 gives 0.
                // Tapping the side that is already active changes nothing, so a judgement answer
                // can be switched but never cleared.
                int anotherIndex = 1 - index;
                LPAnswerSheetOptionModel optionModel = options.get(index);
                if (!optionModel.isActive) {
                    options.get(index).isActive = true;
                    options.get(anotherIndex).isActive = false;

                    linearLayout.getChildAt(index).findViewById(R.id.iv_check).setVisibility(View.VISIBLE);
                    linearLayout.getChildAt(anotherIndex).findViewById(R.id.iv_check).setVisibility(View.INVISIBLE);
                }
            }

            // Pushes the whole list, not just this option, so the filter in initView can check
            // whether any option is still active. It emits even when the tap changed nothing.
            if (emitter != null) {
                emitter.onNext(options);
            }
        }
    }

    public AnswererWindow(Context context, LPAnswerModel answerModel) {
        super(context);
        presenter = new AnswererPresenter(this, routerListener);
        presenter.setAnswererDatas(answerModel);
    }

    /**
     * State list with the theme product color when enabled and the dialog negative color when
     * disabled, both with the same corner radius. The option stream in initView switches tvSubmit
     * between these two states.
     */
    private Drawable getSubmitDrawable(Context context) {
        Drawable normalDrawable = new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build();
        Drawable disabledDrawable = new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build();
        return new StateListDrawableBuilder().normal(normalDrawable).disabled(disabledDrawable).build();

    }

    /**
     * Rebuilds the student layout from scratch inside ll_container. The close icon is hidden while
     * answering. The submit button and its click stream are wired, then the option stream is
     * created, and then the remark, the countdown text and the option views are filled in.
     */
    @Override
    public void initView(LPAnswerModel answerModel) {
        canSubmit = true;
        $.id(R.id.iv_close).invisible();

        TextView tvName = (TextView) $.id(R.id.tv_name).view();
        tvName.setTextSize(12f);

        LinearLayout llContainer = (LinearLayout) $.id(R.id.ll_container).view();
        llContainer.removeAllViews();

        View view = View.inflate(context, R.layout.uibase_answerer_window_student, null);
        studentQuery = QueryPlus.with(view);
        llContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        final LinearLayout linearLayout = (LinearLayout) studentQuery.id(R.id.ll_options_container).view();

        tvSubmit =  (TextView) studentQuery.id(R.id.tv_submit).view();
        tvSubmit.setBackground(getSubmitDrawable(context));

        // Only the first click within 500 ms counts, so a double tap cannot submit and then
        // withdraw at once. With canSubmit true, a successful submitAnswers locks the options and
        // relabels the button modify, while a failed one only shows a toast and leaves everything
        // unlocked. With canSubmit false, the tap unlocks the options, asks the presenter to reset
        // and relabels the button submit.
        compositeDisposable.add(studentQuery.id(R.id.tv_submit).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) {
                if (canSubmit) {
                    boolean isAutoSubmitGoing = presenter.submitAnswers();
                    if (isAutoSubmitGoing) {
                        showToastMessage(getString(R.string.base_answerer_submit_success));
                        tvSubmit.setText(getString(R.string.base_answerer_modify));
                        canSubmit = false;
                        setClickable(linearLayout, false);
                    } else {
                        showToastMessage(getString(R.string.base_answerer_submit_fail));
                        LPLogger.w("submit onError");
                    }
                } else {
                    canSubmit = true;
                    presenter.reset();
                    setClickable(linearLayout, true);
                    tvSubmit.setText(getString(R.string.base_answerer_submit));
                }
            }
        }));

        //答题区
        final List<LPAnswerSheetOptionModel> options = answerModel.options;

        // Subscribing runs subscribe() at once. It stores the emitter for ClickListener and emits
        // the starting options, so the button state matches the model before any tap.
        compositeDisposable.add(Observable.create(new ObservableOnSubscribe<List<LPAnswerSheetOptionModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LPAnswerSheetOptionModel>> emitter) {
                AnswererWindow.this.emitter = emitter;
                emitter.onNext(answerModel.options);
            }
        }).observeOn(AndroidSchedulers.mainThread()).filter(new Predicate<List<LPAnswerSheetOptionModel>>() {
            @Override
            public boolean test(List<LPAnswerSheetOptionModel> optionModels) {
                // A list gets through only when some option is active and the button is currently
                // disabled; the subscriber then enables it. With no active option the filter sets
                // enabled to !canSubmit: disabled before submitting, still enabled after
                // submitting so the answer can be withdrawn. Example: nothing chosen and canSubmit
                // true gives a disabled button; tapping A finds an active option while disabled,
                // so the list passes and the button is enabled.
                for (LPAnswerSheetOptionModel model : optionModels) {
                    if (model.isActive) {
                        return !tvSubmit.isEnabled();
                    }
                }
                //没有选中任何选项时，未提交状态下不让提交
                tvSubmit.setEnabled(!canSubmit);
                return false;

            }
        }).subscribe(new Consumer<List<LPAnswerSheetOptionModel>>() {
            @Override
            public void accept(List<LPAnswerSheetOptionModel> optionModels) {
                tvSubmit.setEnabled(true);
            }
        }));

        // Must be assigned before timeDown below, which does nothing while this field is null.
        tvEndTimeTip = (TextView)view.findViewById(R.id.tv_endtime_tip);

        tvRemark = (TextView)view.findViewById(R.id.tv_remark);
        // TextUtils.isEmpty is true for both null and empty, so a missing description hides the
        // remark line.
        boolean haveRemark = !TextUtils.isEmpty(answerModel.getDescription());
        tvRemark.setVisibility(haveRemark?View.VISIBLE:View.GONE);
        tvRemark.setText(answerModel.getDescription());

        // Shows the starting duration; for example, 90 seconds renders as 01:30 through
        // getTimeString.
        timeDown(answerModel.duration);
        if (answerModel.isJudgement()) { // 判断
            generateJudgementView(linearLayout, options);
        } else {                            // 选择
            generateOptionsView(linearLayout, options);
        }

    }

    /**
     * Sets enabled on the view and, recursively, on every descendant, so the row containers and
     * each option's text and check views all stop or resume taking taps.
     */
    private void setClickable(View view, boolean enable) {
        view.setEnabled(enable);
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                setClickable(parent.getChildAt(i), enable);
            }
        }
    }


    /**
     * @param llContainer
     * @param options
     */
    private void generateJudgementView(LinearLayout llContainer, List<LPAnswerSheetOptionModel> options) {
        // Accepts exactly two options. For any other count it logs a warning, shows a toast and
        // adds no option views, so the container stays empty.
        int size = options.size();
        if (size != 2) {
            LPLogger.w("judgement size more than 2 ,onError");
            showToastMessage(getString(R.string.base_answerer_judgement_error));
            return;
        }
        for (int i = 0; i < size; i++) {
            LPAnswerSheetOptionModel optionModel = options.get(i);
            View view = View.inflate(context, R.layout.uibase_answerer_item_judgement, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_option);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_option);
            imageView.setBackground(new DrawableBuilder().oval().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).build());
            ImageView ivCheck = (ImageView) view.findViewById(R.id.iv_check);

            ClickListener listener;
            // Index 0 gets the right icon and index 1 the wrong icon. The listener index must
            // match the child position in llContainer, because ClickListener finds iv_check
            // through getChildAt(index).
            if (i == 0) {
                imageView.setImageResource(R.drawable.base_answer_judgement_right);
                listener = new ClickListener(llContainer, 0);
            } else {
                imageView.setImageResource(R.drawable.base_answer_judgement_wrong);
                listener = new ClickListener(llContainer, 1);
            }
            textView.setText(optionModel.text);
            ivCheck.setVisibility(optionModel.isActive ? View.VISIBLE : View.INVISIBLE);


            // Both listeners share the same options list, so the flags set by one tap are seen by
            // the other.
            listener.options = options;
            imageView.setOnClickListener(listener);
            ivCheck.setOnClickListener(listener);

            llContainer.setOrientation(LinearLayout.HORIZONTAL);
            llContainer.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DisplayUtils.dip2px(context, 12f);
            params.rightMargin = DisplayUtils.dip2px(context, 12f);
            params.topMargin = DisplayUtils.dip2px(context, 8f);
            llContainer.addView(view, params);
        }

    }

    /**
     * 判断是否是单选还是多选
     * @param options
     * @return 单选返回true
     */
    private boolean checkSingleOption(List<LPAnswerSheetOptionModel> options) {
        // Counts options flagged isCorrect or isRight and returns false as soon as it reaches two.
        // Zero or one correct option means single choice. Example: with A correct, B not and C
        // correct, the count is 1 after A and reaches 2 at C, so the method returns false.
        int count = 0;
        for (LPAnswerSheetOptionModel optionModel : options) {
            if (optionModel.isCorrect || optionModel.isRight) {  // 正确答案
                count++;
            }
            if (count >= 2) {
                return false;
            }
        }

        return true;
    }

    /**
     * Theme-colored oval for the normal state and red oval for the selected state. The student
     * grid never sets selected; showAnswerOption selects a choice to mark it wrong.
     */
    private Drawable getStateListDrawable(Context context ) {
        Drawable normalDrawable = new DrawableBuilder().oval().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).build();
        Drawable selectedDrawable = new DrawableBuilder().oval().solidColor(ContextCompat.getColor(context, R.color.base_toolbar_red)).build();
        return new StateListDrawableBuilder().normal(normalDrawable).selected(selectedDrawable).build();
    }

    /**
     * Lays options out four per row. At i = 0, 4, 8 and so on, a new horizontal row is appended to
     * the vertical container, and the following items go into it. Example: six options give row
     * one A–D and row two E–F. linearLayout2 is always created at i = 0, before its first use.
     */
    private void generateOptionsView(LinearLayout linearLayout, List<LPAnswerSheetOptionModel> options) {
        LinearLayout linearLayout2 = null;
        // Cleared before rebuilding so that a check image from the removed views is not hidden on
        // the next single-choice tap. Any option that is already active registers itself again in
        // the loop.
        singleCheckedImageView = null;
        int size = options.size();
        for (int i = 0; i < size; i++) {
            LPAnswerSheetOptionModel option = options.get(i);
            View itemView = View.inflate(context, R.layout.uibase_answerer_item_check_option, null);
            TextView tvOption = (TextView) itemView.findViewById(R.id.tv_option);
            tvOption.setBackground(getStateListDrawable(context));
            ImageView imgCheck = (ImageView) itemView.findViewById(R.id.iv_check);
            ClickListener listener = new ClickListener(option, imgCheck);
            listener.options = options;
            tvOption.setOnClickListener(listener);
            imgCheck.setOnClickListener(listener);
            imgCheck.setVisibility(option.isActive ? View.VISIBLE : View.INVISIBLE);
            if (option.isActive) {
                singleCheckedImageView = imgCheck;
                imgCheck.setTag(option);
            }
            tvOption.setText(option.text);
            if (i % 4 == 0) {
                linearLayout2 = new LinearLayout(context);
                linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.addView(linearLayout2, params);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DisplayUtils.dip2px(context, 8f);
            params.rightMargin = DisplayUtils.dip2px(context, 8f);
            params.topMargin = DisplayUtils.dip2px(context, 8f);

            linearLayout2.addView(itemView, params);
        }

    }

    @Override
    protected View onCreateView(Context context) {
        setNeedShowShadow(true);
        View view = View.inflate(context, R.layout.uibase_answerer_window, null);
        view.setBackground(ThemeDataUtil.getCommonWindowBg(context));
        allowTouch = false;
        return view;
    }

    /**
     * Receives the remaining seconds and does nothing until initView has bound tvEndTimeTip.
     */
    @Override
    public void timeDown(long time) {
        if (tvEndTimeTip != null) {
            String timeString = getTimeString(time);
            tvEndTimeTip.setText(context.getString(R.string.base_answerer_endtime_countdown, timeString));
        }
    }

    @Override
    public void timeDownClose(long time) {
        // Puts the number into the close-tip text as it is, unlike timeDown, which formats it as
        // minutes and seconds.
        studentQuery.id(R.id.tv_close_tip).text(context.getString(R.string.base_answerer_endtime_close, time));
    }

    /**
     * Locks the sheet: shows the close tip and disables every option view and the submit button.
     * With the options disabled, no tap can reach the filter to enable submit again until onReset
     * enables them.
     */
    @Override
    public void doOnClose() {
        studentQuery.id(R.id.tv_close_tip).visible();
        View optionsContainer = studentQuery.id(R.id.ll_options_container).view();
        setClickable(optionsContainer, false);
        tvSubmit.setEnabled(false);
    }

    @Override
    public void endAnswer() {
        // Shows the end toast, then asks the presenter to close the window.
        showToastMessage(getString(R.string.base_answerer_end));
        presenter.closeWindow();
    }

    /**
     * Formats seconds as mm:ss, padding values below 10 with a zero. For example, 125 gives 2
     * minutes and 5 seconds, so 02:05, and 600 gives 10:00. Minutes above 99 are printed in full,
     * so 6000 gives 100:00.
     */
    private String getTimeString(long time) {
        StringBuilder timeBuilder = new StringBuilder();
        long minute = time / 60;
        long second = time % 60;
        if (minute < 10) {
            timeBuilder.append("0");
        }
        timeBuilder.append(minute);
        timeBuilder.append(":");

        if (second < 10) {
            timeBuilder.append("0");
        }
        timeBuilder.append(second);

        return timeBuilder.toString();
    }

    @Override
    public void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onReset(LPAnswerModel answerModel) {
        // Rebuilds the option views from the given model inside the existing student layout
        // without inflating it again. Submit starts disabled, the options are enabled and the
        // close tip is hidden. canSubmit is not changed here. Submit is enabled again through the
        // filter on the next tap that leaves an option active.
        final LinearLayout linearLayout = (LinearLayout) studentQuery.id(R.id.ll_options_container).view();
        tvSubmit.setEnabled(false);
        setClickable(linearLayout, true);

        boolean haveRemark = !TextUtils.isEmpty(answerModel.getDescription());
        tvRemark.setVisibility(haveRemark?View.VISIBLE:View.GONE);
        tvRemark.setText(answerModel.getDescription());

        studentQuery.id(R.id.tv_close_tip).gone();
        // The old option views are removed first, so the new judgement children start at index 0,
        // as ClickListener's getChildAt lookup requires.
        linearLayout.removeAllViews();
        if (answerModel.isJudgement()) {
            generateJudgementView(linearLayout, answerModel.options);
        } else {
            generateOptionsView(linearLayout, answerModel.options);
        }
        linearLayout.requestLayout();
    }

    /**
     * 显示标准答案
     *
     * @param lpAnswerModel
     */
    @Override
    public void onShowAnswer(LPAnswerModel lpAnswerModel) {
        // Switches to the result view. The close icon becomes visible and closes through the
        // presenter, and the student layout in ll_container is replaced by uibase_answer_show.
        showToastMessage(getString(R.string.base_answerer_end));
        $.id(R.id.iv_close).visible();
        $.id(R.id.iv_close).clicked(v -> {
            presenter.closeWindow();
        });

        TextView tvName = (TextView) $.id(R.id.tv_name).view();
        tvName.setTextSize(12f);
        tvName.setText(context.getString(R.string.base_tool_box_answerer));

        LinearLayout llContainer = (LinearLayout) $.id(R.id.ll_container).view();
        llContainer.removeAllViews();

        View view = View.inflate(context, R.layout.uibase_answer_show, null);
        showAnswerQuery = QueryPlus.with(view);
        llContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        final LinearLayout linearLayout = (LinearLayout) showAnswerQuery.id(R.id.ll_answer_container).view();
        //答题区
        List<LPAnswerSheetOptionModel> options = lpAnswerModel.options;
        List<String> answerTexts = new ArrayList<>();
        List<String> rightAnswerTexts = new ArrayList<>();
        StringBuilder standardAnswer = new StringBuilder();
        int rightIndex = -1;
        int activeIndex = -1;
        // One pass collects the student's chosen texts (isActive) and the correct texts (isRight).
        // For choice questions each correct text is followed by a space, so correct A and C give A
        // C with a trailing space. For judgement questions the text is appended with no separator
        // and its index is recorded. If several options match, the index keeps the last one.
        for (int i = 0, size = options.size(); i < size; i++) {
            LPAnswerSheetOptionModel model = options.get(i);
            if (model.isRight) {
                rightAnswerTexts.add(model.text);
                standardAnswer.append(model.text);
                if (!lpAnswerModel.isJudgement()) {
                    standardAnswer.append(" ");
                } else {
                    rightIndex = i;
                }
            }
            if (model.isActive) {
                answerTexts.add(model.text);
                if (lpAnswerModel.isJudgement()) {
                    activeIndex = i;
                }
            }
        }

        if (lpAnswerModel.isJudgement()) {
            showAnswerJudgement(linearLayout, answerTexts, activeIndex, rightIndex);
        } else {
            showAnswerOption(linearLayout, answerTexts, rightAnswerTexts);
        }

        // The collected standard answer is formatted into the answer label, even when it is empty.
        String rightAnswerText = context.getString(R.string.base_answerer_right, standardAnswer.toString());
        showAnswerQuery.id(R.id.tv_standard_answer).text(rightAnswerText);
    }


    /**
     * With no chosen answer, only the no-answer tip is shown, and the icon is built only when
     * exactly one option is active. The answer counts as correct when the chosen index equals the
     * correct one. In that case the plain right or wrong icon is drawn on a theme oval; otherwise
     * the checked variant is drawn on the checked background. Example: correct index 0 and chosen
     * index 1 give isCorrect false, so the wrong_checked icon is used. With no isRight option,
     * rightIndex stays -1, so any choice shows as incorrect.
     */
    private void showAnswerJudgement(LinearLayout llContainer, List<String> answerTexts, int activeIndex, int rightIndex) {
        int size = answerTexts.size();
        showAnswerQuery.id(R.id.tv_no_answer).visibility(size == 0 ? View.VISIBLE : View.GONE);
        llContainer.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        if (size != 1) {
            return;
        }
        String answer = answerTexts.get(0);
        boolean isCorrect = activeIndex == rightIndex;
        View view = View.inflate(context, R.layout.uibase_answerer_item_judgement, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_option);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_option);
        ImageView ivCheck = (ImageView) view.findViewById(R.id.iv_check);
        textView.setText(answer);
        ivCheck.setVisibility(View.GONE);

        int padding = DisplayUtils.dip2px(context, 4f);
        imageView.setPadding(padding, padding, padding, padding);
        if (!isCorrect) {
            if (activeIndex == 0) {
                imageView.setImageResource(R.drawable.base_show_answer_right_checked);
            } else {
                imageView.setImageResource(R.drawable.base_show_answer_wrong_checked);
            }
        } else {
            if (activeIndex == 0) {
                imageView.setImageResource(R.drawable.base_answer_judgement_right);
            } else {
                imageView.setImageResource(R.drawable.base_answer_judgement_wrong);
            }
        }


        Drawable checkedDrawable = ContextCompat.getDrawable(context, R.drawable.base_bg_check_answerer_option_checked);
        Drawable themeDrawable = new DrawableBuilder().oval().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).build();
        if (!isCorrect) {
            imageView.setBackground(checkedDrawable);
        } else {
            imageView.setBackground(themeDrawable);
        }

        llContainer.setOrientation(LinearLayout.HORIZONTAL);
        llContainer.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DisplayUtils.dip2px(context, 12f);
        params.rightMargin = DisplayUtils.dip2px(context, 12f);
        params.topMargin = DisplayUtils.dip2px(context, 12f);
        params.bottomMargin = DisplayUtils.dip2px(context, 12f);

        llContainer.addView(view, params);
    }

    /**
     * Draws only the options the student chose, four per row as in generateOptionsView. Each one
     * that is not among the correct texts is set selected, so getStateListDrawable paints it red.
     * Matching is by text. Example: chose A and B with only A correct, so A shows the theme color
     * and B shows red.
     */
    private void showAnswerOption(LinearLayout linearLayout, List<String> answerTexts, List<String> rightAnswerTexts) {
        LinearLayout linearLayout2 = null;
        int size = answerTexts.size();
        showAnswerQuery.id(R.id.tv_no_answer).visibility(size == 0 ? View.VISIBLE : View.GONE);
        linearLayout.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        for (int i = 0; i < size; i++) {
            String answer = answerTexts.get(i);
            View itemView = View.inflate(context, R.layout.uibase_answerer_item_check_option, null);
            TextView tvOption = (TextView) itemView.findViewById(R.id.tv_option);
            tvOption.setBackground(getStateListDrawable(context));
            ImageView imgCheck = (ImageView) itemView.findViewById(R.id.iv_check);
            imgCheck.setVisibility(View.GONE);

            tvOption.setText(answer);
            tvOption.setSelected(!rightAnswerTexts.contains(answer));
            if (i % 4 == 0) {
                linearLayout2 = new LinearLayout(context);
                linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.addView(linearLayout2, params);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DisplayUtils.dip2px(context, 8f);
            params.rightMargin = DisplayUtils.dip2px(context, 8f);
            params.topMargin = DisplayUtils.dip2px(context, 8f);
            params.bottomMargin = DisplayUtils.dip2px(context, 8f);
            linearLayout2.addView(itemView, params);
        }
    }

}

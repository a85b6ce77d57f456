/*
 * Shows short reminder labels and a page indicator for the blackboard on top of the classroom. For
 * teachers, and for assistants the partner config allows, it also shows a start-class button. Once
 * the live room first reports a start, initListener subscribes to router events for messages,
 * error messages and blackboard page changes. subscribe then listens to the live room for class
 * start, users entering and leaving, and refused speak requests. All of these feed addMessage or
 * addErrorMessage, which stack at most three labels in reminderContainer. Every subscription and
 * label timer is disposed in onDestroy.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ShadowUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ReminderLayer extends BaseLayer {

    private Disposable disposableOfErrorMessage;
    private Disposable disposableOfMessage;
    private Disposable disposableOfUpdateBlackboardPage;
    private Disposable disposableOfUserIn;
    private Disposable disposableOfUserOut;
    /**
     * Hides the page indicator one second after the last page update; it is disposed and replaced
     * on each update, so only the newest timer fires.
     */
    private Disposable BBPageShowTimer;
    private TextView pageText;
    private FrameLayout bbPage;
    private LinearLayout reminderContainer;
    private LinearLayout containerClassStart;
    private LinearLayout interactiveClassStartClass;
    /**
     * One timer per label built by newLabel, kept so onDestroy can dispose any that have not fired
     * yet.
     */
    private List<Disposable> disposableOfTimers = new ArrayList<>();
    /**
     * When true, normal messages are inserted at index 1 instead of 0, leaving the top slot to the
     * label already there.
     */
    private boolean isShowWeakNetworkReminder = false;

    public ReminderLayer(Context context) {
        super(context);
    }

    public ReminderLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReminderLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReminderLayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void init() {
        super.init();
        // The inflated root is what gets added to this layer; only its inner content container is
        // kept to hold the labels.
        LinearLayout translateAble = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.bjy_group_window_reminder, null);
        reminderContainer = translateAble.findViewById(R.id.window_reminder_content);
        addView(translateAble);
        // Added after the reminder root, so the page indicator is drawn above the labels.
        addBlackboardPageView();
    }

    /**
     * Guards initListener so the router subscriptions and the start button are set up once, even
     * if the live start is reported more than once.
     */
    private boolean isInit = false;

    @Override
    public boolean onRoomStatusChange(boolean isLiveStart) {
        // Listeners are attached only when the base class accepts the status change and the status
        // is "started"; the method reports true in every case.
        if (super.onRoomStatusChange(isLiveStart)) {
            if (isLiveStart) {
                if (!isInit)
                    initListener();
                // Runs on each accepted live start, unlike initListener, and reassigns the
                // live-room disposables each time.
                subscribe();
            }
        }
        return true;
    }

    /**
     * Sets isInit first, then builds the start button if this user may start class, and shows it
     * only when class has not started yet.
     */
    private void initListener() {
        isInit = true;
        if (isShowClassStart()) {
            containerClassStart = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.bjy_group_item_start_class, null);
            interactiveClassStartClass = containerClassStart.findViewById(R.id.bjysc_start_class);
            interactiveClassStartClass.setBackground(
                    new DrawableBuilder()
                            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(interactiveClassStartClass.getContext(), R.attr.base_theme_live_product_color))
                            .cornerRadius(DisplayUtils.dip2px(interactiveClassStartClass.getContext(), 4))
                            .build());
            interactiveClassStartClass.setOnClickListener(v -> {
                // The click does nothing unless both recorder and player exist, so the button
                // stays on screen until media is ready.
                if (router.getLiveRoom().getRecorder() != null
                        && router.getLiveRoom().getPlayer() != null) {
                    router.getLiveRoom().requestClassStart();
                    //对预览文档的同步状态做修改
                    router.getSubjectByKey(EventKey.CheckSyncPreviewDoc).onNext(true);
                    if (containerClassStart.getParent() != null && containerClassStart.getParent() instanceof ViewGroup) {
                        ((ViewGroup) containerClassStart.getParent()).removeView(containerClassStart);
                    }
                }
            });
        }
        // Checked again because the button is only wanted while class is not started; otherwise it
        // is built but stays detached.
        if (isShowClassStart() && !router.getLiveRoom().isClassStarted()) {
            showStartClassButton();
        }

        disposableOfMessage = router.getSubjectByKey(EventKey.ReminderMessage)
                .ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> {
                    addMessage(message);
                });

        disposableOfErrorMessage = router.getSubjectByKey(EventKey.ReminderErrorMessage)
                .ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> {
                    addErrorMessage(message);
                });

        // The event value is a fraction from 0 to 1 across the blackboard pages.
        disposableOfUpdateBlackboardPage = router
                .getSubjectByKey(EventKey.ReminderBlackboardPage)
                .ofType(Float.class)
                .subscribe(percent -> {
                    NumberFormat numberFormat = NumberFormat.getNumberInstance();
                    numberFormat.setMaximumFractionDigits(1);
                    // One-on-one rooms use their own page count from the partner config; other
                    // templates use the general one.
                    int totalPages;
                    //如果是一对一则显示的是total = 1对一总的白板页
                    if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
                        totalPages = router.getLiveRoom().getPartnerConfig().live1v1BlackboardPages;
                    } else {
                        totalPages = router.getLiveRoom().getPartnerConfig().liveBlackboardPages;
                    }
                    // Maps the fraction to a page number starting at 1. With 10 pages, 0.5 gives
                    // 0.5 × 9 + 1 = 5.5, shown as "5.5/10", and 1.0 gives "10/10".
                    float current = percent * (totalPages - 1) + 1f;
                    String text = numberFormat.format(current) + "/" + totalPages;
                    pageText.setText(text);
                    bbPage.setBackground(getContext().getResources().getDrawable(R.drawable.bg_view_blackboard_page));
                    bbPage.setVisibility(router.getLiveRoom().getSmallClassTemplateType() != LPConstants.SmallClassTemplateType.ONEONONE ? View.VISIBLE : View.GONE);
                    // In one-on-one rooms the indicator is shown only when there is more than one
                    // page; other templates always show it.
                    if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
                        bbPage.setVisibility(View.GONE);
                        if (router.getLiveRoom().getPartnerConfig().live1v1BlackboardPages > 1) {
                            bbPage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        bbPage.setVisibility(View.VISIBLE);
                    }
                    RxUtil.dispose(BBPageShowTimer);
                    BBPageShowTimer = Observable.timer(1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> bbPage.setVisibility(View.GONE));
                });
    }

    private void subscribe() {
        // Only teachers and assistants are told that a speak request was not agreed.
        if (router.getLiveRoom().isTeacherOrAssistant()) {
            disposableOfSpeakApplyResResult = router.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakApplyResResult()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(speakApplyResModel -> {
                        if (!speakApplyResModel.isApplyAgreed()) {
                            addMessage(getContext().getString(R.string.bjysc_speak_apply_res_result));
                        }
                    });
        }

        // When class starts, teachers and assistants lose the start button whether it was clicked
        // here or the start came from elsewhere.
        disposableOfClassStart = router.getLiveRoom().getObservableOfClassStart()
                .filter(classStart -> router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher
                        || router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant)
                .subscribe(classStart -> {
                    if (containerClassStart != null && containerClassStart.getParent() != null) {
                        ((ViewGroup) containerClassStart.getParent()).removeView(containerClassStart);
                    }
                });

        // Only a teacher is shown "entered" and "left" labels for other users.
        disposableOfUserIn = router.getLiveRoom().getObservableOfUserIn()
                .filter(liveRoomUserModel -> router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher)
                .subscribe(liveRoomUserModel -> {
                    addMessage(liveRoomUserModel.getUser().getName() + "  " + getContext().getString(R.string.bjysc_enter_room));
                });

        disposableOfUserOut = router.getLiveRoom().getOnlineUserVM().getObservableOfUserOut()
                .filter(userModel -> router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher)
                .subscribe(userModel -> {
                    addMessage(userModel.getName() + "  " + getContext().getString(R.string.bjysc_leave_room));
                });
    }

    /**
     * 白板翻页指示器
     */
    private void addBlackboardPageView() {
        // Reuses the indicator views if they exist; after onDestroy nulls bbPage, calling this
        // again builds a new frame.
        if (bbPage == null) {
            bbPage = new FrameLayout(getContext());
        }
        if (pageText == null) {
            pageText = new TextView(getContext());
        }
        FrameLayout.LayoutParams pageBgParams = new FrameLayout.LayoutParams(
                DisplayUtils.dip2px(getContext(), 60), DisplayUtils.dip2px(getContext(), 20));
        pageBgParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Starts hidden; the blackboard page subscription shows it and its timer hides it again.
        bbPage.setVisibility(GONE);
        pageBgParams.topMargin = DisplayUtils.dip2px(getContext(), 24);
        bbPage.setLayoutParams(pageBgParams);
        FrameLayout.LayoutParams pageTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        pageTextParams.gravity = Gravity.CENTER;
        pageText.setTextSize(12);
        pageText.setTextColor(Color.WHITE);
        bbPage.addView(pageText, pageTextParams);
        addView(bbPage);
    }

    public void showStartClassButton() {
        // Study rooms never show the start button, and nothing happens if initListener has not
        // built it.
        if (router.getLiveRoom().getStudyRoomVM().isStudyRoom()) {
            return;
        }
        if (containerClassStart == null) return;
        // Detaching first lets the button be re-added here without an exception when it already
        // has a parent.
        removeSwitchableFromParent(containerClassStart);
        addView(containerClassStart);
    }

    private void removeSwitchableFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent viewParent = view.getParent();
        if (viewParent == null) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) viewParent;
        viewGroup.removeView(view);
    }

    String preReconnectMessage = null;

    /**
     * Empty messages are dropped. Reconnecting messages go to the top and replace the previous
     * reconnect label, skipping the three-label cap. Other messages remove the bottom label when
     * three are shown, then insert at the top.
     */
    private void addMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (message.startsWith(getContext().getResources().getString(R.string.reconnecting))) {
            if (!TextUtils.isEmpty(preReconnectMessage)) {
                // Assumes the earlier reconnect label is still at index 0; the count check avoids
                // an exception when the container is empty.
                if (reminderContainer.getChildCount() > 0)
                    reminderContainer.removeViewAt(0);
            }
            reminderContainer.addView(newLabel(message, true), 0);
            preReconnectMessage = message;
            return;
        }

        // Keeps at most three labels: the oldest, at the bottom, is removed before the new one
        // goes in at the top.
        if (reminderContainer.getChildCount() >= 3) {
            reminderContainer.removeViewAt(reminderContainer.getChildCount() - 1);
        }


        if (isShowWeakNetworkReminder) {
            reminderContainer.addView(newLabel(message, false), 1);
        } else {
            reminderContainer.addView(newLabel(message, false), 0);
        }
    }

    /**
     * Same three-label cap as addMessage, but every error is shown with the red background at the
     * top.
     */
    private void addErrorMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (reminderContainer.getChildCount() >= 3) {
            reminderContainer.removeViewAt(reminderContainer.getChildCount() - 1);
        }
        reminderContainer.addView(newLabel(message, true), 0);
    }

    /**
     * Builds one label with a fixed size from resources and an 8 px bottom margin. It disappears
     * when tapped or after three seconds; the network reminder text is exempt from both.
     */
    private RelativeLayout newLabel(String message, boolean isRed) {
        RelativeLayout warningView = new RelativeLayout(getContext());
        LinearLayout.LayoutParams labelViewParams = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_remind_label_width),
                getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_remind_label_height));
        labelViewParams.setMargins(0, 0, 0, 8);
        warningView.setLayoutParams(labelViewParams);
        if (isRed) {
            warningView.setBackground(getContext().getResources().getDrawable(R.drawable.ic_window_reminder_red_bg));
        } else {
            warningView.setBackground(new DrawableBuilder()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_brand_container_color))
                    .cornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                    .build());
        }

        warningView.setOnClickListener(v -> {
            if (warningView.getParent() != null && warningView.getParent() instanceof ViewGroup) {
                // The network reminder label ignores taps, so it stays until something else
                // removes it.
                if (!getContext().getString(R.string.bjysc_network_reminder).equals(message)) {
                    ((ViewGroup) warningView.getParent()).removeView(warningView);
                }
            }
        });
        TextView textView = new TextView(getContext());
        textView.setText(message);
        textView.setTextSize(12);
        textView.setTextColor(isRed ? Color.WHITE : ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_window_main_text_color));
        RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(textViewLayoutParams);
        textViewLayoutParams.setMarginStart(DisplayUtils.dip2px(getContext(), 10));
        textViewLayoutParams.setMarginEnd(DisplayUtils.dip2px(getContext(), 10));
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView.setGravity(Gravity.CENTER);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        warningView.addView(textView);
        // The three-second removal runs on the main thread because it changes the view tree.
        Disposable timer = Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (warningView.getParent() != null && warningView.getParent() instanceof ViewGroup) {
                        if (!getContext().getString(R.string.bjysc_network_reminder).equals(message)) {
                            ((ViewGroup) warningView.getParent()).removeView(warningView);
                        }
                    }
                });
        disposableOfTimers.add(timer);
        ShadowUtil.setViewBoundShadow(warningView);
        return warningView;
    }

    private Disposable disposableOfClassStart;
    private Disposable disposableOfSpeakApplyResResult;

    private void unSubscribe() {
        RxUtil.dispose(disposableOfUserIn);
        RxUtil.dispose(disposableOfUserOut);
        RxUtil.dispose(disposableOfMessage);
        RxUtil.dispose(disposableOfErrorMessage);
        RxUtil.dispose(disposableOfUpdateBlackboardPage);
        RxUtil.dispose(BBPageShowTimer);
        RxUtil.dispose(disposableOfClassStart);
        RxUtil.dispose(disposableOfSpeakApplyResResult);
        for (Disposable disposable : disposableOfTimers) {
            RxUtil.dispose(disposable);
        }
    }

    /**
     * True only outside study rooms, and only for a teacher, or for an assistant when
     * enableAssistantStartClass is 1.
     */
    private boolean isShowClassStart() {
        return !router.getLiveRoom().getStudyRoomVM().isStudyRoom() &&
                (router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher
                        || (router.getLiveRoom().getCurrentUser().getType()
                        == LPConstants.LPUserType.Assistant
                        && router.getLiveRoom().getPartnerConfig().enableAssistantStartClass == 1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unSubscribe();
        // Views are removed after the subscriptions are disposed, so no pending callback adds
        // labels to a layer that is being torn down.
        removeAllViews();
        if (bbPage != null) {
            bbPage.removeAllViews();
            bbPage = null;
        }
    }
}

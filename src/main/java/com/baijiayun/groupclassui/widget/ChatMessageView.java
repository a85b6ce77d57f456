/*
 * Builds a chat bubble as a vertical LinearLayout around a message TextView, with an optional
 * quote view inserted above it and an optional translation view appended below. translateMessage
 * starts a five-second timer. If setMessage delivers the text after MARK first, the translation is
 * shown and the timer is cancelled; otherwise the timer shows failure text and later translations
 * are ignored until translateMessage runs again. A long press reports raw screen coordinates, this
 * view and the message model to the IChatMessageListener, and setStateChecked adds a checked state
 * for drawable selectors.
 */
package com.baijiayun.groupclassui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.style.LineHeightSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.view.GestureDetectorCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.widgets.chat.TextLineHeightSpan;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ChatMessageView extends LinearLayout {

    /**
     * Separates the original text from its translation in setMessage content.
     */
    public static final String MARK = "-@translate@-";
    private final String TAG = ChatMessageView.class.getCanonicalName();

    /**
     * Static, so every instance shares it: expanding one quote changes the max lines that any
     * ChatMessageView applies next. Taps toggle it between 3 and no limit.
     */
    private static int low = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({NONE, RECALL, DELETE})
    public @interface RecallStatus {}

    public static final int NONE = 0;
    public static final int RECALL = 1;
    public static final int DELETE = 2;
    private IMessageModel iMessageModel;

    private TextView tvMsg;
    private TextView tvReference; // 引用
    private TextView tvTranslateResult;  // 译文
    private IChatMessageListener chatMessageListener;
    private TextLineHeightSpan lineHeightSpan;


    public ChatMessageView(Context context) {
        this(context, null);
    }

    public ChatMessageView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ChatMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        initListener();
    }

    public ChatMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
        initListener();
    }
    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        tvMsg = new TextView(getContext());
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvMsg.setLinkTextColor(getResources().getColor(R.color.bjlive_link_text));


        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 5, 0,5);
        addView(tvMsg, layoutParams);

        Paint.FontMetricsInt fontMetricsInt = tvMsg.getPaint().getFontMetricsInt();
        // Built from tvMsg's font metrics and handed out by getLineHeightSpan.
        lineHeightSpan = new TextLineHeightSpan(fontMetricsInt, 6);

        tvTranslateResult = new TextView(getContext());
        tvTranslateResult.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        tvReference = new TextView(getContext());
        tvReference.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvReference.setMaxLines(low);
        tvReference.setEllipsize(TextUtils.TruncateAt.END);
        // Tapping the quote toggles between three lines ending in an ellipsis and no limit.
        tvReference.setOnClickListener(view -> {
            if (low == 3) low = Integer.MAX_VALUE;
            else low = 3;
            tvReference.setMaxLines(low);
        });
    }


    private boolean stateChecked;
    private static final int[] STATE_CHECKED = {R.attr.state_checked};

    public void setStateChecked(boolean checked) {
        if (stateChecked != checked) {
            stateChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        if (stateChecked) {
            // One extra slot is reserved for the merged state_checked.
            final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, STATE_CHECKED);
            return drawableState;
        }

        return super.onCreateDrawableState(extraSpace);
    }


    private GestureDetectorCompat gestureDetectorCompat;

    private void initListener() {
        gestureDetectorCompat = new GestureDetectorCompat(getContext(), new LongPressListener());
    }

    public LineHeightSpan getLineHeightSpan() {
        return lineHeightSpan;
    }

    public void translateMessage() {
        // Clears an earlier failure so a translation arriving after this call is shown.
        isFailed = false;
        countDown();
    }

    public void setMessageModel(IMessageModel iMessageModel) {
        this.iMessageModel = iMessageModel;
    }

    public void setMessage(String contentString) {
        // Only content holding MARK is handled; e.g. "hello-@translate@-hola" adds "hola". The -1
        // limit keeps a trailing empty part, so a marker at the very end yields "" and nothing is
        // added.
        if (contentString.contains(MARK)) {
            String[] split = contentString.split(MARK, -1);
            addTranslateMessage(split[1]);
        }
    }

    public TextView getTextView() {
        return tvMsg;
    }

    public TextView getReferenceTextView() { return  tvReference;}

    public void setMessageColor(int color) {
        tvMsg.setTextColor(color);
    }

    public void setDividerLineColor(int color) {
        // A 1dp-tall drawable is shown only between children, so dividers appear only when a quote
        // or translation is attached; the same color tints the quote and translation text.
        GradientDrawable horView = new GradientDrawable();
        horView.setSize(100, DisplayUtils.dip2px(getContext(), 1));
        horView.setColor( color);
        setDividerDrawable(horView);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        tvReference.setTextColor(color);
        tvTranslateResult.setTextColor(color);
    }

    private Disposable subscribeTimer;
    private boolean isTranslate;
    private boolean isFailed;

    private void addTranslateMessage(String message) {
        // After a timeout failure, or for empty text, nothing is added; otherwise the pending
        // timeout is cancelled so it cannot overwrite the translation.
        if (isFailed || "".equals(message)) return;
        LPRxUtils.dispose(subscribeTimer);
        // Drops one trailing newline only.
        if (message.endsWith("\n")) {
            message = message.substring(0, message.length()-1);
        }
        tvTranslateResult.setText(message);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,5,0,0);
        // tvTranslateResult must not already be attached, since addView rejects a child that has a
        // parent; removeTranslateMessage supplies a fresh view.
        addView(tvTranslateResult,layoutParams);
        isTranslate = true;
    }

    public void removeTranslateMessage() {

        if (null != tvTranslateResult) {
            removeView(tvTranslateResult);
            tvTranslateResult = null;
            // A new unattached view lets a later addTranslateMessage or timeout add it again; it
            // gets a fixed color rather than the divider color.
            tvTranslateResult = new TextView(getContext());
            tvTranslateResult.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvTranslateResult.setTextColor(Color.parseColor("#804A4A4A"));
            isTranslate = false;
        }
    }

    public void addReferenceMessage() {
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0,5);

        // Index 0 places the quote above the message text.
        addView(tvReference, 0, layoutParams);

    }

    public void removeReferenceMessage() {
        if (null != tvReference) {
            removeView(tvReference);
            tvReference = null;
            // Replaces the quote view with a fresh one that has the same tap toggle, so callers
            // must fetch getReferenceTextView again to fill it.
            tvReference = new TextView(getContext());
            tvReference.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            tvReference.setTextColor(Color.parseColor("#804A4A4A"));
            tvReference.setMaxLines(low);
            tvReference.setEllipsize(TextUtils.TruncateAt.END);
            tvReference.setOnClickListener(view -> {
                if (low == 3) low = Integer.MAX_VALUE;
                else low = 3;
                tvReference.setMaxLines(low);
            });
        }
    }

    private void countDown() {
        LPRxUtils.dispose(subscribeTimer);
        // Fires after 5000 ms and is observed on the main thread, since the callback edits views.
        subscribeTimer = Observable
                .timer(5000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    Log.d(TAG, "countDown: 倒计时完成");
                    // Chinese text only when the locale country is CN, English otherwise.
                    tvTranslateResult.setText(Locale.getDefault().getCountry().equalsIgnoreCase("cn") ? "翻译失败": "Translate Fail!");
                    // Attaches the view only if no translation is shown yet; isFailed then blocks
                    // later translations.
                    if (!isTranslate) {
                        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0,5,0,0);
                        addView(tvTranslateResult,layoutParams);
                    }
                    isFailed = true;
                    isTranslate = true;
                });
    }

    public boolean isTranslate() {
        return isTranslate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetectorCompat.onTouchEvent(event);
        // Returning true keeps the whole gesture stream coming, so the detector can see a long
        // press; it also consumes every touch on this view.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending timeout so it cannot touch views after detaching.
        RxUtil.dispose(subscribeTimer);
        subscribeTimer = null;
    }

    public interface IChatMessageListener {
        void showMenu(int x, int y,View anchorView, IMessageModel messageModel, boolean isImageMessage);
    }

    public void setChatMessageListener(IChatMessageListener chatMessageListener) {
        this.chatMessageListener = chatMessageListener;
    }


    class LongPressListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (null != chatMessageListener) {
                // iMessageModel must be set through setMessageModel before a long press, because
                // its type is read here.
                chatMessageListener.showMenu(
                        (int) e.getRawX(),
                        (int) e.getRawY(),
                        ChatMessageView.this,
                        iMessageModel,
                        iMessageModel.getMessageType() == LPConstants.MessageType.Image);
            }
        }
    }
}

/*
 * Lets a teacher type a countdown into four digit fields (minute tens and units, second tens and
 * units), publish it to the room and revoke it. Publishing locks the fields, relabels the button
 * to revoke, and starts a one-second interval that rewrites the fields as it counts down. Revoking
 * stops the interval and restores the starting duration in editable fields. isPublish is shared
 * with the text watcher, so the per-tick field updates do not change the button state. Start and
 * revoke events from other teachers or assistants drive the same local publish and revoke. The raw
 * digits entered before the last publish can be read back and restored by the host.
 */
package com.baijiayun.groupclassui.window.toolbox.timer;

import android.content.Context;
import android.media.SoundPool;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class TeacherTimerWindow extends BaseTitledWindow {

    private EditText etMinHigh;
    private EditText etMinLow;
    private EditText etSecondHigh;
    private EditText etSecondLow;
    private TextView tvPublish;
    /**
     * True while a countdown is shown; publish sets it before setTimer writes to the fields, and
     * revoke clears it.
     */
    private boolean isPublish;
    private Disposable timeDisposable;
    private long remainSeconds;
    private long timeDuration;
    private CompositeDisposable disposables;
    private SoundPool soundPool;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // While a timer runs, setTimer rewrites all four fields every second; returning here
            // keeps those writes from touching the button.
            if (isPublish) {
                return;
            }
            // s is only the field that changed, so an empty field disables at once. Otherwise all
            // four must be filled and total more than zero; for example, 0,0,0,0 fails isLegal and
            // disables.
            boolean hasEmpty = TextUtils.isEmpty(s);
            if (hasEmpty) {
                tvPublish.setSelected(false);
                tvPublish.setEnabled(false);
            } else {
                boolean shouldDisable =
                        TextUtils.isEmpty(etMinHigh.getText()) ||
                                TextUtils.isEmpty(etMinLow.getText()) ||
                                TextUtils.isEmpty(etSecondHigh.getText()) ||
                                TextUtils.isEmpty(etSecondLow.getText())
                                || !isLegal();
                // Enabled and selected move together. The click handler uses enabled to reject bad
                // input and selected to choose publish over revoke.
                tvPublish.setSelected(!shouldDisable);
                tvPublish.setEnabled(!shouldDisable);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * The four raw digits saved at the last local publish, in field order; null until then.
     */
    private long[] lastTimerSetting;

    public TeacherTimerWindow(Context context) {
        super(context);
        init(context);
    }

    /**
     * Used to reopen a timer already running in the room; init publishes it without sending a
     * start request.
     */
    public TeacherTimerWindow(Context context, LPTimerModel lpTimerModel){
        super(context);
        timeDuration = lpTimerModel.value.duration;
        init(context);
    }

    private void init(final Context context) {

        title(context.getResources().getString(R.string.bjysc_tool_box_timer))
                .showClose(true)
                .showFull(false)
                .showSync(false)
                .showScaleIcon(false);

        disposables = new CompositeDisposable();

        tvPublish = $.id(R.id.tv_publish).view();
        // Selected means the next click publishes; unselected means it revokes.
        tvPublish.setSelected(true);
        etMinHigh = $.id(R.id.et_min_high).view();
        etMinLow = $.id(R.id.et_min_low).view();
        etSecondHigh = $.id(R.id.et_second_high).view();
        etSecondLow = $.id(R.id.et_second_low).view();
        etMinLow.setText(String.valueOf(5));
        etMinHigh.addTextChangedListener(this.textWatcher);
        etMinLow.addTextChangedListener(this.textWatcher);
        etSecondHigh.addTextChangedListener(this.textWatcher);
        etSecondLow.addTextChangedListener(this.textWatcher);
        TextView tvRisk = $.id(R.id.tv_risk).view();
        tvRisk.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
        // timers started or revoked by another teacher or assistant
        disposables.add(iRouter.getLiveRoom().getToolBoxVM().getObservableOfTimerStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpTimerModel -> {
                    // A user's own events are skipped, because the click that sent the request has
                    // already published or revoked locally.
                    if (iRouter.getLiveRoom().isTeacherOrAssistant() && !isSelf(lpTimerModel.userId)) {
                        remainSeconds = lpTimerModel.value.duration;
                        timeDuration = remainSeconds;
                        publish(lpTimerModel.value.duration);
                    }
                }));
        disposables.add(iRouter.getLiveRoom().getToolBoxVM().getObservableOfTimerRevoke()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpTimerModel -> {
                    if (iRouter.getLiveRoom().isTeacherOrAssistant() && !isSelf(lpTimerModel.userId)) {
                        revoke();
                    }
                }));

        // On close, destroy and revoke requests are sent before the host is told to close the
        // window.
        ivClose.setOnClickListener((v) -> {
                    sendRequestComponentDestroy();
                    sendRequestTimerRevoke();
                    closeSelf();
                }
        );

        disposables.add($.id(R.id.tv_publish).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (!tvPublish.isEnabled()) {
                        // The toast covers a disabled button, meaning a field is empty or the
                        // total is zero.
                        showToastMessage("请填入时间，时间不能为空");
                    } else {
                        if (tvPublish.isSelected()) {
                            // The digits are saved before publish, because publish rewrites the
                            // fields. Example: 0,1,9,9 gives 60 + 99 = 159 seconds, which publish
                            // shows as 0,2,3,9.
                            saveTimerSetting();
                            publish(timeDuration = getTimerSeconds());
                            // remainSeconds was just set by publish to the new duration, so this
                            // sends the full length.
                            sendRequestTimerStart(remainSeconds);
                        } else {
                            sendRequestTimerRevoke();
                            revoke();
                        }
                    }
                }));

        // Zero from the plain constructor skips this, leaving the form editable.
        if (timeDuration > 0){
            publish(timeDuration);
        }

    }

    private void saveTimerSetting() {
        // This stores the raw digits, so recoverTimerSetting can restore exactly what was typed.
        lastTimerSetting = new long[]{
                Long.parseLong(etMinHigh.getText().toString()),
                Long.parseLong(etMinLow.getText().toString()),
                Long.parseLong(etSecondHigh.getText().toString()),
                Long.parseLong(etSecondLow.getText().toString())
        };


    }
    public long[] getLastTimerSetting(){
        return this.lastTimerSetting;
    }
    public void recoverTimerSetting(long[] timeSetting){
        // Null or wrong-length arrays are ignored. Each setText fires the watcher, which
        // recomputes the button state.
        if (timeSetting != null && timeSetting.length == 4) {
            etMinHigh.setText(String.valueOf(timeSetting[0]));
            etMinLow.setText(String.valueOf(timeSetting[1]));
            etSecondHigh.setText(String.valueOf(timeSetting[2]));
            etSecondLow.setText(String.valueOf(timeSetting[3]));
        }

    }
    private boolean isSelf(String userId){
        // TextUtils.equals treats two nulls as equal and one null as unequal, with no exception.
        return TextUtils.equals(iRouter.getLiveRoom().getCurrentUser().getUserId(), userId);
    }
    private void closeSelf(){
        // The window only signals false on this event subject; the closing itself is handled by
        // the subscriber.
        iRouter.getSubjectByKey(EventKey.TeacherTimerWindow).onNext(false);
    }

    private void publish(long duration) {
        timeDuration = duration;
        remainSeconds = timeDuration;
        // Exactly 60 seconds starts in warning style, because the tick only switches after a
        // decrement.
        showViewState(timeDuration != 60L);
        // This is set before setTimer writes the fields, so the watcher ignores those writes.
        isPublish = true;

        setTimer(timeDuration);
        showEditable(false);
        tvPublish.setSelected(false);
        tvPublish.setText(getString(R.string.bjysc_revoke));
        startTime();
    }

    private void revoke() {
        LPRxUtils.dispose(timeDisposable);
        isPublish = false;

        // The fields return to the starting duration, not the remaining time. For example, a
        // 300-second timer shows 0,5,0,0 again.
        setTimer(timeDuration);
        showEditable(true);
        showViewState(true);
        tvPublish.setSelected(true);
        tvPublish.setText(getString(R.string.bjysc_timer_publish));
    }

    private void startTime() {
        // Disposing first keeps repeated publishes from running two intervals on the same counter.
        LPRxUtils.dispose(timeDisposable);
        timeDisposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // This check comes before the decrement, so the sound plays on the tick after
                    // the display reached zero. For a 3-second timer, ticks show 2, 1 and 0, and
                    // the fourth tick plays the sound.
                    if (remainSeconds == 0){
                        if (soundPool != null) {
                            soundPool.release();
                        }
                        soundPool = BaseUIUtils.playAudio(context,R.raw.timer_end);
                        LPRxUtils.dispose(timeDisposable);
                        showViewState(false);
                    }
                    if (remainSeconds > 0) {
                        setTimer(--remainSeconds);
                        // The warning style for the last minute applies only to timers of at least
                        // 60 seconds.
                        if (remainSeconds <= 60 && this.timeDuration >= 60) {
                            showViewState(false);
                        }
                    }
                });
    }

    private boolean isLegal() {
        return getTimerSeconds() > 0;
    }

    /**
     * Example: 754 seconds is 12 minutes 34 seconds, giving 1,2,3,4. Beyond 99 minutes the minute
     * tens field gets more than one digit, so 100 minutes writes "10" and "0".
     */
    private void setTimer(long seconds) {
        long minLong = seconds / 60;
        long secondLong = seconds % 60;

        etMinHigh.setText(String.valueOf(minLong / 10));
        etMinLow.setText(String.valueOf(minLong % 10));
        etSecondHigh.setText(String.valueOf(secondLong / 10));
        etSecondLow.setText(String.valueOf(secondLong % 10));
    }

    private void showEditable(boolean editable) {
        etMinHigh.setFocusable(editable);
        etMinLow.setFocusable(editable);
        etSecondHigh.setFocusable(editable);
        etSecondLow.setFocusable(editable);

        etMinHigh.setFocusableInTouchMode(editable);
        etMinLow.setFocusableInTouchMode(editable);
        etSecondHigh.setFocusableInTouchMode(editable);
        etSecondLow.setFocusableInTouchMode(editable);

        etMinHigh.setCursorVisible(editable);
        etMinLow.setCursorVisible(editable);
        etSecondHigh.setCursorVisible(editable);
        etSecondLow.setCursorVisible(editable);
    }

    /**
     * The fields are disabled while in warning style and enabled in normal style; the label colour
     * follows the same switch.
     */
    private void showViewState(boolean isNormal) {
        etMinHigh.setEnabled(isNormal);
        etMinLow.setEnabled(isNormal);
        etSecondHigh.setEnabled(isNormal);
        etSecondLow.setEnabled(isNormal);
        if (isNormal) {
            TextView tvRisk = $.id(R.id.tv_risk).view();
            tvRisk.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
        } else {
            TextView tvRisk = $.id(R.id.tv_risk).view();
            tvRisk.setTextColor(ContextCompat.getColor(context, R.color.bjysc_warning_color));
        }
    }

    private void sendRequestTimerStart(long seconds) {
        LPTimerModel timerModel = new LPTimerModel();
        LPTimerModel.ValueBean valueBean = new LPTimerModel.ValueBean();
        valueBean.duration = seconds;
        timerModel.value = valueBean;
        iRouter.getLiveRoom().getToolBoxVM().requestTimerStart(timerModel);
    }

    private void sendRequestTimerRevoke() {
        iRouter.getLiveRoom().getToolBoxVM().requestTimerRevoke();
    }

    private void sendRequestComponentDestroy() {
        iRouter.getLiveRoom().getToolBoxVM().requestComponentDestroy(LPConstants.ComponentType.Timer);
    }

    /**
     * If a parse fails, values already computed are kept: a bad minute field yields 0 in total,
     * and a bad second field keeps the minutes. Example: 0,5,3,0 gives 5 × 60 + 30 = 330.
     */
    private long getTimerSeconds() {
        long minutes = 0;
        long seconds = 0;
        try {
            minutes = Long.parseLong(etMinHigh.getText().toString()) * 10
                    + Long.parseLong(etMinLow.getText().toString());
            seconds = Long.parseLong(etSecondHigh.getText().toString()) * 10
                    + Long.parseLong(etSecondLow.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return minutes * 60 + seconds;
    }


    @Override
    public void onDestroy() {
        // Subscriptions are disposed first, so no tick or room event reaches views that are being
        // torn down.
        if (disposables != null) {
            disposables.dispose();
        }
        LPRxUtils.dispose(timeDisposable);

        // The watchers are removed before destroy so the fields no longer hold a reference to this
        // window.
        etMinHigh.removeTextChangedListener(this.textWatcher);
        etMinLow.removeTextChangedListener(this.textWatcher);
        etSecondHigh.removeTextChangedListener(this.textWatcher);
        etSecondLow.removeTextChangedListener(this.textWatcher);
        super.onDestroy();
        if (soundPool != null) {
            soundPool.release();
            // The pool is nulled after release so a later release call does not see it.
            soundPool = null;
        }
    }

    @Override
    protected void onCreateContentView(Context context){
        // The content is inflated straight into the container supplied by the titled base window.
        View.inflate(context, R.layout.bjy_group_window_timer_teacher_content,rlContentContainer);
    }
}

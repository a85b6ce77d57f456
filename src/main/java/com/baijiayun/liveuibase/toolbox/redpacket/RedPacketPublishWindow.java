/*
 * A titled window where the host sets up a red packet: a count, a total score and one of four
 * duration options. onCreateContentView builds the views, selects the first duration and keeps the
 * start button enabled only while checkInput accepts both fields. initRoomData reads the room's
 * red packet limit and the online user count to fill hints and suggestion texts. sendPublish sends
 * a publish request, and on a zero status it asks the room to start the red packet with the
 * returned package id and closes the window through routerListener.
 */
package com.baijiayun.liveuibase.toolbox.redpacket;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.baijiayun.livecore.context.LPException;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.ToastCompat;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseTitleWindow;
import com.baijiayun.liveuibase.toolbox.redpacket.model.PublishRedPacketModel;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class RedPacketPublishWindow extends BaseTitleWindow {

    private TextView tvNumSuggest;
    private EditText etNum;
    private TextView tvTime1;
    private TextView tvTime2;
    private TextView tvTime3;
    private TextView tvTime4;
    private TextView tvScoreSuggest;
    private EditText etScore;
    private TextView tvStart;

    /**
     * Holds the latest publish subscription; it is also added to compositeDisposable.
     */
    private Disposable disposableOfPublish;

    /**
     * Read from the room's partner config; stays 0 if the room was unavailable at setup, and then
     * checkInput rejects every input.
     */
    private int maxRedPacketLimit;
    /**
     * The value of the selected duration option, passed with both the publish request and the red
     * packet request.
     */
    private int nowSelectTime;

    public RedPacketPublishWindow(Context context) {
        super(context);
        setTitle(getString(R.string.base_red_packet_title));
    }


    @Override
    protected void onCreateContentView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.uibase_window_red_packet_publish_layout, clContentContainer);
        tvNumSuggest = clContentContainer.findViewById(R.id.base_red_packet_num_suggest);
        etNum = clContentContainer.findViewById(R.id.base_red_packet_num_input);
        tvTime1 = clContentContainer.findViewById(R.id.base_red_packet_num_time_1);
        // Each of the four options carries the value stored in nowSelectTime when it is tapped: 5,
        // 10, 15 or 30.
        initTimeSelView(tvTime1, 5);
        tvTime2 = clContentContainer.findViewById(R.id.base_red_packet_num_time_2);
        initTimeSelView(tvTime2, 10);
        tvTime3 = clContentContainer.findViewById(R.id.base_red_packet_num_time_3);
        initTimeSelView(tvTime3, 15);
        tvTime4 = clContentContainer.findViewById(R.id.base_red_packet_num_time_4);
        initTimeSelView(tvTime4, 30);
        // Must come after all four options are found, because the click handler clears the
        // selection on all of them; it makes 5 the default.
        tvTime1.performClick();
        tvScoreSuggest = clContentContainer.findViewById(R.id.base_red_packet_score_suggest);
        etScore = clContentContainer.findViewById(R.id.base_red_packet_score_input);
        tvStart = clContentContainer.findViewById(R.id.base_red_packet_bt_start);
        tvStart.setBackground(ThemeDataUtil.getEnableProductBgWithCorner(context));
        tvStart.setTextColor(ThemeDataUtil.getColorEnableWhite2NegativeText(context));
        tvStart.setEnabled(false);
        // Runs before the watcher is attached, so the button is disabled explicitly just above.
        clearInput();

        //双控件
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tvStart != null) {
                    // Re-validates both fields on every edit, so the button reflects the current
                    // count and score together.
                    tvStart.setEnabled(checkInput());
                }
            }
        };
        etScore.addTextChangedListener(watcher);
        etNum.addTextChangedListener(watcher);
        tvStart.setOnClickListener(v -> sendPublish());

        initRoomData();
    }

    private void initRoomData() {
        if (routerListener.getLiveRoom() == null) {
            return;
        }
        // The same limit caps both the count and the score, so both hints show the same number.
        maxRedPacketLimit = routerListener.getLiveRoom().getPartnerConfig().maxRedPacketCount;
        etNum.setHint(context.getString(R.string.base_red_packet_num_hint, String.valueOf(maxRedPacketLimit)));
        etScore.setHint(context.getString(R.string.base_red_packet_score_hint, String.valueOf(maxRedPacketLimit)));
        initSuggestViews();
    }

    private void sendPublish() {
        if (routerListener.getLiveRoom() == null) {
            return;
        }
        if (!checkInput()) {
            return;
        }
        DisplayUtils.hideKeyboard(etNum);
        // The previous publish subscription is passed to LPRxUtils.dispose before a new one
        // replaces it.
        LPRxUtils.dispose(disposableOfPublish);
        // Both fields are parsed before clearInput runs below, so clearing them does not change
        // the request.
        disposableOfPublish = routerListener.getLiveRoom().requestPublishRedPacket(Integer.parseInt(etNum.getText().toString()),
                Integer.parseInt(etScore.getText().toString()), nowSelectTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpShortResult -> {
                    PublishRedPacketModel model = LPJsonUtils.parseJsonObject((JsonObject) lpShortResult.data, PublishRedPacketModel.class);
                    // Only a zero status starts the red packet and closes the window; any other
                    // status leaves the window open with the inputs already cleared.
                    if (model.status == 0) {
                        if (routerListener != null) {
                            routerListener.getLiveRoom().requestRedPacket(
                                    new LPRedPacketModel(String.valueOf(model.packageId), nowSelectTime));
                            routerListener.onDismissRedPacketPublish();
                        }
                    }
                }, throwable -> {
                    // Only LPException errors are shown, as a centered long toast; other errors
                    // produce no message.
                    if (throwable instanceof LPException) {
                        ToastCompat.showToastCenter(context, throwable.getMessage(), Toast.LENGTH_LONG);
                    }
                });
        compositeDisposable.add(disposableOfPublish);
        // Clearing the fields fires the watcher, which disables the start button until new input
        // is valid.
        clearInput();
    }

    @Override
    protected void onCloseWindow() {
        if (routerListener != null) {
            routerListener.onDismissRedPacketPublish();
        }
    }

    private void initTimeSelView(TextView selView, int selTimeValue) {
        Drawable drawable = new StateListDrawableBuilder()
                .selected(new DrawableBuilder()
                        .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                        .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                        .build())
                .normal(new DrawableBuilder()
                        .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                        .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke))
                        .strokeWidth(DisplayUtils.dip2px(context, 1))
                        .build()
                ).build();
        selView.setBackground(drawable);
        selView.setTextColor(ThemeDataUtil.getColorSelectWhite2MainText(context));
        selView.setOnClickListener(v -> {
            // Makes the options mutually exclusive: all four are unselected, then only the tapped
            // one is selected.
            nowSelectTime = selTimeValue;
            tvTime1.setSelected(false);
            tvTime2.setSelected(false);
            tvTime3.setSelected(false);
            tvTime4.setSelected(false);
            selView.setSelected(true);
        });
    }

    private void initSuggestViews() {
        if (routerListener.getLiveRoom() == null) {
            return;
        }
        tvNumSuggest.setText(initSuggestString(5, 20, maxRedPacketLimit, R.string.base_red_packet_num_suggest));
        tvScoreSuggest.setText(initSuggestString(10, 40, maxRedPacketLimit, R.string.base_red_packet_score_suggest));
    }

    private String initSuggestString(int suggestMin, int suggestMax, int maxLimit, int sugRes) {
        if (routerListener == null || routerListener.getLiveRoom() == null) {
            return "";
        }
        int userCount = routerListener.getLiveRoom().getOnlineUserVM().getUserCount();
        // Suggested range is a per-user amount times the online count, capped at the limit.
        // Example: 3 users, limit 50 and per-user 5 to 20 give 15 to 60, capped to "15~50".
        int startNum = Math.min(suggestMin * userCount, maxLimit);
        int endNum = Math.min(suggestMax * userCount, maxLimit);
        // When both ends hit the cap, or the user count is 0, a single number is shown instead of
        // a range.
        if (startNum == endNum) {
            return context.getString(sugRes, endNum);
        }
        return context.getString(sugRes, startNum + "~" + endNum);
    }

    /**
     * 检测输入内容
     *
     * @return 内容是否有效
     */
    private boolean checkInput() {
        try {
            if (routerListener.getLiveRoom() == null) {
                return false;
            }
            // Empty, non-numeric or overflowing text throws here and the catch returns false.
            int num = Integer.parseInt(etNum.getText().toString());
            int score = Integer.parseInt(etScore.getText().toString());
            // Requires at least one packet, at least one score per packet (count 5 with score 3
            // fails), and both values within the limit.
            return num > 0 && score >= num && num <= maxRedPacketLimit && score <= maxRedPacketLimit;
        } catch (Exception e) {
            return false;
        }
    }

    private void clearInput() {
        // Clearing the score first and then the count fires the watcher twice; both times the
        // result is false.
        etScore.setText("");
        etNum.setText("");
    }


}

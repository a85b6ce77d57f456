/*
 * Shows a popup that lists each enabled award type with its icon and the count held by one user,
 * and lets a permitted user grant an award by tapping a row. show builds the rows from the room's
 * award configs and subscribes to award and layout-switch streams. Dismissing removes the rows,
 * clears the subscriptions and records the time, so a show within 200 ms of a dismiss does
 * nothing. Counts come from awardUserInfo, which updateAwardCount picks out of an award model by
 * the user's number. Taps pass through canAward before the listener is called, and every tap
 * closes the popup.
 */
package com.baijiayun.liveuibase.widgets.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPAwardConfig;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.RouterListener;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

public class AwardPopupWindow extends BaseAutoArrangePopupWindow {

    private final RouterListener routerListener;
    private IUserModel userModel;
    private final RelativeLayout contentView;
    private final IOnItemClickListener onItemClickListener;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Maps each award key to its count view and is rebuilt on each generateContentView, so only
     * the rows of the current showing are updated; the award handler in subscribe reads it, which
     * is why show builds the content first.
     */
    private HashMap<String, TextView> tvAwardCounts;

    /**
     * The award record for userModel's number from the latest award model; it is null until one
     * arrives or when that model has no entry for the user.
     */
    private LPAwardUserInfo awardUserInfo;
    private boolean isGalleryLayout;
    /**
     * Starting at -1 lets the first show pass the 200 ms check at once.
     */
    private long lastDismissTime = -1;

    public AwardPopupWindow(Context context, IUserModel userModel, IOnItemClickListener onItemClickListener) {
        super(context);
        this.userModel = userModel;
        // The context must implement RouterListener, since every room query goes through it; any
        // other context makes the constructor throw.
        if (context instanceof RouterListener) {
            routerListener = (RouterListener) context;
        } else {
            throw new RuntimeException("context is not extends RouterListener");
        }
        this.onItemClickListener = onItemClickListener;
        contentView = new RelativeLayout(context);
        initCustomOffset(-8, -4);
        createView(contentView, false);
        setDirectionMode(HORIZONTAL);
        // On dismiss, record the time for show's 200 ms check, drop the rows (show rebuilds them)
        // and stop listening for updates.
        setOnDismissListener(() -> {
            lastDismissTime = System.currentTimeMillis();
            contentView.removeAllViews();
            unSubscribe();
        });
    }

    public AwardPopupWindow(Context context, IOnItemClickListener onItemClickListener) {
        // This leaves userModel null, so show returns at once until setUserModel supplies a user.
        this(context, null, onItemClickListener);
    }

    public void setUserModel(IUserModel userModel) {
        this.userModel = userModel;
    }

    /**
     * Returns without subscribing when there is no live room. It reads the layout mode before show
     * positions the popup, since show picks the direction from isGalleryLayout, and it seeds
     * awardUserInfo from the room's current award value.
     */
    private void subscribe() {
        if(routerListener.getLiveRoom()==null){
            return;
        }
        isGalleryLayout = routerListener.getLiveRoom().getCurrentRoomLayout() == LPConstants.RoomLayoutMode.GALLERY;
        updateAwardCount(routerListener.getLiveRoom().getAwardValue());

        // Any room layout switch closes the popup, because its direction was chosen from the
        // layout in effect when it opened.
        compositeDisposable.add(routerListener.getLiveRoom().getObservableOfRoomLayoutSwitch().observeOn(AndroidSchedulers.mainThread()).subscribe(roomLayoutMode -> {
            dismiss();
        }));

        // Keeps cached snapshots, awards addressed to this user's number and awards addressed to
        // "-1"; awards for other users are dropped.
        compositeDisposable.add(routerListener.getLiveRoom().getObservableOfAward().ofType(LPInteractionAwardModel.class)
                .filter(awardModel -> awardModel.isFromCache || awardModel.value.to.equals(userModel.getNumber()) || awardModel.value.to.equals("-1"))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(model -> {
                    updateAwardCount(model);
                    TextView tv;
                    // A cached model refreshes every row, while a single award refreshes only the
                    // row for its awardType and is skipped when that type has no row because it is
                    // disabled.
                    if (model.isFromCache) {
                        for (Map.Entry<String, TextView> entry : tvAwardCounts.entrySet()) {
                            tv = entry.getValue();
                            tv.setText(getCountFromModel(entry.getKey()));
                        }
                    } else {
                        tv = tvAwardCounts.get(model.value.awardType);
                        if (tv != null) {
                            tv.setText(getCountFromModel(model.value.awardType));
                        }
                    }
                }));
    }

    private void unSubscribe() {
        // clear rather than dispose, so the same CompositeDisposable can accept new subscriptions
        // on the next show.
        compositeDisposable.clear();
    }

    /**
     * Adds one row, an icon followed by a count text, for each config whose isEnable is 1, and
     * stacks the rows by placing each BELOW the previous one. For example, with configs A, B and C
     * where B is disabled, C sits directly below A. Nothing is built when there is no live room.
     */
    private void generateContentView(RelativeLayout layoutView) {
        if(routerListener.getLiveRoom()==null){
            return;
        }
        layoutView.setBackground(ThemeDataUtil.getCommonWindowBgWithBorder(context));
        tvAwardCounts = new HashMap<>();
        // Used as the margin on all four sides of every row.
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.bjy_base_award_popup_window_item_margin);
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.bjy_base_award_popup_window_icon_size);
        int tvAwardCountWidth = context.getResources().getDimensionPixelOffset(R.dimen.bjy_base_award_popup_window_award_count_tv_width);
        int mainColor = ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color);
        RelativeLayout.LayoutParams layoutParams;
        LPAwardConfig[] awardConfigs = routerListener.getLiveRoom().getAwardConfigs();
        ImageView imageView;
        RelativeLayout layout;
        RelativeLayout preLayout = null;
        for (LPAwardConfig awardConfig : awardConfigs) {
            if (awardConfig.isEnable == 1) {
                layout = new RelativeLayout(context);
                imageView = new ImageView(context);
                imageView.setImageDrawable(LPConstants.getAwardTypeDrawable(awardConfig.key, LPConstants.AwardTypeDrawable.Logo));
                // The icon needs an id so that the count text can be placed END_OF it.
                imageView.setId(View.generateViewId());
                layout.addView(imageView, new RelativeLayout.LayoutParams(iconSize, iconSize));

                TextView textView = new TextView(context);
                layoutParams = new RelativeLayout.LayoutParams(tvAwardCountWidth, iconSize);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.END_OF, imageView.getId());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.bjy_base_award_popup_window_text_size));
                textView.setTextColor(mainColor);
                // The text comes from whatever awardUserInfo holds at this moment, and "0" when it
                // holds nothing.
                textView.setText(getCountFromModel(awardConfig.key));
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                layout.addView(textView, layoutParams);
                tvAwardCounts.put(awardConfig.key, textView);
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.setId(View.generateViewId());
                if (preLayout != null) {
                    layoutParams.addRule(RelativeLayout.BELOW, preLayout.getId());
                }
                layoutParams.setMargins(padding, padding, padding, padding);
                // Each row's listener captures its own config key, and onItemClick receives that
                // key.
                layout.setOnClickListener(v -> onItemClick(awardConfig.key));
                layoutView.addView(layout, layoutParams);
                preLayout = layout;
            }
        }
    }

    /**
     * Refuses when there is no room or the class has not started. In a group class of a Multi
     * room, a teacher or assistant may award anyone and a group teacher or assistant only a
     * non-null user in the same group; anyone else may not. In other rooms only a teacher or
     * assistant may award.
     */
    private boolean canAward(IUserModel userModel) {
        if (routerListener.getLiveRoom() == null || !routerListener.getLiveRoom().isClassStarted()) {
            return false;
        }
        if (routerListener.getLiveRoom().getRoomType() == LPConstants.LPRoomType.Multi && routerListener.getLiveRoom().isGroupClass()) {
            if (routerListener.getLiveRoom().isTeacherOrAssistant()) {
                return true;
            } else if (routerListener.getLiveRoom().isGroupTeacherOrAssistant()) {
                return userModel != null && routerListener.getLiveRoom().getCurrentUser().getGroup() == userModel.getGroup();
            } else {
                return false;
            }
        } else {
            return routerListener.getLiveRoom().isTeacherOrAssistant();
        }
    }

    /**
     * Every path ends in dismiss; the listener is called only when a room exists and canAward
     * passes.
     */
    private void onItemClick(String key) {
        if (routerListener.getLiveRoom() == null) {
            dismiss();
            return;
        }
        if (!canAward(userModel)) {
            dismiss();
            return;
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(userModel, key);
        }
        dismiss();
    }

    /**
     * A null model leaves awardUserInfo unchanged. Otherwise it is replaced by the entry for the
     * user's number, which is null when the record has no entry for that user.
     */
    private void updateAwardCount(LPInteractionAwardModel model) {
        if (model == null) {
            return;
        }
        awardUserInfo = model.value.recordAwardAll.recordAward.get(userModel.getNumber());
    }

    /**
     * For example, when typeCount is {"a": 3}, key "a" gives "3" and any other key gives "0"; a
     * missing record or a missing map also gives "0".
     */
    private String getCountFromModel(String key) {
        if (awardUserInfo == null || awardUserInfo.typeCount == null) {
            return "0";
        }
        Integer integer = awardUserInfo.typeCount.get(key);
        return String.valueOf(integer == null ? 0 : integer);
    }

    @Override
    public void show(View anchor) {
        if (userModel == null) {
            return;
        }
        // Ignores a show that comes too soon after a dismiss. If the popup was dismissed at
        // t=1000, a show at t=1150 gives 150, which is not greater than 200, so nothing happens,
        // while a show at t=1250 opens it.
        if (System.currentTimeMillis() - lastDismissTime > 200) {
            // The content must be built before subscribe, because the award handler reads
            // tvAwardCounts. subscribe must run before the show call, because it sets
            // isGalleryLayout.
            generateContentView(contentView);
            subscribe();
            // LEFT_TOP in gallery layout, LEFT_BOTTOM otherwise.
            showWithViewOfDirection(anchor, isGalleryLayout ? LEFT_TOP : LEFT_BOTTOM);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any live subscriptions in case the window is destroyed while it is still showing.
        compositeDisposable.clear();
    }

    @Override
    protected void initViewDataHashMap() {

    }

    /**
     * Receives the target user and the tapped award key, and is called only after canAward has
     * passed.
     */
    public interface IOnItemClickListener {
        void onItemClick(IUserModel userModel, String key);
    }
}

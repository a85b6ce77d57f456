/*
 * A floating window with two tabs, all online users and users raising a hand, each backed by a
 * fragment inside a ViewPager. Tabs, pager and presenter are built in initView, which runs each
 * time the room reports a reconnect; a disconnect calls destroy, which disposes subscriptions and
 * removes fragments. The hands-up tab shows a count and a red-dot tip until the user visits that
 * tab. Two router subjects drive the seat-full flow: one carries the user waiting to be added, the
 * other asks this window to open a replace dialog for that user. A request to open the hands-up
 * tab made before the tabs exist is remembered and applied at the end of initView.
 */
package com.baijiayun.groupclassui.user;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.util.ReplaceWindowGenerateUtil;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Objects;

public class OnlineUserWindow extends InteractiveBaseWindow implements IUserInteractionListener {
    /**
     * 在线用户列表
     */
    private AllOnlineUserListFragment onlineUserListFragment;
    private ViewPager viewPager;
    /**
     * 在线用户列表Presenter
     */
    private OnlineUserPresenter onlineUserPresenter;

    /**
     * 举手tab
     */
    private TabLayout.Tab handsUpTab;

    private TextView handsUpTabTv;

    private View handsupTip;

    /**
     * 在线tab
     */
    private TabLayout.Tab onlineUserTab;

    private TextView onlineUserTabTv;

    private Context context;

    /**
     * Set by startHandsUpList when the tabs do not exist yet; read at the end of initView to
     * select the hands-up tab.
     */
    private boolean startHandsUpList;

    private Disposable disposableOfSeatFull;

    private Disposable disposableOfSeatFullUserAdd;

    /**
     * The most recent user pushed on UserWhenFullActiveAdd; showFullDialog passes it to the
     * replace window and it is not cleared afterwards.
     */
    private ReplaceUserWithStatus userWhenFullActiveAdd;

    /**
     * True once the hands-up tab has been viewed; while it is false and at least one hand is up,
     * the tip dot is shown.
     */
    private boolean hasCheck;

    public OnlineUserWindow(Context context) {
        super(context);
    }


    @Override
    protected View onCreateView(Context context) {
        View view = View.inflate(context, R.layout.bjy_group_dialog_online_user, null);
        view.setBackground(ThemeDataUtil.getCommonWindowBg(context));
        this.context = context;
        // Subscribed here and again in initView, so the seat-full dialog can open before the tabs
        // have been built.
        subscribeSeatFull();
        return view;
    }

    private void subscribeSeatFull() {
        // onCreateView and initView can run again, so old subscriptions are disposed first to
        // avoid registering them twice.
        LPRxUtils.dispose(disposableOfSeatFull);
        LPRxUtils.dispose(disposableOfSeatFullUserAdd);
        // The dialog opens from a window, so the event is moved to the main thread before
        // notifyCurrentSeatFull runs.
        disposableOfSeatFull = iRouter.getPublishSubjectByKey(EventCode.NotifyCurrentSeatFull).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    notifyCurrentSeatFull();
                });
        disposableOfSeatFullUserAdd = iRouter
                .getPublishSubjectByKey(EventCode.UserWhenFullActiveAdd).ofType(ReplaceUserWithStatus.class)
                .subscribe(userWithStatus -> userWhenFullActiveAdd = (ReplaceUserWithStatus)
                        userWithStatus);
    }

    private void initView(View contentView) {
        setAllowTouch(false);
        subscribeSeatFull();
        // Each initView creates new fragments and a new presenter, so state from the previous
        // connection is not reused.
        HandsUpUserListFragment handsUpUserListFragment = HandsUpUserListFragment.newInstance();
        onlineUserListFragment = AllOnlineUserListFragment.newInstance();

        viewPager = (ViewPager) contentView.findViewById(R.id.online_user_viewpager);
        TabLayout tabLayout = (TabLayout) contentView.findViewById(R.id.user_tab);

        onlineUserPresenter = new OnlineUserPresenter(this);
        onlineUserPresenter.setRouter(iRouter);
        Context context = this.context;
        // Without a FragmentActivity there is no FragmentManager for the pager: the tabs stay null
        // and the presenter is never subscribed.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        // Page 0 is the online list and page 1 the hands-up list; any other position returns null,
        // which getCount of 2 never asks for.
        viewPager.setAdapter(new FragmentPagerAdapter(((FragmentActivity) context).getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                if (position == 0) {
                    fragment = onlineUserListFragment;
                } else if (position == 1) {
                    fragment = handsUpUserListFragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example: three hands up while on page 0 shows the tip; selecting page 1 sets
                // hasCheck, so the tip stays hidden on later page changes until
                // notifyHandsUpUserDataSetChange resets it.
                if (position == 1) {
                    hasCheck = true;
                }
                if (onlineUserPresenter.getHandsUpUserCount() > 0 && !hasCheck) {
                    handsupTip.setVisibility(View.VISIBLE);
                } else {
                    handsupTip.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // setupWithViewPager creates one tab per pager page, so getTabAt only works after this
        // call.
        tabLayout.setupWithViewPager(viewPager);

        onlineUserTab = tabLayout.getTabAt(0);
        handsUpTab = tabLayout.getTabAt(1);

        // The shared tab backgrounds: the unselected one is an outline with a 0.5dp stroke, the
        // selected one a fill in the theme product color, both with the same corner radii.
        Drawable normalBg = new DrawableBuilder()
                .rectangle()
                .cornerRadii(com.baijiayun.livecore.utils.DisplayUtils.dip2px(this.context, 2.0f), com.baijiayun.livecore.utils.DisplayUtils.dip2px(this.context, 2.0f), 0, 0)
                .strokeWidth(com.baijiayun.liveuibase.utils.DisplayUtils.dip2px(this.context, 0.5f))
                .strokeColor(ContextCompat.getColor(this.context, R.color.bjysc_bg_stroke))
                .build();

        Drawable selectedBg = new DrawableBuilder()
                .rectangle()
                .cornerRadii(com.baijiayun.livecore.utils.DisplayUtils.dip2px(this.context, 2.0f), com.baijiayun.livecore.utils.DisplayUtils.dip2px(this.context, 2.0f), 0, 0)
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(this.context, R.attr.base_theme_live_product_color))
                .build();

        // The text color switches with the tab's selected state between the dialog positive text
        // color and the main window text color.
        ColorStateList colorStateList = com.baijiayun.liveuibase.utils.DisplayUtils.getColorStateList(ThemeDataUtil.
                        getColorFromThemeConfigByAttrId(this.context, R.attr.base_theme_dialog_positive_text_color),
                ThemeDataUtil.getColorFromThemeConfigByAttrId(this.context, R.attr.base_theme_window_main_text_color), BaseUIConstant.ResStateType.selected);

        if (handsUpTab != null) {
            handsUpTab.setCustomView(R.layout.user_dialog_tab_left_item);
            handsUpTabTv = Objects.requireNonNull(handsUpTab.getCustomView()).findViewById(R.id.left_tab_tv);
            handsupTip = Objects.requireNonNull(handsUpTab.getCustomView()).findViewById(R.id.view_tip);
            // Shows the hands-up count from the presenter at build time;
            // notifyHandsUpUserDataSetChange refreshes it afterwards.
            handsUpTabTv.setText(this.context.getString(R.string.hands_up_user, onlineUserPresenter.getHandsUpUserCount()));
            handsUpTabTv.setTextColor(colorStateList);
            handsUpTabTv.setBackground(new StateListDrawableBuilder()
                    .normal(normalBg)
                    .selected(selectedBg)
                    .build());
        }

        if (onlineUserTab != null) {
            onlineUserTab.setCustomView(R.layout.user_dialog_tab_right_item);
            onlineUserTabTv = Objects.requireNonNull(onlineUserTab.getCustomView()).findViewById(R.id.right_tab_tv);
            onlineUserTabTv.setText(this.context.getString(R.string.all_online_user, onlineUserPresenter.getAllUserCount()));
            onlineUserTabTv.setTextColor(colorStateList);
            onlineUserTabTv.setBackground(new StateListDrawableBuilder()
                    .normal(normalBg)
                    .selected(selectedBg)
                    .build());
        }
        //关闭按钮
        ImageView closeBtn = (ImageView) contentView.findViewById(R.id.online_user_close_iv);
        closeBtn.setOnClickListener(v -> onlineUserPresenter.closeWindow());
        // Subscribing after the tab views exist lets the count callbacks, which use handsUpTabTv,
        // onlineUserTabTv and handsupTip directly, find them.
        onlineUserPresenter.subscribe();

        // Applies a startHandsUpList call that came before the tabs existed.
        if (startHandsUpList && handsUpTab != null) {
            handsUpTab.select();
        }
    }

    /**
     * Selects the hands-up tab at once if it exists; otherwise the flag makes initView select it
     * later.
     */
    public void startHandsUpList() {
        if (handsUpTab != null) {
            handsUpTab.select();
        } else {
            startHandsUpList = true;
        }
    }

    @Override
    public void notifyOnlineUserDataSetChange() {

    }

    @Override
    public void notifyForbidHandUp(boolean forbid) {

    }

    @Override
    public void notifyCurrentSeatFull() {
        showFullDialog();
    }

    private void showFullDialog() {
        if (context instanceof Activity && !((Activity) context).isDestroyed() &&
                !((Activity) context).isFinishing()) {
            // Casts the context to GroupClassActivity; only the checks above guard this call, and
            // the user passed in is whatever UserWhenFullActiveAdd sent last, possibly null.
            ReplaceWindowGenerateUtil.generateWindow(((GroupClassActivity) context), iRouter, userWhenFullActiveAdd);
        }
    }

    @Override
    public void onDestroy() {
        // Frees only the presenter; the subscriptions and fragments are released in destroy.
        super.onDestroy();
        if (onlineUserPresenter != null) {
            onlineUserPresenter.destroy();
        }
    }

    /**
     * Undoes initView and subscribeSeatFull, so a later reconnect can build everything again
     * without duplicate listeners or subscriptions.
     */
    public void destroy() {
        if (onlineUserPresenter != null) {
            onlineUserPresenter.destroy();
        }
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }
        LPRxUtils.dispose(disposableOfSeatFull);
        LPRxUtils.dispose(disposableOfSeatFullUserAdd);
        // Clears the fragments of this pager from the activity before the next initView adds new
        // ones.
        removeAllFragment();
    }

    @Override
    public void notifyUserDataChange() {

    }

    @Override
    public void notifySpeakApplyResult() {

    }

    @Override
    public void showBlockedUserFreeAllUI() {

    }

    @Override
    public void notifyStudyRoomSwitch() {

    }

    @Override
    public void notifyOnlineUserCountChange() {
        // Uses onlineUserTabTv and the presenter directly, so initView must already have built the
        // tabs before this callback fires.
        onlineUserTabTv.setText(context.getString(R.string.all_online_user, onlineUserPresenter.getAllUserCount()));
    }

    @Override
    public void notifyActiveUserDataChange() {

    }

    @Override
    public void notifyHandsUpUserDataSetChange() {
        // The tip state is taken from the tab's current selection: a change while the hands-up tab
        // is open hides the tip, a change on the other tab shows it again when the count is above
        // 0.
        hasCheck = handsUpTab.isSelected();
        if (onlineUserPresenter.getHandsUpUserCount() > 0 && !hasCheck) {
            handsupTip.setVisibility(View.VISIBLE);
        } else {
            handsupTip.setVisibility(View.GONE);
        }
        handsUpTabTv.setText(context.getString(R.string.hands_up_user, onlineUserPresenter.getHandsUpUserCount()));
    }

    @Override
    public void notifyForbidStatus() {

    }

    private void removeAllFragment() {
        Context context = this.context;
        if (context != null) {
            // Removes every fragment held by the activity's support FragmentManager, not only this
            // window's two; commitAllowingStateLoss keeps the commit from throwing after the
            // activity state has been saved.
            FragmentManager fm = ((AppCompatActivity) this.context).getSupportFragmentManager();
            List<Fragment> fragments = fm.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment == null) {
                    continue;
                }

                ((AppCompatActivity) this.context).getSupportFragmentManager().beginTransaction().
                        remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean onRoomStatusChange(boolean isConnect) {
        // When the base class accepts the change, a disconnect tears everything down and a
        // reconnect rebuilds the tabs on the existing view; true is returned in both cases.
        if (super.onRoomStatusChange(isConnect)) {
            if (!isConnect) {
                destroy();
            } else {
                initView(view);
            }
        }
        return true;
    }
}

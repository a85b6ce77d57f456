/*
 * Shows the classroom's online users in three sections: users on stage, users off stage and
 * blocked users, with only one section open at a time. onCreateView builds an OnlineUserPresenter
 * and gives it to three adapters. The IUserContract notify callbacks then lead back to
 * notifyDataChange, which re-reads counts and group lists from the presenter. Row actions from the
 * adapters come back through IUserInteractionListener and are passed to the presenter unchanged.
 * onAttach has to run before onCreateView, because the router it stores is handed to the presenter
 * and read by showStudyRoomItems; onDestroyView destroys the presenter.
 */
package com.baijiayun.groupclassui.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.widgets.dialog.CommonDialog;

public class AllOnlineUserListFragment extends Fragment implements IUserContract, IUserInteractionListener {

    /**
     * These three values are the only ones expandLayout tests, and expandType stores the last one
     * used; each opens exactly one section and closes the other two.
     */
    public static final int EXPAND_ACTIVE = 0;//上台用户
    public static final int EXPAND_UNACTIVE = EXPAND_ACTIVE + 1;//下台用户
    public static final int EXPAND_KICKOUT = EXPAND_UNACTIVE + 1;//拉黑用户
    /**
     * Set in onAttach only when the host implements RouterListener, otherwise it stays null.
     * onCreateView reaches it through showStudyRoomItems before any null check, so the fragment
     * needs such a host.
     */
    private IRouter iRouter;
    private OnlineUserPresenter onlineUserPresenter;
    private ActiveGroupExpandAdapter activeGroupExpandAdapter;
    private UnActiveGroupExpandAdapter unActiveGroupExpandAdapter;
    private BlockListRecyclerViewAdapter blockListRecyclerViewAdapter;


    private TextView activeUserTextView, unActiveUserTextView;
    private ExpandableListView activeListView, unActiveListView;
    private LinearLayout activeUserLayout, unActiveUserLayout, activeUserContainer, unActiveUserContainer;
    private RecyclerView mRlvInteractiveClassBlacklist;
    private RelativeLayout mRlClassBlacklist, mRlInteractiveClassBlacklist;
    private View mIvInteractiveClassUpIcon, mIvInteractiveClassDownIcon, mIvInteractiveClassBlacklistIcon, mIvFreeBlockAll;

    // 三个分类的分隔线
    private View viewActiveDiv, viewUnActiveDiv, viewKickoutDiv;

    private TextView mTvInteractiveOnlineTitsle;

    public static AllOnlineUserListFragment newInstance() {
        AllOnlineUserListFragment fragment = new AllOnlineUserListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RouterListener) iRouter = ((RouterListener) context).getRouter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bjysc_fragment_online_list, container, false);
        final Context context = view.getContext();
        // The presenter must exist before the three adapters below, since each one keeps the
        // presenter reference it is given. Every onCreateView builds a new presenter and new
        // adapters, and onDestroyView destroys the old presenter.
        setPresenter(new OnlineUserPresenter(this));
        blockListRecyclerViewAdapter = new BlockListRecyclerViewAdapter(onlineUserPresenter, this);
        activeGroupExpandAdapter = new ActiveGroupExpandAdapter(onlineUserPresenter, this);
        unActiveGroupExpandAdapter = new UnActiveGroupExpandAdapter(onlineUserPresenter, this);

        mIvInteractiveClassUpIcon = view.findViewById(R.id.bjysc_ic_expand_online_up);
        mIvInteractiveClassDownIcon = view.findViewById(R.id.bjysc_ic_expand_online_down);
        mIvInteractiveClassBlacklistIcon = view.findViewById(R.id.bjysc_ic_expand_online_kickout);
        activeUserTextView = view.findViewById(R.id.bjysc_online_up_text);
        unActiveUserTextView = view.findViewById(R.id.bjysc_online_down_text);
        activeListView = view.findViewById(R.id.active_listview);
        activeUserContainer = view.findViewById(R.id.bjysc_user_container_online_up);
        unActiveUserContainer = view.findViewById(R.id.bjysc_user_container_online_down);
        viewActiveDiv = view.findViewById(R.id.view_space_active);
        viewUnActiveDiv = view.findViewById(R.id.view_space_unactive);
        viewKickoutDiv = view.findViewById(R.id.view_space_kick_out);
        mIvFreeBlockAll = view.findViewById(R.id.bjysc_iv_remove_block_list);


        activeListView.setAdapter(activeGroupExpandAdapter);

        activeUserLayout = view.findViewById(R.id.bjysc_active_user_button);
        unActiveUserLayout = view.findViewById(R.id.bjysc_un_active_user_button);
        unActiveListView = view.findViewById(R.id.unactive_listview);
        unActiveListView.setAdapter(unActiveGroupExpandAdapter);
        // The off-stage header always hides its camera and microphone columns; the remaining
        // optional columns are toggled by showStudyRoomItems.
        unActiveUserContainer.findViewById(R.id.tv_user_camera).setVisibility(View.GONE);
        unActiveUserContainer.findViewById(R.id.tv_user_mic).setVisibility(View.GONE);
        showStudyRoomItems();

        // Accordion rule for on-stage groups. Expanding a real group (id not 0) collapses every
        // other real group and then asks the presenter for that group's info. The id-0 group is
        // skipped on both sides, so it can stay open next to one real group. Example: groups with
        // ids [0, 5, 7] and 5 open; expanding 7 collapses 5, leaves 0 open and calls
        // updateGroupInfo(7).
        activeListView.setOnGroupExpandListener(groupPosition -> {
            Object groupObj = activeGroupExpandAdapter.getGroup(groupPosition);
            if (groupObj == null)
                return;
            LPGroupItem groupItem = (LPGroupItem) groupObj;
            if (groupItem.id == 0)
                return;

            for (int i = 0; i < activeGroupExpandAdapter.getGroupCount(); i++) {
                LPGroupItem group = (LPGroupItem) activeGroupExpandAdapter.getGroup(i);
                if (i == groupPosition || group == null || group.id == 0) continue;
                activeListView.collapseGroup(i);
            }
            onlineUserPresenter.updateGroupInfo(groupItem.id);
        });

        // Same accordion rule for the off-stage groups, which calls the same presenter method.
        unActiveListView.setOnGroupExpandListener(groupPosition -> {
            Object groupObj = unActiveGroupExpandAdapter.getGroup(groupPosition);
            if (groupObj == null)
                return;
            LPGroupItem groupItem = (LPGroupItem) groupObj;
            if (groupItem.id == 0)
                return;

            for (int i = 0; i < unActiveGroupExpandAdapter.getGroupCount(); i++) {
                LPGroupItem group = (LPGroupItem) unActiveGroupExpandAdapter.getGroup(i);
                if (i == groupPosition || group == null || group.id == 0) continue;
                unActiveListView.collapseGroup(i);
            }
            onlineUserPresenter.updateGroupInfo(groupItem.id);
        });

        // Paging trigger. getCount counts the visible flat rows, that is group headers plus the
        // children of expanded groups. When scrolling stops with the last row on screen and more
        // than 10 rows exist, the presenter loads more. Example: 12 rows with last visible
        // position 11 calls loadMore; a list of 8 rows never does.
        activeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE &&
                        view.getLastVisiblePosition() == activeListView.getCount() - 1 &&
                        activeListView.getCount() > 10) {
                    onlineUserPresenter.loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Same paging check for the off-stage list; both lists call the same loadMore.
        unActiveListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE &&
                        view.getLastVisiblePosition() == unActiveListView.getCount() - 1 &&
                        unActiveListView.getCount() > 10) {
                    onlineUserPresenter.loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Unblocking all users first asks for confirmation in showConfirmFreeAll.
        mIvFreeBlockAll.setOnClickListener(v -> {
            showConfirmFreeAll();
        });

        mRlClassBlacklist = view.findViewById(R.id.ll_interactive_class_blacklist);
        mTvInteractiveOnlineTitsle = view.findViewById(R.id.tv_interactive_online_title);
        mRlvInteractiveClassBlacklist = view.findViewById(R.id.rlv_interactive_class_blacklist);
        mRlInteractiveClassBlacklist = view.findViewById(R.id.rl_interactive_class_blacklist);
        mRlvInteractiveClassBlacklist.setLayoutManager(new LinearLayoutWrapManager(context));
        mRlvInteractiveClassBlacklist.setAdapter(blockListRecyclerViewAdapter);

        // For roles other than teacher or assistant the blocked section's header is hidden. Its
        // click handler below is then unreachable, so this view never opens EXPAND_KICKOUT for
        // them.
        if (!onlineUserPresenter.isTeacherOrAssistant()) {
            mRlClassBlacklist.setVisibility(View.GONE);
        }
        /*--点击事件--*/
        activeUserLayout.setOnClickListener(v -> {
            expandLayout(EXPAND_ACTIVE);
        });

        unActiveUserLayout.setOnClickListener(v -> {
            expandLayout(EXPAND_UNACTIVE);
        });

        mRlClassBlacklist.setOnClickListener(v -> {
            expandLayout(EXPAND_KICKOUT);
        });
        //默认展开上台用户
        expandLayout(EXPAND_ACTIVE);
        // First fill of the titles and lists. It runs after expandLayout has set expandType, which
        // notifyDataChange reads to decide whether the unblock-all button shows.
        notifyDataChange();
        return view;
    }

    /**
     * In gallery layout the PPT authorization, PPT paint and screen-share columns are hidden in
     * both headers; in any other mode they are shown. The null check lets notifyStudyRoomSwitch
     * arrive before the view exists without touching the router or any views.
     */
    private void showStudyRoomItems() {
        if (null == activeUserContainer){
            return;
        }
        boolean expandView = !iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout();
        activeUserContainer.findViewById(R.id.tv_user_ppt_auth).setVisibility(expandView ? View.VISIBLE : View.GONE);
        activeUserContainer.findViewById(R.id.tv_user_ppt_paint).setVisibility(expandView ? View.VISIBLE : View.GONE);
        activeUserContainer.findViewById(R.id.tv_user_screen_share).setVisibility(expandView ? View.VISIBLE : View.GONE);
        unActiveUserContainer.findViewById(R.id.tv_user_ppt_auth).setVisibility(expandView ? View.VISIBLE : View.GONE);
        unActiveUserContainer.findViewById(R.id.tv_user_ppt_paint).setVisibility(expandView ? View.VISIBLE : View.GONE);
        unActiveUserContainer.findViewById(R.id.tv_user_screen_share).setVisibility(expandView ? View.VISIBLE : View.GONE);
    }

    /**
     * The dialog opens only when the fragment's context is an Activity that is neither finishing
     * nor destroyed. A detached fragment has a null context and fails the instanceof test. The
     * positive button unblocks everyone through the presenter; the negative one only closes the
     * dialog.
     */
    private void showConfirmFreeAll() {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        new CommonDialog(getContext(), CommonDialog.ChoiceMode.Double_Blue)
                .setMainDisplayText(getString(R.string.bjysc_blocked_user_free_all))
                .setNegative(getString(R.string.bjysc_about_cancel), (dialog, which) -> dialog.dismiss())
                .setPositive(getString(R.string.bjysc_all_lift), (dialog, which) -> {
                    if (onlineUserPresenter != null) {
                        onlineUserPresenter.setBlockedUserFreeAll();
                    }
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * The open section. notifyDataChange reads it so the unblock-all button can be recomputed on
     * every refresh, not only when a section is clicked.
     */
    private int expandType = EXPAND_ACTIVE;

    /**
     * The chosen section shows its list, header row and divider, hides its arrow icon, and gets a
     * wider, bold title; the other two sections get the opposite. Example: EXPAND_UNACTIVE shows
     * unActiveListView and its container, hides activeListView and the blocked list, hides the
     * down icon, and shows the up and blocked icons.
     */
    private void expandLayout(int expandType) {
        this.expandType = expandType;
        boolean expandUp = expandType == EXPAND_ACTIVE;
        boolean expandDown = expandType == EXPAND_UNACTIVE;
        boolean expandClassBlacklist = expandType == EXPAND_KICKOUT;


        activeListView.setVisibility(expandUp ? View.VISIBLE : View.GONE);
        unActiveListView.setVisibility(expandDown ? View.VISIBLE : View.GONE);
        mRlInteractiveClassBlacklist.setVisibility(expandClassBlacklist ? View.VISIBLE : View.GONE);

        mIvInteractiveClassUpIcon.setVisibility(expandUp ? View.GONE : View.VISIBLE);
        mIvInteractiveClassDownIcon.setVisibility(expandDown ? View.GONE : View.VISIBLE);
        mIvInteractiveClassBlacklistIcon.setVisibility(expandClassBlacklist ? View.GONE : View.VISIBLE);

        zoomTextWidth(activeUserTextView, expandUp);
        zoomTextWidth(unActiveUserTextView, expandDown);
        activeUserContainer.setVisibility(expandUp ? View.VISIBLE : View.GONE);
        unActiveUserContainer.setVisibility(expandDown ? View.VISIBLE : View.GONE);

        viewActiveDiv.setVisibility(expandUp ? View.VISIBLE : View.GONE);
        viewUnActiveDiv.setVisibility(expandDown ? View.VISIBLE : View.GONE);
        viewKickoutDiv.setVisibility(expandClassBlacklist ? View.VISIBLE : View.GONE);
        // The unblock-all button needs the blocked section to be open and at least one blocked
        // user. Example: section open with 0 blocked users keeps the button hidden.
        mIvFreeBlockAll.setVisibility(expandClassBlacklist && onlineUserPresenter!=null && onlineUserPresenter.getBlockedUserListCount()>0 ? View.VISIBLE : View.GONE);

        activeUserTextView.setTypeface(expandUp ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        unActiveUserTextView.setTypeface(expandDown ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mTvInteractiveOnlineTitsle.setTypeface(expandClassBlacklist ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }


    /**
     * Switches a title's width between two dimension resources, the wider one for the open
     * section. Only LinearLayout parameters are changed; titles with other parameter types keep
     * their width. It returns early when detached, since getContext is then null.
     */
    private void zoomTextWidth(TextView textView, boolean isZooming) {
        if (getContext() == null) return;
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
            if (isZooming) {
                linearLayoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_window_user_title_width);
            } else {
                linearLayoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_window_user_title_width_normal);
            }
        }
    }

    /**
     * The router is handed over before subscribe is called.
     */
    private void setPresenter(OnlineUserPresenter presenter) {
        onlineUserPresenter = presenter;
        presenter.setRouter(iRouter);
        onlineUserPresenter.subscribe();
    }

    /**
     * The null check drops presenter callbacks that arrive before onCreateView has found the
     * views. The method rewrites the three counts in the titles, replaces both adapters' group
     * lists, and refreshes the blocked list. It then re-expands the first group of each list when
     * its id is 0, so that group is open after every refresh. Example: on-stage groups [0, 3]
     * gives expandGroup(0); groups [3, 0] give nothing.
     */
    private void notifyDataChange() {
        if (null == activeUserTextView) {
            return;
        }
        activeUserTextView.setText(getString(R.string.active_user, onlineUserPresenter.getUpUserCount()));
        unActiveUserTextView.setText(getString(R.string.un_active_user, onlineUserPresenter.getDownUserCount()));
        mTvInteractiveOnlineTitsle.setText(getString(R.string.string_blacklist, onlineUserPresenter.getBlockedUserListCount()));
        activeGroupExpandAdapter.setDatas(onlineUserPresenter.getActiveGroupList());
        unActiveGroupExpandAdapter.setDatas(onlineUserPresenter.getUnActiveGroupList());

        LPGroupItem groupItem = (LPGroupItem) activeGroupExpandAdapter.getGroup(0);
        if (groupItem != null && groupItem.id == 0) {
            activeListView.expandGroup(0);
        }
        groupItem = (LPGroupItem) unActiveGroupExpandAdapter.getGroup(0);
        if (groupItem != null && groupItem.id == 0) {
            unActiveListView.expandGroup(0);
        }
        // The blocked-list adapter keeps no copy and reads the presenter on each bind, so a full
        // notify is enough.
        blockListRecyclerViewAdapter.notifyDataSetChanged();
        // Same visibility rule as in expandLayout. The presenter null check can be left out here
        // because the presenter is set before this runs.
        mIvFreeBlockAll.setVisibility(expandType==EXPAND_KICKOUT && onlineUserPresenter.getBlockedUserListCount()>0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The row actions below come from the adapters and go to the presenter unchanged.
     */
    @Override
    public void upOrDownSeatContainer(IUserModel userModel, boolean up) {
        onlineUserPresenter.upOrDownFromSeatContainer(userModel, up);
    }

    @Override
    public void forbidChat(IUserModel userModel) {
        onlineUserPresenter.forbidChat(userModel);
    }

    @Override
    public void unForbidChat(IUserModel userModel) {
        onlineUserPresenter.unForbidChat(userModel);
    }

    @Override
    public void kickUserOut(IUserModel userModel) {
        onlineUserPresenter.kickOutUser(userModel);
    }

    public void showActiveUser() {
        //防止视图未创建时调用该函数导致NPE
        if (activeListView != null && unActiveListView != null) {
            expandLayout(EXPAND_ACTIVE);
        }
    }

    /**
     * Destroys the presenter with the view. If the view is rebuilt, onCreateView makes a fresh
     * presenter and adapters.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (onlineUserPresenter != null)
            onlineUserPresenter.destroy();
    }

    @Override
    public void notifyOnlineUserDataSetChange() {
        notifyDataChange();
    }

    /**
     * Callbacks with empty bodies change nothing here; this view only refreshes through
     * notifyOnlineUserDataSetChange, notifyForbidStatus and notifyUserDataChange.
     */
    @Override
    public void notifyActiveUserDataChange() {

    }

    @Override
    public void notifyHandsUpUserDataSetChange() {

    }

    @Override
    public void notifyForbidStatus() {
        notifyDataChange();
    }

    @Override
    public void notifyForbidHandUp(boolean isForbid) {

    }

    @Override
    public void notifyOnlineUserCountChange() {

    }

    @Override
    public void notifyUserDataChange() {
        notifyDataChange();
    }

    @Override
    public void notifySpeakApplyResult() {

    }

    @Override
    public void showBlockedUserFreeAllUI() {

    }

    /**
     * Publishes true on the router's NotifyCurrentSeatFull subject; without a router the event is
     * dropped.
     */
    @Override
    public void notifyCurrentSeatFull() {
        if (iRouter != null) {
            iRouter.getPublishSubjectByKey(EventCode.NotifyCurrentSeatFull).onNext(true);
        }
    }

    /**
     * Re-applies the header columns when the study room mode changes.
     */
    @Override
    public void notifyStudyRoomSwitch() {
        showStudyRoomItems();
    }

}

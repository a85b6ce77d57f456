/*
 * Runs a group-management panel with two lists. The list of speaking users not yet in a group can
 * be dragged or selected, and a grid shows the groups. A long press on a user row floats a copy of
 * the row over the window. The touch listener moves that copy and, on release, drops the user into
 * the group cell under the finger. Both listeners share isLongPress, dragingItemView,
 * originX/originY and params. The constructor can pre-split the speakers into the requested number
 * of groups. Confirm turns the grid's groups into a divide-group request for the live room.
 */
package com.baijiayun.groupclassui.window.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.glide.Glide;
import com.baijiayun.glide.request.RequestOptions;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupManageWindow extends InteractiveBaseWindow {
    /**
     * A floating copy of the pressed row, added to the window's root view while a drag is in
     * progress. It is inflated once and reused for later drags.
     */
    private View dragingItemView;
    private int columns = 2;
    /**
     * Set by a long click. While it is true, the RecyclerView's touch events go to onTouchEvent,
     * which drives the drag.
     */
    private boolean isLongPress;
    /**
     * The last raw screen position of the pointer, used to compute each move's offset.
     */
    private float originX, originY;
    /**
     * currGroupCount is the group count passed in and is used to number the initial groups.
     * maxGroupCount is the number of speaking users and caps how many groups can be created.
     */
    private int currGroupCount = 0, maxGroupCount;
    private RecyclerView rvGrouped, rvUser;
    private GroupedUserAdapter groupedUserAdapter;
    /**
     * Layout params of the floating drag view. Their margins position it inside the root view and
     * are updated on every move.
     */
    private FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private List<Disposable> disposables;

    @Override
    protected View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.bjy_group_window_group_manage, null);
    }

    public GroupManageWindow(@NonNull Context context, int groupCount) {
        super(context);
        //拦截事件，点击空白区域不会关闭
        view.setOnTouchListener((v, event) -> true);
        Drawable selectedDrawable = ThemeDataUtil.getCommonWindowBg(context);
        Drawable normalDrawable = new DrawableBuilder()
                .solidColor(ContextCompat.getColor(context, R.color.bjysc_transparent))
                .build();
        $.id(R.id.group_window_root_container)
                .view()
                .setBackground(new StateListDrawableBuilder()
                        .normal(normalDrawable)
                        .selected(selectedDrawable)
                        .build()
                );
        // This list is handed to the grouped adapter before it is filled. averageGroup and
        // randomGroup add the initial groups to it further down.
        List<GroupedBean> groupedBeans = new ArrayList<>();
        List<IUserModel> speakUsers = new ArrayList<>();
        rvGrouped = (RecyclerView) $.id(R.id.group_manage_window_rv_grouped).view();
        rvUser = (RecyclerView) $.id(R.id.group_window_rv_user).view();
        $.id(R.id.group_window_iv_close)
                .clicked(v -> iRouter.getSubjectByKey(EventKey.GroupManageLayout).onNext(false));
        $.id(R.id.group_manage_window_btn_create_group)
                .clicked(v -> {
                    // The cap equals the number of speaking users. For example, with 4 speakers a
                    // fifth group is refused with a toast. A new group starts empty at position 0.
                    if (groupedUserAdapter.getItemCount() == maxGroupCount) {
                        showToastMessage("最多只能创建" + maxGroupCount + "个分组");
                        return;
                    }
                    groupedUserAdapter.addData(new GroupedBean(new ArrayList(), 0));
                });

        $.id(R.id.group_window_tv_all_dissolve).clicked(v -> iRouter.getSubjectByKey(EventKey.DisplayWindowAllDissolve).onNext(true));
        $.id(R.id.group_window_tv_cancel)
                .clicked(v -> iRouter.getSubjectByKey(EventKey.GroupManageLayout).onNext(false))
                .view()
                .setBackground(new DrawableBuilder()
                        .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color))
                        .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                        .build()
                );
        $.id(R.id.group_window_tv_confirm)
                .clicked(v -> {
                    // The panel is closed first. The request is then built from the grid's current
                    // groups.
                    iRouter.getSubjectByKey(EventKey.GroupManageLayout).onNext(false);
                    //分组
                    LPDivideGroupModel lpDivideGroupModel = new LPDivideGroupModel();
                    Map<String, LPDivideGroupModel.GroupInfo> groups = new HashMap<>();
                    List<GroupedBean> userModels = groupedUserAdapter.getData();
                    for (int i = 0; i < userModels.size(); i++) {
                        LPDivideGroupModel.GroupInfo groupInfo = new LPDivideGroupModel.GroupInfo();
                        GroupedBean groupedBean = userModels.get(i);
                        groupInfo.color = groupedUserAdapter.getBgColor(i);
                        groupInfo.name = groupedUserAdapter.getGroupName(i);
                        List<String> userIds = new ArrayList<>();
                        for (int j = 0; j < groupedBean.getGroupUsers().size(); j++) {
                            userIds.add(groupedBean.getGroupUsers().get(j).getUserId());
                        }
                        groupInfo.members = userIds;
                        // Groups are keyed by their grid index as a string ("0", "1", and so on).
                        // Each carries the adapter's color and name for that index and its
                        // members' user ids.
                        groups.put(String.valueOf(i), groupInfo);
                    }
                    lpDivideGroupModel.groups = groups;
                    iRouter.getLiveRoom().requestDivideGroup(lpDivideGroupModel);

                }).view().setBackground(new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build()
        );
        currGroupCount = groupCount;
        UngroupUserAdapter ungroupUserAdapter = new UngroupUserAdapter(context);
        rvUser.setLayoutManager(new LinearLayoutManager(context));
        ungroupUserAdapter.bindToRecyclerView(rvUser);
        rvUser.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // While a long press is active, every later event in the gesture goes to
                // onTouchEvent instead of scrolling the list.
                return isLongPress;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                Log.d("分组", "onTouchEvent: " + e.getRawX() + "..." + e.getRawY());
                switch (e.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (dragingItemView == null) {
                            return;
                        }
                        // The view moves by the change since the last event. For example, originX
                        // 100 and a raw X of 112 add 12 to leftMargin, and origin then becomes
                        // 112.
                        params.leftMargin += (int) ((e.getRawX() - originX));
                        params.topMargin += (int) ((e.getRawY() - originY));
                        dragingItemView.setLayoutParams(params);
                        originX = e.getRawX();
                        originY = e.getRawY();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture ends the drag without moving the user into any
                        // group.
                        isLongPress = false;
                        hideDragView();
                        break;
                    case MotionEvent.ACTION_UP:
                        // The drag copy is hidden before the drop target is resolved. The user it
                        // carries is read from its tag further down.
                        isLongPress = false;
                        hideDragView();
                        // Raw screen coordinates are converted to rvGrouped's local coordinates
                        // before the hit test.
                        int[] groupedLocation = new int[2];
                        rvGrouped.getLocationOnScreen(groupedLocation);
                        View view = rvGrouped.findChildViewUnder(e.getRawX() - groupedLocation[0], e.getRawY() - groupedLocation[1]);
                        // Releasing outside every group cell leaves the user in the ungrouped
                        // list.
                        if (view == null) return;
                        //获取分组的位置，更新对应分组的viewpager
                        int groupPos = rvGrouped.getChildAdapterPosition(view);
                        IUserModel userModel = (IUserModel) dragingItemView.getTag();
                        groupedUserAdapter.updateViewPager(groupPos, userModel);
                        // The user is added to the target group's pager first and then removed
                        // from the ungrouped list.
                        ungroupUserAdapter.removeData(userModel);
                        break;
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        ungroupUserAdapter.setOnUserEventListener(new UngroupUserAdapter.OnUserEventListener() {
            @Override
            public void onUserSelected(List<IUserModel> userModels) {
                iRouter.getSubjectByKey(EventKey.UngroupSelectedList).onNext(userModels);
            }

            @SuppressLint("NewApi")
            @Override
            public void onUserLongClick(View view, int position, float viewX, float viewY, float rawX, float rawY) {
                Log.d("分组","长按item的位置= "+position+"....x="+view.getX()+"....y="+view.getY());
                // Starts the drag. The following touch events are intercepted, and the raw
                // position is recorded as the baseline for move offsets.
                isLongPress = true;
                originX = rawX;
                originY = rawY;
                if (dragingItemView == null) {
                    dragingItemView = LayoutInflater.from(context).inflate(R.layout.item_group_window_user, null);
                    dragingItemView.setBackground(new StateListDrawableBuilder()
                            .normal(normalDrawable)
                            .selected(selectedDrawable)
                            .build()
                    );
                }
                // Each drag gives the floating copy a half-white, rounded background so it stands
                // out from the rows under it.
                GradientDrawable gradientDrawable = new GradientDrawable();//创建drawable
                gradientDrawable.setColor(context.getResources().getColor(R.color.bjysc_half_white));
                gradientDrawable.setCornerRadius(DisplayUtils.dip2px(context, 4));
                dragingItemView.setBackgroundDrawable(gradientDrawable);
                IUserModel userModel = ungroupUserAdapter.getData().get(position);
                // The tag carries the dragged user to the ACTION_UP handler.
                dragingItemView.setTag(userModel);
                AppCompatImageView iv = dragingItemView.findViewById(R.id.item_group_window_iv_head);
                TextView tv = dragingItemView.findViewById(R.id.item_group_window_tv_name);
                Glide.with(context.getApplicationContext())
                        .load(userModel.getAvatar())
                        .apply(RequestOptions.circleCropTransform())
                        .into(iv);
                tv.setText(CommonUtils.getEncodePhoneNumber(userModel.getName()));
                // The copy takes the pressed row's measured size and starts at the row's given x
                // and y inside the root view.
                params.width = view.getMeasuredWidth();
                params.height = view.getMeasuredHeight();
                params.leftMargin = (int)viewX;
                params.topMargin =  (int)viewY;
                ((ViewGroup) GroupManageWindow.this.view).addView(dragingItemView, params);
            }
        });

        groupedUserAdapter = new GroupedUserAdapter(context, iRouter);
        rvGrouped.setLayoutManager(new GridLayoutManager(context, columns));
        rvGrouped.setAdapter(groupedUserAdapter);
        groupedUserAdapter.setData(groupedBeans);
        groupedUserAdapter.setOnEventListener(new GroupedUserAdapter.OnEventListener() {
            @Override
            public void closeGroup(int position, List<IUserModel> groupUsers) {
                groupedUserAdapter.removeData(position);
                ungroupUserAdapter.addData(groupUsers);
            }

            @Override
            public void onUserExitGroup(List<IUserModel> userModels) {
                ungroupUserAdapter.addData(userModels);
            }
        });

        // The candidates are the users in the live room's speak queue.
        for (IMediaModel mediaModel : iRouter.getLiveRoom().getSpeakQueueVM().getSpeakQueueList()) {
            speakUsers.add(mediaModel.getUser());
        }
        maxGroupCount = speakUsers.size();
        ungroupUserAdapter.setData(speakUsers);
        //平均分组或按随机分组
        if (groupCount != 0) {
            if (speakUsers.size() % groupCount == 0) {
                averageGroup(groupCount, speakUsers, groupedBeans);
            } else {
                randomGroup(groupCount, speakUsers, groupedBeans);
            }
        }
        disposables = new ArrayList<>();
        // Users reported as having joined a group are removed from the ungrouped list, and its
        // selection is reset. The subscription is disposed in onDestroy.
        disposables.add(iRouter.getSubjectByKey(EventKey.JoiningGroupList)
                .ofType(List.class)
                .subscribe(res -> {
                    ungroupUserAdapter.removeData(res);
                    ungroupUserAdapter.clearSelectState();
                }));
    }

    private void hideDragView() {
        ((ViewGroup) GroupManageWindow.this.view).removeView(dragingItemView);
    }

    //随机分组
    private void randomGroup(int groupCount, List<IUserModel> userModels, List<GroupedBean> groupedBeans) {
        // Takes the first ceil(n/g) users in list order as one group, removes them, and repeats
        // with one group fewer until the rest divides evenly. For example, with 7 users, 3 groups
        // and currGroupCount 3: users 0 to 2 form position 0, leaving 4 users for 2 groups.
        // averageGroup then forms positions 1 and 2 with 2 users each.
        int userNum = userModels.size();
        if (userNum % groupCount != 0) {
            int currGroupUserNum = userNum / groupCount + 1;
            GroupedBean groupedBean = new GroupedBean();
            List<IUserModel> newGroups = new ArrayList<>();
            for (int i = 0; i < currGroupUserNum; i++) {
                newGroups.add(userModels.get(i));
            }
            groupedBean.setGroupUsers(newGroups);
            groupedBean.setGroupPosition(currGroupCount - groupCount);
            groupedBeans.add(groupedBean);
            userModels.removeAll(newGroups);
            randomGroup(groupCount - 1, userModels, groupedBeans);
        } else {
            averageGroup(groupCount, userModels, groupedBeans);
        }
    }

    //平均分组
    private void averageGroup(int groupCount, List<IUserModel> userModels, List<GroupedBean> groupedBeans) {
        // Each group gets size/groupCount consecutive users. With 6 users and 3 groups, the
        // indices are 0 and 1, 2 and 3, then 4 and 5. Positions continue from currGroupCount -
        // groupCount, so they follow any groups that randomGroup already made.
        int currGroupNum = userModels.size() / groupCount;
        for (int i = 0; i < groupCount; i++) {
            GroupedBean groupedBean = new GroupedBean();
            List<IUserModel> newGroups = new ArrayList<>();
            for (int j = i * currGroupNum; j < currGroupNum * (i+1); j++) {
                newGroups.add(userModels.get(j));
            }
            groupedBean.setGroupPosition(currGroupCount - groupCount + i);
            groupedBean.setGroupUsers(newGroups);
            groupedBeans.add(groupedBean);
        }
        groupedUserAdapter.notifyDataSetChanged();
        // Empties the caller's list, so the speakUsers list built in the constructor is consumed
        // by the split.
        userModels.clear();
    }

    @Override
    public void onDestroy() {
        // Disposes the event subscriptions before the grouped adapter is destroyed and the base
        // window is torn down.
        for (Disposable disposable : disposables) {
            RxUtil.dispose(disposable);
        }
        disposables.clear();
        groupedUserAdapter.destroy();
        super.onDestroy();
    }
}

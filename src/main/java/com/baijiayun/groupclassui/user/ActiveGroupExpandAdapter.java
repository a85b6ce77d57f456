/*
 * Adapts a list of LPGroupItem groups, each holding member users, to an Android expandable list:
 * one header row per group and one control row per user. Data arrives through setDatas, and the
 * list widget then pulls counts, items, ids and views through the BaseExpandableListAdapter
 * callbacks. Each user row reads live state from OnlineUserPresenter (media, authorisations, seat,
 * awards). Its buttons send actions either to the presenter or to the IUserContract listener. The
 * award fields are shared by every row and are recomputed on each child bind, so the award click
 * handlers use whatever the latest bind left there.
 */
package com.baijiayun.groupclassui.user;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.util.InteractiveUtils;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPAwardConfig;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.widgets.dialog.AwardPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Online User List DataAdapters
 * Decide how to display
 */
public class ActiveGroupExpandAdapter extends BaseExpandableListAdapter {

    /**
     * Source of room state and target of most row actions; it is read again on every bind, so rows
     * reflect presenter state only after a redraw.
     */
    private final OnlineUserPresenter presenter;
    private final IUserContract listener;
    /**
     * Popup for choosing an award when several award types are enabled; initAward replaces it on
     * binds that find more than one enabled type.
     */
    private AwardPopupWindow awardPopupWindow;
    /**
     * The single enabled award type when exactly one exists, otherwise null; a non-null value
     * makes the award click send that award directly without the popup.
     */
    private LPAwardConfig availableAward = null;
    /**
     * Backing list for both levels; it starts empty so the count callbacks work before setDatas is
     * called.
     */
    protected List<LPGroupItem> lpGroupItems;

    public ActiveGroupExpandAdapter(OnlineUserPresenter presenter, IUserContract listener) {
        this.presenter = presenter;
        this.listener = listener;
        lpGroupItems = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself rather than a copy and asks the list widget to rebuild its
     * rows.
     */
    public void setDatas(List<LPGroupItem> lpGroupItems) {
        this.lpGroupItems = lpGroupItems;
        notifyDataSetChanged();
    }

    /**
     * Stable ids come from the group id and from each user's number parsed as a long, as computed
     * below.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getGroupCount() {
        return lpGroupItems.size();
    }

    /**
     * Out-of-range groups and groups whose user list is null count as having no children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        LPGroupItem groupItem = (LPGroupItem) getGroup(groupPosition);
        if (groupItem == null) return 0;
        return groupItem.userModelList == null ? 0 : groupItem.userModelList.size();
    }

    /**
     * Positions at or past the end give null instead of throwing, so callers here must check for
     * null.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition >= lpGroupItems.size() ? null : lpGroupItems.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        LPGroupItem groupItem = (LPGroupItem) getGroup(groupPosition);
        if (groupItem == null) return null;
        if (groupItem.userModelList.isEmpty() && groupItem.userModelList.size() <= childPosition)
            return null;
        return groupItem.userModelList.get(childPosition);
    }

    /**
     * Group ids are the LPGroupItem id; a missing group maps to 0.
     */
    @Override
    public long getGroupId(int groupPosition) {
        LPGroupItem groupItem = (LPGroupItem) getGroup(groupPosition);
        if (groupItem == null) return 0;
        return groupItem.id;
    }

    /**
     * The child id is the user's number read as a long; for example "1024" gives 1024, while a
     * non-numeric number prints the stack trace and gives 0.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        LPUserModel child = (LPUserModel) getChild(groupPosition, childPosition);
        if (child == null) return 0;
        long childId = 0;
        try {
            childId = Long.parseLong(child.number);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return childId;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Returns true in this adapter; the child rows use it to decide whether mic and camera show
     * and whether the whiteboard, PPT and screen-share buttons are enabled.
     */
    protected boolean isActiveGroup() {
        return true;
    }

    /**
     * Builds a group header row, reusing the recycled view and its GroupHolder tag when the list
     * passes one in.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bjy_group_layout_group_info, parent, false);
            groupHolder.tvGroupName = convertView.findViewById(R.id.tv_group_name);
            groupHolder.tvGroupAwardCount = convertView.findViewById(R.id.tv_group_award_count);
            groupHolder.ivGroupAward = convertView.findViewById(R.id.iv_group_award);
            groupHolder.tvGroupExpand = convertView.findViewById(R.id.tv_group_expand);
            groupHolder.viewGroupColor = convertView.findViewById(R.id.view_group_color);
            groupHolder.rlLayoutGroup = convertView.findViewById(R.id.rl_layout_group);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        LPGroupItem groupItem = (LPGroupItem) getGroup(groupPosition);
        if (groupItem != null) {
            // A group with id 0 or with no group info is shrunk to a one-pixel hidden row, so its
            // users appear without a visible header.
            if (groupItem.id == 0 || groupItem.groupItemModel == null) {
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
                groupHolder.rlLayoutGroup.setLayoutParams(layoutParams);
                groupHolder.rlLayoutGroup.setVisibility(View.GONE);
                groupHolder.tvGroupExpand.setVisibility(View.GONE);
                groupHolder.ivGroupAward.setVisibility(View.GONE);
                groupHolder.tvGroupAwardCount.setVisibility(View.GONE);
                return convertView;
            }
            // Every view hidden by the branch above is shown again here, because recycled headers
            // may come from a hidden row.
            groupHolder.tvGroupExpand.setVisibility(View.VISIBLE);
            groupHolder.rlLayoutGroup.setVisibility(View.VISIBLE);
            groupHolder.tvGroupExpand.setSelected(isExpanded);
            groupHolder.ivGroupAward.setVisibility(View.VISIBLE);
            groupHolder.tvGroupAwardCount.setVisibility(View.VISIBLE);
            // The header shows the presenter's award total for this group id.
            groupHolder.tvGroupAwardCount.setText(String.valueOf(presenter.getAwardGroupCount(groupItem.id)));
            RelativeLayout.LayoutParams viewGroupColorLayoutParams = (RelativeLayout.LayoutParams) groupHolder.viewGroupColor.getLayoutParams();
            // The colour dot's left margin is reset on each bind, since recycled views keep old
            // layout params.
            viewGroupColorLayoutParams.leftMargin = 0;
            // The height is restored from the row-height dimension because a recycled view may
            // still carry the one-pixel params set for a hidden group.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    parent.getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_window_user_content_height)
            );
            groupHolder.rlLayoutGroup.setLayoutParams(layoutParams);
            LPResRoomGroupInfoModel.GroupItem group = groupItem.groupItemModel;
            // Shows the name followed by the member count, for example a group "A" with three
            // users reads "A(3)".
            groupHolder.tvGroupName.setText(group.name + "(" + getChildrenCount(groupPosition) + ")");
            // Color.parseColor throws IllegalArgumentException when the group colour string is not
            // a colour it can parse.
            groupHolder.viewGroupColor.setColor(Color.parseColor(group.color));
        }
        return convertView;
    }

    /**
     * Builds a user row: sets visibility, enabled and selected states from presenter data, then
     * attaches click handlers that capture this row's user.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GroupChildHolder holder;
        if (convertView == null) {
            holder = new GroupChildHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bjysc_item_online_user, parent, false);
            holder.tvUserName = convertView.findViewById(R.id.tv_user_name);
            holder.ivUserLabel = convertView.findViewById(R.id.iv_user_label);
            holder.userContainer = convertView.findViewById(R.id.ll_user_container);
            holder.awardContainer = convertView.findViewById(R.id.ll_award_container);
            holder.tvAward = convertView.findViewById(R.id.tv_user_award);
            holder.ivAwardIcon = convertView.findViewById(R.id.bjysc_online_user_award_icon);
            holder.ivCamera = convertView.findViewById(R.id.iv_user_camera);
            holder.ivMic = convertView.findViewById(R.id.iv_user_mic);
            holder.ivPPTPaint = convertView.findViewById(R.id.iv_user_ppt_paint);
            holder.ivPPTAuth = convertView.findViewById(R.id.iv_user_ppt_auth);
            holder.ivChat = convertView.findViewById(R.id.iv_user_chat);
            holder.ivScreenShare = convertView.findViewById(R.id.iv_user_screen_share);
            holder.ivSpeakStauts = convertView.findViewById(R.id.iv_user_speak_status);
            holder.ivKickout = convertView.findViewById(R.id.iv_user_kickout);
            convertView.setTag(holder);
        } else {
            holder = (GroupChildHolder) convertView.getTag();
        }
        LPUserModel userModel = (LPUserModel) getChild(groupPosition, childPosition);
        // A missing user leaves the recycled view as it was.
        if (userModel == null) return convertView;
        // Assistants get their action controls hidden but still laid out, so their row keeps the
        // same width as other rows.
        int visibility = userModel.getType() == LPConstants.LPUserType.Assistant ? View.INVISIBLE : View.VISIBLE;
        holder.awardContainer.setVisibility(visibility);
        holder.ivCamera.setVisibility(visibility);
        holder.ivMic.setVisibility(visibility);
        holder.ivPPTPaint.setVisibility(visibility);
        holder.ivPPTAuth.setVisibility(visibility);
        holder.ivChat.setVisibility(visibility);
        holder.ivScreenShare.setVisibility(visibility);
        holder.ivKickout.setVisibility(visibility);

        // Teachers hide the whole control container and show the presenter label; assistants and
        // others keep it visible.
        if (userModel.getType() == LPConstants.LPUserType.Teacher) {
            //老师
            holder.userContainer.setVisibility(View.INVISIBLE);
            holder.ivUserLabel.setVisibility(View.VISIBLE);
            holder.ivUserLabel.setImageResource(R.drawable.bjysc_user_ic_presenter);
        } else if (userModel.getType() == LPConstants.LPUserType.Assistant) {
            holder.userContainer.setVisibility(View.VISIBLE);
            holder.ivUserLabel.setVisibility(View.VISIBLE);
            holder.ivUserLabel.setImageResource(R.drawable.bjysc_user_ic_assistant);
        } else {
            holder.userContainer.setVisibility(View.VISIBLE);
            holder.ivUserLabel.setVisibility(View.GONE);
        }
        // These later calls override the visibility set above for mic and camera, so in an active
        // group both show even for assistants.
        holder.ivMic.setVisibility(isActiveGroup() ? View.VISIBLE : View.GONE);
        holder.ivCamera.setVisibility(isActiveGroup() ? View.VISIBLE : View.GONE);
        holder.tvUserName.setText(CommonUtils.getEncodePhoneNumber(userModel.getName()));
        //处理初始值
        LPMediaModel mediaModel = presenter.getMediaModel(userModel);
        //是否开启媒体
        boolean isAudioOn = isSelf(userModel) ? presenter.isSelfAudioOn() : (mediaModel != null && mediaModel.audioOn);
        boolean isCameraOn = isSelf(userModel) ? presenter.isSelfVideoOn() : (mediaModel != null && mediaModel.videoOn);
        //是不是单观看用户
        boolean isSingleTutorUser = presenter.isSingleTutorUser(userModel);

        // The seat button is enabled only for users not on the PC_H5 end type and not single-tutor
        // users.
        holder.ivSpeakStauts.setEnabled(userModel.getEndType() != LPConstants.LPEndType.PC_H5 && !isSingleTutorUser);
        // Whiteboard, PPT and screen-share controls are enabled only in an active group for users
        // not on the PC_H5 end type; mic is further disabled in self-study mode, and mic and
        // camera for single-tutor users.
        if (isActiveGroup() && userModel.getEndType() != LPConstants.LPEndType.PC_H5) {
            holder.ivPPTPaint.setEnabled(true);
            holder.ivPPTAuth.setEnabled(true);
            holder.ivScreenShare.setEnabled(true);
            holder.ivMic.setEnabled(!presenter.isSelfStudyMode() && !isSingleTutorUser);
            holder.ivCamera.setEnabled(!isSingleTutorUser);
            holder.tvAward.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(holder.tvAward.getContext(), R.attr.base_theme_window_main_text_color));
        } else {
            //移动端用户无法拥有白板权限/ppt授权
            holder.ivPPTPaint.setEnabled(false);
            holder.ivPPTAuth.setEnabled(false);
            holder.ivScreenShare.setEnabled(false);
            holder.tvAward.setTextColor(ContextCompat.getColor(holder.tvAward.getContext(), R.color.base_icon_color));
        }
        // In study gallery mode the three authorisation buttons are removed from layout whatever
        // was set above.
        holder.ivPPTPaint.setVisibility(presenter.isStudyGalleryMode() ? View.GONE : View.VISIBLE);
        holder.ivPPTAuth.setVisibility(presenter.isStudyGalleryMode() ? View.GONE : View.VISIBLE);
        holder.ivScreenShare.setVisibility(presenter.isStudyGalleryMode() ? View.GONE : View.VISIBLE);

        // Selected means off or not granted for these icons: for example a user with camera off
        // and mic on has ivCamera selected and ivMic not selected.
        holder.ivCamera.setSelected(!isCameraOn);
        holder.ivMic.setSelected(!isAudioOn);
        holder.ivPPTPaint.setSelected(!InteractiveUtils.hasDrawingAuth(presenter.getRouter().getLiveRoom(), userModel));
        holder.ivPPTAuth.setSelected(!presenter.hasPPTAuth(userModel));
        holder.ivScreenShare.setSelected(!presenter.hasScreenShare(userModel));
        holder.ivSpeakStauts.setSelected(!presenter.isOnVideoSeat(userModel));
        // Chat is the reverse: selected means chat is forbidden.
        holder.ivChat.setSelected(userModel.isForbidChat);
        holder.tvAward.setText(String.valueOf(presenter.getAwardCount(userModel.number)));
        // initAward updates the shared award fields read by the click handler below.
        initAward(parent.getContext(), userModel, holder);
        // One enabled award type is sent straight to the presenter; with several, the popup opens
        // anchored at the award icon for this user.
        holder.awardContainer.setOnClickListener(v -> {
            if (availableAward != null) {
                presenter.requestAward(userModel, availableAward.key);
            } else if (awardPopupWindow != null) {
                awardPopupWindow.setUserModel(userModel);
                awardPopupWindow.show(holder.ivAwardIcon);
            }
        });
        // Sends the flipped camera state and the current mic state: with camera off and mic on
        // this passes true and true.
        holder.ivCamera.setOnClickListener(v -> presenter.controlRemoteSpeak(
                userModel.userId,
                holder.ivCamera.isSelected(),
                !holder.ivMic.isSelected()
        ));
        // Mirror of the camera handler: keeps the camera state as shown and passes the flipped mic
        // state.
        holder.ivMic.setOnClickListener(v -> presenter.controlRemoteSpeak(
                userModel.userId,
                !holder.ivCamera.isSelected(),
                holder.ivMic.isSelected()
        ));
        // The selected flag (not granted) is passed as the requested new state, so a click asks
        // for the opposite of what is shown.
        holder.ivPPTAuth.setOnClickListener(v -> presenter.changePPTAuth(holder.ivPPTAuth.isSelected(), userModel.number));
        holder.ivPPTPaint.setOnClickListener(v -> presenter.changePPTPaint(holder.ivPPTPaint.isSelected(), userModel.number));
        holder.ivScreenShare.setOnClickListener(v -> presenter.changeScreenShare(holder.ivScreenShare.isSelected(), userModel));
        // Toggles chat based on the model's flag, not the icon, so the choice follows the user
        // data at click time.
        holder.ivChat.setOnClickListener(v -> {
            if (userModel.isForbidChat) {
                listener.unForbidChat(userModel);
            } else {
                listener.forbidChat(userModel);
            }
        });
        // Requests the opposite of the user's current seat state, read from the presenter at click
        // time.
        holder.ivSpeakStauts.setOnClickListener(v -> listener.upOrDownSeatContainer(userModel, !presenter.isOnVideoSeat(userModel)));
        holder.ivKickout.setOnClickListener(v -> listener.kickUserOut(userModel));
        return convertView;
    }

    /**
     * Counts enabled award configs and chooses between direct award and popup mode, also setting
     * the award icon for this row.
     */
    private void initAward(Context context, LPUserModel userModel, GroupChildHolder holder) {
        LPAwardConfig[] awardConfigs = presenter.getAwardConfigs();
        // With no configs the shared award fields stay as the previous bind left them.
        if (awardConfigs == null) return;
        int availNum = 0;
        LPAwardConfig singleDefaultConfig = null;
        // After the loop singleDefaultConfig holds the last enabled config; for example flags 1,
        // 0, 1 give availNum 2.
        for (LPAwardConfig lpAwardConfig : awardConfigs) {
            if (lpAwardConfig.isEnable == 1) {
                availNum++;
                singleDefaultConfig = lpAwardConfig;
            }
        }
        // Since singleDefaultConfig is set only when a config is enabled, this branch means
        // exactly one enabled award type.
        if (availNum <= 1 && singleDefaultConfig != null) {
            // The disabled icon and container are used only for users on the PC_H5 end type when
            // the group is not active.
            if (!isActiveGroup() && userModel.getEndType() == LPConstants.LPEndType.PC_H5) {
                holder.awardContainer.setEnabled(false);
                holder.ivAwardIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bjysc_user_ic_award_disable));
            } else {
                holder.ivAwardIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bjysc_user_ic_award));
            }
            availableAward = singleDefaultConfig;
        } else {
            if (!isActiveGroup() && userModel.getEndType() == LPConstants.LPEndType.PC_H5) {
                holder.awardContainer.setEnabled(false);
                holder.ivAwardIcon.setImageResource(R.drawable.bjysc_ic_user_list_award_default_disable);
            } else {
                holder.ivAwardIcon.setImageResource(R.drawable.bjysc_ic_user_list_award_default);
            }
            // Popup mode clears the direct award and builds a new popup on each such bind, wired
            // to the presenter's award request.
            availableAward = null;
            awardPopupWindow = new AwardPopupWindow(
                    context,
                    presenter::requestAward
            );
        }
    }

    /**
     * Compares user ids as strings through TextUtils.equals, which treats two nulls as equal.
     */
    private boolean isSelf(IUserModel userModel) {
        return TextUtils.equals(userModel.getUserId(), presenter.getCurrentUser().getUserId());
    }

    /**
     * View cache for a user row, stored as the row's tag so recycled views skip the findViewById
     * calls.
     */
    static class GroupChildHolder {
        ImageView ivUserLabel;
        TextView tvUserName;
        TextView tvAward;
        ImageView ivAwardIcon;
        ImageView ivCamera;
        ImageView ivMic;
        ImageView ivPPTPaint;
        ImageView ivPPTAuth;
        ImageView ivChat;
        ImageView ivScreenShare;
        ImageView ivSpeakStauts;
        ImageView ivKickout;
        LinearLayout userContainer;
        LinearLayout awardContainer;
    }

    /**
     * View cache for a group header row, stored as its tag in the same way.
     */
    static class GroupHolder {
        TextView tvGroupName;
        CircleColorView viewGroupColor;
        TextView tvGroupExpand;
        TextView tvGroupAwardCount;
        View ivGroupAward;
        RelativeLayout rlLayoutGroup;
    }
}

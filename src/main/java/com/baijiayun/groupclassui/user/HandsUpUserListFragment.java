/*
 * Shows the students who are raising a hand, with agree and reject buttons per row, and a button
 * that forbids or allows hand raising for the room. The router comes from the host activity in
 * onAttach, which runs before onCreateView, so it is set when onCreateView builds an
 * OnlineUserPresenter with this fragment as listener. Row data is read from the presenter by
 * position rather than copied into the adapter. The presenter reports back through the listener
 * callbacks, and only the hands-up refresh, forbid state and seat-full callbacks do anything. The
 * presenter lives as long as the view and is destroyed in onDestroyView.
 */
package com.baijiayun.groupclassui.user;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;
import com.baijiayun.glide.Glide;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

public class HandsUpUserListFragment extends Fragment implements IUserInteractionListener {
    private HandsUpUserListRecyclerViewAdapter handsUpAdapter;
    private RecyclerView recyclerView;
    private OnlineUserPresenter userPresenter;
    private TextView btnForbidHandsUp;
    private LinearLayout showForbidHandsUp;
    /**
     * Changes only when notifyForbidHandUp reports a state, so the button sends the inverse of the
     * last reported state; clicks made before a report arrives all send the same request.
     */
    private boolean isForbidHandUp = false;
    private IRouter iRouter;

    public static HandsUpUserListFragment newInstance() {
        return new HandsUpUserListFragment();
    }
    /**
     * The router must be handed over before subscribe; it stays null when the host activity is not
     * a RouterListener.
     */
    private void setPresenter(OnlineUserPresenter presenter) {
        this.userPresenter = presenter;
        presenter.setRouter(iRouter);
        this.userPresenter.subscribe();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RouterListener) {
            iRouter = ((RouterListener) context).getRouter();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bjysc_fragment_handup, container, false);
        final Context context = view.getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.bjysc_hands_up_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A new presenter is created every time the view is built; onDestroyView destroys it, so
        // each presenter lasts exactly one view.
        setPresenter(new OnlineUserPresenter(this));
        handsUpAdapter = new HandsUpUserListRecyclerViewAdapter();
        recyclerView.setAdapter(handsUpAdapter);
        showForbidHandsUp = view.findViewById(R.id.bjysc_show_forbid_handsUp);
        btnForbidHandsUp = view.findViewById(R.id.bjysc_btn_handUp);
        // Example: if the last report was false (allowed), a click requests forbid = true, and the
        // button text changes only after that state is reported back.
        btnForbidHandsUp.setOnClickListener(v -> userPresenter.requestForbidRaiseHand(!isForbidHandUp));
        if (userPresenter != null) {
            // Requests the current forbid state so the button gets its first text and icon through
            // notifyForbidHandUp.
            userPresenter.getForbidRaiseHandUp();
        }
        return view;
    }

    //============================ 同意举手申请 ============================
    void agreeSpeakApply(IUserModel user) {
        userPresenter.agreeSpeakApply(user);
    }

    //============================ 不同意举手申请 ============================
    void disagreeSpeakApply(String userId) {
        userPresenter.disagreeSpeakApply(userId);
    }

    public void notifyDataChange() {
        // Refreshes every row, because the adapter has no list of its own to diff and reads count
        // and rows from the presenter.
        handsUpAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyHandsUpUserDataSetChange() {
        notifyDataChange();
    }

    @Override
    public void notifySpeakApplyResult() {
    }

    @Override
    public void showBlockedUserFreeAllUI() {
    }

    @Override
    public void notifyUserDataChange() {
    }

    @Override
    public void notifyOnlineUserDataSetChange() {
    }

    @Override
    public void notifyOnlineUserCountChange() {
    }

    @Override
    public void notifyActiveUserDataChange() {
    }

    @Override
    public void notifyForbidStatus() {
    }

    @Override
    public void notifyStudyRoomSwitch() {

    }

    @Override
    public void notifyForbidHandUp(boolean forbid) {
        // The callback can come after the fragment has been detached; without this check
        // getContext and getActivity below would be null.
        if (getActivity() == null || getContext() == null) {
            return;
        }
        // The icon shows the action the button will take next: while forbidden it shows the "not
        // forbid" icon, otherwise the "forbid" icon.
        Drawable forbidHandUpImg = forbid ? ContextCompat.getDrawable(getContext(), R.drawable.ic_not_forbid_hand_up)
                : ContextCompat.getDrawable(getContext(), R.drawable.ic_forbid_hand_up);
        // The views are changed on the UI thread, so the presenter can call this from any thread;
        // the flag is set there too, next to the views it describes.
        getActivity().runOnUiThread(() -> {
            isForbidHandUp = forbid;
            if (forbid) {
                // While raising hands is forbidden both the list and the forbid hint are hidden,
                // and the button offers to lift the ban in the theme product color.
                recyclerView.setVisibility(View.GONE);
                showForbidHandsUp.setVisibility(View.GONE);
                btnForbidHandsUp.setText(getString(R.string.bjysc_un_forbid_hands_up));
                btnForbidHandsUp.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(),
                        R.attr.base_theme_live_product_color));

            } else {
                showForbidHandsUp.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                btnForbidHandsUp.setText(getString(R.string.bjysc_forbid_hands_up));
                btnForbidHandsUp.setTextColor(getResources().getColor(R.color.bjysc_red));
            }
            if (forbidHandUpImg != null) {
                // setCompoundDrawables draws a drawable only within its bounds, so the bounds are
                // set to its minimum size first.
                forbidHandUpImg.setBounds(0, 0, forbidHandUpImg.getMinimumWidth(), forbidHandUpImg.getMinimumHeight());
                btnForbidHandsUp.setCompoundDrawables(forbidHandUpImg, null, null, null);
            }
        });
    }

    @Override
    public void notifyCurrentSeatFull() {
        if (iRouter != null) {
            // Forwards the event through the router; OnlineUserWindow listens for this key and
            // opens its seat-full dialog.
            iRouter.getPublishSubjectByKey(EventCode.NotifyCurrentSeatFull).onNext(true);
        }
    }

    /**
     * Stores no rows; every bind and count query goes to userPresenter, so after data changes
     * notifyDataChange must be called.
     */
    class HandsUpUserListRecyclerViewAdapter extends RecyclerView.Adapter<HandsUpUserListRecyclerViewAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hands_up_user, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // A null user leaves the row's views unchanged.
            final IUserModel iUserModel = userPresenter.getHandsUpUser(position);
            if (iUserModel == null) {
                return;
            }
            holder.userNameTv.setText(CommonUtils.getEncodePhoneNumber(iUserModel.getName()));
            if (!TextUtils.isEmpty(iUserModel.getAvatar()) && getContext() != null) {
                Glide.with(getContext())
                        .asDrawable()
                        .load(AliCloudImageUtil.getRoundedAvatarUrl(iUserModel.getAvatar(), 64))
                        .into(holder.userAvatarIv);
            }
            // Listeners are set again on every bind, so a recycled holder acts on the user now
            // shown in it.
            holder.handsUpIv.setOnClickListener(v -> agreeSpeakApply(iUserModel));
            holder.disagreeHandsUpIv.setOnClickListener(v -> disagreeSpeakApply(iUserModel.getUserId()));
            // A group id of 0 hides the group tag; any other id is looked up through the
            // presenter, and the matching item's name and color string fill the tag.
            if (iUserModel.getGroup() == 0) {
                holder.groupContainer.setVisibility(View.GONE);
            } else {
                holder.groupContainer.setVisibility(View.VISIBLE);
                LPGroupItem group = userPresenter.getGroupItem(iUserModel.getGroup());
                if (group != null && group.groupItemModel != null) {
                    holder.groupNameTv.setText(group.groupItemModel.name);
                    holder.groupColorView.setColor(Color.parseColor(group.groupItemModel.color));
                }
            }
        }

        @Override
        public int getItemCount() {
            return userPresenter.getHandsUpUserCount();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView userAvatarIv;
            TextView userNameTv;
            ImageView handsUpIv;
            ImageView disagreeHandsUpIv;

            View groupContainer;
            CircleColorView groupColorView;
            TextView groupNameTv;

            ViewHolder(View view) {
                super(view);
                userAvatarIv = (ImageView) view.findViewById(R.id.user_avatar_iv);
                userNameTv = (TextView) view.findViewById(R.id.tv_user_name);
                handsUpIv = (ImageView) view.findViewById(R.id.agree_hand_up_iv);
                disagreeHandsUpIv = (ImageView) view.findViewById(R.id.disagree_hand_up_iv);
                groupContainer = view.findViewById(R.id.ll_group_container);
                groupNameTv = view.findViewById(R.id.tv_group_name);
                groupColorView = view.findViewById(R.id.view_group_color);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null only if the view was never created.
        if (userPresenter != null) {
            userPresenter.destroy();
        }
    }
}

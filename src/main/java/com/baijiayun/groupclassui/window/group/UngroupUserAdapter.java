/*
 * Lists ungrouped users and lets the user pick several by tapping. Each tap toggles the row's
 * selected flag, which switches its background, and records the choice both in a user list and in
 * a position-keyed boolean array. Every bind builds a gesture detector tied to that row's
 * position, and the row's touch listener feeds all events to it. After each tap the whole
 * selection list goes to OnUserEventListener.onUserSelected, while a long press reports the row
 * and touch coordinates instead.
 */
package com.baijiayun.groupclassui.window.group;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import com.baijiayun.glide.Glide;
import com.baijiayun.glide.request.RequestOptions;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BaseRecyclerAdapter;
import com.baijiayun.groupclassui.base.BaseViewHolder;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;

import java.util.ArrayList;
import java.util.List;

public class UngroupUserAdapter extends BaseRecyclerAdapter<IUserModel> {
    private static final String TAG = BaseRecyclerAdapter.class.getCanonicalName();
    private OnUserEventListener mOnUserEventListener;
    /**
     * Selected users in tap order; the same list object is handed to the listener each time.
     */
    private List<IUserModel> mSelectedUser = new ArrayList<>();
    /**
     * Selected flag per adapter position, read on bind so recycled rows show the right state.
     */
    private SparseBooleanArray selectedStateArray = new SparseBooleanArray();

    public UngroupUserAdapter(Context context) {
        super(context, R.layout.item_group_window_user);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.item_group_window_user, parent, false);
        // Rounded themed background shown only while the row is selected; otherwise the row is
        // transparent.
        Drawable windowDrawable = new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(mContext, R.attr.base_theme_window_bg_color))
                .cornerRadius(mContext.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build();
        Drawable transparentDrawable = new DrawableBuilder().solidColor(ContextCompat.getColor(mContext, R.color.bjysc_transparent))
                .build();
        root.findViewById(R.id.item_group_user_root_container).setBackground(new StateListDrawableBuilder().normal(transparentDrawable).selected(windowDrawable).build());
        return new BaseViewHolder(mContext, root);
    }

    @Override
    protected void convert(BaseViewHolder holder, IUserModel item) {
        View rootView = holder.getRootView();
        // Restores the selection for this position; SparseBooleanArray.get returns false for
        // positions never tapped.
        rootView.setSelected(selectedStateArray.get(holder.getAdapterPosition()));
        // A fresh listener is made per bind, so the captured position matches the item bound now.
        UserListGestureListener userListGestureListener = new UserListGestureListener(rootView, holder.getAdapterPosition());
        GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(mContext.getApplicationContext(), userListGestureListener);
        rootView.setOnTouchListener((v, event) -> {

            gestureDetectorCompat.onTouchEvent(event);

            // Returning true consumes every touch event, so taps and long presses reach the row
            // only through the detector.
            return true;
        });

        holder.setText(R.id.item_group_window_tv_name, CommonUtils.getEncodePhoneNumber(item.getName()));
        Glide.with(mContext.getApplicationContext())
                .load(item.getAvatar())
                .apply(RequestOptions.circleCropTransform())
                .into((ImageView) holder.getView(R.id.item_group_window_iv_head));
    }

    public void setOnUserEventListener(OnUserEventListener onUserEventListener) {
        this.mOnUserEventListener = onUserEventListener;
    }

    public void clearSelectState() {
        // Empties both records, so rows show as unselected the next time they are bound.
        mSelectedUser.clear();
        selectedStateArray.clear();
    }

    class UserListGestureListener extends GestureDetector.SimpleOnGestureListener {

        private int position;
        private View view;

        public UserListGestureListener(View view, int position) {
            this.position = position;
            this.view = view;
            Log.d(TAG, "UserListGestureListener: " + position);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The view flag is flipped first and then decides whether the user is added or
            // removed, keeping the list and the array in step with the highlight.
            view.setSelected(!view.isSelected());
            if (view.isSelected()) {
                mSelectedUser.add(getData().get(position));
                selectedStateArray.put(position, true);
            } else {
                // Removal goes by equals on the user at the captured position and drops its first
                // match.
                mSelectedUser.remove((getData().get(position)));
                selectedStateArray.put(position, false);
            }
            if (mOnUserEventListener != null)
                mOnUserEventListener.onUserSelected(mSelectedUser);
            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // startX/startY are rawX - x and rawY - y, the screen position of the row's top-left
            // corner, because event x/y are relative to the row; e.g. rawX 300 with x 40 gives
            // 260. endX/endY are the raw touch point.
            if (mOnUserEventListener != null)
                mOnUserEventListener.onUserLongClick(view, position, e.getRawX() - e.getX(), e.getRawY() - e.getY(), e.getRawX(), e.getRawY());
        }
    }

    @Override
    protected boolean isEnableListener() {
        return false;
    }

    /**
     * onUserSelected gets the full current selection; onUserLongClick gets the row, its position,
     * the row's origin and the touch point in screen coordinates.
     */
    public interface OnUserEventListener {
        void onUserSelected(List<IUserModel> userModelList);

        void onUserLongClick(View v, int position, float startX, float startY, float endX, float endY);
    }
}

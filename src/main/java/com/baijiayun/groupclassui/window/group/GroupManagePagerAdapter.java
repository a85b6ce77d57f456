/*
 * Shows a group's members as ViewPager pages of at most five selectable rows each, with no more
 * than three pages. Every page is rebuilt from the shared groupUsers list whenever the data
 * changes. Clicking a row toggles it in selectedUsers and sends that list to the listener. A data
 * change clears the selection because getItemPosition forces every page to be rebuilt.
 */
package com.baijiayun.groupclassui.window.group;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baijiayun.glide.Glide;
import com.baijiayun.glide.request.RequestOptions;
import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;

import java.util.ArrayList;
import java.util.List;

public class GroupManagePagerAdapter extends PagerAdapter {


    private Context context;
    private ViewPager mViewPager;
    /**
     * selectedUsers holds the users clicked in the pages that are on screen now. It is the same
     * list object that is passed to OnSelectedListener.
     */
    private List<IUserModel> groupUsers, selectedUsers;
    private OnSelectedListener onSelectedListener;

    public GroupManagePagerAdapter(Context context, List<IUserModel> groupUsers) {
        this.context = context;
        this.groupUsers = groupUsers;
        selectedUsers = new ArrayList<>();
    }

    @Override
    public int getCount() {
        if (groupUsers == null) {
            return 0;
        }
        // Five users per page, capped at three pages. For example, 7 users give 2 pages, 12 give
        // 3, and 20 still give 3, because the last page takes every user from index 10 on.
        return groupUsers.size() > 10 ? 3 : (groupUsers.size() > 5 ? 2 : (groupUsers.size() > 0 ? 1 : 0));
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes ViewPager destroy and re-instantiate every page on
        // notifyDataSetChanged. The new rows start unselected, so the selection is cleared here to
        // match.
        selectedUsers.clear();
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_manage_window_viewpager, container, false);
        LinearLayout llAll = view.findViewById(R.id.item_group_manage_window_viewpager_ll);
        // The pages are built from slices of groupUsers, so their order follows the list order.
        // The click handlers below keep a reference to this slice.
        List<IUserModel> userModels = getUsers(position);
        for (int i = 0; i < userModels.size(); i++) {
            Drawable selectedDrawable = ThemeDataUtil.getCommonWindowBg(context);
            Drawable normalDrawable = new DrawableBuilder()
                    .solidColor(ContextCompat.getColor(context, R.color.bjysc_transparent))
                    .build();
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_group_window_user, null);
            itemView.setBackground(new StateListDrawableBuilder()
                    .normal(normalDrawable)
                    .selected(selectedDrawable)
                    .build()
            );
            TextView tv = itemView.findViewById(R.id.item_group_window_tv_name);
            AppCompatImageView iv = itemView.findViewById(R.id.item_group_window_iv_head);
            tv.setText(CommonUtils.getEncodePhoneNumber(userModels.get(i).getName()));
            Glide.with(context.getApplicationContext())
                    .load(userModels.get(i).getAvatar())
                    .apply(RequestOptions.circleCropTransform())
                    .into(iv);
            int index = i;
            itemView.setOnClickListener(v -> {
                // The row's selected state drives the StateListDrawable background. It also
                // decides whether the user is added to or removed from selectedUsers.
                itemView.setSelected(!itemView.isSelected());
                if (itemView.isSelected()) {
                    selectedUsers.add(userModels.get(index));
                } else if (selectedUsers.size() > 0) {
                    selectedUsers.remove(userModels.get(index));
                }
                if (onSelectedListener != null) {
                    onSelectedListener.onSelected(selectedUsers);
                }
            });
            llAll.addView(itemView);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * This must be called before getCurrentItem can report a page.
     */
    public void bindToViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
        mViewPager.setAdapter(this);
    }

    public void addData(IUserModel user) {
        if (groupUsers == null || user == null) return;
        groupUsers.add(user);
        // This causes all pages to be rebuilt and clears the selection through getItemPosition.
        notifyDataSetChanged();
    }

    public void addData(List<IUserModel> users) {
        if (groupUsers == null || users == null) return;
        groupUsers.addAll(users);
        notifyDataSetChanged();
    }

    public void removeData(List<IUserModel> userModels) {
        if (groupUsers == null || userModels == null) return;
        groupUsers.removeAll(userModels);
        notifyDataSetChanged();
    }

    public int getCurrentItem() {
        // Returns -1 until bindToViewPager has been called.
        return mViewPager == null ? -1 : mViewPager.getCurrentItem();
    }

    /**
     * Returns the adapter's own list, not a copy. Any change made through it appears in the pages
     * only after a notify.
     */
    public List<IUserModel> getGroupUsers() {
        return groupUsers;
    }

    private List<IUserModel> getUsers(int position) {
        List<IUserModel> users = new ArrayList<>();
        switch (position) {
            case 0:
                // Page 0 is users 0 to 4, page 1 is users 5 to 9, and page 2 is the rest. With 7
                // users, page 0 gets indices 0 to 4 and page 1 gets 5 and 6. A position above 2
                // gets an empty list.
                users = groupUsers.size() > 5 ? groupUsers.subList(0, 5) : groupUsers;
                break;
            case 1:
                users = groupUsers.size() > 10 ? groupUsers.subList(5, 10) : groupUsers.subList(5, groupUsers.size());
                break;
            case 2:
                users = groupUsers.subList(10, groupUsers.size());
                break;
        }
        return users;
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public interface OnSelectedListener {
        void onSelected(List<IUserModel> userModels);
    }
}

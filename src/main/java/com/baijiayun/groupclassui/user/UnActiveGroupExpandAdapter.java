/*
 * Reuses the on-stage group adapter's rows for off-stage users and hides the camera and microphone
 * icons on every child row it returns.
 */
package com.baijiayun.groupclassui.user;

import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.groupclassui.R;

/**
 * The off-stage users by group: the same rows as on stage, without the camera and microphone
 * columns, which off-stage users do not have.
 */
public class UnActiveGroupExpandAdapter extends ActiveGroupExpandAdapter {

    public UnActiveGroupExpandAdapter(OnlineUserPresenter presenter, IUserContract listener) {
        super(presenter, listener);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        // Hidden every time a row is returned, so no row from the parent adapter shows these icons
        // here.
        view.findViewById(R.id.iv_user_camera).setVisibility(View.GONE);
        view.findViewById(R.id.iv_user_mic).setVisibility(View.GONE);
        return view;
    }
}

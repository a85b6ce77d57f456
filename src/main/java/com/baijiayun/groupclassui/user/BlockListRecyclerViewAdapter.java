/*
 * Backs the blocked-users list. It reads both the row count and each row from the presenter on
 * demand and keeps no list of its own, so the owner must call notifyDataSetChanged after the
 * presenter's blocked list changes. Each row shows the user's name and a remove icon that unblocks
 * that user by number.
 */
package com.baijiayun.groupclassui.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.models.LPUserModel;

public class BlockListRecyclerViewAdapter extends RecyclerView.Adapter<BlockListRecyclerViewAdapter.ViewHolder> {

    private OnlineUserPresenter presenter;
    private IUserContract listener;

    BlockListRecyclerViewAdapter(OnlineUserPresenter onlineUserPresenter, IUserContract listener) {
        this.presenter = onlineUserPresenter;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bjysc_item_kickout_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The position goes straight to the presenter, and the result is cast to LPUserModel. The
        // click handler keeps the item bound here until the holder is bound again.
        final LPUserModel item = (LPUserModel) presenter.getBlockList(position);
        holder.userNameTv.setText(item.getName());
        holder.ivRemoveBlocklist.setOnClickListener(v -> {
            presenter.removeBlockList(item.number);
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getBlockedUserListCount();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivRemoveBlocklist;
        TextView userNameTv;

        ViewHolder(View itemView) {
            super(itemView);
            userNameTv = itemView.findViewById(R.id.tv_user_name);
            ivRemoveBlocklist = itemView.findViewById(R.id.iv_remove_blocklist);
            // The remove icon is always shown, whatever the row layout sets.
            ivRemoveBlocklist.setVisibility(View.VISIBLE);
        }
    }
}

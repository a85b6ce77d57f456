/*
 * Backs a RecyclerView list of students and their small-blackboard submission state, where each
 * row shows the student's name plus a check mark and a red dot chosen from the row's status.
 * setData supplies the list, and getItemCount reads it directly, so setData has to run before the
 * adapter is attached. The public isLoading flag picks the view type for every position at once.
 * When it is true, each row binds as a spinner instead of a student entry.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.model.SbbStatusModel;

import java.util.List;

public class SbbCommitStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_SBB = 0;
    private static final int VIEW_TYPE_LOADING = 1;
    /**
     * Only setData assigns this reference, so it stays null until setData runs.
     */
    private List<SbbStatusModel> sbbStatusModelList;

    /**
     * This is read by getItemViewType for every position, so flipping it changes all rows rather
     * than appending a loading row. The adapter does not notify itself when it changes.
     */
    public boolean isLoading;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_SBB) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sbb_commit_status, null);
            return new SbbCommitStatusViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_snippet_loadmore, parent, false);
            return new SbbLoadingViewHolder(view);
        }
        // Any view type other than the two constants yields no holder.
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This guards positions past the end of the list, which returns with the recycled holder
        // left as it was.
        if (position >= sbbStatusModelList.size()) {
            return;
        }
        if (holder instanceof SbbCommitStatusViewHolder) {
            SbbCommitStatusViewHolder sbbHolder = (SbbCommitStatusViewHolder) holder;
            SbbStatusModel sbbStatusModel = sbbStatusModelList.get(position);
            // NORMAL hides both icons, COMMIT shows the check and the red dot, and READ keeps the
            // check but hides the dot. Any other value leaves the recycled holder's icons
            // unchanged.
            switch (sbbStatusModel.sbbStatus) {
                case NORMAL:
                    sbbHolder.checkIv.setVisibility(View.GONE);
                    sbbHolder.redDotIv.setVisibility(View.GONE);
                    break;
                case COMMIT:
                    sbbHolder.checkIv.setVisibility(View.VISIBLE);
                    sbbHolder.redDotIv.setVisibility(View.VISIBLE);
                    break;
                case READ:
                    sbbHolder.checkIv.setVisibility(View.VISIBLE);
                    sbbHolder.redDotIv.setVisibility(View.GONE);
                    break;
            }

            sbbHolder.commitStudentTv.setText(sbbStatusModelList.get(position).user.getName());
        }
        else {
            ((SbbLoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return sbbStatusModelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored. With isLoading true, all getItemCount rows become loading rows.
        return isLoading ? VIEW_TYPE_LOADING : VIEW_TYPE_SBB;
    }

    public void setData(List<SbbStatusModel> sbbStatusModelList) {
        this.sbbStatusModelList = sbbStatusModelList;
    }

    static class SbbCommitStatusViewHolder extends RecyclerView.ViewHolder {
        ImageView checkIv;
        TextView commitStudentTv;
        ImageView redDotIv;

        public SbbCommitStatusViewHolder(View itemView) {
            super(itemView);
            checkIv = itemView.findViewById(R.id.sbb_commit_item_check_iv);
            commitStudentTv = itemView.findViewById(R.id.sbb_commit_student_name);
            redDotIv = itemView.findViewById(R.id.sbb_red_dot);
        }
    }

    static class SbbLoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public SbbLoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.item_online_user_progress);
        }
    }
}

/*
 * Shows a scrollable room outline that mixes document-name rows (type 0) with timed text rows, and
 * keeps at most one timed row highlighted. Outline data arrives in a custom event and replaces the
 * list that the adapter reads. A second custom event, which carries a doc id and a millisecond
 * offset, moves the highlight to a matching row. Menu events toggle or hide the panel, and the
 * adapter is attached when the panel is shown. Tapping a timed row posts a delayed seek and then
 * moves the highlight, so the list, lastIndex and mSeekProgress are shared by the event handlers,
 * the adapter and the posted runnables.
 */
package com.baijiayun.videoplayer.ui.component;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.ui.R;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomOutlineComponent extends BaseComponent {
    /**
     * The adapter reads this field directly on every call, so swapping the reference and notifying
     * is enough to refresh the rows.
     */
    private List<RoomOutlineBean> roomOutlineBeanList = new ArrayList<>();
    private RecyclerView rvPPTContainer;
    private PPTListAdapter pptListAdapter;
    private RelativeLayout rlPPTRvContainer;

    /**
     * Seek target in whole seconds, set by the last row tap; while it stays -1 the seek runnable
     * does nothing.
     */
    private int mSeekProgress = -1;
    /**
     * Position of the highlighted row, or -1 when there is none; it is used to clear the old
     * selection and to scroll to the current row when the panel opens.
     */
    private int lastIndex = -1;

    public RoomOutlineComponent(Context context) {
        super(context);
        // The adapter is created here, so it exists before any outline data event arrives.
        initAdapter();
    }

    /**
     * The tap handler removes this runnable before posting it again, so several quick taps produce
     * a single seek that uses the last stored value.
     */
    private Runnable mSeekEventRunnable = () -> {
        if (mSeekProgress < 0)
            return;
        Bundle bundle = BundlePool.obtain();
        bundle.putInt("int_data", mSeekProgress);
        requestSeek(bundle);
    };

    @Override
    protected View onCreateComponentView(Context context) {
        return View.inflate(context, R.layout.bjy_pb_layout_room_outline_component, null);
    }

    @Override
    protected void onInitView() {
        rvPPTContainer = findViewById(R.id.bjplayer_rv_ppt_room_out_line);
        rlPPTRvContainer = findViewById(R.id.bjplayer_rl_room_outline_container);
        rvPPTContainer.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onCustomEvent(int eventCode, Bundle bundle) {
        super.onCustomEvent(eventCode, bundle);
        switch (eventCode) {
            // current page changed: select the matching outline item
            case -80031:
                String docId = bundle.getString("doc_id");
                int timeStamp = bundle.getInt("offset_timestamp_ms");
                // Only non-document rows with the same doc id that lie within 1000 ms match; a row
                // at 12,400 ms matches 13,100 but not 13,500. The loop does not break, so when
                // several rows match, the last one ends up highlighted.
                for (int i = 0; i < roomOutlineBeanList.size(); i++) {
                    if (roomOutlineBeanList.get(i).getType() != 0 &&
                            TextUtils.equals(roomOutlineBeanList.get(i).getDocId(), docId) &&
                            Math.abs(roomOutlineBeanList.get(i).getOffsetTimeStampMs() - timeStamp) < 1000) {
                        // The new row is marked and redrawn first, then the previous row is
                        // cleared; a row that is already highlighted is left alone.
                        if (lastIndex != i) {
                            roomOutlineBeanList.get(i).setSelected(true);
                            pptListAdapter.notifyItemChanged(i);
                            if (lastIndex != -1) {
                                roomOutlineBeanList.get(lastIndex).setSelected(false);
                                pptListAdapter.notifyItemChanged(lastIndex);
                            }
                            lastIndex = i;
                        }
                    }
                }
                break;
            // outline data delivered
            case -80029:
                // The list reference is replaced, not copied, so lastIndex from the old data is
                // reset to avoid pointing past the new list.
                roomOutlineBeanList = (List<RoomOutlineBean>) bundle.getSerializable("room_outline_data");
                lastIndex = -1;
                if (pptListAdapter != null) {
                    pptListAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onComponentEvent(int eventCode, Bundle bundle) {
        super.onComponentEvent(eventCode, bundle);
        switch (eventCode) {
            case -80034:
                rlPPTRvContainer.setVisibility(View.GONE);
                break;
            // menu toggle request
            case -80023:
                int itemId = bundle.getInt("req_toggle_menu", -1);
                switch (itemId) {
                    // room outline menu
                    case -80030:
                        // The panel is shown when it is hidden or when this adapter is not
                        // attached yet, and hidden otherwise, so the first toggle always shows it.
                        rlPPTRvContainer.setVisibility(rlPPTRvContainer.getVisibility() == View.GONE || rvPPTContainer.getAdapter() != pptListAdapter ? View.VISIBLE : View.GONE);
                        if (rlPPTRvContainer.getVisibility() == View.VISIBLE){
                            // The adapter is attached here rather than in onInitView, so no rows
                            // are built until the panel is first shown.
                            rvPPTContainer.setAdapter(pptListAdapter);
                            if (lastIndex != -1){
                                rvPPTContainer.smoothScrollToPosition(lastIndex);
                            }
                        }
                        break;
                    case -80027:
                        rlPPTRvContainer.setVisibility(View.GONE);
                        break;

                }
                break;
        }
    }


    private void initAdapter() {
        pptListAdapter = new PPTListAdapter(getContext());
    }

    /**
     * Sets the key string that identifies this component.
     */
    @Override
    protected void setKey() {
        this.key = "room_outline_component";
    }


    class PPTListAdapter extends RecyclerView.Adapter<PPTListAdapter.PPTListViewHolder> {
        Context context;

        PPTListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public PPTListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            // The view type is the bean type returned by getItemViewType: 0 inflates the
            // document-name layout and any other value inflates the timed text layout.
            if (viewType == 0) {
                v = LayoutInflater.from(context).inflate(R.layout.bjy_pb_player_item_ppt_room_outline, parent, false);
            } else {
                v = LayoutInflater.from(context).inflate(R.layout.bjy_pb_player_item_room_outline_text, parent, false);
            }
            return new PPTListAdapter.PPTListViewHolder(v);
        }

        @Override
        public void onBindViewHolder(PPTListViewHolder holder, int position) {
            // Document rows only get their name; they get no click listener and no selection
            // state.
            if (roomOutlineBeanList.get(position).getType() == 0) {
                holder.tvPPTName.setText(roomOutlineBeanList.get(position).getDocName());
            } else {
                holder.tvPageText.setText(roomOutlineBeanList.get(position).getText());
                // The millisecond offset is used when it is positive; otherwise the other offset
                // value is formatted with formatDuration.
                holder.tvPageTime.setText(roomOutlineBeanList.get(position).getOffsetTimeStampMs() > 0 ? VideoPlayerUtils.formatDurationMs(roomOutlineBeanList.get(position).getOffsetTimeStampMs()) : VideoPlayerUtils.formatDuration(roomOutlineBeanList.get(position).getOffsetTimeStamp()));
                holder.itemView.setSelected(roomOutlineBeanList.get(position).isSelected());
                holder.itemView.setOnClickListener(view -> {
                    // The offset is rounded up to whole seconds, so 12,400 ms becomes 13.
                    mSeekProgress = (int) Math.ceil(roomOutlineBeanList.get(position).getOffsetTimeStampMs() / 1000.0);
                    rlPPTRvContainer.removeCallbacks(mSeekEventRunnable);
                    rlPPTRvContainer.postDelayed(mSeekEventRunnable, 300);
                    // The highlight moves 400 ms after the tap, after the 300 ms seek, using the
                    // same swap as the page-change handler and the position captured at bind time.
                    rlPPTRvContainer.postDelayed(()->{

                        if (lastIndex != position) {
                            roomOutlineBeanList.get(position).setSelected(true);
                            pptListAdapter.notifyItemChanged(position);
                            if (lastIndex != -1) {
                                roomOutlineBeanList.get(lastIndex).setSelected(false);
                                pptListAdapter.notifyItemChanged(lastIndex);
                            }
                            lastIndex = position;
                        }
                    },400);
                });
            }
        }

        @Override
        public int getItemCount() {
            return roomOutlineBeanList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return roomOutlineBeanList.get(position).getType();
        }

        class PPTListViewHolder extends RecyclerView.ViewHolder {
            TextView tvPPTName;
            TextView tvPageText;
            TextView tvPageTime;

            /**
             * Every holder looks up all three ids, but binding only uses the views that belong to
             * its own row type.
             */
            PPTListViewHolder(View view) {
                super(view);
                tvPPTName = view.findViewById(R.id.bjplayer_tv_ppt_name);
                tvPageText = view.findViewById(R.id.bjplayer_tv_ppt_room_outline_name);
                tvPageTime = view.findViewById(R.id.bjplayer_tv_ppt_room_outline_time);
            }
        }
    }


}

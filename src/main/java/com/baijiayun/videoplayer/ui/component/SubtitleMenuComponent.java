/*
 * Shows a player overlay panel that lists the current video's subtitle tracks under an on/off
 * switch. When the player reports it is prepared, the list is filled and the track flagged as
 * default is preselected. Component events show or hide the panel, and a single tap hides it. The
 * switch listener, row binding and row clicks share `selectedPosition`: the switch emits event
 * -80021 with its checked state, and a row click emits -80022 with the track URL.
 */
package com.baijiayun.videoplayer.ui.component;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.videoplayer.bean.SubtitleItem;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.ui.R;
import com.baijiayun.videoplayer.ui.listener.OnTouchGestureListener;

import java.util.List;

public class SubtitleMenuComponent extends BaseComponent implements OnTouchGestureListener {
    private Switch subtitleSwitch;
    private RecyclerView recyclerView;
    /**
     * Stays null until the first prepared player event creates it, which is why the switch
     * listener checks it before refreshing.
     */
    private SubtitleAdapter subtitleAdapter;
    // 1-based index of the selected subtitle; the sign carries the switch state (negative = off)
    private int selectedPosition = 0;

    public SubtitleMenuComponent(Context context) {
        super(context);
    }

    @Override
    protected View onCreateComponentView(Context context) {
        return View.inflate(context, R.layout.bjy_pb_layout_subtitle_menu_component, null);
    }

    @Override
    protected void onInitView() {
        subtitleSwitch = findViewById(R.id.subtitle_switch);
        recyclerView = findViewById(R.id.subtitle_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        subtitleSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The checked state goes out before the stored selection is updated, so listeners see
            // the event while the old sign is still in place.
            notifyComponentEvent(-80021, BundlePool.obtain(isChecked));
            // Only the sign changes, so the chosen track survives a toggle: 3 becomes -3 when
            // switched off and 3 again when switched back on, while 0 stays 0.
            selectedPosition = (isChecked ? 1 : -1) * Math.abs(selectedPosition);
            if (subtitleAdapter != null) {
                subtitleAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void setKey() {
        key = "subtitle_menu_component";
    }

    @Override
    public void onComponentEvent(int eventCode, Bundle data) {
        super.onComponentEvent(eventCode, data);
        if (eventCode == -80020) {
            try {
                // The panel becomes visible only if the flag is true and the view is currently
                // GONE; a false flag, or a true one while shown, hides it. A null bundle throws
                // here, and the catch leaves visibility unchanged.
                getView().setVisibility(data.getBoolean("req_toggle_subtitle") && getView().getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (eventCode == -80034) {
            // Event -80034 hides the panel whatever its current state.
            getView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onCustomEvent(int eventCode, Bundle data) {
        super.onCustomEvent(eventCode, data);
        if (eventCode == -80006) {
            // Event -80006 hides the panel only in portrait, using the inherited orientation flag.
            if(!isLandscape)
                getView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle data) {
        switch (eventCode) {
            case -99031:
                PlayerStatus status = (PlayerStatus) data.getSerializable("serializable_data");
                if (status == PlayerStatus.STATE_PREPARED) {
                    // The first preparation attaches a new adapter; later ones reuse it and just
                    // request a rebind.
                    if (subtitleAdapter == null) {
                        subtitleAdapter = new SubtitleAdapter();
                        recyclerView.setAdapter(subtitleAdapter);
                    } else {
                        // This refresh is requested before the default selection below is
                        // recomputed.
                        subtitleAdapter.notifyDataSetChanged();
                    }

                    List<SubtitleItem> subtitleItems = getStateGetter().getVideoInfo().getSubtitleItemList();
                    // With no subtitle list, the previous selection is left untouched.
                    if (subtitleItems == null)
                        return;

                    // The first item marked default wins and is stored 1-based, so index 2 becomes
                    // 3; if none is marked, `selectedPosition` keeps whatever value it already
                    // had.
                    for( int i = 0; i < subtitleItems.size(); i++){
                        SubtitleItem item = subtitleItems.get(i);
                        if(item.isDefault) {
                            selectedPosition = 1 + i;
                            break;
                        }
                    }
                }
        }

    }


    @Override
    public void onDown(MotionEvent e) {

    }


    @Override
    public void onDoubleTap(MotionEvent e) {

    }

    @Override
    public void onSingleTapUp(MotionEvent e) {
        // A single tap anywhere only closes the panel and never opens it.
        if(getView().getVisibility() == View.VISIBLE)
            getView().setVisibility(View.GONE);
    }


    @Override
    public void onScroll(MotionEvent firstEvent, MotionEvent lastEvent, float deltaX, float deltaY) {

    }


    @Override
    public void onEndGesture() {

    }


    /**
     * Reads the subtitle list from the state getter on every call instead of keeping its own copy,
     * so counts and rows follow the current video info.
     */
    private class SubtitleAdapter extends RecyclerView.Adapter<SubtitleAdapter.SubtitleViewHolder> {
        @Override
        public SubtitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.bjy_pb_item_subtitle_menu, parent, false);
            return new SubtitleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SubtitleViewHolder holder, int position) {
            // `position` indexes the same list whose size `getItemCount` reports.
            final SubtitleItem item = getStateGetter().getVideoInfo().getSubtitleItemList().get(position);
            holder.checkedTextView.setText(item.name);
            // A stored value of 0 (no default found) maps to -1, so no item shows as selected;
            // a stored 3 or -3 both highlight position 2, so the checkmark stays visible while
            // the switch is off.
            if (Math.abs(selectedPosition) - 1 == position) {
                holder.checkedTextView.setTextColor(getContext().getResources().getColor(R.color.live_white));
                holder.checkIv.setVisibility(View.VISIBLE);
            } else {
                holder.checkedTextView.setTextColor(getContext().getResources().getColor(R.color.subtitle_item_unselected_color));
                holder.checkIv.setVisibility(View.INVISIBLE);
            }
            holder.itemView.setOnClickListener(view -> {
                // Clicks only take effect while the switch is on (positive value, or 0 with the
                // switch checked); with the switch off, taps are ignored.
                if (selectedPosition > 0 || (selectedPosition == 0 && subtitleSwitch.isChecked())) {
                    // The bound position is stored 1-based and positive, every row is rebound to
                    // move the checkmark, and then the track URL is sent out.
                    selectedPosition = position + 1;
                    notifyDataSetChanged();
                    notifyComponentEvent(-80022, BundlePool.obtain(item.url));
                }
            });
        }

        @Override
        public int getItemCount() {
            List<SubtitleItem> subtitleItems = getStateGetter().getVideoInfo().getSubtitleItemList();
            // A null list yields an empty menu rather than an exception.
            return subtitleItems == null ? 0 : subtitleItems.size();
        }

        /**
         * Caches the title and check icon views so binding doesn't look them up again.
         */
        class SubtitleViewHolder extends RecyclerView.ViewHolder {
            TextView checkedTextView;
            ImageView checkIv;

            SubtitleViewHolder(View itemView) {
                super(itemView);
                checkedTextView = itemView.findViewById(R.id.subtitle_text_view);
                checkIv = itemView.findViewById(R.id.subtitle_check_iv);
            }
        }
    }
}

/*
 * Hosts the seat area. initVideo builds a SeatLayer linked to a VideoDragLayer, fills the
 * container with the seat layer, and after layout passes the container's measured size to the drag
 * layer. switchLayoutMode rewires this view's ConstraintLayout constraints for portrait or
 * landscape, depending on the small-class template, so the parent must be a ConstraintLayout. Both
 * layers are released when the room status turns false or on destroy. The drag layer is exposed to
 * callers through VideoContainerListener.
 */
package com.baijiayun.groupclassui.container;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.layer.SeatLayer;
import com.baijiayun.groupclassui.layer.VideoDragLayer;
import com.baijiayun.livecore.context.LPConstants;

/**
 * 座位布局
 */
public class SeatContainer extends BaseLayer implements VideoContainerListener {
    private final String TAG = SeatContainer.class.getCanonicalName();
    /**
     * Null until initVideo runs. switchLayoutMode dereferences it directly, so initVideo must run
     * first.
     */
    private SeatLayer seatLayer;
    private VideoDragLayer videoDragLayer;

    public SeatContainer(@NonNull Context context) {
        super(context);
    }

    public SeatContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SeatContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SeatContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onRoomStatusChange(boolean status) {
        if (super.onRoomStatusChange(status)) {
            if (!status) {
                release();
            }
        }
        return true;
    }

    @Override
    public void initVideo() {
        seatLayer = new SeatLayer(getContext());
        videoDragLayer = new VideoDragLayer(getContext());
        // The seat layer gets the drag layer reference before the seat layer is added to the view
        // tree.
        seatLayer.setVideoDragLayer(videoDragLayer);
        // The one-on-one template gives the drag layer the container's width; every other template
        // gives it the height. post defers the read until after the next layout pass, when the
        // measured size is no longer 0.
        if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            post(() -> {
                if (videoDragLayer != null) {
                    videoDragLayer.setSeatContainerWidth(getMeasuredWidth());
                }
            });
        } else {
            post(() -> {
                if (videoDragLayer != null) {
                    videoDragLayer.setSeatContainerHeight(getMeasuredHeight());
                }
            });
        }
        // The seat layer fills the container; the drag layer itself is not added here.
        addView(seatLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public VideoDragLayer getVideoDragLayer() {
        return videoDragLayer;
    }

    @Override
    public void switchStudyRoomMode(LPConstants.StudyRoomMode mode) {

    }

    @Override
    public void switchLayoutMode(boolean isPortrait) {
        seatLayer.switchLayoutMode(isPortrait);

        // This cast needs the parent to be a ConstraintLayout; any other parent throws
        // ClassCastException.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
        if (isPortrait) {
            // In portrait with the DEFAULT template, the bottom is anchored to the top of the sync
            // container. The parent-bottom anchor is cleared so the two bottom constraints do not
            // compete.
            if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
                params.bottomToTop = R.id.activity_group_class_sync_container;
                params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            } else {
                // In portrait with any other template, the container stretches from below the
                // status bar to the parent's bottom and end, with a transparent background.
                params.topToBottom = R.id.activity_group_class_status_bar_container;
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            // Landscape reverses the portrait anchors: DEFAULT returns its bottom to the parent,
            // and other templates swap the status-bar anchor for the parent top. endToEnd and the
            // transparent background set in portrait are left as they are.
            if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
                params.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                params.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            }
        }
        // Reassigning the params requests a relayout with the new constraints.
        setLayoutParams(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    public void release() {
        // The drag layer is destroyed first; then removeAndDestroy detaches the seat layer from
        // this view and destroys it.
        if (videoDragLayer != null) {
            videoDragLayer.onDestroy();
        }
        if (seatLayer != null) {
            removeAndDestroy(seatLayer);
        }
    }
}

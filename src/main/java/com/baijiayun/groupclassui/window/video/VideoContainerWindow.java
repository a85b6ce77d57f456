/*
 * Wraps a VideoWindow in a frame that also holds a placeholder, a button that sends the video back
 * to its seat and a scale icon. The video view is kept at index 0 so the overlays draw above it.
 * showPlaceholder and backToSeat move the video view out of and into the frame and keep
 * isJoinedBlackboard in step, and that flag gates both the resume button and the drag. Once
 * bindToSeat has given it a seat layer, admin touches are handed to the layer's drag layer.
 */
package com.baijiayun.groupclassui.window.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.SeatLayer;
import com.baijiayun.groupclassui.layer.VideoDragLayer;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.liveuibase.utils.DisplayUtils;

/**
 * A seat: it holds a user's video window, or a placeholder while that video sits on the
 * blackboard. A teacher or assistant drags the video out of the seat onto the blackboard through
 * the seat layer's drag layer.
 */
public class VideoContainerWindow extends InteractiveBaseWindow {
    /**
     * How much larger the video grows while it is dragged out of its seat.
     */
    private static final float DRAG_SCALE = 1.5f;

    /**
     * Set once; the frame may give up its view to the blackboard but keeps the reference.
     */
    private final VideoWindow videoWindow;
    private IMediaModel mediaModel;
    /**
     * Non-null only after bindToSeat; it enables dragging and makes onDestroy destroy the video
     * window.
     */
    private SeatLayer seatLayer;
    /**
     * True between showPlaceholder and backToSeat; while true, the seat cannot be dragged and the
     * resume button may be shown.
     */
    private boolean isJoinedBlackboard;
    private boolean isDragging;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used for the slop test and as the drag's
     * start point.
     */
    private float downX, downY;

    /**
     * No initializers on these: onCreateView fills them during the super constructor, and
     * initializers would run afterwards and clear them.
     */
    private FrameLayout container;
    private TextView tvPlaceholder;
    private TextView tvResume;
    private ImageView ivScale;

    public VideoContainerWindow(Context context, VideoWindow videoWindow) {
        this(context, videoWindow, true);
    }

    public VideoContainerWindow(Context context, VideoWindow videoWindow, boolean showScaleIcon) {
        super(context);
        this.videoWindow = videoWindow;
        // A view can have only one parent, so it is detached from wherever it was before it is
        // added here.
        CommonUtils.removeSelfFromParent(videoWindow.getView());
        // Index 0 puts the video under the placeholder, resume button and scale icon that
        // onCreateView added.
        container.addView(videoWindow.getView(), 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showScaleIcon(showScaleIcon);
    }

    @Override
    protected View onCreateView(Context context) {
        container = new FrameLayout(context);
        tvPlaceholder = new TextView(context);
        tvPlaceholder.setGravity(Gravity.CENTER);
        tvPlaceholder.setTextColor(Color.WHITE);
        tvPlaceholder.setBackgroundColor(0xFF3A4558);
        tvPlaceholder.setText(R.string.bjy_group_video_on_blackboard);
        tvPlaceholder.setVisibility(View.GONE);
        container.addView(tvPlaceholder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        tvResume = new TextView(context);
        tvResume.setTextColor(Color.WHITE);
        tvResume.setBackgroundColor(0xFF1795FF);
        int padding = DisplayUtils.dip2px(context, 4);
        tvResume.setPadding(padding, padding, padding, padding);
        tvResume.setText(R.string.bjysc_video_menu_more_move_to_seat);
        tvResume.setVisibility(View.GONE);
        // Posts this video's media id on CloseVideoWindow; the button is labelled as moving the
        // video back to its seat.
        tvResume.setOnClickListener(v -> iRouter.getSubjectByKey(EventKey.CloseVideoWindow).onNext(videoWindow.getMediaId()));
        container.addView(tvResume, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        ivScale = new ImageView(context);
        ivScale.setImageResource(R.drawable.bjy_group_ic_video_scale);
        int size = DisplayUtils.dip2px(context, 16);
        container.addView(ivScale, new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.END));
        return container;
    }

    public VideoWindow getVideoWindow() {
        return videoWindow;
    }

    public IMediaModel getMediaModel() {
        return mediaModel;
    }

    public void setMediaModel(IMediaModel mediaModel) {
        this.mediaModel = mediaModel;
        // Keeps the seat and its video window on the same media model.
        videoWindow.setMediaModel(mediaModel);
    }

    /**
     * Makes this the seat of its user in the seat layer; only a seat can be dragged to the
     * blackboard.
     */
    public void bindToSeat(SeatLayer seatLayer) {
        this.seatLayer = seatLayer;
    }

    public boolean isJoinedBlackboard() {
        return isJoinedBlackboard;
    }

    /**
     * The video has gone to the blackboard: the seat keeps a placeholder in its place.
     */
    public void showPlaceholder() {
        isJoinedBlackboard = true;
        videoWindow.setJoinBlackboard(true);
        // Removed only if it is still in this frame, since the blackboard may already have taken
        // the view.
        if (videoWindow.getView().getParent() == container) {
            container.removeView(videoWindow.getView());
        }
        tvPlaceholder.setVisibility(View.VISIBLE);
    }

    /**
     * The video comes back from the blackboard into this seat.
     */
    public void backToSeat(VideoWindow videoWindow) {
        // Works on the window passed in rather than on the field.
        isJoinedBlackboard = false;
        videoWindow.setJoinBlackboard(false);
        tvPlaceholder.setVisibility(View.GONE);
        tvResume.setVisibility(View.GONE);
        // Re-parents only when the view is somewhere else; index 0 keeps the overlays above it.
        if (videoWindow.getView().getParent() != container) {
            CommonUtils.removeSelfFromParent(videoWindow.getView());
            container.addView(videoWindow.getView(), 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void showResumeButton() {
        // The button appears only while the video is on the blackboard; otherwise the call does
        // nothing.
        if (isJoinedBlackboard) {
            tvResume.setVisibility(View.VISIBLE);
        }
    }

    public void hideResumeButton() {
        tvResume.setVisibility(View.GONE);
    }

    public void showScaleIcon(boolean show) {
        ivScale.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A teacher or assistant drags the video of a seat onto the blackboard; other touches are the
     * window's own.
     */
    @Override
    protected boolean onTouchEvent(View view, MotionEvent event) {
        // Drag handling needs a bound seat layer with a drag layer, a video still in the seat and
        // an admin user; every other case gets the base behaviour.
        VideoDragLayer dragLayer = seatLayer == null ? null : seatLayer.getDragLayer();
        if (dragLayer == null || isJoinedBlackboard || !isAdmin()) {
            return super.onTouchEvent(view, event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Returning true on down is what makes the later move and up events arrive here.
                isDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging) {
                    // A drag starts once either axis has moved 10 dp from the down point: if 10 dp
                    // were 20 px, a move of (12, 8) px keeps waiting and one of (25, 3) px starts
                    // the drag.
                    int slop = DisplayUtils.dip2px(context, 10);
                    if (Math.abs(event.getRawX() - downX) < slop && Math.abs(event.getRawY() - downY) < slop) {
                        return true;
                    }
                    isDragging = true;
                    // startEnlarge gets the down point and runs once per gesture; every move from
                    // here on, this one included, goes to scrollVideo.
                    dragLayer.startEnlarge(DRAG_SCALE, this, downX, downY);
                }
                dragLayer.scrollVideo(event.getRawX(), event.getRawY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap without movement never reaches the drag layer, so up only ends a drag that
                // actually started.
                if (isDragging) {
                    isDragging = false;
                    dragLayer.scrollEndEnlarge(DRAG_SCALE);
                }
                return true;
            default:
                // Other actions are consumed too, so the base handler sees none of this gesture.
                return true;
        }
    }

    /**
     * A seat takes its video window with it; a copy made while dragging leaves the video window to
     * its seat.
     */
    @Override
    public void onDestroy() {
        if (seatLayer != null) {
            videoWindow.onDestroy();
        }
        // Clearing seatLayer also turns dragging off for any touch that arrives late.
        seatLayer = null;
        super.onDestroy();
    }
}

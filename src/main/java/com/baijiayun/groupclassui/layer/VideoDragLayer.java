/*
 * Lets a video be pulled out of its seat and moved, scaled up, over the blackboard. startEnlarge
 * detaches the video's container and adds a scaled copy as the newest child. scrollVideo moves
 * that child by each drag step, and scrollEndEnlarge decides where it ends up. Dropped in the
 * reset zone, it goes back to its seat through OnVideoResetListener. Dropped elsewhere, its
 * position is turned into fractions of the blackboard and sent as a player view ADD request. The
 * last child must match the last entry of videoContainerWindows, so windows should only be added
 * here through startEnlarge.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.FECompatUtil;
import com.baijiayun.groupclassui.window.video.VideoContainerWindow;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 用于视频拖拽，放大
 */

public class VideoDragLayer extends BaseLayer {

    private static final String TAG = VideoDragLayer.class.getName();
    public void setSeatContainerWidth(int width) {
        this.seatContainerWidth = width;
    }

    /**
     * Width of the seat strip; zero means it is unset and nothing is subtracted from the
     * blackboard width.
     */
    private int seatContainerWidth;

    public void setSeatContainerHeight(int height) {
        this.seatContainerHeight = height;
    }

    /**
     * Height of the seat strip; zero means it is unset and neither height nor top is adjusted.
     */
    private int seatContainerHeight;
    /**
     * The scaled windows added by startEnlarge, in the same order as the layer's children.
     */
    private List<VideoContainerWindow> videoContainerWindows;

    public VideoDragLayer(Context context) {
        super(context);
    }

    public VideoDragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoDragLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoDragLayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        super.init();
        videoContainerWindows = new ArrayList<>();
    }

    /**
     * The drag origin is stored for scrollVideo's first step. Margins grow the view around its old
     * place: width 100 at scale 2 becomes 200, with leftMargin = left − 50.
     */
    public void startEnlarge(final float scale, VideoContainerWindow videoWindow, float videoOriginX, float videoOriginY) {
        Log.d(TAG, "startEnlarge: " + videoOriginX + "..." + videoOriginY);
        this.videoOriginX = videoOriginX;
        this.videoOriginY = videoOriginY;
        View view = videoWindow.getView();
        //获取真实屏幕坐标
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (videoWindow.getVideoWindow().getView().getParent() != null) {
            ((FrameLayout) videoWindow.getVideoWindow().getView().getParent()).removeView(view);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        //根据目标放大倍数设置view大小和位置
        params.width = (int) (view.getMeasuredWidth() * scale);
        params.height = (int) (view.getMeasuredHeight() * scale);
        if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
            params.leftMargin = view.getLeft() - (params.width - view.getMeasuredWidth()) / 2;
            params.topMargin = view.getTop() - (params.height - view.getMeasuredHeight()) / 2;
        } else if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            // One-on-one measures from this layer's right edge, so the enlarged view stays
            // centered on a column at the right side.
            params.leftMargin = getMeasuredWidth() - view.getMeasuredWidth() - (params.width - view.getMeasuredWidth()) / 2;
            params.topMargin = view.getTop() - (params.height - view.getMeasuredHeight()) / 2;
        } else {
            params.leftMargin = view.getLeft() - (params.width - view.getMeasuredWidth()) / 2;
            int[] zone = new int[2];
            getLocationOnScreen(zone);
            // Other templates use the screen offset from this layer and subtract the whole growth,
            // so the bottom edge stays put: height 60 at scale 2 puts top 60 px above the old
            // position.
            params.topMargin = location[1] - zone[1] - (params.height - view.getMeasuredHeight());
        }
        view.setLayoutParams(params);
        VideoContainerWindow windowScale = new VideoContainerWindow(getContext(), videoWindow.getVideoWindow());
        windowScale.showScaleIcon(false);
        addWindow(windowScale, params);
        videoContainerWindows.add(windowScale);
    }

    private float videoOriginX, videoOriginY;

    /**
     * Moves the newest child by the change since the last call and clamps it inside the layer.
     * From 100 to 130 on x adds 30 to leftMargin. The stored origin is then updated so the next
     * call uses a fresh delta.
     */
    public void scrollVideo(float videoOriginX, float videoOriginY) {
        Log.d(TAG, "draggingVideo: " + videoOriginX + "..." + videoOriginY + "...count=" + getChildCount());
        if (getChildCount() == 0) return;
        View view = getChildAt(getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin += (int) (videoOriginX - this.videoOriginX);
        params.topMargin += (int) (videoOriginY - this.videoOriginY);
        if (params.leftMargin < 0) {
            params.leftMargin = 0;
        }
        if (params.topMargin < 0) {
            params.topMargin = 0;
        }
        if (params.leftMargin > getMeasuredWidth() - view.getMeasuredWidth()) {
            params.leftMargin = getMeasuredWidth() - view.getMeasuredWidth();
        }
        if (params.topMargin > getMeasuredHeight() - view.getMeasuredHeight()) {
            params.topMargin = getMeasuredHeight() - view.getMeasuredHeight();
        }
        view.setLayoutParams(params);
        this.videoOriginX = videoOriginX;
        this.videoOriginY = videoOriginY;
    }

    public void scrollEndEnlarge(float scale) {
        if (getChildCount() == 0) return;
        // Takes the list entry at the last child's index, relying on the two staying in step.
        VideoContainerWindow windowScale = videoContainerWindows.get(getChildCount() - 1);
        boolean isReset = false;
        if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            // In one-on-one rooms a drop too near the right edge, where the seats are, counts as a
            // return to seat.
            isReset = windowScale.getView().getRight() > getRight() - windowScale.getView().getMeasuredWidth() * scale;
        } else {
            // In other templates a drop within one view height of the top counts as a return to
            // seat.
            isReset = windowScale.getView().getTop() < windowScale.getView().getMeasuredHeight();
        }
        // A view that was never measured cannot give a position, so it is always reset.
        if (windowScale.getView().getMeasuredWidth() == 0) {
            isReset = true;
        }
        if (isReset) {
            if (onVideoResetListener != null) {
                // The window is taken off this layer only when a listener exists to take the video
                // back.
                onVideoResetListener.onReset(windowScale.getVideoWindow().getUserId(), windowScale.getVideoWindow());
                removeWindow(windowScale);
                videoContainerWindows.remove(windowScale);
                Log.d(TAG, "scrollEndEnlarge: reset video...video count =" + getChildCount());
            }
        } else {
            removeWindow(windowScale);
            videoContainerWindows.remove(windowScale);
            Set<LPPlayerViewUpdateModel.PlayerPosition> all =
                    router.getSetByKey(EventKey.AllPlayerViewList, LPPlayerViewUpdateModel.PlayerPosition.class);
            LPPlayerViewUpdateModel playerViewUpdateModel = new LPPlayerViewUpdateModel();
            playerViewUpdateModel.action = LPConstants.LPPlayerAction.ADD;
            playerViewUpdateModel.id = playerViewUpdateModel.mediaId =
                    FECompatUtil.getIOSMediaIdFromMediaId(windowScale.getVideoWindow().getMediaId());
            LPPlayerViewUpdateModel.PlayerPosition newPlayer = new LPPlayerViewUpdateModel.PlayerPosition();
            int blackboardWidth = getMeasuredWidth();
            int blackboardHeight = getMeasuredHeight();
            int left = windowScale.getView().getLeft();
            int top = windowScale.getView().getTop();
            int playViewWidth = windowScale.getVideoWindow().getView().getMeasuredWidth();
            int playViewHeight = windowScale.getVideoWindow().getView().getMeasuredHeight();
            float playerWidth = playViewWidth * scale;
            // Clamps so the scaled player stays inside the right and bottom edges of this layer.
            if (left + playerWidth > getRight()) {
                left = (int) (getRight() - playerWidth);
            }
            float playerHeight = playViewHeight * scale;
            if (top + playerHeight > getBottom()) {
                top = (int) (getBottom() - playerHeight);
            }

            if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
                if (seatContainerWidth != 0) {
                    blackboardWidth -= seatContainerWidth;
                }
            } else {
                // The seat strip lies above the blackboard, so its height is taken from both the
                // area and the top. For a 1000×600 layer, a 100 px strip, and a 200×100 player at
                // top 300: height fraction 100/500 = 0.2, y = 200/500 = 0.4.
                if (seatContainerHeight != 0) {
                    blackboardHeight -= seatContainerHeight;
                    top = top - seatContainerHeight;
                }
            }
            newPlayer.id = playerViewUpdateModel.id;
            newPlayer.width = String.valueOf(playerWidth / blackboardWidth);
            newPlayer.height = String.valueOf(playerHeight / blackboardHeight);
            newPlayer.x = String.valueOf(left * 1.0f / blackboardWidth);
            newPlayer.y = String.valueOf(top * 1.0f / blackboardHeight);
            // The shared player set may not exist yet. The new player is added to it, the set is
            // stored back, and the whole set goes with the request.
            if (all == null) {
                all = new HashSet<>();
            }
            all.add(newPlayer);
            router.setObjectByKey(EventKey.AllPlayerViewList, all);
            playerViewUpdateModel.all = all;
            router.getLiveRoom().getMediaVM().requestPlayerViewUpdate(playerViewUpdateModel);
            Log.d(TAG, "scrollEndEnlarge: join to blackboard..." + "video count=" + getChildCount());
        }
    }

    private OnVideoResetListener onVideoResetListener;

    public void setOnVideoResetListener(OnVideoResetListener onVideoResetListener) {
        this.onVideoResetListener = onVideoResetListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each scaled window created here is destroyed, then the list is cleared so none are
        // reused.
        if (videoContainerWindows != null) {
            for (VideoContainerWindow window : videoContainerWindows) {
                window.onDestroy();
            }
            videoContainerWindows.clear();
        }
    }

    /**
     * Called when a drag ends in the reset zone, with the user id and video window, so the owner
     * can put the video back in its seat.
     */
    public interface OnVideoResetListener {
        void onReset(final String userId, VideoWindow videoWindow);
    }

}

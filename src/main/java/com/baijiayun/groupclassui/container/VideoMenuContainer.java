/*
 * Overlay that shows at most one "more" menu for a video window, placed at the touch point stored
 * in a VideoMenuControlModel. addMenu sizes the menu, puts its right edge at the touch x and its
 * top at the touch y, then shifts it back inside the screen if it would overflow. The menu is
 * removed by any touch on this layer, a HideVideoMenu event for that menu's user, or a study-room
 * switch. Event subscriptions start when the room status turns true. Having a child is what marks
 * a menu as open, and the model and window fields are valid only while it is.
 */
package com.baijiayun.groupclassui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.model.VideoMenuControlModel;
import com.baijiayun.groupclassui.window.video.VideoMenuMoreWindow;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.utils.DisplayUtils;

/**
 * 视频菜单栏
 */
public class VideoMenuContainer extends BaseLayer {
    /**
     * Menu width in dp. It is 80 by default and 105 when the video window has PPT, assist-camera,
     * screen-share or draw auth on. It is 120 whenever attaching a phone camera is enabled, which
     * overrides both.
     */
    private int menuWidthDp;
    private VideoMenuControlModel videoMenuControlModel;
    private VideoMenuMoreWindow menuMoreWindow;

    public VideoMenuContainer(@NonNull Context context) {
        this(context, null);
    }

    public VideoMenuContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoMenuContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoMenuContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public boolean onRoomStatusChange(boolean status) {
        if (super.onRoomStatusChange(status)) {
            if (status) {
                subscribe();
            }
        }
        return true;
    }

    private void subscribe() {
        // The event carries a user. If it is the user whose menu is open, the menu is removed;
        // otherwise the open menu is only repositioned.
        compositeDisposable.add(router.getSubjectByKey(EventKey.HideVideoMenu).ofType(IUserModel.class).subscribe(iUserModel -> {
            // Checking the child count first keeps videoMenuControlModel and menuMoreWindow
            // non-null in the lines below.
            if (getChildCount() > 0) {
                if (iUserModel.getUserId().equals(videoMenuControlModel.getVideoWindow().getUserId())) {
                    removeMenu();
                } else {
                    menuMoreWindow.repositionMenu();
                }
            }
        }));

        compositeDisposable.add(router.getSubjectByKey(EventKey.RepositionVideoMenu).subscribe(o -> {
            if (getChildCount() == 0) return;
            menuMoreWindow.repositionMenu();
        }));
        compositeDisposable.add(router.getSubjectByKey(EventKey.StudyRoomSwitch).subscribe(o -> {
            removeMenu();
        }));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean hadMenu = false;
        if (getChildCount() > 0) {
            videoMenuControlModel.getVideoWindow().setMenuState(false);
            removeAllViews();
            videoMenuControlModel = null;
            menuMoreWindow = null;
            hadMenu = true;
        }
        return super.onTouchEvent(event) || hadMenu;
    }

    public void addMenu(VideoMenuControlModel videoMenuControlModel) {
        this.videoMenuControlModel = videoMenuControlModel;
        VideoWindow videoWindow = videoMenuControlModel.getVideoWindow();
        menuWidthDp = 80;
        if (videoWindow.isPPTAuthOn() || videoWindow.isAssistCameraOn() || videoWindow.isScreenShareOn() || videoWindow.isDrawAuthOn()) {
            menuWidthDp = 105;
        }
        if (router.getLiveRoom().getSpeakQueueVM().enableAttachPhoneCamera()) {
            menuWidthDp = 120;
        }

        menuMoreWindow = new VideoMenuMoreWindow(getContext(), menuWidthDp, videoMenuControlModel);
        View contentView = menuMoreWindow.getView();

        // Measures the not-yet-displayed view; only its height, position[1], is used here.
        int[] position = DisplayUtils.getUnDisplayViewSize(contentView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dip2px(contentView.getContext(), menuWidthDp), position[1]);
        // Puts the menu's right edge at the touch x. For example, a touch x of 500 px with 80 dp
        // at density 2 (160 px) gives a leftMargin of 340.
        params.leftMargin = videoMenuControlModel.getCurrX() - DisplayUtils.dip2px(contentView.getContext(), menuWidthDp);
        // 按照顶部计算
        params.topMargin = videoMenuControlModel.getCurrY();

        contentView.setLayoutParams(params);

        // Corrects the stored touch point, then moves the layout margins to the corrected position.
        boolean needResetCurrentPosition = adjustWindow(videoMenuControlModel, contentView, menuWidthDp);
        if (needResetCurrentPosition) {
            params.leftMargin = videoMenuControlModel.getCurrX() - DisplayUtils.dip2px(contentView.getContext(), menuWidthDp);
            params.topMargin = videoMenuControlModel.getCurrY();
            contentView.setLayoutParams(params);
            // Stores the corrected point as an offset from the video window's position, so the
            // window's own record matches where the menu moved.
            videoWindow.currentX = videoMenuControlModel.getCurrX() - videoWindow.getWindowPosition()[0];
            videoWindow.currentY = videoMenuControlModel.getCurrY() - videoWindow.getWindowPosition()[1];
        }

        // Added after its params are final, so it attaches already in the corrected place.
        addView(contentView);
    }

    /**
     * 菜单超出屏幕时调整位置，返回是否调整过
     *
     * @param videoMenuControlModel
     * @param contentView
     * @param padding 菜单宽度（dp）
     */
    private boolean adjustWindow(VideoMenuControlModel videoMenuControlModel, View contentView, int padding) {
        boolean isDirty = false;
        int[] position = DisplayUtils.getUnDisplayViewSize(contentView);
        // Every edge below is computed from the touch point before any correction, so each check
        // runs against the original position.
        int topY = videoMenuControlModel.currY;
        int bottomY = videoMenuControlModel.currY + position[1];
        // The measured width is centred on currX and shifted left by half the menu width in px.
        // For example, currX 300, width 200 px and 80 dp at density 2 (half is 80 px) give leftX
        // 120 and rightX 320.
        int leftX = videoMenuControlModel.currX - position[0] / 2 - DisplayUtils.dip2px(contentView.getContext(), padding * 1f / 2);
        int rightX = videoMenuControlModel.currX + position[0] / 2 - DisplayUtils.dip2px(contentView.getContext(), padding * 1f / 2);
        int outScreenBottomY = bottomY - DisplayUtils.getScreenHeight(contentView.getContext());
        int outScreenRightX = rightX - DisplayUtils.getScreenWidth(contentView.getContext());
        int padding8dp = DisplayUtils.dip2px(contentView.getContext(), 8);
        // Zero or more means the bottom reaches the screen height. currY then moves up by the
        // overflow plus 8 dp: bottomY 1100 on a 1080 px screen at density 2 moves it up 20 + 16 =
        // 36 px.
        if (outScreenBottomY >= 0) {
            videoMenuControlModel.currY = videoMenuControlModel.currY - (outScreenBottomY + padding8dp);
            isDirty = true;
        }
        if (outScreenRightX >= 0) {
            videoMenuControlModel.currX = videoMenuControlModel.currX - (outScreenRightX + padding8dp);
            isDirty = true;
        }
        // Top and left use <= 0, so a menu that only touches the edge is still pushed in by 8 dp.
        if (topY <= 0) {
            videoMenuControlModel.currY = videoMenuControlModel.currY + (-topY + padding8dp);
            isDirty = true;
        }
        if (leftX <= 0) {
            videoMenuControlModel.currX = videoMenuControlModel.currX + (-leftX + padding8dp);
            isDirty = true;
        }
        return isDirty;
    }

    public void removeMenu() {
        // Does nothing when no menu is shown; otherwise it drops the view along with the model and
        // window references.
        if (getChildCount() > 0) {
            removeAllViews();
            videoMenuControlModel = null;
            menuMoreWindow = null;
        }
    }
}

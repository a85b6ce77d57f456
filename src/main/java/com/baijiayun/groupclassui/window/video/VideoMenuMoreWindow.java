/*
 * Builds the "more" pop-up menu for a video window. The constructor places the menu, then shows or
 * hides each item by whose video it is, the local user's role, class state and room mode, and
 * wires each item's click to a live-room request or a router event. Most click handlers then call
 * hideMenu, which clears the window's menu flag and emits an empty VideoMenuControlModel on
 * ShowVideoMenu. The model is held only through a weak reference: repositionMenu reads it and
 * onDestroy nulls it, so repositioning must happen before destruction. allocateColor picks a paint
 * colour for a student gaining drawing rights, using the room's colour-to-user map and a cache map
 * shared through the router.
 */
package com.baijiayun.groupclassui.window.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.model.VideoMenuControlModel;
import com.baijiayun.groupclassui.util.FECompatUtil;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Menu window whose items and handlers are all fixed in the constructor, so labels reflect the
 * video window's state at creation time.
 */
public class VideoMenuMoreWindow extends InteractiveBaseWindow {
    private final String TAG = VideoMenuMoreWindow.class.getCanonicalName();

    /**
     * Source of the random picks in allocateColor.
     */
    private final Random random;
    /**
     * Width of the menu in dp. The constructor overwrites this default, and the width is also
     * subtracted from the anchor x so the menu opens to the left of it.
     */
    int menuWidthDp = 80;
    /**
     * Weak so the menu does not keep the model alive. onDestroy sets it to null, so repositionMenu
     * may only run before that.
     */
    private WeakReference<VideoMenuControlModel> weakReference;
    /**
     * Extra gap between the menu's right edge and the anchor x. At 0 the right edge touches the
     * anchor.
     */
    int rightMarginDp = 0;

    public VideoMenuMoreWindow(Context context, int menuWidthDp, VideoMenuControlModel model) {
        super(context);
        this.random = new Random();

        this.menuWidthDp = menuWidthDp;
        weakReference = new WeakReference<>(model);

        // Example: 80dp at density 2 gives 160px. With currX 500 the left margin is 500 - 160 - 0
        // = 340, so the menu spans x 340 to 500.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(context, menuWidthDp), FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = model.getCurrX() - DisplayUtils.dip2px(context, menuWidthDp) - DisplayUtils.dip2px(context, rightMarginDp);
        layoutParams.topMargin = model.getCurrY();
        view.setLayoutParams(layoutParams);
        VideoWindow videoWindow = model.getVideoWindow();
        String userId = videoWindow.getUserId();

        // Rounded background in the theme's brand container colour.
        $.id(R.id.window_video_menu_more_bg_container).view().setBackground(new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build());

        // Own video window versus another user's window; the two branches choose different items.
        if (userId.equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
            // Scanning to attach a phone camera is offered only when the speak queue allows it.
            if (iRouter.getLiveRoom().getSpeakQueueVM().enableAttachPhoneCamera()) {
                $.id(R.id.window_video_menu_more_scanner_camera).visible();
            }
            // Camera, settings and seat items for the own window need a started class and a user
            // who is not currently replaced by an attached camera.
            if (iRouter.getLiveRoom().isClassStarted() && !iRouter.getLiveRoom().getSpeakQueueVM().isReplacedUser()) {
                $.id(R.id.window_video_menu_more_switch_camera)
                        .visible();
                $.id(R.id.window_video_menu_more_close_camera)
                        .visible();
                // Seat-down only makes sense in gallery layout, so it is explicitly hidden
                // otherwise.
                if (iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout()) {
                    $.id(R.id.window_video_menu_more_seat_down)
                            .visible();
                } else {
                    $.id(R.id.window_video_menu_more_seat_down)
                            .gone();
                }
                // The own microphone item is offered only in Discuss mode.
                if (iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.Discuss) {
                    $.id(R.id.window_video_menu_more_close_mic)
                            .visible();
                } else {
                    $.id(R.id.window_video_menu_more_close_mic)
                            .gone();
                }

                $.id(R.id.window_video_menu_more)
                        .visible();
            }
            // Users other than teacher or assistant cannot mirror their own video.
            if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
                $.id(R.id.window_video_menu_more_toggle_horizontal_mirror_mode).gone();
                $.id(R.id.window_video_menu_more_toggle_vertical_mirror_mode).gone();
            }
        } else {
            // && binds tighter than ||, so this is (BOARD layout and other students' video
            // disabled) or SelfStudy mode.
            boolean isLiveRoomOnlyAudio = iRouter.getLiveRoom().getCurrentRoomLayout() == LPConstants.RoomLayoutMode.BOARD &&
                    iRouter.getLiveRoom().getDisableOtherStudentVideoData().isDisable() || iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.SelfStudy;
            // Only main-camera windows get the audio-only item, and only when the room is not
            // already audio-only.
            boolean isUserWindow = videoWindow.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera;
            $.id(R.id.window_video_menu_more_only_audio).visibility(isLiveRoomOnlyAudio || !isUserWindow ? View.GONE : View.VISIBLE);

            // In one-on-one rooms a non-student may manage a student's assist camera and screen
            // share.
            if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE
                    && videoWindow.getUserModel().getType() == LPConstants.LPUserType.Student
                    && iRouter.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Student) {
                // Those two items are offered only when the student is not on an Android or iOS
                // endpoint.
                if (videoWindow.getUserModel().getEndType() != LPConstants.LPEndType.Android && videoWindow.getUserModel().getEndType() != LPConstants.LPEndType.iOS) {
                    $.id(R.id.window_video_menu_more_assist_camera).visible();
                    $.id(R.id.window_video_menu_more_screen_share).visible();
                }
            }

            // Items for another user's window depend on the local user's role. Cases not named
            // here, such as students, only lose the mirror items.
            switch (iRouter.getLiveRoom().getCurrentUser().getType()) {
                case Teacher:
                    // Teachers get authority items for any non-assistant window once class has
                    // started.
                    if (videoWindow.getUserModel().getType() != LPConstants.LPUserType.Assistant && iRouter.getLiveRoom().isClassStarted()) {
                        $.id(R.id.window_video_menu_more_draw_auth)
                                .visible();
                        $.id(R.id.window_video_menu_more_ppt_auth)
                                .visible();
                        $.id(R.id.window_video_menu_more_seat_down)
                                .visible();

                        $.id(R.id.window_video_menu_more_kickout)
                                .visible();
                    }

                    // Moving to or from the blackboard is offered in board layout or in any mode
                    // without gallery layout.
                    if (iRouter.getLiveRoom().getCurrentRoomLayout() == LPConstants.RoomLayoutMode.BOARD ||
                            !iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout()) {
                        $.id(R.id.window_video_menu_more_move)
                                .visible();
                    }

                    if (iRouter.getLiveRoom().isClassStarted()) {

                        $.id(R.id.window_video_menu_more_close_camera)
                                .visible();
                        $.id(R.id.window_video_menu_more_close_mic)
                                .visible();
                    }
                    break;
                // For an assistant the target's type decides. Each matched type breaks out of the
                // switch, so only one block applies.
                case Assistant:
                    if (videoWindow.getUserModel().getType() == LPConstants.LPUserType.Student) {
                        if (iRouter.getLiveRoom().isClassStarted()) {
                            // In gallery layout draw and PPT rights are hidden for students. The
                            // microphone item is also hidden in SelfStudy mode.
                            if (iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout()) {
                                $.id(R.id.window_video_menu_more_draw_auth)
                                        .gone();
                                $.id(R.id.window_video_menu_more_ppt_auth)
                                        .gone();
                                if(iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.SelfStudy){
                                    $.id(R.id.window_video_menu_more_close_mic)
                                            .gone();
                                }else {
                                    $.id(R.id.window_video_menu_more_close_mic)
                                            .visible();
                                }
                                $.id(R.id.window_video_menu_more_close_camera)
                                        .visible();
                                $.id(R.id.window_video_menu_more_seat_down)
                                        .visible();

                                $.id(R.id.window_video_menu_more_kickout)
                                        .visible();
                            } else {
                                $.id(R.id.window_video_menu_more_draw_auth)
                                        .visible();
                                $.id(R.id.window_video_menu_more_ppt_auth)
                                        .visible();
                                $.id(R.id.window_video_menu_more_close_camera)
                                        .visible();
                                $.id(R.id.window_video_menu_more_close_mic)
                                        .visible();
                                $.id(R.id.window_video_menu_more_seat_down)
                                        .visible();

                                $.id(R.id.window_video_menu_more_kickout)
                                        .visible();
                            }

                        }
                        break;
                    }
                    // Toward another assistant only the camera and seat items are shown.
                    if (videoWindow.getUserModel().getType() == LPConstants.LPUserType.Assistant) {
                        $.id(R.id.window_video_menu_more_close_camera)
                                .visible();
                        $.id(R.id.window_video_menu_more_seat_down)
                                .visible();
                        break;
                    }
                    // An assistant may not mirror the teacher's video.
                    if (videoWindow.getUserModel().getType() == LPConstants.LPUserType.Teacher) {
                        $.id(R.id.window_video_menu_more_toggle_horizontal_mirror_mode).gone();
                        $.id(R.id.window_video_menu_more_toggle_vertical_mirror_mode).gone();
                    }
                    break;
                default:
                    $.id(R.id.window_video_menu_more_toggle_horizontal_mirror_mode).gone();
                    $.id(R.id.window_video_menu_more_toggle_vertical_mirror_mode).gone();
                    break;
            }
        }

        // The partner config switch overrides every earlier choice of the mirror items.
        if (!iRouter.getLiveRoom().getPartnerConfig().enableSwitchMirrorMode) {
            $.id(R.id.window_video_menu_more_toggle_horizontal_mirror_mode).gone();
            $.id(R.id.window_video_menu_more_toggle_vertical_mirror_mode).gone();
        }

        // A non-empty tutor study status hides seat-down regardless of the role logic above.
        String studyStatusTutor = iRouter.getSubjectValueByKey(EventKey.StudyStatusTutor, String.class, "");
        if (!TextUtils.isEmpty(studyStatusTutor)) {
            $.id(R.id.window_video_menu_more_seat_down).gone();
        }

        // Each id() call selects a view; the following text() and clicked() calls apply to that
        // view.
        $.id(R.id.window_video_menu_more_scanner_camera)
                .text(getString(iRouter.getLiveRoom().getSpeakQueueVM().isReplacedUser() ? R.string.base_live_scanner_camera_end : R.string.base_live_scanner_camera_start))
                .clicked(v -> {
                    // Emits true when no camera user is attached yet, and false when one is, so
                    // the same item starts or ends the attachment.
                    iRouter.getSubjectByKey(EventKey.ShowQrCode).onNext(!iRouter.getLiveRoom().getSpeakQueueVM().hasAsCameraUser());
                    hideMenu(model);
                })
                .id(R.id.window_video_menu_more_switch_camera)
                .clicked(v -> {
                    iRouter.getLiveRoom().getRecorder().switchCamera();
                    hideMenu(model);
                })
                .id(R.id.window_video_menu_more_close_camera)
                .text(videoWindow.isVideoOn() ? R.string.bjysc_video_menu_more_close_camera : R.string.bjysc_video_menu_more_open_camera)
                .clicked(v -> {
                    // The own camera is toggled through the AttachVideo event. Another user's
                    // camera goes through controlRemoteSpeak with the audio state passed
                    // unchanged.
                    if (userId.equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
                        iRouter.getPublishSubjectByKey(EventCode.AttachVideo).onNext(!videoWindow.isVideoOn());
                    } else {
                        iRouter.getLiveRoom().getSpeakQueueVM().controlRemoteSpeak(userId, !videoWindow.isVideoOn(), videoWindow.isAudioOn());
                    }
                    hideMenu(model);
                })
                .id(R.id.window_video_menu_more_close_mic)
                .text(videoWindow.isAudioOn() ? R.string.bjysc_video_menu_more_close_mic : R.string.bjysc_video_menu_more_open_mic)
                .clicked(v -> {
                    if (userId.equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
                        iRouter.getPublishSubjectByKey(EventCode.AttachAudio).onNext(!videoWindow.isAudioOn());
                    } else {
                        // Mirror of the camera case: only the audio flag is inverted, and video
                        // keeps its current value.
                        iRouter.getLiveRoom().getSpeakQueueVM().controlRemoteSpeak(userId, videoWindow.isVideoOn(), !videoWindow.isAudioOn());
                    }
                    hideMenu(model);
                })
                .id(R.id.window_video_menu_more_ppt_auth)
                .text(videoWindow.isPPTAuthOn() ? R.string.bjysc_video_menu_more_ppt_auth_back : R.string.bjysc_video_menu_more_ppt_auth)
                .clicked(v -> {
                    // The local PPT flag flips only when the request returns no error, so a failed
                    // request leaves the label state unchanged.
                    LPError lpError = iRouter.getLiveRoom().getDocListVM().requestStudentPPTAuthChange(!videoWindow.isPPTAuthOn(), videoWindow.getUserModel().getNumber());
                    if (lpError == null) {
                        videoWindow.setPPTAuthOn(!videoWindow.isPPTAuthOn());
                    }
                    hideMenu(model);
                })
                .id(R.id.window_video_menu_more_screen_share)
                .text(videoWindow.isScreenShareOn() ? R.string.bjysc_video_menu_more_srceen_share_back : R.string.bjysc_video_menu_more_srceen_share)
                .clicked(v -> {
                    // Unlike PPT auth, no local flag is changed here.
                    iRouter.getLiveRoom().getDocListVM().requestStudentScreenShareChange(!videoWindow.isScreenShareOn(), videoWindow.getUserModel());
                    hideMenu(model);
                })
                .id(R.id.window_video_menu_more_assist_camera)
                .text(videoWindow.isAssistCameraOn() ? R.string.bjysc_video_menu_more_assist_camera_back : R.string.bjysc_video_menu_more_assist_camera)
                .clicked(v -> {
                    iRouter.getLiveRoom().getDocListVM().requestStudentExtCameraChange(!videoWindow.isAssistCameraOn(), videoWindow.getUserModel());
                    hideMenu(model);

                    // The flag is read after the request. When it reports the assist camera on,
                    // the extra camera's own window is also closed, looked up by its ExtCamera
                    // media id converted to the iOS form.
                    if (videoWindow.isAssistCameraOn()) {
                        String videoPlayUserId = videoWindow.getUserId();
                        String assistCameraEncodeMediaId = FECompatUtil.getMediaId(videoPlayUserId, LPConstants.MediaSourceType.ExtCamera.getValue());
                        assistCameraEncodeMediaId = FECompatUtil.getIOSMediaIdFromMediaId(assistCameraEncodeMediaId);
                        iRouter.getSubjectByKey(EventKey.CloseVideoWindow).onNext(assistCameraEncodeMediaId);
                    }

                })
                .id(R.id.window_video_menu_more_only_audio)
                .text(videoWindow.isRemoteVideoClose() ? R.string.bjysc_video_menu_more_open_video : R.string.bjysc_video_menu_more_only_audio)
                .clicked(v -> {
                    // A destroyed window is left alone, and the menu is not hidden in that case.
                    if (videoWindow.isDestroyed()) {
                        return;
                    }
                    // The status is chosen from the current closed state. muteRemoteVideo then
                    // reads isRemoteVideoClose after the status is set.
                    videoWindow.setRemoteVideoStatus(videoWindow.isRemoteVideoClose() ? 2 : 3);
                    videoWindow.muteRemoteVideo(videoWindow.isRemoteVideoClose());
                    hideMenu(model);
                })
                .id(R.id.window_video_menu_more_draw_auth)
                .text(videoWindow.isDrawAuthOn() ? R.string.bjysc_video_menu_more_auth_draw_back : R.string.bjysc_video_menu_more_draw_auth)
                .clicked(v -> {
                    // The menu hides before the request. On an error the handler stops and the
                    // draw flag keeps its old value.
                    hideMenu(model);
                    LPError lpError = iRouter.getLiveRoom().getSpeakQueueVM().requestStudentDrawingAuthChange(!videoWindow.isDrawAuthOn(), videoWindow.getUserModel().getNumber());
                    if(lpError!=null){
                        return;
                    }
                    // Missing maps are replaced by empty ones, so the code below can iterate and
                    // insert without null checks.
                    Map<String, String> authMap = iRouter.getLiveRoom().getAuthPaintColor();
                    Map<String, String> cacheMap = iRouter.getMapValueByKey(EventKey.CachePaintColorMap, String.class, String.class);
                    if (authMap == null) {
                        authMap = new HashMap<>();
                    }

                    if (cacheMap == null) {
                        cacheMap = new HashMap<>();
                    }
                    // The flag still holds the pre-click value, so true means rights are being
                    // revoked. Each colour this user held is copied into the cache keyed by
                    // colour, and the cache is stored back. The room map itself is not re-sent in
                    // this branch.
                    if (videoWindow.isDrawAuthOn()) {
                        for (String colorKey : authMap.keySet()) {
                            if (authMap.get(colorKey).equals(videoWindow.getUserModel().getNumber())) {
                                cacheMap.put(colorKey, videoWindow.getUserModel().getNumber());
                                iRouter.setObjectByKey(EventKey.CachePaintColorMap, cacheMap);
                            }
                        }
                    } else {
                        // Granting rights: the candidate colours come from the toolbar palette
                        // resource.
                        String[] strArray = context.getResources().getStringArray(R.array.toolbar_paint_color);

                        // A user who already owns a colour keeps it. The list is copied into an
                        // ArrayList because allocateColor removes entries, which the fixed-size
                        // Arrays.asList view does not allow.
                        if (!authMap.containsValue(videoWindow.getUserModel().getNumber())) {
                            String color = allocateColor(new ArrayList<>(Arrays.asList(strArray)), cacheMap);
                            if (color != null) {
                                authMap.put(color, videoWindow.getUserModel().getNumber());
                            }
                        }
                        // The colour map is sent even when no colour could be allocated.
                        iRouter.getLiveRoom().requestAuthPaintColor(authMap);
                    }

                    // The flag is flipped last, after the colour bookkeeping that depended on its
                    // old value.
                    videoWindow.setDrawAuthOn(!videoWindow.isDrawAuthOn());
                })
                .id(R.id.window_video_menu_more_move)
                .text(videoWindow.isJoinBlackboard() ? R.string.bjysc_video_menu_more_move_to_seat : R.string.bjysc_video_menu_more_move_to_blackboard)
                .clicked(v -> {
                    // Only teachers and assistants may move windows. For anyone else the click
                    // does nothing and the menu stays open.
                    if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
                        return;
                    }
                    // A window on the blackboard is closed by its media id, which returns it to
                    // the seat area. Otherwise the window itself is sent to the blackboard.
                    if (videoWindow.isJoinBlackboard()) {
                        iRouter.getSubjectByKey(EventKey.CloseVideoWindow).onNext(videoWindow.getMediaId());
                    } else {
                        iRouter.getSubjectByKey(EventKey.VideoWindowToBlackboard).onNext(videoWindow);
                    }
                    hideMenu(model);
                }).id(R.id.window_video_menu_more_seat_down)
                .clicked(v -> {
                    // Seat-down removes the user from the active users.
                    iRouter.getLiveRoom().getOnlineUserVM().requestRemoveActiveUser(videoWindow.getUserModel());
                    hideMenu(model);
                })
                .id(R.id.window_video_menu_more_kickout)
                .clicked(v -> iRouter.getSubjectByKey(EventKey.KickOutConfirm).onNext(videoWindow.getUserModel()))
                .id(R.id.window_video_menu_more)
                .clicked(v -> {
                    // Opens the settings window.
                    iRouter.getSubjectByKey(EventKey.SettingWindow).onNext(true);
                    hideMenu(model);
                }).id(R.id.window_video_menu_more_toggle_horizontal_mirror_mode).clicked(v -> {
            // Current mirror states come from the speak queue's sets, keyed by user number. Only
            // the horizontal flag is inverted, and the vertical one is resent as is.
            boolean isHorizontalMirror = iRouter.getLiveRoom().getSpeakQueueVM().getHorizontalMirrorModeSet().contains(videoWindow.getUserModel().getNumber());
            boolean isVerticalMirror = iRouter.getLiveRoom().getSpeakQueueVM().getVerticalMirrorModeSet().contains(videoWindow.getUserModel().getNumber());
            iRouter.getLiveRoom().requestMirrorMode(videoWindow.getUserModel().getNumber(), videoWindow.getUserId(), !isHorizontalMirror, isVerticalMirror);
            hideMenu(model);
        }).id(R.id.window_video_menu_more_toggle_vertical_mirror_mode).clicked(v -> {
            // Same as the horizontal item, but only the vertical flag is inverted.
            boolean isHorizontalMirror = iRouter.getLiveRoom().getSpeakQueueVM().getHorizontalMirrorModeSet().contains(videoWindow.getUserModel().getNumber());
            boolean isVerticalMirror = iRouter.getLiveRoom().getSpeakQueueVM().getVerticalMirrorModeSet().contains(videoWindow.getUserModel().getNumber());
            iRouter.getLiveRoom().requestMirrorMode(videoWindow.getUserModel().getNumber(), videoWindow.getUserId(), isHorizontalMirror, !isVerticalMirror);
            hideMenu(model);
        });

    }

    @Override
    protected View onCreateView(Context context) {
        // The shadow flag is set before the view is returned to the base window.
        setNeedShowShadow(true);
        // Inflated without a parent, so layout params come only from the constructor and
        // repositionMenu.
        return LayoutInflater.from(context).inflate(R.layout.window_video_menu_more, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reference is cleared and dropped; later calls that read it, such as repositionMenu,
        // must not happen.
        weakReference.clear();
        weakReference = null;
    }

    public void repositionMenu() {
        // Uses the same formula as the constructor, but the anchor comes from the video window's
        // current menu position, not from the model's original coordinates.
        VideoWindow videoWindow = weakReference.get().getVideoWindow();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(getView().getContext(), menuWidthDp), FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = videoWindow.getMenuPosition()[0] - DisplayUtils.dip2px(getView().getContext(), menuWidthDp) - DisplayUtils.dip2px(getView().getContext(), rightMarginDp);
        layoutParams.topMargin = videoWindow.getMenuPosition()[1];
        view.setLayoutParams(layoutParams);
    }

    private void hideMenu(VideoMenuControlModel model) {
        // Clears the window's menu flag and emits an empty model on ShowVideoMenu.
        model.getVideoWindow().setMenuState(false);
        iRouter.getSubjectByKey(EventKey.ShowVideoMenu).onNext(new VideoMenuControlModel());
    }

    // Picks a paint colour not held by an authorized user or the cache; if none is free, reuses a cached one,
    // and returns null when the cache is empty too.
    private String allocateColor(List<String> colorSourceList, Map<String, String> cacheMap) {
        // Reads the room's colour map afresh rather than taking the caller's map, so colours the
        // caller added locally are not excluded.
        Map<String, String> authMap = iRouter.getLiveRoom().getAuthPaintColor();
        String color;
        // With no colour assigned in the room, any palette colour may be picked, even one held in
        // the cache.
        if (authMap == null || authMap.size() == 0) {
            color = colorSourceList.get(random.nextInt(colorSourceList.size()));
        } else {
            // Example: palette A, B, C, D with A assigned and B cached leaves C and D, and one of
            // them is picked at random.
            for (String colorKey : authMap.keySet()) {
                colorSourceList.remove(colorKey);
            }

            for (String colorKey : cacheMap.keySet()) {
                colorSourceList.remove(colorKey);
            }
            // When no free colour remains, a cached colour is reused. It is taken out of the cache
            // and the shrunken cache is stored back. With the cache empty too, no colour is returned.
            if (colorSourceList.size() == 0 && cacheMap.isEmpty()) {
                color = null;
            } else if (colorSourceList.size() == 0) {
                ArrayList<String> list = new ArrayList<>(cacheMap.keySet());
                color = list.get(random.nextInt(list.size()));
                cacheMap.remove(color);
                iRouter.setObjectByKey(EventKey.CachePaintColorMap, cacheMap);
            } else {
                color = colorSourceList.get(random.nextInt(colorSourceList.size()));
            }
        }
        return color;
    }

}

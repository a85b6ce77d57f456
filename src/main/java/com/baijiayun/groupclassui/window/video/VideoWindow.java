/*
 * Drives one video tile in a live class. For the local user it previews and publishes camera and
 * microphone through the recorder; for a remote user it plays that user's stream through the
 * player. The constructor looks up the views, then runs initListener and subscribe. setMediaModel
 * must follow, because it binds the participant, decides local versus remote, and adds the
 * per-user subscriptions that most getters depend on. Flags such as isAudioOn, isVideoOn,
 * remoteVideoStatus and enablePullAudioOnly are shared by the Rx callbacks and drive the
 * placeholder, mic, signal and loading UI. Lifecycle hooks detach local media on stop and restore
 * it on resume, and onDestroy releases everything.
 */
package com.baijiayun.groupclassui.window.video;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.DualStreamType;
import com.baijiayun.glide.Glide;
import com.baijiayun.glide.request.target.SimpleTarget;
import com.baijiayun.glide.request.target.Target;
import com.baijiayun.glide.request.transition.Transition;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.model.LastLocalAVStateModel;
import com.baijiayun.groupclassui.model.VideoMenuControlModel;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPVideoSizeModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPAwardConfig;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LimitedQueue;
import com.baijiayun.livecore.viewmodels.debug.IDebugLink;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.widgets.dialog.AwardPopupWindow;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A window subclass whose layout comes from onCreateView. newInstance returns the StudyVideoWindow
 * variant instead when the room is a study room.
 */
public class VideoWindow extends InteractiveBaseWindow implements Cloneable {
        private final String TAG = VideoWindow.class.getCanonicalName();
        /**
         * Java runs field initializers only after the superclass constructor returns, so iRouter
         * must already be set by then. Both references are nulled in onDestroy, which is why
         * several callbacks check them for null first.
         */
        protected LPPlayer mPlayer = iRouter.getLiveRoom().getPlayer();
        protected LPRecorder mRecorder = iRouter.getLiveRoom().getRecorder();
        protected LPCameraView cameraView;
        protected LPVideoView videoView;
        /**
         * Only stored and returned through getGroupPosition and setGroupPosition; nothing here
         * interprets the value.
         */
        private int groupPosition = 0xf;
        protected ViewGroup placeHolderContainer;
        protected AppCompatImageView ivMenu;
        protected AppCompatImageView ivPlaceholder;
        protected AppCompatImageView ivPlaceholderOnlyAudio;
        protected AppCompatImageView ivSpeak;
        protected AppCompatImageView ivSignal;
        protected AppCompatImageView ivHandsUp;
        private View llHandsUpControl;
        protected AppCompatImageView ivDrawAuth;
        protected AppCompatImageView ivPPTAuth;

        private LinearLayout awardContainer;
        private ImageView awardIcon;
        private TextView awardCount;

        //通话框最下面一栏（含举手、奖杯样式等）
        private ViewGroup clBottom;

        private TextView resolutionTest;

        private boolean isOverlay = false;
        /**
         * For a remote tile these flags are the source of truth. For the local tile, isAudioOn()
         * and isVideoOn() read the recorder instead, although the setters still write these fields
         * for placeholder and menu logic.
         */
        protected boolean isAudioOn = false;
        protected boolean isVideoOn = false;
        private boolean isDrawAuthOn = false;
        private boolean isPPTAuthOn = false;
        private boolean isAssistCameraOn = false;
        private boolean isScreenShareOn = false;
        /**
         * True only for a remote student's tile while other students' video is to be suppressed;
         * see initEnablePullAudioOnly. While it is set, remoteVideoStatus flips between AUTO_OPEN
         * and AUTO_CLOSE.
         */
        private boolean enablePullAudioOnly = false;
        protected LPConstants.MediaState videoState = LPConstants.MediaState.Normal;
        protected LPConstants.MediaState audioState = LPConstants.MediaState.Normal;
        /**
         * Remembers the last stream quality requested for this remote user.
         * LoadingListener.onReadyToPlay re-applies it once playback is ready.
         */
        private DualStreamType defaultRemoteStreamType = DualStreamType.VIDEO_STREAM_LOW;


        /**
         * Set when local media is detached on stop, or requested while the app is in the
         * background. onResume reads and clears them to re-attach audio and video.
         */
        protected boolean isAudioOnLast, isVideoOnLast;

        protected IMediaModel mediaModel;
        private boolean isLocalVideo;
        private ValueAnimator animator;

        protected CompositeDisposable disposables;
        private boolean isShowMenu;

        /**
         * The tap position relative to the window's top-left corner, so getMenuPosition can
         * rebuild screen coordinates after the window moves.
         */
        public int currentX, currentY;//xy坐标
        private Disposable timer;
        /**
         * True from construction or resume until stop. The media-control subscription ignores
         * server commands while it is false.
         */
        private boolean isActive;
        /**
         * The user's cameraCover image URL. When it is non-empty, changePlaceholderState shows it
         * instead of the default camera-off icon.
         */
        private String videoCloseBackGroundUrl;
        private Target<Drawable> simpleTarget;
        /**
         * Non-null only while the placeholder is in full-size cover mode. It holds the layout
         * params to restore when the placeholder returns to icon mode.
         */
        private ConstraintLayout.LayoutParams videoCloseImageOriginParams;
        private LoadingListener loadingListener;
        private LPAwardConfig availableAward = null;
        /**
         * Rolling average of this client's uplink loss. Remote tiles compare their downlink loss
         * against it to decide whose network is at fault.
         */
        private double recorderAverageUpLinkLossRate;
        /**
         * Both queues are created in subscribe with capacity packetLossDuration, so each average
         * covers at most that many recent samples.
         */
        private LimitedQueue<Double> upLossRateQueue, downLinkLossRateQueue;//用来记录所有包丢包率；
        /**
         * Ascending thresholds read by handlerNetworkUI. At least four entries are needed, and a
         * fifth is needed whenever a rate exceeds the fourth.
         */
        private List<Integer> packetLossRateLevel;//限制流畅度
        private boolean isJoinBlackboard;
        private AwardPopupWindow awardPopupWindow;
        /**
         * An int field defaults to 0, so a new window starts at REMOTE_VIDEO_AUTO_OPEN.
         * isRemoteVideoClose treats every value except AUTO_OPEN and HAND_OPEN as closed, and
         * AUDIO_CLOSE also stops changeVideoState from touching playback.
         */
        @RemoteVideoStatus
        protected int remoteVideoStatus;

        /**
         * Retained only in source, so lint can check values assigned to annotated ints; there is
         * no runtime cost.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                REMOTE_VIDEO_AUTO_OPEN,
                REMOTE_VIDEO_AUTO_CLOSE,
                REMOTE_VIDEO_HAND_OPEN,
                REMOTE_VIDEO_HAND_CLOSE,
                REMOTE_VIDEO_AUDIO_CLOSE
        })
        public @interface RemoteVideoStatus {
        }

        //第一次打开视频或者音频
        public static final int REMOTE_VIDEO_AUTO_OPEN = 0;
        //自动关掉视频,非举手之后允许开启视频
        public static final int REMOTE_VIDEO_AUTO_CLOSE = 1;
        //手动打开视频
        public static final int REMOTE_VIDEO_HAND_OPEN = 2;
        //手动关闭视频
        public static final int REMOTE_VIDEO_HAND_CLOSE = 3;
        //关闭音视频
        public static final int REMOTE_VIDEO_AUDIO_CLOSE = 4;

        /**
         * The constructor is protected, so windows are created here. The router is consulted only
         * to pick between the study-room subclass and the plain class.
         */
        public static VideoWindow newInstance(Context context, IRouter iRouter) {
            if (iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom()) {
                return new StudyVideoWindow(context);
            } else {
                return new VideoWindow(context);
            }
        }

        protected VideoWindow(Context context) {
            super(context);
            // Drops any touch listener the base window installed on the root view; initListener
            // sets this view's own listener afterwards.
            view.setOnTouchListener(null);

            // Both surfaces use Fill so the picture covers the tile. cameraView shows the local
            // preview and videoView shows remote playback.
            cameraView = (LPCameraView) $.id(R.id.window_video_camera_view).view();
            cameraView.setAspectRatio(LPConstants.LPAspectRatio.Fill);
            videoView = (LPVideoView) $.id(R.id.window_video_video_view).view();
            videoView.setAspectRatio(LPConstants.LPAspectRatio.Fill);
            placeHolderContainer = (ViewGroup) $.id(R.id.window_video_placerHolder_container).view();
            ivMenu = (AppCompatImageView) $.id(R.id.window_video_menu).view();
            ivPlaceholder = (AppCompatImageView) $.id(R.id.iv_video_placeholder).view();
            ivPlaceholderOnlyAudio = (AppCompatImageView) $.id(R.id.iv_video_placeholder_only_audio).view();
            ivSpeak = (AppCompatImageView) $.id(R.id.window_video_mic).view();
            ivSignal = (AppCompatImageView) $.id(R.id.window_video_signal).view();
            ivHandsUp = (AppCompatImageView) $.id(R.id.window_video_hands_up).view();
            llHandsUpControl = $.id(R.id.window_video_hands_up_control).view();
            ivDrawAuth = (AppCompatImageView) $.id(R.id.window_video_draw_auth).view();
            ivPPTAuth = (AppCompatImageView) $.id(R.id.window_video_ppt_auth).view();
            awardContainer = (LinearLayout) $.id(R.id.window_video_awards).view();
            awardIcon = (ImageView) $.id(R.id.window_video_awards_icon).view();
            awardCount = (TextView) $.id(R.id.window_video_awards_count).view();
            clBottom = (ViewGroup) $.id(R.id.cl_bottom).view();
            resolutionTest = (TextView) $.id(R.id.tv_test_resolution).view();
            // The resolution label starts hidden; setResolutionText still updates its text.
            resolutionTest.setVisibility(View.GONE);
            // At this point mediaModel and the cover URL are null, so this shows the default
            // camera-mute icon and text and then returns at the mediaModel null check.
            changePlaceholderState(false);

            // Level 0 is the idle image for both the mic and signal level-list drawables.
            // changeMicLevel uses levels 1 to 4 and handlerNetworkUI uses levels 1 and 2.
            ivSpeak.setImageLevel(0);
            ivSignal.setImageLevel(0);

            isActive = true;

            $.id(R.id.window_video_agree).view().setBackground(
                    new DrawableBuilder()
                            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                            .cornerRadius(DisplayUtils.dip2px(context, 2))
                            .build()
            );

            // subscribe creates `disposables` and the loss-rate queues that setMediaModel later
            // uses, so setMediaModel must only be called after construction.
            initListener();
            subscribe();
        }


        @NonNull
        @Override
        protected View onCreateView(Context context) {
            //1v1模板
            LPConstants.SmallClassTemplateType smallClassTemplateType = iRouter.getLiveRoom().getSmallClassTemplateType();
            // The one-on-one template uses its own layout unless the fixed chat panel is enabled.
            // Both layouts need every id the constructor reads, because the lookups are used
            // without null checks.
            if (smallClassTemplateType == LPConstants.SmallClassTemplateType.ONEONONE && !iRouter.getLiveRoom().enableFixChatPanel1v1()) {
                return LayoutInflater.from(context).inflate(R.layout.bjy_group_window_video_one, null);
            } else {
                return LayoutInflater.from(context).inflate(R.layout.bjy_group_window_video, null);
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        protected void onResume() {
            // Set for remote tiles too, even though only local tiles go on to restore media.
            isActive = true;
            if (!isLocalVideo()) {
                return;
            }
            if (mRecorder == null) {
                return;
            }
            // Audio is restored at once: publish first if needed, then attach.
            if (isAudioOnLast) {
                isAudioOnLast = false;
                if (!mRecorder.isPublishing()) {
                    mRecorder.publish();
                }
                if (!mRecorder.isAudioAttached()) {
                    mRecorder.attachAudio();
                }
            }
            // Video is restored after a 300 ms delay on the main thread. The filters re-check the
            // recorder, which onDestroy may have nulled, and the flag. The disposable is kept in
            // timer so onDestroy can cancel it.
            timer = Observable.timer(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(aLong -> mRecorder != null)
                    .filter(aLong -> isVideoOnLast)
                    .subscribe(aLong -> {
                        // The flag is cleared before the permission check, so a denied or pending
                        // camera request is not retried on the next resume.
                        isVideoOnLast = false;
                        if (hasPermissions(new String[]{Manifest.permission.CAMERA})) {
                            // The preview target is set before publishing and attaching so frames
                            // have a surface.
                            mRecorder.setPreview(cameraView);
                            if (!mRecorder.isPublishing()) {
                                mRecorder.publish();
                            }
                            if (!mRecorder.isVideoAttached()) {
                                mRecorder.attachVideo();
                            }
                        } else {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                        }
                    }, throwable -> {
                    });
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        protected void onStop() {
            // Clears isActive for remote tiles as well; the local-only checks below follow.
            isActive = false;
            if (!isLocalVideo()) {
                return;
            }
            if (mRecorder == null) {
                return;
            }
            // While the screen is being shared, publishing continues in the background and nothing
            // is detached.
            if (mRecorder.isScreenSharing()) {
                return;
            }
            LPLogger.d(TAG, "onStop() 停止推流");
            // Each attached track is detached and remembered in its Last flag so onResume attaches
            // exactly what was live before. Publishing stops only after both tracks are off.
            if (mRecorder.isVideoAttached()) {
                mRecorder.detachVideo();
                isVideoOnLast = true;
            }
            if (mRecorder.isAudioAttached()) {
                mRecorder.detachAudio();
                isAudioOnLast = true;
            }
            if (mRecorder.isPublishing()) {
                mRecorder.stopPublishing();
            }

        }

        /**
         * 返回当前Window的坐标
         *
         * @return position[0]:x   position[1]:y
         */
        public int[] getWindowPosition() {
            // Returns {0, 0} when the window has no view.
            int[] position = new int[2];
            if (null != getView()) {
                getView().getLocationOnScreen(position);
            }
            return position;
        }

        /**
         * 点击菜单
         */
        void showMenu(int x, int y) {
            // Toggles the menu. When it is already selected, an empty VideoMenuControlModel is
            // sent to hide it. Otherwise the tap offset is stored: a tap at (560, 310) on a window
            // at (400, 200) stores currentX 160 and currentY 110.
            if (ivMenu.isSelected()) {
                iRouter.getSubjectByKey(EventKey.ShowVideoMenu).onNext(new VideoMenuControlModel());
                setMenuState(false);
            } else {
                currentX = x - getWindowPosition()[0];
                currentY = y - getWindowPosition()[1];
                iRouter.getSubjectByKey(EventKey.ShowVideoMenu).onNext(new VideoMenuControlModel(this, x, y, true));
                setMenuState(true);

            }
        }



        public boolean isGalleryLayout() {
            return iRouter.getLiveRoom().getCurrentRoomLayout() == LPConstants.RoomLayoutMode.GALLERY;
        }

        /**
         * Same layout test as isGalleryLayout. The result is used as the touch listener's return
         * value, so touches are consumed only in gallery layout and otherwise pass on.
         */
        public boolean isTouchAble()  {
            return  iRouter.getLiveRoom().getCurrentRoomLayout() == LPConstants.RoomLayoutMode.GALLERY;
        }


        /**
         * True when both tutor flags agree. In this class both hooks return false, so it is always
         * true unless a subclass overrides them.
         */
        public boolean isShowSingleTutorMenu() {
            return (isSelfSingleTutorHelping() && isSingleTutorHelping()) ||
                    (!isSelfSingleTutorHelping() && !isSingleTutorHelping());
        }


        protected void initListener() {
            // Only a confirmed single tap opens the menu, and only when isShowMenu() allows it.
            GestureDetectorCompat compat = new GestureDetectorCompat(getView().getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (isShowMenu()) {
                        // Shifts the menu anchor 40dp right and 2dp down from the raw tap point.
                        showMenu(((int) e.getRawX() + DisplayUtils.dip2px(getView().getContext(), 40)),
                                ((int) e.getRawY() + DisplayUtils.dip2px(getView().getContext(), 2)));
                    }
                    return super.onSingleTapConfirmed(e);
                }
            });
            getView().setOnTouchListener((view, motionEvent) -> {
                compat.onTouchEvent(motionEvent);
                return isTouchAble();
            });
            // Tapping the hands-up icon swaps it for the agree/disagree controls; controlHansUp
            // hides them again.
            $.id(R.id.window_video_hands_up).clicked(view -> {
                llHandsUpControl.setVisibility(View.VISIBLE);
                ivHandsUp.setVisibility(View.GONE);
            }).id(R.id.window_video_agree).clicked(view -> {
                controlHansUp(getUserId(), true);
            }).id(R.id.window_video_disagree).clicked(view -> {
                controlHansUp(getUserId(), false);
            }).id(R.id.window_video_mic).clicked(view -> {
                // Students cannot toggle the microphone by tapping it.
                if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {//小班课学生端屏蔽麦克风图标点击
                    return;
                }
                if (isLocalVideo()) {
                    // For the local tile, audio is detached only when both the recorder and
                    // isAudioOn() report it on; otherwise it is attached.
                    if (isAudioOn() && mRecorder.isAudioAttached()) {
                        iRouter.getLiveRoom().getRecorder().detachAudio();
                    } else {
                        iRouter.getLiveRoom().getRecorder().attachAudio();
                    }
                } else {
                    // An assistant cannot toggle a teacher's microphone.
                    if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant &&
                            getUserModel().getType() == LPConstants.LPUserType.Teacher) {
                        return;
                    }
                    // Asks the speak queue to flip the remote user's audio while keeping their
                    // current video state.
                    iRouter.getLiveRoom().getSpeakQueueVM().controlRemoteSpeak(getUserId(), isVideoOn(), !isAudioOn());
                }
            });
        }

        protected void subscribe() {
            // Loss thresholds and the averaging window come from the partner config. A
            // non-positive packetLossDuration would depend on LimitedQueue's handling, which the
            // code here does not check.
            packetLossRateLevel = iRouter.getLiveRoom().getPartnerConfig().packetLossRate.packetLossRateLevel;//丢包率分级阈值
            int packetLossDuration = iRouter.getLiveRoom().getPartnerConfig().packetLossDuration;
            upLossRateQueue = new LimitedQueue<>(packetLossDuration);
            downLinkLossRateQueue = new LimitedQueue<>(packetLossDuration);
            disposables = new CompositeDisposable();
            // At class start a tile in audio-only pulling mode is marked AUTO_CLOSE. Only the
            // field changes here; the views are not refreshed.
            disposables.add(
                    iRouter.getLiveRoom().getObservableOfClassStart().filter(integer -> enablePullAudioOnly).subscribe(integer -> remoteVideoStatus = REMOTE_VIDEO_AUTO_CLOSE));
            disposables.add(iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakResponse()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model -> {
                        // Handles speak responses only for this tile's user. A refusal hides the
                        // hands-up icon and the open controls. An approval sets the mic icon to
                        // level 1, and only if audio is on.
                        if (mediaModel.getUser().getUserId().equals(model.getUser().getUserId())) {
                            if (!model.isApplyAgreed()) {
                                showHandsUpIcon(false);
                                if (llHandsUpControl.getVisibility() == View.VISIBLE) {
                                    llHandsUpControl.setVisibility(View.GONE);
                                }
                            } else {
                                changeMicLevel(LPConstants.VolumeLevel.NONE);
                            }
                        }
                    }));
            // The recorder is cast to IDebugLink, so it must implement it. A debug UI flag
            // attaches or detaches local video.
            disposables.add(((IDebugLink) mRecorder)
                    .getObservableDebugStateUI()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            mRecorder.attachVideo();
                        } else {
                            mRecorder.detachVideo();
                        }
                    }));
            // Local tiles only. Attaching needs camera permission; otherwise permission request
            // code 1 is issued and nothing is attached.
            disposables.add(iRouter.getPublishSubjectByKey(EventCode.AttachVideo)
                    .ofType(Boolean.class)
                    .filter(aBoolean -> isLocalVideo)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(attach -> {
                        if (attach) {
                            if (hasPermissions(new String[]{Manifest.permission.CAMERA})) {
                                if (cameraView != null) {
                                    cameraView.setVisibility(View.VISIBLE);
                                    // The preview surface is set before publish and attachVideo,
                                    // the same order onResume uses.
                                    mRecorder.setPreview(cameraView);
                                }
                                if (!mRecorder.isPublishing()) {
                                    mRecorder.publish();
                                }
                                mRecorder.attachVideo();
                            } else {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                            }
                        } else {
                            // After video is detached, publishing stops only if audio is also off,
                            // so an audio-only stream keeps publishing.
                            mRecorder.detachVideo();
                            if (!mRecorder.isAudioAttached()) {
                                mRecorder.stopPublishing();
                            }
                        }
                    }));
            // This stream is not filtered by type, so the cast to boolean below assumes only
            // Boolean values are posted on AttachAudio. canAttachAudio is a hook subclasses can
            // use to veto.
            disposables.add(iRouter.getPublishSubjectByKey(EventCode.AttachAudio)

                    .filter(o -> isLocalVideo)
                    .filter(o-> canAttachAudio())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(attach -> {
                        if ((boolean) attach) {
                            // Checks the base window's pushStreamPermissions set and uses request
                            // code 2 when it is missing.
                            if (hasPermissions(pushStreamPermissions)) {
                                if (!mRecorder.isPublishing()) {
                                    mRecorder.publish();
                                }
                                mRecorder.attachAudio();
                            } else {
                                requestPermissions(pushStreamPermissions, 2);
                            }
                        } else {
                            // Mirrors the video branch: publishing stops only when video is not
                            // attached either.
                            mRecorder.detachAudio();
                            if (!mRecorder.isVideoAttached()) {
                                mRecorder.stopPublishing();
                            }
                        }
                    }));
            // Turns a server media-control command into AttachVideo/AttachAudio events, only for
            // the local tile while active. An event is posted only when the desired state differs
            // from the recorder's, so repeated commands do not re-attach.
            disposables.add(iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfMediaControl()
                    .filter(userMediaControlModel -> isLocalVideo && isActive)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(userMediaControlModel -> {
                        if (userMediaControlModel.isVideoOn() && !mRecorder.isVideoAttached()) {
                            iRouter.getPublishSubjectByKey(EventCode.AttachVideo).onNext(true);
                        } else if (!userMediaControlModel.isVideoOn() && mRecorder.isVideoAttached()) {
                            iRouter.getPublishSubjectByKey(EventCode.AttachVideo).onNext(false);
                        }
                        if (userMediaControlModel.isAudioOn() && !mRecorder.isAudioAttached()) {
                            iRouter.getPublishSubjectByKey(EventCode.AttachAudio).onNext(true);
                        } else if (!userMediaControlModel.isAudioOn() && mRecorder.isAudioAttached()) {
                            iRouter.getPublishSubjectByKey(EventCode.AttachAudio).onNext(false);
                        }
                    }));

            // For the local tile, starting a screen share moves this window onto the blackboard
            // and maximizes it. Stopping un-maximizes it and asks for the window with this media
            // id to be closed.
            disposables.add(iRouter.getSubjectByKey(EventKey.ScreenShare)
                    .ofType(Boolean.class)
                    .filter(aBoolean -> isLocalVideo)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            iRouter.getSubjectByKey(EventKey.VideoWindowToBlackboard).onNext(this);// 把视频画面变为白板
                            iRouter.getSubjectByKey(EventKey.SetMaximumWindowOn).onNext(this);
                        } else {
                            iRouter.getSubjectByKey(EventKey.SetMaximumWindowOff).onNext(this);
                            iRouter.getSubjectByKey(EventKey.CloseVideoWindow).onNext(getMediaId());
                        }
                        // If sharing ends while the app is in the background, onStop detaches
                        // media. isVideoOnLast is then forced true so onResume turns the camera
                        // back on even if video was not attached, and the online user list's media
                        // state is refreshed.
                        if (!aBoolean && !CommonUtils.isAppForeground(context)) {
                            onStop();
                            isVideoOnLast = true;
                            iRouter.getLiveRoom().getOnlineUserVM().updateMediaState();
                        }
                    }));
        }

        /**
         * Copies only non-null audio and video states, and only from LPUserModel users; other user
         * models leave the current states unchanged.
         */
        private void initMediaState(IMediaModel model) {
            IUserModel user = model.getUser();
            if (user instanceof LPUserModel) {
                LPUserModel lpUserModel = (LPUserModel) user;
                if (lpUserModel.audioState != null) {
                    audioState = lpUserModel.audioState;
                }
                if (lpUserModel.videoState != null) {
                    videoState = lpUserModel.videoState;
                }
            }
        }

        public void setMediaModel(IMediaModel mediaModel) {
            this.mediaModel = mediaModel;
            initMediaState(mediaModel);
            // Uses the isAudioOn field before it is updated. For remote tiles, setAudioOn below
            // refreshes the icon.
            ivPlaceholderOnlyAudio.setImageResource(isAudioOn ? R.drawable.ic_only_audio_normal : R.drawable.ic_only_audio_none);
            IUserModel userModel = mediaModel.getUser();
            if (userModel instanceof LPUserModel) {
                videoCloseBackGroundUrl = ((LPUserModel) userModel).cameraCover;
            }
            setName(CommonUtils.getEncodePhoneNumber(mediaModel.getUser().getName()));
            // Local versus remote is decided by comparing user ids with the current user. It must
            // be set before the branches below and before the isLocalVideo filters in subscribe
            // see any events.
            isLocalVideo = userModel.getUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId());

            if (!isLocalVideo) {
                setAudioOn(mediaModel.isAudioOn());
                setVideoOn(mediaModel.isVideoOn());
                // Gallery layout shows large tiles, so the high-quality remote stream is
                // requested.
                if (isGalleryLayout()) {
                    setRemoteVideoStreamType(DualStreamType.VIDEO_STREAM_HIGH);
                }
                // Teachers and assistants see the award counter on students' tiles.
                if (iRouter.getLiveRoom().isTeacherOrAssistant() && userModel.getType() == LPConstants.LPUserType.Student) {
                    setAwardTvVisibility(View.VISIBLE);
                }
                // Remote volume comes from the player for this user id and drives the mic level
                // icon.
                disposables.add(mPlayer.getObservableOfVolume(getUserId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(level -> {
                            if (mRecorder == null) {
                                return;
                            }
                            changeMicLevel(level);
                        }));
            } else {
                disposables.add(
                        mRecorder.getObservableOfVolume()
                                .filter(level -> iRouter.getLiveRoom() != null)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(level -> {
                                    if (mRecorder == null) {
                                        return;
                                    }
                                    changeMicLevel(level);
                                })
                );
                disposables.add(
                        iRouter.getLiveRoom().getRecorder().getObservableOfCameraOn()
                                .filter(cameraOn -> iRouter.getLiveRoom() != null)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(cameraOn -> {
                                    // The local tile shows cameraView, so the remote videoView is
                                    // hidden whenever the camera state changes.
                                    setVideoOn(cameraOn);
                                    if (videoView.getVisibility() == View.VISIBLE) {
                                        videoView.setVisibility(View.GONE);
                                    }
                                    changePlaceHolder();
                                }));
                disposables.add(
                        iRouter.getLiveRoom().getRecorder().getObservableOfMicOn()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::setAudioOn));
            }

            disposables.add(
                    iRouter.getLiveRoom().getObservableOfUserUpdate()
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter(userUpdate -> TextUtils.equals(userUpdate.userId, mediaModel.getUser().getUserId()) && !TextUtils.equals(userUpdate.userId, iRouter.getLiveRoom().getCurrentUser().getUserId()))
                            .subscribe(userUpdate -> {
                                if (userUpdate.audioState != null) {
                                    audioState = userUpdate.audioState;
                                }

                                if (userUpdate.videoState != null) {
                                    videoState = userUpdate.videoState;
                                }

                                // The cover URL is overwritten even when null, which sends the
                                // placeholder back to the default icon.
                                videoCloseBackGroundUrl = userUpdate.cameraCover;
                                // Passes "placeholder hidden" as isVideo. A visible placeholder
                                // therefore reloads the cover image, while a hidden one just
                                // resets to the default icon.
                                changePlaceholderState(ivPlaceholder.getVisibility() != View.VISIBLE);
                            }));

            Disposable recorderLossRate = iRouter.getLiveRoom().getRecorder()
                    .getObservableOfUpPacketLossRate()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(upPacketLossRateEvent -> {
                        // Samples the video loss rate while video is on and the audio loss rate
                        // otherwise, then recomputes the rolling uplink average. Every tile keeps
                        // its own copy of this average.
                        double packetLossRate = isVideoOn() ? upPacketLossRateEvent.videoPacketsLostRateSent : upPacketLossRateEvent.audioPacketsLostRateSent;
                        upLossRateQueue.add(packetLossRate);
                        recorderAverageUpLinkLossRate = upLossRateQueue.getAverage();
                    });

            // Remote tiles only; samples for other users are dropped by the uid check below.
            Disposable playerLossRate = iRouter.getLiveRoom().getPlayer()
                    .getObservableOfDownLinkLossRate()
                    .filter(downLinkPacketLossRate -> !isLocalVideo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(downLinkPacketLossRate -> {
                                if (getUserId().equals(downLinkPacketLossRate.uid)) {
                                    downLinkLossRateQueue.add(isVideoOn() ? downLinkPacketLossRate.receivedVideoLostRate : downLinkPacketLossRate.receivedAudioLossRate);
                                    double downLinkAverage = downLinkLossRateQueue.getAverage();
                                    // The presenter's tile always reports its own downlink loss.
                                    if (getUserModel().equals(iRouter.getLiveRoom().getPresenterUser())) {
                                        handlerNetworkUI(downLinkAverage, false);
                                    } else {
                                        /**根据上行网络质量,判断是否是自身网络问题
                                         * */
                                        if (downLinkAverage > recorderAverageUpLinkLossRate * 2) { //下行网络超过上行网络一定阈值
                                            handlerNetworkUI(downLinkAverage, false);
                                        } else {
                                            iRouter.getSubjectByKey(EventKey.NetWorkLossRateNotify).onNext(downLinkAverage);
                                        }
                                    }
                                }
                            }
                    );
            // Local tiles render loss rates that remote tiles attribute to this client's network.
            Disposable playerLossRate2 = iRouter.getSubjectByKey(EventKey.NetWorkLossRateNotify)
                    .ofType(Double.class)
                    .filter(aDouble -> isLocalVideo)
                    .subscribe(aDouble -> handlerNetworkUI(aDouble, false));
            disposables.add(iRouter.getLiveRoom().getObservableOfRoomLayoutSwitch()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(currentRoomMode -> {
                        // Board layout uses the low-quality stream and any other layout uses the
                        // high-quality one. setJoinBlackboard then re-evaluates audio-only status
                        // for the new layout.
                        if (currentRoomMode == LPConstants.RoomLayoutMode.BOARD) {
                            setRemoteVideoStreamType(DualStreamType.VIDEO_STREAM_LOW);
                        } else {
                            setRemoteVideoStreamType(DualStreamType.VIDEO_STREAM_HIGH);
                        }
                        setJoinBlackboard(isJoinBlackboard);
                    }));


            // Study-room mode switches pick the stream quality the same way: high for gallery, low
            // otherwise.
            disposables.add(iRouter.getSubjectByKey(EventKey.StudyRoomSwitch).ofType(LPConstants.StudyRoomMode.class).subscribe(
                    studyRoomMode -> {
                        if (studyRoomMode.isGalleryLayout()) {
                            setRemoteVideoStreamType(DualStreamType.VIDEO_STREAM_HIGH);
                        } else {
                            setRemoteVideoStreamType(DualStreamType.VIDEO_STREAM_LOW);
                        }
                    }
            ));


            // Only a remote student's tile, seen by a viewer who is neither teacher nor assistant,
            // can be switched to audio-only pulling.
            if (!isLocalVideo && (mediaModel.getUser().getType() != LPConstants.LPUserType.Teacher && mediaModel.getUser().getType() != LPConstants.LPUserType.Assistant) && !iRouter.getLiveRoom().isTeacherOrAssistant()) {
                disposables.add(iRouter.getLiveRoom().getObservableOfDisableOtherStudentVideo().observeOn(AndroidSchedulers.mainThread()).subscribe(
                        disableOtherStudentVideoModel -> {
                            // Audio-only applies when the server disables other students' video or
                            // the local HideOtherStudentVideo flag is set.
                            boolean currentPullAudioOnly = initEnablePullAudioOnly(disableOtherStudentVideoModel.isDisable() ||
                                    iRouter.getSubjectValueByKey(EventKey.HideOtherStudentVideo, Boolean.class, false));
                            if (currentPullAudioOnly == enablePullAudioOnly) { //没有切换
                                return;
                            }
                            enablePullAudioOnly = currentPullAudioOnly;


                            // In audio-only mode a tile not on the blackboard is closed
                            // automatically; when the mode ends the tile reopens.
                            if (enablePullAudioOnly) {
                                if (!isJoinBlackboard) {
                                    remoteVideoStatus = REMOTE_VIDEO_AUTO_CLOSE;
                                }
                            } else {
                                remoteVideoStatus = REMOTE_VIDEO_AUTO_OPEN;
                            }

                            // Passing true makes changeVideoState unmute remote video instead of
                            // only syncing audio. The setters are then re-applied to refresh the
                            // menu and placeholder.
                            changeVideoState(this.mediaModel, true);
                            setVideoOn(isVideoOn());
                            setAudioOn(isAudioOn());
                        }
                ));

                // The local hide toggle takes effect only while the server is not already
                // disabling other students' video.
                disposables.add(
                        iRouter.getSubjectByKey(EventKey.HideOtherStudentVideo)
                                .ofType(Boolean.class)
                                .filter(hidden -> !iRouter.getLiveRoom().getDisableOtherStudentVideoData().isDisable())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(hidden -> {
                                            enablePullAudioOnly = initEnablePullAudioOnly(hidden);
                                            if (enablePullAudioOnly) {
                                                if (!isJoinBlackboard) {
                                                    remoteVideoStatus = REMOTE_VIDEO_AUTO_CLOSE;
                                                }
                                            } else {
                                                remoteVideoStatus = REMOTE_VIDEO_AUTO_OPEN;
                                            }
                                            changeVideoState(this.mediaModel, true);
                                            setVideoOn(isVideoOn());
                                            setAudioOn(isAudioOn());
                                        }
                                ));
                // The initial mode is computed from the server flag alone, before any local toggle
                // is seen.
                enablePullAudioOnly = initEnablePullAudioOnly(iRouter.getLiveRoom().getDisableOtherStudentVideoData().isDisable());
                if (enablePullAudioOnly) {
                    if (!isJoinBlackboard) {
                        remoteVideoStatus = REMOTE_VIDEO_AUTO_CLOSE;
                    }
                } else {
                    remoteVideoStatus = REMOTE_VIDEO_AUTO_OPEN;
                }
                // Applies the initial status, including the gallery/blackboard exception for tiles
                // that show video.
                setJoinBlackboard(isJoinBlackboard);
            }

            disposables.add(recorderLossRate);
            disposables.add(playerLossRate);
            disposables.add(playerLossRate2);
            LPConstants.SmallClassTemplateType smallClassTemplateType = iRouter.getLiveRoom().getSmallClassTemplateType();
            // In one-on-one classes the high-quality stream is always requested.
            if (smallClassTemplateType == LPConstants.SmallClassTemplateType.ONEONONE){
                setRemoteVideoStreamType(DualStreamType.VIDEO_STREAM_HIGH);
            }

        }


        /**
         * Updates the resolution label only when the size report belongs to the given user.
         */
        private void onVideoSizeChanged(IUserModel userModel, LPVideoSizeModel lpVideoSizeModel) throws Exception {
            if (lpVideoSizeModel.userId.equals(userModel.getUserId())) {
                setResolutionText(lpVideoSizeModel.width, lpVideoSizeModel.height);
            }
        }

        private void handlerNetworkUI(double packetLossRate, boolean local) {
            // For example, with levels 5, 10, 20, 30 and 40, a rate of 15 fails the first two
            // tests, shows the level-2 tip and sets signal level 1. A rate of 45 reaches the last
            // branch.
            if (packetLossRate <= packetLossRateLevel.get(0)) {
                $.id(R.id.window_video_network_tips).text("");
                ivSignal.setImageLevel(0);
            } else if (packetLossRate <= packetLossRateLevel.get(1)) {
                $.id(R.id.window_video_network_tips).text(getView().getContext().getString(R.string.bjysc_network_tips_level_1)).textColor(R.color.bjysc_low_network_tips_middle);
                ivSignal.setImageLevel(1);
            } else if (packetLossRate <= packetLossRateLevel.get(2)) {
                $.id(R.id.window_video_network_tips).text(getView().getContext().getString(R.string.bjysc_network_tips_level_2)).textColor(R.color.bjysc_low_network_tips_middle);
                ivSignal.setImageLevel(1);
            } else if (packetLossRate <= packetLossRateLevel.get(3) || packetLossRate <= packetLossRateLevel.get(4)) {
                $.id(R.id.window_video_network_tips).text(getView().getContext().getString(R.string.bjysc_network_tips_level_3)).textColor(R.color.bjysc_low_network_tips_terrible);
                ivSignal.setImageLevel(2);
            } else {
                // When local is true the worst case opens a NetworkTipsDialog instead of updating
                // this tile's text.
                if (local) {
                    iRouter.getSubjectByKey(EventKey.NetworkTipsDialog).onNext(getView().getContext().getString(R.string.bjysc_network_tips_level_5));
                } else {
                    $.id(R.id.window_video_network_tips).text(getView().getContext().getString(R.string.bjysc_network_tips_level_3)).textColor(R.color.bjysc_low_network_tips_terrible);
                    ivSignal.setImageLevel(2);
                }
            }
        }

        public IUserModel getUserModel() {
            // Throws if called before setMediaModel, since mediaModel is still null.
            return mediaModel.getUser();
        }

        public void publishLocalStream() {
            // The local tile always shows the camera preview, so the remote view is hidden and the
            // preview surface is set before publishing.
            if (videoView.getVisibility() == View.VISIBLE) {
                videoView.setVisibility(View.GONE);
            }
            cameraView.setVisibility(View.VISIBLE);
            mRecorder.setPreview(cameraView);
            mRecorder.publish();
            LPConstants.SmallClassTemplateType smallClassTemplateType = iRouter.getLiveRoom().getSmallClassTemplateType();
            if (smallClassTemplateType == LPConstants.SmallClassTemplateType.ONEONONE) {
                //助教音视频都不开启
                if (getUserModel().getType() != LPConstants.LPUserType.Assistant) {
                    if (isAppForeground()) {
                        mRecorder.attachAVideo();
                    } else {
                        isVideoOnLast = true;
                        isAudioOnLast = true;
                    }
                    isAudioOn = true;
                    isVideoOn = true;
                }


            } else if (getUserModel().getType() == LPConstants.LPUserType.Teacher) {
                if (isAppForeground()) {
                    mRecorder.attachAVideo();
                } else {
                    isAudioOnLast = true;
                    isVideoOnLast = true;
                }
                isAudioOn = true;
                isVideoOn = true;
            } else {
                if (isAppForeground()) {
                    mRecorder.attachVideo();
                    // Students get video by default, and audio only when the class has started and
                    // the config's liveStudentDefaultAudioOn is 1.
                    if (iRouter.getLiveRoom().isClassStarted() && iRouter.getLiveRoom().getPartnerConfig().liveStudentDefaultAudioOn == 1) {
                        mRecorder.attachAudio();
                        isAudioOn = true;
                    }
                    isVideoOn = true;
                } else {
                    isVideoOn = true;
                    isVideoOnLast = true;
                    if (iRouter.getLiveRoom().isClassStarted() && iRouter.getLiveRoom().getPartnerConfig().liveStudentDefaultAudioOn == 1) {
                        isAudioOn = true;
                        isAudioOnLast = true;
                    } else {
                        isAudioOn = false;
                        isAudioOnLast = false;
                    }
                }
            }
            // Records the resulting state in the router under LocalAVState for other components to
            // read.
            iRouter.setObjectByKey(EventKey.LocalAVState, new LastLocalAVStateModel(isAudioOn, isVideoOn));
        }


        public void publishLocalStream(boolean isAudioOn,boolean isVideoOn) {
            if (videoView.getVisibility() == View.VISIBLE) {
                videoView.setVisibility(View.GONE);
            }
            cameraView.setVisibility(View.VISIBLE);
            mRecorder.setPreview(cameraView);
            mRecorder.publish();
            this.isAudioOn = isAudioOn ;
            this.isVideoOn = isVideoOn ;
            if (isAppForeground()) {
                // Each branch also detaches the other track, so the recorder ends up in exactly
                // the requested state.
                if(isAudioOn && isVideoOn){
                    mRecorder.attachAVideo();
                }else if(isAudioOn){
                    mRecorder.attachAudio();
                    mRecorder.detachVideo();
                }
                else if(isVideoOn){
                    mRecorder.attachVideo();
                    mRecorder.detachAudio();
                }
                else{
                    mRecorder.detachAVideo();
                }
            } else {
                // In the background the requested state is stored for onResume instead of being
                // attached.
                isAudioOnLast = isAudioOn;
                isVideoOnLast = isVideoOn;
            }
            iRouter.setObjectByKey(EventKey.LocalAVState, new LastLocalAVStateModel(isAudioOn, isVideoOn));
        }


        protected boolean isAppForeground() {
            return CommonUtils.isAppForeground(view.getContext());
        }

        public void changeVideoState(IMediaModel mediaModel) {
            changeVideoState(mediaModel, false);
        }


        /**
         * Hook that lets subclasses block AttachAudio events; here audio may always be attached.
         */
        protected boolean canAttachAudio(){
            return true;
        }


        private void changeVideoState(IMediaModel mediaModel, boolean isClassStart) {
            // Re-binds the media model, refreshes the cover URL, and re-applies the current
            // remoteVideoStatus to the views before any playback change.
            this.mediaModel = mediaModel;
            initMediaState(mediaModel);
            IUserModel userModel = mediaModel.getUser();
            if (userModel instanceof LPUserModel) {
                videoCloseBackGroundUrl = ((LPUserModel) userModel).cameraCover;
            }
            setRemoteVideoStatus(remoteVideoStatus);
            // When audio and video are both closed remotely, the method returns before any
            // playback call.
            if (isRemoteAVideoClose()) {
                return;
            }
            IUserModel asCameraUser = iRouter.getLiveRoom().getSpeakQueueVM().getReplacedUser();
            // A user replacing the camera forces a restart even if the stream is already playing.
            boolean isReplaceCamera = iRouter.getLiveRoom().getSpeakQueueVM().hasAsCameraUser() && getMediaId().equals(asCameraUser.getUserId());
            // Video is restarted when the model has video on and either a replacement is active or
            // video is not already playing.
            if ((isReplaceCamera || !mPlayer.isVideoPlaying(getMediaId())) && mediaModel.isVideoOn()) {
                stopStreaming(getMediaId());
                streamVideo(getMediaId());
            } else if ((isReplaceCamera || !mPlayer.isVideoPlaying(getMediaId()) && !mPlayer.isAudioPlaying(getMediaId())) && mediaModel.isAudioOn()) {
                stopStreaming(getMediaId());
                streamAudio(getMediaId());
            }
            if (mediaModel.isVideoOn()) {
                // When video is closed remotely, the whole stream stops if there is no audio;
                // otherwise only the video track is muted.
                if (isRemoteVideoClose()) {
                    if (!mediaModel.isAudioOn()) {
                        stopStreaming(getMediaId());
                    } else {
                        mPlayer.muteRemoteVideo(getMediaId(), true);
                    }
                } else {
                    // During class-start changes remote video is unmuted. Otherwise only the audio
                    // mute is synced with the model.
                    if (isClassStart) {
                        mPlayer.muteRemoteVideo(getMediaId(), false);
                    } else {
                        mPlayer.muteRemoteAudio(getMediaId(), !mediaModel.isAudioOn());
                    }
                }
            } else {
                // Neither track is on, so playback stops entirely.
                if (!mediaModel.isAudioOn()) {
                    stopStreaming(getMediaId());
                }
            }
        }

        private boolean initEnablePullAudioOnly(boolean enable) {
            // True only when enable is set, the router and model exist, and the tile shows a
            // remote student.
            return (iRouter != null && mediaModel != null &&
                    (enable &&
                            mediaModel.getUser().getType() == LPConstants.LPUserType.Student
                            && !isLocalVideo));
        }

        public boolean getEnablePullAudioOnly() {
            return enablePullAudioOnly;
        }

        public void setName(String name) {
            $.id(R.id.window_video_name).text(name);
        }

        public boolean isJoinBlackboard() {
            return isJoinBlackboard;
        }

        public void setJoinBlackboard(boolean joinBlackboard) {
            isJoinBlackboard = joinBlackboard;
            if (enablePullAudioOnly && isVideoOn) {
                if (videoView != null) {
                    // Deferred with post so it runs on the UI thread after the current frame.
                    // Audio-only tiles with video open when on the blackboard or in gallery
                    // layout, and close otherwise.
                    videoView.post(() -> {
                        remoteVideoStatus = isJoinBlackboard || isGalleryLayout() ? REMOTE_VIDEO_AUTO_OPEN : REMOTE_VIDEO_AUTO_CLOSE;
                        changeVideoState(mediaModel);
                    });
                }
            }

        }

        public void setZOrderMediaOverlay(boolean overlay) {
            // Does nothing once the window is destroyed. The local tile layers cameraView and
            // remote tiles layer videoView.
            if (isDestroyed()) {
                return;
            }
            isOverlay = overlay;
            if (getUserModel().getUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
                cameraView.setZOrderMediaOverlay(overlay);
            } else {
                videoView.setZOrderMediaOverlay(overlay);
            }

        }

        protected void streamVideo(String mediaId) {
            // The loading bars stay up until LoadingListener reports ready or connected, or until
            // stopStreaming hides them.
            showLoading();
            if (mPlayer != null) {
                mPlayer.playVideo(mediaId, videoView);
            }
        }

        protected void streamAudio(String mediaId) {
            if (mPlayer != null) {
                mPlayer.playAudio(mediaId);
            }
        }

        protected void stopStreaming(String mediaId) {
            // Hides loading before closing, so a tile that stops mid-load does not keep animating.
            hideLoading();
            if (mPlayer != null) {
                mPlayer.playAVClose(mediaId);

            }
        }

        public void closeAV() {
            // The local tile stops publishing; a remote tile closes playback of its media id.
            if (isLocalVideo()) {
                if (mRecorder != null) {
                    mRecorder.stopPublishing();
                }
            } else {
                stopStreaming(getMediaId());
            }
        }


        private void changeMicLevel(LPConstants.VolumeLevel level) {
            // With audio off the icon stays at level 0, as set by setAudioOn. Otherwise NONE, LOW,
            // MIDDLE and HIGH map to levels 1 to 4.
            if (!isAudioOn()) {
                return;
            }
            int micLevel = 0;
            switch (level) {
                case NONE:
                    micLevel = 1;
                    break;
                case LOW:
                    micLevel = 2;
                    break;
                case MIDDLE:
                    micLevel = 3;
                    break;
                case HIGH:
                    micLevel = 4;
                    break;
                default:
            }
            ivSpeak.setImageLevel(micLevel);
        }

        /**
         * Sends the decision for the user's speak request and always hides the agree/disagree
         * controls.
         */
        private void controlHansUp(String userId, boolean agree) {
            if (agree) {
                iRouter.getLiveRoom().getSpeakQueueVM().agreeSpeakApply(userId);
            } else {
                iRouter.getLiveRoom().getSpeakQueueVM().disagreeSpeakApply(userId);
            }
            llHandsUpControl.setVisibility(View.GONE);
        }

        public void setGroupColor(String color) {
            View groupLine = $.id(R.id.window_video_view_group).view();
            groupLine.setVisibility(View.VISIBLE);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            groupLine.setBackgroundColor(Color.parseColor(color));
        }

        protected void changePlaceholderState(boolean isVideo) {
            // The default camera-mute icon is used while video is on or no cover URL is set.
            // Otherwise the cover loads asynchronously through Glide, and its target is kept so
            // onDestroy can clear it.
            if (isVideo || TextUtils.isEmpty(videoCloseBackGroundUrl)) {
                setPlaceholderResource(false, view.getContext().getResources().getDrawable(R.drawable.base_ic_video_camera_mute));
                $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_study_status_camera_mute);
            } else {
                simpleTarget = Glide.with(context)
                        .load(videoCloseBackGroundUrl)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                setPlaceholderResource(true, resource);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // A failed cover load falls back to the default icon and text.
                                setPlaceholderResource(false, view.getContext().getResources().getDrawable(R.drawable.base_ic_video_camera_mute));
                                $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_study_status_camera_mute);
                                super.onLoadFailed(errorDrawable);
                            }
                        });
            }

            // Without a bound model only the image above is set. Media states are applied after it
            // and replace it synchronously, though a cover load that finishes later can still
            // overwrite them.
            if (mediaModel == null) {
                return;
            }
            if (videoState != LPConstants.MediaState.Normal) {
                if (videoState == LPConstants.MediaState.Unavailable) {
                    setPlaceholderResource(false, view.getContext().getResources().getDrawable(R.drawable.base_ic_video_camera_error));
                    $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_study_status_canot_use);
                } else if (videoState == LPConstants.MediaState.Backstage) {
                    setPlaceholderResource(false, view.getContext().getResources().getDrawable(R.drawable.base_ic_video_backstage));
                    $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_study_status_backstage);

                    // The backstage state also forces the placeholder visibility here, and hides
                    // the audio-only badge.
                    ivPlaceholder.setVisibility(isVideoOn ? View.INVISIBLE : View.VISIBLE);
                    placeHolderContainer.setVisibility(View.VISIBLE);
                    ivPlaceholderOnlyAudio.setVisibility(View.GONE);


                } else {
                    setPlaceholderResource(false, view.getContext().getResources().getDrawable(R.drawable.base_ic_video_occupied));
                    $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_study_status_canot_use);
                }
            }
            // With audio off, the mic shows an error image when the device is unavailable and the
            // level drawable at 0 otherwise.
            if (!isAudioOn) {
                if (audioState == LPConstants.MediaState.Unavailable) {
                    ivSpeak.setImageResource(R.drawable.bjysc_video_ic_mic_error);
                } else {
                    ivSpeak.setImageResource(R.drawable.level_ic_video_mic);
                    ivSpeak.setImageLevel(0);
                }
            }

        }

        protected void setPlaceholderResource(boolean hasBackgroundImage, Drawable drawable) {
            // Both branches toggle on videoCloseImageOriginParams. The original params are saved
            // once when switching to cover mode, which stretches the image to match its parent
            // with center crop. They are restored and cleared when switching back, so repeated
            // calls in the same mode do nothing to the layout.
            if (iRouter == null) {
                return;
            }
            if (hasBackgroundImage && videoCloseImageOriginParams == null) {
                videoCloseImageOriginParams = (ConstraintLayout.LayoutParams) ivPlaceholder.getLayoutParams();
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(videoCloseImageOriginParams);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.bottomMargin = 0;
                ivPlaceholder.setLayoutParams(layoutParams);
                ivPlaceholder.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if (!hasBackgroundImage && videoCloseImageOriginParams != null) {
                ivPlaceholder.setLayoutParams(videoCloseImageOriginParams);
                ivPlaceholder.setScaleType(ImageView.ScaleType.FIT_CENTER);
                videoCloseImageOriginParams = null;
            }
            ivPlaceholder.setImageDrawable(drawable);
        }

        public void clearGroupColor() {
            $.id(R.id.window_video_view_group).view().setVisibility(View.GONE);
        }

        public int getGroupPosition() {
            return groupPosition;
        }

        public void setGroupPosition(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        public String getName() {
            // Returns the label's current text, which is the name as set by setName.
            return ((TextView) $.id(R.id.window_video_name).view()).getText().toString();
        }

        public String getUserId() {
            // Returns an empty string before setMediaModel, so id comparisons fail rather than
            // throw.
            return mediaModel != null ? mediaModel.getUser().getUserId() : "";
        }

        public String getMediaId() {
            return mediaModel != null ? mediaModel.getMediaId() : "";
        }

        public boolean isOverlay() {
            return isOverlay;
        }

        public void showMenu(boolean show) {
            // Stores whether a tap may open the menu. The menu icon itself is always hidden.
            this.isShowMenu = show;
            ivMenu.setVisibility(View.GONE);
        }

        public boolean isShowMenu() {
            return isShowMenu && isShowSingleTutorMenu();
        }

        public void showHandsUpIcon(boolean show) {
            // The hands-up icon is never shown in the study room's gallery mode.
            ivHandsUp.setVisibility(show && !iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout() ? View.VISIBLE : View.GONE);
        }

        public void showHandsUpControl(boolean show) {
            llHandsUpControl.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        public boolean isLocalVideo() {
            return isLocalVideo;
        }

        public void setMenuState(boolean on) {
            ivMenu.setSelected(on);
        }

        public boolean isVideoOn() {
            // The local tile reports what the recorder actually has attached; a remote tile
            // reports the last flag set.
            return isLocalVideo ? mRecorder.isVideoAttached() : isVideoOn;
        }

        public boolean isAudioOn() {
            return isLocalVideo ? mRecorder.isAudioAttached() : isAudioOn;
        }

        public boolean isDrawAuthOn() {
            return isDrawAuthOn;
        }

        public void setDrawAuthOn(boolean drawAuthOn) {
            isDrawAuthOn = drawAuthOn;
            ivDrawAuth.setVisibility(isDrawAuthOn ? View.VISIBLE : View.GONE);
        }

        public void setPPTAuthOn(boolean isPPTAuthOn) {
            this.isPPTAuthOn = isPPTAuthOn;
            ivPPTAuth.setVisibility(isPPTAuthOn ? View.VISIBLE : View.GONE);
        }

        public boolean isPPTAuthOn() {
            return isPPTAuthOn;
        }

        public boolean isAssistCameraOn() {
            return isAssistCameraOn;
        }

        public void setAssistCameraOn(boolean assistCameraOn) {
            isAssistCameraOn = assistCameraOn;
        }

        public boolean isScreenShareOn() {
            return isScreenShareOn;
        }

        public void setScreenShareOn(boolean screenShareOn) {
            isScreenShareOn = screenShareOn;
        }

        public void setAudioOn(boolean audioOn) {
            isAudioOn = audioOn;
            // Mic level 1 marks audio on with no volume yet; level 0 marks it off.
            ivSpeak.setImageLevel(isAudioOn ? 1 : 0);
            ivPlaceholderOnlyAudio.setImageResource(isAudioOn ? R.drawable.ic_only_audio_normal : R.drawable.ic_only_audio_none);
            // The local tile always allows the menu. A student viewer gets it only while video is
            // on. An assistant loses it on a teacher's tile unless both tracks are on.
            if (getUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
                showMenu(true);
                iRouter.setObjectByKey(EventKey.LocalAVState, new LastLocalAVStateModel(isAudioOn, isVideoOn));
            } else if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                showMenu(isVideoOn());
            } else if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                if (getUserModel().getType() == LPConstants.LPUserType.Teacher && (!isAudioOn() || !isVideoOn())) {
                    showMenu(false);
                } else {
                    showMenu(true);
                }
            } else {
                showMenu(true);
            }
        }

        public void setVideoOn(boolean videoOn) {
            isVideoOn = videoOn;
            if (getUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
                showMenu(true);
                changePlaceHolder();
                iRouter.setObjectByKey(EventKey.LocalAVState, new LastLocalAVStateModel(isAudioOn, isVideoOn));
            } else {
                // Remote video is shown only while the user has video on and it is not closed
                // remotely.
                videoView.setVisibility(isVideoOn && !isRemoteVideoClose() ? View.VISIBLE : View.GONE);
                changePlaceHolder();
                if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                    showMenu(isVideoOn());
                } else if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                    if (getUserModel().getType() == LPConstants.LPUserType.Teacher && (!isAudioOn() || !isVideoOn())) {
                        showMenu(false);
                    } else {
                        showMenu(true);
                    }
                } else {
                    showMenu(true);
                }
            }
        }

        private void changePlaceHolder() {
            // INVISIBLE rather than GONE keeps the placeholder's space in the layout while video
            // plays.
            ivPlaceholder.setVisibility(isVideoOn ? View.INVISIBLE : View.VISIBLE);
            changePlaceholderState(isVideoOn);
            if (isVideoOn) {
                // Video that is on but closed remotely shows the placeholder container and stops
                // the loading animation.
                if (isRemoteVideoClose()) {
                    hideLoading();
                    placeHolderContainer.setVisibility(View.VISIBLE);
                    if (!isRemoteVideoClose()) {
                        ivPlaceholderOnlyAudio.setVisibility(View.VISIBLE);
                    }
                } else {
                    placeHolderContainer.setVisibility(View.GONE);
                }
            } else {
                placeHolderContainer.setVisibility(View.VISIBLE);
                ivPlaceholderOnlyAudio.setVisibility(View.GONE);
            }
        }

        public void changePlaceWhenStuBackStage2Active() {
            // Acts only from the Normal state with video off: it marks the tile Backstage and
            // redraws the placeholder.
            if (videoState != LPConstants.MediaState.Normal) {
                return;
            }
            if (!isVideoOn) {
                videoState = LPConstants.MediaState.Backstage;
                changePlaceHolder();
            }
        }

        public String getSelfTutorId() {
            // Reads the StudyStatusTutor value from the router, defaulting to an empty string.
            return iRouter.getSubjectValueByKey(EventKey.StudyStatusTutor, String.class, "");
        }

        public boolean isRemoteVideoClose() {
            // For example, AUTO_CLOSE (1), HAND_CLOSE (3) and AUDIO_CLOSE (4) return true.
            return remoteVideoStatus != REMOTE_VIDEO_AUTO_OPEN && remoteVideoStatus != REMOTE_VIDEO_HAND_OPEN;
        }

        public boolean isRemoteAVideoClose() {
            return remoteVideoStatus == REMOTE_VIDEO_AUDIO_CLOSE;
        }

        public void setVideoRemoteClose(@RemoteVideoStatus int videoClose) {
            // Stores the status only; unlike setRemoteVideoStatus it refreshes no views.
            this.remoteVideoStatus = videoClose;
        }

        public void setRemoteVideoStatus(@RemoteVideoStatus int remoteVideoStatus) {
            this.remoteVideoStatus = remoteVideoStatus;
            // The container is hidden only when video is open and on. The audio-only badge shows
            // when video is closed but audio is not. cameraView is hidden because only remote
            // tiles use this status.
            placeHolderContainer.setVisibility(!isRemoteVideoClose() && isVideoOn ? View.GONE : View.VISIBLE);
            ivPlaceholderOnlyAudio.setVisibility(isRemoteVideoClose() && !isRemoteAVideoClose() ? View.VISIBLE : View.GONE);
            videoView.setVisibility(isRemoteVideoClose() ? View.GONE : View.VISIBLE);
            if (cameraView.getVisibility() == View.VISIBLE) {
                cameraView.setVisibility(View.GONE);
            }

        }

        public void muteRemoteVideo(boolean mute) {
            if (mPlayer != null) {
                // If the remote video is not available when unmuting, playback is restarted
                // instead. Audio is muted first when the model has audio off.
                if (!mute && !mPlayer.isRemoteVideoAvailable(getMediaId())) {
                    if (!mediaModel.isAudioOn()) {
                        mPlayer.muteRemoteAudio(getMediaId(), true);
                    }
                    streamVideo(getMediaId());
                } else {
                    mPlayer.muteRemoteVideo(getMediaId(), mute);
                }
            }
        }


        int[] getMenuPosition() {
            // Adds the stored tap offset to the window's current screen position.
            return new int[]{currentX + getWindowPosition()[0], currentY + getWindowPosition()[1]};
        }

        public void setAwardTvVisibility(int visibility) {
            awardContainer.setVisibility(visibility);
        }

        public void setAwardCount(int count) {
            // A positive count shows the counter; zero or negative only updates the text and never
            // hides it.
            if (count > 0) {
                awardContainer.setVisibility(View.VISIBLE);
            }
            awardCount.setText(String.valueOf(count));
        }

        public interface IVideoWindowCallback {
            void onAwardTvClicked(IUserModel userModel, String awardType);
        }

        /**
         * Counts the enabled configs. For example, two enabled out of three leads to the default
         * icon plus a popup to choose from. Exactly one enabled shows its logo and awards it
         * directly. None enabled also uses the popup.
         */
        private void initAward(IVideoWindowCallback videoWindowCallback) {
            LPAwardConfig[] awardConfigs = iRouter.getLiveRoom().getAwardConfigs();
            if (awardConfigs == null) {
                return;
            }
            int availableCounts = 0;
            LPAwardConfig availableAward = null;
            for (LPAwardConfig lpAwardConfig : awardConfigs) {
                if (lpAwardConfig.isEnable == 1) {
                    availableCounts++;
                    availableAward = lpAwardConfig;
                }
            }
            if (availableCounts > 1 || availableAward == null) {
                awardIcon.setImageResource(R.drawable.base_ic_video_award_default);
                awardPopupWindow = new AwardPopupWindow(context, getUserModel(), videoWindowCallback::onAwardTvClicked);
            } else {
                awardIcon.setImageDrawable(LPConstants.getAwardTypeDrawable(availableAward.key, LPConstants.AwardTypeDrawable.Logo));
                this.availableAward = availableAward;
            }
        }

        public void setAwardClickListener(IVideoWindowCallback videoWindowCallback) {
            initAward(videoWindowCallback);
            // The popup toggles when it exists. Otherwise only a teacher or assistant can award
            // directly, using the single enabled config's key.
            $.id(R.id.window_video_awards).clicked(view -> {
                if (awardPopupWindow != null) {
                    if (awardPopupWindow.isShowing()) {
                        awardPopupWindow.dismiss();
                    } else {
                        awardPopupWindow.show($.id(R.id.window_video_awards).view());
                    }
                } else {
                    if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
                        return;
                    }
                    videoWindowCallback.onAwardTvClicked(getUserModel(), availableAward.key);
                }
            });

        }

        public LPConstants.MediaSourceType getMediaSourceType() {
            return mediaModel.getMediaSourceType();
        }

        public boolean isScreenShare() {
            return mediaModel.isScreenShare();
        }

        public void setBottomVisibility(int visibility) {
            clBottom.setVisibility(visibility);
        }

        private void showLoading() {
            if (loadingListener == null) {
                // The listener is registered with the player once per window and removed in
                // onDestroy.
                loadingListener = new LoadingListener(this);
                mPlayer.addPlayerListener(loadingListener);
            }
            $.id(R.id.item_speak_speaker_loading_container).visible();
            if (animator == null) {
                // Animates from 0.5 to 1.0 and back every 500 ms, indefinitely.
                animator = ValueAnimator.ofFloat(0.50f, 1.0f);
                animator.setDuration(500);
                animator.setInterpolator(new LinearInterpolator());
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.REVERSE);
            }
            animator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                // Staggers the five bars by 0.25 each. For an animated value of 0.75 the scales
                // are 0.75, 1.0, 0.75 (from 2 - 1.25), 0.5 (from 2 - 1.5), and 0.75 (1.75 minus
                // 1).
                for (int id : loadingImgGroup) {
                    if (value >= 0.5f && value <= 1.5f) {
                        $.id(id).view().setScaleY(value <= 1f ? value : 2f - value);
                    } else {
                        //值超出范围后减1，回到有效的scaleY区间
                        value -= 1f;
                        $.id(id).view().setScaleY(value);
                    }
                    $.id(id).view().requestLayout();
                    //这里使用0.25f作为scaleY的下一次递增基准
                    value += 0.25f;
                }
            });
            animator.start();
        }


        private void hideLoading() {
            // Guards against a call arriving after the base window has released its view query
            // helper.
            if ($ == null) {
                return;
            }
            $.id(R.id.item_speak_speaker_loading_container).gone();
            if (animator != null) {
                // Removing the update listeners lets the next showLoading attach a fresh one to
                // the reused animator.
                animator.removeAllUpdateListeners();
                animator.cancel();
            }
            for (int id : loadingImgGroup) {
                $.id(id).view().clearAnimation();
            }
        }


        /**
         * Ids of the five loading bars. Instance field initializers run before the constructor
         * body, so the array exists before any loading call.
         */
        private int[] loadingImgGroup = {R.id.item_speak_speaker_loading_img1,
                R.id.item_speak_speaker_loading_img2,
                R.id.item_speak_speaker_loading_img3,
                R.id.item_speak_speaker_loading_img4,
                R.id.item_speak_speaker_loading_img5};

        @Override
        protected void unSubscribe() {
            // Also stops the loading animation when the base window unsubscribes.
            super.unSubscribe();
            if (animator != null) {
                animator.removeAllUpdateListeners();
                animator.cancel();
            }
        }


        @Override
        public void onDestroy() {
            // Subscriptions are cleared first so no callback runs during teardown. closeAV runs
            // before the player and recorder are nulled, because it needs them.
            disposables.clear();
            if (animator != null) {
                animator.removeAllUpdateListeners();
                animator.cancel();
            }
            LPRxUtils.dispose(timer);
            closeAV();
            if (mPlayer != null) {
                mPlayer.removePlayerListener(loadingListener);
            }
            if (awardPopupWindow != null) {
                awardPopupWindow.dismiss();
                awardPopupWindow.onDestroy();
                awardPopupWindow = null;
                availableAward = null;
            }
            if (mPlayer != null) {
                mPlayer = null;
            }
            if (mRecorder != null) {
                mRecorder = null;
            }
            upLossRateQueue.clear();
            downLinkLossRateQueue.clear();
            // Glide.with fails on a destroyed activity, so the cover target is cleared only while
            // the activity is alive.
            if (simpleTarget != null && context instanceof Activity && !((Activity) context).isDestroyed()) {
                Glide.with(context).clear(simpleTarget);
            }
            super.onDestroy();
        }

        public boolean isDestroyed() {
            // Derived from the base window's isWindowInit flag.
            return !isWindowInit;
        }

        public void setRemoteVideoStreamType(DualStreamType dualStreamType) {
            // Local tiles have no remote stream. The chosen type is remembered so onReadyToPlay
            // can re-apply it.
            if (isLocalVideo()) {
                return;
            }
            mPlayer.setRemoteVideoStreamType(getMediaId(), dualStreamType);
            defaultRemoteStreamType = dualStreamType;
        }

        public void setResolutionText(int width, int height) {
            // Shows the size as width*height, for example 1280*720.
            this.resolutionTest.setText(width + "*" + height);
        }

        /**
         * Base hooks that subclasses override; here both report no single-tutor help.
         */
        public boolean isSelfSingleTutorHelping() {
            return false;
        }

        public boolean isSingleTutorHelping() {
            return false;
        }

        public void showTutorHandleIcon(boolean show) {

        }

        public void showTutorHelpIcon(boolean show) {

        }

        /**
         * Holds the window through a weak reference. As an inner class it still calls this
         * window's setRemoteVideoStreamType directly.
         */
        public class LoadingListener implements LPPlayerListener {

            private WeakReference<VideoWindow> videoWindowWeakReference;

            LoadingListener(VideoWindow videoWindow) {
                videoWindowWeakReference = new WeakReference<>(videoWindow);
            }

            @Override
            public void onPlayVideoSuccess(String mediaId) {

            }

            @Override
            public void onPlayAudioSuccess(String mediaId) {

            }

            @Override
            public void onReadyToPlay(String mediaId) {
                // Hides loading only when the ready event is for this window's media. The stream
                // type, however, is re-applied for any media id.
                hideLoading(mediaId);
                setRemoteVideoStreamType(defaultRemoteStreamType);

            }

            @Override
            public void onStreamConnectionChange(String mediaId, boolean isConnected) {
                VideoWindow videoWindow = videoWindowWeakReference.get();
                if (videoWindow != null && videoWindow.getView() != null && TextUtils.equals(mediaId, videoWindow.getMediaId())) {
                    // A lost connection brings the loading bars back until the stream reconnects.
                    if (!isConnected) { // 断流时显示加载
                        videoWindow.showLoading();
                    } else {
                        videoWindow.hideLoading();
                    }
                }
            }

            @Override
            public void onPlayClose(String mediaId) {

            }

            private void hideLoading(String media_id) {
                VideoWindow videoWindow = videoWindowWeakReference.get();
                if (videoWindow != null && videoWindow.getView() != null && TextUtils.equals(media_id, videoWindow.getMediaId())) {
                    videoWindow.hideLoading();
                }
            }
        }
}

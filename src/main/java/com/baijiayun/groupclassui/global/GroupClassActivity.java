/*
 * Runs a live class room screen and is the shared hub that the room's layers and windows reach
 * through IRouter. onCreate looks up the containers and asks the core to enter the room. Only the
 * launch callback's onRoomEntered builds the views, wires every subscription and marks the room
 * online, because all of these need the LiveRoom. Layers talk to each other through lazily created
 * subjects (BehaviorSubject per EventKey, which replays the latest value; PublishSubject per
 * EventCode, which does not) and through a plain keyed value map, all held here. onDestroy
 * reverses the work: it marks the room offline, disposes every subscription, drops pending
 * main-thread callbacks and quits the room.
 */
package com.baijiayun.groupclassui.global;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.groupclassui.InteractiveClassUI;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.chat.ChatWindow;
import com.baijiayun.groupclassui.chat.FloatChatMessageAdapter;
import com.baijiayun.groupclassui.chat.preview.IChatMessageCallback;
import com.baijiayun.groupclassui.container.RoomBackgroundContainer;
import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.container.StudyRoomContainer;
import com.baijiayun.groupclassui.container.VideoContainerListener;
import com.baijiayun.groupclassui.container.VideoMenuContainer;
import com.baijiayun.groupclassui.dialog.QRcodeDialog;
import com.baijiayun.groupclassui.dialog.SettingDialogFragment;
import com.baijiayun.groupclassui.dialog.StudyNoteDialog;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.layer.GroupLayer;
import com.baijiayun.groupclassui.layer.ReminderLayer;
import com.baijiayun.groupclassui.layer.VideoDragLayer;
import com.baijiayun.groupclassui.model.NotifyAwardModel;
import com.baijiayun.groupclassui.model.PlayerViewActionModel;
import com.baijiayun.groupclassui.model.VideoMenuControlModel;
import com.baijiayun.groupclassui.user.OnlineUserWindow;
import com.baijiayun.groupclassui.user.UserStatus;
import com.baijiayun.groupclassui.util.FECompatUtil;
import com.baijiayun.groupclassui.window.IRoomStatusListener;
import com.baijiayun.groupclassui.window.coursewaremanage.CourseManageWindow;
import com.baijiayun.groupclassui.window.group.GroupAwardWindow;
import com.baijiayun.groupclassui.window.multiupload.PreviewImgWindow;
import com.baijiayun.groupclassui.window.ppt.PPTTabLayer;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.status.StatusBarWindow;
import com.baijiayun.groupclassui.window.study.DisplayStudyQuestion;
import com.baijiayun.groupclassui.window.study.QuestionRecordWindow;
import com.baijiayun.groupclassui.window.study.QuickQuestionWindow;
import com.baijiayun.groupclassui.window.studyreport.StudyReportDialogFragment;
import com.baijiayun.groupclassui.window.toolbox.browser.BrowserWindow;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SmallBlackboardDialogUtil;
import com.baijiayun.groupclassui.window.toolbox.timer.StudentTimerWindow;
import com.baijiayun.groupclassui.window.toolbox.timer.TeacherTimerWindow;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.listener.OnPhoneRollCallListener;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPGroupAwardModel;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.LPSnippetPublishModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.databinding.UibaseLayoutAwardBinding;
import com.baijiayun.liveuibase.toolbox.ToolboxWindow;
import com.baijiayun.liveuibase.toolbox.answerer.AdminAnswererWindow;
import com.baijiayun.liveuibase.toolbox.answerer.AnswererWindow;
import com.baijiayun.liveuibase.toolbox.bonuspoints.BonusPointsWindow;
import com.baijiayun.liveuibase.toolbox.redpacket.RedPacketPublishWindow;
import com.baijiayun.liveuibase.toolbox.responder.ResponderWindow;
import com.baijiayun.liveuibase.toolbox.responder.StudentResponderWindow;
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallAdminWindow;
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus;
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallWindow;
import com.baijiayun.liveuibase.toolbox.screenshare.ScreenShareHelper;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.widgets.dialog.CommonDialog;
import com.baijiayun.liveuibase.widgets.dialog.QuestionDialogFragment;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData;
import com.baijiayun.playback.util.LPDeviceUuidFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The small-group class room. It enters the room through the core with the login model that
 * InteractiveClassUI put in the extras ("code" or "sign"), and is the router the room's layers and
 * windows share: the live room, the event subjects and the stored values. Once the room is
 * entered it builds the status bar, the seats (or the study room), the document area with the
 * whiteboard, the drag and reminder layers and the menus, tells every layer and window that the
 * room is online, and opens the chat, the user list, group management, the toolbox and its tools,
 * the study room's questions, the image preview and the other windows and dialogs when the router
 * asks for them. A student is shown the answerer, timer and roll call that a teacher starts.
 */
public class GroupClassActivity extends AppCompatActivity implements RouterListener, IRouter, IChatMessageCallback {
    /**
     * The document id of the room's whiteboard.
     */
    private static final String WHITEBOARD_DOC_ID = "0";
    /**
     * The attach type of a phone used as a camera through the QR code.
     */
    private static final int AS_CAMERA_ATTACH_TYPE = 1;
    /**
     * How long an award's medal shows over the room.
     */
    private static final long AWARD_SHOW_MILLIS = 2000;

    /**
     * Assigned from the value LiveSDK.enterRoom returns, then overwritten by the room handed to
     * the launch callback. It is null when neither login model was given and again after
     * onDestroy.
     */
    private LiveRoom liveRoom;
    /**
     * Becomes true only at the end of onRoomEntered and false in onDestroy; addRoomStatusListener
     * reads it to tell late registrants.
     */
    private boolean isOnline;
    /**
     * Main-looper handler used for deferred listener notices, award removal and roll call
     * callbacks; onDestroy clears everything still queued on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Listeners are only added, never removed, so every registered layer or window hears both the
     * online and the offline change.
     */
    private final List<IRoomStatusListener> roomStatusListeners = new ArrayList<>();
    /**
     * One lazily created BehaviorSubject per key. A window built after an event still receives the
     * latest value on subscribe.
     */
    private final Map<EventKey<?>, BehaviorSubject<?>> subjects = new HashMap<>();
    /**
     * One lazily created PublishSubject per code; unlike the subjects above, nothing is replayed
     * to late subscribers.
     */
    private final Map<EventCode<?>, PublishSubject<?>> publishSubjects = new HashMap<>();
    /**
     * Plain keyed storage behind setObjectByKey and the typed getters; storing null removes the
     * key.
     */
    private final Map<EventKey<?>, Object> values = new HashMap<>();
    /**
     * Holds every subscription made here, including the nested QR code ones, so that onDestroy can
     * end them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Created in onRoomEntered as red with a 2dp stroke and shared by every PPTWindow; the
     * Draw*Change subjects change it in place, so all boards draw with the same settings.
     */
    private ShapePaint shapePaint;
    /**
     * The setter replaces this list reference with the caller's list as given.
     */
    private List<String> answerCustomerType = new ArrayList<>();

    private ConstraintLayout rootView;
    private FrameLayout syncContainer;
    private FrameLayout windowContainer;
    /**
     * Typed by its listener interface because a study room swaps the seat row for a
     * StudyRoomContainer at runtime.
     */
    private VideoContainerListener seatContainer;
    /**
     * Created before subscribe() runs, because the ShowVideoMenu handler uses it. It is attached
     * to windowContainer only when the first menu is shown.
     */
    private VideoMenuContainer videoMenuContainer;
    /**
     * Non-null only while group management is open; closing it destroys the layer, and opening it
     * again builds a new one.
     */
    private GroupLayer groupLayer;
    /**
     * Built on the first DisplayChat true and kept afterwards, so hiding only detaches its view
     * and reopening reuses it.
     */
    private ChatWindow chatWindow;
    private FloatChatMessageAdapter floatChatAdapter;
    private OnlineUserWindow onlineUserWindow;
    /**
     * Non-null while the teacher's timer is open; the TeacherTimerWindow subject handler only
     * builds one when this is null.
     */
    private TeacherTimerWindow teacherTimerWindow;
    private PreviewImgWindow previewImgWindow;
    private QuickQuestionWindow quickQuestionWindow;
    private QuestionRecordWindow questionRecordWindow;
    /**
     * Holds either the student's AnswererWindow or the teacher's AdminAnswererWindow, depending on
     * which path opened it; onDismissAnswerer clears both.
     */
    private BaseWindow answererWindow;
    private RedPacketPublishWindow redPacketPublishWindow;
    private ResponderWindow responderWindow;
    private StudentResponderWindow studentResponderWindow;
    /**
     * Kept after its close button detaches it, so getRollCallStatus can still report its status.
     */
    private RollCallAdminWindow rollCallAdminWindow;
    private RollCallWindow rollCallWindow;
    private StudentTimerWindow studentTimerWindow;
    private BonusPointsWindow bonusPointsWindow;
    private GroupAwardWindow groupAwardWindow;
    private CourseManageWindow courseManageWindow;
    private ScreenShareHelper screenShareHelper;
    private CommonDialog networkTipsDialog;
    private BaseLayer documentLayer;
    /**
     * Seat videos currently on the document area, keyed by player view id; an entry is dropped
     * when the room sends REMOVE for that id.
     */
    private final Map<String, VideoWindow> blackboardVideos = new HashMap<>();
    /**
     * The seat video currently maximised, or null; placeOnBlackboard gives this one the whole area
     * instead of its stored position.
     */
    private VideoWindow maximisedVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bjy_group_activity_group_class);
        rootView = findViewById(R.id.activity_group_class_root);
        syncContainer = findViewById(R.id.activity_group_class_sync_container);
        windowContainer = findViewById(R.id.activity_group_class_window_container);
        // The cast is needed because the layout's view is used through the VideoContainerListener
        // interface.
        seatContainer = (VideoContainerListener) findViewById(R.id.activity_group_class_seat_container);
        // Seeded before the room exists so that any later DisplayEyeCare subscriber starts from
        // false.
        getSubjectByKey(EventKey.DisplayEyeCare).onNext(false);
        // Everything else waits for the launch callback, since the views built next need the
        // LiveRoom.
        enterRoom();
    }

    /**
     * Enters with the join code or the sign model from the extras; without either there is no
     * room to enter and the activity closes.
     */
    private void enterRoom() {
        Bundle extras = getIntent().getExtras();
        // The extras carry the login model objects themselves; the instanceof checks below decide
        // which one, if any, is usable.
        Object code = extras == null ? null : extras.get("code");
        Object sign = extras == null ? null : extras.get("sign");
        LPLaunchListener launchListener = new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalStep) {
            }

            @Override
            public void onLaunchError(LPError error) {
                // A null error still gives a message, with an empty reason in the formatted
                // string.
                Toast.makeText(GroupClassActivity.this, getString(R.string.bjy_group_enter_room_failed,
                        error == null ? "" : error.getMessage()), Toast.LENGTH_LONG).show();
                // A failed launch leaves no room, so the screen closes instead of showing an empty
                // class.
                finish();
            }

            @Override
            public void onLaunchSuccess(LiveRoom room) {
                // All of the room's UI is built from here, only after the launch has succeeded.
                onRoomEntered(room);
            }
        };
        // When both extras are present, the join code is used and the sign model is ignored.
        if (code instanceof LPJoinCodeEnterRoomModel) {
            liveRoom = LiveSDK.enterRoom(this, (LPJoinCodeEnterRoomModel) code, launchListener);
        } else if (sign instanceof LPSignEnterRoomModel) {
            liveRoom = LiveSDK.enterRoom(this, (LPSignEnterRoomModel) sign, launchListener);
        } else {
            // Neither model was usable, so no launch is started and liveRoom stays null.
            finish();
        }
    }

    private void onRoomEntered(LiveRoom room) {
        liveRoom = room;
        // Only a room with a recorder gets the UI's default capture resolution.
        if (room.getRecorder() != null) {
            room.getRecorder().setCaptureVideoDefinition(InteractiveClassUI.defaultResolution);
        }
        // The shared paint is made here, before initSyncContainer, because every PPTWindow built
        // there takes it.
        shapePaint = new ShapePaint(getResources().getColor(R.color.bjysc_red), DisplayUtils.dip2px(this, 2));

        FrameLayout statusBarContainer = findViewById(R.id.activity_group_class_status_bar_container);
        // The status bar window's view fills its own container from the layout.
        statusBarContainer.addView(new StatusBarWindow(this).getView(),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RoomBackgroundContainer backgroundContainer = findViewById(R.id.activity_group_class_background_container);
        backgroundContainer.setBgUrl(this, room.getRoomBackgroundUrl());

        // The seat row must be replaced before initVideo and initSyncContainer, which both work on
        // whatever seatContainer then is.
        if (room.getStudyRoomVM().isStudyRoom()) {
            replaceSeatsWithStudyRoom();
        }
        seatContainer.initVideo();
        // Runs after initVideo because it takes the drag layer from the seat container and adds it
        // above the documents.
        initSyncContainer();

        // Built before subscribe(), whose ShowVideoMenu handler calls it unconditionally.
        videoMenuContainer = new VideoMenuContainer(this, null, 0, 0);
        // Added now, so windows later put into windowContainer stack above the reminder layer.
        windowContainer.addView(new ReminderLayer(this), matchParent());
        // Subscriptions come after the containers exist; document, award and blackboard handlers
        // use documentLayer and windowContainer.
        subscribe();
        // The float chat reads the partner config from the room, so it too must wait for entry.
        initFloatChat();
        // The questionnaire to fill in before class, when the room asks for one.
        disposables.add(room.requestQuestionBeforeClass(new LPDeviceUuidFactory(this).getDeviceUuid().toString())
                .filter(url -> !TextUtils.isEmpty(url))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> QuestionDialogFragment.newInstance(url)
                        .show(getSupportFragmentManager(), QuestionDialogFragment.class.getSimpleName()), Throwable::printStackTrace));

        // Done last, so every layer or window built above is told once its construction is
        // complete.
        setRoomOnline(true);
    }

    /**
     * A study room puts its own seat grid where the seat row is.
     */
    private void replaceSeatsWithStudyRoom() {
        // The interface reference is cast back to a View so it can be found and removed in the
        // root ConstraintLayout.
        View seats = (View) seatContainer;
        StudyRoomContainer studyRoomContainer = new StudyRoomContainer(this);
        // Reusing the old layout params keeps the constraints that placed the seat row.
        studyRoomContainer.setLayoutParams(seats.getLayoutParams());
        // The child index is kept so the replacement takes the old view's place in drawing order.
        int index = rootView.indexOfChild(seats);
        rootView.removeView(seats);
        // Giving it the old id keeps working any constraint of a sibling that points at the seat
        // container's id.
        studyRoomContainer.setId(R.id.activity_group_class_seat_container);
        rootView.addView(studyRoomContainer, index);
        seatContainer = studyRoomContainer;
        // Each note the room sends opens a new StudyNoteDialog; earlier ones are not closed here.
        disposables.add(liveRoom.getStudyRoomVM().getObservableOfStudyRoomNote()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(note -> {
                    StudyNoteDialog dialog = new StudyNoteDialog();
                    dialog.setStudyRoomNote(note);
                    dialog.show(getSupportFragmentManager(), StudyNoteDialog.class.getSimpleName());
                }, Throwable::printStackTrace));
    }

    /**
     * The latest chat messages float over the room while the chat window's float switch is on;
     * the partner config sets where it starts.
     */
    private void initFloatChat() {
        RecyclerView floatChat = findViewById(R.id.activity_group_class_float_chat);
        // The activity is both the context and the IChatMessageCallback the adapter reports to.
        floatChatAdapter = new FloatChatMessageAdapter(this, this);
        floatChat.setAdapter(floatChatAdapter);
        // The partner config's setting is emitted first; if DisplayFloatChat already holds a
        // value, the BehaviorSubject replays it right after, so the latest switch wins.
        disposables.add(getSubjectByKey(EventKey.DisplayFloatChat).ofType(Boolean.class)
                .startWith(liveRoom.getPartnerConfig().enableFloatChatPanel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> {
                    floatChat.setVisibility(show ? View.VISIBLE : View.GONE);
                    if (show) {
                        // The adapter only takes messages while visible and unsubscribes while
                        // hidden.
                        floatChatAdapter.subscribe();
                    } else {
                        floatChatAdapter.unSubscribe();
                    }
                }));
    }

    /**
     * The document area: the whiteboard window filling a layer, the tabs of the open documents
     * for teachers and assistants, and the drag layer on which seat videos are dropped.
     */
    private void initSyncContainer() {
        // One layer holds the whiteboard, the opened documents and the seat videos placed on the
        // blackboard.
        documentLayer = new BaseLayer(this);
        syncContainer.addView(documentLayer, matchParent());
        // The current user's type is passed on, and the window is built with the shared paint.
        PPTWindow whiteboard = new PPTWindow(this, WHITEBOARD_DOC_ID, shapePaint, liveRoom.getCurrentUser().getType());
        // The whiteboard keeps the 16:9 shape of a page when it is scaled; it starts filling the area.
        whiteboard.setWindowLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.dip2px(this, 480), DisplayUtils.dip2px(this, 270)));
        documentLayer.addWindow(whiteboard, matchParent());
        // The whiteboard is put in the shared PPTWindows queue too, so documentWindow and other
        // layers find it among the documents.
        getQueueByKey(EventKey.PPTWindows, PPTWindow.class).add(whiteboard);
        // Only teachers and assistants get tabs; for students the PPTTabLayer value stays absent,
        // so every refreshTabs call here is guarded by a null check.
        if (liveRoom.isTeacherOrAssistant()) {
            PPTTabLayer pptTabLayer = new PPTTabLayer(this);
            setObjectByKey(EventKey.PPTTabLayer, pptTabLayer);
            syncContainer.addView(pptTabLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The seat container may return no drag layer; when it gives one, it is added last so
        // dropped videos draw above the documents.
        VideoDragLayer dragLayer = seatContainer.getVideoDragLayer();
        if (dragLayer != null) {
            syncContainer.addView(dragLayer, matchParent());
        }
        // Read in a posted runnable because the container's width is still 0 before its first
        // layout.
        syncContainer.post(() -> setObjectByKey(EventKey.FullScreenWidth, syncContainer.getWidth()));
    }

    /**
     * Opens and closes the windows the layers ask for.
     */
    private void subscribe() {
        // A study room's mode, on entry and on each switch, goes to its seats and to the windows.
        disposables.add(liveRoom.getStudyRoomVM().getObservableOfStudyRoomSwitch()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mode -> {
                    // The seats switch first, then every window listening on StudyRoomSwitch gets
                    // the same mode.
                    seatContainer.switchStudyRoomMode(mode);
                    getSubjectByKey(EventKey.StudyRoomSwitch).onNext(mode);
                }, Throwable::printStackTrace));
        disposables.add(getSubjectByKey(EventKey.DisplayChat).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> {
                    if (show) {
                        if (chatWindow == null) {
                            chatWindow = new ChatWindow(this);
                        }
                        // The chat sits as a 320dp-wide, full-height window; showWindow adds it
                        // only once and otherwise just raises it.
                        showWindow(chatWindow.getView(), DisplayUtils.dip2px(this, 320), ViewGroup.LayoutParams.MATCH_PARENT);
                    } else if (chatWindow != null) {
                        // Hiding only detaches the view; the ChatWindow instance and its state
                        // remain for the next open.
                        windowContainer.removeView(chatWindow.getView());
                    }
                }));
        disposables.add(getSubjectByKey(EventKey.DisplayUserList).ofType(UserStatus.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                    // Close detaches the list but keeps the instance; any other status opens it.
                    if (status == UserStatus.Close) {
                        if (onlineUserWindow != null) {
                            windowContainer.removeView(onlineUserWindow.getView());
                        }
                        return;
                    }
                    if (onlineUserWindow == null) {
                        onlineUserWindow = new OnlineUserWindow(this);
                    }
                    showWindow(onlineUserWindow.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // HandsupList opens the same list and then switches it to the raised hands.
                    if (status == UserStatus.HandsupList) {
                        onlineUserWindow.startHandsUpList();
                    }
                }));
        disposables.add(getSubjectByKey(EventKey.GroupManageLayout).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> {
                    // Opening while it is already open, or closing while it is closed, does
                    // nothing.
                    if (show && groupLayer == null) {
                        groupLayer = new GroupLayer(this);
                        windowContainer.addView(groupLayer, matchParent());
                    } else if (!show && groupLayer != null) {
                        windowContainer.removeView(groupLayer);
                        // Destroyed and dropped on close, so the next open builds a fresh
                        // GroupLayer.
                        groupLayer.onDestroy();
                        groupLayer = null;
                    }
                }));
        disposables.add(getSubjectByKey(EventKey.ShowVideoMenu).ofType(VideoMenuControlModel.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Any previous menu is removed first, so at most one video menu shows; a hide
                    // event or a model without a window only clears.
                    videoMenuContainer.removeMenu();
                    if (model.getVideoWindow() != null && model.isShow()) {
                        // The container is attached on first use and stays in windowContainer
                        // afterwards.
                        if (videoMenuContainer.getParent() == null) {
                            windowContainer.addView(videoMenuContainer, matchParent());
                        }
                        videoMenuContainer.addMenu(model);
                    }
                }));
        // Only true opens the toolbox, and each true builds a new ToolboxWindow in showToolbox.
        disposables.add(getSubjectByKey(EventKey.ToolBox).ofType(Boolean.class)
                .filter(show -> show)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> showToolbox()));
        disposables.add(getSubjectByKey(EventKey.TeacherTimerWindow).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> {
                    // A second open request while the timer exists is ignored, as is a close
                    // request when none is open.
                    if (show && teacherTimerWindow == null) {
                        teacherTimerWindow = new TeacherTimerWindow(this);
                        showWindow(teacherTimerWindow.getView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else if (!show && teacherTimerWindow != null) {
                        teacherTimerWindow.onDestroy();
                        teacherTimerWindow = null;
                    }
                }));
        disposables.add(getSubjectByKey(EventKey.DisplayImgPreview).ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> {
                    // Any open preview is destroyed first, so a new path replaces it and an empty
                    // path only closes it.
                    if (previewImgWindow != null) {
                        previewImgWindow.onDestroy();
                        previewImgWindow = null;
                    }
                    if (!TextUtils.isEmpty(path)) {
                        // displayImage feeds this subject with the URL picked from a list.
                        previewImgWindow = new PreviewImgWindow(this, path);
                        showWindow(previewImgWindow.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                }));
        disposables.add(getSubjectByKey(EventKey.DisplayStudyQuestion).ofType(DisplayStudyQuestion.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(question -> {
                    // The quick question window is built once and then only shown or hidden by
                    // visibility and its showing flag.
                    if (question == DisplayStudyQuestion.Quick_Question_Open) {
                        if (quickQuestionWindow == null) {
                            quickQuestionWindow = new QuickQuestionWindow(this);
                            showWindow(quickQuestionWindow.getView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        quickQuestionWindow.getView().setVisibility(View.VISIBLE);
                        quickQuestionWindow.setShowing(true);
                    } else if (question == DisplayStudyQuestion.Quick_Question_Close && quickQuestionWindow != null) {
                        // hidden, not destroyed: a question it publishes is still sent and answered
                        quickQuestionWindow.getView().setVisibility(View.GONE);
                        quickQuestionWindow.setShowing(false);
                    } else if (question == DisplayStudyQuestion.Question_Record_Open && questionRecordWindow == null) {
                        questionRecordWindow = new QuestionRecordWindow(this);
                        showWindow(questionRecordWindow.getView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    } else if (question == DisplayStudyQuestion.Question_Record_Close && questionRecordWindow != null) {
                        questionRecordWindow.onDestroy();
                        questionRecordWindow = null;
                    }
                }));
        // Only a true value finishes the activity; false is ignored.
        disposables.add(getSubjectByKey(EventKey.CloseDialog).ofType(Boolean.class)
                .filter(close -> close)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(close -> finish()));
        disposables.add(getSubjectByKey(EventKey.ShowBonusPointWindow).ofType(Boolean.class)
                .filter(show -> show)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> {
                    // The window's close listener destroys it and clears the field, so the next
                    // request builds a new one; while it exists, further requests only raise it.
                    if (bonusPointsWindow == null) {
                        bonusPointsWindow = new BonusPointsWindow(this);
                        bonusPointsWindow.setCloseListener(v -> {
                            bonusPointsWindow.onDestroy();
                            bonusPointsWindow = null;
                        });
                    }
                    showWindow(bonusPointsWindow.getView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }));
        disposables.add(getSubjectByKey(EventKey.GroupAward).ofType(LPGroupAwardModel.class)
                .filter(award -> award.group == liveRoom.getCurrentUser().getGroup())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(award -> {
                    if (groupAwardWindow == null) {
                        // The first award builds the window; later ones refresh its content
                        // instead of adding another.
                        groupAwardWindow = new GroupAwardWindow(this);
                        // the group's award count stays in the room's corner, clear of the windows in its middle
                        windowContainer.addView(groupAwardWindow.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                    } else {
                        groupAwardWindow.updateGroupAwardContent();
                    }
                    // The count comes from the toolbox's per-group map rather than the event; a
                    // group missing from the map shows 0.
                    Integer count = liveRoom.getToolBoxVM().getAwardGroupMap().get(award.group);
                    groupAwardWindow.setGroupAwardCount(count == null ? 0 : count);
                }));
        disposables.add(getSubjectByKey(EventKey.ShowQrCode).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> {
                    // Closing the QR code stops using the phone as a camera and shows nothing.
                    if (!show) {
                        liveRoom.getSpeakQueueVM().stopAsCameraUser();
                        return;
                    }
                    // Each open request takes only the first URL the room gives for this attach
                    // type, then shows it in a new QRcodeDialog.
                    disposables.add(liveRoom.getSpeakQueueVM().getObservableOfAsCameraUrl(AS_CAMERA_ATTACH_TYPE).take(1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(url -> {
                                QRcodeDialog dialog = new QRcodeDialog();
                                Bundle arguments = new Bundle();
                                arguments.putString("url", url);
                                dialog.setArguments(arguments);
                                dialog.show(getSupportFragmentManager(), QRcodeDialog.class.getSimpleName());
                            }));
                }));
        disposables.add(getSubjectByKey(EventKey.KickOutConfirm).ofType(IUserModel.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> new CommonDialog(this, CommonDialog.ChoiceMode.Double_Red)
                        .setMainDisplayText(getString(R.string.bjy_group_kick_out_confirm, user.getName()))
                        .setNegative(getString(R.string.bjysc_cancel), (dialog, which) -> dialog.dismiss())
                        .setPositive(getString(R.string.bjysc_confirm), (dialog, which) -> {
                            // Only the confirm button asks the room to put the user out; cancel
                            // just closes the dialog.
                            liveRoom.requestKickOutUser(user.getUserId());
                            dialog.dismiss();
                        })
                        .show()));
        // put out by a teacher: the room is left, and its screen closes with the reason
        disposables.add(liveRoom.getObservableOfKickOut()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(error -> {
                    // The room's error text is the reason shown before the screen closes.
                    Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
                    finish();
                }));
        disposables.add(getSubjectByKey(EventKey.NetworkTipsDialog).ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(tips -> networkTipsDialog == null || !networkTipsDialog.isShowing())
                .subscribe(tips -> {
                    networkTipsDialog = new CommonDialog(this, CommonDialog.ChoiceMode.Double_Blue)
                            .setMainDisplayText(tips)
                            .setPositive(getString(R.string.bjysc_confirm), (dialog, which) -> dialog.dismiss());
                    networkTipsDialog.show();
                }));
        disposables.add(getSubjectByKey(EventKey.CloseBrowserDialog).ofType(Boolean.class)
                .filter(show -> show)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> new CommonDialog(this, CommonDialog.ChoiceMode.Double_Blue)
                        .setMainDisplayText(getString(R.string.bjy_group_browser_close_confirm))
                        .setNegative(getString(R.string.bjysc_cancel), (dialog, which) -> dialog.dismiss())
                        .setPositive(getString(R.string.bjysc_confirm), (dialog, which) -> {
                            // The confirm sends the room's current web page info back with status
                            // set to 0, and only when there is one; the browser window is told to
                            // close either way.
                            LPWebPageInfoModel page = liveRoom.getToolBoxVM().getWebPageInfo();
                            if (page != null) {
                                page.status = 0;
                                liveRoom.getToolBoxVM().requestOpenWebPage(page);
                            }
                            getSubjectByKey(EventKey.OpenBrowserWindow).onNext(false);
                            dialog.dismiss();
                        })
                        .show()));
        disposables.add(getSubjectByKey(EventKey.CoursewareManageEnable).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> {
                    // The courseware manager is a fragment put into the window container and
                    // committed at once, so the field matches the fragment manager right away.
                    if (show && courseManageWindow == null) {
                        courseManageWindow = new CourseManageWindow();
                        getSupportFragmentManager().beginTransaction().add(R.id.activity_group_class_window_container, courseManageWindow).commitNowAllowingStateLoss();
                    } else if (!show && courseManageWindow != null) {
                        getSupportFragmentManager().beginTransaction().remove(courseManageWindow).commitNowAllowingStateLoss();
                        courseManageWindow = null;
                    }
                }));
        disposables.add(getSubjectByKey(EventKey.OpenSystemFile).ofType(BaseUIConstant.UploadType.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(type -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                        .addCategory(Intent.CATEGORY_OPENABLE), type.getValue())));
        disposables.add(getSubjectByKey(EventKey.DismissStudyReportDialog).ofType(Boolean.class)
                .filter(dismiss -> dismiss)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dismiss -> {
                    // The study report dialog is found by its class-name tag; if it is not
                    // showing, nothing happens.
                    Object dialog = getSupportFragmentManager().findFragmentByTag(StudyReportDialogFragment.class.getSimpleName());
                    if (dialog instanceof DialogFragment) {
                        ((DialogFragment) dialog).dismissAllowingStateLoss();
                    }
                }));
        // The drawing settings have no observeOn; the shared paint changes on the thread that
        // emits.
        disposables.add(getSubjectByKey(EventKey.DrawColorChange).ofType(ColorSelectData.class)
                .subscribe(color -> shapePaint.setShapeColor(color)));
        disposables.add(getSubjectByKey(EventKey.DrawWidthChange).ofType(WidthSelectData.class)
                .subscribe(width -> shapePaint.setDoodleStrokeWidth(width)));
        disposables.add(getSubjectByKey(EventKey.DrawTextSizeChange).ofType(Integer.class)
                .subscribe(size -> shapePaint.setTextSize(size)));
        // Only a text map carrying an "end" key sends the text, with its before and after strings.
        disposables.add(getSubjectByKey(EventKey.DrawTextSend).ofType(Map.class)
                .filter(text -> text.containsKey("end"))
                .subscribe(text -> shapePaint.sendTextConfirmed((String) text.get("beforeText"), (String) text.get("afterText"))));
        // Teachers and assistants publish these tools, so only other users subscribe to their
        // start and end.
        if (!liveRoom.isTeacherOrAssistant()) {
            subscribeStudentTools();
        }
        subscribeSettings();
        subscribeBlackboardVideos();
        subscribeAwards();
        subscribeDocumentWindows();
    }

    /**
     * The documents open on the board (each doc view update's "all") get their windows in the
     * document area, at the place and size each gives (parts of the area): a user entering late
     * opens them all from the room's last update. A "remove", or a teacher's close button, closes
     * one.
     */
    private void subscribeDocumentWindows() {
        // no document is open until the room says so
        setObjectByKey(EventKey.AllDocViewList, new ArrayList<LPDocViewElementModel>());
        disposables.add(getSubjectByKey(EventKey.ClosePPTWindow).ofType(PPTWindow.Tuple.class)
                .subscribe(close -> {
                    // A close asks the room for a remove update carrying the remaining documents;
                    // the window itself is taken down by the doc view handler below when a remove
                    // for it arrives.
                    LPDocViewUpdateModel remove = new LPDocViewUpdateModel();
                    remove.docId = close.docId;
                    remove.action = "remove";
                    List<LPDocViewElementModel> all = getListByKey(EventKey.AllDocViewList, LPDocViewElementModel.class);
                    // A copy is sent so the stored list is not changed before the room answers; an
                    // empty list is used when none is stored.
                    remove.all = all == null ? new ArrayList<>() : new ArrayList<>(all);
                    // Every entry of the closed document is dropped. Example: all holding docs
                    // "a", "b" and closing "a" sends all = ["b"].
                    remove.all.removeIf(element -> element.docId.equals(close.docId));
                    liveRoom.getDocListVM().requestDocViewUpdate(remove);
                }));
        disposables.add(liveRoom.getObservableOfDocViewUpdate()
                .filter(update -> update.docId != null && !WHITEBOARD_DOC_ID.equals(update.docId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(update -> {
                    if (update.all != null) {
                        // Stored as a copy, so a later close request works on this list rather
                        // than on the update's own.
                        setObjectByKey(EventKey.AllDocViewList, new ArrayList<>(update.all));
                    }
                    ConcurrentLinkedQueue<PPTWindow> windows = getQueueByKey(EventKey.PPTWindows, PPTWindow.class);
                    // Only documents without a window get one; a document that already has a
                    // window is not moved or resized by a later update.
                    for (LPDocViewElementModel element : update.all == null ? new ArrayList<LPDocViewElementModel>() : update.all) {
                        if (documentWindow(element.docId) == null) {
                            int width = documentLayer.getWidth();
                            int height = documentLayer.getHeight();
                            // Fractions scale the layer's current size. Example: a 1000×600 layer
                            // with width "0.5", height "0.5", x "0.25", y "0.1" gives a 500×300
                            // window at left 250, top 60.
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (Float.parseFloat(element.width) * width), (int) (Float.parseFloat(element.height) * height));
                            params.leftMargin = (int) (Float.parseFloat(element.x) * width);
                            params.topMargin = (int) (Float.parseFloat(element.y) * height);
                            PPTWindow window = new PPTWindow(this, element.docId, shapePaint, liveRoom.getCurrentUser().getType());
                            window.setWindowLayoutParams(params);
                            documentLayer.addWindow(window, params);
                            windows.add(window);
                        }
                    }
                    // Runs after the add loop; a remove action takes down the named document's
                    // window and drops it from the shared queue.
                    PPTWindow open = documentWindow(update.docId);
                    if ("remove".equals(update.action) && open != null) {
                        documentLayer.removeWindow(open);
                        windows.remove(open);
                    }
                    // Tabs are refreshed after every update, so they track the documents that are
                    // open.
                    PPTTabLayer pptTabLayer = getValueByKey(EventKey.PPTTabLayer, PPTTabLayer.class);
                    if (pptTabLayer != null) {
                        pptTabLayer.refreshTabs();
                    }
                }));
    }

    /**
     * A linear search through the shared queue, whiteboard included; the id must be non-null
     * because equals is called on it, and null means no window has that id.
     */
    private PPTWindow documentWindow(String docId) {
        for (PPTWindow window : getQueueByKey(EventKey.PPTWindows, PPTWindow.class)) {
            if (docId.equals(window.getId())) {
                return window;
            }
        }
        return null;
    }

    /**
     * An award's medal shows over the room for a moment: at the awarded seat, in the middle when
     * no seat is given (a group, everyone), and moving from the middle toward the given place when
     * the seat is not shown (a transfer, with the user's award count).
     */
    private void subscribeAwards() {
        disposables.add(getSubjectByKey(EventKey.ShowAward).ofType(NotifyAwardModel.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(award -> showAward(award, false)));
        disposables.add(getSubjectByKey(EventKey.ShowAwardTransfer).ofType(NotifyAwardModel.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(award -> showAward(award, true)));
    }

    private void showAward(NotifyAwardModel award, boolean transfer) {
        // A fresh wrapper is inflated for each award, so overlapping awards each show their own
        // medal.
        FrameLayout view = new FrameLayout(this);
        UibaseLayoutAwardBinding binding = UibaseLayoutAwardBinding.inflate(getLayoutInflater(), view);
        // When the award type has no picture, the layout's own medal image stays.
        Drawable picture = LPConstants.getAwardTypeDrawable(award.awardType, LPConstants.AwardTypeDrawable.Picture);
        if (picture != null) {
            binding.awardMedalIv.setImageDrawable(picture);
        }
        String name = award.user == null ? "" : award.user.getName();
        // A positive count shows the name with its count; otherwise only the name, or an empty
        // text when the award has no user.
        binding.awardMedalText.setText(award.count > 0 ? getString(R.string.bjy_group_award_count, name, award.count) : name);
        // The medal starts in the middle of the room, and the translations below are offsets from
        // that middle.
        windowContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // the location is on screen: from the middle of the room to it
        int[] to = award.location == null ? new int[2] : award.location;
        int[] room = new int[2];
        windowContainer.getLocationOnScreen(room);
        // The screen point becomes an offset from the container's centre. Example: container at
        // screen (0,100) sized 1000×600 with location (800,400) gives x = 800−0−500 = 300 and y =
        // 400−100−300 = 0.
        float x = to[0] - room[0] - windowContainer.getWidth() / 2f;
        float y = to[1] - room[1] - windowContainer.getHeight() / 2f;
        if (transfer) {
            // A transfer moves from the middle toward the place over half the showing time,
            // 1000ms.
            view.animate().translationX(x).translationY(y).setDuration(AWARD_SHOW_MILLIS / 2);
        } else if (to[0] != 0 || to[1] != 0) {
            view.setTranslationX(x);
            view.setTranslationY(y);
        }
        // Every medal is removed after 2000ms; if the activity is destroyed first, the handler's
        // queued removal is dropped.
        handler.postDelayed(() -> windowContainer.removeView(view), AWARD_SHOW_MILLIS);
    }

    /**
     * Seat videos on the blackboard: the video menu's to-blackboard and close (and a screen share)
     * ask the room through the player-view sync; what the room sends back places each seat's video
     * on the document area or gives it back to its seat, on every client. A maximised window fills
     * the document area.
     */
    private void subscribeBlackboardVideos() {
        // Sending a seat to the blackboard only asks the room; the video is placed when
        // PlayerViewAdd arrives.
        disposables.add(getSubjectByKey(EventKey.VideoWindowToBlackboard).ofType(VideoWindow.class)
                .subscribe(video -> requestPlayerViewUpdate(LPConstants.LPPlayerAction.ADD, video.getMediaId())));
        // Closing takes the media id and asks the room to drop that position.
        disposables.add(getSubjectByKey(EventKey.CloseVideoWindow).ofType(String.class)
                .subscribe(mediaId -> requestPlayerViewUpdate(LPConstants.LPPlayerAction.REMOVE, mediaId)));
        disposables.add(getSubjectByKey(EventKey.PlayerViewAdd).ofType(PlayerViewActionModel.class)
                .subscribe(add -> {
                    // The video is kept under the player view id so that the room's later REMOVE
                    // for that id can find it.
                    blackboardVideos.put(add.playerViewUpdateModel.id, add.videoWindow);
                    placeOnBlackboard(add.videoWindow, add.playerViewUpdateModel.id, add.playerViewUpdateModel.all);
                    // a teacher whose own video is on the blackboard gets its seat's button back
                    getSubjectByKey(EventKey.ResumeButton).onNext(true);
                }));
        // Every update, whatever its action, replaces the stored positions with the room's full
        // set.
        disposables.add(liveRoom.getMediaVM().getObservableOfPlayerViewUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(update -> {
                    setObjectByKey(EventKey.AllPlayerViewList, update.all);
                    // Only a REMOVE takes a video off the map; an id with no placed video emits
                    // nothing.
                    VideoWindow video = update.action == LPConstants.LPPlayerAction.REMOVE ? blackboardVideos.remove(update.id) : null;
                    if (video != null) {
                        // The video is handed on through PlayerViewRemove for whoever listens
                        // there to take it off the blackboard.
                        getSubjectByKey(EventKey.PlayerViewRemove).onNext(video);
                    }
                }));
        // These subjects are untyped; onMaximise works out itself what kind of window arrived.
        disposables.add(getSubjectByKey(EventKey.SetMaximumWindowOn).subscribe(window -> onMaximise(window, true)));
        disposables.add(getSubjectByKey(EventKey.SetMaximumWindowOff).subscribe(window -> onMaximise(window, false)));
    }

    /**
     * A titled window lays itself out when it is maximised or restored; the document tabs follow
     * the maximised document. A seat's video fills the document area while maximised.
     */
    private void onMaximise(Object window, boolean on) {
        if (window instanceof VideoWindow) {
            // Only a VideoWindow changes maximisedVideo; other windows only trigger the tab
            // refresh below.
            maximisedVideo = on ? (VideoWindow) window : null;
            for (Map.Entry<String, VideoWindow> placed : blackboardVideos.entrySet()) {
                if (placed.getValue() == window) {
                    // A placed video is laid out again with the stored positions: filling the area
                    // while maximised, back to its fraction when restored.
                    placeOnBlackboard(placed.getValue(), placed.getKey(), getSetByKey(EventKey.AllPlayerViewList, LPPlayerViewUpdateModel.PlayerPosition.class));
                }
            }
        }
        // Tabs refresh for every maximise or restore, when the tab layer exists.
        PPTTabLayer pptTabLayer = getValueByKey(EventKey.PPTTabLayer, PPTTabLayer.class);
        if (pptTabLayer != null) {
            pptTabLayer.refreshTabs();
        }
    }

    /**
     * Adds or removes a seat video's place on the blackboard in the room's player positions, as the
     * drag layer does on a drop; a video that goes to the blackboard starts at its top left, half
     * its width and height.
     */
    private void requestPlayerViewUpdate(LPConstants.LPPlayerAction action, String mediaId) {
        LPPlayerViewUpdateModel model = new LPPlayerViewUpdateModel();
        model.action = action;
        // The id and the media id are both set to the converted id; the position below uses the
        // same id.
        model.id = model.mediaId = FECompatUtil.getIOSMediaIdFromMediaId(mediaId);
        LPPlayerViewUpdateModel.PlayerPosition position = new LPPlayerViewUpdateModel.PlayerPosition();
        position.id = model.id;
        // A new video's position is x 0, y 0, width 0.5, height 0.5 as fractions of the area.
        // Example: a 1200×600 area gives 600×300 at the top left.
        position.x = position.y = "0";
        position.width = position.height = "0.5";
        Set<LPPlayerViewUpdateModel.PlayerPosition> all = getSetByKey(EventKey.AllPlayerViewList, LPPlayerViewUpdateModel.PlayerPosition.class);
        // When a set is stored, it is that same set, changed in place; otherwise a new set is
        // started.
        model.all = all == null ? new HashSet<>() : all;
        if (action == LPConstants.LPPlayerAction.ADD) {
            model.all.add(position);
        } else {
            model.all.remove(position);
        }
        // The changed set is stored back before the request, so the next request builds on it.
        setObjectByKey(EventKey.AllPlayerViewList, model.all);
        liveRoom.getMediaVM().requestPlayerViewUpdate(model);
    }

    /**
     * Puts a seat's video on the document area at its position (fractions of the area), above the
     * windows there; the maximised one fills the area.
     */
    private void placeOnBlackboard(VideoWindow video, String id, Set<LPPlayerViewUpdateModel.PlayerPosition> all) {
        // The default fills the area; it is kept when the video is maximised or has no entry under
        // this id.
        FrameLayout.LayoutParams params = matchParent();
        for (LPPlayerViewUpdateModel.PlayerPosition position : all == null ? new HashSet<LPPlayerViewUpdateModel.PlayerPosition>() : all) {
            // If several positions share the id, the last one iterated sets the size and margins.
            if (id.equals(position.id) && video != maximisedVideo) {
                int width = documentLayer.getWidth();
                int height = documentLayer.getHeight();
                // Same fraction rule as documents. Example: a 1200×600 layer with width and height
                // "0.5" and x "0.25" gives 600×300 at left 300.
                params = new FrameLayout.LayoutParams((int) (Float.parseFloat(position.width) * width), (int) (Float.parseFloat(position.height) * height));
                params.leftMargin = (int) (Float.parseFloat(position.x) * width);
                params.topMargin = (int) (Float.parseFloat(position.y) * height);
            }
        }
        // The video surface is drawn as a media overlay so it stays visible above the document
        // windows it covers.
        video.setZOrderMediaOverlay(true);
        // A video on the blackboard asks for the high-quality remote stream.
        video.setRemoteVideoStreamType(BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH);
        // A view can have only one parent, so it is detached from its seat or its earlier place
        // before being added again.
        CommonUtils.removeSelfFromParent(video.getView());
        documentLayer.addWindow(video, params);
    }

    /**
     * The settings panel that the status bar and the local video's menu ask for, shown once.
     */
    private void subscribeSettings() {
        disposables.add(getSubjectByKey(EventKey.SettingWindow).ofType(Boolean.class)
                .filter(show -> show)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> {
                    // The tag check keeps to one settings dialog; showNow commits at once, so a
                    // quick second request already finds the fragment.
                    if (getSupportFragmentManager().findFragmentByTag(SettingDialogFragment.class.getSimpleName()) == null) {
                        SettingDialogFragment.newInstance().showNow(getSupportFragmentManager(), SettingDialogFragment.class.getSimpleName());
                    }
                }));
    }

    /**
     * What a teacher starts reaches a student: the answerer, the timer, the responder and the roll call.
     */
    private void subscribeStudentTools() {
        disposables.add(liveRoom.getToolBoxVM().getObservableOfAnswerStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    // A new answer question replaces any answerer window still open.
                    onDismissAnswerer();
                    answererWindow = new AnswererWindow(this, answer);
                    showWindow(answererWindow.getView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }));
        disposables.add(liveRoom.getToolBoxVM().getObservableOfTimerStart()
                .filter(timer -> studentTimerWindow == null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(timer -> {
                    studentTimerWindow = new StudentTimerWindow(this, timer);
                    showWindow(studentTimerWindow.getView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }));
        disposables.add(liveRoom.getToolBoxVM().getObservableOfTimerRevoke()
                .filter(revoke -> studentTimerWindow != null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(revoke -> {
                    studentTimerWindow.onDestroy();
                    studentTimerWindow = null;
                }));
        disposables.add(liveRoom.getToolBoxVM().getObservableOfAnswerRacerStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(start -> {
                    // A new race replaces any responder window still open, and the race's end
                    // closes it.
                    onDismissStudentResponder();
                    studentResponderWindow = new StudentResponderWindow(this, start.prepareTime);
                    showWindow(studentResponderWindow.getView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }));
        disposables.add(liveRoom.getToolBoxVM().getObservableOfAnswerRacerEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(end -> onDismissStudentResponder()));
        liveRoom.getToolBoxVM().setOnRollCallListener(new OnPhoneRollCallListener() {
            @Override
            public void onRollCall(int time, RollCall rollCall) {
                // Roll call callbacks are posted to the main looper, so the window fields are only
                // touched there.
                handler.post(() -> {
                    // A second roll call while one is showing is ignored.
                    if (rollCallWindow == null) {
                        // The window's own timeout action runs this listener's onRollCallTimeOut,
                        // which destroys it.
                        rollCallWindow = new RollCallWindow(GroupClassActivity.this, time, rollCall, v -> onRollCallTimeOut());
                        showWindow(rollCallWindow.getView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                });
            }

            @Override
            public void onRollCallTimeOut() {
                handler.post(() -> {
                    if (rollCallWindow != null) {
                        rollCallWindow.onDestroy();
                        rollCallWindow = null;
                    }
                });
            }
        });
    }

    /**
     * Destroys the student's responder window, if one is open, and clears the field so the next
     * race starts fresh.
     */
    private void onDismissStudentResponder() {
        if (studentResponderWindow != null) {
            studentResponderWindow.onDestroy();
            studentResponderWindow = null;
        }
    }

    private void showWindow(View view, int width, int height) {
        // The size and centring only apply on the first add; later calls on an attached view only
        // raise it above its siblings.
        if (view.getParent() == null) {
            windowContainer.addView(view, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        }
        view.bringToFront();
    }

    /**
     * The room's toolbox for teachers and assistants: the browser goes full screen, the other tools
     * open over the room.
     */
    private void showToolbox() {
        // Each request builds a new toolbox; the windows it opens are held in this activity's
        // fields and reused.
        ToolboxWindow toolboxWindow = new ToolboxWindow(this);
        toolboxWindow.setClickListener(new ToolboxWindow.OnClickListener() {
            @Override
            public void onBrowserClick() {
                // Each click builds a new BrowserWindow and hands it to whoever shows full-screen
                // windows.
                getSubjectByKey(EventKey.SetFullScreenWindowOn).onNext(new BrowserWindow(GroupClassActivity.this));
            }

            @Override
            public void onRedPacketClick() {
                // The red packet publisher is reused until onDismissRedPacketPublish destroys it.
                if (redPacketPublishWindow == null) {
                    redPacketPublishWindow = new RedPacketPublishWindow(GroupClassActivity.this);
                }
                showWindow(redPacketPublishWindow.getView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onAnswererClick() {
                // The teacher's answerer shares the field with the student's, so onDismissAnswerer
                // closes either kind.
                if (answererWindow == null) {
                    answererWindow = new AdminAnswererWindow(GroupClassActivity.this);
                }
                showWindow(answererWindow.getView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onResponderClick() {
                if (responderWindow == null) {
                    // The responder's close action destroys it and clears the field, so the next
                    // click builds a new one.
                    responderWindow = new ResponderWindow(GroupClassActivity.this, v -> {
                        responderWindow.onDestroy();
                        responderWindow = null;
                    });
                }
                showWindow(responderWindow.getView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onTimerClick() {
                // The timer goes through its subject, whose handler keeps it to one open window.
                getSubjectByKey(EventKey.TeacherTimerWindow).onNext(true);
            }

            @Override
            public void onSmallBlackboardClick() {
                SmallBlackboardDialogUtil.showDialog(windowContainer, getString(R.string.bjy_group_small_blackboard_publish),
                        v -> liveRoom.getToolBoxVM().requestSnippetPublish(new LPSnippetPublishModel()));
            }

            @Override
            public void onScreenShareClick() {
                // The helper is built once and kept; the activity forwards onResume, onStop,
                // onDestroy and results to it.
                if (screenShareHelper == null) {
                    screenShareHelper = new ScreenShareHelper(GroupClassActivity.this, liveRoom);
                    screenShareHelper.setScreenShareListener(new ScreenShareHelper.ScreenShareListener() {
                        @Override
                        public void onScreenShareState(LPConstants.LPScreenShareState state) {
                            // Only START, STOP and ERROR are passed on: true for START, false for
                            // the other two.
                            if (state == LPConstants.LPScreenShareState.START || state == LPConstants.LPScreenShareState.STOP
                                    || state == LPConstants.LPScreenShareState.ERROR) {
                                getSubjectByKey(EventKey.ScreenShare).onNext(state == LPConstants.LPScreenShareState.START);
                            }
                        }

                        @Override
                        public void onScreenShareStop() {
                        }
                    });
                }
                screenShareHelper.startScreenCapture();
            }

            @Override
            public void onRollCallClick() {
                if (rollCallAdminWindow == null) {
                    rollCallAdminWindow = new RollCallAdminWindow(GroupClassActivity.this);
                    // Closing only detaches the view; the window is kept so getRollCallStatus
                    // still reads it.
                    rollCallAdminWindow.setOnCloseListener(v -> windowContainer.removeView(rollCallAdminWindow.getView()));
                }
                showWindow(rollCallAdminWindow.getView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public boolean isClickable() {
                // The toolbox's items respond only when the room exists and the user is a teacher
                // or assistant.
                return liveRoom != null && liveRoom.isTeacherOrAssistant();
            }
        });
        toolboxWindow.show(windowContainer);
    }

    /**
     * Returns a new params object on each call, so no two views share one.
     */
    private static FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Tells every registered layer and window; those that register while this runs are told
     * when they register.
     */
    private void setRoomOnline(boolean online) {
        isOnline = online;
        // A copy is iterated, so a listener that registers during a callback does not change the
        // list being walked.
        for (IRoomStatusListener listener : new ArrayList<>(roomStatusListeners)) {
            listener.onRoomStatusChange(online);
        }
    }

    public ShapePaint getShapePaint() {
        return shapePaint;
    }

    @Override
    public IRouter getRouter() {
        return this;
    }

    /**
     * A listener that registers while the room is online is told so once its construction has
     * finished.
     */
    @Override
    public void addRoomStatusListener(IRoomStatusListener listener) {
        // Added whatever the state, so a listener registered before entry hears the later online
        // call from setRoomOnline.
        roomStatusListeners.add(listener);
        if (isOnline) {
            // Posted rather than called at once, so the listener's constructor has finished before
            // it reacts.
            handler.post(() -> listener.onRoomStatusChange(true));
        }
    }

    @Override
    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> BehaviorSubject<T> getSubjectByKey(EventKey<T> key) {
        // The same key always returns the same subject, so a producer and a consumer meet
        // whichever asks first.
        BehaviorSubject<?> subject = subjects.get(key);
        if (subject == null) {
            subject = BehaviorSubject.create();
            subjects.put(key, subject);
        }
        // The unchecked cast relies on the key's type parameter; reusing a key for another type
        // fails only when a value is used.
        return (BehaviorSubject<T>) subject;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> PublishSubject<T> getPublishSubjectByKey(EventCode<T> code) {
        // Created lazily like the behavior subjects, but a late subscriber gets only events
        // emitted after it subscribes.
        PublishSubject<?> subject = publishSubjects.get(code);
        if (subject == null) {
            subject = PublishSubject.create();
            publishSubjects.put(code, subject);
        }
        return (PublishSubject<T>) subject;
    }

    @Override
    public <T> T getSubjectValueByKey(EventKey<?> key, Class<T> clazz) {
        return getSubjectValueByKey(key, clazz, null);
    }

    @Override
    public <T> T getSubjectValueByKey(EventKey<?> key, Class<T> clazz, T defaultValue) {
        BehaviorSubject<?> subject = subjects.get(key);
        // Reads the latest value without creating a subject; a missing subject or a value of
        // another type gives the default.
        Object value = subject == null ? null : subject.getValue();
        return clazz.isInstance(value) ? clazz.cast(value) : defaultValue;
    }

    @Override
    public void setObjectByKey(EventKey<?> key, Object value) {
        // Storing null removes the key, so getters then return their default or null.
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    @Override
    public <T> T getValueByKey(EventKey<?> key, Class<T> clazz) {
        return getValueByKey(key, clazz, null);
    }

    @Override
    public <T> T getValueByKey(EventKey<?> key, Class<T> clazz, T defaultValue) {
        Object value = values.get(key);
        // An absent key or a value of another class gives the default. Example: on a student's
        // screen, the PPTTabLayer lookup returns null.
        return clazz.isInstance(value) ? clazz.cast(value) : defaultValue;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> ConcurrentLinkedQueue<T> getQueueByKey(EventKey<?> key, Class<T> clazz) {
        Object value = values.get(key);
        // An absent entry, or one that is not a queue, is replaced with a new empty queue, so
        // callers always get a queue to add to.
        if (!(value instanceof ConcurrentLinkedQueue)) {
            value = new ConcurrentLinkedQueue<T>();
            values.put(key, value);
        }
        return (ConcurrentLinkedQueue<T>) value;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> Set<T> getSetByKey(EventKey<?> key, Class<T> clazz) {
        Object value = values.get(key);
        // Unlike the queue and map getters, nothing is created: an absent or non-set value gives
        // null.
        return value instanceof Set ? (Set<T>) value : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> List<T> getListByKey(EventKey<?> key, Class<T> clazz) {
        Object value = values.get(key);
        // Returns null when nothing, or something other than a list, is stored under the key.
        return value instanceof List ? (List<T>) value : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <K, V> Map<K, V> getMapValueByKey(EventKey<?> key, Class<K> keyClass, Class<V> valueClass) {
        Object value = values.get(key);
        // Like the queue getter, a missing or non-map value is replaced with a new HashMap stored
        // under the key.
        if (!(value instanceof Map)) {
            value = new HashMap<K, V>();
            values.put(key, value);
        }
        return (Map<K, V>) value;
    }

    @Override
    public void displayImage(List<String> imageUrls, int position) {
        // A null list or an index outside it is ignored. Example: position 2 with 2 URLs shows
        // nothing.
        if (imageUrls != null && position >= 0 && position < imageUrls.size()) {
            getSubjectByKey(EventKey.DisplayImgPreview).onNext(imageUrls.get(position));
        }
    }

    @Override
    public List<String> getAnswerCustomerType() {
        return answerCustomerType;
    }

    @Override
    public void setAnswerCustomerType(List<String> types) {
        answerCustomerType = types;
    }

    @Override
    public void onDismissAnswerer() {
        // Destroys whichever answerer is open, student or teacher, and clears the field.
        if (answererWindow != null) {
            answererWindow.onDestroy();
            answererWindow = null;
        }
    }

    @Override
    public void onDismissRedPacketPublish() {
        // Destroys the publisher and clears the field, so the toolbox's next click builds a new
        // one.
        if (redPacketPublishWindow != null) {
            redPacketPublishWindow.onDestroy();
            redPacketPublishWindow = null;
        }
    }

    @Override
    public RollCallStatus getRollCallStatus() {
        // None until the roll call admin window has been opened at least once.
        return rollCallAdminWindow == null ? RollCallStatus.None : rollCallAdminWindow.getStatus();
    }

    /**
     * The file picked for the courseware manager comes back under its upload type; a document
     * the picker hands over as content is copied into the cache first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (screenShareHelper != null) {
            // Every result is first offered to the screen share helper, which handles the screen
            // capture permission's result through this same callback.
            screenShareHelper.onActivityResult(requestCode, resultCode, data);
        }
        // Only an OK result for an upload-type request code with a picked URI and an open
        // courseware manager goes on to upload.
        if (BaseUIConstant.UploadType.containsValue(requestCode) && resultCode == RESULT_OK && data != null && data.getData() != null
                && courseManageWindow != null) {
            String path = copyToCache(data.getData());
            if (path != null) {
                // The upload type is recovered from the request code set when the picker was
                // opened.
                courseManageWindow.onUpload(Collections.singletonMap(BaseUIConstant.UploadType.valueOf(requestCode), path));
            }
        }
    }

    private String copyToCache(Uri uri) {
        // A file URI already names a readable path, so it is used without copying.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The last path segment is the fallback name when the provider gives no display name.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        // Only the final segment of the name is kept, so the copy lands directly in the cache
        // directory; a file with the same name is overwritten.
        File file = new File(getCacheDir(), new File(name).getName());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8KB chunks until read returns 0 or the end-of-stream value −1.
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            return file.getPath();
        } catch (IOException e) {
            // A failed copy returns null, and onActivityResult then skips the upload.
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (screenShareHelper != null) {
            // Forwarded so the helper can track the activity's lifecycle while sharing the screen.
            screenShareHelper.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (screenShareHelper != null) {
            screenShareHelper.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The screen share is ended first, while the room is still joined.
        if (screenShareHelper != null) {
            screenShareHelper.onDestroy();
        }
        // Listeners hear offline before the subscriptions are ended.
        setRoomOnline(false);
        // Ends every subscription, the nested QR code ones included, so no handler runs on the
        // destroyed activity.
        disposables.dispose();
        if (floatChatAdapter != null) {
            floatChatAdapter.unSubscribe();
        }
        // Drops pending award removals, listener notices and roll call posts.
        handler.removeCallbacksAndMessages(null);
        if (liveRoom != null) {
            // Leaves the room and clears the reference, so getLiveRoom returns null from here on.
            liveRoom.quitRoom();
            liveRoom = null;
        }
        super.onDestroy();
    }
}

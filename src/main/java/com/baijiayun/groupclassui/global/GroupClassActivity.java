package com.baijiayun.groupclassui.global;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.groupclassui.InteractiveClassUI;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.chat.ChatWindow;
import com.baijiayun.groupclassui.chat.preview.IChatMessageCallback;
import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.container.StudyRoomContainer;
import com.baijiayun.groupclassui.container.VideoContainerListener;
import com.baijiayun.groupclassui.container.VideoMenuContainer;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.layer.GroupLayer;
import com.baijiayun.groupclassui.layer.ReminderLayer;
import com.baijiayun.groupclassui.layer.VideoDragLayer;
import com.baijiayun.groupclassui.model.VideoMenuControlModel;
import com.baijiayun.groupclassui.user.OnlineUserWindow;
import com.baijiayun.groupclassui.user.UserStatus;
import com.baijiayun.groupclassui.window.IRoomStatusListener;
import com.baijiayun.groupclassui.window.multiupload.PreviewImgWindow;
import com.baijiayun.groupclassui.window.ppt.PPTTabLayer;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.status.StatusBarWindow;
import com.baijiayun.groupclassui.window.study.DisplayStudyQuestion;
import com.baijiayun.groupclassui.window.study.QuestionRecordWindow;
import com.baijiayun.groupclassui.window.study.QuickQuestionWindow;
import com.baijiayun.groupclassui.window.toolbox.browser.BrowserWindow;
import com.baijiayun.groupclassui.window.toolbox.timer.TeacherTimerWindow;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.liveuibase.toolbox.ToolboxWindow;
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus;
import com.baijiayun.liveuibase.utils.DisplayUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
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
 * room is online, and opens the chat, the user list, group management, the toolbox, the study
 * room's questions and the image preview when the router asks for them.
 */
public class GroupClassActivity extends AppCompatActivity implements RouterListener, IRouter, IChatMessageCallback {
    /**
     * The document id of the room's whiteboard.
     */
    private static final String WHITEBOARD_DOC_ID = "0";

    private LiveRoom liveRoom;
    private boolean isOnline;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IRoomStatusListener> roomStatusListeners = new ArrayList<>();
    private final Map<EventKey<?>, BehaviorSubject<?>> subjects = new HashMap<>();
    private final Map<EventCode<?>, PublishSubject<?>> publishSubjects = new HashMap<>();
    private final Map<EventKey<?>, Object> values = new HashMap<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    private ShapePaint shapePaint;
    private List<String> answerCustomerType = new ArrayList<>();
    private RollCallStatus rollCallStatus;

    private ConstraintLayout rootView;
    private FrameLayout syncContainer;
    private FrameLayout windowContainer;
    private VideoContainerListener seatContainer;
    private VideoMenuContainer videoMenuContainer;
    private GroupLayer groupLayer;
    private ChatWindow chatWindow;
    private OnlineUserWindow onlineUserWindow;
    private TeacherTimerWindow teacherTimerWindow;
    private PreviewImgWindow previewImgWindow;
    private QuickQuestionWindow quickQuestionWindow;
    private QuestionRecordWindow questionRecordWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bjy_group_activity_group_class);
        rootView = findViewById(R.id.activity_group_class_root);
        syncContainer = findViewById(R.id.activity_group_class_sync_container);
        windowContainer = findViewById(R.id.activity_group_class_window_container);
        seatContainer = (VideoContainerListener) (View) findViewById(R.id.activity_group_class_seat_container);
        getSubjectByKey(EventKey.DisplayEyeCare).onNext(false);
        enterRoom();
    }

    /**
     * Enters with the join code or the sign model from the extras; without either there is no
     * room to enter and the activity closes.
     */
    private void enterRoom() {
        Bundle extras = getIntent().getExtras();
        Object code = extras == null ? null : extras.get("code");
        Object sign = extras == null ? null : extras.get("sign");
        LPLaunchListener launchListener = new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalStep) {
            }

            @Override
            public void onLaunchError(LPError error) {
                Toast.makeText(GroupClassActivity.this, getString(R.string.bjy_group_enter_room_failed,
                        error == null ? "" : error.getMessage()), Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onLaunchSuccess(LiveRoom room) {
                onRoomEntered(room);
            }
        };
        if (code instanceof LPJoinCodeEnterRoomModel) {
            liveRoom = LiveSDK.enterRoom(this, (LPJoinCodeEnterRoomModel) code, launchListener);
        } else if (sign instanceof LPSignEnterRoomModel) {
            liveRoom = LiveSDK.enterRoom(this, (LPSignEnterRoomModel) sign, launchListener);
        } else {
            finish();
        }
    }

    private void onRoomEntered(LiveRoom room) {
        liveRoom = room;
        if (room.getRecorder() != null) {
            room.getRecorder().setCaptureVideoDefinition(InteractiveClassUI.defaultResolution);
        }
        shapePaint = new ShapePaint(getResources().getColor(R.color.bjysc_red), DisplayUtils.dip2px(this, 2));

        FrameLayout statusBarContainer = findViewById(R.id.activity_group_class_status_bar_container);
        statusBarContainer.addView(new StatusBarWindow(this).getView(),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (room.getStudyRoomVM().isStudyRoom()) {
            replaceSeatsWithStudyRoom();
        }
        seatContainer.initVideo();
        initSyncContainer();

        videoMenuContainer = new VideoMenuContainer(this, null, 0, 0);
        windowContainer.addView(new ReminderLayer(this), matchParent());
        subscribe();

        setRoomOnline(true);
    }

    /**
     * A study room puts its own seat grid where the seat row is.
     */
    private void replaceSeatsWithStudyRoom() {
        View seats = (View) seatContainer;
        StudyRoomContainer studyRoomContainer = new StudyRoomContainer(this);
        studyRoomContainer.setLayoutParams(seats.getLayoutParams());
        int index = rootView.indexOfChild(seats);
        rootView.removeView(seats);
        studyRoomContainer.setId(R.id.activity_group_class_seat_container);
        rootView.addView(studyRoomContainer, index);
        seatContainer = studyRoomContainer;
    }

    /**
     * The document area: the whiteboard window filling a layer, the tabs of the open documents
     * for teachers and assistants, and the drag layer on which seat videos are dropped.
     */
    private void initSyncContainer() {
        BaseLayer documentLayer = new BaseLayer(this);
        syncContainer.addView(documentLayer, matchParent());
        PPTWindow whiteboard = new PPTWindow(this, WHITEBOARD_DOC_ID, shapePaint, liveRoom.getCurrentUser().getType());
        // The whiteboard keeps the 16:9 shape of a page when it is scaled; it starts filling the area.
        whiteboard.setWindowLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.dip2px(this, 480), DisplayUtils.dip2px(this, 270)));
        documentLayer.addWindow(whiteboard, matchParent());
        getQueueByKey(EventKey.PPTWindows, PPTWindow.class).add(whiteboard);
        if (liveRoom.isTeacherOrAssistant()) {
            PPTTabLayer pptTabLayer = new PPTTabLayer(this);
            setObjectByKey(EventKey.PPTTabLayer, pptTabLayer);
            syncContainer.addView(pptTabLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        VideoDragLayer dragLayer = seatContainer.getVideoDragLayer();
        if (dragLayer != null) {
            syncContainer.addView(dragLayer, matchParent());
        }
        syncContainer.post(() -> setObjectByKey(EventKey.FullScreenWidth, syncContainer.getWidth()));
    }

    /**
     * Opens and closes the windows the layers ask for.
     */
    private void subscribe() {
        disposables.add(getSubjectByKey(EventKey.DisplayChat).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> {
                    if (show) {
                        if (chatWindow == null) {
                            chatWindow = new ChatWindow(this);
                        }
                        showWindow(chatWindow.getView(), DisplayUtils.dip2px(this, 320), ViewGroup.LayoutParams.MATCH_PARENT);
                    } else if (chatWindow != null) {
                        windowContainer.removeView(chatWindow.getView());
                    }
                }));
        disposables.add(getSubjectByKey(EventKey.DisplayUserList).ofType(UserStatus.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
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
                    if (status == UserStatus.HandsupList) {
                        onlineUserWindow.startHandsUpList();
                    }
                }));
        disposables.add(getSubjectByKey(EventKey.GroupManageLayout).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> {
                    if (show && groupLayer == null) {
                        groupLayer = new GroupLayer(this);
                        windowContainer.addView(groupLayer, matchParent());
                    } else if (!show && groupLayer != null) {
                        windowContainer.removeView(groupLayer);
                        groupLayer.onDestroy();
                        groupLayer = null;
                    }
                }));
        disposables.add(getSubjectByKey(EventKey.ShowVideoMenu).ofType(VideoMenuControlModel.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    videoMenuContainer.removeMenu();
                    if (model.getVideoWindow() != null && model.isShow()) {
                        if (videoMenuContainer.getParent() == null) {
                            windowContainer.addView(videoMenuContainer, matchParent());
                        }
                        videoMenuContainer.addMenu(model);
                    }
                }));
        disposables.add(getSubjectByKey(EventKey.ToolBox).ofType(Boolean.class)
                .filter(show -> show)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> showToolbox()));
        disposables.add(getSubjectByKey(EventKey.TeacherTimerWindow).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> {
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
                    if (previewImgWindow != null) {
                        previewImgWindow.onDestroy();
                        previewImgWindow = null;
                    }
                    if (!TextUtils.isEmpty(path)) {
                        previewImgWindow = new PreviewImgWindow(this, path);
                        showWindow(previewImgWindow.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                }));
        disposables.add(getSubjectByKey(EventKey.DisplayStudyQuestion).ofType(DisplayStudyQuestion.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(question -> {
                    if (question == DisplayStudyQuestion.Quick_Question_Open && quickQuestionWindow == null) {
                        quickQuestionWindow = new QuickQuestionWindow(this);
                        showWindow(quickQuestionWindow.getView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else if (question == DisplayStudyQuestion.Quick_Question_Close && quickQuestionWindow != null) {
                        quickQuestionWindow.onDestroy();
                        quickQuestionWindow = null;
                    } else if (question == DisplayStudyQuestion.Question_Record_Open && questionRecordWindow == null) {
                        questionRecordWindow = new QuestionRecordWindow(this);
                        showWindow(questionRecordWindow.getView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    } else if (question == DisplayStudyQuestion.Question_Record_Close && questionRecordWindow != null) {
                        questionRecordWindow.onDestroy();
                        questionRecordWindow = null;
                    }
                }));
        disposables.add(getSubjectByKey(EventKey.CloseDialog).ofType(Boolean.class)
                .filter(close -> close)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(close -> finish()));
    }

    private void showWindow(View view, int width, int height) {
        if (view.getParent() == null) {
            windowContainer.addView(view, new FrameLayout.LayoutParams(width, height));
        }
        view.bringToFront();
    }

    /**
     * The room's toolbox for teachers and assistants: the browser goes full screen and the timer
     * opens over the room; the other tools belong to the big class.
     */
    private void showToolbox() {
        ToolboxWindow toolboxWindow = new ToolboxWindow(this);
        toolboxWindow.setClickListener(new ToolboxWindow.OnClickListener() {
            @Override
            public void onBrowserClick() {
                getSubjectByKey(EventKey.SetFullScreenWindowOn).onNext(new BrowserWindow(GroupClassActivity.this));
            }

            @Override
            public void onRedPacketClick() {
            }

            @Override
            public void onAnswererClick() {
            }

            @Override
            public void onResponderClick() {
            }

            @Override
            public void onTimerClick() {
                getSubjectByKey(EventKey.TeacherTimerWindow).onNext(true);
            }

            @Override
            public void onSmallBlackboardClick() {
            }

            @Override
            public void onScreenShareClick() {
            }

            @Override
            public void onRollCallClick() {
            }

            @Override
            public boolean isClickable() {
                return liveRoom != null && liveRoom.isTeacherOrAssistant();
            }
        });
        toolboxWindow.show(windowContainer);
    }

    private static FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Tells every registered layer and window; those that register while this runs are told
     * when they register.
     */
    private void setRoomOnline(boolean online) {
        isOnline = online;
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
        roomStatusListeners.add(listener);
        if (isOnline) {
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
        BehaviorSubject<?> subject = subjects.get(key);
        if (subject == null) {
            subject = BehaviorSubject.create();
            subjects.put(key, subject);
        }
        return (BehaviorSubject<T>) subject;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> PublishSubject<T> getPublishSubjectByKey(EventCode<T> code) {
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
        Object value = subject == null ? null : subject.getValue();
        return clazz.isInstance(value) ? clazz.cast(value) : defaultValue;
    }

    @Override
    public void setObjectByKey(EventKey<?> key, Object value) {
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
        return clazz.isInstance(value) ? clazz.cast(value) : defaultValue;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> ConcurrentLinkedQueue<T> getQueueByKey(EventKey<?> key, Class<T> clazz) {
        Object value = values.get(key);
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
        return value instanceof Set ? (Set<T>) value : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> List<T> getListByKey(EventKey<?> key, Class<T> clazz) {
        Object value = values.get(key);
        return value instanceof List ? (List<T>) value : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <K, V> Map<K, V> getMapValueByKey(EventKey<?> key, Class<K> keyClass, Class<V> valueClass) {
        Object value = values.get(key);
        if (!(value instanceof Map)) {
            value = new HashMap<K, V>();
            values.put(key, value);
        }
        return (Map<K, V>) value;
    }

    @Override
    public void displayImage(List<String> imageUrls, int position) {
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
    }

    @Override
    public void onDismissRedPacketPublish() {
    }

    @Override
    public RollCallStatus getRollCallStatus() {
        return rollCallStatus;
    }

    @Override
    protected void onDestroy() {
        setRoomOnline(false);
        disposables.dispose();
        handler.removeCallbacksAndMessages(null);
        if (liveRoom != null) {
            liveRoom.quitRoom();
            liveRoom = null;
        }
        super.onDestroy();
    }
}

/*
 * Drives the room screen from start to end: onCreate shows the loading window, which checks
 * devices and enters the room with a join code or a sign model taken from the intent. When loading
 * completes, onRoomEntered places the PPTView and the menu bound to a PPTViewModel and starts
 * listening for answerer starts. The rest is the router listener contract: most calls forward to
 * pptView or the room's recorder and do nothing before entry, and several are empty because this
 * screen lacks that feature. onDestroy disposes subscriptions, destroys the PPT view and quits the
 * room.
 */
package com.baijiayun.live.ui;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.LiveRoomRouterListener;
import com.baijiayun.live.ui.base.RouterViewModel;
import com.baijiayun.live.ui.databinding.BjyLayoutPptMenuBinding;
import com.baijiayun.live.ui.pptpanel.PPTViewModel;
import com.baijiayun.live.ui.scanner.QRcodeDialog;
import com.baijiayun.live.ui.setting.SettingDialogFragment;
import com.baijiayun.live.ui.speakerlist.item.RemoteItem;
import com.baijiayun.live.ui.speakerlist.item.Switchable;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.base.RouterListener;
import com.baijiayun.liveuibase.loading.LoadingWindow;
import com.baijiayun.liveuibase.loading.OnLoadingCompleteListener;
import com.baijiayun.liveuibase.toolbox.answerer.AnswererWindow;
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus;
import com.baijiayun.liveuibase.widgets.dialog.BluetoothDeviceDialog;
import com.baijiayun.liveuibase.widgets.setting.BaseSettingPresenter;
import com.baijiayun.liveuibase.widgets.toolbar.ShapeChangeData;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * 大班课房间（三分屏）：加载页检查设备后经 LiveSDK 进入房间，进入后放上课件与课件菜单；设置面板、
 * 扫码当摄像头都从这里打开；老师发布的答题器也在这里弹出。
 */
public class LiveRoomTripleActivity extends LiveRoomBaseActivity implements LiveRoomRouterListener,
        BaseSettingPresenter.OnRemarksEnableListener, RouterListener {

    /**
     * 手机当摄像头时推流地址的类型
     */
    private static final int AS_CAMERA_ATTACH_TYPE = 1;

    /**
     * Holds every subscription this activity starts; it is disposed first in onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private RouterViewModel routerViewModel;
    private PPTViewModel pptViewModel;
    private LoadingWindow loadingWindow;
    /**
     * Null until the loading window returns a room; most router methods check it and do nothing
     * before then.
     */
    private LiveRoom liveRoom;
    /**
     * Created only after entry; the PPT forwards below do nothing while it is null.
     */
    private PPTView pptView;
    private BjyLayoutPptMenuBinding menuBinding;
    private IUserModel privateChatUser;
    /**
     * The switch methods only record these two items; nothing on this screen moves views for them.
     */
    private Switchable mainScreenItem;
    private Switchable maxScreenItem;
    /**
     * Set only when onStop muted the room, so onStart never undoes a mute it did not make.
     */
    private boolean mutedInBackground;
    /**
     * At most one answerer at a time; a new start destroys the old one first.
     */
    private BaseWindow answererWindow;
    /**
     * Starts empty and is replaced whole by setAnswerCustomerType.
     */
    private List<String> answerCustomerType = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bjy_activity_live_room);
        routerViewModel = new ViewModelProvider(this).get(RouterViewModel.class);
        findViewById(R.id.bjy_live_room_setting_iv).setOnClickListener(v -> {
            // The settings panel opens only after the room has been entered.
            if (liveRoom != null) {
                SettingDialogFragment.newInstance().show(getSupportFragmentManager(), SettingDialogFragment.class.getSimpleName());
            }
        });
        enterRoom();
    }

    private void enterRoom() {
        loadingWindow = new LoadingWindow(this, false);
        FrameLayout loadingContainer = findViewById(R.id.bjy_live_room_loading_container);
        // Cleared first so that a second call does not stack loading views.
        loadingContainer.removeAllViews();
        loadingContainer.addView(loadingWindow.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingContainer.setVisibility(View.VISIBLE);
        OnLoadingCompleteListener listener = new OnLoadingCompleteListener() {
            @Override
            public void onLoadingComplete(LiveRoom room) {
                // The loading view is taken away before onRoomEntered places the room's own views.
                loadingContainer.removeAllViews();
                loadingContainer.setVisibility(View.GONE);
                onRoomEntered(room);
            }

            // Step progress is not shown.
            @Override
            public void onLoadingSteps(int step, int totalSteps) {
            }

            @Override
            public void onLoadingError(LPError error) {
                // The loading view stays up after an error; only a toast is shown.
                showError(error);
            }
        };
        // Room entry waits for the device check; a join code model in the intent wins over a sign
        // model.
        loadingWindow.checkDevice(() -> {
            LPJoinCodeEnterRoomModel joinCodeModel = (LPJoinCodeEnterRoomModel) getIntent().getSerializableExtra(LiveSDKWithUI.EXTRA_JOIN_CODE_MODEL);
            if (joinCodeModel != null) {
                // liveRoom is set here from the call's return value and again from
                // onLoadingComplete.
                liveRoom = loadingWindow.enterRoom(joinCodeModel, listener);
            } else {
                LPSignEnterRoomModel signModel = (LPSignEnterRoomModel) getIntent().getSerializableExtra(LiveSDKWithUI.EXTRA_SIGN_MODEL);
                liveRoom = loadingWindow.enterRoom(signModel, listener);
            }
        });
    }

    private void onRoomEntered(LiveRoom room) {
        liveRoom = room;
        // onStop and onStart read the room from routerViewModel, so it has to be set here as well.
        routerViewModel.liveRoom = room;
        pptView = new PPTView(this);
        ((ViewGroup) findViewById(R.id.bjy_live_room_ppt_container)).addView(pptView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pptView.attachLiveRoom(room);

        pptViewModel = new PPTViewModel(routerViewModel);
        pptViewModel.subscribe();
        // The menu is inflated straight into the menu container, which later also receives the
        // answerer window.
        menuBinding = BjyLayoutPptMenuBinding.inflate(getLayoutInflater(), findViewById(R.id.bjy_live_room_menu_container), true);
        menuBinding.setLifecycleOwner(this);
        menuBinding.setPptviewmodel(pptViewModel);
        menuBinding.ivHandsUpImg.setOnClickListener(v -> pptViewModel.markRead());
        menuBinding.ciPen.setOnClickListener(v -> {
            // The pen icon's selected state decides the mode: selected switches the PPT to shape
            // drawing, unselected switches it back to normal.
            menuBinding.ciPen.setSelected(!menuBinding.ciPen.isSelected());
            navigateToPPTDrawing(menuBinding.ciPen.isSelected());
        });
        menuBinding.ivAsCameraStatus.setOnClickListener(v -> showAsCameraQrCode());
        // Answer events are moved to the main thread before any view is touched.
        disposables.add(room.getToolBoxVM().getObservableOfAnswerStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    // Destroys any answerer still showing, so a restart never stacks two windows.
                    onDismissAnswerer();
                    answererWindow = new AnswererWindow(this, answer);
                    ((ViewGroup) findViewById(R.id.bjy_live_room_menu_container)).addView(answererWindow.getView(),
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }));
    }

    /**
     * 用手机扫码当作摄像头：取得推流地址后显示二维码
     */
    private void showAsCameraQrCode() {
        // take(1) shows one QR dialog per tap even if the url stream emits again; an error shows
        // its message as a toast.
        disposables.add(liveRoom.getSpeakQueueVM().getObservableOfAsCameraUrl(AS_CAMERA_ATTACH_TYPE)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> {
                    QRcodeDialog dialog = new QRcodeDialog();
                    Bundle arguments = new Bundle();
                    arguments.putString("url", url);
                    dialog.setArguments(arguments);
                    dialog.show(getSupportFragmentManager(), QRcodeDialog.class.getSimpleName());
                }, throwable -> showToast(throwable.getMessage())));
    }

    @Override
    public LiveRoomRouterListener getRouterListener() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // With no exit listener the back key behaves as usual; otherwise the listener decides,
        // where exit finishes the activity and cancel leaves it open.
        LiveSDKWithUI.LPRoomExitListener exitListener = LiveSDKWithUI.getRoomExitListener();
        if (exitListener == null) {
            super.onBackPressed();
            return;
        }
        exitListener.onRoomExit(this, new LiveSDKWithUI.LPRoomExitCallback() {
            @Override
            public void exit() {
                finish();
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * 退到后台时，未开启“后台播放声音”就静音，回到前台再放开
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Remote audio is muted only when a room exists and background audio is off.
        if (routerViewModel.liveRoom != null && !LiveSDKWithUI.isAudioBackOpen) {
            routerViewModel.liveRoom.getPlayer().muteAllRemoteAudio(true);
            mutedInBackground = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mutedInBackground) {
            mutedInBackground = false;
            // routerViewModel.liveRoom is non-null here, since the flag is set only after that was
            // checked.
            routerViewModel.liveRoom.getPlayer().muteAllRemoteAudio(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Subscriptions go first so no callback reaches views that are being torn down; then the
        // PPT view goes, then the room.
        disposables.dispose();
        if (pptView != null) {
            pptView.destroy();
        }
        if (liveRoom != null) {
            liveRoom.quitRoom();
        }
        super.onDestroy();
    }

    // LiveRoomRouterListener

    @Override
    public PPTView getPPTView() {
        return pptView;
    }

    @Override
    public boolean enableAnimPPTView(boolean enable) {
        // False before entry; otherwise whatever the PPT view reports.
        return pptView != null && pptView.setAnimPPTEnable(enable);
    }

    @Override
    public void setPPTShowType(LPConstants.LPPPTShowWay showWay) {
        if (pptView != null) {
            pptView.setPPTShowWay(showWay);
        }
    }

    @Override
    public void notifyPageCurrent(int page) {
        if (pptView != null) {
            pptView.setCurrentPageIndex(page);
        }
    }

    @Override
    public void changePage(String pageId, int index) {
        if (pptView != null) {
            pptView.switchPPTPage(pageId, index);
        }
    }

    @Override
    public boolean isGroupTeacherOrAssistant() {
        return liveRoom != null && liveRoom.isGroupTeacherOrAssistant();
    }

    @Override
    public boolean canStudentDraw() {
        // Student drawing follows the PPT view's auth flag; false before entry.
        return pptView != null && pptView.getPPTAuth();
    }

    @Override
    public void showDebugBtn() {
        // 本界面没有调试入口
    }

    @Override
    public IUserModel getPrivateChatUser() {
        return privateChatUser;
    }

    @Override
    public boolean isPrivateChat() {
        // Private chat is on exactly while a user is stored.
        return privateChatUser != null;
    }

    @Override
    public boolean isTeacherOrAssistant() {
        return liveRoom != null && liveRoom.isTeacherOrAssistant();
    }

    @Override
    public boolean isCurrentUserTeacher() {
        return liveRoom != null && liveRoom.isTeacher();
    }

    @Override
    public void onPrivateChatUserChange(IUserModel item) {
        privateChatUser = item;
    }

    @Override
    public void switchRedPacketUI(boolean show, LPRedPacketModel mRedPacketModel) {
        // 本界面没有红包
    }

    @Override
    public void onRepublishRedPacket() {
        // 本界面没有红包
    }

    @Override
    public void navigateToPPTDrawing(boolean canDraw) {
        if (pptView != null) {
            // true selects shape drawing, false the normal mode.
            pptView.setPPTEditMode(canDraw ? LPConstants.PPTEditMode.ShapeMode : LPConstants.PPTEditMode.Normal);
        }
    }

    @Override
    public void navigateToPPTDrawing(ShapeChangeData bean) {
        if (pptView != null) {
            // Switches to shape drawing before setting the shape the bean carries.
            pptView.setPPTEditMode(LPConstants.PPTEditMode.ShapeMode);
            pptView.setShapeType(bean.getShapeType());
        }
    }

    @Override
    public void addPPTWhiteboardPage() {
        if (pptView != null) {
            pptView.addPPTWhiteboardPage();
        }
    }

    @Override
    public void deletePPTWhiteboardPage(int currentPosition) {
        if (pptView != null) {
            pptView.deletePPTWhiteboardPage(currentPosition);
        }
    }

    @Override
    public void sendImageMessage(String picturePath) {
        if (liveRoom != null) {
            // Uploads the image first, then sends the chat message with the url, width and height
            // the upload returns; a failure only shows a toast.
            disposables.add(liveRoom.getDocListVM().uploadImage(picturePath)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model -> liveRoom.getChatVM().sendImageMessage(model.url, model.width, model.height),
                            throwable -> showToast(throwable.getMessage())));
        }
    }

    @Override
    public void showError(LPError error) {
        // A null error falls back to the generic room error text.
        showToast(error == null ? getString(R.string.live_room_error) : error.getMessage());
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setRemarksEnable(boolean enable) {
        if (pptView != null) {
            pptView.setRemarksEnable(enable);
        }
    }

    @Override
    public void showBleDialog() {
        if (liveRoom != null) {
            new BluetoothDeviceDialog(liveRoom)
                    .setData(liveRoom.getZXYBVM().getRecentBleDevices())
                    .show(getSupportFragmentManager(), BluetoothDeviceDialog.class.getSimpleName());
        }
    }

    @Override
    public void dismissEvaDialog() {
        // 本界面不弹评价
    }

    @Override
    public void dismissQuizDlg() {
        // 本界面不弹测验
    }

    @Override
    public void showSavePicDialog(byte[] bitmap) {
        // Saves straight away; no confirmation dialog is shown here.
        realSaveBmpToFile(bitmap);
    }

    /**
     * 存入系统相册
     */
    @Override
    public void realSaveBmpToFile(byte[] data) {
        ContentValues values = new ContentValues();
        // Names each file after the current time in milliseconds.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "live_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        // Any exception from the insert, the open or the write ends in the failure toast;
        // try-with-resources closes the stream either way.
        try (OutputStream out = getContentResolver().openOutputStream(
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))) {
            out.write(data);
            showToast(getString(R.string.live_save_pic_success));
        } catch (Exception e) {
            showToast(getString(R.string.live_save_pic_failed));
        }
    }

    @Override
    public void attachLocalVideo() {
        if (liveRoom != null) {
            // Publishing starts first when it is not already running, then the camera is attached;
            // the audio and audio-video methods below keep the same order.
            if (!liveRoom.getRecorder().isPublishing()) {
                liveRoom.getRecorder().publish();
            }
            liveRoom.getRecorder().attachVideo();
        }
    }

    @Override
    public void closeTimer() {
        // 本界面没有计时器
    }

    @Override
    public void detachLocalVideo() {
        if (liveRoom != null) {
            // Leaves publishing running; only the video is detached.
            liveRoom.getRecorder().detachVideo();
        }
    }

    @Override
    public void attachLocalAVideo() {
        if (liveRoom != null) {
            if (!liveRoom.getRecorder().isPublishing()) {
                liveRoom.getRecorder().publish();
            }
            liveRoom.getRecorder().attachAVideo();
        }
    }

    @Override
    public void attachLocalAudio() {
        if (liveRoom != null) {
            if (!liveRoom.getRecorder().isPublishing()) {
                liveRoom.getRecorder().publish();
            }
            liveRoom.getRecorder().attachAudio();
        }
    }

    @Override
    public void requestAward(IUserModel mClickUser) {
        // A call without a count asks for one award.
        requestAward(mClickUser, "1");
    }

    @Override
    public void requestAward(IUserModel mClickUser, String count) {
        // 本界面没有奖励入口
    }

    @Override
    public void dismissCustomWebpage() {
        // 本界面不打开自定义网页
    }

    @Override
    public void handleUserCloseAction(RemoteItem remoteItem) {
        // 本界面没有发言列表
    }

    @Override
    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    // RouterListener：答题器窗口

    @Override
    public List<String> getAnswerCustomerType() {
        return answerCustomerType;
    }

    @Override
    public void setAnswerCustomerType(List<String> types) {
        // Stores the caller's list itself, so later changes to that list show through
        // getAnswerCustomerType.
        answerCustomerType = types;
    }

    @Override
    public void onDismissAnswerer() {
        // Destroys the window and forgets it, so a second call does nothing.
        if (answererWindow != null) {
            answererWindow.onDestroy();
            answererWindow = null;
        }
    }

    @Override
    public void onDismissRedPacketPublish() {
        // 本界面没有红包
    }

    @Override
    public RollCallStatus getRollCallStatus() {
        return RollCallStatus.None;
    }

    /**
     * 发言状态：2 为正在发言（推流中），0 为未发言
     */
    @Override
    public int getSpeakApplyStatus() {
        // Only these two values are ever returned; before entry the result is 0.
        return liveRoom != null && liveRoom.getRecorder().isPublishing() ? 2 : 0;
    }

    @Override
    public void switchToFullScreen(Switchable switchable, boolean enable) {
        // Disabling clears the max item whichever item asked.
        maxScreenItem = enable ? switchable : null;
    }

    @Override
    public void switchToMainScreen(Switchable switchable) {
        mainScreenItem = switchable;
    }

    @Override
    public void switchToSpeakList(Switchable switchable) {
        // Only the slots that hold this same item are cleared; the other slot keeps its item.
        if (mainScreenItem == switchable) {
            mainScreenItem = null;
        }
        if (maxScreenItem == switchable) {
            maxScreenItem = null;
        }
    }

    @Override
    public void switchToMaxScreen(Switchable switchable) {
        // Unlike switchToFullScreen, this always stores the item.
        maxScreenItem = switchable;
    }

    @Override
    public Switchable getMainScreenItem() {
        return mainScreenItem;
    }

    @Override
    public Switchable getMaxScreenItem() {
        return maxScreenItem;
    }
}

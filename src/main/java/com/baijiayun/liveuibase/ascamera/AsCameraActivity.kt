/*
 * Runs a full-screen landscape page that lets this device serve as a camera for a live room: it
 * enters the room named by the "url" extra, shows a loading view until entry completes, then
 * previews and publishes the local camera through the room's recorder. Once inside, it subscribes
 * to room and speak-queue streams that attach or detach video or close the page, and runs a
 * one-second ticker that hides the menu after 30 idle seconds. Errors go through showError to a
 * kick-out dialog or an ErrorFragment, whose actions come back through AsCameraListener. release
 * drops subscriptions and fragments, quitting the room only when asked.
 */
package com.baijiayun.liveuibase.ascamera

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.baijia.bjydialog.DialogAction
import com.baijia.bjydialog.MaterialDialog
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.imodels.ILoginConflictModel
import com.baijiayun.livecore.utils.CommonUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.livecore.wrapper.LPRecorder
import com.baijiayun.liveuibase.LiveCameraWithUI
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseScreenActivity
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.error.ErrorFragment
import com.baijiayun.liveuibase.error.ErrorViewModel
import com.baijiayun.liveuibase.loading.LoadingWindow
import com.baijiayun.liveuibase.loading.OnLoadingCompleteListener
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.getParentViewGroup
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.uibase_activity_ascamera.*
import kotlinx.android.synthetic.main.uibase_layout_ascamera_menu_h.*
import kotlinx.android.synthetic.main.uibase_layout_ascamera_menu_h.view.*
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class AsCameraActivity : BaseScreenActivity(), AsCameraListener {
    companion object {
        /**
         * Static, so it is shared by every instance; the overridden finish asks it first and only
         * falls back to the platform finish when it is null.
         */
        var roomExitListener: LiveCameraWithUI.LPRoomExitListener? = null
        /**
         * Consulted on a login conflict after release; when null the page simply finishes.
         */
        var enterRoomConflictListener: LiveCameraWithUI.RoomEnterConflictListener? = null
    }

    /**
     * Matched in onRequestPermissionsResult to recognise the camera request made by
     * checkCameraPermission.
     */
    private val REQUEST_CODE_PERMISSION_CAMERA = 1
    /**
     * Measured in seconds, because noTouchTime grows by one on each tick of the one-second
     * interval in subscribe.
     */
    private val AUTO_HIDE_TIME = 30L

    override var showTechSupport: Boolean = false

    /**
     * Taken from the live room in enterRoomSuccess; while it is null, switch camera, the
     * definition menu and attachLocalVideo do nothing.
     */
    private var recorder: LPRecorder? = null
    /**
     * Comes from the saved bundle when one exists, else from the intent; a null value reaches
     * LoadingWindow as an empty string.
     */
    private var url: String? = null
    /**
     * Assigned from LoadingWindow.enterRoom's return value, which is before loading completes, so
     * initLiveRoom can install its error listener straight away.
     */
    private var liveRoom: LiveRoom? = null

    /**
     * Holds every room subscription made in subscribe; release disposes it as a whole.
     */
    private var disposes: CompositeDisposable? = null
    private var disposeOfAutoHide: Disposable? = null
    private var menuDialog: Dialog? = null
    /**
     * Set in onStop from the recorder's attach state, or by a media-control event that arrives
     * while the page is in the background; onResume re-attaches video when it is true.
     */
    private var attachVideoOnResume = false

    /**
     * 进入房间是否已经成功
     */
    private var enterRoomSuccess = false

    /**
     * activity 是否在后台
     */
    private var isBackstage = false
    private var loadingWindow: LoadingWindow? = null
    /**
     * A single lazily created instance, so the isAdded check in showError can stop a second copy
     * from being added.
     */
    private val errorFragment: ErrorFragment by lazy {
        ErrorFragment()
    }

    override val errorSuggestion: String?  get() = liveRoom?.partnerConfig?.customerDefaultExceptionMessage

    /**
     * Must run before super.onCreate, because requestWindowFeature has to be called before any
     * content is added to the window.
     */
    private fun initFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        initFullScreen()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Drops the support library's saved fragment state, so no fragment (such as the error
        // page) is recreated from the bundle.
        savedInstanceState?.remove("android:support:fragments")

        // Set before super.onCreate so that the theme applies to the views the base class
        // inflates.
        setTheme(R.style.BJYBaseLiveTheme)
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val intent = intent
        //初始化基础数据
        initRoomData(savedInstanceState, intent)
        //修改 UI 布局
        changeLayoutParams()
        //隐藏 ActionBar
        hideSysUIComponent()
        //初始化 UI 事件
        initEvent()
        // Called last, because the loading callbacks touch views and listeners that the steps
        // above set up.
        enterRoom()
    }

    private fun hideSysUIComponent() {
        supportActionBar?.hide()
    }

    /**
     * The 16:9 ratio is applied on a different side depending on the screen: "W,16:9" derives
     * width from height, so a 1080 px tall container becomes about 1920 px wide, while "H,16:9"
     * derives height from width.
     */
    private fun changeLayoutParams() {
        //视频区域的宽高比
        (videoContainer.layoutParams as ConstraintLayout.LayoutParams).run {
            if (DisplayUtils.isAspectRatioLarge(this@AsCameraActivity)) {
                dimensionRatio = "W,16:9"
            } else {
                dimensionRatio = "H,16:9"
            }
        }
        //区分平板和手机
        menuContainer.layoutParams.run {
            var menuView: View
            if (DisplayUtils.isPad(this@AsCameraActivity)) {
                width = FrameLayout.LayoutParams.MATCH_PARENT
                height = resources.getDimensionPixelSize(R.dimen.bjy_base_ascamera_icon_container_size)
                menuView = View.inflate(this@AsCameraActivity, R.layout.uibase_layout_ascamera_menu_h, null)
            } else {
                width = resources.getDimensionPixelSize(R.dimen.bjy_base_ascamera_icon_container_size)
                height = FrameLayout.LayoutParams.MATCH_PARENT
                menuView = View.inflate(this@AsCameraActivity, R.layout.uibase_layout_ascamera_menu_v, null)
            }
            // The same LayoutParams object that was just resized for menuContainer is passed to
            // the child, so the child gets the same size.
            menuContainer.addView(menuView, this)
            menuView.ivSwitchCamera.setOnClickListener { recorder?.switchCamera() }
            // Goes through the overridden finish, so roomExitListener can still veto closing.
            menuView.ivClose.setOnClickListener { finish() }
            menuView.tvMenu.setOnClickListener {
                showDefinitionMenu()
            }
        }
    }

    /**
     * The options grow with the recorder's maximum definition, and a null recorder counts as LOW.
     * For example, a HIGH maximum lists low, 360p and high; in a Multi room 360p is removed,
     * leaving low and high. A _1080 maximum still offers nothing above 720p.
     */
    private fun showDefinitionMenu() {
        val list: MutableList<String> = ArrayList()
        when (recorder?.maxVideoDefinition ?: LPConstants.LPResolutionType.LOW) {
            LPConstants.LPResolutionType.`_360` -> {
                list.add(getString(R.string.base_live_definition_low))
                list.add(getString(R.string.base_live_definition_360p))
            }
            LPConstants.LPResolutionType.HIGH -> {
                list.add(getString(R.string.base_live_definition_low))
                list.add(getString(R.string.base_live_definition_360p))
                list.add(getString(R.string.base_live_definition_high))
            }
            LPConstants.LPResolutionType.`_720`, LPConstants.LPResolutionType.`_1080` -> {
                list.add(getString(R.string.base_live_definition_low))
                list.add(getString(R.string.base_live_definition_360p))
                list.add(getString(R.string.base_live_definition_high))
                list.add(getString(R.string.base_live_definition_720p))
            }
            else -> list.add(getString(R.string.base_live_definition_low))
        }
        if (liveRoom?.roomType == LPConstants.LPRoomType.Multi) {
            list.remove(getString(R.string.base_live_definition_360p))
        }
        // With zero or one option there is nothing to choose, so no dialog is built; for example,
        // a _360 maximum in a Multi room leaves only low.
        if (list.isEmpty() || list.size == 1) {
            return
        }
        menuDialog = MaterialDialog.Builder(this)
                .itemsColorRes(R.color.base_theme_live_product)
                .items(list)
                .itemsCallback { materialDialog, _, _, sequence ->
                    val error: LPError? = when {
                        sequence == getString(R.string.base_live_definition_360p) -> recorder?.setCaptureVideoDefinition(LPConstants.LPResolutionType.`_360`)
                        sequence == getString(R.string.base_live_definition_high) -> recorder?.setCaptureVideoDefinition(LPConstants.LPResolutionType.HIGH)
                        sequence == getString(R.string.base_live_definition_720p) -> recorder?.setCaptureVideoDefinition(LPConstants.LPResolutionType.`_720`)
                        else -> recorder?.setCaptureVideoDefinition(LPConstants.LPResolutionType.LOW)
                    }
                    if (error == null) {
                        setDefinitionText(recorder?.videoDefinition)
                    }
                    materialDialog.dismiss()
                }.build()
        menuDialog?.show()
    }

    private fun initRoomData(savedInstanceState: Bundle?, intent: Intent) {
        // Preferring the saved bundle keeps the same room after the activity is recreated;
        // onSaveInstanceState writes the value back.
        url = if (savedInstanceState == null) intent.getStringExtra("url") else savedInstanceState.getString("url")
    }

    override fun onResume() {
        super.onResume()
        isBackstage = false
        // Restores the video that onStop detached, or applies the on state that a media-control
        // event recorded while the page was in the background.
        if (attachVideoOnResume) {
            attachLocalVideo()
        }
        if (enterRoomSuccess) liveRoom?.onlineUserVM?.updateMediaState()
    }

    /**
     * Marks the page as in the background so media-control events are only recorded. It then stops
     * publishing, and the isFinishing early return leaves teardown to onDestroy.
     */
    override fun onStop() {
        super.onStop()
        isBackstage = true
        if (isFinishing) return
        if (enterRoomSuccess) liveRoom?.onlineUserVM?.updateMediaState()
        attachVideoOnResume = recorder?.isVideoAttached ?: false
        if (recorder?.isPublishing == true) recorder?.stopPublishing()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("url", url)
    }

    override fun getLayoutId(): Int = R.layout.uibase_activity_ascamera

    /**
     * A null room means a fresh entry; doReEnterRoom passes the current room when reconnecting.
     * Each call makes a new LoadingWindow and shows its view, and the room is entered only after
     * checkDevice calls back.
     */
    private fun enterRoom(room: LiveRoom? = null) {
        val tempLoadingWindow = LoadingWindow(this, false).also {
            loadingWindow = it
        }
        showLoading()
        tempLoadingWindow.checkDevice(object : LoadingWindow.EnterRoomListener {
            override fun onEnterRoom() {
                liveRoom = tempLoadingWindow.enterRoom(room, url.orEmpty(), object : OnLoadingCompleteListener {
                    override fun onLoadingComplete(liveRoom: LiveRoom) {
                        hideLoading(tempLoadingWindow.view)
                        enterRoomSuccess()
                    }

                    override fun onLoadingError(error: LPError) {
                        hideLoading(tempLoadingWindow.view)
                        showError(error)
                    }

                    override fun onLoadingSteps(step: Int, totalSteps: Int) {

                    }
                })
                // Runs right after enterRoom returns, so the error listener exists on the new room
                // before loading finishes.
                initLiveRoom()
            }
        })
    }

    /**
     * Clearing the container first keeps a repeated entry from stacking a second loading view.
     */
    private fun showLoading() {
        loadingContainer.removeAllViews()
        loadingContainer.addView(loadingWindow?.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * 加载页显示完成后需立即隐藏以回收加载页
     */
    fun hideLoading(view: View?) {
        view.getParentViewGroup()?.removeView(view)
    }

    /**
     * A room whose class has not started closes the page without subscribing. Otherwise the label
     * is set, the streams are subscribed, and the flag is raised that lets onResume and onStop
     * report media state.
     */
    fun enterRoomSuccess() {
        liveRoom?.run {
            this@AsCameraActivity.recorder = this.recorder
            if (!isClassStarted) {
                finish()
                return
            }
            setDefinitionText(this@AsCameraActivity.recorder?.videoDefinition)
            subscribe(this)
            this@AsCameraActivity.enterRoomSuccess = true
        }
    }

    private fun setDefinitionText(definition: LPConstants.LPResolutionType?) {
        // Maps the recorder's typeValue to a label: 1 is high, 2 is 720p, 4 is 360p, and any other
        // value or null shows low.
        tvMenu.text = when (definition?.typeValue) {
            1 -> getString(R.string.base_live_definition_high)
            2 -> getString(R.string.base_live_definition_720p)
            4 -> getString(R.string.base_live_definition_360p)
            else -> getString(R.string.base_live_definition_low)
        }
    }

    private fun showErrorDlg(error: LPError?) {
        // A null error gives a null code, so it reaches the else branch; the !! in the finish
        // branch is only reached with a non-null error.
        val errcode = error?.code?.toInt()
        val factory = {ErrorViewModel()}
        val viewModel = factory.let {
            // The view model comes from the activity's ViewModelProvider, so repeated errors
            // re-init the same instance instead of creating a new one.
            ViewModelProvider(this, BaseViewModelFactory(it)).get(ErrorViewModel::class.java)
        }
        when (errcode) {
            //老师异地登录
            LPError.CODE_ERROR_LOGIN_UNIQUE_CONFLICT -> viewModel.init(ErrorFragment.ErrorType.ERROR_HANDLE_CONFILICT)
            LPError.CODE_ERROR_NEW_SMALL_COURSE, LPError.CODE_ERROR_MAX_STUDENT, LPError.CODE_ERROR_ENTER_ROOM_FORBIDDEN -> viewModel.init(ErrorFragment.ErrorType.ERROR_HANDLE_REENTER, getString(R.string.base_live_override_error), getString(R.string.base_live_enter_room))
            LPError.CODE_ERROR_HOST_UNKNOW -> viewModel.init(ErrorFragment.ErrorType.ERROR_HANDLE_RECONNECT, getString(R.string.base_live_host_unknow), getString(R.string.base_live_enter_room))
            LPError.CODE_ERROR_NETWORK_FAILURE -> viewModel.init(ErrorFragment.ErrorType.ERROR_HANDLE_RECONNECT, getString(R.string.base_live_reconnect_tip), getString(R.string.base_live_retry))
            -66, -52 -> viewModel.init(ErrorFragment.ErrorType.ERROR_HANDLE_FINISH, error!!.message, getString(R.string.base_live_i_know))
            else -> viewModel.init(ErrorFragment.ErrorType.ERROR_HANDLE_RECONNECT, getString(R.string.base_live_reconnect_tip), getString(R.string.base_live_retry))
        }
        //display errorFragment to error_container
        replaceFragment(errorContainer.id, errorFragment)
    }

    private fun showKickOutDlg(error: LPError) {
        // Stops the room subscriptions without quitting, so no further room events act on the page
        // while the dialog is up.
        release()
        val innerDialog = AlertDialog.Builder(this)
                .setMessage(error.message)
                .setPositiveButton(R.string.base_live_confirm) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                    finish()
                }
                .create()
        // Not cancelable, so confirming is the only way out, and confirming finishes the page.
        innerDialog.setCancelable(false)

        if (!isFinishing) {
            innerDialog.show()
            // The button is fetched only after show, since an AlertDialog has no buttons before it
            // is shown.
            val button = innerDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            button.setTextColor(ContextCompat.getColor(this, R.color.base_theme_live_product))
        }
    }

    /**
     * Every stream is observed on the main thread because each handler touches views or finishes
     * the activity.
     */
    private fun subscribe(liveRoom: LiveRoom) {
        disposes = CompositeDisposable().apply {
            addAll(liveRoom.observableOfKickOut.observeOn(AndroidSchedulers.mainThread())
                    .subscribe { error: LPError -> showError(error) },

                    liveRoom.observableOfClassSwitch.delay(Random.nextInt(2) + 1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                        this@AsCameraActivity.finish()
                    },

                    liveRoom.observableOfClassEnd.observeOn(AndroidSchedulers.mainThread()).subscribe {
                        showToastMessage(R.string.base_live_class_end_le)
                        this@AsCameraActivity.finish()
                    },

                    liveRoom.observableOfLoginConflict.observeOn(AndroidSchedulers.mainThread()).subscribe { loginConflictModel: ILoginConflictModel ->
                        release()
                        enterRoomConflictListener?.onConflict(this@AsCameraActivity, loginConflictModel.conflictEndType, object : LiveCameraWithUI.LPRoomExitCallback {
                            override fun exit() {
                                finish()
                            }

                            override fun cancel() {
                                finish()
                            }
                        }) ?: finish()
                    },

                    liveRoom.speakQueueVM.observableOfStopAsCamera.observeOn(AndroidSchedulers.mainThread()).subscribe {
                        finish()
                    },

                    liveRoom.speakQueueVM.observableOfMediaControl.observeOn(AndroidSchedulers.mainThread()).subscribe {
                        // In the background only the requested state is stored for onResume; in
                        // the foreground video is attached or detached only when its current state
                        // differs from the request.
                        if (isBackstage) {
                            attachVideoOnResume = it.isVideoOn
                        } else {
                            val recorder = liveRoom.recorder
                            if (it.isVideoOn) {
                                if (!recorder.isVideoAttached) {
                                    attachLocalVideo()
                                }
                            } else {
                                if (recorder.isVideoAttached) {
                                    detechLocalVideo()
                                }
                            }
                        }
                    },
                    liveRoom.speakQueueVM.observableOfActiveUsers.observeOn(AndroidSchedulers.mainThread()).subscribe {
                        // The answer to requestActiveUsers at the end of subscribe lands here: the
                        // camera starts when the speak queue allows it, otherwise the page closes.
                        if (liveRoom.speakQueueVM.enableAsCamera()) {
                            attachLocalVideo()
                        } else {
                            showStopAsCamera()
                        }
                    },
                    liveRoom.onlineUserVM.observableOfUserOut.filter {
                        // Only the user this camera replaces matters; any other user leaving is
                        // filtered out.
                        TextUtils.equals(liveRoom.speakQueueVM.replacedUser?.userId, it.userId)
                    }.observeOn(AndroidSchedulers.mainThread()).subscribe {
                        finish()
                    },
                    liveRoom.speakQueueVM.observableOfPresenterChange.observeOn(AndroidSchedulers.mainThread()).subscribe {
                        // An empty presenter id closes the page. A new presenter other than the
                        // replaced user closes it too, unless the replaced user still counts as a
                        // presenter.
                        if (TextUtils.isEmpty(it)) {
                            showStopAsCamera()
                        } else if (liveRoom.speakQueueVM.replacedUser != null && liveRoom.speakQueueVM.replacedUser.userId != it) {
                            if (!liveRoom.speakQueueVM.isPresenterUser(liveRoom.speakQueueVM.replacedUser)) { //判断被替换的用户是否主讲人，如果不是则关闭页面
                                finish()
                            }
                        }
                    },
                    liveRoom.speakQueueVM.observableOfMixModePresenterChange.observeOn(AndroidSchedulers.mainThread()).subscribe {
                        finish()
                    },
                    liveRoom.speakQueueVM.observableOfWebrtcMode.filter {
                        // Only true values pass; one second later all remote audio is muted.
                        it
                    }.delay(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                        liveRoom.player.muteAllRemoteAudio(true)
                    },
                    liveRoom.recorder.observableOfCameraOn.observeOn(AndroidSchedulers.mainThread()).subscribe {
                        setDefinitionText(recorder?.videoDefinition)
                    })
        }

        // Counts idle seconds on the main thread and hides the menu once the count reaches
        // AUTO_HIDE_TIME; the showMenu check stops repeated hides while the ticker keeps running.
        disposeOfAutoHide = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    noTouchTime ++
                    if (showMenu && noTouchTime >= AUTO_HIDE_TIME) {
                        showMenu(false)
                    }
                }

        // Sent after all subscriptions exist, so the active-users stream is already subscribed
        // when a reply arrives.
        liveRoom.speakQueueVM.requestActiveUsers()
    }

    private fun showStopAsCamera() {
        finish()
    }

    private var showMenu = true
    private var noTouchTime = 0
    private fun showMenu(show: Boolean) {
        showMenu = show
        menuContainer.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun initEvent() {
        // Every touch event shows the menu and resets the idle count; the listener returns
        // performClick's result.
        videoContainer.setOnTouchListener { view, _ ->
            showMenu(true)
            noTouchTime = 0
            view.performClick()
        }
    }

    /**
     * Every close in this class goes through here. With a listener set, the activity closes only
     * when it calls exit, and cancel keeps the page open.
     */
    override fun finish() {
        roomExitListener?.onRoomExit(this@AsCameraActivity, object : LiveCameraWithUI.LPRoomExitCallback {
            override fun exit() {
                super@AsCameraActivity.finish()
            }

            override fun cancel() {
            }
        }) ?: super.finish()
    }

    private fun showMessage(message: String) = showToastMessage(message)

    /**
     * Makes the mobile-network dialog appear at most once per activity; later warnings, or
     * warnings while the app is in the background, become a toast.
     */
    private var mobileNetworkDialogShown = false
    private fun initLiveRoom() = liveRoom?.run {
        setOnLiveRoomListener { error: LPError ->
            when (error.code.toInt()) {
                // A lost room or WebRTC connection reconnects with the same room object, keeping
                // the current unique-teacher check.
                LPError.CODE_ERROR_ROOMSERVER_LOSE_CONNECTION, LPError.CODE_ERROR_WEBRTC_SERVER_DISCONNECTED -> {
                    reEnterRoom(LiveSDK.checkTeacherUnique, false)
                }
                LPError.CODE_ERROR_OPEN_AUDIO_CAMERA_FAILED, LPError.CODE_ERROR_OPEN_AUDIO_RECORD_FAILED -> {
                    if (!TextUtils.isEmpty(error.message)) {
                        showMessage(error.message)
                    }
                }
                LPError.CODE_ERROR_NETWORK_MOBILE -> {
                    val isAppOnForeground = CommonUtils.isAppForeground(this@AsCameraActivity)
                    if (mobileNetworkDialogShown || !isAppOnForeground) {
                        showMessage(getString(R.string.base_live_mobile_network_hint_less))
                        return@setOnLiveRoomListener
                    }
                    mobileNetworkDialogShown = true
                    // Building the dialog can throw BadTokenException when the window is no longer
                    // valid; it is caught and only logged.
                    try {
                        if (isFinishing) {
                            return@setOnLiveRoomListener
                        }
                        MaterialDialog.Builder(this@AsCameraActivity)
                                .content(getString(R.string.base_live_mobile_network_hint))
                                .positiveText(getString(R.string.base_live_mobile_network_confirm))
                                .positiveColor(ContextCompat.getColor(this@AsCameraActivity, R.color.base_theme_live_product))
                                .onPositive { dialog: MaterialDialog, _: DialogAction -> dialog.dismiss() }
                                .canceledOnTouchOutside(true)
                                .build()
                                .show()
                    } catch (e: WindowManager.BadTokenException) {
                        e.printStackTrace()
                    }
                }
                LPError.CODE_ERROR_MEDIA_PLAY_FAILED, LPError.CODE_ERROR_LOGIN_CONFLICT -> {

                }
                LPError.CODE_WARNING_PLAYER_MEDIA_SUBSCRIBE_TIME_OUT, LPError.CODE_WARNING_PLAYER_LAG -> {

                }
                LPError.CODE_ERROR_NETWORK_FAILURE -> {
                    showMessage(error.message)
                }
                else -> {
                    if (!TextUtils.isEmpty(error.message)) {
                        showMessage(error.message)
                    }
                }
            }
        }
    }

    /**
     * Quitting is opt-in: kick-out and login conflict keep the room, while onDestroy and a full
     * re-enter quit it.
     */
    private fun release(quitRoom: Boolean = false) {
        enterRoomSuccess = false
        LPRxUtils.dispose(disposes)
        LPRxUtils.dispose(disposeOfAutoHide)
        removeAllFragment()
        if (quitRoom) liveRoom?.quitRoom()
    }

    /**
     * When not granted, the permission request runs asynchronously; onRequestPermissionsResult
     * calls attachLocalVideo again after a grant.
     */
    private fun checkCameraPermission(): Boolean {
        return if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            true
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CODE_PERMISSION_CAMERA)
            false
        }
    }

    private fun showPlaceholder(showPlaceholder: Boolean) {
        ivPlaceholder.visibility = if (showPlaceholder) View.VISIBLE else View.GONE
        tvPlaceholder.visibility = if (showPlaceholder) View.VISIBLE else View.GONE
        cameraView.visibility = if (showPlaceholder) View.GONE else View.VISIBLE
    }

    /**
     * Steps run in order: permission, recorder, preview target, publish if not already publishing,
     * then attach video and hide the placeholder. A missing permission or recorder leaves the
     * placeholder as it is.
     */
    private fun attachLocalVideo() {
        if (!checkCameraPermission()) return
        val recorder = recorder ?: return
        cameraView.aspectRatio = LPConstants.LPAspectRatio.Fill
        recorder.setPreview(cameraView)
        if (!recorder.isPublishing) {
            recorder.publish()
        }
        recorder.attachVideo()
        showPlaceholder(false)
    }

    /**
     * The placeholder is shown and publishing stops. A null argument shows the muted-camera icon
     * and hides the text again, even though showPlaceholder(true) just made it visible.
     */
    private fun detechLocalVideo(isScreenShare: Boolean? = null) {
        showPlaceholder(true)
        recorder?.stopPublishing()
        if (isScreenShare == true) {
            //屏幕共享
            ivPlaceholder.setImageResource(R.drawable.base_ic_video_default_head)
            tvPlaceholder.text = getString(R.string.base_live_ascamera_screen_share)
        } else if (isScreenShare == false) {
            //推流
            ivPlaceholder.setImageResource(R.drawable.base_ic_video_default_head)
            tvPlaceholder.text = getString(R.string.base_live_ascamera_media)
        } else {
            //没有视频
            ivPlaceholder.setImageResource(R.drawable.base_ic_video_camera_mute)
            tvPlaceholder.visibility = View.GONE
        }
    }

    /**
     * True while reconnecting with the existing room, false for a fresh entry.
     */
    override var isReconnect: Boolean = false
        private set

    /**
     * LiveSDK.checkTeacherUnique is set before either path enters. A re-enter quits the room and
     * enters anew; a reconnect releases without quitting and passes the current room back to
     * enterRoom.
     */
    private fun doReEnterRoom(checkTeacherUnique: Boolean, reEnterRoom: Boolean = false) {
        LiveSDK.checkTeacherUnique = checkTeacherUnique
        if (reEnterRoom) {
            isReconnect = false
            release(true)
            enterRoom()
        } else {
            isReconnect = true
            release()
            enterRoom(liveRoom)
        }
    }

    override fun reEnterRoom(checkUnique: Boolean, isReEnter: Boolean) {
        doReEnterRoom(checkUnique, isReEnter)
    }

    override fun dismissErrorDlg() {
        removeFragment(errorFragment)
    }

    /**
     * The kick-out code is compared as a Long because the error code is a Long. Every other error
     * hides the current loading view and is ignored while the error fragment is already added.
     */
    override fun showError(lpError: LPError?) {
        //不同的错误提示不同的弹窗
        lpError?.run {
            when (lpError.code) {
                LPError.CODE_ERROR_LOGIN_KICK_OUT.toLong() -> {
                    showKickOutDlg(lpError)
                }
                else -> {
                    hideLoading(loadingWindow?.view)
                    //避免重复添加fragment
                    if (errorFragment.isAdded) {
                        return
                    }
                    showErrorDlg(lpError)
                }
            }
        } ?: Unit
    }

    override fun onDestroy() {
        super.onDestroy()
        // Quits the room as well as disposing subscriptions; the menu dialog is dismissed
        // afterwards.
        release(true)
        menuDialog?.dismiss()
    }

    private fun showSystemSettingDialog() {
        MaterialDialog.Builder(this)
            .title(getString(R.string.base_live_sweet_hint))
            .content(getString(R.string.base_live_no_camera_permission))
            .positiveText(getString(R.string.base_live_confirm))
            .positiveColor(
                ContextCompat.getColor(this@AsCameraActivity, R.color.base_theme_live_product)
            )
            .onPositive { dialog: MaterialDialog, _: DialogAction? ->
                dialog.dismiss()
            }
            .canceledOnTouchOutside(true)
            .build()
            .show()
    }

    /**
     * An empty result array, which means the request was interrupted, changes nothing. Otherwise a
     * grant attaches video and reports Normal for both media states, while a denial opens the hint
     * dialog and reports PermissionDeny as the second state.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_PERMISSION_CAMERA) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                attachLocalVideo()
                liveRoom?.onlineUserVM?.updateMediaState(LPConstants.MediaState.Normal, LPConstants.MediaState.Normal)
            } else if (grantResults.isNotEmpty()) {
                showSystemSettingDialog()
                liveRoom?.onlineUserVM?.updateMediaState(LPConstants.MediaState.Normal, LPConstants.MediaState.PermissionDeny)
            }
        }
    }

    /**
     * Reports false to the base screen activity; the actual landscape lock is set in onCreate.
     */
    override fun isDefaultOrientation(): Boolean {
        return false
    }
}

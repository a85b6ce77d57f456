/*
 * Runs the live-show room screen: it enters a room through LiveSDK, shows a loading fragment, and
 * once the room reports success builds the header, audio setup and optional PPT layer. onCreate
 * calls enterRoom, which gets fresh RouterViewModel and LiveRoomViewModel instances, then runs
 * observeActions, initView and initLiveRoom in that order. Most UI reacts to LiveData on
 * routerViewModel. Reconnects and re-entries go through doReEnterRoom, which calls release and
 * then enterRoom again. Like taps, the like count and gift banners share the counters and
 * disposables held as fields, so release and onDestroy must dispose them before the room is
 * rebuilt or left.
 */
package com.baijiayun.liveshow.ui

import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.media.AudioManager
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.baijia.bjydialog.MaterialDialog
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPLiveGiftModel
import com.baijiayun.livecore.models.imodels.ILoginConflictModel
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer
import com.baijiayun.livecore.utils.CommonUtils
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveshow.ui.base.BaseViewModelFactory
import com.baijiayun.liveshow.ui.base.LiveRoomBaseActivity
import com.baijiayun.liveshow.ui.base.RouterListener
import com.baijiayun.liveshow.ui.base.RouterViewModel
import com.baijiayun.liveshow.ui.chat.ChatPadFragment
import com.baijiayun.liveshow.ui.chat.MessageSendFragment
import com.baijiayun.liveshow.ui.drawable.DrawableBuilder
import com.baijiayun.liveshow.ui.error.ErrorFragmentModel
import com.baijiayun.liveshow.ui.error.ErrorPadFragment
import com.baijiayun.liveshow.ui.loading.LoadingPadFragment
import com.baijiayun.liveshow.ui.mainvideopanel.MainVideoFragment
import com.baijiayun.liveshow.ui.ppt.LiveShowPPTView
import com.baijiayun.liveshow.ui.toolbox.gift.GiftDialogFragment
import com.baijiayun.liveshow.ui.toolbox.like.TCHeartLayout
import com.baijiayun.liveshow.ui.toolbox.share.ShareDialogFragment
import com.baijiayun.liveshow.ui.view.CustomerGiftView
import com.baijiayun.liveshow.ui.view.shop.ShopContainerFragment

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * Implements RouterListener so that child fragments can reach liveRoom, context and
 * removeShopFragment through the values shown at the end of the class.
 */
open class LiveShowActivity : LiveRoomBaseActivity(), RouterListener {

    /**
     * Replaced on every enterRoom, because release clears viewModelStore and the provider then
     * builds a new instance.
     */
    protected lateinit var routerViewModel: RouterViewModel
    private lateinit var liveRoomViewModel: LiveRoomViewModel



    /**
     * One-shot subscription that reports the first active-user list as teacher presence and then
     * disposes itself.
     */
    private var disposeOfTeacherAbsent: Disposable? = null
    private var disposeOfLoginConflict: Disposable? = null
    private var disposableOfErrorContainerTimer: Disposable? = null

    private var shareDialogFragment: ShareDialogFragment? = null
    private var giftDialogFragment: GiftDialogFragment? = null
    private var messageSendFragment: MessageSendFragment? = null

    private var headerView: View? = null

    /**
     * Voice-call volume floor read in navigateToMain; onKeyDown mutes remote audio at or below it
     * and unmutes above it.
     */
    private var minVolume = 0
    /**
     * Hearts still to be animated for likes from others. It is capped at 100 and drained by
     * disposableOfLikeHeart, one heart every 50 ms.
     */
    private var waitingShowLike = 0
    /**
     * Local taps not yet sent. mSendHeartRunnable flushes them 500 ms after the last tap.
     */
    private var waitingSendLike = 0
    /**
     * Likes already sent but possibly not yet in the server count. It is added to the display and
     * reset to 0 when a new remote count arrives.
     */
    private var hasSendLike = 0
    private var disposableOfLikeHeart: Disposable? = null
    private var enterCount = 0
    /**
     * Makes sure the mobile-network dialog is shown at most once; later mobile-network errors only
     * get a toast.
     */
    private var mobileNetworkDialogShown = false

    /**
     * Open so that a subclass can supply another layout. That layout must still contain every view
     * id this class looks up.
     */
    open val contentResId
        get() = R.layout.bjls_activity_live_show

    private val loadingFragment by lazy {
        LoadingPadFragment.newInstance()
    }

    /**
     * The TRTC landscape flag and checkTeacherUnique are set before enterRoom, because the SDK
     * reads them while entering. checkTeacherUnique is turned off again once navigateToMain
     * succeeds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(contentResId)
        LiveSDK.IS_TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE = false
        hideSysUIComponent()
        LiveSDK.checkTeacherUnique = true

        enterRoom()
    }

    /**
     * Called on every enterRoom. The fragments are replaced and the listeners set again, and the
     * overlays that release hid are shown again.
     */
    open fun initView() {
        // commitNow runs the transaction at once, so the video and chat fragments exist before
        // initLiveRoom and the LiveData observers fire.
        supportFragmentManager.beginTransaction()
            .replace(R.id.mainVideoContainer, MainVideoFragment.newInstance())
            .replace(R.id.chatContainer, ChatPadFragment.newInstance())
            .commitNowAllowingStateLoss()
        findViewById<FrameLayout>(R.id.closeContainer).setOnClickListener { showExitDialog() }
        findViewById<RelativeLayout>(R.id.backContainer).setOnClickListener { showExitDialog() }
        findViewById<View>(R.id.pptErrorContainer).background = DrawableBuilder()
            .cornerRadius(DisplayUtils.dip2px(this, 8F).toFloat())
            .solidColor(ContextCompat.getColor(this, R.color.base_half_black))
            .rectangle()
            .build()

        // The shop fragment is created once and kept in shopFragment. Later taps replace it into
        // the container again.
        findViewById<AppCompatImageView>(R.id.shopButton)
            .setOnClickListener {
                shopFragment = shopFragment ?: ShopContainerFragment()
                supportFragmentManager.beginTransaction()
                    .replace(R.id.shopContainer, shopFragment!!)
                    .commitAllowingStateLoss()
            }
        findViewById<FrameLayout>(R.id.closeContainer).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.toolboxContainer).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.shopContainer).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.headerContainer).visibility = View.VISIBLE

        findViewById<AppCompatImageView>(R.id.giftButton)
            .setOnClickListener {
                // The gift dialog is created once and reused. On dismiss, pending transactions are
                // flushed before the overlays are restored, so the dialog is fully removed first.
                giftDialogFragment = giftDialogFragment ?: GiftDialogFragment().apply {
                    setOnDismissListener {
                        supportFragmentManager.executePendingTransactions()
                        clearScreen(false)
                    }
                }
                // The overlays are hidden only when the dialog was not already added and
                // showDialogFragment reports it was shown. This keeps a double tap from hiding the
                // screen twice.
                if (giftDialogFragment?.isAdded != true && showDialogFragment(giftDialogFragment!!))
                    clearScreen(true)
            }
        findViewById<AppCompatImageView>(R.id.shareButton)
            .setOnClickListener {
                shareDialogFragment = shareDialogFragment ?: ShareDialogFragment().apply {
                    setOnDismissListener {
                        clearScreen(false)
                    }
                }
                if (shareDialogFragment?.isAdded != true && showDialogFragment(shareDialogFragment!!))
                    clearScreen(true)
            }
        // Likes are debounced. Each tap shows a heart and counts one more pending like, and the
        // send is pushed back another 500 ms. For example, three taps within 500 ms send one
        // request for 3 likes, 500 ms after the last tap.
        findViewById<AppCompatImageView>(R.id.likeButton).setOnClickListener {
            // Teachers can't send likes; their like button is drawn in a different style in
            // navigateToMain.
            if (routerViewModel.liveRoom.isTeacher) return@setOnClickListener
            findViewById<TCHeartLayout>(R.id.heartLayout).addFavor(likeButtonMarginEnd)
            findViewById<TCHeartLayout>(R.id.heartLayout).removeCallbacks(mSendHeartRunnable)
            // The pending like counts toward the shown total at once, before the server confirms
            // it.
            waitingSendLike++
            showRealLikeCount(routerViewModel.liveRoom.liveShowVM.liveLikeCount)
            findViewById<TCHeartLayout>(R.id.heartLayout).postDelayed(mSendHeartRunnable, 500)
        }
        findViewById<Button>(R.id.btnStartClassPPT).setOnClickListener {
            routerViewModel.liveRoom.requestClassStart()
        }
    }

    /**
     * With no argument it enters a new room using the join-code model or the sign model, in that
     * order of preference. When given an existing LiveRoom it calls reconnect on it instead.
     * isReConnect records which path was taken.
     */
    private fun enterRoom(liveRoom:LiveRoom? = null) {
        // The factories build the view models only when the store has none, so after release has
        // cleared viewModelStore these calls create new instances.
        routerViewModel = ViewModelProvider(this, BaseViewModelFactory { RouterViewModel() }).get(RouterViewModel::class.java)
        liveRoomViewModel = ViewModelProvider(this, BaseViewModelFactory { LiveRoomViewModel(routerViewModel) }).get(LiveRoomViewModel::class.java)

        enterCount++

        replaceFragment(findViewById<FrameLayout>(R.id.loadingContainer).id, loadingFragment)
        // The loading fragment gets the SDK launch listener, so it sees the progress of entering
        // or reconnecting and then signals success or error through routerViewModel.
        findViewById<FrameLayout>(R.id.loadingContainer).visibility = View.VISIBLE

        if(liveRoom == null) {
            when {
                joinCodeEnterRoomModel != null -> {
                    routerViewModel.liveRoom = LiveSDK.enterRoom(this,joinCodeEnterRoomModel,loadingFragment.launchListener)
                }
                signEnterRoomModel != null -> {
                    routerViewModel.liveRoom = LiveSDK.enterRoom(this,signEnterRoomModel,loadingFragment.launchListener)
                }
                else -> {
                    // With neither enter model present, the activity shows a failure toast and
                    // finishes. The return skips all observer and view setup.
                    showToastMessage("进教室失败")
                    finish()
                    return
                }
            }
            routerViewModel.isReConnect = false
        }else{
            routerViewModel.liveRoom = liveRoom
            liveRoom.reconnect(loadingFragment.launchListener)
            routerViewModel.isReConnect = true
        }

        // The observers are attached before initView and initLiveRoom. Observers on the new
        // routerViewModel are needed before the launch listener reports success or failure.
        observeActions()
        initView()
        initLiveRoom()
    }

    /**
     * With an exitListener set, the default back handling calls finish, which passes control to
     * the listener. Otherwise actionExit triggers the exit dialog.
     */
    override fun onBackPressed() {
        if (exitListener != null) super.onBackPressed()
        else routerViewModel.actionExit.value = Unit
    }

    private fun observeActions() {
        routerViewModel.actionExit.observe(this, Observer {
            if(it != null) {
                showExitDialog()
            }
        })
        // These two use observeForever, so they also fire while the activity is stopped.
        // removeObservers must detach them; the lazy properties make sure the same instances are
        // added and removed.
        routerViewModel.actionNavigateToMain.observeForever(navigateToMainObserver)
        routerViewModel.actionShowError.observeForever(showErrorObserver)
        routerViewModel.actionDismissError.observe(this, {
            if (it != null)
                findViewById<FrameLayout>(R.id.errorContainer).visibility = View.GONE
        })
        // The pair holds the checkTeacherUnique value to apply and whether to run a full re-entry
        // (true) or a reconnect of the current room (false).
        routerViewModel.actionReEnterRoom.observe(this, {
            if (it != null) doReEnterRoom(it.first,it.second)
        })
        // A new MessageSendFragment is created for each request, not reused.
        routerViewModel.actionShowSendMessageFragment.observe(this, {
            messageSendFragment = MessageSendFragment.newInstance()
            showDialogFragment(messageSendFragment!!)
        })
        routerViewModel.shouldShowTecSupport.observe(this, Observer {
            if(it != null) shouldShowTechSupport = it
        })
        routerViewModel.giftCount.observe(this, Observer {
            // The header is inflated only in navigateToMain. Until then the container has no
            // children, so count updates that arrive early are dropped.
            if(it != null && findViewById<FrameLayout>(R.id.headerContainer).childCount != 0)
                findViewById<FrameLayout>(R.id.headerContainer).findViewById<TextView>(R.id.tvGiftCount).text = it.toInt().toString()
        })
        routerViewModel.userCount.observe(this, Observer {
            if (it == null || findViewById<FrameLayout>(R.id.headerContainer).childCount == 0) return@Observer
            var userCount = it.toInt()
            // The host is not counted as a viewer. For example, a count of 10 with a teacher or
            // presenter present shows "9 人观看".
            userCount = if (routerViewModel.liveRoom.teacherUser != null || routerViewModel.liveRoom.presenterUser != null) userCount - 1
            else userCount
            findViewById<FrameLayout>(R.id.headerContainer).findViewById<TextView>(R.id.tvUserCount).text = "$userCount 人观看"
        })
        routerViewModel.isTeacherIn.observe(this, Observer {
            updateAvatar()
        })
        // Works out how many of the new remote likes came from others, so that they can be
        // animated as hearts.
        routerViewModel.actionLiveLikeCount.observe(this, {
            try {
                // This parse works only while the label is a plain number. Labels of 10000 and
                // above have a suffix such as "w", so toInt throws, the catch skips the animation,
                // and the count below is still updated.
                val likeCount2 = findViewById<TextView>(R.id.tvLikeCount).text.toString().toInt()
                // diff is the shown count minus this user's unsent taps. For example, with the
                // label at 120, 5 unsent taps and a remote count of 130: diff is 115, num is 15,
                // and 15 hearts are queued.
                val diff = likeCount2 - waitingSendLike
                if (diff < it!!) {
                    val num = it + waitingSendLike - likeCount2
                    waitingShowLike += num
                    waitingShowLike = Math.min(waitingShowLike, 100)
                    // Only one 50 ms ticker runs at a time. When the queue is empty it disposes
                    // itself and clears the field, so the next batch can start a new one.
                    if (disposableOfLikeHeart == null)
                        disposableOfLikeHeart = Observable.interval(50, TimeUnit.MILLISECONDS)?.observeOn(AndroidSchedulers.mainThread())?.subscribe {
                            if (waitingShowLike > 0) {
                                findViewById<TCHeartLayout>(R.id.heartLayout).addFavor(likeButtonMarginEnd)
                                waitingShowLike--
                            }else {
                                disposableOfLikeHeart?.dispose()
                                disposableOfLikeHeart = null
                            }
                        }
                }
            } catch (e: Exception) {
            }

            // The remote count is taken to already include the likes sent so far, so hasSendLike
            // is reset before the display is rebuilt.
            hasSendLike = 0
            showRealLikeCount(it)
        })

        // The incoming gift gets its image resources from the matching entry in giftModels. A
        // full-screen animation plays only for gifts marked isShowBig. A gift id with no match is
        // ignored.
        routerViewModel.actionLiveGiftSend.observe(this, Observer {
            if (it == null) return@Observer
            giftModels.forEach { model ->
                if (model.giftId == it.giftId) {
                    it.imgResId = model.imgResId
                    it.bigImgResId = model.bigImgResId

                    if (model.isShowBig){
                        findViewById<CustomerGiftView>(R.id.giftView).visibility = View.VISIBLE
                        findViewById<CustomerGiftView>(R.id.giftView).setImageResource(it.bigImgResId)
                        findViewById<CustomerGiftView>(R.id.giftView).startAnim()
                    }
                    addGiftAnim(it)
                    return@Observer
                }
            }
        })
        routerViewModel.actionProductVisible.observe(this, {
            findViewById<AppCompatImageView>(R.id.shopButton).visibility = if (it == false) View.GONE else View.VISIBLE
        })
        // The start-class button is handled only in PPT mode for a teacher or assistant. It is
        // hidden once the class has started.
        routerViewModel.isClassStarted.observe(this,{
            if(isPPTMode(routerViewModel) && routerViewModel.liveRoom.isTeacherOrAssistant){
                findViewById<Button>(R.id.btnStartClassPPT).visibility = if(it == true) View.GONE else View.VISIBLE
            }
        })
    }

    private fun showRealLikeCount(remoteLikeCount: Int) {
        // Shown total = server count + sent but unconfirmed likes + unsent taps. For example, 130
        // + 0 + 5 shows 135. The label is hidden at 0.
        val mLikeCount = remoteLikeCount + hasSendLike + waitingSendLike
        findViewById<TextView>(R.id.tvLikeCount).visibility = if (mLikeCount > 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvLikeCount).text = convertLikeCount(mLikeCount)
    }

    /**
     * The bounds are strict. For example, 10000 stays "10000", 12345 becomes "1.23w", 150000
     * becomes "15.0w", 2500000 becomes "250w", 15000000 becomes "1.5kw", 150000000 becomes "1.5亿"
     * and 2000000000 becomes "20亿". String.format uses the default locale, so the decimal
     * separator can vary.
     */
    private fun convertLikeCount(likeCount: Int): String {
        var res = likeCount.toString()
        if (likeCount > 1000000000) {
            res = (likeCount / 100000000).toString() + "亿"
        } else if (likeCount > 100000000) {
            res = String.format("%.1f", likeCount * 1.0f / 100000000) + "亿"
        } else if (likeCount > 10000000) {
            res = String.format("%.1f", likeCount * 1.0f / 10000000) + "kw"
        } else if (likeCount > 1000000) {
            res = (likeCount / 10000).toString() + "w"
        } else if (likeCount > 100000) {
            res = String.format("%.1f", likeCount * 1.0f / 10000) + "w"
        } else if (likeCount > 10000) {
            res = String.format("%.2f", likeCount * 1.0f / 10000) + "w"
        }
        return res

    }

    /**
     * Fires 500 ms after the last like tap. It sends every pending tap in one request and moves
     * them into hasSendLike, so the displayed total stays the same.
     */
    private val mSendHeartRunnable = Runnable {
        routerViewModel.liveRoom.liveShowVM.requestSendLiveLike(waitingSendLike)
        hasSendLike += waitingSendLike
        waitingSendLike = 0
    }

    /**
     * Adds a banner with the sender's name and gift icon to the gift container. The banner slides
     * in from the left, then slides back out after 2 seconds.
     */
    private fun addGiftAnim(model: LPLiveGiftModel) {
        val margin = 16
        val padding = 20
        val size = findViewById<LinearLayout>(R.id.giftContainer).childCount
        val giftHeaderView = View.inflate(this, R.layout.bjls_layout_gift_header, null)
        val radius = DisplayUtils.dip2px(this, padding.toFloat())
        // Black with alpha 0x4D, fading to transparent, behind the banner.
        val bgColor = 0x4D000000
        val background = DrawableBuilder()
            .gradientType(GradientDrawable.RECTANGLE)
            .gradient(true)
            .gradientColors(bgColor, Color.TRANSPARENT, null)
            .cornerRadius(radius)
            .build()
        giftHeaderView.findViewById<ConstraintLayout>(R.id.giftBgContainer).background = background
        // The sender's name goes through CommonUtils.getEncodePhoneNumber before it is shown.
        giftHeaderView.findViewById<TextView>(R.id.tvName).text = CommonUtils.getEncodePhoneNumber(model.name)
        giftHeaderView.findViewById<ImageView>(R.id.ivGift).setImageResource(model.imgResId)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // At most three banners are kept: when three are present the oldest, at index 0, is
        // removed first. Banners that have slid out stay in the container until they are removed
        // this way.
        if (size == 3) {
            findViewById<LinearLayout>(R.id.giftContainer).removeViewAt(0)
        }
        findViewById<LinearLayout>(R.id.giftContainer).addView(giftHeaderView, params)
        // Slides the banner from 300 dp off-screen to a 16 dp inset over 500 ms.
        val animator1 = ObjectAnimator.ofFloat(
            giftHeaderView, "translationX", -DisplayUtils.dip2px(this, 300F).toFloat(),
            DisplayUtils.dip2px(this, margin.toFloat()).toFloat()
        )
        animator1.duration = 500
        animator1.interpolator = DecelerateInterpolator()
        animator1.start()
        // The slide-out is started from a post on the view itself, 2 seconds after the banner was
        // added.
        giftHeaderView.postDelayed({
            val animator2 = ObjectAnimator.ofFloat(
                giftHeaderView, "translationX",
                DisplayUtils.dip2px(this, margin.toFloat()).toFloat(), -DisplayUtils.dip2px(this, 300F).toFloat()
            )
            animator2.interpolator = DecelerateInterpolator()
            animator2.start()
        }, 2000)
    }

    /**
     * Distance from the like button's right edge to the toolbox's right edge. It sets where
     * TCHeartLayout draws the hearts.
     */
    private val likeButtonMarginEnd
        get() = findViewById<RelativeLayout>(R.id.toolboxContainer).measuredWidth - findViewById<AppCompatImageView>(R.id.likeButton).right

    /**
     * Reacts only to true. It builds the main UI and then calls the afterObserveSuccess hook.
     */
    private val navigateToMainObserver: Observer<Boolean> by lazy { Observer<Boolean> {
        if (true == it) {
            navigateToMain()
            observeSuccess()
        }
    } }

    /**
     * Releases the room UI without quitting the room. It then shows a dialog that can't be
     * cancelled, whose only button finishes the activity.
     */
    private fun showKickOutDlg(error: LPError?) {
        release()
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.live_show_show_end))
            .setPositiveButton(R.string.live_quiz_dialog_confirm) { dialog, _ ->
                dialog.dismiss()
                finish()
            }
            .create()
            .apply {
                setCancelable(false)
                // The dialog is not shown while finishing. The button colour is set after show,
                // because AlertDialog creates its buttons only when shown.
                if (!isFinishing) {
                    show()
                    getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(this@LiveShowActivity, R.color.live_blue))
                }
            }
    }

    private fun initLiveRoom() {
        // Maps SDK errors to UI actions. A lost room-server or WebRTC connection triggers a
        // reconnect, some codes are silently ignored, and any other code with a message is shown
        // as a toast.
        routerViewModel.liveRoom.setOnLiveRoomListener { lpError ->
            when (lpError.code.toInt()) {
                LPError.CODE_ERROR_OPEN_AUDIO_CAMERA_FAILED -> {
                    if (!TextUtils.isEmpty(lpError.message)) showMessage(lpError.message)
                    // Besides showing the message, this tells observers that local video can't be
                    // attached.
                    routerViewModel.actionAttachLocalVideo.setValue(false)
                }
                LPError.CODE_ERROR_OPEN_AUDIO_RECORD_FAILED -> {
                    if (!TextUtils.isEmpty(lpError.message)) showMessage(lpError.message)
                }
                LPError.CODE_ERROR_NETWORK_FAILURE -> showMessage(lpError.message)
                // Requests a reconnect of the existing room (false), keeping the current
                // checkTeacherUnique setting.
                LPError.CODE_ERROR_ROOMSERVER_LOSE_CONNECTION, LPError.CODE_ERROR_WEBRTC_SERVER_DISCONNECTED -> routerViewModel.actionReEnterRoom.setValue(LiveSDK.checkTeacherUnique to false)
                LPError.CODE_ERROR_MEDIA_PLAY_FAILED, LPError.CODE_ERROR_LOGIN_CONFLICT, LPError.CODE_WARNING_PLAYER_LAG, LPError.CODE_WARNING_PLAYER_MEDIA_SUBSCRIBE_TIME_OUT -> {}
                LPError.CODE_ERROR_NETWORK_MOBILE -> {// mobile network hint
                    // The dialog is shown only the first time and only while the activity is in
                    // the foreground. Otherwise a shorter toast is shown.
                    if (!mobileNetworkDialogShown && isForeground) {
                        mobileNetworkDialogShown = true
                        try {
                            if (isFinishing) return@setOnLiveRoomListener
                            MaterialDialog.Builder(this)
                                .content(getString(R.string.live_mobile_network_hint))
                                .positiveText(getString(R.string.live_mobile_network_confirm))
                                .positiveColor(ContextCompat.getColor(this, R.color.live_blue))
                                .onPositive { dialog, _ -> dialog.dismiss() }
                                .canceledOnTouchOutside(true)
                                .build()
                                .show()
                        } catch (e: WindowManager.BadTokenException) {
                            e.printStackTrace()
                        }
                    } else showMessage(getString(R.string.live_mobile_network_hint_less))

                }
                else -> if (!TextUtils.isEmpty(lpError.message)) showMessage(lpError.message)
            }
        }
    }

    /**
     * For a full re-entry (reEnterRoom true) the room is quit and entered again from the enter
     * models. Otherwise the current LiveRoom is kept and reconnected. It must be read before
     * release, because release clears the store that holds routerViewModel.
     */
    private fun doReEnterRoom(checkTeacherUnique : Boolean,reEnterRoom : Boolean = false) {
        LiveSDK.checkTeacherUnique = checkTeacherUnique
        if(reEnterRoom){
            release(true)
            enterRoom()
        }else{
            val liveRoom = routerViewModel.liveRoom
            release()
            enterRoom(liveRoom)
        }
    }

    private fun observeSuccess() {
        afterObserveSuccess()
    }

    /**
     * Tears down the room UI so enterRoom can build it again. Subscriptions are disposed,
     * fragments removed, overlays hidden and pending transactions flushed. The room is quit only
     * on request, then the forever-observers are removed and the view models dropped.
     */
    private fun release(quitRoom: Boolean = false) {
        LPRxUtils.dispose(disposeOfTeacherAbsent)
        LPRxUtils.dispose(disposeOfLoginConflict)
        LPRxUtils.dispose(disposableOfErrorContainerTimer)

        removeAllFragment()
        findViewById<FrameLayout>(R.id.closeContainer).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.toolboxContainer).visibility = View.GONE
        findViewById<FrameLayout>(R.id.shopContainer).visibility = View.GONE
        findViewById<FrameLayout>(R.id.headerContainer).visibility = View.GONE
        supportFragmentManager.executePendingTransactions()

        // quitRoom runs while routerViewModel is still held, before viewModelStore.clear below
        // drops it.
        if(quitRoom) routerViewModel.liveRoom.quitRoom()

        removeObservers()
        viewModelStore.clear()
    }

    /**
     * Hides or restores the toolbox, shop and chat overlays while a gift or share dialog covers
     * the screen.
     */
    private fun clearScreen(clear: Boolean) {
        val visibility = if (clear) View.GONE else View.VISIBLE
        findViewById<RelativeLayout>(R.id.toolboxContainer).visibility = visibility
        findViewById<FrameLayout>(R.id.shopContainer).visibility = visibility
        findViewById<FrameLayout>(R.id.chatContainer).visibility = visibility
    }

    /**
     * Runs once entry succeeds. It sets the like icon by role, inflates the header, sets up audio
     * and subscriptions, shares room data with the share listener, hides loading and calls the
     * afterNavigateToMain hook.
     */
    private fun navigateToMain() {

        routerViewModel.isCheckUnique = true

        findViewById<AppCompatImageView>(R.id.likeButton).setImageDrawable(
            ContextCompat.getDrawable(
                this@LiveShowActivity,
                if (routerViewModel.liveRoom.isTeacher) R.drawable.bjls_ic_like_red
                else R.drawable.bjls_ic_like
            )
        )
        // Seeds the LiveData from the room, so the start-class button observer matches the current
        // class state.
        routerViewModel.isClassStarted.value = routerViewModel.liveRoom.isClassStarted
        headerView = View.inflate(this@LiveShowActivity, R.layout.bjls_layout_header, null)
        // Old views are cleared first, so a reconnect does not stack a second header.
        findViewById<FrameLayout>(R.id.headerContainer).removeAllViews()
        findViewById<FrameLayout>(R.id.headerContainer).addView(headerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        findViewById<FrameLayout>(R.id.headerContainer).findViewById<ConstraintLayout>(R.id.mainContainer).background = DrawableBuilder()
            .solidColor(ContextCompat.getColor(this, R.color.bjy_live_show_item_bg_color))
            .cornerRadius(DisplayUtils.dip2px(this, 20F).toFloat())
            .build()
        findViewById<FrameLayout>(R.id.headerContainer).findViewById<ConstraintLayout>(R.id.headerGiftContainer).background = DrawableBuilder()
            .solidColor(ContextCompat.getColor(this, R.color.bjy_live_show_item_bg_color))
            .cornerRadius(DisplayUtils.dip2px(this, 20F).toFloat())
            .build()
        findViewById<FrameLayout>(R.id.headerContainer).findViewById<ConstraintLayout>(R.id.headerGiftContainer).visibility =
            if (routerViewModel.liveRoom.isTeacherOrAssistant) View.VISIBLE else View.GONE
        updateAvatar()
        liveRoomViewModel.subscribe()
        val audioSystemService = getSystemService(AUDIO_SERVICE)
        if (audioSystemService is AudioManager) {
            val audioMgr = audioSystemService
            // The current volume is saved, the stream is set down and read back as minVolume, and
            // the saved volume is then restored. If the restored volume is still at the floor,
            // remote audio starts muted.
            val curVolume = audioMgr.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
            // 获取最低音量
            audioMgr.setStreamVolume(
                AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER,
                0
            )
            minVolume = audioMgr.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
            // 重置当前音量
            audioMgr.setStreamVolume(AudioManager.STREAM_VOICE_CALL, curVolume, 0)
            if (audioMgr.getStreamVolume(AudioManager.STREAM_VOICE_CALL) <= minVolume) {
                routerViewModel.liveRoom.player.muteAllRemoteAudio(true)
            }
            // MODE_IN_COMMUNICATION goes with the voice-call stream that the volume keys adjust by
            // default in streamType.
            audioMgr.mode = AudioManager.MODE_IN_COMMUNICATION
        }
        // Only the first emission is used: it publishes the current teacher to isTeacherIn, which
        // refreshes the avatar, and then the subscription disposes itself.
        disposeOfTeacherAbsent = routerViewModel.liveRoom.speakQueueVM.observableOfActiveUsers
            .subscribe {
                routerViewModel.isTeacherIn.value = routerViewModel.liveRoom.teacherUser
                LPRxUtils.dispose(disposeOfTeacherAbsent)
            }
        LPRxUtils.dispose(disposeOfLoginConflict)
        // On a login conflict the activity closes through superFinish, which skips the
        // exitListener flow in finish. Any conflict listener is asked first, and either of its
        // answers closes the activity.
        disposeOfLoginConflict = routerViewModel.liveRoom.observableOfLoginConflict
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { model: ILoginConflictModel ->
                if (enterRoomConflictListener != null) enterRoomConflictListener
                    .onConflict(this, model.conflictEndType, object : LiveShowSDKWithUI.LPRoomExitCallback{
                    override fun exit() = superFinish()

                    override fun cancel() = superFinish()
                }) else superFinish()
            }

        lpRoomShareClickListener?.getShareData(this, routerViewModel.liveRoom.roomId, routerViewModel.liveRoom.currentUser.group)

        shouldShowTechSupport = false
        // The teacher-uniqueness check applies only while entering. It is turned off after
        // success, and a later reconnect keeps this value.
        LiveSDK.checkTeacherUnique = false
        findViewById<FrameLayout>(R.id.loadingContainer).visibility = View.GONE
        afterNavigateToMain()
    }

    private fun updateAvatar() {
        // Does nothing until navigateToMain has inflated the header.
        headerView?:let{return}
        val presenter = routerViewModel.liveRoom.teacherUser
        if (presenter != null) {
            val ivAvatar = headerView!!.findViewById<AppCompatImageView>(R.id.ivAvatar)
            DatabindingUtils.loadImg(ivAvatar, presenter.avatar)
            headerView!!.findViewById<TextView>(R.id.tvPresenterName).text = presenter.name
        } else {
            // With no teacher in the room, a default avatar and the placeholder name "主播" are
            // shown.
            headerView!!.findViewById<AppCompatImageView>(R.id.ivAvatar).setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.live_show_default_avatar)
            )
            headerView!!.findViewById<TextView>(R.id.tvPresenterName).text = "主播"
        }
    }

    /**
     * Open hook run at the end of navigateToMain. It hides the gift button for teachers and, in
     * PPT mode, sets up the PPT view and laser layer and adjusts layout and capture quality.
     */
    open fun afterNavigateToMain() {
        if (routerViewModel.liveRoom.currentUser.type === LPConstants.LPUserType.Teacher) {
            findViewById<AppCompatImageView>(R.id.giftButton).visibility = View.GONE
        }
        if (isPPTMode(routerViewModel)) {
            findViewById<FrameLayout>(R.id.closeContainer).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.backContainer).visibility = View.VISIBLE
            // pptView and laserShapeLayer are lazy single instances. The containers are cleared
            // before they are added again, so re-entry does not add a view that already has a
            // parent.
            findViewById<FrameLayout>(R.id.pptContainer).removeAllViews()
            findViewById<FrameLayout>(R.id.laserContainer).removeAllViews()
            findViewById<FrameLayout>(R.id.laserContainer).addView(laserShapeLayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            findViewById<FrameLayout>(R.id.pptContainer).addView(pptView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            pptView.attachLiveRoom(routerViewModel.liveRoom)
            findViewById<FrameLayout>(R.id.pptContainer).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.laserContainer).visibility = View.VISIBLE
            if(routerViewModel.liveRoom.isTeacherOrAssistant){
                findViewById<View>(R.id.pptErrorContainer).visibility = View.VISIBLE
                if(!routerViewModel.liveRoom.isClassStarted) findViewById<Button>(R.id.btnStartClassPPT).visibility = View.VISIBLE
                // The PPT notice shows for 3 seconds for teachers and assistants. The timer starts
                // after a post to the view, and the isDestroyed check stops it from starting on a
                // destroyed activity.
                findViewById<View>(R.id.pptErrorContainer).post{
                    if(isDestroyed) return@post
                    disposableOfErrorContainerTimer = Observable.timer(3,TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe{
                            findViewById<View>(R.id.pptErrorContainer).visibility = View.GONE
                        }
                }
            }
            (findViewById<LinearLayout>(R.id.giftContainer).layoutParams as ConstraintLayout.LayoutParams).apply {
                bottomToTop = R.id.toolboxContainer
                topToBottom = R.id.headerContainer
                topMargin = DisplayUtils.dip2px(this@LiveShowActivity, 4F)
                bottomMargin = DisplayUtils.dip2px(this@LiveShowActivity, 4F)
            }
            routerViewModel.liveRoom.recorder.setCaptureVideoDefinition(LPConstants.LPResolutionType.HIGH)
        } else
            routerViewModel.liveRoom.recorder.setCaptureVideoDefinition(LPConstants.LPResolutionType._720)
    }

    /**
     * 显示消息
     */
    private fun showMessage(message: String) {
        showToastMessage(message)
    }

    /**
     * 隐藏 ActionBar
     */
    private fun hideSysUIComponent() {
        val actionBar = supportActionBar
        actionBar?.hide()
    }


    /**
     * 显示退出对话框
     */
    private fun showExitDialog() {
        // A teacher or assistant, including a group one, gets three choices after class has
        // started: end class and exit, just exit, or cancel. Everyone else only gets exit or
        // cancel.
        if (routerViewModel.liveRoom.isClassStarted && (routerViewModel.liveRoom.isTeacherOrAssistant || routerViewModel.liveRoom.isGroupTeacherOrAssistant)) { //上课后老师助教可选择下课并退出
            val builder = MaterialDialog.Builder(this)
            builder.content(getString(R.string.live_show_exit_hint_content))
            builder.contentColorRes(R.color.live_black)

            builder.positiveText(getString(R.string.live_show_exit_hint_end_class_and_exit))
            builder.positiveColorRes(R.color.live_red)
            builder.onPositive { dialog, which ->
                routerViewModel.liveRoom.requestClassEnd()
                finish()
            }

            builder.negativeText(getString(R.string.live_show_exit_hint_just_exit))
            builder.negativeColorRes(R.color.live_blue)
            builder.onNegative { dialog, which -> finish() }

            builder.neutralText(getString(R.string.live_cancel))
            builder.neutralColorRes(R.color.live_blue)
            builder.onNeutral { dialog, which -> dialog.dismiss() }

            builder.build().show()
        } else {
            val builder = MaterialDialog.Builder(this)
            builder.content(getString(R.string.live_show_exit_hint_content))
            builder.contentColorRes(R.color.live_black)

            builder.positiveText(getString(R.string.live_show_exit_hint_confirm))
            builder.positiveColorRes(R.color.live_red)
            builder.onPositive { dialog, which -> finish() }

            builder.negativeText(getString(R.string.live_cancel))
            builder.negativeColorRes(R.color.live_blue)
            builder.onNegative { dialog, which -> dialog.dismiss() }

            builder.build().show()
        }
    }

    /**
     * Handles errors from entry and from the room. A kick-out opens the end dialog. Any other
     * error, or null, removes the loading fragment and shows the error fragment unless one is
     * already shown.
     */
    private val showErrorObserver  by lazy { Observer<LPError?> {
        val code = it?.code?.toInt()
        if (code != null && code == LPError.CODE_ERROR_LOGIN_KICK_OUT) showKickOutDlg(it)
        else {
            if (loadingFragment.isAdded) removeFragment(loadingFragment)
            // Checks both the shared errorFragment and whatever fragment the loading container
            // holds, so that an error already shown there is not shown a second time.
            if (!errorFragment.isAdded && findFragment(findViewById<FrameLayout>(R.id.loadingContainer).id) !is ErrorPadFragment)
                showErrorDlg(it)
        }
    } }

    private val errorFragment by lazy { ErrorPadFragment() }

    /**
     * Created once per activity with page switching and the page indicator turned off.
     * afterNavigateToMain attaches it to each new LiveRoom.
     */
    private val pptView by lazy {
        LiveShowPPTView(this).apply {
            disableSwitchPPT()
            hidePageView()
        }
    }

    /**
     * Drawn above the PPT view. It forwards each laser shape change to pptView to get the page
     * position. It is bound to the LiveRoom held by routerViewModel when it is first created.
     */
    private val laserShapeLayer by lazy {
        LaserShapeLayer(this).apply {
            bringToFront()
            setOnChangeLaserShapeListener { info -> pptView.getPPTPagePositionInfo(info) }
            setLiveRoom(routerViewModel.liveRoom)
        }
    }

    /**
     * Sets up the activity-scoped ErrorFragmentModel with an action type, a flag and texts for the
     * error code, then puts the error fragment in the error container.
     */
    private fun showErrorDlg(it: LPError?) {
        val code = it.takeIf { null != it }?.run { code.toInt() }
        val errorFragmentModel = ViewModelProvider(this, BaseViewModelFactory {
            ErrorFragmentModel()
        }).get(ErrorFragmentModel::class.java)

        when (code) {
            LPError.CODE_ERROR_LOGIN_UNIQUE_CONFLICT -> {
                // On a unique-login conflict the uniqueness check is also turned off in
                // routerViewModel and in the error model.
                routerViewModel.isCheckUnique = false
                errorFragmentModel.init(ErrorPadFragment.ErrorType.ERROR_HANDLE_CONFILICT, false)
                errorFragmentModel.setCheckUnique(false)
            }
            LPError.CODE_ERROR_NEW_SMALL_COURSE, LPError.CODE_ERROR_MAX_STUDENT, LPError.CODE_ERROR_ENTER_ROOM_FORBIDDEN -> errorFragmentModel.init(ErrorPadFragment.ErrorType.ERROR_HANDLE_REENTER, false, getString(R.string.live_override_error), it!!.message)
            LPError.CODE_ERROR_HOST_UNKNOW -> errorFragmentModel.init(ErrorPadFragment.ErrorType.ERROR_HANDLE_REENTER, false, getString(R.string.live_host_unknow), it!!.message)
            -52, -66 -> errorFragmentModel.init(ErrorPadFragment.ErrorType.ERROR_HANDLE_FINISH, false, getString(R.string.live_enter_deny), it!!.message)
            else -> errorFragmentModel.init(ErrorPadFragment.ErrorType.ERROR_HANDLE_REENTER, true, getString(R.string.live_override_error), it!!.message)
        }

        replaceFragment(findViewById<FrameLayout>(R.id.errorContainer).id, errorFragment)
    }

    /**
     * With an exitListener set, finishing is left to it. Its exit callback first ends a teacher's
     * class when the room has been set up, then closes; cancel keeps the activity open. Without a
     * listener it finishes normally.
     */
    override fun finish() {
        exitListener?.let {
            it.onRoomExit(this,object : LiveShowSDKWithUI.LPRoomExitCallback{
                override fun exit() {
                    // Both checks are needed, because finish can run before enterRoom has set
                    // routerViewModel or its liveRoom.
                    if (::routerViewModel.isInitialized && routerViewModel.isLiveRoomInitialized) {
                        tryToCloseCloudRecord()
                    }
                    superFinish()
                }

                override fun cancel() {}
            })
            return
        }

        super.finish()
    }

    /**
     * Requests class end only when the room has not been quit and the current user is the teacher.
     */
    private fun tryToCloseCloudRecord() {
        val room = routerViewModel.liveRoom
        if (!room.isQuit) {
            room.currentUser?.type?.also {
                if (it === LPConstants.LPUserType.Teacher) {
                    room.requestClassEnd()
                }
            }
        }
    }

    /**
     * Detaches the two observeForever observers, which would otherwise outlive this activity and
     * its view models.
     */
    private fun removeObservers() {
        routerViewModel.actionShowError.removeObserver(showErrorObserver)
        routerViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)
    }

    /**
     * The voice-call stream is used unless SDK audio output is set to media or IJK pull streaming
     * is on. In those cases the music stream is used.
     */
    private val streamType get() = if (LiveSDK.getAudioOutput() !== LPConstants.VoiceType.VOICE_MEDIA && !LiveSDK.USE_IJK_PULL_STREAM) {
        AudioManager.STREAM_VOICE_CALL
    } else {
        AudioManager.STREAM_MUSIC
    }

    /**
     * The volume keys are consumed here, so they always act on streamType. Going above minVolume
     * unmutes remote audio and reaching it or below mutes it again, matching the floor probed in
     * navigateToMain.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                val audioMgr = getSystemService(AUDIO_SERVICE) as AudioManager
                audioMgr.adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI or AudioManager.FLAG_PLAY_SOUND)
                if (audioMgr.getStreamVolume(streamType) > minVolume) {
                    try {
                        routerViewModel.liveRoom.player.muteAllRemoteAudio(false)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
                true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                val audioMgr = getSystemService(AUDIO_SERVICE) as AudioManager
                audioMgr.adjustStreamVolume(streamType, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI or AudioManager.FLAG_PLAY_SOUND)
                if (audioMgr.getStreamVolume(streamType) <= minVolume) {
                    try {
                        routerViewModel.liveRoom.player.muteAllRemoteAudio(true)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * The room is quit before super.onDestroy, while routerViewModel is still usable. The
     * forever-observers are then removed, the view models cleared and static callbacks dropped.
     */
    override fun onDestroy() {
        LPRxUtils.dispose(disposeOfTeacherAbsent)
        LPRxUtils.dispose(disposeOfLoginConflict)
        LPRxUtils.dispose(disposableOfErrorContainerTimer)
        if(routerViewModel.isLiveRoomInitialized) routerViewModel.liveRoom.quitRoom()
        removeObservers()
        super.onDestroy()
        LPRxUtils.dispose(disposeOfTeacherAbsent)
        LPRxUtils.dispose(disposeOfLoginConflict)
        viewModelStore.clear()
        clearStaticCallback()
    }

    override val liveRoom: LiveRoom get() = routerViewModel.liveRoom
    override fun removeShopFragment() = removeFragment(shopFragment)
    override val context: LiveShowActivity get() = this


    /**
     * Calls the base finish directly, skipping the exitListener flow in the finish override.
     */
    private fun superFinish() {
        super.finish()
    }

    /**
     * Open hook called after navigateToMain whenever entry succeeds; it does nothing here.
     */
    open fun afterObserveSuccess() {

    }
}

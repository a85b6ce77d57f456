/*
 * Holds state and one-off events that screens share through MutableLiveData fields.
 * getRouterViewModel scopes it to the host activity, and the live room is assigned after
 * construction.
 */
package com.baijiayun.liveshow.ui.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPLiveGiftModel
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.models.imodels.IUserModel

class RouterViewModel : ViewModel() {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so check
     * isLiveRoomInitialized first.
     */
    lateinit var liveRoom: LiveRoom
    val isLiveRoomInitialized: Boolean
        get() = this::liveRoom.isInitialized

    var isReConnect = false
    var lastClickTimeMillis = 0L

    val notifyLocalPlayableChanged = MutableLiveData<Pair<Boolean, Boolean>>()
    val notifyLocalVideoChanged = MutableLiveData<Boolean>()
    val notifyRemotePlayableChanged = MutableLiveData<IMediaModel>()

    val actionAttachLocalVideo = MutableLiveData<Boolean>()
    val actionAttachLocalAVideo = MutableLiveData<Boolean>()
    val actionAttachLocalAudio = MutableLiveData<Boolean>()

    val actionExit = MutableLiveData<Unit>()
    /**
     * Declared var, so reassigning it leaves observers attached to the old instance.
     */
    var actionNavigateToMain = MutableLiveData<Boolean>()


    /**
     * LiveData keeps its last value, so a newly attached observer receives the most recent error
     * again.
     */
    val actionShowError = MutableLiveData<LPError>()
    val actionReEnterRoom = MutableLiveData<Pair<Boolean, Boolean>>()
    val actionDismissError = MutableLiveData<Unit>()

    val isClassStarted = MutableLiveData<Boolean>()
    /**
     * Carries the teacher's user model rather than a flag.
     */
    val isTeacherIn = MutableLiveData<IUserModel>()
    val actionShowSendMessageFragment = MutableLiveData<Boolean>()
    val shouldShowTecSupport = MutableLiveData<Boolean>()
    var isCheckUnique = true

    val userCount = MutableLiveData<Int>()

    val giftCount = MutableLiveData<Int>()
    val actionLiveLikeCount = MutableLiveData<Int>()
    val actionLiveGiftSend = MutableLiveData<LPLiveGiftModel>()
    val actionProductVisible = MutableLiveData<Boolean>()
}

/*
 * Holds the room and its class-started flag; liveRoom must be assigned before any panel reads it,
 * or Kotlin throws.
 */
package com.baijiayun.live.ui.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.baijiayun.livecore.context.LiveRoom

/**
 * Room state shared by the big-class room's panels.
 */
class RouterViewModel : ViewModel() {
    lateinit var liveRoom: LiveRoom

    val isClassStarted = MutableLiveData<Boolean>()
}

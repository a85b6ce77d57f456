/*
 * Callbacks that LoadingWindow's launch listener forwards: step progress, launch errors, and the
 * launched room.
 */
package com.baijiayun.liveuibase.loading

import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom

interface OnLoadingCompleteListener {
    fun onLoadingComplete(liveRoom: LiveRoom)

    fun onLoadingSteps(step: Int, totalSteps: Int)

    fun onLoadingError(error: LPError)
}

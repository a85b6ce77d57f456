/*
 * The hosting activity implements these methods. lpError is nullable, so showError must handle
 * being called without an error.
 */
package com.baijiayun.liveuibase.ascamera

import com.baijiayun.livecore.context.LPError

/**
 * What the error page asks of the camera activity that hosts it.
 */
interface AsCameraListener {

    /**
     * True while the current entry is a reconnect of the same room.
     */
    val isReconnect: Boolean

    fun reEnterRoom(checkUnique: Boolean, isReEnter: Boolean)

    fun dismissErrorDlg()

    fun showError(lpError: LPError?)
}

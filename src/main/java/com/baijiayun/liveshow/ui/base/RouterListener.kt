/*
 * Contract exposing a host's context, its live room, and shop-fragment removal.
 */
package com.baijiayun.liveshow.ui.base

import android.content.Context

import com.baijiayun.livecore.context.LiveRoom

interface RouterListener {
    val context: Context
    val liveRoom: LiveRoom
    fun removeShopFragment()
}

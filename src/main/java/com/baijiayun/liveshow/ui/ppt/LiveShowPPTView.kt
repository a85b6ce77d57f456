/*
 * Supplies the room's light theme background colour as the slide view's background colour.
 */
package com.baijiayun.liveshow.ui.ppt

import android.content.Context
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.baijiayun.livecore.ppt.PPTView
import com.baijiayun.liveshow.ui.R

class LiveShowPPTView(context: Context, attr: AttributeSet? = null) : PPTView(context, attr) {

    override fun getPPTBgColor(): Int = ContextCompat.getColor(context, R.color.base_theme_room_bg_color_light)
}

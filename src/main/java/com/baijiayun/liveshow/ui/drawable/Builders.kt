/*
 * These aliases let live-show code name the shared builders without importing the liveuibase
 * package.
 */
package com.baijiayun.liveshow.ui.drawable

/**
 * The live-show room draws with the shared room UI's drawable builders.
 */
typealias DrawableBuilder = com.baijiayun.liveuibase.utils.drawable.DrawableBuilder

typealias StateListDrawableBuilder = com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder

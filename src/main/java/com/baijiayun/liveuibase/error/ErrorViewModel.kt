/*
 * Holds the error panel's state; handlerWay defaults to CONFILICT, and init always replaces
 * content but keeps the default button labels when passed empty strings.
 */
package com.baijiayun.liveuibase.error

import androidx.lifecycle.ViewModel

class ErrorViewModel : ViewModel() {
    var handlerWay: ErrorFragment.ErrorType = ErrorFragment.ErrorType.ERROR_HANDLE_CONFILICT
    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    lateinit var content: String
    var positiveText = "继续连接"
    var negativeText = "退出"

    fun init(handlerWay: ErrorFragment.ErrorType,
             content: String = "",
             positiveText: String = "",
             negativeText: String = "") {
        this.handlerWay = handlerWay
        this.content = content
        if (positiveText.isNotEmpty())
            this.positiveText = positiveText
        if (negativeText.isNotEmpty())
            this.negativeText = negativeText
    }
}

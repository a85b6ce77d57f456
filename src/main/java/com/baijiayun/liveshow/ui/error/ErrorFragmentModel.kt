/*
 * Callers fill it with init before showing ErrorPadFragment, which reads it through the same
 * activity-scoped ViewModelProvider. The setters are private, so only init and setCheckUnique
 * change it.
 */
package com.baijiayun.liveshow.ui.error

import androidx.lifecycle.ViewModel

/**
 * What the live-show error page shows and what its positive button does.
 */
class ErrorFragmentModel : ViewModel() {
    var handlerWay = ErrorPadFragment.ErrorType.ERROR_HANDLE_REENTER
        private set
    var shouldShowTechSupport = false
        private set
    var title = ""
        private set
    var content = ""
        private set
    var checkUnique = true
        private set

    /**
     * Each call resets checkUnique to true, so setCheckUnique(false) must come after init to take
     * effect.
     */
    fun init(handlerWay: ErrorPadFragment.ErrorType, shouldShowTechSupport: Boolean, title: String = "", content: String = "") {
        this.handlerWay = handlerWay
        this.shouldShowTechSupport = shouldShowTechSupport
        this.title = title
        this.content = content
        checkUnique = true
    }

    fun setCheckUnique(checkUnique: Boolean) {
        this.checkUnique = checkUnique
    }
}

/*
 * Shows a full-screen error panel whose text and buttons come from an ErrorViewModel scoped to the
 * host activity, so whatever the activity set through init is what appears. The layout is wired
 * with data binding, and the fragment itself is exposed to the layout so buttons can call
 * onNegative and onPositive and views can use checkVisibility. The positive button is routed by
 * the model's handlerWay to the host activity, which must implement AsCameraListener.
 */
package com.baijiayun.liveuibase.error

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.ascamera.AsCameraListener
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.databinding.UibaseFragmentErrorBinding
import com.baijiayun.liveuibase.utils.ThemeDataUtil

class ErrorFragment : Fragment() {

    /**
     * The cast runs on first use, so a host activity that does not implement AsCameraListener
     * throws ClassCastException only when onPositive reaches a branch that uses listener.
     */
    private val listener: AsCameraListener by lazy {
        activity as AsCameraListener
    }

    private lateinit var errorModel: ErrorViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.uibase_fragment_error, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.apply {
            // Scoped to the activity, so this returns the instance the activity already
            // configured; the factory runs only if none exists yet.
            errorModel = ViewModelProvider(this, BaseViewModelFactory { ErrorViewModel() }).get(ErrorViewModel::class.java)
            val binder = DataBindingUtil.bind<UibaseFragmentErrorBinding>(view)
            binder?.lifecycleOwner = this@ErrorFragment
            binder?.errorModel = errorModel
            binder?.errorFragment = this@ErrorFragment
            // swallow touches so they don't reach views underneath
            view.setOnTouchListener { _, _ ->
                true
            }
            (this@ErrorFragment.view?.findViewById<View>(R.id.base_error_main_container) as ConstraintLayout).apply {
                background = ThemeDataUtil.getCommonWindowBg(this@ErrorFragment.context)
            }
        }
    }

    /**
     * 错误类型
     */
    enum class ErrorType {
        ERROR_HANDLE_RECONNECT, ERROR_HANDLE_REENTER, ERROR_HANDLE_NOTHING,
        ERROR_HANDLE_CONFILICT, ERROR_HANDLE_FINISH
    }

    fun onNegative() {
        activity?.finish()
    }

    fun onPositive() {
        // Example: RECONNECT, REENTER and CONFILICT all call reEnterRoom(false, !isReconnect);
        // NOTHING reaches the else branch and only dismisses the dialog.
        when (errorModel.handlerWay) {
            ErrorType.ERROR_HANDLE_RECONNECT, ErrorType.ERROR_HANDLE_REENTER ->
                listener.reEnterRoom(false, !listener.isReconnect)
            ErrorType.ERROR_HANDLE_CONFILICT -> {
                listener.reEnterRoom(false, !listener.isReconnect)
            }
            ErrorType.ERROR_HANDLE_FINISH -> activity?.finish()
            //其他情况默认关闭错误弹窗
            else -> {
                listener.dismissErrorDlg()
            }
        }
    }

    /**
     * Returns View visibility constants for binding expressions; an empty string gives GONE.
     */
    fun checkVisibility(content: String): Int {
        return if (TextUtils.isEmpty(content)) View.GONE else View.VISIBLE
    }
}

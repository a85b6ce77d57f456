/*
 * The page reads its texts and handling once, when its view is created, so later changes to the
 * model are not shown until the view is rebuilt. The positive button either finishes the activity
 * or posts an action to RouterViewModel for the activity to handle. The negative button always
 * finishes the activity.
 */
package com.baijiayun.liveshow.ui.error

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.BaseViewModelFactory
import com.baijiayun.liveshow.ui.base.RouterViewModel

/**
 * Error page of the live-show room. Its text and action come from the activity's
 * ErrorFragmentModel; re-entering is asked of the activity through RouterViewModel.
 */
class ErrorPadFragment : Fragment() {

    enum class ErrorType {
        ERROR_HANDLE_RECONNECT, ERROR_HANDLE_REENTER, ERROR_HANDLE_NOTHING,
        ERROR_HANDLE_CONFILICT, ERROR_HANDLE_FINISH
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.bjls_fragment_error, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        val model = ViewModelProvider(activity, BaseViewModelFactory { ErrorFragmentModel() })[ErrorFragmentModel::class.java]
        val routerViewModel = ViewModelProvider(activity, BaseViewModelFactory { RouterViewModel() })[RouterViewModel::class.java]
        // Consuming every touch keeps taps from reaching views beneath the full-screen page.
        view.setOnTouchListener { _, _ -> true }
        view.findViewById<TextView>(R.id.tvErrorTitle).text = model.title
        view.findViewById<TextView>(R.id.tvErrorContent).text = model.content
        view.findViewById<View>(R.id.tvErrorTechSupport).visibility = if (model.shouldShowTechSupport) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.tvErrorPositive).apply {
            // Only ERROR_HANDLE_FINISH shows the acknowledge label; every other type, NOTHING
            // included, shows the re-enter label.
            text = getString(if (model.handlerWay == ErrorType.ERROR_HANDLE_FINISH) R.string.live_i_know else R.string.live_reenter)
            setOnClickListener {
                // FINISH ends the activity and NOTHING posts a dismiss. RECONNECT posts
                // checkUnique paired with false, while REENTER and CONFILICT fall through to else
                // and post it paired with true.
                when (model.handlerWay) {
                    ErrorType.ERROR_HANDLE_FINISH -> activity.finish()
                    ErrorType.ERROR_HANDLE_NOTHING -> routerViewModel.actionDismissError.value = Unit
                    ErrorType.ERROR_HANDLE_RECONNECT -> routerViewModel.actionReEnterRoom.value = model.checkUnique to false
                    else -> routerViewModel.actionReEnterRoom.value = model.checkUnique to true
                }
            }
        }
        view.findViewById<View>(R.id.tvErrorNegative).setOnClickListener { activity.finish() }
    }
}

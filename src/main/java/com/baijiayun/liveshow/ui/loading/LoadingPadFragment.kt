/*
 * The entering code passes launchListener to the room launch. Step callbacks update the percentage
 * text, and the final callback posts either the LPError or a navigate flag to the activity's
 * RouterViewModel. The listener can fire before the view exists or after the fragment detaches, so
 * each callback tolerates a missing view or activity.
 */
package com.baijiayun.liveshow.ui.loading

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.listener.LPLaunchListener
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.BaseViewModelFactory
import com.baijiayun.liveshow.ui.base.RouterViewModel

/**
 * Loading page shown while the room is entered: the launch listener handed to LiveSDK shows the
 * progress, and reports success or the error to the activity through RouterViewModel.
 */
class LoadingPadFragment : Fragment() {

    companion object {
        fun newInstance() = LoadingPadFragment()
    }

    private var progress = 0

    val launchListener = object : LPLaunchListener {
        override fun onLaunchSteps(step: Int, totalStep: Int) {
            // The percent is an integer: step 3 of 4 gives 75, and a zero totalStep gives 0
            // instead of dividing by zero.
            progress = if (totalStep > 0) step * 100 / totalStep else 0
            view?.findViewById<TextView>(R.id.bjy_base_window_loading_progress_tv)?.text =
                getString(R.string.bjy_base_window_loading_progress, progress)
        }

        override fun onLaunchError(error: LPError) {
            routerViewModel()?.actionShowError?.value = error
        }

        override fun onLaunchSuccess(liveRoom: LiveRoom) {
            routerViewModel()?.actionNavigateToMain?.value = true
        }
    }

    /**
     * Returns null when the fragment is detached, and then the error or success report is dropped.
     */
    private fun routerViewModel(): RouterViewModel? = activity?.let {
        ViewModelProvider(it, BaseViewModelFactory { RouterViewModel() })[RouterViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.bjy_base_fragment_loading, container, false)
}

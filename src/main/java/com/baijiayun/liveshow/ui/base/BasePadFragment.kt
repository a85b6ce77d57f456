/*
 * Subclasses supply the layout and override the two hooks. Because init runs before
 * observeActions, observers may use views that init has bound. The lazy router model needs the
 * fragment to be attached on first use, since requireActivity throws otherwise. Its factory lambda
 * runs only when the activity has no RouterViewModel yet.
 */
package com.baijiayun.liveshow.ui.base

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Panel of the live-show room: inflates getLayoutId, then runs init and observeActions once the
 * view exists. routerViewModel is the activity's shared one.
 */
abstract class BasePadFragment : Fragment() {

    protected val routerViewModel: RouterViewModel by lazy {
        ViewModelProvider(requireActivity(), BaseViewModelFactory { RouterViewModel() })[RouterViewModel::class.java]
    }

    abstract fun getLayoutId(): Int

    /**
     * True when camera and mic may be used; otherwise asks for them and returns false.
     */
    fun checkCameraAndMicPermission(): Boolean {
        // Only permissions not yet granted are requested. For example, with camera granted and mic
        // denied, just RECORD_AUDIO is asked for and false is returned, so callers act on the
        // answer in onRequestPermissionsResult with REQUEST_CODE_CAMERA_AND_MIC.
        val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(requireContext(), it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            return true
        }
        requestPermissions(missing.toTypedArray(), REQUEST_CODE_CAMERA_AND_MIC)
        return false
    }

    open fun init(view: View) {}

    open fun observeActions() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    companion object {
        const val REQUEST_CODE_CAMERA_AND_MIC = 0x1C4
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
        observeActions()
    }
}

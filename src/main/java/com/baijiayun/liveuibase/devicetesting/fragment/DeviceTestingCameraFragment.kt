/*
 * Opens the camera only once the preview TextureView's surface exists. It releases the camera when
 * that surface is destroyed or the view is torn down, so the camera is held only while a preview
 * can show. A missing camera, missing permission or failed open shows the not-connected hint
 * instead, and the answer buttons still work.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Bundle
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.databinding.BjyBaseFragmentDeviceTestingCameraBinding
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel

/**
 * Camera step of the device test: previews the front camera and asks whether the picture shows.
 * Either answer records the camera result and moves on to the speaker step.
 */
class DeviceTestingCameraFragment : Fragment() {

    private lateinit var viewModel: DeviceTestingViewModel
    /**
     * Cleared in onDestroyView, and later callbacks reach views only through safe calls.
     */
    private var binding: BjyBaseFragmentDeviceTestingCameraBinding? = null
    /**
     * Null while no camera is open. It is set when the preview surface appears and nulled by
     * releaseCamera.
     */
    @Suppress("DEPRECATION")
    private var camera: Camera? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return BjyBaseFragmentDeviceTestingCameraBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Activity-scoped, so the result lands in the view model that the activity and the later
        // steps share.
        viewModel = ViewModelProvider(requireActivity()).get(DeviceTestingViewModel::class.java)
        val binding = binding ?: return
        binding.bjyBaseFragmentDeviceTestingCameraDescriptionTv.setText(R.string.bjy_base_device_testing_camera_description)
        binding.bjyBaseFragmentDeviceTestingCameraPositiveBtn.setOnClickListener { finishStep(true) }
        binding.bjyBaseFragmentDeviceTestingCameraNegativeBtn.setOnClickListener { finishStep(false) }
        val hasCamera = requireContext().packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
        val granted = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        binding.bjyBaseFragmentDeviceTestingCameraNotConnect.visibility = if (hasCamera && granted) View.GONE else View.VISIBLE
        // The listener is attached only when both checks pass, so no open is tried without a
        // camera or permission.
        if (hasCamera && granted) {
            binding.bjyBaseFragmentDeviceTestingCameraPreview.surfaceTextureListener = PreviewListener()
        }
    }

    private fun finishStep(result: Boolean) {
        viewModel.cameraResult = result
        viewModel.setTestStep(DeviceTestingViewModel.TestStep.TestSpeaker)
    }

    @Suppress("DEPRECATION")
    private inner class PreviewListener : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            camera = try {
                // CAMERA_FACING_FRONT is 1 and is capped at the last index: with two or more
                // cameras index 1 opens, and with one camera index 0 opens. Camera.open throws
                // RuntimeException when it cannot connect, and that becomes null here.
                Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT.coerceAtMost(Camera.getNumberOfCameras() - 1))
            } catch (e: RuntimeException) {
                null
            }
            // With no camera open, the not-connected hint is made visible.
            camera?.apply {
                setPreviewTexture(surface)
                startPreview()
            } ?: run { binding?.bjyBaseFragmentDeviceTestingCameraNotConnect?.visibility = View.VISIBLE }
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            releaseCamera()
            // Returning true lets TextureView release the SurfaceTexture itself, now that nothing
            // draws to it.
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
    }

    /**
     * Stops the preview before release. The field is nulled, so a second call does nothing.
     */
    @Suppress("DEPRECATION")
    private fun releaseCamera() {
        camera?.apply {
            stopPreview()
            release()
        }
        camera = null
    }

    override fun onDestroyView() {
        // The camera is released here as well as when the surface is destroyed. Whichever call
        // comes later finds null and does nothing.
        releaseCamera()
        binding = null
        super.onDestroyView()
    }
}

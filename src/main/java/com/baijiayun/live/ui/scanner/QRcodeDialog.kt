/*
 * Shows a dialog with a QR code for the string passed in the arguments under "url", plus a close
 * button. onViewCreated builds the bitmap off the main thread and puts it into the image view,
 * keeping the subscription in qrCodeDispose. onDestroyView disposes that subscription. The window
 * has a fixed size, is centered, gets a rounded theme-colored background and does not close when
 * touched outside.
 */
package com.baijiayun.live.ui.scanner

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatImageView

import com.baijiayun.live.ui.R
import com.baijiayun.live.ui.base.BaseDialogFragment
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.zxing.ZxingUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class QRcodeDialog : BaseDialogFragment() {
    /**
     * Set only when a url argument exists; stays null otherwise.
     */
    private var qrCodeDispose: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideTitleBar()
        // With no "url" argument nothing is generated, the image view keeps its layout content,
        // and the close button still works.
        arguments?.getString("url")?.let { url ->
            val qrCodeSize = view.resources.getDimensionPixelSize(R.dimen.bjy_base_ascamera_qrcode_size)
            // The QR bitmap is generated on an io thread and shown on the main thread
            qrCodeDispose = Observable.create<Bitmap> {
                // Width and height are the same dimension, so the code is square.
                val bitmap = ZxingUtils.generateQRCodeBitmap(url, qrCodeSize, qrCodeSize)
                // A null bitmap emits nothing and never completes, so the image is left unchanged.
                if (bitmap != null) {
                    it.onNext(bitmap)
                }
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                this.view!!.findViewById<AppCompatImageView>(R.id.ivQRcode).setImageBitmap(it)
            })
        }

        view.findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        // Touching outside does not dismiss the dialog; ivClose calls dismiss().
        dialog?.setCanceledOnTouchOutside(false)
        // The drawable is a rectangle filled with the theme's window background color, with
        // corners of 4dp converted to pixels.
        dialog?.window?.setBackgroundDrawable(DrawableBuilder().rectangle().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color)).cornerRadius(DisplayUtils.dip2px(context!!, 4f)).build())
    }

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {}

    override fun getLayoutId(): Int {
        return R.layout.bjy_qrcode_dialog
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        // Set after super, so these dimension sizes replace whatever size the base class set.
        windowParams.width = resources.getDimensionPixelSize(R.dimen.bjy_base_zxing_qrcode_container_width)
        windowParams.height = resources.getDimensionPixelSize(R.dimen.bjy_base_zxing_qrcode_container_height)
        windowParams.gravity = Gravity.CENTER
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing stops delivery of a bitmap that finishes after the view is gone.
        LPRxUtils.dispose(qrCodeDispose)
    }

    override fun hasWindowAnim(): Boolean {
        return false
    }

}

/*
 * Shows a QR code for the "url" argument in a fixed-size, centered dialog with a tinted close
 * button. onViewCreated encodes the URL into a square bitmap on the io scheduler and hands it to
 * the image view on the main thread. The subscription is kept in qrCodeDispose and disposed in
 * onDestroyView, so a late result does not reach a destroyed view. Without a url argument, no
 * encoding starts and the image view keeps its layout content.
 */
package com.baijiayun.groupclassui.dialog

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.base.BaseDialogFragment
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.zxing.ZxingUtils
import io.reactivex.disposables.Disposable

class QRcodeDialog: BaseDialogFragment() {
    /**
     * 生成二维码任务
     */
    private var qrCodeDispose: Disposable? = null


    override fun getLayout(): Int = R.layout.bjy_group_qrcode_dialog

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        windowParams.width = resources.getDimensionPixelSize(R.dimen.bjy_base_zxing_qrcode_container_width)
        windowParams.height = resources.getDimensionPixelSize(R.dimen.bjy_base_zxing_qrcode_container_height)
        windowParams.gravity = Gravity.CENTER
    }

    override fun initView(view: View) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.getString("url")?.let { url ->
            val wh = view.resources.getDimensionPixelSize(R.dimen.bjy_base_ascamera_qrcode_size)
            qrCodeDispose =
                io.reactivex.Observable.create<Bitmap> { emitter ->
                    val bitmap = ZxingUtils.generateQRCodeBitmap(url, wh, wh)
                    // When generation returns null, nothing is emitted and the image stays as laid
                    // out. The emitter never calls onComplete in either case.
                    if (bitmap != null) {
                        emitter.onNext(bitmap)
                    }
                }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe { bitmap -> requireView().findViewById<AppCompatImageView>(R.id.ivQRcode).setImageBitmap(bitmap) }
        }

        requireView().findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        // imageTintList exists only from API 21, so on older devices the close icon keeps its
        // drawable's own colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<AppCompatImageView>(R.id.ivClose).imageTintList =
                ColorStateList.valueOf(
                    ThemeDataUtil.getColorFromThemeConfigByAttrId(
                        context,
                        R.attr.base_theme_bottom_menu_text_color
                    )
                )
        }
    }

    override fun onStart() {
        super.onStart()
        // Only the close icon dismisses the dialog, because an outside touch no longer cancels it.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.let {
            // The background is a plain rectangle in the themed window color with 4dp corners.
            val background = DrawableBuilder().rectangle().solidColor(
                ThemeDataUtil.getColorFromThemeConfigByAttrId(
                    requireContext(),
                    R.attr.base_theme_window_bg_color
                )
            ).cornerRadius(DisplayUtils.dip2px(requireContext(), 4f)).build()
            it.setBackgroundDrawable(background)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This cancels a pending encoding so its result is never delivered after the view has been
        // destroyed.
        LPRxUtils.dispose(qrCodeDispose)
    }
}

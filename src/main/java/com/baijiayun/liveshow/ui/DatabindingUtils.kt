/*
 * Binds image URLs to ImageViews for data binding and formats millisecond timestamps as hours and
 * minutes.
 */
package com.baijiayun.liveshow.ui

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.baijiayun.glide.Glide
import com.baijiayun.glide.load.resource.bitmap.CircleCrop
import com.baijiayun.glide.request.RequestOptions
import java.text.SimpleDateFormat
import java.util.Locale

class DatabindingUtils {
    companion object {
        /**
         * Built once on first use with the default locale of that moment, then shared by every
         * formatTime call.
         */
        private val simpleDataFormat by lazy { SimpleDateFormat("HH:mm", Locale.getDefault()) }

        @BindingAdapter("imageUrl")
        @JvmStatic fun loadImg(imageView: ImageView, url: String?) {
            // Each load is cropped to a circle, and a failed load shows the logo drawable instead.
            val options = RequestOptions.bitmapTransform(CircleCrop()).error(R.drawable.bjls_ic_baijiayun_logo)
            // A null url starts no load, so whatever the view already shows stays.
            url?.run {
                Glide.with(imageView.context).load(url).apply(options).into(imageView)
            }
        }

        fun formatTime(time: Long): String {
            // The Long is read as epoch milliseconds in local time.
            return simpleDataFormat.format(time)
        }
    }
}

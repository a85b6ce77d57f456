/*
 * Renders a download's file name in a TextView, adding the show tag held in the item's JSON extra
 * info as a colored prefix when extra info exists.
 */
package com.dranevia.download.helper;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranevia.R;
import com.dranevia.bean.DownloadExtraInfoBean;
import com.dranevia.helper.GsonHelper;
import com.dranevia.helper.TextSpanHelper;
import com.nj.baijiayun.downloader.realmbean.DownloadItem;

public class TextHelper {
    /**
     * Shows the file name, prefixed with the show tag from the extra info in the main color.
     */
    public static void handleTag(TextView textView, DownloadItem downloadItem) {
        // The span is built before the empty check, even though only the tagged branch uses it.
        ForegroundColorSpan showTagSpan = TextSpanHelper.getTextColorSpan(ContextCompat.getColor(textView.getContext(), R.color.common_main_color));
        String customInfo = downloadItem.getExtraInfo();
        if (TextUtils.isEmpty(customInfo)) {
            textView.setText(downloadItem.getFileName());
        } else {
            DownloadExtraInfoBean downloadExtraInfo = GsonHelper.getGsonInstance().fromJson(customInfo, DownloadExtraInfoBean.class);
            // The tag and name are joined into one string, so the span can address the tag by
            // offset.
            SpannableString ss = new SpannableString(downloadExtraInfo.getShowTag() + downloadItem.getFileName());
            // The span covers offsets 0 to the tag length, so only the prefix is colored. For tag
            // "[HD]" and name "a.mp4", only "[HD]" gets the main color.
            ss.setSpan(showTagSpan, 0, downloadExtraInfo.getShowTag().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
        }
    }
}

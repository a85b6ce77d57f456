/*
 * Shows one image full size and lets the user close it. Loading runs through Glide in the
 * constructor and again in setImgPath when the window is reused; the close button publishes an
 * empty path on the same preview key that image taps in the upload grid use.
 */
package com.baijiayun.groupclassui.window.multiupload;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.baijiayun.glide.Glide;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;

public class PreviewImgWindow extends InteractiveBaseWindow {
    public PreviewImgWindow(Context context,String imgPath) {
        super(context);
        $.id(R.id.iv_close).clicked(v -> {
            iRouter.getSubjectByKey(EventKey.DisplayImgPreview).onNext("");
        });
        Glide.with(context).load(imgPath).into((ImageView) $.id(R.id.iv).view());
    }

    public void setImgPath(String imgPath) {
        Glide.with(context).load(imgPath).into((ImageView) $.id(R.id.iv).view());
    }

    @Override
    protected View onCreateView(Context context) {
        return View.inflate(context, R.layout.bjysc_window_img_preview,null);
    }
}

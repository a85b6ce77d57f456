/*
 * Shows a transcode error message in a small popup below an anchor view; the binding is kept so
 * updateErrorMsg can change the text before or while the popup shows.
 */
package com.baijiayun.liveuibase.widgets.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.PopupWindow;

import com.baijiayun.liveuibase.databinding.UibaseFileTranslateErrorDesPopWindowBinding;

/**
 * 课件转码失败原因说明，显示在点击的 view 下方
 */
public class ErrorDesPopupWindow extends PopupWindow {

    private final UibaseFileTranslateErrorDesPopWindowBinding binding;

    public ErrorDesPopupWindow(Context context) {
        super(context);
        binding = UibaseFileTranslateErrorDesPopWindowBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // or the back key close the popup; a transparent drawable keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void updateErrorMsg(String msg) {
        binding.baseFileTranslateErrorMsg.setText(msg);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}

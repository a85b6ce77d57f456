/*
 * A dialog with a title, a message and two buttons, built with chained setters that each return
 * the dialog. Titles and button texts go through setText, which hides any view whose text is null
 * or empty, so a title or button that is never given text does not appear. A button click calls
 * its listener if one is set; otherwise it dismisses the dialog. The window width is set once in
 * onCreate as a fraction of the screen's shorter side.
 */
package com.dranevia.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dranevia.R;

/**
 * 通用提示弹窗：标题、内容、取消和确认按钮。没有文字的标题或按钮不显示
 */
public class CommonMDDialog extends Dialog {

    private TextView titleTv;
    private TextView contentTv;
    private TextView negativeTv;
    private TextView positiveTv;
    private OnNegativeClickListener onNegativeClickListener;
    private OnPositiveClickListener onPositiveClickListener;
    /**
     * Fraction of the shorter screen side used for the width. It is read only in onCreate, so it
     * must be set before the dialog is first shown.
     */
    private float screenSize = 0.8f;

    public CommonMDDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog_md);
        titleTv = findViewById(R.id.tv_dialog_title);
        contentTv = findViewById(R.id.tv_dialog_content);
        negativeTv = findViewById(R.id.tv_dialog_negative);
        positiveTv = findViewById(R.id.tv_dialog_positive);
        // The title and both buttons start hidden until a non-empty text is set; the content view
        // is not hidden this way.
        setText(titleTv, null);
        setText(negativeTv, null);
        setText(positiveTv, null);
        // A set listener replaces the default dismiss, so the listener must call dismiss itself if
        // the dialog should close.
        negativeTv.setOnClickListener(v -> {
            if (onNegativeClickListener != null) {
                onNegativeClickListener.negativeClick();
            } else {
                dismiss();
            }
        });
        positiveTv.setOnClickListener(v -> {
            if (onPositiveClickListener != null) {
                onPositiveClickListener.positiveClick();
            } else {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            WindowManager.LayoutParams params = window.getAttributes();
            // Using the shorter side gives the same width in portrait and landscape; for example,
            // a 1080x1920 screen with 0.8 gives 1080 * 0.8 = 864 px.
            params.width = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * screenSize);
            window.setAttributes(params);
        }
    }

    /**
     * 弹窗宽度占屏幕短边的比例
     */
    public CommonMDDialog setScreenSize(float screenSize) {
        // onCreate runs only on the first show, so a value set after that does not resize the
        // dialog.
        this.screenSize = screenSize;
        return this;
    }

    public CommonMDDialog setTitleTxt(String title) {
        setText(titleTv, title);
        return this;
    }

    public CommonMDDialog setTitleTxt(int titleRes) {
        return setTitleTxt(getContext().getString(titleRes));
    }

    public CommonMDDialog setContentTxt(String content) {
        // Unlike the title and buttons, the content stays visible even when the text is empty.
        contentTv.setText(content);
        return this;
    }

    public CommonMDDialog setContentTxt(int contentRes) {
        return setContentTxt(getContext().getString(contentRes));
    }

    public CommonMDDialog setNegativeTxt(String negative) {
        setText(negativeTv, negative);
        return this;
    }

    public CommonMDDialog setNegativeTxt(int negativeRes) {
        return setNegativeTxt(getContext().getString(negativeRes));
    }

    public CommonMDDialog setPositiveTxt(String positive) {
        setText(positiveTv, positive);
        return this;
    }

    public CommonMDDialog setPositiveTxt(int positiveRes) {
        return setPositiveTxt(getContext().getString(positiveRes));
    }

    public CommonMDDialog setOnNegativeClickListener(OnNegativeClickListener listener) {
        this.onNegativeClickListener = listener;
        return this;
    }

    public CommonMDDialog setOnPositiveClickListener(OnPositiveClickListener listener) {
        this.onPositiveClickListener = listener;
        return this;
    }

    private static void setText(TextView textView, String text) {
        textView.setText(text);
        // TextUtils.isEmpty is true for both null and "", so either one hides the view.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public interface OnNegativeClickListener {
        void negativeClick();
    }

    public interface OnPositiveClickListener {
        void positiveClick();
    }
}

/*
 * Centred dialog that lets the user pick between two upload kinds, static or animated, and reports
 * the choice to the listener given at construction. onCreate inflates the layout, then sizes the
 * window from dimension resources and gives it a rounded themed background before wiring the
 * clicks in initView. Each of the three click targets dismisses the dialog; the two choice areas
 * call the listener first, if one was given.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

public class BaseCourseWareUploadDialog extends Dialog {

    private Context mContext;
    private View mView;
    private IOnChooseUploadTypeListener onChooseUploadTypeListener;

    /**
     * The listener may be null; the click handlers check it, so the dialog still closes without
     * reporting a choice.
     */
    public BaseCourseWareUploadDialog(@NonNull Context context, IOnChooseUploadTypeListener onChooseUploadTypeListener) {
        super(context);
        this.mContext = context;
        this.onChooseUploadTypeListener = onChooseUploadTypeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.BJYPushInOutFromCenter);
        }
        // Inflating with a null parent drops the root layout's size attributes, which is why the
        // window width and height are set from dimensions just below.
        mView = LayoutInflater.from(mContext).inflate(R.layout.uibase_courseware_upload_dialog_layout, null);
        setContentView(mView);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = (int) getContext().getResources().getDimension(R.dimen.bjy_base_course_file_upload_window_width);
        attributes.height = (int) getContext().getResources().getDimension(R.dimen.bjy_base_course_file_upload_window_height);
        getWindow().setAttributes(attributes);
        // Replaces the window background with a drawable in the theme's window colour whose
        // corners use the common radius.
        getWindow().setBackgroundDrawable(
                new DrawableBuilder()
                        .solidColor(
                                ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(),
                                        R.attr.base_theme_window_bg_color))
                        .cornerRadius(getContext().getResources()
                                .getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                        .build());
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        mView.findViewById(R.id.base_courseware_upload_close_window)
                .setOnClickListener(view -> dismiss());
        mView.findViewById(R.id.base_courseware_upload_static_container)
                .setOnClickListener(view -> {
                    // The listener runs before dismiss, while the dialog is still showing.
                    if (onChooseUploadTypeListener != null) {
                        onChooseUploadTypeListener.onChooseStatic();
                    }
                    dismiss();
                });
        mView.findViewById(R.id.base_courseware_upload_anim_container)
                .setOnClickListener(view -> {
                    if (onChooseUploadTypeListener != null) {
                        onChooseUploadTypeListener.onChooseAnim();
                    }
                    dismiss();
                });
    }

    public interface IOnChooseUploadTypeListener {
        void onChooseStatic();

        void onChooseAnim();
    }
}

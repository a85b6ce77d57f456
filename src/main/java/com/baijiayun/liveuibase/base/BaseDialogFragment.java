/*
 * onCreate applies the no-title style with getThemeResId. onCreateView builds the title bar above
 * a container holding the subclass layout and then calls init. onStart styles the dialog window
 * every time the dialog starts. The title and background setters act on views that exist only
 * after onCreateView, so they do nothing before it, except contentBackgroundColor and
 * hideBackground, which also keep their value to apply later. Subclasses adjust the window by
 * overriding setWindowParams, which runs after the default animation is set.
 */
package com.baijiayun.liveuibase.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.ToastUtil;

/**
 * 弹窗基类：标题栏 + 内容区（getLayoutId），init 在内容创建后调用，setWindowParams 在每次 onStart 调整窗口
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Set in onCreateView just before init, so it is null before then.
     */
    protected QueryPlus $;
    /**
     * getLayoutId 的内容视图，init 调用前已创建
     */
    protected View contentView;
    private LinearLayout titleBar;
    private TextView titleView;
    private TextView crossView;
    private FrameLayout contentContainer;
    private boolean showBackground = true;
    private Integer contentBackgroundColor;

    protected abstract int getLayoutId();

    protected abstract void init(@Nullable Bundle savedInstanceState, Bundle arguments);

    /**
     * 对话框主题，子类可替换
     */
    protected int getThemeResId() {
        return R.style.BJYBaseUIDialogFragmentStyle;
    }

    /**
     * 是否使用弹出动画
     */
    protected boolean hasWindowAnim() {
        return true;
    }

    protected void setWindowParams(WindowManager.LayoutParams windowParams) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getThemeResId());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // Spacing scales with the common corner radius: a 4 px radius gives 12 px of padding
        // around the title and 6 px above and below the close button.
        int padding = getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius) * 3;
        int textColor = ThemeDataUtil.getColorFromThemeConfigByAttrId(inflater.getContext(), R.attr.base_theme_window_main_text_color);
        titleBar = new LinearLayout(inflater.getContext());
        titleView = new TextView(inflater.getContext());
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setTextColor(textColor);
        // Weight 1 lets the title take the free width and pushes the close button to the end.
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        crossView = new TextView(inflater.getContext());
        crossView.setText("\u00D7");
        crossView.setTextSize(18);
        crossView.setTextColor(textColor);
        crossView.setPadding(padding, padding / 2, padding, padding / 2);
        crossView.setVisibility(View.GONE);
        // Dismissing with state loss allowed lets the button work even after the activity has
        // saved its state.
        crossView.setOnClickListener(v -> dismissAllowingStateLoss());
        titleBar.addView(crossView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer = new FrameLayout(inflater.getContext());
        root.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Inflating with the container as parent, without attaching, gives the content view
        // FrameLayout layout params before addView puts it in.
        contentView = inflater.inflate(getLayoutId(), contentContainer, false);
        contentContainer.addView(contentView);
        $ = QueryPlus.with(root);
        // init runs once contentView and $ exist, so subclasses may bind views and call title or
        // showCross from it.
        init(savedInstanceState, getArguments());
        // Applies the last colour passed to contentBackgroundColor, including one passed before
        // the view existed.
        if (contentBackgroundColor != null) {
            contentContainer.setBackgroundColor(contentBackgroundColor);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, and then the window is
        // left untouched.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (showBackground) {
            window.setBackgroundDrawable(ThemeDataUtil.getCommonWindowBg(window.getContext()));
        } else {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // The default animation is set before setWindowParams, so a subclass can still replace it.
        // setAttributes then pushes all the changes to the window.
        if (hasWindowAnim()) {
            windowParams.windowAnimations = R.style.BJYPushInOutFromCenter;
        }
        setWindowParams(windowParams);
        window.setAttributes(windowParams);
    }

    public BaseDialogFragment title(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    public void hideTitleBar() {
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * 标题栏右侧显示关闭按钮
     */
    public void showCross() {
        if (crossView != null) {
            crossView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleBackground(Drawable drawable) {
        if (titleBar != null) {
            titleBar.setBackground(drawable);
        }
    }

    /**
     * 窗口背景透明，内容自带背景
     */
    public void hideBackground() {
        showBackground = false;
        // When the dialog already exists, the window turns transparent at once; otherwise the flag
        // makes onStart do it.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void contentBackgroundColor(int color) {
        contentBackgroundColor = color;
        if (contentContainer != null) {
            contentContainer.setBackgroundColor(color);
        }
    }

    protected void showToast(String message) {
        if (getContext() != null) {
            new ToastUtil(getContext()).setText(message).create().show();
        }
    }
}

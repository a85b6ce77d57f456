/*
 * Base for dialog fragments whose subclasses supply the layout through getLayout and wire it up in
 * initView. onStart sizes the window to 330dp wide and to the screen height minus an optional
 * "offsetY" argument, placed at the top-left with that y offset. The background is a half black
 * resource while the content color stays at white; any other color is used as given. show() resets
 * DialogFragment's private dismissed and shown flags by reflection, so an instance dismissed
 * earlier can be shown again, then adds itself in a transaction. A chat message callback can be
 * set and is dropped in onDestroy.
 */
package com.baijiayun.groupclassui.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.chat.preview.IChatMessageCallback;
import com.baijiayun.groupclassui.util.Preconditions;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ToastUtil;

import java.lang.reflect.Field;

/**
 * dialogFragment 的基类
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected static final String OFFSET_Y = "offsetY";
    protected IChatMessageCallback callback;
    /**
     * 内容背景色,为默认值时使用半透明黑色背景
     */
    private int contentBackgroundColor = Color.WHITE;
    /**
     * 整个弹窗相当于屏幕上的y偏移量
     */
    private int offsetY;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a non-null container, the two-argument inflate attaches the layout and returns the
        // container rather than the layout's own root.
        View root = inflater.inflate(getLayout(), container);
        initView(root);

        return root;
    }

    /**
     * 需要对该页面的各个控件进行设置
     * @param root
     */
    protected abstract void initView(View root);

    /**
     * 获取布局layout
     *
     * @return
     */
    protected abstract int getLayout();

    /**
     * 隐藏虚拟按键
     * @return false:显示虚拟按键,true:隐藏虚拟按键(默认为true)
     */
    protected boolean hideUIMenu() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            if (hideUIMenu()) {
                DisplayUtils.hideBottomUIMenu(window);
            }
        }
        Preconditions.checkNotNull(window, "window is null");
        Preconditions.checkNotNull(getContext(), "context is null");
        WindowManager.LayoutParams wl = window.getAttributes();
        //设置宽高
        wl.width = DisplayUtils.dip2px(getContext(), 330);
        if (getArguments() != null) {
            // The value is used directly as pixels. If there are no arguments, offsetY keeps its
            // earlier value, which starts at 0.
            offsetY = getArguments().getInt(OFFSET_Y);
        }
        // Example: a 1080 px tall screen and offsetY 120 give a height of 960 and y of 120, so the
        // dialog still reaches the bottom of the screen.
        wl.height = DisplayUtils.getScreenHeightPixels(getActivity()) - offsetY;
        wl.y = offsetY;

        // White is the "not set" marker, so a subclass asking for white gets the half black
        // background instead.
        if (getContentBackgroundColor() == Color.WHITE) {
            window.setBackgroundDrawableResource(R.color.bjysc_half_black);
        } else {
            window.setBackgroundDrawable(new ColorDrawable(getContentBackgroundColor()));
        }
        window.setGravity(Gravity.START | Gravity.TOP);
        // The hook runs after the defaults and before setAttributes, so a subclass's changes to
        // the params take effect.
        setWindowParams(wl);
        window.setAttributes(wl);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        //重置dismiss状态,使已经dismiss的dialog可以重新show
        try {
            // These field names must match the private fields of the androidx DialogFragment in
            // use. If the lookup fails, the trace is printed and the fragment is still added.
            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Allowing state loss avoids an exception after onSaveInstanceState, but the add can be
        // lost if the state is restored.
        ft.commitAllowingStateLoss();
    }

    protected void setWindowParams(WindowManager.LayoutParams params) {
    }


    /**
     * Fluent setter; it must be called before onStart runs to affect the window background.
     */
    protected BaseDialogFragment contentBackgroundColor(int color) {
        this.contentBackgroundColor = color;
        return this;
    }

    protected int getContentBackgroundColor() {
        return contentBackgroundColor;
    }
    protected void showToast(String showToast) {
        ToastUtil toastUtil = new ToastUtil(getContext());
        toastUtil.setText(showToast).create().show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callback!=null){
            callback = null;
        }
    }

    //设置聊天信息的回调
    public void setChatMsgCallback(IChatMessageCallback callback) {
        this.callback = callback;
    }
}

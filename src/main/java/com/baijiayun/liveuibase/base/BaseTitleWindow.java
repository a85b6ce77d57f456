/*
 * Abstract window with a title bar and a content area, built into the view held by BaseWindow. The
 * constructor runs a fixed sequence. It finds the two containers in the common layout and inflates
 * the title bar into the title container. It then lets the subclass build its content, and finally
 * looks up the icon, name and close views and wires close to onCloseWindow.
 */
package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

public abstract class BaseTitleWindow extends BaseWindow {
    /**
     * Order matters here. Inside onCreateContentView the icon, close and name views are still
     * null. initTitleContainer needs the title layout that onCreateTopView inflated; if an
     * override leaves out the close id, setOnClickListener throws.
     */
    public BaseTitleWindow(Context context){
        super(context);
        initView();
        onCreateTopView(context);
        onCreateContentView(context);
        initTitleContainer();
    }

    protected ImageView ivTitleIcon, ivTitleClose;
    protected ConstraintLayout clTitleContainer;
    protected RelativeLayout clContentContainer;
    protected TextView tvTitleName;

    protected void initTitleContainer(){
        ivTitleIcon = view.findViewById(R.id.base_window_title_icon);
        ivTitleClose = view.findViewById(R.id.base_window_title_close);
        tvTitleName = view.findViewById(R.id.base_window_title_name);
        ivTitleClose.setOnClickListener(v -> onCloseWindow());
    }

    @Override
    protected View onCreateView(Context context) {
        setNeedShowShadow(true);
        View v = View.inflate(context, R.layout.uibase_window_common_layout, null);
        v.setBackground(ThemeDataUtil.getCommonWindowBg(context));
        return v;
    }

    private void initView(){
        clTitleContainer = view.findViewById(R.id.uibase_window_title_container);
        clContentContainer = view.findViewById(R.id.uibase_window_content_container);
    }

    protected void onCreateTopView(Context context){
        LayoutInflater.from(context).inflate(R.layout.uibase_window_common_title_layout,clTitleContainer);
    }

    protected abstract void onCreateContentView(Context context);

    protected abstract void onCloseWindow();

    public void setRouterListener(RouterListener routerListener){
        this.routerListener = routerListener;
    }

    /**
     * The null checks cover calls made before initTitleContainer, such as from
     * onCreateContentView; such calls are ignored.
     */
    public void setTitle(String title){
        if(tvTitleName!=null){
            tvTitleName.setText(title);
        }
    }

    public void setIcon(Drawable icon){
        if(ivTitleIcon!=null){
            ivTitleIcon.setImageDrawable(icon);
        }
    }
}

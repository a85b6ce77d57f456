/*
 * Hosts the room's menu window. The one-on-one small-class template gets a left-side menu and
 * every other template gets a bottom menu. The menu is built when BaseLayer accepts a status
 * change to true. It is torn down on status false or on destroy, and release also clears the
 * subscriptions held in the inherited compositeDisposable.
 */
package com.baijiayun.groupclassui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.groupclassui.window.bottommenu.BottomMenuWindow;
import com.baijiayun.groupclassui.window.bottommenu.LeftMenuWindow;
import com.baijiayun.livecore.context.LPConstants;

/**
 * 菜单布局
 */
public class MenuContainer extends BaseLayer {
    private final String TAG = MenuContainer.class.getCanonicalName();
    /**
     * Holds either a LeftMenuWindow or a BottomMenuWindow. It is null until initTemplate runs and
     * again after release.
     */
    private InteractiveBaseWindow bottomMenuWindow;

    public MenuContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MenuContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MenuContainer(@NonNull Context context) {
        this(context, null);
    }

    public MenuContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onRoomStatusChange(boolean status) {
        // Acts only when the base layer accepts the change; the method itself reports true either
        // way.
        if (super.onRoomStatusChange(status)) {
            if (status) {
                initTemplate();
            } else {
                release();
            }
        }
        return true;
    }

    public void initTemplate() {
        // With no router or live room there is no template type to choose from, so no menu is
        // added.
        if (router == null || router.getLiveRoom() == null) return;
        // 一对一模板用左侧菜单，其余用底部菜单
        if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            // The left menu keeps its natural width and spans the full container height.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            bottomMenuWindow = new LeftMenuWindow(getContext());
            addView(bottomMenuWindow.getView(), params);
        } else {
            bottomMenuWindow = new BottomMenuWindow(getContext());
            // The bottom menu is added with the container's default layout params.
            addView(bottomMenuWindow.getView());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    private void release() {
        // Runs on status false and again in onDestroy. The null check lets the second call pass
        // after the field has been cleared.
        compositeDisposable.clear();
        if (bottomMenuWindow != null) {
            bottomMenuWindow.onDestroy();
        }
        bottomMenuWindow = null;
    }
}

/*
 * Hosts the product list dialog inside a container fragment. Once its view exists, it takes the
 * live room from the hosting context when that context is a RouterListener. It then reuses the
 * child AppShopFragment found by tag, or creates one, and hands it the room and a close callback.
 * Finally it shows the dialog, and closing it asks the router listener to remove the shop
 * fragment.
 */
package com.nj.baijiayun.videoplayer.ui.widget;

import android.os.Bundle;
import android.view.View;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveshow.ui.base.BasePadFragment;
import com.baijiayun.liveshow.ui.base.RouterListener;
import com.baijiayun.liveshow.ui.view.shop.ShopFragment;
import com.nj.baijiayun.sdk_player.R;

/**
 * 商品列表容器 Fragment
 */
public class AppShopContainerFragment extends BasePadFragment {


    private LiveRoom liveRoom;
    private RouterListener routerListener;
    private AppShopFragment shopFragment;
    private IRouter iRouter;

    public AppShopContainerFragment(IRouter iRouter) {
        this.iRouter = iRouter;
    }

    public AppShopContainerFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_show_shop_container_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getContext() instanceof RouterListener) {
            routerListener = (RouterListener) getContext();
            liveRoom = routerListener.getLiveRoom();
        }
        // Looking up by tag first picks up a child restored after recreation, so a second dialog
        // is not shown over it.
        if (shopFragment == null) {
            shopFragment = (AppShopFragment) getChildFragmentManager().findFragmentByTag(ShopFragment.class.getSimpleName());
        }
        if (shopFragment == null) {
            shopFragment = new AppShopFragment();
        }

        shopFragment.setLiveRoom(liveRoom);
        shopFragment.setClickListener(() -> routerListener.removeShopFragment());
        if (!shopFragment.isAdded()) {
            shopFragment.show(getChildFragmentManager(), ShopFragment.class.getSimpleName());
        }
    }



}

/*
 * Hosts the product list dialog in this fragment's child fragment manager and hands it the live
 * room taken from the hosting context, when that context is a RouterListener. An existing dialog
 * is looked up by tag before a new one is made, so a recreated view reuses the attached instance.
 * The dialog's close callback asks the router to remove the shop fragment.
 */
package com.baijiayun.liveshow.ui.view.shop;

import android.os.Bundle;
import android.view.View;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.BasePadFragment;
import com.baijiayun.liveshow.ui.base.RouterListener;

public class ShopContainerFragment extends BasePadFragment {

    private RouterListener routerListener;
    private LiveRoom liveRoom;

    private ShopFragment shopFragment;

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
        if (shopFragment == null) {
            shopFragment = (ShopFragment) getChildFragmentManager().findFragmentByTag(ShopFragment.class.getSimpleName());
        }
        if (shopFragment == null) {
            shopFragment = new ShopFragment();
        }
        shopFragment.setLiveRoom(liveRoom);
        shopFragment.setClickListener(() -> routerListener.removeShopFragment());
        // Showing it only when not yet added keeps the same dialog from being added twice after
        // the view is recreated.
        if (!shopFragment.isAdded()) {
            shopFragment.show(getChildFragmentManager(), ShopFragment.class.getSimpleName());
        }
    }
}

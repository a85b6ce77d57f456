/*
 * Hosts the download screens as a fragment back stack: the classification list is added first, and
 * each SwitchFragmentEvent from RxBus pushes a MyDownloadedFragment for the chosen classification.
 * The back key and onBackPressedSupport both pop one fragment at a time and finish the activity
 * once only the root remains.
 */
package com.dranevia.download.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.dranevia.R;
import com.dranevia.base.BaseAppActivity;
import com.dranevia.event.SwitchFragmentEvent;
import com.dranevia.helper.FragmentCreateHelper;
import com.nj.baijiayun.basic.rxbus.RxBus;

public class MyDownloadActivity extends BaseAppActivity {
    @Override
    protected int bindContentViewLayoutId() {
        return R.layout.download_activity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setPageTitle(R.string.download_my_downloaded);
        // The root fragment is itself put on the back stack, so a back stack count of 1 means the
        // classification list alone is showing.
        getSupportFragmentManager().
                beginTransaction().
                add(R.id.container, new DownloadClassificationFragment()).
                addToBackStack(null).
                commit();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
    }

    @Override
    protected void registerListener() {
        // Registering with this activity as owner lets RxBus tie the subscription to it. Each
        // event adds a new detail fragment on top of the list.
        RxBus.getInstanceBus().registerRxBus(this, SwitchFragmentEvent.class, switchFragmentEvent -> {
            String classification = switchFragmentEvent.getClassification();
            switchFragment(classification);
        });
    }

    public void switchFragment(String classification) {
        getSupportFragmentManager().
                beginTransaction().
                add(R.id.container, FragmentCreateHelper.newInstance(classification, MyDownloadedFragment.class)).
                addToBackStack(null).
                commit();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of the back key is handled here. At the root it finishes, and otherwise
        // it pops one fragment and still passes the event on.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
                return superDispatchKeyEvent(event);
            }
        }
        return false;
    }

    @Override
    public void onBackPressedSupport() {
        // Same rule as the back key handling: one entry left finishes the activity, and more
        // entries pop only the top fragment.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

}

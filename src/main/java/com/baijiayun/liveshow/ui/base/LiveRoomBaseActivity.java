/*
 * Subclasses get the enter-room models from the intent, a foreground flag kept across resume and
 * pause, and fragment helpers that commit allowing state loss. The listeners, shop fragment and
 * gift list are static, so they can be set before the room opens and they outlive any single
 * activity. clearStaticCallback resets the ones the partner sets when the room is left. Either
 * enter model may be null, depending on which extra the intent carried.
 */
package com.baijiayun.liveshow.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.liveshow.ui.LiveShowSDKWithUI;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveuibase.listeners.share.LPShareListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播带货房间的基类：进房参数、接入方设置的回调，以及 Fragment 的增删
 */
public abstract class LiveRoomBaseActivity extends AppCompatActivity {

    public interface OnGiftClickListener {
        void onClick(View view, LiveRoom liveRoom, Object extra, LPLiveGiftModel giftModel, int position);
    }

    /**
     * 两次送礼的最短间隔，毫秒
     */
    public static final long giftSendTimeOut = 3000;
    /**
     * 礼物面板中的礼物：id、小图、动画大图、是否播放大图动画
     */
    public static final List<LPLiveGiftModel> giftModels = new ArrayList<>();

    static {
        // Each row is id, small image, big image and a 0/1 flag. The cake row, for example, yields
        // giftId 3 with bjls_ic_gift_cake_big as its big image and isShowBig true. Flower and
        // heart reuse their small image and keep isShowBig false.
        int[][] gifts = {{1, R.drawable.bjls_ic_gift_flower, R.drawable.bjls_ic_gift_flower, 0},
                {2, R.drawable.bjls_ic_gift_heart, R.drawable.bjls_ic_gift_heart, 0},
                {3, R.drawable.bjls_ic_gift_cake, R.drawable.bjls_ic_gift_cake_big, 1},
                {4, R.drawable.bjls_ic_gift_rocket, R.drawable.bjls_ic_gift_rocket_big, 1}};
        // Runs once when the class loads, so the list starts out holding these four models.
        for (int[] gift : gifts) {
            LPLiveGiftModel model = new LPLiveGiftModel();
            model.giftId = gift[0];
            model.imgResId = gift[1];
            model.bigImgResId = gift[2];
            model.isShowBig = gift[3] == 1;
            giftModels.add(model);
        }
    }

    public static LPShareListener lpRoomShareClickListener;
    public static OnGiftClickListener lpRoomGiftClickListener;
    public static LiveShowSDKWithUI.LPRoomExitListener exitListener;
    /**
     * 登录冲突时由接入方决定去留，未设置时直接退出
     */
    public static LiveShowSDKWithUI.RoomEnterConflictListener enterRoomConflictListener;
    /**
     * 商品面板，接入方可替换
     */
    public static Fragment shopFragment;

    protected LPJoinCodeEnterRoomModel joinCodeEnterRoomModel;
    protected LPSignEnterRoomModel signEnterRoomModel;
    /**
     * 出错页是否显示技术支持
     */
    protected boolean shouldShowTechSupport = true;
    /**
     * 界面是否在前台
     */
    protected boolean isForeground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getSerializableExtra gives null when the extra is absent, so whichever model the caller
        // did not send stays null.
        joinCodeEnterRoomModel = (LPJoinCodeEnterRoomModel) getIntent().getSerializableExtra(LiveShowSDKWithUI.EXTRA_JOIN_CODE_MODEL);
        signEnterRoomModel = (LPSignEnterRoomModel) getIntent().getSerializableExtra(LiveShowSDKWithUI.EXTRA_SIGN_MODEL);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    protected void onPause() {
        // isForeground is cleared before super.onPause and set after super.onResume, so it is true
        // only between those two calls.
        isForeground = false;
        super.onPause();
    }

    protected void replaceFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    protected void removeFragment(Fragment fragment) {
        // Null fragments and fragments that are not added are ignored, so callers may pass a
        // fragment that was never shown.
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    protected Fragment findFragment(int containerId) {
        return getSupportFragmentManager().findFragmentById(containerId);
    }

    protected void removeAllFragment() {
        // Commits are queued rather than run here, so the fragment list does not change while the
        // loop walks it.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            removeFragment(fragment);
        }
    }

    /**
     * @return 是否已提交显示；Activity 正在结束时不显示
     */
    protected boolean showDialogFragment(DialogFragment dialogFragment) {
        // A finishing or destroyed activity gets no new dialog, and the caller learns from false
        // that nothing was shown.
        if (isFinishing() || isDestroyed()) {
            return false;
        }
        // The tag is the dialog class's simple name, so findFragmentByTag with that name finds the
        // shown instance.
        getSupportFragmentManager().beginTransaction().add(dialogFragment, dialogFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
        return true;
    }

    protected void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 离开房间时清掉接入方设置的回调，避免持有外部对象
     */
    protected void clearStaticCallback() {
        lpRoomShareClickListener = null;
        lpRoomGiftClickListener = null;
        exitListener = null;
        enterRoomConflictListener = null;
        shopFragment = null;
    }
}

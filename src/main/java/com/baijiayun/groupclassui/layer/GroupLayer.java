/*
 * A modal group-setup layer: a touch-swallowing blurred backdrop, then a window for choosing the
 * group count, which hands off to a group management window built with that count. It also handles
 * dissolving every group. A true value on DisplayWindowAllDissolve hides the management window and
 * shows a confirmation dialog. The dialog's buttons publish GroupDissolveAllEnable, whose handler
 * either sends a divide-group request with an empty group map or shows the management window
 * again. Its two router subscriptions are kept in a list and disposed in onDestroy.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;

import androidx.core.app.ActivityCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.groupclassui.window.group.GroupManageWindow;
import com.baijiayun.groupclassui.window.group.SetGroupCountWindow;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.liveuibase.widgets.GaussianBlurView;
import com.baijiayun.liveuibase.widgets.dialog.CommonDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupLayer extends BaseLayer {

    private final String TAG = GroupLayer.class.getCanonicalName();

    private SetGroupCountWindow setGroupCountWindow;
    private GroupManageWindow groupManageWindow;
    private CommonDialog dissolveDialog;

    /**
     * Subscriptions made in init(); each one is disposed in onDestroy().
     */
    private List<Disposable> disposables;

    public GroupLayer(Context context) {
        super(context);
    }

    public GroupLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GroupLayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        super.init();
        // The filter lets only true values open the dissolve dialog.
        Disposable disposable1 = router.getSubjectByKey(EventKey.DisplayWindowAllDissolve)
                .ofType(Boolean.class)
                .filter(v -> v)
                .subscribe(v -> {
                    Log.d(TAG, "DisplayWindowAllDissolve: " + v);
                    showAllDissolve();
                });

        Disposable disposable2 = router.getSubjectByKey(EventKey.GroupDissolveAllEnable)
                .ofType(Boolean.class)
                .subscribe(dissolveEnable -> {
                    Log.d(TAG, "GroupDissolveAllEnable: " + dissolveEnable);
                    if (dissolveEnable) { // 确认全班解散
                        // Group management is closed before the request is sent.
                        router.getSubjectByKey(EventKey.GroupManageLayout).onNext(false); //关闭分组管理
                        // The request carries an empty groups map.
                        LPDivideGroupModel param = new LPDivideGroupModel();
                        param.groups = new HashMap<>();

                        router.getLiveRoom().requestDivideGroup(param);
                    } else {// 取消解散
                        // Cancelling shows the management window that showAllDissolve hid.
                        if (groupManageWindow != null) {
                            groupManageWindow.getView().setVisibility(VISIBLE);
                        }
                    }
                });

        disposables = new ArrayList<>();
        disposables.add(disposable1);
        disposables.add(disposable2);

        // Added before any window, so it sits beneath windows added later and blocks touches to
        // the views under the layer.
        GaussianBlurView blurView = new GaussianBlurView(getContext());
        blurView.setOverlayColor(ActivityCompat.getColor(getContext(), R.color.bjysc_half_black));
        blurView.setBlurRadius(20f);

        //拦截触摸事件
        blurView.setOnTouchListener((v, event) -> true);

        addView(blurView);

        // The count window is shown first; its next-step callback opens group management.
        showSetGroupCount();
    }

    private void showSetGroupCount() {
        setGroupCountWindow = new SetGroupCountWindow(getContext());
        // The callback passes the chosen group count to the management window.
        setGroupCountWindow.setOnNextStepListener(value -> showGroupManage(value));
        addWindow(setGroupCountWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private void showGroupManage(int count) {
        // The count window is removed before the management window fills the layer.
        if (setGroupCountWindow != null) {
            removeWindow(setGroupCountWindow);
        }

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        groupManageWindow = new GroupManageWindow(getContext(), count);
        addWindow(groupManageWindow, params);
    }

    private void showAllDissolve() {
        if (groupManageWindow != null) {
            groupManageWindow.getView().setVisibility(INVISIBLE);
        }

        // The dialog is built once and reused on later requests.
        if (dissolveDialog == null) {
            dissolveDialog = new CommonDialog(getContext(), CommonDialog.ChoiceMode.Double_Red)
                    .setMainDisplayText(getContext().getResources().getString(R.string.bjysc_group_all_dissolve_tips))
                    .setNegative(getContext().getResources().getString(R.string.bjysc_cancel), (dialog, which) -> {
                        router.getSubjectByKey(EventKey.GroupDissolveAllEnable).onNext(false);
                        dialog.dismiss();
                    }).setPositive(getContext().getResources().getString(R.string.bjysc_confirm), (dialog, which) -> {
                        router.getSubjectByKey(EventKey.GroupDissolveAllEnable).onNext(true);
                        dialog.dismiss();
                    });

        }

        dissolveDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes each subscription and drops the list, so a second call does nothing.
        if (disposables != null) {
            for (Disposable disposable : disposables) {
                RxUtil.dispose(disposable);
            }
            disposables.clear();
            disposables = null;
        }
    }
}

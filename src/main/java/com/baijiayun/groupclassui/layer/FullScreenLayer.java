/*
 * Hosts the window currently shown full screen, along with overlays drawn above it: a drawing
 * toolbar, a PPT tab strip, a laser layer and, for students, a hand-raise button. When the room
 * becomes active, subscribe() registers handlers on router events and live-room observables. These
 * handlers share the fields fullScreenWindow, fullBrowserWindow, pptWindows and laserShapeLayer,
 * which later events read to decide what to remove or where to insert a view. A browser window is
 * tracked apart from other windows, so it can be put back after the layer is cleared. Child order
 * matters: overlays are inserted just above the full-screen window or brought to front after each
 * change.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.InteractiveUtils;
import com.baijiayun.groupclassui.widget.DragRelativeLayout;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.groupclassui.window.bottommenu.SpeakApplyStatus;
import com.baijiayun.groupclassui.window.ppt.PPTTabLayer;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.toolbar.ToolbarWindow;
import com.baijiayun.groupclassui.window.toolbox.browser.BrowserWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class FullScreenLayer extends BaseLayer {

    /**
     * The non-browser window shown full screen, or null. A PPTWindow stored here is also recorded
     * in pptWindows.
     */
    private BaseTitledWindow fullScreenWindow;
    /**
     * Full-screen browser window, kept apart from fullScreenWindow so the SetFullScreenWindowOff
     * handler can add it back after clearing every child.
     */
    private BaseTitledWindow fullBrowserWindow;
    private boolean isNeedRemoveSwitchWindow = true; //关闭全屏时是否重新添加浏览器全屏窗口
    private ToolbarWindow toolbarWindow;
    /**
     * PPT windows opened full screen, searched by doc id when a close or remove event arrives. It
     * is recreated on each subscribe() and cleared on SetFullScreenWindowOff.
     */
    private List<PPTWindow> pptWindows;
    /**
     * Last laser layer received through LaserLayerFullScreen. It is brought to front after each
     * full-screen change so it stays above the windows.
     */
    private LaserShapeLayer laserShapeLayer;
    /**
     * Looked up from the router the first time a teacher or assistant puts a PPT window in full
     * screen, then reused.
     */
    private BaseLayer pptTabLayer;
    /**
     * Holds the hand-raise icon and its countdown circle; null while the button is not shown.
     */
    private FrameLayout handsUpContainer;
    /**
     * Hand-raise state: None allows a new request, Applying means a request awaits an answer,
     * Speaking means it was agreed.
     */
    SpeakApplyStatus speakApplyStatus = SpeakApplyStatus.None;

    public FullScreenLayer(Context context) {
        super(context);
    }

    public ToolbarWindow getToolBarWindow() {
        return toolbarWindow;
    }


    @Override
    public boolean onRoomStatusChange(boolean isInActivity) {
        // Acts only when the base class reports a change, and always returns true. Entering the
        // activity registers the handlers; leaving drops every child view.
        if (super.onRoomStatusChange(isInActivity)) {
            if (isInActivity) {
                subscribe();
            } else {
                removeAllViews();
            }
        }
        return true;
    }

    private void subscribe() {
        // A fresh list on each subscribe(), so entries from an earlier session are not kept.
        pptWindows = new ArrayList<>();
        // The toolbar is created once and reused. The layout listener keeps its drag bounds in
        // step with this layer's size, because getWidth() and getHeight() are still zero if the
        // layer has not been laid out yet.
        if (toolbarWindow == null) {
            toolbarWindow = new ToolbarWindow(getContext(), true);
            addOnLayoutChangeListener(onLayoutChangeListener);
            toolbarWindow.setDragParam(getWidth(), getHeight());
        }

        // The payload picks the action: a BrowserWindow becomes fullBrowserWindow, any other
        // BaseTitledWindow replaces fullScreenWindow, and any other value closes the current
        // fullScreenWindow if there is one.
        compositeDisposable.add(router.getSubjectByKey(EventKey.SetFullScreenWindowOn)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(param -> {

                    if (param instanceof BrowserWindow) {
                        fullBrowserWindow = (BaseTitledWindow) param;
                        // Detached first, because a View can have only one parent.
                        CommonUtils.removeSelfFromParent(fullBrowserWindow.getView());
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        addWindow(fullBrowserWindow, params);
                        // Students get the hand-raise button over the full-screen content;
                        // teachers and assistants do not.
                        if (!router.getLiveRoom().isTeacherOrAssistant()) {
                            showHansUp();
                        }
                    } else if (param instanceof BaseTitledWindow) {
                        // A previous non-PPT window is detached, while a previous PPT window stays
                        // as a child and remains in pptWindows.
                        if (fullScreenWindow != null && !(fullScreenWindow instanceof PPTWindow)) {
                            CommonUtils.removeSelfFromParent(fullScreenWindow.getView());
                        }
                        fullScreenWindow = (BaseTitledWindow) param;
                        CommonUtils.removeSelfFromParent(fullScreenWindow.getView());
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        addWindow(fullScreenWindow, params);
                        if (param instanceof PPTWindow && router.getLiveRoom().isTeacherOrAssistant()) {
                            if (pptTabLayer == null) {
                                pptTabLayer = router.getValueByKey(EventKey.PPTTabLayer, PPTTabLayer.class);
                            }
                            if (pptTabLayer != null) {
                                CommonUtils.removeSelfFromParent(pptTabLayer);
                                // Places the tab strip directly above the full-screen window. For
                                // example, with the window at index 2 of 3 children, index becomes
                                // 3, which equals the child count, so the strip is appended.
                                int index = indexOfChild(fullScreenWindow.getView());
                                index++;
                                if (index < getChildCount()) {
                                    addView(pptTabLayer, index);
                                } else {
                                    addView(pptTabLayer);
                                }
                            }
                        }
                        if (!router.getLiveRoom().isTeacherOrAssistant()) {
                            showHansUp();
                        }

                        if (param instanceof PPTWindow) {
                            // Removing before adding keeps each window in the list once and moves
                            // it to the end.
                            pptWindows.remove(param);
                            pptWindows.add((PPTWindow) fullScreenWindow);
                            if (laserShapeLayer != null) {
                                laserShapeLayer.bringToFront();
                            }
                            // The toolbar is shown only to users with drawing authority. The drag
                            // listener is wired first; the view is then added if detached, or
                            // otherwise raised above the new PPT window.
                            if (InteractiveUtils.hasDrawingAuth(router.getLiveRoom(), router.getLiveRoom().getCurrentUser())) {
                                initListener();
                                if (toolbarWindow.getView().getParent() == null) {
                                    addView(toolbarWindow.getView());
                                } else {
                                    toolbarWindow.getView().bringToFront();
                                }
                            }
                        }
                    } else if (fullScreenWindow != null) {
                        // A Boolean payload also decides whether the next SetFullScreenWindowOff
                        // re-adds the browser window.
                        if (param instanceof Boolean) {
                            isNeedRemoveSwitchWindow = (boolean) param;
                        }
                        removeWindow(fullScreenWindow);
                        // The PPT window is told it has left full screen.
                        if (fullScreenWindow instanceof PPTWindow) {
                            ((PPTWindow) fullScreenWindow).resetInFull(false);
                        }
                        fullScreenWindow = null;
                    }

                    // Runs for every payload, so the laser layer always ends above whatever was
                    // just added.
                    if (laserShapeLayer != null) {
                        laserShapeLayer.bringToFront();
                    }
                }));

        //PPT窗口置顶时，工具栏保持在最上层
        Disposable disposable = router.getSubjectByKey(EventKey.PPTWindowBringToFront).ofType(String.class)
                .mergeWith(router.getSubjectByKey(EventKey.PPTWindowBringToFrontLocal).ofType(String.class))
                .subscribe(pptId -> {
                    // Raises the toolbar only while this layer is its parent.
                    if (toolbarWindow != null && toolbarWindow.getView().getParent() instanceof FullScreenLayer) {
                        toolbarWindow.getView().bringToFront();
                    }
                });
        compositeDisposable.add(disposable);

        compositeDisposable.add(router.getSubjectByKey(EventKey.SetFullScreenWindowOff)
                .subscribe(param -> {
                    // Compares by reference, so only the exact window that is turned off forgets
                    // its field.
                    if (param == fullBrowserWindow) {
                        fullBrowserWindow = null;
                    }
                    if (param == fullScreenWindow) {
                        fullScreenWindow = null;
                    }
                    // Clears the whole layer, overlays included, not just the window being turned
                    // off.
                    pptWindows.clear();
                    removeAllViews();
                    // The browser window is re-added after removeAllViews, so it stays shown.
                    if (isNeedRemoveSwitchWindow && fullBrowserWindow != null) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        addWindow(fullBrowserWindow, params);
                    }
                    // Reset so that a single false payload skips only one re-add.
                    isNeedRemoveSwitchWindow = true;
                }));

        // Drops every child view but keeps the window fields as they are.
        compositeDisposable.add(router.getSubjectByKey(EventKey.RemoveFullScreenWindow)
                .subscribe(param -> removeAllViews()));

        compositeDisposable.add(router.getLiveRoom().getMediaVM().getObservableOfPlayerViewUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpPlayerViewUpdateModel -> {
                    // Any player view removal hides the hand-raise button.
                    if (lpPlayerViewUpdateModel.action == LPConstants.LPPlayerAction.REMOVE) {
                        hideHansUp();
                    }
                }));

        compositeDisposable.add(router.getSubjectByKey(EventKey.LaserLayerFullScreen)
                .ofType(LaserShapeLayer.class)
                .subscribe(layer -> {
                    // The laser layer goes just above fullScreenWindow when that window is a child
                    // of this layer; otherwise it goes to the bottom at index 0.
                    CommonUtils.removeSelfFromParent(layer);
                    int index = 0;
                    if (fullScreenWindow != null && fullScreenWindow.getParentViewGroup() == this) {
                        index = indexOfChild(fullScreenWindow.getView());
                        index++;
                    }
                    // Gives the laser layer the doc id and current page of the full-screen PPT, so
                    // its shapes match the page on screen.
                    if (fullScreenWindow != null && fullScreenWindow instanceof PPTWindow && ((PPTWindow) fullScreenWindow).getPPTView() != null) {
                        layer.setDocInfo(((PPTWindow) fullScreenWindow).getRealDocId(), ((PPTWindow) fullScreenWindow).getPPTView().getCurrentPageIndex());
                    }
                    addView(layer, index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    laserShapeLayer = layer;
                }));

        compositeDisposable.add(router.getSubjectByKey(EventKey.ClosePPTWindow).ofType(PPTWindow.Tuple.class)
                .subscribe(w -> {
                    // Close events are ignored while nothing is in full screen.
                    if (fullScreenWindow == null) {
                        return;
                    }
                    // Only the first window with a matching doc id is removed.
                    for (PPTWindow pptWindow : pptWindows) {
                        if (w.docId.equals(pptWindow.getId())) {
                            removePPTWindow(pptWindow);
                            break;
                        }
                    }
                }));

        compositeDisposable.add(router.getLiveRoom().getObservableOfDocViewUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpDocViewUpdateModel -> {
                    // Only a "remove" action from the doc view stream is handled; other actions
                    // are ignored.
                    if ("remove".equals(lpDocViewUpdateModel.action)) {
                        for (PPTWindow pptWindow : pptWindows) {
                            if (lpDocViewUpdateModel.docId.equals(pptWindow.getId())) {
                                removePPTWindow(pptWindow);
                                break;
                            }
                        }
                    }
                }));

        compositeDisposable.add(router.getSubjectByKey(EventKey.OpenBrowserWindow)
                .ofType(Boolean.class).subscribe(aBoolean -> {
                    if (fullBrowserWindow == null) {
                        return;
                    }
                    // A false value closes the full-screen browser; a true value changes nothing
                    // here.
                    if (!aBoolean) {
                        removeWindow(fullBrowserWindow);
                        fullBrowserWindow = null;
                    }
                }));

        compositeDisposable.add(router.getLiveRoom().getToolBoxVM().getObservableOfWebPageInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpWebPageInfoModel -> {
                    if (fullBrowserWindow == null) {
                        return;
                    }
                    // When the page is reported closed, students lose the browser window, which is
                    // also destroyed. Teachers and assistants keep it, and the hand-raise button
                    // is hidden for every role.
                    if (!lpWebPageInfoModel.isOpenStatus()) {
                        if (!router.getLiveRoom().isTeacherOrAssistant()) {
                            removeWindow(fullBrowserWindow);
                            fullBrowserWindow.onDestroy();
                            fullBrowserWindow = null;
                        }
                        hideHansUp();
                    }
                }));
    }

    /**
     * Forwards the start of a toolbar drag to the outside listener; position updates are ignored.
     */
    private void initListener() {
        toolbarWindow.setOnUpdateLayoutParamsListener(new DragRelativeLayout.OnUpdateLayoutParamsListener() {
            @Override
            public void onActionDown() {
                if (listener != null) {
                    listener.onActionDown();
                }
            }

            @Override
            public void onUpdateLayoutParams(int left, int top, int right, int bottom) {

            }
        });
    }

    /**
     * Removes the window. If it was the full-screen window, the whole layer is cleared as well.
     * The window is not taken out of pptWindows.
     */
    private void removePPTWindow(PPTWindow pptWindow) {
        removeWindow(pptWindow);

        if (fullScreenWindow instanceof PPTWindow && pptWindow == fullScreenWindow) {
            removeAllViews();
            fullScreenWindow = null;
        }
    }

    /**
     * Rebuilds the button on each call after removing the old one, so at most one container is
     * attached. The icon is enabled only while no request is pending.
     */
    private void showHansUp() {
        hideHansUp();
        ImageView handsUpView = new ImageView(getContext());
        handsUpView.setImageResource(R.drawable.ic_interactive_hand_up);
        handsUpView.setSelected(false);
        handsUpView.setEnabled(speakApplyStatus == SpeakApplyStatus.None);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        handsUpView.setLayoutParams(params);

        ProgressCircleView circleView = new ProgressCircleView(getContext());
        circleView.setVisibility(INVISIBLE);

        handsUpContainer = new FrameLayout(getContext());
        handsUpContainer.addView(handsUpView, params);
        handsUpContainer.addView(circleView, params);
        // A 40dp square placed 15dp in from the bottom-right corner.
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 40), DisplayUtils.dip2px(getContext(), 40));
        params1.gravity = Gravity.BOTTOM | Gravity.END;
        params1.rightMargin = DisplayUtils.dip2px(getContext(), 15);
        params1.bottomMargin = DisplayUtils.dip2px(getContext(), 15);
        addView(handsUpContainer, params1);

        handsUpView.setOnClickListener(view -> {
            // Before class starts, a click only shows a reminder and leaves the state unchanged.
            if (!router.getLiveRoom().isClassStarted()) {
                router.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(R.string.bjysc_closed_class_not_start_error));
                return;
            }
            if (speakApplyStatus == SpeakApplyStatus.None) {
                if (router.getLiveRoom().getForbidRaiseHandStatus()) {//禁止举手
                    router.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(R.string.bjysc_forbid_send_message));
                    return;
                }
                // On timeout, the state goes back to None, the request is cancelled and a refusal
                // message is shown. Each countdown tick shows the progress circle.
                router.getLiveRoom().getSpeakQueueVM().requestSpeakApply(new OnSpeakApplyCountDownListener() {
                    @Override
                    public void onTimeOut() {
                        speakApplyStatus = SpeakApplyStatus.None;
                        router.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
                        router.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(R.string.bjysc_speak_apply_disagree));
                    }

                    @Override
                    public void onTimeCountDown(int current, int total) {
                        circleView.setVisibility(VISIBLE);
                        // Fraction of the countdown elapsed: for example, current=3 of total=10
                        // gives 0.7. This assumes total is never zero.
                        float elapsedRatio = 1.0f * (total - current) / total;
                        circleView.setRatio(elapsedRatio);
                    }
                });
                // Set as soon as the request is sent, so a second click cancels it.
                speakApplyStatus = SpeakApplyStatus.Applying; //等待申请回应
            } else if (speakApplyStatus == SpeakApplyStatus.Applying) {
                speakApplyStatus = SpeakApplyStatus.None;
                router.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
                //取消举手
                handsUpView.setSelected(false);
                handsUpView.setEnabled(true);
                circleView.setVisibility(INVISIBLE);
            } else if (speakApplyStatus == SpeakApplyStatus.Speaking) {
                //发言中，不处理
            }
        });

        // Each call to showHansUp adds one more subscription. Only responses about the current
        // user are passed on, and only for users who are not a teacher or assistant.
        compositeDisposable.add(router.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakResponse()
                .filter(speakApplyItem -> speakApplyItem.getUser().getUserId().equals(router.getLiveRoom().getCurrentUser().getUserId())
                        && !router.getLiveRoom().isTeacherOrAssistant())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpSpeakApplyItem -> {
                    if (lpSpeakApplyItem.isApplyAgreed()) {
                        //申请被同意
                        handsUpView.setEnabled(false);
                        circleView.setVisibility(INVISIBLE);
                        // The icon stays disabled while speaking; clicks in this state do nothing.
                        speakApplyStatus = SpeakApplyStatus.Speaking; //上麦中
                    } else {
                        speakApplyStatus = SpeakApplyStatus.None;
                        // After a refusal, the views are reset only when the response was sent by
                        // another user; the state is reset in both cases.
                        if (!lpSpeakApplyItem.getSenderUserId().equals(router.getLiveRoom().getCurrentUser().getUserId())) {
                            handsUpView.setEnabled(true);
                            handsUpView.setSelected(false);
                            circleView.setVisibility(INVISIBLE);
                        }
                    }
                }));
    }

    /**
     * Removes the container if one is shown, and always clears the field.
     */
    private void hideHansUp() {
        if (handsUpContainer != null) {
            removeView(handsUpContainer);
        }
        handsUpContainer = null;
    }


    /**
     * Set from outside and may be null; it is checked before each use.
     */
    private DragRelativeLayout.OnUpdateLayoutParamsListener listener;

    public void setOnUpdateLayoutParamsListener(DragRelativeLayout.OnUpdateLayoutParamsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the full-screen window reference after the base teardown.
        fullScreenWindow = null;
    }

    /**
     * Drag bounds come from the new bounds. For example, left 0 and right 1280 give a width of
     * 1280.
     */
    private View.OnLayoutChangeListener onLayoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        //布局变化时更新工具栏拖动范围
        if (toolbarWindow != null) {
            toolbarWindow.setDragParam(right - left, bottom - top);
        }
    };
}

/*
 * A course-material management window that connects the shared courseware list view to the live
 * room through the router. User actions from the list, such as delete, upload, play and homework
 * toggles, arrive through the listener built in initCourseWareViewListener. They become router
 * events or doc-list requests, often after a confirmation dialog. Opening a document goes through
 * the presenter's playDoc, which adds a layout entry to the shared AllDocViewList and then,
 * through sendSwitchSignal, moves the maximized or full screen state to that document. Room
 * connect and disconnect events subscribe and unsubscribe the presenter and the upload stream, and
 * a connect that arrives before the view is attached to a window is deferred.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.groupclassui.window.IRoomStatusListener;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.roomresponse.LPAllowUploadHomeworkModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.utils.ToastUtil;
import com.baijiayun.liveuibase.widgets.courseware.BaseCourseWareContract;
import com.baijiayun.liveuibase.widgets.courseware.BaseCourseWareView;
import com.baijiayun.liveuibase.widgets.courseware.CourseManagePresenter;
import com.baijiayun.liveuibase.widgets.courseware.ICourseWareViewListener;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel;
import com.baijiayun.liveuibase.widgets.dialog.CommonDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Also observes the host lifecycle, so onDestroy runs on ON_DESTROY, and listens to room status
 * changes registered in initChildData.
 */
public class CourseManageWindow extends BaseCourseWareView implements LifecycleObserver, IRoomStatusListener {

    /**
     * Router taken from a RouterListener context; it carries the live room, event subjects and
     * shared lists. It stays null when the context is not a RouterListener, and onCreateView and
     * the listeners dereference it, so the host must provide one.
     */
    private IRouter iRouter;
    private Lifecycle lifecycle;
    /**
     * Becomes true once contentView is attached to a window; subscribe only runs after that point.
     */
    private AtomicBoolean isWindowInit;
    /**
     * Records a connect notification that arrived before attachment, so the attach listener can
     * replay it once.
     */
    private AtomicBoolean lateCallRoomStatusChange;
    private boolean isPresenterUnSubscribed;//断开连接后重连时需重新订阅
    /**
     * Holds the upload-path subscription and media-delete requests; unSubscribe clears it, so
     * these stop on disconnect and on destroy.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void initChildData() {
        // Both flags start false on every init; only a connect before attachment sets the second
        // one.
        isWindowInit = new AtomicBoolean(false);
        lateCallRoomStatusChange = new AtomicBoolean(false);
        if (context instanceof RouterListener) {
            iRouter = ((RouterListener) context).getRouter();
            //注册页面生命周期
            lifecycle = ((RouterListener) context).getLifecycle();
            lifecycle.addObserver(this);
            //注册房间状态监听
            ((RouterListener) context).addRoomStatusListener(this);
        }
        // Replays a deferred connect. The attached flag is set first so that
        // onRoomStatusChange(true) takes the subscribe branch instead of deferring again, and the
        // pending marker is cleared afterwards.
        contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                isWindowInit.set(true);
                if (lateCallRoomStatusChange.get()) {
                    onRoomStatusChange(true);
                    lateCallRoomStatusChange.set(false);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Subscribes the presenter to the room right after the base view is built; subscribe()
        // repeats this later only when the presenter was unsubscribed or the router was missing.
        presenter.subscribe(iRouter.getLiveRoom());
        return view;
    }

    @Override
    protected ICourseWareViewListener initCourseWareViewListener() {
        return new ICourseWareViewListener() {
            @Override
            public void onClose() {
                // Closing is reported as false on the CoursewareManageEnable subject rather than
                // by hiding the view here.
                iRouter.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(false);
            }

            @Override
            public void onUploadFile(BaseUIConstant.UploadType type) {
                iRouter.getSubjectByKey(EventKey.OpenSystemFile).onNext(type);
            }

            @Override
            public void onPlayImg(LPUploadDocModel docInfo) {
                iRouter.getSubjectByKey(EventKey.GraphBitmapEnable).onNext(docInfo);
            }

            @Override
            public void onReminderMsg(String msg) {
                iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(msg);
            }

            @Override
            public void onDeleteDoc(String docId, boolean renewMsg) {
                // When renewMsg is true the document is deleted at once with no dialog; otherwise
                // deletion only runs from the dialog's positive button.
                if (!renewMsg) {
                    new CommonDialog(context, CommonDialog.ChoiceMode.Double_Red)
                            .setMainDisplayText(context.getString(R.string.base_course_manage_delete_doc_reminder))
                            .setPositive(context.getString(R.string.base_course_manage_delete_confirm), (dialog, which) -> iRouter.getLiveRoom().getDocListVM().deleteDocument(docId))
                            .setNegative(context.getString(R.string.base_cancel), null)
                            .show();
                } else {
                    iRouter.getLiveRoom().getDocListVM().deleteDocument(docId);
                }
            }

            @Override
            public void onDeleteMediaCourseware(String videoId) {
                new CommonDialog(context, CommonDialog.ChoiceMode.Double_Red)
                        .setMainDisplayText(context.getString(R.string.base_course_manage_delete_doc_reminder))
                        .setPositive(context.getString(R.string.base_course_manage_delete_confirm), (dialog, which) -> {
                            // Both the result and any error are ignored; the request is added to
                            // compositeDisposable, so a disconnect or destroy disposes it.
                            compositeDisposable.add(iRouter.getLiveRoom().getDocListVM().requestDeleteMediaCourseware(videoId)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(integer -> {

                                    }, throwable -> {

                                    })
                            );
                        })
                        .setNegative(context.getString(R.string.base_cancel), null)
                        .show();
            }

            @Override
            public void onDeleteCloudFile(LPCloudFileModel model) {
                new CommonDialog(context, CommonDialog.ChoiceMode.Double_Red)
                        .setMainDisplayText(context.getString(R.string.base_course_manage_delete_doc_reminder))
                        .setPositive(context.getString(R.string.base_course_manage_delete_confirm), (dialog, which) -> iRouter.getLiveRoom().getCloudFileVM().deleteCloudFile(model.getFileId()))
                        .setNegative(context.getString(R.string.base_cancel), null)
                        .show();
            }


            @Override
            public void onDeleteHomework(String id) {
                new CommonDialog(context, CommonDialog.ChoiceMode.Double_Red)
                        .setMainDisplayText(context.getString(R.string.base_course_manage_delete_homework_reminder))
                        .setPositive(context.getString(R.string.base_course_manage_delete_confirm), (dialog, which) -> {
                            // The current user is copied into an upload-homework user model and
                            // passed with the id to the presenter's delete.
                            presenter.deleteHomework(id, LPUploadHomeworkUserModel.copyData(iRouter.getLiveRoom().getCurrentUser()));
                        })
                        .setNegative(context.getString(R.string.base_cancel), null)
                        .show();
            }

            @Override
            public void onRemindHomeworkSupport() {
                // Only the negative choice has an action, which sets homeworkRemindStatus to
                // DoNotRemind; the positive button passes no listener.
                new CommonDialog(context, CommonDialog.ChoiceMode.Double_Blue)
                        .setMainDisplayText(context.getString(R.string.base_course_manage_homework_support_remind_text))
                        .setPositive(context.getString(R.string.base_has_know), null)
                        .setNegative(context.getString(R.string.base_do_not_remind), (dialog, which) -> homeworkRemindStatus = HomeworkRemindStatus.DoNotRemind)
                        .show();
            }

            @Override
            public void onCancelTransfer(UploadDocModel docModel) {
                new CommonDialog(context, CommonDialog.ChoiceMode.Double_Red)
                        .setMainDisplayText(context.getString(R.string.base_course_manage_cancel_transfer_reminder))
                        .setPositive(context.getString(R.string.base_course_manage_delete_confirm), (dialog, which) -> {
                            presenter.deleteTranslating(docModel);
                        })
                        .setNegative(context.getString(R.string.base_cancel), null)
                        .show();
            }

            @Override
            public void onUpdateAllowUploadHomework(boolean isAllow) {
                iRouter.getLiveRoom().getDocListVM().requestUpdateAllowUploadHomework(new LPAllowUploadHomeworkModel(isAllow));
            }

            @Override
            public void requestLoadNextPage(String id) {
                iRouter.getLiveRoom().getDocListVM().requestNextPageHomework(id);
            }
        };
    }

    @Override
    protected BaseCourseWareContract.BaseCourseWarePresenter initPresenter() {
        return new CourseManagePresenter(this) {
            @Override
            public boolean playDoc(LPDocListViewModel.DocModel docModel) {
                // Refuses to open another document when 15 or more PPT windows already exist,
                // showing the limit toast and returning false; every other path returns true.
                if (iRouter.getQueueByKey(EventKey.PPTWindows, PPTWindow.class).size() >= 15) {
                    CourseManageWindow.this.showToast(CourseManageWindow.this.getString(R.string.bjysc_doc_count_out_of_limit));
                    return false;
                }
                boolean inDocList = false;
                LPDocViewUpdateModel docViewUpdateModel = new LPDocViewUpdateModel();
                docViewUpdateModel.docId = docModel.docId;
                docViewUpdateModel.action = "add";
                LPDocViewElementModel currDoc = new LPDocViewElementModel();
                currDoc.docId = docModel.docId;
                currDoc.max = 0;
                currDoc.full = 0;
                // Layout values are fractions stored as strings. Width is 0.33, and height scales
                // the document's height-to-width ratio by 0.66, so a ratio of 0.75 gives 0.495.
                currDoc.width = "0.33";
                currDoc.height = String.valueOf(docModel.height / docModel.width * 0.66f);
                // Works on a copy of the shared AllDocViewList, which is stored back through
                // setObjectByKey only when the document is new.
                List<LPDocViewElementModel> docList = new ArrayList<>(iRouter
                        .getListByKey(EventKey.AllDocViewList, LPDocViewElementModel.class));
                // An empty layout list restarts the cascade of x offsets at 0.
                if (docList.size() == 0) {
                    nowDocPosIndex = 0;
                }
                // Each call shifts x by 0.0125 and post-increments the index, even when the
                // document turns out to be open already. The third call after a reset gives x = 2
                // * 0.0125 = 0.025.
                currDoc.x = String.valueOf(nowDocPosIndex++ * 0.0125);
                currDoc.y = "0";
                for (LPDocViewElementModel docViewElementModel : docList) {
                    if (docModel.docId.equals(docViewElementModel.docId)) {
                        inDocList = true;
                        break;
                    }
                }
                // Only a document not already in the layout is appended and announced with an add
                // request carrying the full list; a duplicate skips both.
                if (!inDocList) {
                    docList.add(currDoc);
                    docViewUpdateModel.all = docList;
                    iRouter.setObjectByKey(EventKey.AllDocViewList, docList);
                    iRouter.getLiveRoom().getDocListVM().requestDocViewUpdate(docViewUpdateModel);
                }
                // Runs in both cases, so a maximized or full screen view moves to this document
                // whether it was new or already open.
                sendSwitchSignal(currDoc);
                return true;
            }

            @Override
            public void playMediaCourseware(LPMediaCoursewareModel mediaCoursewareModel) {
                // The media player opens only if the current user is in the online active user
                // list; otherwise a toast is shown and nothing is published.
                if (iRouter.getLiveRoom().getOnlineUserVM().getActiveUserList().contains(iRouter.getLiveRoom().getCurrentUser())) {
                    iRouter.getSubjectByKey(EventKey.openMediaPlayerWindow).onNext(mediaCoursewareModel);
                } else {
                    new ToastUtil(context)
                            .setText(context.getString(R.string.bjy_group_play_media_require_on_stage))
                            .create().show();
                }
            }

            @Override
            public void playBds(LPDocListViewModel.DocModel docModel) {
                // Repainting is requested only after confirmation, by publishing the doc id on the
                // BdsRepaint subject.
                new CommonDialog(context, CommonDialog.ChoiceMode.Double_Blue)
                        .setMainDisplayText(context.getString(R.string.bjy_group_open_bds_tip))
                        .setPositive(context.getString(R.string.bjysc_confirm), (dialog, which) -> iRouter.getSubjectByKey(EventKey.BdsRepaint).onNext(docModel.docId))
                        .setNegative(context.getString(R.string.bjysc_cancel), null)
                        .show();
            }
        };
    }

    /**
     * Moves the maximized or full screen state from the document currently shown that way to
     * newScreen. It sends up to three doc view updates in this order: the old document back to
     * normal with nextAction full or max; the new document with that action and matching max/full
     * flags; and, in full screen mode, a repeat of the old document's normal update with an empty
     * nextAction. Nothing is sent when there are no PPT windows, no max or full window, or the
     * current window already shows newScreen.
     */
    private void sendSwitchSignal(LPDocViewElementModel newScreen) {
        ConcurrentLinkedQueue<PPTWindow> list = iRouter.getQueueByKey(EventKey.PPTWindows, PPTWindow.class);
        if (list == null || list.isEmpty()) {
            return;
        }
        //分别获取最大化和全屏的PPTWindow
        PPTWindow maxScreenPPTWindow = iRouter.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class);
        PPTWindow fullScreenPPTWindow = iRouter.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);

        //如果两者都为空，则直接返回
        if (maxScreenPPTWindow == null && fullScreenPPTWindow == null) {
            return;
        }
        //如果存在全屏的PPTWindow，说明当前已经是全屏模式
        boolean fullScreen = fullScreenPPTWindow != null;
        //如果当前在全屏模式，获取全屏的PPTWindow，否则获取最大化的PPTWindow
        PPTWindow currentPPT = fullScreen ? fullScreenPPTWindow : maxScreenPPTWindow;

        // Compared by getId here, while the outgoing update below is keyed by getRealDocId.
        if (TextUtils.equals(currentPPT.getId(), newScreen.docId)) {
            return;
        }

        List<LPDocViewElementModel> allDocViewList = iRouter.getListByKey(EventKey.AllDocViewList, LPDocViewElementModel.class);
        //旧PPT推出，发送切换信号
        LPDocViewUpdateModel currentDocViewUpdate = new LPDocViewUpdateModel();
        currentDocViewUpdate.docId = currentPPT.getRealDocId();
        currentDocViewUpdate.action = "normal";
        currentDocViewUpdate.nextAction = fullScreen ? "full" : "max";
        // A preview window, or an old document absent from the layout list, gets no outgoing
        // update. A matching entry is reset to max 0 and full 0 inside the list, which is then
        // sent whole.
        if (allDocViewList != null && !allDocViewList.isEmpty() && !currentPPT.isPreviewPPT()) {
            for (LPDocViewElementModel docViewElementModel : allDocViewList) {
                if (docViewElementModel.docId.equals(currentDocViewUpdate.docId)) {
                    docViewElementModel.max = 0;
                    docViewElementModel.full = 0;
                    currentDocViewUpdate.all = allDocViewList;
                    iRouter.getLiveRoom().getDocListVM().requestDocViewUpdate(currentDocViewUpdate);
                    break;
                }
            }
        }
        //新增PPT，发送切换信号
        newScreen.max = fullScreen ? 0 : 1;
        newScreen.full = fullScreen ? 1 : 0;
        LPDocViewUpdateModel newDocViewUpdate = new LPDocViewUpdateModel();
        newDocViewUpdate.docId = newScreen.docId;
        newDocViewUpdate.action = currentDocViewUpdate.nextAction;

        // A missing layout list is replaced by a new one, so newScreen can still be sent as its
        // only entry.
        if (allDocViewList == null) {
            allDocViewList = new ArrayList<>();
        }
        boolean inDocViewUpdateList = false;
        // An existing entry for the new document gets its flags updated in place; otherwise
        // newScreen itself is appended.
        for (LPDocViewElementModel model : allDocViewList) {
            if (newScreen.docId.equals(model.docId)) {
                model.max = newScreen.max;
                model.full = newScreen.full;
                inDocViewUpdateList = true;
                break;
            }
        }
        if (!inDocViewUpdateList) {
            allDocViewList.add(newScreen);
        }
        newDocViewUpdate.all = allDocViewList;
        iRouter.getLiveRoom().getDocListVM().requestDocViewUpdate(newDocViewUpdate);

        /*清除之前设置的旧信号状态*/
        if (fullScreen && !currentPPT.isPreviewPPT()) {
            currentDocViewUpdate.nextAction = "";
            if (!allDocViewList.isEmpty()) {
                for (LPDocViewElementModel docViewElementModel : allDocViewList) {
                    if (docViewElementModel.docId.equals(currentDocViewUpdate.docId)) {
                        docViewElementModel.max = 0;
                        docViewElementModel.full = 0;
                        currentDocViewUpdate.all = allDocViewList;
                        iRouter.getLiveRoom().getDocListVM().requestDocViewUpdate(currentDocViewUpdate);
                        break;
                    }
                }
            }

        }
    }

    /**
     * Cascade counter for the x offsets of new documents; only playDoc resets it, when the layout
     * list is empty.
     */
    int nowDocPosIndex = 0;

    @Override
    protected LiveRoom getLiveRoom() {
        // Returns null while no router exists, because iRouter is only set from a RouterListener
        // context.
        return iRouter == null ? null : iRouter.getLiveRoom();
    }

    @Override
    public boolean onRoomStatusChange(boolean roomIsConnect) {
        // A connect subscribes at once if the view is attached; otherwise it is remembered for the
        // attach listener. A disconnect unsubscribes and drops any remembered connect, and the
        // method always returns true.
        if (roomIsConnect) {
            if (isWindowInit.get()) {
                subscribe();
            } else {
                lateCallRoomStatusChange.set(true);
            }
        } else {
            unSubscribe();
            lateCallRoomStatusChange.set(false);
        }
        return true;
    }

    /**
     * After a disconnect the router is fetched again and the presenter is re-subscribed. Upload
     * paths are taken only from maps with exactly one entry.
     */
    private void subscribe() {
        // With a router present and no earlier unsubscribe, the presenter is left as it is and not
        // subscribed twice.
        if (context instanceof RouterListener) {
            if (iRouter == null || isPresenterUnSubscribed) {
                isPresenterUnSubscribed = false;
                iRouter = ((RouterListener) context).getRouter();
                presenter.subscribe(iRouter.getLiveRoom());
            }
        }
        // A new upload subscription is added on each call and is only dropped when unSubscribe
        // clears compositeDisposable; maps of size one are passed to onUpload.
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.UploadPPTPath).ofType(Map.class)
                .filter(objectObjectHashMap -> objectObjectHashMap.size() == 1)
                .subscribe(this::onUpload));
    }

    /**
     * This clears the upload subscription and any pending media-delete requests. It keeps iRouter,
     * so the window's buttons still reach the room until the next connect.
     */
    private void unSubscribe() {
        // The adapter is told about the lost connection before the subscriptions are cleared.
        courseWareAdapter.onRoomLoseConnect();
        compositeDisposable.clear();
        if (presenter != null) {
            presenter.unSubscribe();
        }
        // Marks that the next connect must fetch the router and subscribe the presenter again.
        isPresenterUnSubscribed = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onDestroy() {
        // Order: base cleanup, then stop observing the lifecycle, destroy the presenter, and
        // finally run the same teardown as a disconnect.
        super.onDestroy();
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        lifecycle = null;
        presenter.destroy();
        unSubscribe();
    }

    @Override
    public View getView() {
        return contentView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Always returns true, reporting every touch event it receives as consumed.
        return true;
    }
}

/*
 * Relays document-list streams to a PPT listener and sends page, whiteboard and H5-record requests
 * to the room server. start() subscribes to doc-list, PC page and page-index changes and forwards
 * each one on the Android main thread to the listener. It then asks for the cached
 * h5_doc_play_mode broadcast. A page change goes out only when the doc list allows page switching
 * and the user is not an assistant without document control. destroy(), which stop() also calls,
 * disposes the three subscriptions and clears the listener and doc-list references. Methods that
 * use the doc list must therefore run before destroy().
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.DocListVM;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class LPPPTViewModel extends LPBaseViewModel implements PPTVM {
    /**
     * Kept in fields rather than in compositeDisposable, so destroy() disposes them one by one.
     */
    private Disposable pcDocPageChangeSubscription, pageChangeSubscription, docListSubscription;
    private LPPPTFragmentInterface mListener;
    private DocListVM mDocListViewModel;
    /**
     * Limits on the number of whiteboard pages, which are doc entries whose docId is "0".
     */
    private final int COUNT_MIN_WHITEBOARD = 1, COUNT_MAX_WHITEBOARD = 10;

    public LPPPTViewModel(LPPPTFragmentInterface listener, LPSDKContext LPSDKContext, DocListVM docListViewModel) {
        super(LPSDKContext);
        mDocListViewModel = docListViewModel;
        this.mListener = listener;
    }

    /**
     * Page limit set from the page index for students; getMaxPage replaces it with
     * Integer.MAX_VALUE for teachers and assistants.
     */
    private int mMaxPage = 0;

    public boolean isAssistant() {
        return getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant;
    }

    private boolean canAssistantOperateDocument() {
        // True for non-assistants, and for assistants when no admin authority is set or that
        // authority grants document control.
        return !isAssistant() || (getLPSDKContext().getGlobalVM().getAdminAuth() == null )|| (getLPSDKContext().getGlobalVM().getAdminAuth().documentControl);
    }

    @Override
    public void changePage(String docId, int page) {
        if (!mDocListViewModel.isEnableChangePPTPage())
            return;
        if (canAssistantOperateDocument()) {
            // A student's page-change request is also written to the debug log before it is sent.
            if (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student)
                AliYunLogHelper.getInstance().addDebugLog("学生发送page_change_trigger");
            getLPSDKContext().getRoomServer().requestPageChange(docId, page);
        }
    }

    @Override
    public void start() {
        docListSubscription = mDocListViewModel.getObservableOfDocListChanged().observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
            if (mListener != null)
                mListener.initDocList(list);
        });

        pcDocPageChangeSubscription = mDocListViewModel.getObservableOfPCDocPageChange().observeOn(AndroidSchedulers.mainThread()).subscribe(roomPageChangeModel -> {
            if (mListener != null)
                mListener.updatePCPage(roomPageChangeModel, false);
        });

        // distinctUntilChanged drops repeated indexes, so the listener only hears real page
        // changes. For students, or when there is no current user, each index also becomes the max
        // page.
        pageChangeSubscription = mDocListViewModel.getObservableOfDocPageIndex().distinctUntilChanged().observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
            if (mListener != null) {
                if (getLPSDKContext().getCurrentUser() == null || !getLPSDKContext().isTeacherOrAssistant()) {
                    mListener.setMaxPage(integer);
                }
                mListener.updatePage(integer, false, true);
            }
        });

        // The cached play-mode broadcast is requested after the subscriptions are in place.
        getLPSDKContext().getRoomServer().requestBroadcastCache("h5_doc_play_mode");
    }

    @Override
    public int getMaxPage() {
        // Teachers and assistants have no page limit; this overwrites mMaxPage, so it no longer
        // holds the student limit.
        if (getLPSDKContext().getCurrentUser() != null && getLPSDKContext().isTeacherOrAssistant())
            mMaxPage = Integer.MAX_VALUE;
        return mMaxPage;
    }

    @Override
    public void stop() {
        destroy();
    }

    @Override
    public void destroy() {
        // The parent is torn down first, then this class's own subscriptions, and then the
        // references are cleared.
        super.destroy();
        LPRxUtils.dispose(docListSubscription);
        LPRxUtils.dispose(pcDocPageChangeSubscription);
        LPRxUtils.dispose(pageChangeSubscription);
        mListener = null;
        mDocListViewModel = null;
    }


    @Override
    public void setWhiteboardPageInfo(WhiteboardView.DocPageInfo info) {
        mDocListViewModel.setWhiteboardPageInfo(info);
    }

    @Override
    public boolean getForbidStudentSwitchPPTState() {
        return getLPSDKContext().getGlobalVM().getForbidStudentSwitchPPTState();
    }

    @Override
    public Observable<Boolean> getStudentSwitchPPTStateSubscribe() {
        return getLPSDKContext().getGlobalVM().getObservableOfForbidStudentSwitchPPT();
    }

    @Override
    public void requestGetH5RecordAll(String docId) {
        if (TextUtils.isEmpty(docId)) {
            return;
        }
        getLPSDKContext().getRoomServer().requestH5RecordCache(docId);
    }

    @Override
    public Observable<LPJsonModel> getObservableOfH5RecordAll() {
        return getLPSDKContext().getRoomServer().getObservableOfH5RecordAll();
    }

    @Override
    public Observable<LPJsonModel> getObservableOfH5RecordAdd() {
        return getLPSDKContext().getRoomServer().getObservableOfH5RecordAdd();
    }

    @Override
    public Observable<LPJsonModel> getObservableOfSnapShotUpdate() {
        return getLPSDKContext().getRoomServer().getObservableOfSnapUpdate();
    }

    /**
     * Example: docs with ids "0", "abc" and "0" give a count of 2.
     */
    private int getWhiteboardCount() {
        List<LPDocListViewModel.DocModel> docList = mDocListViewModel.getDocList();
        int count = 0;
        for ( int i = 0; i < docList.size(); i++) {
            if ( "0".equals(docList.get(i).docId)) {
                count++;
            }
        }
        return count;
    }
    @Override
    public boolean addPPTWhiteboardPage() {
        // At the maximum of 10 whiteboards the add is refused. true only means the add request was
        // sent.
        if (getWhiteboardCount() == COUNT_MAX_WHITEBOARD)
            return false;
        getLPSDKContext().getRoomServer().requestPageAdd();
        return true;
    }

    @Override
    public boolean deletePPTWhiteboardPage(int page) {
        // At the minimum of 1 whiteboard the delete is refused, so at least one whiteboard
        // remains.
        if (getWhiteboardCount() == COUNT_MIN_WHITEBOARD)
            return false;
        getLPSDKContext().getRoomServer().requestPageDel(page);
        return true;
    }

    @Override
    public boolean isMultiWhiteboardEnable() {
        return getLPSDKContext().enableMultiWhiteboard();
    }
}

/*
 * An Android layout that shows the room's documents either as a static WhiteboardView or through a
 * PptAnimController, chosen from the document list, an SDK-wide flag, the Android version and a
 * per-view enable flag. attachRoom subscribes on the main thread to document-list changes, which
 * rebuild or refresh the current view, and to page-index changes, which go through updatePage.
 * updatePage holds a page change back while the animated view has not finished loading, or while
 * the static list is too short for its index, and replays it later. Callbacks from the animated
 * view clear shapes, request the page's shapes for the new size and forward load events to an
 * OnPPTErrorListener.
 */
package com.baijiayun.playback.ppt;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.RelativeLayout;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.playback.ppt.animppt.LPAnimPPTRouterCallbackListener;
import com.baijiayun.playback.ppt.photoview.OnViewTapListener;
import com.baijiayun.playback.util.DisplayUtils;
import com.baijiayun.videoplayer.AliLogger;
import com.baijiayun.videoplayer.DocListViewModel;
import com.baijiayun.videoplayer.PptAnimController;
import com.baijiayun.videoplayer.PptMode;
import com.baijiayun.videoplayer.log.BJLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class PPTView extends RelativeLayout implements LPAnimPPTRouterCallbackListener {

    private static final String TAG = "PPTView";

    /**
     * An animated load error with this code leaves animated mode on; any other code switches the
     * view to static mode.
     */
    public static final int ANIMPPT_LOAD_TIMEOUT_ERROR = -10086;

    private Context context;

    private List<DocListViewModel.DocInfo> mDocList = new ArrayList<>();
    private PBRoom pbRoom;
    /**
     * Model of the current animated page; onAnimPageSize overwrites its width and height before
     * requesting shapes.
     */
    private LPAnimChangeModel lpAnimChangeModel = new LPAnimChangeModel();
    private OnPPTErrorListener onPPTErrorListener;
    private PptAnimController animPPT;
    private WhiteboardView staticPPT;
    private OnViewTapListener onViewTapListener;
    private GestureDetector.OnDoubleTapListener onDoubleTapListener;
    /**
     * Kept here so a static view created later gets the same setting.
     */
    private boolean isDoubleTapScaleEnable = true;
    /**
     * Set by onLoadFinish and never reset in this class; until then, animated page changes are
     * only stored.
     */
    private boolean isLoadFinish;
    /**
     * Refreshed from the room, when one is attached, then used to detect H5 and animated
     * documents.
     */
    public List<DocListViewModel.DocInfo> docList = new ArrayList<>();
    private boolean isAnimPPTEnable = true;
    /**
     * Holds only the latest page change that could not be applied; a newer one overwrites it.
     */
    private LPAnimChangeModel skippedChangeModel;
    /**
     * The most recent page change of any kind, replayed after the view is rebuilt or refreshed.
     */
    private LPAnimChangeModel lastPageChangeModel;
    /**
     * NOT_INIT differs from both ANIM and STATIC, so the first attachPPT always builds a view.
     */
    private PptMode pptViewType = PptMode.NOT_INIT;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public PPTView(Context context) {
        this(context, null);
    }

    public PPTView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PPTView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Must come before setAnimPPTEnable or any document-list event, because attachPPT reads
     * pbRoom. Page changes from the room are always applied without animation.
     */
    public void attachRoom(PBRoom pbRoom) {
        this.pbRoom = pbRoom;
        compositeDisposable.add(pbRoom.getDocListVM().getObservableOfDocListChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::initDocList));
        compositeDisposable.add(pbRoom.getDocListVM().getObservableOfDocPageIndex()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpAnimChangeModel -> updatePage(lpAnimChangeModel, false))
        );
    }

    /**
     * The emitted list is replaced straight away in attachPPT by the view model's current list.
     */
    private void initDocList(List<DocListViewModel.DocInfo> infoList) {
        this.mDocList = infoList;
        attachPPT();
    }

    /**
     * A change of mode tears down the old view and builds the other kind; with the same mode the
     * existing view only gets the new document list.
     */
    private void attachPPT() {
        PptMode newPptMode = isAnimPPT() ? PptMode.ANIM : PptMode.STATIC;
        List<DocListViewModel.DocInfo> newDocInfoList = pbRoom.getDocListVM().getDocList();

        this.mDocList = newDocInfoList;
        if (newPptMode != this.pptViewType) {
            // destroy current ppt view
            destroyView();
            // init new ppt view
            this.pptViewType = newPptMode;
            if (this.pptViewType == PptMode.STATIC) {
                initStaticPPTView(pbRoom);
            } else {
                initAnimPPTView(pbRoom);
            }
        } else {
            if (this.pptViewType == PptMode.STATIC) {
                staticPPT.setDocList(mDocList);
            } else {
                animPPT.setDocuments(mDocList);
            }
        }

        // do page update
        if (lastPageChangeModel != null) {
            // A newly built view starts on no page, so the last requested page is applied again.
            updatePage(lastPageChangeModel, false);
        }
    }

    private void destroyView() {
        if (staticPPT != null) {
            staticPPT.destroy();
        }
        if (animPPT != null) {
            animPPT.release();
        }
        removeAllViews();
    }

    /**
     * Listeners and the scale flag come from the stored fields, so settings made before the view
     * existed still take effect.
     */
    private void initStaticPPTView(PBRoom pbRoom) {
        staticPPT = new WhiteboardView(context);
        staticPPT.attachPBRoom(pbRoom);
        addView(staticPPT, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        staticPPT.setOnViewTapListener(onViewTapListener);
        staticPPT.setOnDoubleTapListener(onDoubleTapListener);
        staticPPT.setDoubleTapScaleEnable(isDoubleTapScaleEnable);
        staticPPT.setDocList(mDocList);
    }

    private void initAnimPPTView(PBRoom pbRoom) {
        // Unlike the static branch, nothing is added here; the controller is handed this layout
        // instead.
        animPPT = new PptAnimController(this);
        animPPT.attachRoom(pbRoom);
        animPPT.setViewTapListener(onViewTapListener);
        animPPT.setDoubleTapListener(onDoubleTapListener);
        animPPT.setDocuments(mDocList);
    }

    @Override
    public void onAnimPageChangeStart(boolean isNotNowShow) {
        // Shapes are cleared only when the new page is shown now.
        if (!isNotNowShow) {
            clearShape();
        }
    }

    @Override
    public void onAnimPageChangeFinish(LPAnimChangeModel model) {
        this.lpAnimChangeModel = model;
        // A step inside the same page keeps the drawn shapes; only a real page change fetches the
        // page's shapes again. Any held page change is replayed before listeners hear of the
        // finish.
        if (!model.isStepChange) {
            requestAllShapes(model);
        }

        recoverSkippedPageChange();

        if (onPPTErrorListener != null) {
            onPPTErrorListener.onAnimPPTLoadFinish();
        }
    }

    @Override
    public void onAnimMaxPageChanged(int max, boolean hasNextPage, boolean hasPrePage) {

    }

    /**
     * H5 documents force animated mode before any other check. Otherwise the SDK flag or an
     * Android version below Lollipop forces static, and animated mode needs both the enable flag
     * and a document with a ppt URL.
     */
    private boolean isAnimPPT() {
        if (didRoomContainsH5PPT()) {
            return true;
        }

        if (BJYPlayerSDK.DISABLE_ANIM_PPT || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return false;
        else
            return isAnimPPTEnable && didRoomContainsAnimPPT();
    }

    private boolean didRoomContainsAnimPPT() {
        // Refreshes the public docList from the room on every call.
        if (pbRoom != null) docList = pbRoom.getDocListVM().getDocList();
        if (docList != null && !docList.isEmpty()) {
            for (DocListViewModel.DocInfo docInfo : docList) {
                if (!TextUtils.isEmpty(docInfo.pptUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean didRoomContainsH5PPT() {
        if (pbRoom != null) docList = pbRoom.getDocListVM().getDocList();
        if (docList != null && !docList.isEmpty()) {
            // Steps by each entry's pageCount, so it checks the first entry of each document: page
            // counts 3 then 2 check entries 0 and 3, then stop at 5. A page count of 0 or less
            // still steps by 1.
            for (int i = 0; i < docList.size(); i = i + Math.max(1, docList.get(i).pageCount)) {
                if (docList.get(i).isH5ppt) {
                    return true;
                }
            }
        }
        return false;
    }

    private void clearShape() {
        // Relies on animPPT existing; it is reached only from the animated view's callbacks.
        animPPT.getWhiteboardView().onShapeClear();
    }

    /**
     * Disposes the subscriptions for good: a disposed CompositeDisposable disposes anything added
     * to it later. release clears them instead, so attachRoom can be called again.
     */
    public void destroy() {
        onPPTErrorListener = null;
        destroyView();
        compositeDisposable.dispose();
    }

    public void setOnViewTapListener(OnViewTapListener onViewTapListener) {
        this.onViewTapListener = onViewTapListener;
        // The mode is worked out again at call time, and only the view of that mode gets the
        // listener.
        if (isAnimPPT()) {
            if (animPPT != null) {
                animPPT.setViewTapListener(this.onViewTapListener);
            }
        } else {
            if (staticPPT != null) {
                staticPPT.setOnViewTapListener(this.onViewTapListener);
            }
        }
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        this.onDoubleTapListener = listener;
        if (isAnimPPT()) {
            if (animPPT != null) {
                animPPT.setDoubleTapListener(listener);
            }
        } else {
            if (staticPPT != null) {
                staticPPT.setOnDoubleTapListener(listener);
            }
        }
    }

    public void setDoubleTapScaleEnable(boolean enable) {
        this.isDoubleTapScaleEnable = enable;
        // Only the static view takes this flag; the animated controller is never given it.
        if (staticPPT != null) {
            staticPPT.setDoubleTapScaleEnable(isDoubleTapScaleEnable);
        }
    }

    public void setPPTErrorListener(OnPPTErrorListener listener) {
        this.onPPTErrorListener = listener;
    }

    @Override
    public void onAnimPageLoadStart() {
        if (onPPTErrorListener != null) {
            onPPTErrorListener.onAnimPPTLoadStart();
        }
    }

    @Override
    public void onLoadFinish() {
        // Lets animated page changes through from now on and applies the one that was held back.
        isLoadFinish = true;
        recoverSkippedPageChange();
    }

    private void recoverSkippedPageChange() {
        // Applies the held change once and then clears it.
        if (skippedChangeModel != null) {
            updatePage(skippedChangeModel, false);
            skippedChangeModel = null;
        }
    }

    @Override
    public void onAnimPageSize(int pptWidth, int pptHeight) {
        // Non-positive sizes are ignored. A valid size clears the shapes and requests them again
        // for the new dimensions.
        if (pptWidth > 0 && pptHeight > 0) {
            lpAnimChangeModel.width = pptWidth;
            lpAnimChangeModel.height = pptHeight;
            clearShape();
            requestAllShapes(lpAnimChangeModel);
        }
    }

    @Override
    public void onAnimPageLoadError(int errorCode, String errorMessage) {
        // Any error other than a timeout switches to static mode, which rebuilds the view unless
        // the room has H5 documents. Listeners are told about it before the warning is logged.
        if (errorCode != ANIMPPT_LOAD_TIMEOUT_ERROR) {
            setAnimPPTEnable(false);
        }
        if (onPPTErrorListener != null) {
            onPPTErrorListener.onAnimPPTLoadError(errorCode, errorMessage);
        }
        BJLog.w(TAG, "onError:" + errorMessage + "   errorCode:" + errorCode);
    }

    /**
     * Width and height arrive in dp and are converted with DisplayUtils.dip2px. The whiteboard
     * gets its size and identity before the shape request, and its display rectangle is reset
     * last.
     */
    private void requestAllShapes(LPAnimChangeModel model) {
        int actualWidth = DisplayUtils.dip2px(context, model.width);
        int actualHeight = DisplayUtils.dip2px(context, model.height);
        animPPT.getWhiteboardView().setCurrentWidth(actualWidth);
        animPPT.getWhiteboardView().setCurrentHeight(actualHeight);
        animPPT.getWhiteboardView().setIdentity(model);
        animPPT.getWhiteboardView().requestPageAllShapes(model);
        animPPT.getWhiteboardView().resetDisplayRec(actualWidth, actualHeight);
    }

    public void setAnimPPTEnable(boolean enable) {
        // Rooms with H5 documents stay animated whatever is passed. Otherwise attachPPT runs, and
        // it rebuilds the view only if the chosen mode changes.
        if (didRoomContainsH5PPT()) return;
        this.isAnimPPTEnable = enable;
        attachPPT();
    }

    private void updatePage(LPAnimChangeModel change, boolean animate) {
        lastPageChangeModel = change;
        // In animated mode the animate flag is not used. In static mode an index past the list is
        // held: index 5 with 3 documents is held and logged, and with an empty list it is held
        // without logging.
        if (isAnimPPT()) {
            if (!isLoadFinish) {
                skippedChangeModel = change;
                return;
            }
            animPPT.gotoPage(change);
        } else {
            int absoluteIndex = change.absoluteIndex;
            if (absoluteIndex >= mDocList.size()) {
                skippedChangeModel = change;

                if (mDocList.size() != 0) {
                    AliLogger.getInstance().log("PPTView updatePage 下标越界 index=" + absoluteIndex + ", mDocList.size()=" + mDocList.size());
                }
            } else {
                staticPPT.updatePage(absoluteIndex, animate);
            }
        }
    }

    /**
     * Like destroy, but clears the subscriptions instead of disposing them, so the view can be
     * attached again.
     */
    public void release() {
        onPPTErrorListener = null;
        destroyView();
        compositeDisposable.clear();
    }

    public interface OnPPTErrorListener {
        void onAnimPPTLoadStart();

        void onAnimPPTLoadError(int errorCode, String errorMessage);

        void onAnimPPTLoadFinish();
    }

    public void sizeChange() {
        // Only the animated view is told about size changes; the static view gets nothing here.
        if (isAnimPPT() && animPPT != null) {
            animPPT.refreshSize();
        }
    }

}

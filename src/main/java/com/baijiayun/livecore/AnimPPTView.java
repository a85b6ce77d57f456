/*
 * Hosts an animated-document web view with a transparent whiteboard layered over it inside a
 * PPTView, and tracks the current page as an index into a copied document list. bindRoom must run
 * first: it creates both views once, loads the page URL, links the two views to each other and to
 * the PPTView, attaches them, makes the whiteboard the shape dispatcher's only board and adds
 * hidden previous/next arrows. Later setters forward state to whichever view exists; a few flags
 * are also stored so they apply at creation. Page-change-end events update the page index and the
 * model that the erase methods use to build delete requests for the shape view model.
 */
package com.baijiayun.livecore;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.animppt.LPAnimPPTPageChangeEndModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.ShapeDispatcher;
import com.baijiayun.livecore.ppt.whiteboard.Whiteboard;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPAnimPPTReceivePresenter;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPAnimPPTView;
import com.baijiayun.livecore.utils.DisplayUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AnimPPTView implements WhiteboardView.OnBoardTouchListener {

    private LPAnimPPTView animPPTView;
    private WhiteboardView whiteboardView;
    private PPTView pptView;
    /**
     * Copied by setDocList and indexed by the absolute page index; every read through
     * currentPageIndex checks bounds first, except in findDocModel, which scans the list.
     */
    private List<LPDocListViewModel.DocModel> docList = new ArrayList<>();
    /**
     * Both flags are remembered so that initWhiteboard applies them to a whiteboard created after
     * they were set.
     */
    private boolean flipEnabled = true;
    private boolean touchAble = true;
    private ShapeDispatcher shapeDispatcher;
    private LiveRoom liveRoom;
    private ShapeVM shapeVM;
    private ImageView prevButton, nextButton;
    /**
     * Read only when the views are created and the URL is built, so it must be set before
     * bindRoom.
     */
    private boolean isPreviewDoc = false;
    /**
     * Bound to the web view only if set before bindRoom; a later setter call only stores it.
     */
    private LPAnimPPTReceivePresenter pptReceivePresenter;
    /**
     * Absolute index into docList; set by gotoPage, setCurrentPageIndex and onPageChangeFinish.
     */
    private int currentPageIndex = 0;
    /**
     * Null until the first onPageChangeFinish; both erase methods do nothing while it is null.
     */
    private LPAnimPPTPageChangeEndModel pageChangeEndModel;
    private OnDoubleTapListener onDoubleTapListener;
    private OnViewTapListener onViewTapListener;

    public AnimPPTView(PPTView pptView) {
        this.pptView = pptView;
    }

    /**
     * Order matters: the views must exist before reattachViews, which does nothing while they are
     * null, and the dispatcher's list is cleared before adding so it holds only this whiteboard.
     * On a repeat call initWhiteboard keeps the existing views, which are detached and attached
     * again.
     */
    public void bindRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
        initWhiteboard(liveRoom);
        shapeDispatcher = pptView.getShapeDispatcher();
        reattachViews();
        shapeDispatcher.clearWhiteboardList();
        shapeDispatcher.setAnimPPTEnabled(true);
        shapeDispatcher.addWhiteboard(whiteboardView);

        shapeVM = pptView.getShapeVM();
        addNavButtons();
    }

    /**
     * Both arrows start at alpha 0, are pinned 10dp in from the left and right edges and centred
     * vertically; onBoardTouch fades them in and onTouchEnd hides them again.
     */
    private void addNavButtons() {
        prevButton = new ImageView(pptView.getContext());
        prevButton.setImageResource(R.drawable.lp_ic_previous_action);
        RelativeLayout.LayoutParams prevParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        prevParams.addRule(RelativeLayout.CENTER_VERTICAL);
        prevParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        prevParams.leftMargin = DisplayUtils.dip2px(pptView.getContext(), 10);
        prevButton.setAlpha(0);
        prevButton.setLayoutParams(prevParams);

        nextButton = new ImageView(pptView.getContext());
        nextButton.setImageResource(R.drawable.lp_ic_next_action);
        RelativeLayout.LayoutParams nextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        nextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        nextParams.rightMargin = DisplayUtils.dip2px(pptView.getContext(), 10);
        nextButton.setAlpha(0);
        nextButton.setLayoutParams(nextParams);

        pptView.addView(prevButton);
        pptView.addView(nextButton);
    }

    private void initWhiteboard(LiveRoom liveRoom) {
        // Both views are created together, so both being null means this is the first bind.
        if (animPPTView == null && whiteboardView == null) {
            animPPTView = new LPAnimPPTView(pptView.getContext(), liveRoom);
            animPPTView.setPreviewDoc(isPreviewDoc);
            whiteboardView = new WhiteboardView(pptView.getContext());
            whiteboardView.setPreviewDoc(isPreviewDoc);
            whiteboardView.setH5WebViewConsumeEvent(false);
            // The routers point at each other so the web view and the whiteboard can forward
            // events both ways.
            animPPTView.setRouterListener(whiteboardView);
            whiteboardView.setAnimPPT(true);
            whiteboardView.setLPAnimRouterListener(animPPTView);
            loadAnimPPTUrl(liveRoom);
            // setView runs only when a presenter exists, but setPPTPresenter also receives null
            // when none was set.
            if (pptReceivePresenter != null) {
                pptReceivePresenter.setView(animPPTView);
            }
            animPPTView.setPPTPresenter(pptReceivePresenter);
            whiteboardView.setTouchAble(touchAble);
            whiteboardView.setLpAnimPPTRequestListener(pptView);
            whiteboardView.setOnBoardTouchListener(this);
            whiteboardView.setShapeSendListener(pptView);
            whiteboardView.setOnPageSelectedListener(pptView);
            whiteboardView.setFlipEnable(flipEnabled);
            whiteboardView.setOnWindowSizeListener(pptView);
            // Reads the partner config and current user, so the room must already hold them.
            whiteboardView.setEnableStudentOperatePaint(liveRoom.getPartnerConfig().enableStudentOperatePaint);
            whiteboardView.setUserRole(liveRoom.getCurrentUser().getType());
            whiteboardView.setBackgroundColor(ContextCompat.getColor(pptView.getContext(), R.color.lp_ppt_transparent));
        }
    }

    /**
     * 加载动态ppt
     */
    public void loadAnimPPTUrl(LiveRoom liveRoom) {
        // Any failure, including encoding errors, the cast to LiveRoomImpl, or a call before
        // bindRoom when animPPTView is still null, is caught and printed, and no URL is loaded.
        try {
            String avatar = liveRoom.getCurrentUser().getAvatar();
            if (TextUtils.isEmpty(avatar)) {
                avatar = "";
            }
            // can_page is 0 only for a student or visitor in a OneOnOne or Multi room; a student
            // in Multi gets 0, a teacher in Multi gets 1, and a student in any other room type
            // gets 1.
            int canPage = 1;
            if (liveRoom.getRoomType() == LPConstants.LPRoomType.OneOnOne || liveRoom.getRoomType() == LPConstants.LPRoomType.Multi) {
                if (liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Student || liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Visitor) {
                    canPage = 0;
                }
            }
            LPConstants.LPUserType userType = liveRoom.getCurrentUser().getType();
            // Avatar and name are URL-encoded as UTF-8, while room id, token, user number, type
            // and group are appended as they are; an empty avatar becomes an empty value.
            String url = LPConstants.BASE_ANIM_PPT_URL.concat("?class_id=")
                    .concat(String.valueOf(liveRoom.getRoomId()))
                    .concat("&token=")
                    .concat(((LiveRoomImpl) liveRoom).getRoomToken())
                    .concat("&user_avatar=")
                    .concat(URLEncoder.encode(avatar, "UTF-8"))
                    .concat("&user_name=")
                    .concat(URLEncoder.encode(liveRoom.getCurrentUser().getName(), "UTF-8"))
                    .concat("&user_number=")
                    .concat(liveRoom.getCurrentUser().getNumber())
                    .concat("&user_type=")
                    .concat(String.valueOf(userType.getType()))
                    .concat("&user_group=")
                    .concat(String.valueOf(liveRoom.getCurrentUser().getGroup()))
                    .concat("&can_page=")
                    .concat(String.valueOf(canPage))
                    .concat("&is_preview=")
                    .concat(String.valueOf(isPreviewDoc ? 1 : 0));

            // Optional parameters: the blackboard colour only when the room has a custom colour,
            // and has_whiteboard=0 only when the PPTView reports a non-empty PC document id.
            if (liveRoom.getCustomColor() != null) {
                url = url.concat("&whiteboard_color=")
                        .concat(URLEncoder.encode(liveRoom.getCustomColor().blackboardColor, "UTF-8"));
            }
            if (!TextUtils.isEmpty(pptView.getPCDocId())) {
                url = url.concat("&has_whiteboard=0");
            }
            animPPTView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setPPTReceivePresenter(LPAnimPPTReceivePresenter pptReceivePresenter) {
        this.pptReceivePresenter = pptReceivePresenter;
    }

    /**
     * Like most setters here, this is a no-op before bindRoom and the value is not kept for later.
     */
    public void setOnShapeSelectedListener(Whiteboard.OnShapeSelectedListener onShapeSelectedListener) {
        if (whiteboardView != null) {
            whiteboardView.setOnShapeSelectedListener(onShapeSelectedListener);

        }
    }

    public void setWebViewOpenFileChooseListener(PPTView.WebViewOpenFileChooseListener webViewOpenFileChooseListener) {
        if (null != animPPTView) {
            animPPTView.setWebViewOpenFileChooseListener(webViewOpenFileChooseListener);
        }
    }

    /**
     * 将animPptView和whiteboardView加入到PPTView中
     * 注意，此处需要保证animPptView和whiteboardView的parent为空，否则addView操作有可能会失败
     */
    private void reattachViews() {
        // The web view is added before the whiteboard, so the whiteboard is drawn above it and
        // sees touches first; -1 is MATCH_PARENT for width and height. The PPT background colour
        // is set on the container because the whiteboard is transparent.
        if (pptView != null && whiteboardView != null && animPPTView != null) {
            if (whiteboardView.getParent() != null) {
                pptView.removeView(whiteboardView);
            }
            if (animPPTView.getParent() != null) {
                pptView.removeView(animPPTView);
            }
            pptView.setBackgroundColor(pptView.getPPTBgColor());
            pptView.addView(animPPTView, -1, -1);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            pptView.addView(whiteboardView, params);
        }
    }

    public void setNavButtonsVisible(boolean visible) {
        // With either arrow missing, nothing changes; otherwise both are shown or both are removed
        // from layout together.
        if (visible && prevButton != null && nextButton != null) {
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        } else if (prevButton != null && nextButton != null) {
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
    }


    public void eraseShapes() {
        // The whiteboard erases its selected shapes and returns their id; an empty id means
        // nothing was erased, so no request is sent.
        if (whiteboardView != null && pageChangeEndModel != null) {
            String shapeId = whiteboardView.eraseShapes();
            if (TextUtils.isEmpty(shapeId)) {
                return;
            }
            LPResRoomShapeDelModel shapeDelModel = new LPResRoomShapeDelModel();
            shapeDelModel.docId = pageChangeEndModel.docId;
            shapeDelModel.shapeId = shapeId;

            // Relative pages use the page-change model directly; otherwise docId and page are
            // replaced from the docList entry at the current index. With currentPageIndex 3 and
            // entry 3 holding docId "x" and index 2, the request is docId "x", page 2.
            if (pageChangeEndModel.useRelativePage) {
                shapeDelModel.page = pageChangeEndModel.page;
            } else {
                // Out-of-range or null entries abort without sending anything.
                if (currentPageIndex >= docList.size() || docList.get(currentPageIndex) == null) {
                    return;
                }
                shapeDelModel.docId = docList.get(currentPageIndex).docId;
                shapeDelModel.page = docList.get(currentPageIndex).index;
            }
            shapeVM.eraseShape(shapeDelModel);
        }
    }

    /**
     * Releases both views, the arrows and the dispatcher and detaches the presenter's view;
     * liveRoom, docList and the presenter reference are kept.
     */
    public void destroy() {
        if (animPPTView != null) {
            animPPTView.destroy();
        }
        animPPTView = null;
        if (whiteboardView != null) {
            whiteboardView.destroy();
        }
        whiteboardView = null;
        nextButton = null;
        prevButton = null;
        if (shapeDispatcher != null) {
            shapeDispatcher.onDestroy();
        }
        shapeDispatcher = null;
        shapeVM = null;
        if (pptReceivePresenter != null) {
            pptReceivePresenter.setView(null);
        }
    }

    public void onPause() {
        if (animPPTView != null) {
            animPPTView.onPause();
        }
    }

    public void setPPTAuth(boolean isPPTAuth) {
        if (whiteboardView != null) {
            whiteboardView.setPPTAuth(isPPTAuth);
        }
    }

    public void setPPTEditMode(LPConstants.PPTEditMode pptEditMode) {
        if (whiteboardView != null) {
            whiteboardView.setPPTEditMode(pptEditMode);
        }
    }

    public void refreshPPTEditMode() {
        if (whiteboardView != null) {
            whiteboardView.setPPTEditMode(pptView.getPPTEditMode());
            whiteboardView.setCustomShapeType(pptView.getPptShapeType());
        }
    }

    public void sendDrawTextConfirmed(String uuid, String text) {
        if (whiteboardView != null) {
            whiteboardView.sendDrawTextConfirmed(uuid, text);
        }
    }

    public void setPaintTextSize(int paintTextSize) {
        if (whiteboardView != null) {
            whiteboardView.setPaintTextSize(paintTextSize);
        }
    }

    public void setDocList(List<LPDocListViewModel.DocModel> docList) {
        // Copies the list, so later changes to the caller's list have no effect here; passing null
        // throws from the ArrayList constructor.
        this.docList = new ArrayList<>(docList);
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public int getDocCount() {
        if (docList == null) {
            return 0;
        }
        return docList.size();
    }

    public void onSizeChange() {
        if (animPPTView != null) {
            animPPTView.sizeChange();
        }
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        // Only stores the index; neither the whiteboard nor the web view is moved.
        this.currentPageIndex = currentPageIndex;
    }

    public void setIsH5PPT(boolean isH5PPT) {
        if (animPPTView != null) {
            animPPTView.setIsH5PPT(isH5PPT);
        }
    }

    public void setShapeStrokeWidth(float strokeWidth) {
        if (whiteboardView != null) {
            whiteboardView.setShapeStrokeWidth(strokeWidth);
        }
    }

    public void setCustomShapeStrokeWidth(float strokeWidth) {
        if (whiteboardView != null) {
            whiteboardView.setCustomShapeStrokeWidth(strokeWidth);
        }
    }

    public void setFlipEnable(boolean enable) {
        // Stored first so a whiteboard created later gets the same value.
        flipEnabled = enable;
        if (whiteboardView != null) {
            whiteboardView.setFlipEnable(flipEnabled);
        }
    }

    public void setCustomShapeType(LPConstants.ShapeType shapeType) {
        if (whiteboardView != null) {
            whiteboardView.setCustomShapeType(shapeType);
        }
    }

    public void setPaintColor(int color) {
        if (whiteboardView != null) {
            whiteboardView.setShapeColor(color);
        }
    }

    //跳转到某页
    public void gotoPage(boolean isAnimPageChange, int toPage) {
        // Moves only when toPage is inside docList, the entry is non-null, the whiteboard exists,
        // and either the change is animated or the page differs. With 5 entries and current index
        // 2: gotoPage(false, 2) does nothing, gotoPage(true, 2) resets the whiteboard and asks the
        // web view for entry 2, and gotoPage(false, 5) is out of range.
        if (toPage < docList.size() && toPage >= 0 && whiteboardView != null && docList.get(toPage) != null && (isAnimPageChange || toPage != currentPageIndex)) {
            LPDocListViewModel.DocModel docModel = docList.get(toPage);
            whiteboardView.setIdentity(docModel.docId, docModel.index, docModel.pageId);
            currentPageIndex = toPage;
            // The web view is told to move only for animated changes; otherwise only the
            // whiteboard's identity changes.
            if (isAnimPageChange) {
                animPPTView.gotoPage(docModel.docId, docModel.index);
            }
        }
    }


    /**
     * These three delegate without a null check, so they may only be called between bindRoom and
     * destroy.
     */
    public void gotoNextPage() {
        whiteboardView.gotoNextPage();
    }

    public void gotoPrevPage() {
        whiteboardView.gotoPrevPage();
    }

    public void onH5RecordChange(LPJsonModel model) {
        whiteboardView.onH5RecordChange(model);
    }

    public void setMaxPage(int maxPage) {
        if (whiteboardView != null) {
            whiteboardView.setMaxPage(maxPage);
        }
    }

    public void requestPageAllShapes(LPAnimPPTPageChangeEndModel pageChangeModel) {
        // For docId "0", shapes are requested by the pageId of the matching docList entry; every
        // other document is requested by page number.
        if ("0".equals(pageChangeModel.docId)) {
            LPDocListViewModel.DocModel docModel = findDocModel(pageChangeModel.docId, pageChangeModel.page);
            shapeVM.requestPageAllShape(pageChangeModel.docId, docModel.pageId);
        } else {
            shapeVM.requestPageAllShape(pageChangeModel.docId, pageChangeModel.page);
        }
    }

    public void setCurrentWhiteboard(LPAnimPPTPageChangeEndModel pageChangeModel) {
        // pageId stays 0 unless docId is "0", in which case it comes from the docList entry with
        // that page index.
        int pageId = 0;
        if ("0".equals(pageChangeModel.docId)) {
            pageId = findDocModel("0", pageChangeModel.page).pageId;
        }
        whiteboardView.setIdentity(pageChangeModel.docId, pageChangeModel.page, pageId);
    }

    public void invalidateCurrentPage() {
        if (whiteboardView != null) {
            whiteboardView.invalidateTextBoundary();
        }
    }

    /**
     * 根据docId和页码，定位到docModel
     */
    LPDocListViewModel.DocModel findDocModel(String docId, int pageIndex) {
        // Linear scan that returns the first entry whose docId and index both match, or null when
        // none does.
        for (LPDocListViewModel.DocModel docModel : docList) {
            if (docId.equals(docModel.docId) && pageIndex == docModel.index) {
                return docModel;
            }
        }
        return null;
    }


    public void eraseAllShapes() {
        // Builds the request from the relative page when the model uses one, otherwise from the
        // current docList entry, whose pageId is used as the page for docId "0" and whose index is
        // used for other documents.
        if (pageChangeEndModel == null) {
            return;
        }
        LPResRoomShapeDelModel shapeDelModel = new LPResRoomShapeDelModel();
        if (pageChangeEndModel.useRelativePage) {
            shapeDelModel.docId = pageChangeEndModel.docId;
            shapeDelModel.page = pageChangeEndModel.page;
        } else if (currentPageIndex < docList.size() && docList.get(currentPageIndex) != null) {
            shapeDelModel.docId = docList.get(currentPageIndex).docId;
            if ("0".equals(docList.get(currentPageIndex).docId)) {
                shapeDelModel.page = docList.get(currentPageIndex).pageId;
            } else {
                shapeDelModel.page = docList.get(currentPageIndex).index;
            }
        }
        shapeVM.eraseAllShape(shapeDelModel);
    }

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
        if (whiteboardView != null) {
            whiteboardView.setTouchAble(touchAble);
        }
    }

    @Override
    public void onBoardTouch(boolean isPrev, int alpha) {
        // An arrow fades in only if a page exists in that direction: previous needs index above 0,
        // next needs index below the PPTView's max page. At index 0 the previous arrow stays
        // hidden.
        if (isPrev) {
            if (currentPageIndex > 0) {
                prevButton.setAlpha(alpha);
            }
        } else {
            if (currentPageIndex < pptView.getMaxPage()) {
                nextButton.setAlpha(alpha);
            }
        }
    }

    @Override
    public void onTouchEnd() {
        // Resets both arrows to fully transparent whatever their alpha was.
        prevButton.setAlpha(0);
        nextButton.setAlpha(0);
    }

    public void onPageChangeFinish(LPAnimPPTPageChangeEndModel pageChangeEndModel) {
        // Converts the (docId, page) pair into an absolute index through the room's doc list view
        // model, and keeps the model for later erase requests.
        currentPageIndex = liveRoom.getDocListVM().getAbsolutePageIndex(pageChangeEndModel.docId, pageChangeEndModel.page);
        this.pageChangeEndModel = pageChangeEndModel;
    }

    public void setOnViewTapListener(OnViewTapListener onViewTapListener) {
        // Stored as well as forwarded, so the getter returns the latest listener even before
        // bindRoom.
        this.onViewTapListener = onViewTapListener;
        if (whiteboardView != null) {
            whiteboardView.setOnViewTapListener(onViewTapListener);
        }
    }

    OnViewTapListener getOnViewTapListener() {
        return onViewTapListener;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
        if (whiteboardView != null) {
            whiteboardView.setOnDoubleTapListener(onDoubleTapListener);
        }
    }

    void setDoubleTapScaleEnable(boolean enable) {
        if (whiteboardView != null) {
            whiteboardView.isDoubleTapScaleEnable(enable);
        }
    }

    OnDoubleTapListener getOnDoubleTapListener() {
        return onDoubleTapListener;
    }

    public void setPPTCanState(boolean canState) {
        if (animPPTView != null) {
            animPPTView.setPPTCanState(canState);
        }
    }

    public void setH5PlayMode(LPConstants.H5PlayMode h5PlayMode) {
        if (whiteboardView != null) {
            whiteboardView.setH5PlayMode(h5PlayMode);
        }
    }

    public void fillPositionInfo(LaserShapeLayer.PositionInfo positionInfo) {
        // Leaves positionInfo unchanged when either the whiteboard or positionInfo is null.
        if (whiteboardView != null && positionInfo != null) {
            positionInfo.width = whiteboardView.getCurrentWidth();
            positionInfo.height = whiteboardView.getCurrentHeight();
            positionInfo.offsetWidth = whiteboardView.getOffsetWidth();
            positionInfo.offsetHeight = whiteboardView.getOffsetHeight();
        }
    }

    public void setPreviewDoc(boolean isPreviewDoc) {
        // Affects only views created afterwards, so it must come before bindRoom.
        this.isPreviewDoc = isPreviewDoc;
    }

    /**
     * 告知白板一次手指移开屏幕的事件
     */
    public void forceTouchEnd() {
        if (null != whiteboardView) {
            whiteboardView.touchEnd();
        }
    }

    /**
     * 设置动态ppt翻页是否同步，仅助教有效
     *
     * @param syncEnabled 是否允许同步
     */
    public void setPageChangeSync(boolean syncEnabled) {
        // Also ignored before bindRoom, because liveRoom is still null.
        if (liveRoom != null && liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
            if (animPPTView != null) {
                animPPTView.setPageChangeSync(syncEnabled);
            }
        }
    }

    /**
     * 将外部传入的事件转交给白板处理
     *
     * @param motionEvent 外部传入的事件
     */
    public void onZXYBMotionEvent(LPMotionEvent motionEvent){
        // Silently dropped before bindRoom or after destroy.
        if (whiteboardView != null) {
            whiteboardView.onTouchEvent(motionEvent);
        }
    }
}

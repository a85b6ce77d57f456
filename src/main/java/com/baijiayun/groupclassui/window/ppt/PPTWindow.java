/*
 * Hosts one courseware document as a movable, scalable titled window in a live class, wiring a
 * PPTView to the room, the shared ShapePaint drawing settings and the window chrome. Construction
 * binds the document id, registers for paint-setting changes and attaches the view to the live
 * room. Room events then drive the H5 play mode, the page label, the document title and the paging
 * arrows. Full-screen and maximized states are coordinated through router slots
 * (FullScreenPPTWindow, MaxScreenPPTWindow) plus two cached flags. These let several PPT windows
 * share one full or max slot without undoing each other's layout.
 */
package com.baijiayun.groupclassui.window.ppt;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android_serialport_api.XYDataPacket;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.FullScreenLayer;
import com.baijiayun.groupclassui.util.InteractiveUtils;
import com.baijiayun.groupclassui.window.BaseFixedRatioTitledWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPH5DocPlayModeModel;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.animppt.LPAnimPPTPageChangeEndModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPAnimPPTView;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.utils.FileOptUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.widgets.dialog.CommonDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Listens to ShapePaint so that stroke width, colour, shape type, text size and edit-mode changes
 * made in the toolbar reach this window's PPTView while it is alive.
 */
public class PPTWindow extends BaseFixedRatioTitledWindow implements ShapePaint.IShapePaintListener {

    /**
     * Action strings carried in Tuple.action on RepositionPPTWindow events, telling receivers
     * whether width and height hold a move delta or a new size.
     */
    public static final String bjysc_PPT_WINDOW_MOVE = "move";
    public static final String bjysc_PPT_WINDOW_SCALE = "scale";

    /**
     * Stays empty until the document-list subscription finds the entry whose id matches
     * getRealDocId().
     */
    private String docName = "";
    private PPTView pptView;
    private TextView pptPage, tvPreview;
    private ImageView ivPrevPage, ivNextPage;
    /**
     * Raw id, which may carry a "_preview" suffix; getId() returns it unchanged, while
     * getRealDocId() strips the suffix before the id is used with room data.
     */
    private final String docId;
    private final ShapePaint shapePaint;

    private final LPConstants.LPUserType mUserType;
    private ImageView mWindowPptRemarks;
    private TextView mPlayMode;
    private boolean mRemarksEnable = true;
    private CommonDialog pptErrorDialog;
    /**
     * Held apart from compositeDisposable and disposed explicitly in onDestroy.
     */
    private Disposable disposableOfDocAllRes;

    /**
     * Reused for every pen event in setOnTouchEvent rather than allocated per packet.
     */
    private final LPMotionEvent lpMotionEvent = new LPMotionEvent();

    /**
     * Last page index reported by onPageChange; updatePageInfo shows it plus one.
     */
    private int currentPage = 1;
    /**
     * Remember that this window already went full or max, so the maxIn* and resetIn* overrides can
     * bring it to front instead of relayouting, or keep the state when another window owns the
     * slot.
     */
    private boolean isCacheStateFull, isCacheStateMax;

    /**
     * Set once an H5 page-count callback arrives; after that, updatePageInfo stops hiding the page
     * label for H5 documents.
     */
    private boolean hasPageCountChangeCallback;
    //页船总页数为0且是iframe方式的课件页码不展示
    private boolean shouldHidePageView;

    /**
     * initPPTDoc and initRemarks dereference pptView, tvPreview, mWindowPptRemarks and the title
     * buttons, so these must already exist when super(context) returns.
     */
    public PPTWindow(Context context, String docId, ShapePaint shapePaint, LPConstants.LPUserType mUserType) {
        super(context);
        this.docId = docId;
        this.shapePaint = shapePaint;
        this.mUserType = mUserType;
        shapePaint.registerShapePaintListener(this);
        initPPTDoc();
        initRemarks();
        isPPTWindow = true;
    }

    @Override
    public void setWindowLayoutParams(ViewGroup.LayoutParams layoutParamsSmall) {
        super.setWindowLayoutParams(layoutParamsSmall);
        // Keeps its own reference to the small-window layout params in addition to what the base
        // class does with them.
        this.layoutParamsSmall = layoutParamsSmall;
    }

    @Override
    public boolean onRoomStatusChange(boolean connected) {
        // Subscribes only when the base class accepts the change and the room is connected; the
        // method reports true in every case.
        if (super.onRoomStatusChange(connected)) {
            if (connected) {
                subscribe();
            }
        }
        return true;
    }

    private void subscribe() {
        compositeDisposable.add(
                iRouter.getLiveRoom()
                        .getObservableOfH5PlayModeChange()
                        .filter(model -> model.getPlayModeModels() != null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(model -> {
                            // Applies the first entry matching this document's real id and ignores
                            // the rest; Practice mode also reveals the play-mode label.
                            for (LPH5DocPlayModeModel playModeModel : model.getPlayModeModels()) {
                                if (TextUtils.equals(playModeModel.getDocId(), getRealDocId())) {
                                    pptView.setH5PlayMode(playModeModel.getPlayMode());
                                    mPlayMode.setVisibility(playModeModel.getPlayMode() == LPConstants.H5PlayMode.Practice ? View.VISIBLE : View.GONE);
                                    break;
                                }
                            }
                        })
        );
    }

    /**
     * Maps a pen packet from parent coordinates into PPT page coordinates and feeds it to the
     * PPTView; does nothing after onDestroy has nulled pptView.
     */
    public void setOnTouchEvent(XYDataPacket event) {
        if (pptView != null) {
            // Clamps to the window bounds first, so strokes that leave the window stick to its
            // edge instead of going outside the page.
            if (event.tx <= view.getLeft()) {
                event.tx = view.getLeft();
            } else if (event.tx > view.getRight()) {
                event.tx = view.getRight();
            }
            if (event.ty <= view.getTop()) {
                event.ty = view.getTop();
            } else if (event.ty > view.getBottom()) {
                event.ty = view.getBottom();
            }

            LaserShapeLayer.PositionInfo positionInfo = new LaserShapeLayer.PositionInfo();
            pptView.getPPTPagePositionInfo(positionInfo);

            // Shifts to window-local coordinates and adds the page offset. Example: left 100, tx
            // 50 clamps to 100, giving 0 + offsetWidth.
            event.tx = event.tx - view.getLeft() + positionInfo.offsetWidth;
            event.ty = event.ty - view.getTop() + positionInfo.offsetHeight;

            // The packet is mutated in place, so the caller's XYDataPacket holds the converted
            // coordinates afterwards.
            lpMotionEvent.setXyDataPacket(event);
            pptView.onZXYBMotionEvent(lpMotionEvent);
        }
    }

    /**
     * Inclusive hit test against the window's current bounds in parent coordinates, the same space
     * setOnTouchEvent expects.
     */
    public boolean contains(float x, float y) {
        return x >= view.getLeft() && x <= view.getRight() && y >= view.getTop() && y <= view.getBottom();
    }

    /**
     * The programmatic paging methods move only when the view reports PPT paging authority; the
     * footer arrows call the view directly.
     */
    public void gotoPrevPage() {
        if (pptView != null && pptView.getPPTAuth()) {
            pptView.gotoPrevPage();
        }
    }

    public void gotoNextPage() {
        if (pptView != null && pptView.getPPTAuth()) {
            pptView.gotoNextPage();
        }
    }

    /**
     * Teachers and assistants get a visible toggle that starts enabled; other users get an
     * invisible toggle and remarks left unset.
     */
    private void initRemarks() {
        if (mUserType == LPConstants.LPUserType.Teacher || mUserType == LPConstants.LPUserType.Assistant) {
            mWindowPptRemarks.setVisibility(View.VISIBLE);
            pptView.setRemarksEnable(true);
            mWindowPptRemarks.setSelected(mRemarksEnable);
        } else {
            mWindowPptRemarks.setVisibility(View.INVISIBLE);
        }
        // Each click flips the flag and pushes the same value to both the view and the button's
        // selected state, keeping them in step.
        mWindowPptRemarks.setOnClickListener(v -> {
            mRemarksEnable = !mRemarksEnable;
            pptView.setRemarksEnable(mRemarksEnable);
            mWindowPptRemarks.setSelected(mRemarksEnable);
        });
    }

    @Override
    protected void initDrawableIds() {
        maxDrawableId = R.drawable.ic_title_max_in_sync_layer;
        maxResetDrawableId = R.drawable.ic_title_max_reset_to_sync_layer;
        fullDrawableId = R.drawable.ic_title_full_to_full_layer;
        fullResetDrawableId = R.drawable.ic_title_full_reset_to_sync_layer;
    }

    @Override
    protected void onCreateContentView(Context context) {
        // Builds the PPTView and routes its taps, page changes, double taps, load errors and shape
        // selection into router subjects or window state.
        pptView = new PPTView(context);
        pptView.setPPTBackgroundColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color));
        // The view's own page indicator is hidden; this window shows paging in its footer instead.
        pptView.hidePageView();
        pptView.setShowPaintOwnerEnable(true);
        pptView.setOnViewTapListener((view, x, y) -> {
            if (iRouter != null) {
                iRouter.getSubjectByKey(EventKey.BgSingleTapConfirmed).onNext(true);
            }
        });
        pptView.setPPTStatusListener(new PPTView.PPTStatusListener() {
            @Override
            public void onPPTViewAttached() {
                // Seeds the freshly attached view with ShapePaint's current settings; later
                // changes arrive through the IShapePaintListener callbacks below.
                pptView.setCustomShapeStrokeWidth(shapePaint.getCustomStrokeWidth());
                pptView.setShapeStrokeWidth(shapePaint.getDoodleStrokeWidth());
                pptView.setPaintColor(shapePaint.getShapeColor());
                pptView.setPaintTextSize(shapePaint.getTextSize());
                pptView.setShapeType(shapePaint.getShapeType());
                pptView.setPPTEditMode(shapePaint.getPPtEditMode());

                // Students cannot fling between pages, and may touch the board only with drawing
                // authority.
                if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                    pptView.setFlingEnable(false);
                    boolean hasAuth = InteractiveUtils.hasDrawingAuth(iRouter.getLiveRoom(), iRouter.getLiveRoom().getCurrentUser());
                    pptView.changeTouchAble(hasAuth);
                }
                setPPTAuthView(iRouter.getLiveRoom().getDocListVM().hasPPTAuth());
            }

            @Override
            public void onPageChange(LPAnimPPTPageChangeEndModel model, String docId) {
                // The page label uses the view's total page count here, but the callback's own
                // count in onH5PageCountChange.
                currentPage = model.page;
                updatePageInfo(currentPage, pptView.getTotalPageNumber());
            }

            @Override
            public void onH5PageCountChange(String docId, int pageCount) {
                hasPageCountChangeCallback = true;
                updatePageInfo(currentPage, pageCount);
            }
        });
        pptView.setOnDoubleTapListener(new OnDoubleTapListener() {
            @Override
            public void onDoubleTapOnShape(Shape shape) {
                // The cast assumes only text shapes reach this callback; the text goes out on
                // EditTextShape for editing.
                iRouter.getSubjectByKey(EventKey.EditTextShape).onNext(((TextShape) shape).getText());
            }

            @Override
            public void onDoubleTapConfirmed() {

            }
        });
        pptView.setPPTErrorListener(new PPTView.OnPPTErrorListener() {
            @Override
            public void onAnimPPTLoadError(int errCode, String errMsg) {
                // Only a load timeout opens the dialog. It is built once and reused; "skip" turns
                // animated PPT off, while "reload" retries the load.
                if (errCode == LPAnimPPTView.ANIMPPT_LOAD_TIMEOUT_ERROR) {
                    if (pptErrorDialog == null) {
                        pptErrorDialog = new CommonDialog(context, CommonDialog.ChoiceMode.Double_Blue)
                                .setMainDisplayText(errMsg + "\n" + getString(R.string.anim_ppt_error_suggestion_over_time))
                                .setNegative(getString(R.string.anim_ppt_error_skip_anim), (dialog, which) -> {
                                    if (pptView != null) {
                                        pptView.setAnimPPTEnable(false);
                                    }
                                    dialog.dismiss();
                                })
                                .setPositive(getString(R.string.anim_ppt_error_reload), (dialog, which) -> {
                                    if (pptView != null) {
                                        pptView.reloadAnimPPT();
                                    }
                                    dialog.dismiss();
                                });
                    }
                    pptErrorDialog.show();
                }
            }

            @Override
            public void onAnimPPTLoadStart() {

            }

            @Override
            public void onAnimPPTLoadFinish() {
                // A finished load closes any error dialog still open, for example one left up from
                // a reload that then succeeded.
                if (pptErrorDialog != null && pptErrorDialog.isShowing()) {
                    pptErrorDialog.dismiss();
                }
            }
        });
        pptView.setOnShapeSelectedListener(selected -> {
            iRouter.getSubjectByKey(EventKey.Action2ShapeSelected).onNext(selected);
        });
        rlContentContainer.addView(pptView);
    }

    @Override
    protected void onCreateFooterView(Context context) {
        // The footer views are looked up here and used later by initPPTDoc, initRemarks and
        // updatePageInfo.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_ppt_window_footer, rlFooterContainer);
        pptPage = (TextView) view.findViewById(R.id.window_center_pageNumber);
        ivPrevPage = (ImageView) view.findViewById(R.id.window_titled_prev_page);
        ivNextPage = (ImageView) view.findViewById(R.id.window_titled_next_page);
        mWindowPptRemarks = (ImageView) view.findViewById(R.id.window_ppt_remarks);
        tvPreview = view.findViewById(R.id.window_ppt_preview);
        mPlayMode = view.findViewById(R.id.window_h5_play_mode);
    }

    @Override
    protected void onCreateTopView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_ppt_window_top, rlTitleContainer);
    }

    /**
     * H5 documents hide the label until a page-count callback has arrived. The displayed page is
     * index plus one: page 0 of 10 shows "1/10".
     */
    private void updatePageInfo(int currentPage, int pageCount) {
        if (iRouter.getLiveRoom().getDocListVM().isContainH5PPTDoc(getRealDocId()) && !hasPageCountChangeCallback) {
            // Also read by setPPTAuthView, which hides the paging arrows while the label is
            // hidden.
            shouldHidePageView = true;
            pptPage.setVisibility(View.GONE);
        } else {
            shouldHidePageView = false;
            pptPage.setVisibility(View.VISIBLE);
        }
        pptPage.setText((currentPage + 1) + "/" + pageCount);
    }

    /**
     * The four title/footer show and hide helpers act only for teachers or assistants; for other
     * roles they do nothing.
     */
    public void hideTitleFooter() {
        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
            rlTitleContainer.setVisibility(View.GONE);
            rlFooterContainer.setVisibility(View.GONE);
        }
    }

    public void showTitleFooter() {
        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
            rlTitleContainer.setVisibility(View.VISIBLE);
            rlFooterContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hideTitle() {
        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
            rlTitleContainer.setVisibility(View.GONE);
        }
    }

    public void showTitle() {
        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
            rlTitleContainer.setVisibility(View.VISIBLE);
        }
    }

    private void initPPTDoc() {
        // Uses the stripped id for the room and view, while the "_preview" suffix on the raw id
        // only switches on preview mode and its label.
        pptView.initPCParams(getRealDocId());
        pptView.setPreviewDoc(docId.contains("_preview"));
        tvPreview.setVisibility(docId.contains("_preview") ? View.VISIBLE : View.GONE);
        pptView.attachLiveRoom(iRouter.getLiveRoom());
        // Students cannot close or resize the window but always see the footer. Other roles get
        // close, bring-to-front and reposition handlers.
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            ivClose.setVisibility(View.GONE);
            ivMaxFull.setVisibility(View.GONE);
            ivMaxSync.setVisibility(View.GONE);
            rlFooterContainer.setVisibility(View.VISIBLE);
        } else {
            // Title and footer are shown only in Normal or PPTTouchMode; any other edit mode, such
            // as a drawing mode, hides them.
            if (shapePaint.getPPtEditMode() == LPConstants.PPTEditMode.Normal || shapePaint.getPPtEditMode() == LPConstants.PPTEditMode.PPTTouchMode) {
                showTitleFooter();
            } else {
                hideTitleFooter();
            }
            ivClose.setOnClickListener(v ->
                    iRouter.getSubjectByKey(EventKey.ClosePPTWindow).onNext(new Tuple(getId()))
            );
            setOnSingleTapListener(event -> {
                if (iRouter == null) return;
                iRouter.getSubjectByKey(EventKey.PPTWindowBringToFront).onNext(getId());
            });
            setOnWindowRepositionListener(new BaseWindow.OnWindowRepositionListener() {
                @Override
                public void onWindowMove(int dx, int dy) {
                    // Moves and scales are broadcast only when not inside the full-screen layer
                    // and only by a teacher or assistant, so other clients follow that layout.
                    if (!(PPTWindow.this.getParentViewGroup() instanceof FullScreenLayer)
                            && iRouter.getLiveRoom().isTeacherOrAssistant()) {
                        iRouter.getSubjectByKey(EventKey.RepositionPPTWindow).onNext(new Tuple(bjysc_PPT_WINDOW_MOVE, getId(), dx, dy));
                    }
                }

                @Override
                public void OnWindowScale(int w, int h) {
                    if (!(PPTWindow.this.getParentViewGroup() instanceof FullScreenLayer)
                            && iRouter.getLiveRoom().isTeacherOrAssistant()) {
                        iRouter.getSubjectByKey(EventKey.RepositionPPTWindow).onNext(new Tuple(bjysc_PPT_WINDOW_SCALE, getId(), w, h));
                    }
                }
            });
            if (shapePaint.getPPtEditMode() == LPConstants.PPTEditMode.Normal) {
                rlFooterContainer.setVisibility(View.VISIBLE);
            }
        }
        ivNextPage.setOnClickListener(v -> pptView.gotoNextPage());
        ivPrevPage.setOnClickListener(v -> pptView.gotoPrevPage());

        // On every document-list update, the matching document sets the title, hides the footer
        // for image files, and refreshes the tab strip for admins.
        disposableOfDocAllRes = iRouter.getLiveRoom().getDocListVM().getObservableOfDocAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(docAllRes -> {
                    for (LPDocumentModel docModel : docAllRes.docList) {
                        if (TextUtils.equals(docModel.id, getRealDocId())) {
                            if (FileOptUtil.isImageFile(docModel.ext) && rlFooterContainer != null) {
                                rlFooterContainer.setVisibility(View.INVISIBLE);
                            }
                            docName = docModel.name;
                            tvTitle.setText(docName);
                            PPTTabLayer pptTabLayer = iRouter.getValueByKey(EventKey.PPTTabLayer, PPTTabLayer.class);
                            if (pptTabLayer != null && isAdmin()) {
                                pptTabLayer.refreshTabs();
                            }
                            break;
                        }
                    }
                });
    }

    /**
     * Handles switching tabs: if this window is maximized or full, it sends compat signals and
     * calls the corresponding max method on preWindow with requestFromOrder false, caching the
     * state on this window.
     */
    public void switchTab(PPTWindow preWindow) {
        if (preWindow == this) return;
        // Cleared first so the state changes below are treated as local actions rather than
        // received orders.
        isReceiveOrder = false;
        if (isMaxInSync) {
            sendCompatSignal(false, true);
            preWindow.maxInSync(false);
            isCacheStateMax = true;
        }
        if (isMaxInFull) {
            sendCompatSignal(true, true);
            preWindow.maxInFull(false);
            sendCompatSignal(false, false);
            isCacheStateFull = true;
        }
    }

    /**
     * 发送兼容信令：将当前文档还原为正常视图，可附带 full/max 的后续动作
     */
    private void sendCompatSignal(boolean isFullCompat, boolean needAnotherAction) {
        // Only an admin sends, and never for a preview window. The message always asks for
        // "normal" and, when requested, a follow-up "full" or "max".
        if (!isAdmin() || getId().contains("_preview")) {
            return;
        }
        String currentDocId = getId();
        List<LPDocViewElementModel> allDocs = iRouter.getListByKey(EventKey.AllDocViewList, LPDocViewElementModel.class);
        LPDocViewUpdateModel updateModel = new LPDocViewUpdateModel();
        updateModel.docId = currentDocId;
        updateModel.action = "normal";
        if (needAnotherAction) {
            updateModel.nextAction = isFullCompat ? "full" : "max";
        }
        // The empty-list check comes after the model is built, so nothing is sent when no view
        // list is known.
        if (allDocs == null || allDocs.isEmpty()) {
            return;
        }
        for (LPDocViewElementModel item : allDocs) {
            if (item.docId.equals(updateModel.docId)) {
                // Clears this document's max and full flags inside the shared list, then sends the
                // entire list with the update.
                item.max = 0;
                item.full = 0;
                updateModel.all = allDocs;
                iRouter.getLiveRoom().getDocListVM().requestDocViewUpdate(updateModel);
                return;
            }
        }
    }

    @Override
    public void bringToForeground() {
        super.bringToForeground();
        ViewGroup groupContainer = getParentViewGroup();
        if (groupContainer == null) return;
        if (iRouter == null) return;
        PPTTabLayer pptTabLayer = iRouter.getValueByKey(EventKey.PPTTabLayer, PPTTabLayer.class);
        // Keeps the tab layer above the raised window, but only when both share the same
        // container.
        if (pptTabLayer != null) {
            if (groupContainer.indexOfChild(pptTabLayer) != -1) {
                pptTabLayer.bringToFront();
            }
        }
        iRouter.getSubjectByKey(EventKey.PPTWindowBringToFrontLocal).onNext(getId());
    }

    /**
     * 接受指令的max in full不改变同步状态
     */
    public void maxInFull(boolean requestFromOrder) {
        // Records whether the call came from a received order before delegating, so the base class
        // can treat it differently.
        setReceiveOrder(requestFromOrder);
        maxInFull();
        // The shadow view is hidden while maximized and shown again by the reset methods.
        if (boundView != null && boundView.getShadowView() != null) {
            boundView.getShadowView().setVisibility(View.GONE);
        }
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            ivMaxFull.setVisibility(View.GONE);
        }
    }

    /**
     * 直接进入全屏并标记缓存状态，同时清除最大化窗口记录
     */
    public void maxInFullCache(boolean requestFromOrder) {
        // Unlike maxInFull(), skips the cached-state shortcut and always runs the base full-screen
        // layout, then marks full cached and clears the max slot.
        setReceiveOrder(requestFromOrder);
        iRouter.setObjectByKey(EventKey.MaxScreenPPTWindow, null);
        isCacheStateFull = true;
        isCacheStateMax = false;
        super.maxInFull();
        setCanScale(false);
        if (boundView != null && boundView.getShadowView() != null) {
            boundView.getShadowView().setVisibility(View.GONE);
        }
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            ivMaxFull.setVisibility(View.GONE);
        }
    }

    @Override
    public void maxInFull() {
        // Claims the single full-screen slot and frees the max slot before checking the cache
        // flag.
        iRouter.setObjectByKey(EventKey.FullScreenPPTWindow, this);
        iRouter.setObjectByKey(EventKey.MaxScreenPPTWindow, null);
        // If already laid out full, it only raises the window and emits SetFullScreenWindowOn,
        // avoiding a second base layout.
        if (isCacheStateFull) {
            //已缓存全屏状态时只置顶并通知
            dragScaleRelativeLayout.bringToFront();
            iRouter.getSubjectByKey(EventKey.SetFullScreenWindowOn).onNext(this);
        } else {
            super.maxInFull();
            setCanScale(false);
            isCacheStateFull = true;
            isCacheStateMax = false;
        }
    }

    /**
     * 接受指令的 max in sync不改变同步状态
     */
    public void maxInSync(boolean requestFromOrder) {
        setReceiveOrder(requestFromOrder);
        maxInSync();
        if (boundView != null && boundView.getShadowView() != null) {
            boundView.getShadowView().setVisibility(View.GONE);
        }
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            ivMaxSync.setVisibility(View.GONE);
        }
    }

    /**
     * Marks max as cached before the base layout and, unlike maxInSync(), skips the full-screen
     * slot check.
     */
    public void maxInSyncCache(boolean requestFromOrder) {
        isCacheStateMax = true;
        setReceiveOrder(requestFromOrder);
        super.maxInSync();
        setCanScale(false);
        if (boundView != null && boundView.getShadowView() != null) {
            boundView.getShadowView().setVisibility(View.GONE);
        }
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            ivMaxSync.setVisibility(View.GONE);
        }
    }

    @Override
    public void maxInSync() {
        // While another window holds the full-screen slot, this call is ignored entirely,
        // including the max slot claim.
        if (checkNotTopPPTWindow(EventKey.FullScreenPPTWindow)) {//ppt全屏后 ，可以显示跟设置最大化视图，不能操作
            return;
        }
        iRouter.setObjectByKey(EventKey.MaxScreenPPTWindow, this);
        // Same shortcut as maxInFull: if already laid out maximized, it only raises the window and
        // emits SetMaximumWindowOn.
        if (isCacheStateMax) {
            //兼容max full的逻辑
            dragScaleRelativeLayout.bringToFront();
            iRouter.getSubjectByKey(EventKey.SetMaximumWindowOn).onNext(this);
        } else {
            super.maxInSync();
            setCanScale(false);
            isCacheStateMax = true;
        }
    }

    public void resetInFull(boolean requestFromOrder) {
        setReceiveOrder(requestFromOrder);
        resetInFull();
        if (boundView != null && boundView.getShadowView() != null) {
            boundView.getShadowView().setVisibility(View.VISIBLE);
        }
        // For non-admins, both max buttons stay hidden after a reset too.
        if (!isAdmin()) {
            ivMaxFull.setVisibility(View.GONE);
            ivMaxSync.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetInFull() {
        // If this window is flagged full but another window owns the full-screen slot, it keeps
        // its cached full state and skips the restore.
        if (isMaxInFull && checkNotTopPPTWindow(EventKey.FullScreenPPTWindow)) {//存在的最大化未处理，只是ismax属性被全屏后改为true
            isCacheStateFull = true;
            return;
        }
        isCacheStateFull = false;
        // Frees the full-screen slot only when this window holds it, so resetting a background
        // window leaves the current full-screen owner alone.
        if (checkTopPPTWindow(EventKey.FullScreenPPTWindow)) {//当前全屏的与正常视图相等，还原比较数据
            iRouter.setObjectByKey(EventKey.FullScreenPPTWindow, null);
        }
        super.resetInFull();
        setCanScale(true);
    }

    public void resetInSync(boolean requestFromOrder) {
        setReceiveOrder(requestFromOrder);
        resetInSync();
        if (boundView != null && boundView.getShadowView() != null) {
            boundView.getShadowView().setVisibility(View.VISIBLE);
        }
        if (!isAdmin()) {
            ivMaxSync.setVisibility(View.GONE);
            ivMaxFull.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetInSync() {
        // As with resetInFull, yields to another window holding the max slot, keeping the cached
        // flag and skipping the restore.
        if (isMaxInSync && checkNotTopPPTWindow(EventKey.MaxScreenPPTWindow)) {
            isCacheStateMax = true;
            //当前存在默认的最大化的ppt为不同于自己的domaxscreen
            return;
        }
        isCacheStateMax = false;
        // Unlike resetInFull, clears the max slot without checking who owns it.
        iRouter.setObjectByKey(EventKey.MaxScreenPPTWindow, null);
        super.resetInSync();
        setCanScale(true);
    }

    /**
     * True only when the slot holds a different window; an empty slot gives false.
     */
    private boolean checkNotTopPPTWindow(EventKey eventKey) {
        PPTWindow pptWindow = iRouter.getValueByKey(eventKey, PPTWindow.class);
        return pptWindow != null && pptWindow != this;
    }

    /**
     * True only when the slot holds this exact instance.
     */
    private boolean checkTopPPTWindow(EventKey eventKey) {
        PPTWindow pptWindow = iRouter.getValueByKey(eventKey, PPTWindow.class);
        return pptWindow == this;
    }

    public void setPPTAuthView(boolean showAuth) {
        // Preview windows always page freely. The arrows still hide while the page label is hidden
        // for an H5 document.
        showAuth = showAuth || docId.contains("_preview");
        if (showAuth && !shouldHidePageView) {
            ivPrevPage.setVisibility(View.VISIBLE);
            ivNextPage.setVisibility(View.VISIBLE);
        } else {
            ivPrevPage.setVisibility(View.GONE);
            ivNextPage.setVisibility(View.GONE);
        }
        // Students see no arrows on H5 documents when the partner config disables H5 page-down,
        // whatever the authority value.
        if (!iRouter.getLiveRoom().isTeacherOrAssistant() && !iRouter.getLiveRoom().getPartnerConfig().enableH5PPTPageDown
                && pptView.isH5PPT(getRealDocId())) {
            ivPrevPage.setVisibility(View.GONE);
            ivNextPage.setVisibility(View.GONE);
        }
        // Animated-PPT authority follows the computed flag, independent of arrow visibility.
        pptView.setAnimPPTAuth(showAuth);
    }

    public boolean isCacheStateFull() {
        return isCacheStateFull;
    }

    public boolean isCacheStateMax() {
        return isCacheStateMax;
    }

    @Override
    public boolean isMaxInFull() {
        // Reports full only when the base agrees and this window owns the full-screen slot, so a
        // window that lost the slot reads as not full.
        return super.isMaxInFull() && checkTopPPTWindow(EventKey.FullScreenPPTWindow);
    }

    @Override
    public boolean isMaxInSync() {
        return super.isMaxInSync() && checkTopPPTWindow(EventKey.MaxScreenPPTWindow);
    }

    public PPTView getPPTView() {
        return pptView;
    }

    /**
     * Returns 0 when the stripped id is not numeric: "123_preview" gives 123, "abc" gives 0.
     */
    public long getRealDocIdWithNum() {
        long realDocId = 0;
        try {
            realDocId = Long.parseLong(getRealDocId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return realDocId;
    }

    public String getRealDocId() {
        // Removes every "_preview" occurrence, e.g. "123_preview" gives "123".
        return docId.replace("_preview", "");
    }

    public boolean isPreviewPPT() {
        return docId.contains("_preview");
    }

    public String getDocName() {
        return docName;
    }

    @Override
    public void onShapeCustomStrokeWidthChange(float strokeWidthCustom) {
        pptView.setCustomShapeStrokeWidth(strokeWidthCustom);
    }

    @Override
    public void onShapeDoodleStrokeWidthChange(float strokeWidthSmall) {
        pptView.setShapeStrokeWidth(strokeWidthSmall);
    }

    @Override
    public void onShapeColorChange(int color) {
        pptView.setPaintColor(color);
    }

    @Override
    public void onShapeTypeChange(LPConstants.ShapeType shapeType) {
        pptView.setShapeType(shapeType);
    }

    @Override
    public void onShapeEditModeChange(LPConstants.PPTEditMode editMode) {
        // Dragging and scaling the window is allowed only in Normal mode. In PPTTouchMode the
        // layout is forced not to consume touches, so they reach the PPT.
        dragScaleRelativeLayout.setCanScaleOrDrag(editMode == LPConstants.PPTEditMode.Normal);
        dragScaleRelativeLayout.setForceNotConsume(editMode == LPConstants.PPTEditMode.PPTTouchMode);
        pptView.setPPTEditMode(editMode);
    }

    @Override
    public void onShapeTextSizeChange(int textSize) {
        pptView.setPaintTextSize(textSize);
    }

    @Override
    public void onSendDrawTextConfirmed(String svgStr, String extra) {
        pptView.sendDrawTextConfirmed(svgStr, extra);
    }

    @Override
    public String getId() {
        return docId;
    }

    @Override
    public void onDestroy() {
        // Unregisters before destroying the view, so ShapePaint callbacks cannot reach it
        // afterwards. Nulling pptView makes the null-guarded methods no-ops.
        if (shapePaint != null) {
            shapePaint.unregisterShapePaintListener(this);
        }
        if (pptView != null) {
            pptView.destroy();
        }
        pptView = null;
        LPRxUtils.dispose(disposableOfDocAllRes);
        super.onDestroy();
    }

    /**
     * Payload for router events. The docId-only form serves ClosePPTWindow. The four-argument form
     * carries a move delta or a new size in width and height, selected by action.
     */
    public static class Tuple {
        public String action;
        public String docId;
        public int width, height;
        public boolean isH5PPT;

        public Tuple(String docId) {
            this(docId, false);
        }

        public Tuple(String docId, boolean isH5PPT) {
            this.docId = docId;
            this.isH5PPT = isH5PPT;
        }

        public Tuple(String action, String docId, int width, int height) {
            this.action = action;
            this.docId = docId;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Covers the content area with a placeholder image for 500 ms, then removes it.
     */
    public void showRefreshLoading() {
        final ImageView imageView = new ImageView(context);
        imageView.setImageResource(com.baijiayun.livecore.R.drawable.live_bg_ppt_place_holder);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setBackgroundColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color));
        rlContentContainer.addView(imageView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlContentContainer.postDelayed(() -> rlContentContainer.removeView(imageView), 500);
    }

}

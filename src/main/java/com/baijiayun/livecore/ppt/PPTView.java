/*
 * Hosts a classroom slide deck inside a RelativeLayout, using one child renderer at a time: an
 * animated/H5 one (AnimPPTView) or a static image one (StaticPPTView). The renderer is picked from
 * the loaded document list, the platform level and the anim setting. attachLiveRoom wires the view
 * to a room, creates the presenter and view models, starts Rx subscriptions and asks for the full
 * document list. Lists then arrive through initDocList, which creates or rebuilds the child via
 * updatePPTView and attachPPT, replaying cached settings such as paint color, edit mode, stroke
 * widths and listeners. Page turns leave through onPageSelected as page-change requests and
 * page_change JSON commands, and locally drawn shapes are converted to room models and sent
 * through the shape view model. An empty docId shows the whole room list; a non-empty one limits
 * the view to that single document.
 */
package com.baijiayun.livecore.ppt;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.livecore.AnimPPTView;
import com.baijiayun.livecore.PageTextView;
import com.baijiayun.livecore.PPTViewType;
import com.baijiayun.livecore.R;
import com.baijiayun.livecore.StaticPPTView;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.LPWhiteboardViewInfo;
import com.baijiayun.livecore.models.animppt.LPAnimPPTPageChangeEndModel;
import com.baijiayun.livecore.models.roomresponse.LPRemarkInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.listener.OnPPTStateListener;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.ShapeDispatcher;
import com.baijiayun.livecore.ppt.whiteboard.Whiteboard;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPAnimPPTReceivePresenter;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPAnimPPTView;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPAnimPPTRequestListener;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.utils.DisplayUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.DocListVM;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPShapeViewModel;
import com.baijiayun.livecore.viewmodels.impl.PPTVM;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.ValueCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PPT容器
 */
public class PPTView extends RelativeLayout implements
        Whiteboard.OnPageSelectedListener,
        Whiteboard.onPageScrolledListener,
        WhiteboardView.LPShapeSendListener,
        WhiteboardView.OnWindowSizeListener,
        LPAnimPPTRequestListener,
        PPTVM.LPPPTFragmentInterface {

    /**
     * Callbacks for file-chooser requests raised by a web page in the animated renderer; the
     * listener is handed to AnimPPTView by attachPPT and setWebViewOpenFileChooser.
     */
    public interface WebViewOpenFileChooseListener {
        void onShowFileChooser(ValueCallback<Uri[]> filePathCallback);

        void openFileChooser(ValueCallback<Uri> uploadMsg);
    }

    /**
     * 是否开启动态ppt
     */
    private boolean isAnimPPTEnable = true;

    /**
     * 是否响应触摸
     */
    public boolean isTouchable = true;

    /**
     * 控制图片fling事件，如果为false，滚动到边界不会翻页
     */
    public boolean isFlingable = true;

    /**
     * 是否显示翻页箭头
     */
    public boolean isArrowShow = true;

    /**
     * 设置是否开启双击放大
     */
    public boolean isDoubleTapScaleEnable = true;

    /**
     * 设置是否需要更新给其他端
     */
    public boolean isNeedRequest = true;

    /**
     * Cast from the LiveRoom passed to attachLiveRoom. It is null before that call and again after
     * destroy, and most room-dependent methods read it without a null check.
     */
    private LiveRoomImpl liveRoom;
    /**
     * Created in attachLiveRoom and handed to each new AnimPPTView in attachPPT. It is started
     * only when not previewing.
     */
    private LPAnimPPTReceivePresenter animPPTReceivePresenter;
    /**
     * Highest page index a page turn may reach. Integer.MAX_VALUE means no limit has been set yet,
     * and the subscriptions treat it as nothing to jump to.
     */
    private int maxIndex = Integer.MAX_VALUE;
    /**
     * Absolute position in docList. It is kept even while no child exists, so attachPPT can open a
     * new child on it. initDocList resets it to 0 when a new list is too short for it.
     */
    private int currentPageIndex = 0;
    /**
     * In whole-room mode this is the document view model's list, one entry per page, with
     * whiteboard pages (docId "0") counted from the front by getBoardNumber. In single-document
     * mode it is a filtered copy holding only that document's pages.
     */
    protected List<LPDocListViewModel.DocModel> docList = new ArrayList<>();
    /**
     * Holds every subscription made in startSubscription; destroy clears it.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private OnViewTapListener onViewTapListener;
    private OnDoubleTapListener onDoubleTapListener;
    private ShapeDispatcher shapeDispatcher;
    private PPTVM pptvm;
    private ShapeVM shapeVM;
    private PPTStatusListener pptStatusListener;
    private OnPPTErrorListener onPPTErrorListener;
    /**
     * Empty means whole-room mode. Any other value limits the view to that document and makes
     * updatePage and setMaxPage do nothing.
     */
    protected String docId = "";
    /**
     * Remarks cached per document id. A key is added only when a non-null response arrives, so a
     * missing key triggers a new request.
     */
    private Map<String, List<LPRemarkInfoModel.LPRemarkModel>> remarkList = new HashMap<>();
    private boolean isPreviewDoc;
    protected PageTextView mPageTv;
    private WebViewOpenFileChooseListener openFileChooseListener;//打开图片，录制视频的回调
    private int pptBackgroundColor;
    private boolean mZoomEnable = true;
    private Whiteboard.OnShapeSelectedListener onShapeSelectedListener;
    /**
     * Last edit mode set through setPPTEditMode; attachPPT replays it onto a newly created child.
     */
    private LPConstants.PPTEditMode pptEditMode = LPConstants.PPTEditMode.Normal;
    private LPConstants.ShapeType pptShapeType = null;
    private AnimPPTView animPPT;
    private StaticPPTView staticPPT;
    /**
     * Page-turn authority given through setAnimPPTAuth. onPageScrolled re-arms page requests only
     * while it is true.
     */
    private boolean pptAuth; //当前学生是否具有翻页权限

    /*配置信息 每次更替PPT 需要设置的*/
    private boolean mRemarksEnable = false;//备注信息
    private boolean isShowPaintOwnerEnable = false;
    /**
     * A zero stroke width, custom stroke width or text size means unset, and attachPPT skips it.
     * paintColor is skipped there only when it equals -1.
     */
    private float strokeWidth = 0;
    private float customStrokeWidth = 0;
    private int paintTextSize;
    private int paintColor = Color.WHITE;

    /**
     * NOT_INIT until the first updatePPTView or setAnimPPTEnable. Nearly every setter forwards to
     * animPPT or staticPPT according to this value.
     */
    private PPTViewType pptViewType;//动效PPT & 静态PPT
    /**
     * Set by disableSwitchPPT and read on every touch by loadPPTCanEnable; nothing here sets it
     * back to false.
     */
    private boolean disableSwitchPPT = false;

    private LinearLayout mllInfoView;
    private LinearLayout.LayoutParams pageTvParams;
    private RelativeLayout.LayoutParams mLLInfoParams;
    private LinearLayout.LayoutParams mRemarksParams;
    private TextView mRemarksView;//备注信息

    /**
     * Makes sure the initial page is read from the document view model only on the first
     * initDocList call. Later lists keep the page already reached.
     */
    boolean hasRecoverInitPageFromDocAllRes = false;

    public PPTView(Context context) {
        this(context, null);
    }

    public PPTView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PPTView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PPTView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs from the constructors, before any room is attached, so it builds only local objects.
     * The dispatcher gets the owner-display flag, which is still false at this point;
     * setShowPaintOwnerEnable updates it later.
     */
    private void init() {
        pptBackgroundColor = ContextCompat.getColor(getContext(), R.color.lp_ppt_bg);
        shapeDispatcher = new ShapeDispatcher();
        shapeDispatcher.setShowPaintOwnerEnable(isShowPaintOwnerEnable);
        pptViewType = PPTViewType.NOT_INIT;
        initPageView();
    }

    /**
     * Called once from attachLiveRoom, after pptvm and liveRoom are set. Most handlers observe on
     * the main thread because they touch views and children.
     */
    private void startSubscription() {
        compositeDisposable.add(pptvm.getStudentSwitchPPTStateSubscribe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(enable -> {
                    // When the flag is true, the view moves to the last allowed page with
                    // isForceNeedPPT set, so the student block in updatePage is bypassed, and
                    // students lose the page counter. When it is false the counter is shown again.
                    // Nothing moves until setMaxPage has supplied a limit.
                    if (enable) {
                        if (maxIndex == Integer.MAX_VALUE) {
                            return;
                        }
                        updatePage(maxIndex, true, true);
                        if (getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                            mPageTv.setVisibility(GONE);
                        }
                    } else {
                        mPageTv.setVisibility(VISIBLE);
                    }
                }));
        // H5 record additions, full record lists and snapshot updates share one handler.
        // checkRecordValid drops them unless an animated child exists and the payload's doc_id
        // matches this view's docId.
        compositeDisposable.add(pptvm.getObservableOfH5RecordAdd()
                .mergeWith(pptvm.getObservableOfH5RecordAll())
                .mergeWith(pptvm.getObservableOfSnapShotUpdate())
                .filter(model -> checkRecordValid(model))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> animPPT.onH5RecordChange(model)));
        // Passes the document-control flag to the animated child. When control is off the view
        // returns to the last allowed page: the current child gets it as its page index, and only
        // the animated child is also told to go there.
        compositeDisposable.add(liveRoom.getObservableOfAdminAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(authModel -> {
                    if (animPPT != null) {
                        animPPT.setPageChangeSync(authModel.documentControl);
                    }
                    if (!authModel.documentControl) {
                        if (maxIndex == Integer.MAX_VALUE) {
                            return;
                        }
                        setCurrentPageIndex(maxIndex);
                        if (pptViewType == PPTViewType.ANIM) {
                            animPPT.gotoPage(true, maxIndex);
                        }
                    }
                })
        );

        // Without a speak queue the remaining subscriptions are never made: drawing rights,
        // painter rights, and whiteboard add and delete results.
        if (liveRoom.getSpeakQueueVM() == null) {
            return;
        }

        // Losing drawing rights first resets the child to Normal mode and ends any touch in
        // progress, then turns touch off. Gaining them turns touch on. Preview views ignore these
        // events.
        compositeDisposable.add(liveRoom.getSpeakQueueVM().getPublishSubjectOfStudentDrawingAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(aBoolean -> !isPreviewDoc)
                .subscribe(enable -> {
                    // 没权限 恢复原始模式
                    if (!enable) {
                        if (pptViewType == PPTViewType.ANIM) {
                            animPPT.setPPTEditMode(LPConstants.PPTEditMode.Normal);
                            animPPT.forceTouchEnd();
                        } else if (pptViewType == PPTViewType.STATIC) {
                            staticPPT.setPPTEditMode(LPConstants.PPTEditMode.Normal);
                            staticPPT.forceTouchEnd();
                        }
                    }

                    changeTouchAble(enable);
                }));

        // A second admin-auth subscription. When painter rights are removed it leaves canvas mode,
        // which also turns touch off.
        compositeDisposable.add(liveRoom.getObservableOfAdminAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(adminAuthModel -> !isPreviewDoc)
                .subscribe(adminAuthModel -> {
                    // 没有画笔权限了，关闭画笔
                    if (!adminAuthModel.painter) {
                        setPPTCanvasMode(false);
                    }
                })
        );

        // A new page number is reported as success, with the number as the message; -1 reports the
        // add-failure string. Type 1 marks add and type 2 marks delete, the same codes
        // addPPTWhiteboardPage and deletePPTWhiteboardPage use for their own failures.
        compositeDisposable.add(liveRoom.getDocListVM().getKVOSubjectPPTWhiteboardAdd()
                .newObservableOfParameterChanged()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(newPage -> {
                    if (mPPTStateListener == null) {
                        return;
                    }
                    if (newPage == -1) {
                        sendPPTStateMessage(1, false, getResources().getString(R.string.string_code_ppt_whiteboard_error_add));
                    } else {
                        sendPPTStateMessage(1, true, String.valueOf(newPage));
                    }
                }));

        // Same pattern as the add result, reported with type 2.
        compositeDisposable.add(liveRoom.getDocListVM().getKVOSubjectPPTWhiteboardDelete()
                .newObservableOfParameterChanged()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    if (mPPTStateListener == null) {
                        return;
                    }
                    if (r == -1) {
                        sendPPTStateMessage(2, false, getResources().getString(R.string.string_code_ppt_whiteboard_error_delete));
                    } else {
                        sendPPTStateMessage(2, true, String.valueOf(r));
                    }
                }));
    }

    /**
     * Returns false when there is no animated child, when the payload has no doc_id, or when
     * doc_id differs from docId.
     */
    private boolean checkRecordValid(LPJsonModel model) {
        if (animPPT == null) {
            return false;
        }
        if (model.data.has("doc_id")) {
            return TextUtils.equals(model.data.get("doc_id").getAsString(), docId);
        }
        return false;
    }


    /**
     * Builds the overlay column shown at the bottom: a scrollable remarks box 66dp high above a
     * 48x22dp page counter, centered, with a 7dp bottom margin. attachPPT adds it to the layout
     * only after the PPT child.
     */
    private void initPageView() {
        mllInfoView = new LinearLayout(getContext());
        mllInfoView.setOrientation(LinearLayout.VERTICAL);
        mllInfoView.setGravity(Gravity.CENTER_HORIZONTAL);
        mLLInfoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLLInfoParams.addRule(CENTER_HORIZONTAL);
        mLLInfoParams.addRule(ALIGN_PARENT_BOTTOM);
        mLLInfoParams.bottomMargin = DisplayUtils.dip2px(getContext(), 7);
        mPageTv = new PageTextView(getContext());
        pageTvParams = new LinearLayout.LayoutParams(
                DisplayUtils.dip2px(getContext(), 48),
                DisplayUtils.dip2px(getContext(), 22));

        mPageTv.setLayoutParams(pageTvParams);

        int padding = DisplayUtils.dip2px(getContext(), 6);
        mRemarksView = new TextView(getContext());
        mRemarksView.setTextColor(Color.WHITE);
        mRemarksView.setTextSize(12);//设置字体
        mRemarksView.setPadding(padding, 0, padding, 0);
        mRemarksView.setBackground(this.getResources().getDrawable(R.drawable.shape_rinfo_bg));
        mRemarksView.setMovementMethod(new ScrollingMovementMethod());
        mRemarksParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(getContext(), 66));
        mRemarksParams.bottomMargin = DisplayUtils.dip2px(getContext(), 5);
        mRemarksParams.leftMargin = DisplayUtils.dip2px(getContext(), 4);
        mRemarksParams.rightMargin = DisplayUtils.dip2px(getContext(), 4);
        mRemarksView.setLayoutParams(mRemarksParams);
        mllInfoView.addView(mRemarksView);
        mllInfoView.addView(mPageTv);
        // The remarks view has no text yet, so this call hides it.
        setRemarksEnable(mRemarksEnable);
    }

    /**
     * 设置是否启用动效ppt，房间内有H5课件时不可切换
     *
     * @param animPPTEnable
     * @return true: 已重新加载PPT视图 false: 未切换
     */
    public boolean setAnimPPTEnable(boolean animPPTEnable) {
        // With an H5 document in scope the renderer choice is fixed, so the call returns false and
        // leaves isAnimPPTEnable unchanged.
        if (didRoomContainsH5PPT()) {
            return false;
        }
        isAnimPPTEnable = animPPTEnable;
        PPTViewType targetPPTViewType = getTargetPPTViewType();
        // The current child is torn down only when the type changes. The new child is attached at
        // once when a room exists; otherwise only the type is stored, and updatePPTView attaches
        // it later because no children remain.
        if (pptViewType != targetPPTViewType) {
            if (getChildCount() > 0) {
                destroyChildViews();
            }
            pptViewType = targetPPTViewType;
            if (liveRoom != null) {
                attachPPT();
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 房间有H5课件时使用动效PPT；否则超过21api且开启动效且房间有动效PPT，则使用动效，否则使用静态PPT
     */
    private PPTViewType getTargetPPTViewType() {
        // Checks in order: an H5 document gives ANIM; no room, or an API level below Lollipop
        // (21), gives STATIC; otherwise ANIM needs both the enable flag and a document with a
        // pptUrl.
        if (didRoomContainsH5PPT()) {
            return PPTViewType.ANIM;
        }
        if (liveRoom == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return PPTViewType.STATIC;
        } else {
            return isAnimPPTEnable && didRoomContainsAnimPPT() ? PPTViewType.ANIM : PPTViewType.STATIC;
        }
    }

    /**
     * Fills docList from the room's list when it is empty. In whole-room mode any page with a
     * non-empty pptUrl counts; otherwise only pages of the docId document count.
     */
    public boolean didRoomContainsAnimPPT() {
        if (docList == null || docList.isEmpty()) {
            docList = liveRoom.getDocListVM().getDocList();
        }
        if (docList != null && !docList.isEmpty()) {
            for (LPDocListViewModel.DocModel model : docList) {
                if ((!TextUtils.isEmpty(docId) && !docId.equals(model.docId)) || TextUtils.isEmpty(model.pptUrl)) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    public boolean didRoomContainsH5PPT() {
        if (docList == null || docList.isEmpty()) {
            docList = liveRoom.getDocListVM().getDocList();
        }
        if (docList != null && !docList.isEmpty()) {
            // Steps by each entry's totalPage, so only the first entry of each document is
            // checked, on the assumption that a document's pages follow each other. Math.max keeps
            // the step at least 1 when a total is zero. For a whiteboard with totalPage 1 followed
            // by a 3-page document, i visits 0, 1 and then 4.
            for (int i = 0; i < docList.size(); i += Math.max(1, docList.get(i).totalPage)) {
                if (TextUtils.isEmpty(docId) || docId.equals(docList.get(i).docId)) {
                    if (docList.get(i).isH5Doc) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 绑定教室相关信息
     *
     * @param liveRoom 直播间sdk对象
     */
    public void attachLiveRoom(LiveRoom liveRoom) {
        // The presenter and pptvm read docId, preview state and whiteboard page info at creation,
        // so initPCParams and setPreviewDoc take full effect only when called before this method.
        // Subscriptions start before requestDocAllReq, so their handlers are in place when the
        // document list request goes out.
        this.liveRoom = (LiveRoomImpl) liveRoom;
        animPPTReceivePresenter = new LPAnimPPTReceivePresenter(this.liveRoom);
        if (getWhiteboardPageInfo() != null) {
            animPPTReceivePresenter.setWhiteboardPageInfo(getWhiteboardPageInfo());
        }
        if (!TextUtils.isEmpty(docId)) {
            animPPTReceivePresenter.setDocId(docId);
        }
        // A preview view creates the presenter but never starts it.
        if (!isPreviewDoc) {
            animPPTReceivePresenter.start();
        }
        // Puts the current user's name and number into LPShapeConverter before any shape is
        // converted by sendShape and the other send methods.
        LPShapeConverter.setUserInfo(liveRoom.getCurrentUser().getName(), liveRoom.getCurrentUser().getNumber());
        pptvm = this.liveRoom.createPPTVM(this);
        if (getWhiteboardPageInfo() != null) {
            pptvm.setWhiteboardPageInfo(getWhiteboardPageInfo());
        }
        pptvm.start();
        // In preview the shape view model is created with null instead of the dispatcher.
        shapeVM = this.liveRoom.newShapeVM(isPreviewDoc ? null : shapeDispatcher);
        startSubscription();
        this.liveRoom.getDocListVM().requestDocAllReq();
    }

    /**
     * Switches the view to single-document mode for that id. The presenter picks it up only if
     * this runs before attachLiveRoom; initDocList and attachPPT read it again later.
     */
    public void initPCParams(String docId) {
        this.docId = docId;
    }

    /**
     * Read by attachLiveRoom, onPageSelected, updatePage, changeTouchAble and the shape senders. A
     * change after attachLiveRoom does not reach the presenter or the shape view model.
     */
    public void setPreviewDoc(boolean previewDoc) {
        this.isPreviewDoc = previewDoc;
    }

    public String getPCDocId() {
        return docId;
    }

    /**
     * Unlike most setters, the type is stored only while a child exists. With NOT_INIT the call is
     * dropped, and attachPPT later applies the older stored value.
     */
    public void setShapeType(LPConstants.ShapeType shapeType) {
        if (pptViewType == PPTViewType.ANIM) {
            this.pptShapeType = shapeType;
            animPPT.setCustomShapeType(shapeType);
        } else if (pptViewType == PPTViewType.STATIC) {
            this.pptShapeType = shapeType;
            staticPPT.setCustomShapeType(shapeType);
        }
    }

    /**
     * Creates the child for pptViewType, or reuses an existing one, then replays every cached
     * setting so a rebuilt child matches the last state. It needs liveRoom to be non-null, since
     * the room is read at the end, and for ANIM it also needs animPPTReceivePresenter from
     * attachLiveRoom.
     */
    private void attachPPT() {
        if (pptViewType == PPTViewType.STATIC) {
            if (staticPPT == null) {
                staticPPT = new StaticPPTView(this);
            }
            staticPPT.init();
            staticPPT.setPreviewDoc(isPreviewDoc);
            addView(staticPPT.getView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            staticPPT.setDocList(docList);
            staticPPT.setCurrentPageIndex(currentPageIndex);
            staticPPT.setPPTEditMode(pptEditMode);
            staticPPT.setCustomShapeType(pptShapeType);
            if (paintColor != -1) {
                staticPPT.setPaintColor(paintColor);
            }
            if (paintTextSize != 0) {
                staticPPT.setPaintTextSize(paintTextSize);
            }
            if (strokeWidth > 0) {
                staticPPT.setShapeStrokeWidth(strokeWidth);
            }
            if (customStrokeWidth > 0) {
                staticPPT.setCustomShapeStrokeWidth(customStrokeWidth);
            }
            staticPPT.setMaxPage(maxIndex);
            staticPPT.setOnViewTapListener(onViewTapListener);
            staticPPT.setFlipEnable(isFlingEnable());
            staticPPT.setDoubleTapScaleEnable(isDoubleTapScaleEnable);
            staticPPT.setOnDoubleTapListener(onDoubleTapListener);
            staticPPT.setZoomable(mZoomEnable);
            if (liveRoom != null) {
                staticPPT.setPageSources(liveRoom.getDefaultPicHost(), liveRoom.getBackupPicHosts());
            }
            // Page 0 is selected directly, so the counter, remarks, page request and listeners are
            // updated for the first page. Any other starting page is left to the child.
            if (currentPageIndex == 0) {
                onPageSelected(0, "");
            }
            staticPPT.setOnShapeSelectedListener(onShapeSelectedListener);
        } else if (pptViewType == PPTViewType.ANIM) {
            if (animPPT == null) {
                animPPT = new AnimPPTView(this);
            }
            if (!TextUtils.isEmpty(docId)) {
                animPPTReceivePresenter.setDocId(docId);
            }
            animPPT.setPPTReceivePresenter(animPPTReceivePresenter);
            animPPT.setPreviewDoc(isPreviewDoc);
            animPPT.bindRoom(liveRoom);
            animPPT.setPPTEditMode(pptEditMode);
            animPPT.setCustomShapeType(pptShapeType);
            if (paintColor != -1) {
                animPPT.setPaintColor(paintColor);
            }
            if (paintTextSize != 0) {
                animPPT.setPaintTextSize(paintTextSize);
            }
            if (strokeWidth > 0) {
                animPPT.setShapeStrokeWidth(strokeWidth);
            }

            if (customStrokeWidth > 0) {
                animPPT.setCustomShapeStrokeWidth(customStrokeWidth);
            }
            animPPT.setIsH5PPT(didRoomContainsH5PPT());
            animPPT.setDocList(docList);
            animPPT.setCurrentPageIndex(currentPageIndex);
            animPPT.setMaxPage(maxIndex);
            animPPT.setFlipEnable(isFlingEnable());
            animPPT.setOnViewTapListener(onViewTapListener);
            animPPT.setOnDoubleTapListener(onDoubleTapListener);
            animPPT.setNavButtonsVisible(isArrowShow);
            animPPT.setOnShapeSelectedListener(onShapeSelectedListener);
            animPPT.setWebViewOpenFileChooseListener(openFileChooseListener);
            // A play mode set before any child existed is applied once and then cleared.
            if (h5PlayModeWaitSync != LPConstants.H5PlayMode.None) {
                animPPT.setH5PlayMode(h5PlayModeWaitSync);
                h5PlayModeWaitSync = LPConstants.H5PlayMode.None;
            }
        }
        // Added after the PPT child, so the counter and remarks are drawn above it.
        addView(mllInfoView, mLLInfoParams);
        if (pptStatusListener != null) {
            pptStatusListener.onPPTViewAttached();
        }
        // Students see no page counter while the room's student-switch state is on, matching the
        // handler in startSubscription.
        int visiable = VISIBLE;
        if (liveRoom.getStudentSwitchPPTState()
                && liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            visiable = GONE;
        }
        mPageTv.setVisibility(visiable);
    }

    public void hidePageView() {
        mPageTv.setVisibility(GONE);
    }

    /**
     * 设置画笔颜色
     *
     * @param color
     */
    public void setPaintColor(int color) {
        // Stored for replay by attachPPT and forwarded to the current child. With NOT_INIT only
        // the stored value changes.
        paintColor = color;
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.setPaintColor(color);
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.setPaintColor(color);
        }
    }

    /**
     * 是否使用动效ppt
     */
    public boolean isAnimPPTEnable() {
        // Reports the renderer actually in use, not the isAnimPPTEnable preference.
        return pptViewType == PPTViewType.ANIM;
    }

    /**
     * True when docList has entries beyond its leading whiteboard pages; for example, 2
     * whiteboards in a 5-entry list gives 5 > 2, so true.
     */
    public boolean isHavePPT() {
        return docList.size() > getBoardNumber();
    }

    /**
     * 暂停动效PPT
     */
    public void onPause() {
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.onPause();
        }
    }

    /**
     * 设置画笔模式
     *
     * @param pptCanvasMode true画笔模式 false正常模式
     */
    public void setPPTCanvasMode(boolean pptCanvasMode) {
        //助教没有画笔权限时不允许进入画笔模式
        if (liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Assistant &&
                liveRoom.getAdminAuth() != null && !liveRoom.getAdminAuth().painter) {
            pptCanvasMode = false;
        }
        // Touch follows the mode. Turning it on asks the child to reapply its own stored edit mode
        // or config, since none is set here. Turning it off forces Normal on the child but leaves
        // pptEditMode unchanged, so a later true restores the earlier mode.
        changeTouchAble(pptCanvasMode);
        if (pptViewType == PPTViewType.ANIM) {
            if (pptCanvasMode) {
                animPPT.refreshPPTEditMode();
            } else {
                animPPT.setPPTEditMode(LPConstants.PPTEditMode.Normal);
            }
        } else if (pptViewType == PPTViewType.STATIC) {
            if (pptCanvasMode) {
                staticPPT.applyEditConfig();
            } else {
                staticPPT.setPPTEditMode(LPConstants.PPTEditMode.Normal);
            }
        }
    }

    public void setPPTEditMode(LPConstants.PPTEditMode pptEditMode) {
        // Stored for replay by attachPPT; isEditable reads this field, not the child's mode.
        this.pptEditMode = pptEditMode;
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.setPPTEditMode(pptEditMode);
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.setPPTEditMode(pptEditMode);
        }
    }


    public LPConstants.PPTEditMode getPPTEditMode() {
        return pptEditMode;
    }

    public LPConstants.ShapeType getPptShapeType() {
        return pptShapeType;
    }

    /**
     * 初始化PPT列表
     *
     * @param docModels ppt页码列表
     */
    @Override
    public void initDocList(List<LPDocListViewModel.DocModel> docModels) {
        // A null or empty list is ignored, so the current list and child stay as they are.
        if (docModels == null || docModels.size() == 0) {
            return;
        }

        // Keeps currentPageIndex inside the new list; for example, index 7 with a 5-entry list
        // becomes 0.
        if (docModels.size() <= currentPageIndex) {
            currentPageIndex = 0;
        }

        AliYunLogHelper.getInstance().addVerboseLog("initDocList " + docModels.size());

        //未指定文档时加载全部课件，否则只加载指定文档
        if (TextUtils.isEmpty(docId)) {
            this.docList = docModels;
            if (!hasRecoverInitPageFromDocAllRes) {
                //获取正确的初始化PPT页码值
                LPResRoomPageChangeModel lpResRoomPageChangeModel = liveRoom.getDocListVM().getInitPageModel();
                // Converts the room's initial document id and page into a position in the whole
                // list, once per view.
                currentPageIndex = liveRoom.getDocListVM()
                        .getAbsolutePageIndex(lpResRoomPageChangeModel.docId, lpResRoomPageChangeModel.page);
                hasRecoverInitPageFromDocAllRes = true;
            }

            // 统计课程类别
            int h5CourseCnt = 0;
            int dynamicCourseCnt = 0;
            int staticCourseCnt = 0;
            // Counts documents, not pages, by jumping over each document's totalPage, the same
            // walk as didRoomContainsH5PPT. The counts only feed the debug log.
            for (int i = 0; i < docList.size(); i += Math.max(1, docList.get(i).totalPage)) {
                if (docList.get(i).isH5Doc) {
                    h5CourseCnt++;
                } else if (!TextUtils.isEmpty(docList.get(i).pptUrl)) {
                    dynamicCourseCnt++;
                } else {
                    staticCourseCnt++;
                }
            }
            AliYunLogHelper.getInstance().addDebugLog("ppt类型，h5课件：" + h5CourseCnt + ", 动效课件：" + dynamicCourseCnt + ", 静态课件：" + staticCourseCnt);

            updatePPTView();
            refreshPageTagInfo(getDocListVM().getDocPageIndex());
        } else {
            if (!hasRecoverInitPageFromDocAllRes) {
                //获取正确的初始化PPT页码值
                LPDocumentModel lpDocumentModel = liveRoom.getDocListVM().getDocument(docId);
                // Opens on the page stored in the document's extra model, or on 0 when previewing
                // or when that data is missing.
                currentPageIndex = lpDocumentModel != null && lpDocumentModel.extraModel != null && !isPreviewDoc ?
                        lpDocumentModel.extraModel.page : 0;
                hasRecoverInitPageFromDocAllRes = true;
            }
            updatePPTView(docId, docModels);
        }


    }

    /**
     * 只保留指定文档的页并刷新PPT视图
     */
    private void updatePPTView(String docId, List<LPDocListViewModel.DocModel> docModels) {
        this.docId = docId;
        // docList may be the same list object given by the VM in an earlier call. A new list is
        // made here, so the VM's list is left as it is and docModels can be iterated safely.
        docList = new ArrayList<>();
        for (LPDocListViewModel.DocModel doc : docModels) {
            if (docId.equals(doc.docId)) {
                docList.add(doc);
            }
        }
        updatePPTView();
    }

    /**
     * 根据课件类型创建或刷新PPT视图
     */
    private void updatePPTView() {
        // With a child present and an unchanged type, only the list is pushed. For a static child
        // currentPageIndex is written first, so the new list opens on that page. A type change
        // destroys the child and builds the new one. With no child yet, the view is attached from
        // scratch.
        PPTViewType targetPPTViewType = getTargetPPTViewType();
        if (pptViewType == PPTViewType.NOT_INIT) {
            pptViewType = targetPPTViewType;
        }
        if (getChildCount() > 0) {
            if (pptViewType != targetPPTViewType) {
                pptViewType = targetPPTViewType;
                destroyChildViews();
                attachPPT();
            } else if (pptViewType == PPTViewType.STATIC) {
                staticPPT.currentPageIndex = currentPageIndex;
                staticPPT.setDocList(docList);
            } else {
                animPPT.setDocList(docList);
            }
        } else {
            attachPPT();
        }
    }

    @Override
    public void setPPTShowWay(LPConstants.LPPPTShowWay showWay) {
        // Show modes apply only to the static child; other types ignore the call.
        if (pptViewType != PPTViewType.STATIC) {
            return;
        }
        staticPPT.setPPTShowWay(showWay);
    }

    public LPConstants.LPPPTShowWay getPPTShowWay() {
        // The animated child has no show mode, so null is returned. With no static child yet
        // SHOW_COVERED is returned as the default.
        if (pptViewType == PPTViewType.ANIM) {
            return null;
        }
        return staticPPT == null ? LPConstants.LPPPTShowWay.SHOW_COVERED : staticPPT.getPPTShowWay();
    }

    /**
     * 设置是否允许滑动翻页
     */
    public void setFlingEnable(boolean isEnable) {
        // Stored for attachPPT and forwarded to any child. loadPPTCanEnable sets the child's
        // flipping again on each touch, so a locked view can override this value.
        isFlingable = isEnable;
        if (pptViewType == PPTViewType.ANIM) {
            if (animPPT != null) {
                animPPT.setFlipEnable(isEnable);
            }
        } else if (pptViewType == PPTViewType.STATIC) {
            if (staticPPT != null) {
                staticPPT.setFlipEnable(isEnable);
            }
        }
    }

    /**
     * 切换到指定页
     *
     * @param pageIndex      当前页
     * @param isNeedRequest  是否需要更新给其他端
     * @param isForceNeedPPT 禁止学生翻页时是否仍然强制切换
     */
    @Override
    public void updatePage(int pageIndex, boolean isNeedRequest, boolean isForceNeedPPT) {
        // Works only in whole-room mode outside preview. Students are blocked while page switching
        // is forbidden, unless isForceNeedPPT is true.
        if (TextUtils.isEmpty(docId) && !isPreviewDoc) {
            if (pptvm != null && pptvm.getForbidStudentSwitchPPTState()
                    && !isForceNeedPPT
                    && liveRoom != null && liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                return;
            }
            // With no list yet only the index is stored, so attachPPT opens the child on it later.
            if (docList.isEmpty()) {
                this.currentPageIndex = pageIndex;
                return;
            }
            // Stored so that, when the child's page change reaches onPageSelected, a request goes
            // out only if asked. onPageSelected sets the flag back to true afterwards.
            this.isNeedRequest = isNeedRequest;
            if (pptViewType == PPTViewType.ANIM) {
                animPPT.gotoPage(isNeedRequest, pageIndex);
            } else if (pptViewType == PPTViewType.STATIC) {
                staticPPT.switchToPage(pageIndex);
            }
            // The stored index changes only for positions inside docList; the child still receives
            // out-of-range values.
            if (pageIndex < docList.size()) {
                if (currentPageIndex != pageIndex) {
                    currentPageIndex = pageIndex;
                }
            }
        }
    }

    /**
     * 对某一具体文档中明确某一页进行更新操作
     */
    @Override
    public void updatePCPage(LPResRoomPageChangeModel lpResRoomPageChangeModel, boolean isNeedRequest) {
        // Acts only in single-document mode, for a change aimed at this docId. The page number is
        // used directly as a position in the filtered list. Only the static child is switched
        // here, while currentPageIndex is updated for either type when the page is in range.
        if (!TextUtils.isEmpty(docId) && docId.equals(lpResRoomPageChangeModel.docId) &&
                !docList.isEmpty() && !isPreviewDoc) {
            int pageIndex = lpResRoomPageChangeModel.page;
            this.isNeedRequest = isNeedRequest;
            if (pptViewType == PPTViewType.STATIC) {
                staticPPT.switchToPage(pageIndex);
            }
            if (pageIndex < docList.size()) {
                currentPageIndex = pageIndex;
            }
        }
    }

    /*设置最大可翻到的页*/
    @Override
    public void setMaxPage(int maxPage) {
        // Ignored in single-document mode, so maxIndex stays Integer.MAX_VALUE there and the
        // max-page handlers return early.
        if (!TextUtils.isEmpty(docId)) {
            return;
        }
        maxIndex = maxPage;
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.setMaxPage(maxIndex);
        } else if (pptViewType == PPTViewType.STATIC) {
            if (staticPPT != null) {
                staticPPT.setMaxPage(maxIndex);
            }
        }
    }

    /*橡皮擦*/
    public void eraseShapes() {
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.eraseShapes();
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.eraseShapes();
        }
    }

    /**
     * Taken from the child's count; 0 before any child exists.
     */
    public int getTotalPageNumber() {
        if (pptViewType == PPTViewType.ANIM) {
            return animPPT.getDocCount();
        } else if (pptViewType == PPTViewType.STATIC) {
            return staticPPT.getDocCount();
        }
        return 0;
    }

    public int getMaxPage() {
        return maxIndex;
    }

    /**
     * 请求当前页上的所有图形
     */
    @Override
    public void requestPageAllShapes(LPAnimPPTPageChangeEndModel animPPTPageChangeEndModel) {
        // Skipped when no animated child exists.
        if (animPPT != null) {
            animPPT.requestPageAllShapes(animPPTPageChangeEndModel);
        }
    }

    /**
     * 设置当前白板
     */
    @Override
    public void setCurrentWhiteboard(LPAnimPPTPageChangeEndModel animPPTPageChangeEndModel) {
        // Skipped when no animated child exists.
        if (animPPT != null) {
            animPPT.setCurrentWhiteboard(animPPTPageChangeEndModel);
        }
    }

    public void invalidateCurrentPage() {
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.invalidateCurrentPage();
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.invalidateCurrentPage();
        }
    }

    /**
     * 图片是否可以通过手势放大
     */
    public void setZoomable(boolean isZoomable) {
        // Stored for attachPPT and forwarded to the static child.
        mZoomEnable = isZoomable;
        if (pptViewType == PPTViewType.STATIC || staticPPT != null) {
            staticPPT.setZoomable(isZoomable);
        }
    }

    @Override
    public void onAnimPPTLoadStart() {
        if (onPPTErrorListener != null) {
            onPPTErrorListener.onAnimPPTLoadStart();
        }
    }

    @Override
    public void animPPTErrorFeedBack(int error, String msg) {
        // Any load error except a timeout falls back to static through setAnimPPTEnable(false),
        // which changes nothing while an H5 document is present. The listener is told in every
        // case.
        if (error != LPAnimPPTView.ANIMPPT_LOAD_TIMEOUT_ERROR) {
            setAnimPPTEnable(false);
        }
        if (onPPTErrorListener != null) {
            onPPTErrorListener.onAnimPPTLoadError(error, msg);
        }
    }

    @Override
    public void animPPTFinishFeedBack() {
        if (onPPTErrorListener != null) {
            onPPTErrorListener.onAnimPPTLoadFinish();
        }
    }

    @Override
    public boolean isH5PPT(String docId) {
        // Only NewSmallGroup rooms report H5 documents. In other room types this is always false,
        // so gotoNextPage and gotoPrevPage never block there.
        return liveRoom.getRoomType() == LPConstants.LPRoomType.NewSmallGroup
                && liveRoom.getDocListVM().isContainH5PPTDoc(docId);
    }

    public void setAnimPPTAuth(boolean auth) {
        // On a static child the authority also toggles swipe flipping.
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.setPPTAuth(auth);
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.setFlipEnable(auth);
            staticPPT.setPPTAuth(auth);
        }
        pptAuth = auth;
    }

    public boolean getPPTAuth() {
        return pptAuth;
    }

    public int getCurrentPageIndex() {
        // Read from the child rather than currentPageIndex; 0 before any child exists.
        if (pptViewType == PPTViewType.ANIM) {
            return animPPT.getCurrentPageIndex();
        } else if (pptViewType == PPTViewType.STATIC) {
            return staticPPT.getCurrentPageIndex();
        }
        return 0;
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        // Moves only the child; the currentPageIndex field is not touched.
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.setCurrentPageIndex(currentPageIndex);
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.setCurrentPageIndex(currentPageIndex);
        }
    }

    public void setShapeStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        if (pptViewType == PPTViewType.STATIC) {
            staticPPT.setShapeStrokeWidth(strokeWidth);
        } else if (pptViewType == PPTViewType.ANIM) {
            animPPT.setShapeStrokeWidth(strokeWidth);
        }
    }

    public void setCustomShapeStrokeWidth(float strokeWidth) {
        this.customStrokeWidth = strokeWidth;
        if (pptViewType == PPTViewType.STATIC) {
            staticPPT.setCustomShapeStrokeWidth(strokeWidth);
        } else if (pptViewType == PPTViewType.ANIM) {
            animPPT.setCustomShapeStrokeWidth(strokeWidth);
        }
    }

    public void onSizeChange() { //视图尺寸变化时调用该方法
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.onSizeChange();
        }
    }

    public boolean isEditable() {
        // Normal and PPTTouchMode are the two non-drawing modes; any other mode counts as
        // editable.
        return pptEditMode != LPConstants.PPTEditMode.Normal &&
                pptEditMode != LPConstants.PPTEditMode.PPTTouchMode;
    }

    public boolean isFlingEnable() {
        return isFlingable;
    }

    public boolean isCurrentMaxPage() {
        // Before setMaxPage is called maxIndex is Integer.MAX_VALUE, which no real page index
        // equals, so this is false. It is also false before any child exists.
        if (pptViewType == PPTViewType.ANIM) {
            return animPPT.getCurrentPageIndex() == getMaxPage();
        } else if (pptViewType == PPTViewType.STATIC) {
            return staticPPT.getCurrentPageIndex() == getMaxPage();
        } else {
            return false;
        }
    }

    @Override
    public void sendShape(Shape shape, LPWhiteboardViewInfo viewInfo) {
        String docId;
        int pageindex;

        // With relative pages the view info already holds the document and page. Otherwise the
        // absolute position is looked up in docList, and a position outside the list drops the
        // shape.
        if (viewInfo.useRelativePage) {
            docId = viewInfo.docId;
            pageindex = viewInfo.pageIndexOfDocList;
        } else {
            if (viewInfo.pageIndexOfDocList < 0 || viewInfo.pageIndexOfDocList >= docList.size()) {
                return;
            }
            LPDocListViewModel.DocModel doc = docList.get(viewInfo.pageIndexOfDocList);
            docId = doc.docId;
            pageindex = doc.index;
        }
        LPResRoomShapeSingleModel model = new LPResRoomShapeSingleModel();
        // Coordinates are converted using the view size and offsets. The last argument is 0 for
        // doodles and 1 for every other shape.
        model.shape = LPShapeConverter.getModelFromShape(shape, viewInfo.viewWidth, viewInfo.viewHeight, viewInfo.offsetWidth,
                viewInfo.offsetHeight, shape instanceof DoodleShape ? 0 : 1);
        model.docId = docId;

        // Whiteboard shapes (docId "0") are keyed by pageId; other documents use the page number
        // within the document. For example, position 3 in [wb, wb, A p0, A p1], where the last
        // entry has index 1, gives docId A and page 1.
        if ("0".equals(model.docId)) {
            if (viewInfo.useRelativePage) {
                model.page = viewInfo.pageOfCurrentDoc;
            } else {
                model.page = docList.get(pageindex).pageId;
            }
        } else {
            model.page = pageindex;
        }
        model.shape.dashType = viewInfo.dashType;
        // hasAppend is passed through so the view model can handle an add that follows appended
        // segments.
        shapeVM.requestShapeAdd(model, viewInfo.hasAppend);
    }

    /**
     * 擦除一个的时候用到的橡皮擦
     */
    @Override
    public void eraseShape(Shape shape, String docId, int pageId) {
        // Removes one shape by document, page and shape id.
        shapeVM.eraseShape(new LPResRoomShapeDelModel(docId, pageId, shape.id));
    }

    @Override
    public void shapeUpdate(List<Shape> shapes, LPWhiteboardViewInfo info) {
        // Drops negative positions and null lists. Every shape is converted with 1 as the last
        // argument and sent as one multi-shape update. Unlike sendShape, whiteboard pages use
        // index here rather than pageId.
        if (info.pageIndexOfDocList < 0 || shapes == null) {
            return;
        }
        String docId;
        int page;
        if (info.useRelativePage) {
            docId = info.docId;
            page = info.pageIndexOfDocList;
        } else {
            LPDocListViewModel.DocModel doc = docList.get(info.pageIndexOfDocList);
            docId = doc.docId;
            page = doc.index;
        }
        LPResRoomShapeMultipleModel model = new LPResRoomShapeMultipleModel();
        List<LPShapeModel> models = new ArrayList<>();
        for (Shape s : shapes) {
            models.add(LPShapeConverter.getModelFromShape(s, info.viewWidth, info.viewHeight,
                    info.offsetWidth, info.offsetHeight, 1));
        }
        model.shapeList = models;
        model.docId = docId;
        model.page = page;
        shapeVM.requestShapeUpdate(model);
    }

    @Override
    public void laserShapeUpdate(Shape shape, LPWhiteboardViewInfo info) {
        if (shape == null) {
            return;
        }
        // Hover traces are sent only when the partner config allows them before drawing. In that
        // case they go out as a Doodle shape carrying the paint's color as hex.
        if (shape.isHoverTrace && !liveRoom.getPartnerConfig().livePainterShowTraceBeforeDraw) {
            return;
        }
        String docId;
        int page;
        if (info.useRelativePage) {
            docId = info.docId;
            page = info.pageIndexOfDocList;
        } else {
            LPDocListViewModel.DocModel doc = docList.get(info.pageIndexOfDocList);
            docId = doc.docId;
            page = doc.index;
        }
        LPResRoomShapeSingleModel model = new LPResRoomShapeSingleModel();
        model.shape = LPShapeConverter.getModelFromShape(shape, info.viewWidth, info.viewHeight,
                info.offsetWidth, info.offsetHeight, 1);
        if (shape.isHoverTrace && liveRoom.getPartnerConfig().livePainterShowTraceBeforeDraw) {
            model.shape.setShapeType(LPConstants.ShapeType.Doodle);
            model.shape.strokeStyle = LPShapeConverter.getColorHex(shape.getPaint().getColor());
        }
        model.docId = docId;
        model.page = page;
        // Only LaserShape instances are sent; any other shape is converted and then discarded.
        if (shape instanceof LaserShape) {
            shapeVM.requestShapeLaserUpdate(model);
        }
    }

    @Override
    public void sendShapeAppend(Shape shape, LPWhiteboardViewInfo viewInfo, int localId) {
        // Preview views never send appends. Page resolution follows sendShape, and the shape is
        // converted with 0 as the last argument.
        if (isPreviewDoc) {
            return;
        }
        String docId;
        int pageIndex;

        if (viewInfo.useRelativePage) {
            docId = viewInfo.docId;
            pageIndex = viewInfo.pageIndexOfDocList;
        } else {
            if (viewInfo.pageIndexOfDocList < 0 || viewInfo.pageIndexOfDocList >= docList.size()) {
                return;
            }
            LPDocListViewModel.DocModel doc = docList.get(viewInfo.pageIndexOfDocList);
            docId = doc.docId;
            pageIndex = doc.index;
        }
        LPResRoomShapeSingleModel model = new LPResRoomShapeSingleModel();
        model.shape = LPShapeConverter.getModelFromShape(shape, viewInfo.viewWidth, viewInfo.viewHeight,
                viewInfo.offsetWidth, viewInfo.offsetHeight, 0);
        model.docId = docId;
        if ("0".equals(model.docId)) {
            if (viewInfo.useRelativePage) {
                model.page = viewInfo.pageOfCurrentDoc;
            } else {
                model.page = docList.get(pageIndex).pageId;
            }
        } else {
            model.page = pageIndex;
        }
        // Marks the segment's end state and stamps the caller's local id on it before the append
        // request.
        model.shape.isEnd = viewInfo.isEnd;
        model.shape.index = localId;
        shapeVM.requestShapeAppend(model);
    }

    public void eraseAllShapes() {
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.eraseAllShapes();
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.eraseAllShapes();
        }
    }

    public ShapeDispatcher getShapeDispatcher() {
        return shapeDispatcher;
    }

    public ShapeVM getShapeVM() {
        return shapeVM;
    }

    @Override
    public DocListVM getDocListVM() {
        return liveRoom.getDocListVM();
    }

    @Override
    public void onRecordsAllReq(String docId) {
        pptvm.requestGetH5RecordAll(docId);
    }

    /**
     * Counts whiteboard entries only at the head of the list and stops at the first other
     * document; for example, ["0","0","A","0"] gives 2.
     */
    private int getBoardNumber() {
        int boardNumber = 0;
        for (int i = 0; i < docList.size() && "0".equals(docList.get(i).docId); i++) {
            boardNumber++;
        }
        return boardNumber;
    }

    /**
     * Positions beyond the list are ignored.
     */
    protected void refreshPageTagInfo(int position) {
        if (position >= docList.size()) {
            return;
        }

        String callbackText = "";
        // A whiteboard page shows the whiteboard label with page + 1. Other pages show a count
        // that leaves out leading whiteboards; for example, 2 whiteboards, 10 entries and position
        // 4 give "3/8". In single-document mode with a real document id no text is built, so the
        // counter keeps its old text.
        if (TextUtils.isEmpty(docId) || "0".equals(docId)) {
            LPDocListViewModel.DocModel docModel = docList.get(position);
            if ("0".equals(docModel.docId)) {
                callbackText = getContext().getString(R.string.white_board) + (docModel.page + 1);
            } else {
                int boardNumber = getBoardNumber();
                callbackText = (position + 1 - boardNumber) + "/" + (docList.size() - boardNumber);
            }
        }

        if (!TextUtils.isEmpty(callbackText)) {
            mPageTv.setPageText(callbackText);
        }

        updateRemarkInfo(position);
    }

    /**
     * The only remark request in flight; each new request disposes the previous one.
     */
    private Disposable refreshRemark;

    /**
     * Disposing first means a late response for an earlier page can no longer arrive. Errors are
     * swallowed and leave the cache without a key, so the next page refresh asks again.
     */
    private void requestRemarkInfo(int position, String docId) {
        LPRxUtils.dispose(refreshRemark);
        refreshRemark = this.liveRoom.getDocListVM().requestRemark(docId, String.valueOf(this.liveRoom.getRoomId()))
                .observeOn(AndroidSchedulers.mainThread())
                .filter(roomRemarkModel -> roomRemarkModel != null)
                .subscribe(roomRemarkModel -> {
                            remarkList.put(docId, roomRemarkModel.remark);
                            // Runs again with the same position, which now hits the cache.
                            updateRemarkInfo(position);
                        }
                        , throwable -> {
                        });
    }

    /**
     * Whiteboards and entries with no document id return without touching the remarks view.
     */
    private void updateRemarkInfo(int position) {
        int pageIndex = docList.get(position).index;
        String docId = docList.get(position).docId;
        if (TextUtils.isEmpty(docId) || "0".equals(docId)) {
            return;
        }
        String info = "";
        if (pageIndex >= 0) {
            // On a cache miss the request starts and an empty string is shown, which hides the box
            // until the response refreshes it.
            if (!remarkList.containsKey(docId)) {
                requestRemarkInfo(position, docId);
            } else {
                List<LPRemarkInfoModel.LPRemarkModel> remarkModels = remarkList.get(docId);
                if (remarkModels != null) {
                    for (int index = 0; index < remarkModels.size(); index++) {
                        // Remark pages are strings, so the page index is compared as text; for
                        // example, index 2 matches a remark whose page is "2".
                        if (remarkModels.get(index).page.equals(String.valueOf(pageIndex))) {
                            info = remarkModels.get(index).remark;
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(info)) {
                        // Carriage returns become line breaks so the TextView wraps them.
                        info = info.replace("\r", "\n");
                    }
                }
            }
        }
        setRemarkInfo(info);
    }

    private void setRemarkInfo(String remark) {
        // Shown only when there is text and remarks are enabled. Each new remark scrolls back to
        // the top.
        if (!TextUtils.isEmpty(remark) && mRemarksEnable) {
            mRemarksView.setText(remark);
            mRemarksView.scrollTo(0, 0);//滚动回顶部
            mRemarksView.setVisibility(VISIBLE);
        } else {
            mRemarksView.setVisibility(GONE);
        }
    }

    /**
     * 是否响应点击事件
     */
    public void changeTouchAble(boolean canvasMode) {
        // Preview views are never touchable, whatever mode is asked for.
        isTouchable = !isPreviewDoc && canvasMode;
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.setTouchAble(isTouchable);
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.changeTouchAble(isTouchable);
        }
    }

    public boolean isTouchAble() {
        return isTouchable;
    }

    public void setPPTErrorListener(OnPPTErrorListener onPPTErrorListener) {
        this.onPPTErrorListener = onPPTErrorListener;
    }


    @Override
    public void onPageSelected(final int position, final String ignore) {
        // An empty list is ignored.
        if (docList.size() == 0) {
            return;
        }
        LPDocListViewModel.DocModel docModel = docList.get(position);
        if (!isPreviewDoc) {
            // Requests are skipped in preview and when an incoming updatePage cleared
            // isNeedRequest. The flag is re-armed right after, so this suppression lasts for one
            // selection only.
            if (isNeedRequest) {
                if ("0".equals(docModel.docId)) {
                    pptvm.changePage(docModel.docId, docModel.pageId);
                } else {
                    pptvm.changePage(docModel.docId, docModel.index);
                }
            }
        }

        isNeedRequest = true;
        if (position < docList.size()) {
            currentPageIndex = position;
        }

        refreshPageTagInfo(position);

        if (pptStatusListener != null) {
            LPAnimPPTPageChangeEndModel endModel = new LPAnimPPTPageChangeEndModel();
            endModel.docId = docList.get(position).docId;
            // Listeners get the absolute position as the page, while onH5PageChangeFinish passes
            // its model through unchanged.
            endModel.page = position;
            pptStatusListener.onPageChange(endModel, "");
        }

        // 通知H5课件翻页
        notifyDocAllRes(docList.get(position).docId, docList.get(position).index, 0);
    }

    @Override
    public void onH5PageChangeFinish(LPAnimPPTPageChangeEndModel endModel) {
        // A model with no document id is ignored.
        if (endModel.docId == null) {
            return;
        }

        int position = endModel.page;
        // In whole-room mode, or on the whiteboard document, the page is converted to an absolute
        // position and stored. In single-document mode it stays relative.
        if (TextUtils.isEmpty(docId) || docId.equals("0")) {
            // 如果是ppt，需要转换为绝对页
            position = liveRoom.getDocListVM().getAbsolutePageIndex(endModel.docId, endModel.page);
            currentPageIndex = position;
        }

        animPPT.onPageChangeFinish(endModel);
        refreshPageTagInfo(position);
        if (pptStatusListener != null) {
            pptStatusListener.onPageChange(endModel, "");
        }

        // 通知H5课件翻页
        notifyDocAllRes(endModel.docId, endModel.page, endModel.step);
    }

    /**
     * Builds a page_change message flagged is_fake and pushes it as a string to the room's JS
     * command notifier. Both page-change paths call it after updating the view.
     */
    private void notifyDocAllRes(String docId, int page, int step){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", "page_change");
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("step", step);
        jsonObject.addProperty("doc_id", docId);
        jsonObject.addProperty("is_fake", true);
        liveRoom.getJsCommandNotifier().onNext(jsonObject.toString());
    }

    @Override
    public void onH5PageCountChange(String docId, int pageCount) {
        getDocListVM().updateH5DocPageCount(docId, pageCount);
        // The view model is updated at once, while the listener is called later through a post to
        // the root view's queue.
        getRootView().post(() -> {
            if (pptStatusListener != null) {
                pptStatusListener.onH5PageCountChange(docId, pageCount);
            }
        });
    }

    public void setPaintTextSize(int progress) {
        // Sizes from 12 to 80 inclusive are accepted; anything outside is ignored and not cached.
        if (progress < 12 || progress > 80) {
            return;
        }
        this.paintTextSize = progress;
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.setPaintTextSize(progress);
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.setPaintTextSize(progress);
        }
    }

    public void sendDrawTextConfirmed(String text) {
        // Uses an empty document id.
        sendDrawTextConfirmed("", text);
    }

    public void sendDrawTextConfirmed(String docId, String text) {
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.sendDrawTextConfirmed(docId, text);
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.sendDrawTextConfirmed(docId, text);
        }
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        onViewTapListener = listener;
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.setOnViewTapListener(listener);
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.setOnViewTapListener(listener);
        }
    }

    /**
     * Play mode set while no child exists, held until attachPPT applies it.
     */
    private LPConstants.H5PlayMode h5PlayModeWaitSync = LPConstants.H5PlayMode.None;

    public void setH5PlayMode(LPConstants.H5PlayMode mode) {
        // With a static child the mode is dropped; with NOT_INIT it is kept for attachPPT.
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.setH5PlayMode(mode);
        } else if (pptViewType == PPTViewType.NOT_INIT) {
            this.h5PlayModeWaitSync = mode;
        }
    }

    /**
     * 翻到下一页，学生无翻页权限时不响应H5课件
     */
    public void gotoNextPage() {
        // Re-arms isNeedRequest so the resulting selection is sent out.
        isNeedRequest = true;
        if (pptViewType == PPTViewType.ANIM) {
            // The animated child turns the page for teachers and assistants, when the partner
            // config enables H5 page-down, or when the current document is not H5.
            if (liveRoom.isTeacherOrAssistant() || liveRoom.getPartnerConfig().enableH5PPTPageDown || !isH5PPT(getPCDocId())) {
                animPPT.gotoNextPage();
            }
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.gotoNextPage();
        }
    }

    /**
     * 翻到上一页，学生无翻页权限时不响应H5课件
     */
    public void gotoPrevPage() {
        // Same rules as gotoNextPage, in the other direction.
        isNeedRequest = true;
        if (pptViewType == PPTViewType.ANIM) {
            if (liveRoom.isTeacherOrAssistant() || liveRoom.getPartnerConfig().enableH5PPTPageDown || !isH5PPT(getPCDocId())) {
                animPPT.gotoPrevPage();
            }
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.gotoPrevPage();
        }
    }

    public OnViewTapListener getOnViewTapListener() {
        return onViewTapListener;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.setOnDoubleTapListener(onDoubleTapListener);
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.setOnDoubleTapListener(onDoubleTapListener);
        }
    }

    /**
     * Only the static child receives the setting; the animated child is not told.
     */
    public void setDoubleTapScaleEnable(boolean bool) {
        isDoubleTapScaleEnable = bool;
        if (staticPPT != null) {
            staticPPT.setDoubleTapScaleEnable(bool);
        }
    }

    public OnDoubleTapListener getOnDoubleTapListener() {
        return onDoubleTapListener;
    }

    @Override
    public void onDoubleTapEnableChange(boolean isEanble) {
        // Routed through setDoubleTapScaleEnable so the static child is updated too.
        isDoubleTapScaleEnable = isEanble;
        setDoubleTapScaleEnable(isDoubleTapScaleEnable);
    }

    @Override
    public void onPageScrolled() {
        // Without authority, a scroll does not re-arm page requests.
        if (pptAuth) {
            isNeedRequest = true;
        }
    }

    public int getPPTBgColor() {
        return pptBackgroundColor;
    }

    public void setPPTBackgroundColor(int color) {
        pptBackgroundColor = color;
    }

    /**
     * 设置备注信息显示隐藏
     *
     * @param enable true：显示；false：隐藏
     */
    public void setRemarksEnable(boolean enable) {
        // The box is shown only if it already has text, so enabling it before any remark arrives
        // keeps it hidden.
        mRemarksEnable = enable;
        if (mRemarksEnable && mRemarksView.getText() != null &&
                !TextUtils.isEmpty(mRemarksView.getText().toString())) {
            mRemarksView.setVisibility(VISIBLE);
        } else {
            mRemarksView.setVisibility(GONE);
        }
    }

    public void disableSwitchPPT() {
        disableSwitchPPT = true;
    }

    /**
     * The child is locked, and flipping turned off, when switching was disabled here or when a
     * student is in a room that forbids switching. Otherwise flipping is turned back on, which
     * overrides any setFlingEnable(false).
     */
    private void loadPPTCanEnable() {
        boolean ppTouchMode = disableSwitchPPT;
        if (pptvm != null && pptvm.getForbidStudentSwitchPPTState()
                && liveRoom != null && liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            ppTouchMode = true;
        }
        if (pptViewType == PPTViewType.ANIM) {
            if (animPPT != null) {
                animPPT.setPPTCanState(ppTouchMode);
                animPPT.setFlipEnable(!ppTouchMode);
            }
        } else if (pptViewType == PPTViewType.STATIC) {
            if (staticPPT != null) {
                staticPPT.setPPTCanState(ppTouchMode);
                staticPPT.setFlipEnable(!ppTouchMode);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Refreshes the lock state on every touch; interception itself is left to the parent
        // class.
        loadPPTCanEnable();
        return super.onInterceptTouchEvent(ev);
    }

    public boolean isMultiWhiteboardEnable() {
        if (pptvm == null) {
            return false;
        }
        return pptvm.isMultiWhiteboardEnable();
    }

    private void sendPPTStateMessage(int type, boolean success, String msg) {
        // A missing listener or an empty message drops the report.
        if (mPPTStateListener == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (success) {
            mPPTStateListener.onSuccess(type, msg);
        } else {
            mPPTStateListener.onError(type, msg);
        }
    }

    private OnPPTStateListener mPPTStateListener;

    public void setOnPPTStateListener(OnPPTStateListener listener) {
        mPPTStateListener = listener;
    }

    public void addPPTWhiteboardPage() {
        // Failures are reported here at once; success arrives later through the whiteboard-add
        // subscription.
        if (!isMultiWhiteboardEnable()) {
            sendPPTStateMessage(1, false, getResources().getString(R.string.string_core_ppt_whiteboard_not_support));
            return;
        }
        if (!pptvm.addPPTWhiteboardPage()) {
            sendPPTStateMessage(1, false, getResources().getString(R.string.string_core_ppt_whiteboard_limit_add));
        }
    }

    public void deletePPTWhiteboardPage(int pageIndex) {
        // Failures are reported here at once; success arrives later through the whiteboard-delete
        // subscription.
        if (!isMultiWhiteboardEnable()) {
            sendPPTStateMessage(2, false, getResources().getString(R.string.string_core_ppt_whiteboard_not_support));
            return;
        }
        if (!pptvm.deletePPTWhiteboardPage(pageIndex)) {
            sendPPTStateMessage(2, false, getResources().getString(R.string.string_core_ppt_whiteboard_limit_delete));
        }
    }

    public void switchPPTPage(String docId, int pageId) {
        // Sends the request only; the view changes when the room answers.
        if (pptvm == null) {
            return;
        }
        pptvm.changePage(docId, pageId);
    }

    public void getPPTPagePositionInfo(LaserShapeLayer.PositionInfo info) {
        // The animated child fills the info, while the static child updates its laser position
        // from it.
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.fillPositionInfo(info);
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.updateLaserPosition(info);
        }
    }

    public void setShowPaintOwnerEnable(boolean isShowPaintOwnerEnable) {
        this.isShowPaintOwnerEnable = isShowPaintOwnerEnable;
        if (shapeDispatcher != null) {
            shapeDispatcher.setShowPaintOwnerEnable(isShowPaintOwnerEnable);
        }
    }

    /**
     * Used when switching renderer type. Both children are nulled so attachPPT creates fresh ones,
     * and all views are removed, including the overlay, which attachPPT adds again.
     */
    private void destroyChildViews() {
        if (animPPT != null) {
            animPPT.destroy();
            animPPT = null;
        }
        if (staticPPT != null) {
            staticPPT.destroy();
            staticPPT = null;
        }
        removeAllViews();
    }

    /**
     * Releases children, presenter, view models, dispatcher and subscriptions, and drops the room.
     * The container's views are left in place.
     */
    public void destroy() {
        if (animPPT != null) {
            animPPT.destroy();
        }
        if (staticPPT != null) {
            staticPPT.destroy();
        }
        animPPT = null;
        staticPPT = null;
        liveRoom = null;
        onViewTapListener = null;
        onDoubleTapListener = null;
        pptStatusListener = null;
        if (animPPTReceivePresenter != null) {
            animPPTReceivePresenter.onDestroy();
            animPPTReceivePresenter = null;
        }
        if (shapeVM != null) {
            ((LPShapeViewModel) shapeVM).removeShapeReceiver(shapeDispatcher);
            shapeVM = null;
        }
        if (pptvm != null) {
            pptvm.stop();
            pptvm = null;
        }
        openFileChooseListener = null;
        if (shapeDispatcher != null) {
            shapeDispatcher.onDestroy();
        }
        shapeDispatcher = null;
        // clear rather than dispose, so the container itself could still accept new subscriptions.
        compositeDisposable.clear();
        LPRxUtils.dispose(refreshRemark);
    }

    public void setPPTStatusListener(PPTStatusListener pptStatusListener) {
        this.pptStatusListener = pptStatusListener;
    }

    /**
     * 重新加载动效PPT
     */
    public void reloadAnimPPT() {
        // Reloads only when an animated child exists and the target type is still ANIM.
        if (getTargetPPTViewType() == PPTViewType.ANIM) {
            if (animPPT != null) {
                animPPT.loadAnimPPTUrl(liveRoom);
            }
        }
    }

    /**
     * 设置网页选择文件的回调
     */
    public void setWebViewOpenFileChooser(WebViewOpenFileChooseListener listener) {
        // The listener is stored only while the target type is ANIM; otherwise it is dropped, and
        // a later switch to ANIM does not receive it.
        if (getTargetPPTViewType() == PPTViewType.ANIM) {
            if (animPPT != null) {
                animPPT.setWebViewOpenFileChooseListener(listener);
            }
            openFileChooseListener = listener;
        }

    }

    public void setOnShapeSelectedListener(Whiteboard.OnShapeSelectedListener listener) {
        onShapeSelectedListener = listener;
    }

    /**
     * Returns null here. Subclasses can override it to give page info to the presenter and pptvm
     * in attachLiveRoom.
     */
    protected WhiteboardView.DocPageInfo getWhiteboardPageInfo() {
        return null;
    }

    public LiveRoomImpl getLiveRoom() {
        return liveRoom;
    }

    public void updateStaticPPT() {
        if (staticPPT != null) {
            staticPPT.refresh();
        }
    }

    public void onZXYBMotionEvent(LPMotionEvent event) {
        // Any type other than STATIC, NOT_INIT included, is routed to animPPT.
        if (pptViewType == PPTViewType.STATIC) {
            staticPPT.onZXYBMotionEvent(event);
        } else {
            animPPT.onZXYBMotionEvent(event);
        }
    }

    /**
     * Single-document maximum pages are not applied by this view.
     */
    @Override
    public void setPCMaxPage(int maxPage) {
    }

    public interface OnBitmapShapeListener {
        void onBitmapSelected(Shape shape);
    }


    /**
     * onPPTViewAttached follows every attachPPT; onPageChange comes from onPageSelected and
     * onH5PageChangeFinish; onH5PageCountChange is posted to the UI queue.
     */
    public interface PPTStatusListener {
        /**
         * 通知PPT视图已创建
         */
        void onPPTViewAttached();

        /**
         * 通知当前页面变化
         */
        void onPageChange(LPAnimPPTPageChangeEndModel endModel, final String ignore);

        /**
         * 通知H5课件页数变化
         */
        void onH5PageCountChange(String docId, int pageCount);
    }

    /**
     * Relays the animated renderer's load lifecycle. A non-timeout error also makes the view fall
     * back to static before this listener is called.
     */
    public interface OnPPTErrorListener {
        /**
         * 加载开始
         */
        void onAnimPPTLoadStart();

        /**
         * 加载失败
         */
        void onAnimPPTLoadError(int error, String msg);

        /**
         * 加载完成
         */
        void onAnimPPTLoadFinish();
    }
}

/*
 * Draws shared whiteboard shapes over a zoomable page image and turns local touch input into
 * shapes that it hands to a send listener. Each touch enters through onTouchEvent, which routes it
 * by edit mode and tool to the freehand, geometric-shape, text, laser, eraser or selection
 * handler. Those handlers convert screen points to image coordinates through the image matrix.
 * Shapes from other users arrive through the Whiteboard callbacks (add, update, delete, append and
 * queued models) and are merged into shapeList. onDraw paints shapeList in order each frame,
 * followed by the stroke in progress, strokes still being received, the custom shape and the
 * selection boxes. For anim PPT pages the router callbacks supply the page size and offsets, and
 * when the page box changes, shapes are converted to models and back.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.baijiayun.glide.Glide;
import com.baijiayun.glide.request.target.Target;
import com.baijiayun.livecore.R;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPConstants.H5PlayMode;
import com.baijiayun.livecore.context.LPConstants.LPUserType;
import com.baijiayun.livecore.context.LPConstants.PPTEditMode;
import com.baijiayun.livecore.context.LPConstants.ShapeType;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.LPPointF;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPWhiteboardViewInfo;
import com.baijiayun.livecore.models.animppt.LPAnimPPTPageChangeEndModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnScaleChangedListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.livecore.ppt.photoview.PhotoView;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.util.ShapeUtils;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPAnimPPTRequestListener;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPAnimPPTRouterCallbackListener;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPAnimPPTRouterListener;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPVibratorUtil;
import com.baijiayun.livecore.ppt.whiteboard.shape.BitmapShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.OvalShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.RectBoundaryShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.RectShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.ShapeRegionInfo;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.DisplayUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.baijiayun.livecore.context.LPConstants.ENABLE_SHOW_SHAPE_APPEND_CURSOR;

/**
 * Extends PhotoView, so the page image, its matrix, panning and zoom come from the superclass. It
 * implements the router callback so an anim PPT host can report page changes, sizes and errors.
 */
public class WhiteboardView extends PhotoView implements Whiteboard, LPAnimPPTRouterCallbackListener {

    /**
     * Starting colour of both stroke paints until setShapeColor is called.
     */
    private final static int PAINT_DEFAULT_COLOR = Color.parseColor("#FF1795FF");

    /**
     * Side length of the square eraser hit box centred on the touch, so the box reaches 10 px to
     * each side of the finger.
     */
    private static final float ERASER_WIDTH = 20;

    /**
     * Thresholds in image units used by customShapeDrawing. A drag must pass 10 units from the
     * down point before the shape gets points. A move of more than 1 unit since the previous move
     * triggers a redraw.
     */
    private static final float CUSTOM_SHAPE_INVALIDATE_RANGE = 1.0F;
    private static final float CUSTOM_SHAPE_MIN_DISTANCE = 10.0F;

    /**
     * Selection-gesture codes written to shapeMoveMode by the select-mode down handler; they are
     * small bit combinations, e.g. SINGLE_SHAPE_SCALE is 2|1 = 3 and SELECT is 4|2|1 = 7.
     */
    private static final int MOVE_MODE_NONE = -1;
    private static final int MOVE_MODE_SINGLE_SHAPE_SELECT = 1;
    private static final int MOVE_MODE_MULTIPLE_SHAPE_SELECT = 1 << 1;
    private static final int MOVE_MODE_SINGLE_SHAPE_SCALE = 1 << 1 | 1;
    private static final int MOVE_MODE_MULTIPLE_SHAPE_SCALE = 1 << 2;
    private static final int MOVE_MODE_SINGLE_SHAPE_DRAG = 1 << 2 | 1;
    private static final int MOVE_MODE_MULTIPLE_SHAPE_DRAG = 1 << 2 | 1 << 1;
    private static final int MOVE_MODE_SELECT = 1 << 2 | 1 << 1 | 1;

    /**
     * Committed shapes in paint order: later entries draw on top. Hit tests walk the list from the
     * end so the topmost shape wins.
     */
    private ArrayList<Shape> shapeList = new ArrayList<>();
    /**
     * Shape models waiting for a page size. resetDisplayRec converts them with the current width,
     * height and offsets, then empties the queue. Being a concurrent queue, it can be added to
     * while it is iterated without throwing.
     */
    private ConcurrentLinkedQueue<LPShapeModel> shapeModelList = new ConcurrentLinkedQueue<>();
    /**
     * Kept index-aligned with selectedShapes, so entry i is the dashed box of selectedShapes[i];
     * scaleMultiShapes and drawSelectRect rely on that pairing.
     */
    private List<Shape> boundaryShapeList = new ArrayList<>(); // only for Rect boundary for multiple shapes selected

    private String docId;
    /**
     * page and pageId are both kept because getPage returns pageId instead of page when docId is
     * "0".
     */
    private int page;
    private int pageId;
    private boolean isAnimPPT = false;
    private boolean isPPTAuth = false;
    private H5PlayMode mH5PlayMode = H5PlayMode.Teach;
    /**
     * True while an anim PPT page change runs; onTouchEvent and onAnimTouchEvent swallow input
     * while it is set, and onAnimPageChangeStart ignores repeated starts.
     */
    public AtomicBoolean isAnimPPTPageChange = new AtomicBoolean(false);
    public int backupPicHostIndex = -1;
    /**
     * currentWidth/Height are the page content size used for model conversion, region info and
     * text line width; viewWidth/Height are the last non-zero layout size of the view itself.
     */
    private int currentWidth;
    private int currentHeight;
    private int viewWidth;
    private int viewHeight;
    /**
     * Position of the anim PPT page in the document list, -1 until the first page change finishes.
     */
    private int mPageIndex = -1;
    private int maxPage;

    private boolean mTouchEnable = true;
    // used for single shape move operation
    private int previousX, previousY;

    private boolean mFlipEnable = true;

    private LPAnimPPTRequestListener lpAnimPPTRequestListener;
    private LPAnimPPTRouterListener lpAnimPPTRouterListener;

    private OnWindowSizeListener onWindowSizeListener;

    public boolean isLoadLargePic = false;
    private boolean isPCBlackboard = false;

    private LPShapeSendListener lpShapeSendListener;
    private LPUserType userRole;
    /**
     * When false, canOperatePaint stops users other than teachers and assistants from selecting,
     * erasing or re-editing shapes made by a teacher or assistant.
     */
    private boolean enableStudentOperatePaint = true;
    private PPTEditMode pptEditMode = PPTEditMode.Normal;
    /**
     * Text size in dp, converted to px when a text shape or edit box is made; the stroke sizes
     * below are the starting widths for freehand and geometric shapes.
     */
    private int mPaintTextSize = 20;
    private float PAINT_DEFAULT_SIZE = 4;
    private float CUSTOM_PAINT_DEFAULT_SIZE = 2;

    private Paint mShapePaint;
    private Paint mSelectedUPRectPaint;
    private Paint mCustomShapePaint;

    private Bitmap loadingImage;
    /**
     * Starts true, so on static pages the placeholder is drawn centred and touches are ignored
     * until drawLoading(false) or onShapeClear.
     */
    private boolean isLoading = true;
    /**
     * mMoveShape is the single selected shape. mDrawingShape is the local stroke in progress.
     * mDrawingShapeForAppend carries only the points gathered since the last part was sent, under
     * the same number.
     */
    private Shape mMoveShape; // single shape for moving
    private DoodleShape mDrawingShape;
    private DoodleShape mDrawingShapeForAppend;
    private OnBoardTouchListener onBoardTouchListener;
    private Whiteboard.OnPageSelectedListener onPageSelectedListener;
    /**
     * shapeType is the active tool; customShapeType remembers the last geometric type and is what
     * customShapeDrawing creates.
     */
    private ShapeType shapeType = ShapeType.Doodle;
    private ShapeType customShapeType = ShapeType.StraightLine;
    private Shape mCustomShape;
    /**
     * Previous point of the local stroke, used to measure drawing speed for the width factor.
     */
    private LPPointF lastPointF;

    private String lastDocId;
    /**
     * When either flag is true, onAnimTouchEvent passes the event on to the PhotoView after its
     * swipe logic; otherwise it simply consumes the event.
     */
    private boolean h5WebViewConsumeEvent = true;
    private boolean animPPTConsumeEvent = false;
    private boolean isPreviewDoc = false;
    /**
     * Margins between the view and the centred anim PPT page, computed as (viewSize - pageSize) /
     * 2. getOffsetWidth/Height return 0 for static pages.
     */
    private int offsetHeight = 0;
    private int offsetWidth = 0;
    private LPPointF lastCustomShapePoint;
    private LPAnimPPTPageChangeEndModel pageChangeEndModel;
    private LPConstants.LPPPTShowWay pptShowWay;

    /**
     * shouldDrawCustomShape turns true once the drag passes the minimum distance from
     * customShapeDownPoint, the down point in image units.
     */
    private boolean shouldDrawCustomShape;
    private LPPointF customShapeDownPoint;
    private OnViewTapListener onViewTapListener;
    /**
     * 1 after setCustomShapeStrokeWidth(0) selects a dashed line, else 0. It becomes the dash type
     * of finished geometric shapes, except arrows and solid types.
     */
    private int mDashType = 0;
    private Target target;
    /**
     * appendingShapeMap holds one merged doodle per stroke number while its parts are still
     * arriving, in insertion order for drawing. appendedShapeMap holds the raw parts per number.
     * appendedShapeModelList holds append models queued until resetDisplayRec.
     */
    private LinkedHashMap<String, DoodleShape> appendingShapeMap = new LinkedHashMap<>();
    private HashMap<String, ArrayList<DoodleShape>> appendedShapeMap = new HashMap<>();
    private ArrayList<LPShapeModel> appendedShapeModelList = new ArrayList<>();
    /**
     * Scratch list refilled each time a selection box is drawn, then handed to that box as its
     * owner labels.
     */
    private ArrayList<String> ownerOfShapeList = new ArrayList<>();

    private GestureDetector mGestureDetector;
    private boolean isShowPaintOwnerEnable = false;

    private OnDoubleTapListener onDoubleTapListener;
    private final LPMotionEvent lpMotionEvent = new LPMotionEvent();
    /**
     * Pointer id followed by the current stroke, INVALID_ID between strokes.
     */
    private final int INVALID_ID = -1;
    private int mActivePointerId = INVALID_ID;
    // timestamp for sending move action in every 400 ms
    private long timestamp;
    /**
     * Points buffered since the last part was sent; doSendShapeAppend hands them to
     * mDrawingShapeForAppend and clears the list.
     */
    private ArrayList<LPPointF> pointList = new ArrayList<>();
    /**
     * Gives strokes finished in preview mode the ids 1, 2, 3 and so on, in order.
     */
    int mPreviewShapeId = 1;
    /**
     * Text edit box state: the image-space top-left corner and the dashed rectangle shape drawn
     * around the text being typed.
     */
    private LPPointF mTextEditSourcePoint;
    private Shape mTextEditBoundary;
    /**
     * Rubber-band selection state: the rectangle shape drawn while dragging, its screen start
     * point, and the union rectangle of all selected shapes' bounds.
     */
    private RectShape mDrawingRectShape;
    private PointF mDrawingRectSourcePoint;
    private RectF multiSelectedRectBoundary;
    /**
     * Set when a down lands on the current group selection. moveMultiShapes only drags while it is
     * set, and the up handler clears it.
     */
    private boolean isGroupSelected = false;
    private List<Shape> selectedShapes = new ArrayList<>();
    private RectBoundaryShape mSelectRectBoundaryShape;
    private RectBoundaryShape multiSelectedBoundaryShape;
    private int mDrawingRectShapePaintColor = Color.parseColor("#4D000000");
    /**
     * Index of the next stroke part to send; passed with each part and reset to 0 by touchEnd.
     */
    private int shapeAppendIndex;
    /**
     * Cursor icons. shapeCursorVectorDrawable is the one drawn at the tip of doodles whose
     * showCursorBitmap flag is set.
     */
    private VectorDrawableCompat brushCursorVectorDrawable;
    private VectorDrawableCompat markerShapeVectorDrawable;
    private VectorDrawableCompat arrowShapeVectorDrawable;
    private VectorDrawableCompat eraserShapeVectorDrawable;
    private VectorDrawableCompat shapeCursorVectorDrawable;
    private Disposable disposableOfShapeCursorTimer;
    private Shape hoverMouseShape; // use for hover trace
    /**
     * Local laser pointer shape, created on the first down with the Point tool and reused
     * afterwards.
     */
    private Shape mLaserShape;
    private int shapeMoveMode = MOVE_MODE_NONE;
    /**
     * Counts laser moves so only every fifth one is sent.
     */
    int laserMoveNumber = 0;
    private boolean useRelativePage = false;
    /**
     * Screen x at the down of an anim PPT swipe, measured against later raw x values.
     */
    private float rawX;
    public Target getTarget() {
        return target;
    }

    private OnShapeSelectedListener onShapeSelectedListener;
    /**
     * Navigation flags copied from the last page-change-end model; onAnimTouchEvent and the goto
     * methods choose between step and page moves with them.
     */
    public boolean hasPrevStep;
    public boolean hasNextStep;
    public boolean hasPrevPage;
    public boolean hasNextPage;
    private PPTView.OnBitmapShapeListener onBitmapShapeListener;
    private boolean isVibrated = false;
    /**
     * Speed cap for finger strokes, 1.5 dp in px. At or above it, the width factor is cos(pi/2),
     * which is treated as 0.
     */
    private final float MAX_HAND_WRITING_SPEED;

    /**
     * Gson-mapped pair of a page url and its url prefix.
     */
    public static class DocPageInfo {
        @SerializedName("url")
        public String url;
        @SerializedName("url_prefix")
        public String urlPrefix;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    /**
     * Told when the view grows back and double-tap zoom is turned on again.
     */
    public interface OnWindowSizeListener {

        void onDoubleTapEnableChange(boolean isEnable);
    }

    /**
     * Receives anim PPT swipe progress from onAnimTouchEvent (direction and a width of 0, a
     * quarter of the drag, or 200), then onTouchEnd on release.
     */
    public interface OnBoardTouchListener {
        void onBoardTouch(boolean isLeft, int width);

        void onTouchEnd();
    }

    public WhiteboardView(Context context) {
        this(context, null);
    }

    public WhiteboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The final speed cap can only be set after super(), and the cursor timer starts here, so each
     * instance runs it (when the feature flag is on) until destroy disposes it.
     */
    public WhiteboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParameters();
        startShapeCursorTimer();
        MAX_HAND_WRITING_SPEED = DisplayUtils.dip2px(context, 1.5f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Anim PPT pages are told about every size change, before the double-tap decision below.
        if (isAnimPPT && lpAnimPPTRouterListener != null) {
            lpAnimPPTRouterListener.sizeChange();
        }

        // A static page that shrank in both directions keeps its double-tap setting. Equal or
        // larger sizes after a real previous size turn double-tap zoom back on: 800x600 to
        // 1000x700 enables it, while 0x0 to 800x600 does not, because the old size must be
        // positive.
        if (oldw > w && oldh > h && !isAnimPPT) {
            return;
        } else if (oldh <= h && oldw <= w && oldh > 0 && oldw > 0) {
            super.isDoubleTapScaleEnable(true);
            if (onWindowSizeListener != null) {
                onWindowSizeListener.onDoubleTapEnableChange(true);
            }
        }
    }

    /**
     * Stores the laid-out size only when both sides are positive, so a zero-size pass keeps the
     * last good size used for clamping and offsets.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int tempWidth = right - left;
        int tempHeight = bottom - top;
        if (tempWidth > 0 && tempHeight > 0) {
            viewHeight = tempHeight;
            viewWidth = tempWidth;
        }
    }

    public void drawLoading(boolean isDrawLoading) {
        isLoading = isDrawLoading;
        invalidate();
    }

    /**
     * Builds the three paints: mShapePaint for freehand strokes with round caps and joins,
     * mCustomShapePaint for geometric shapes, and a grey 1 px paint with 5-on/5-off dashes for
     * selection boxes. Then loads the placeholder bitmap and the cursor icons, with the brush as
     * the first cursor, and wires double-tap handling.
     */
    private void initParameters() {
        mShapePaint = new Paint();
        mShapePaint.setDither(true);
        mShapePaint.setColor(PAINT_DEFAULT_COLOR);
        setShapeStrokeWidth(PAINT_DEFAULT_SIZE);
        mShapePaint.setStyle(Paint.Style.STROKE);
        mShapePaint.setStrokeCap(Paint.Cap.ROUND);
        mShapePaint.setStrokeJoin(Paint.Join.ROUND);
        mShapePaint.setAntiAlias(true);
        mShapePaint.setAlpha(255);

        mCustomShapePaint = new Paint();
        mCustomShapePaint.setDither(true);
        mCustomShapePaint.setAntiAlias(true);
        mCustomShapePaint.setColor(PAINT_DEFAULT_COLOR);
        mCustomShapePaint.setStrokeWidth(CUSTOM_PAINT_DEFAULT_SIZE);
        mCustomShapePaint.setStyle(Paint.Style.STROKE);
        mCustomShapePaint.setAlpha(255);

        mSelectedUPRectPaint = new Paint();
        mSelectedUPRectPaint.setDither(true);
        mSelectedUPRectPaint.setColor(Color.GRAY);
        mSelectedUPRectPaint.setStrokeWidth(1);
        mSelectedUPRectPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        mSelectedUPRectPaint.setStyle(Paint.Style.STROKE);
        mSelectedUPRectPaint.setAlpha(255);

        loadingImage = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.live_bg_ppt_place_holder);
        brushCursorVectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.live_core_svg_shape_brush, null);
        markerShapeVectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.live_core_svg_shape_marker, null);
        arrowShapeVectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.live_core_svg_shape_select, null);
        eraserShapeVectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.live_core_svg_shape_eraser, null);
        shapeCursorVectorDrawable = brushCursorVectorDrawable;

        // GestureDetector needs a base listener; all tap handling happens in the double-tap
        // listener set next.
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        });

        mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Single taps reach the view tap listener except in preview mode; the tap is
                // consumed either way.
                if (onViewTapListener != null && !isPreviewDoc) {
                    onViewTapListener.onViewTap(getRootView(), e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // In select mode, a double tap on an editable text shape starts re-editing it. The
                // topmost match becomes textShape and gets a dashed edit box from its source point
                // to that point plus the text size. Other modes just report the double tap.
                // Returns false when no text shape was hit.
                if (pptEditMode == PPTEditMode.SelectMode) {
                    for (int i = shapeList.size() - 1; i >= 0; i--) {
                        Shape shape = shapeList.get(i);
                        if (shape instanceof TextShape && shape.isInBoundary(e.getX(), e.getY()) && shape.isTouchShape(e.getX(), e.getY())) {
                            if (!canOperatePaint(shape)) {
                                continue;
                            }
                            textShape = shape;
                            mTextEditSourcePoint = textShape.getSourcePoint();
                            mTextEditBoundary = ShapeUtils.createShape(ShapeType.Rect, ShapeUtils.getTextEditPaint(), 0, userRole);
                            mTextEditBoundary.setSourcePoint(mTextEditSourcePoint);
                            PointF src = new PointF(mTextEditBoundary.getSourcePoint().x, mTextEditBoundary.getSourcePoint().y);
                            float[] value = new float[10];
                            // Matrix value 0 is the x scale, passed so the text width and height
                            // are measured at the current zoom.
                            getImageMatrix().getValues(value);
                            src.offset(((TextShape) textShape).getTextWidth(value[0]), ((TextShape) textShape).getTextHeight(value[0]));
                            mTextEditBoundary.appendPoint(new LPPointF(src));
                            // The single-selection box is dropped and clearBoard removes any group
                            // boxes, so only the text edit box remains visible.
                            mSelectRectBoundaryShape = null;
                            if (onDoubleTapListener != null) {
                                onDoubleTapListener.onDoubleTapOnShape(shape);
                            }
                            clearBoard();
                            return true;
                        }
                    }
                } else {
                    if (onDoubleTapListener != null) {
                        onDoubleTapListener.onDoubleTapConfirmed();
                    }
                }
                return false;
            }

            // Consuming every event of the double tap keeps its second down and up from reaching
            // the drawing handlers, because onTouchEvent returns as soon as the detector reports
            // true.
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }
        });
    }

    /**
     * setColor also sets alpha from the colour, so the marker's reduced alpha is reapplied
     * afterwards: an opaque colour gives 255 * 0.3 = 76.5, stored as 76, the same value
     * setCustomShapeType uses.
     */
    public void setShapeColor(int shapeColor) {
        mShapePaint.setColor(shapeColor);
        mCustomShapePaint.setColor(shapeColor);
        if (shapeType == ShapeType.MarkerDoodle) {
            mShapePaint.setAlpha((int) (mShapePaint.getAlpha() * 0.3));
        }
    }

    /**
     * 设置自定义画笔
     */
    public void setCustomShapeStrokeWidth(float shapeStrokeWidth) {
        // A width of 0 means a dashed line: 10-on/10-off dashes at width 2 and mDashType 1. Any
        // other width gives a solid line of that width.
        if (shapeStrokeWidth == 0) {
            mDashType = 1;
            mCustomShapePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
            mCustomShapePaint.setStrokeWidth(2);
        } else {
            mDashType = 0;
            mCustomShapePaint.setPathEffect(null);
            mCustomShapePaint.setStrokeWidth(shapeStrokeWidth);
        }
    }

    @Override
    public void setPPTEditMode(PPTEditMode pptEditMode) {
        // The attacher's editing flag is set for every mode except Normal and PPTTouchMode.
        // Leaving select mode clears the selection boxes. PPTTouchMode is stored as Normal with
        // animPPTConsumeEvent set, so touches run the swipe logic and then reach the PhotoView.
        getAttacher().setEditing(pptEditMode != PPTEditMode.Normal && pptEditMode != PPTEditMode.PPTTouchMode);
        if (pptEditMode != PPTEditMode.SelectMode) {
            clearBoard();
        }
        if (pptEditMode == PPTEditMode.PPTTouchMode) {
            animPPTConsumeEvent = true;
            this.pptEditMode = PPTEditMode.Normal;
        } else {
            animPPTConsumeEvent = false;
            this.pptEditMode = pptEditMode;
        }
    }

    public void setShapeStrokeWidth(float shapeStrokeWidth) {
        mShapePaint.setStrokeWidth(shapeStrokeWidth);
    }

    public void setDrawingRectShapePaintColor(int mDrawingRectShapePaintColor) {
        // Also pushes the colour into ShapeUtils, whose selected-rect paint is used by the
        // rubber-band rectangle.
        this.mDrawingRectShapePaintColor = mDrawingRectShapePaintColor;
        ShapeUtils.setSelectedRectPaintColor(mDrawingRectShapePaintColor);
    }

    public void setShapeSendListener(LPShapeSendListener lpShapeSendListener) {
        // Preview mode never gets a send listener, so shapes drawn there stay local.
        if (isPreviewDoc) {
            return;
        }
        this.lpShapeSendListener = lpShapeSendListener;
    }

    public void setOnBoardTouchListener(OnBoardTouchListener onBoardTouchListener) {
        this.onBoardTouchListener = onBoardTouchListener;
    }

    public void setOnPageSelectedListener(Whiteboard.OnPageSelectedListener onPageSelectedListener) {
        this.onPageSelectedListener = onPageSelectedListener;
    }

    public void setOnScaleChangedListener(OnScaleChangedListener onScaleChangedListener) {
        super.setOnScaleChangeListener(onScaleChangedListener);
    }

    public void setOnBitmapShapeListener(PPTView.OnBitmapShapeListener onBitmapShapeListener) {
        this.onBitmapShapeListener = onBitmapShapeListener;
    }

    /**
     * Starts a local stroke. It records the pointer to follow, creates the full stroke and its
     * append part with the current paint, and seeds both with the clamped first point, whose width
     * factor is the pressure. A point that cannot be clamped leaves both without a source point.
     */
    private void touchStart(LPMotionEvent lpMotionEvent) {
        hoverMouseShape = null;
        int actionIndex = lpMotionEvent.getActionIndex();

        mActivePointerId = lpMotionEvent.getPointerId(actionIndex);

        mDrawingShape = (DoodleShape) ShapeUtils.createShape(ShapeType.Doodle, mShapePaint, 0, userRole);
        mDrawingShapeForAppend = (DoodleShape) ShapeUtils.createShape(ShapeType.Doodle, mShapePaint, 0, userRole);
        LPPointF src = drawingInBound(lpMotionEvent.getX(actionIndex), lpMotionEvent.getY(actionIndex));
        if (src != null) {
            src.setLineWidthFactor(lpMotionEvent.getPressure());
            mDrawingShape.setSourcePoint(src);
            mDrawingShapeForAppend.setSourcePoint(src);
            lastPointF = src;
        }
        timestamp = System.currentTimeMillis();
        // With the append cursor feature on, the tip cursor moves to the new stroke by clearing it
        // from every earlier doodle.
        if(ENABLE_SHOW_SHAPE_APPEND_CURSOR){
            mDrawingShape.showCursorBitmap = true;
            for (int i = shapeList.size() - 1; i >= 0; i--) {
                Shape shape = shapeList.get(i);
                if(shape instanceof DoodleShape){
                    DoodleShape doodleShape = (DoodleShape) shape;
                    if(doodleShape.showCursorBitmap){
                        doodleShape.showCursorBitmap = false;
                    }
                }
            }
        }
    }

    /**
     * Adds one point to the local stroke. Without an active pointer it starts a stroke instead. A
     * point that cannot be clamped to the page ends the stroke.
     */
    private void touchMove(LPMotionEvent lpMotionEvent) {
        hoverMouseShape = null;
        if (mActivePointerId == INVALID_ID) {
            touchStart(lpMotionEvent);
            return;
        }
        // Platform events whose action pointer differs from the stroke's pointer are ignored, so a
        // second finger does not add points.
        if (lpMotionEvent.getMotionEvent() != null &&
                mActivePointerId != lpMotionEvent.getPointerId(lpMotionEvent.getActionIndex())) {
            return;
        }
        int pointerIndex = lpMotionEvent.findPointerIndex(mActivePointerId);
        LPPointF src = drawingInBound(lpMotionEvent.getX(pointerIndex), lpMotionEvent.getY(pointerIndex));

        if (src != null) {
            // The append part copies the stroke number; handleShapeAppend on a receiving board
            // merges parts by this number.
            mDrawingShapeForAppend.number = mDrawingShape.number;
            float speed;
            // A pressure of 0 or more comes from the input device and sets the width factor
            // directly; a negative pressure falls back to speed-based width.
            if (lpMotionEvent.getPressure() >= 0) {
                src.setLineWidthFactor(lpMotionEvent.getPressure());
            } else {
                //手绘情况下，根据画笔速度用余弦函数计算线宽比例
                speed = getSpeedBetweenPoints(lastPointF, src);

                // With a cap of 3 px: speed 0 gives cos 0 = 1 (full width), speed 1.5 gives
                // cos(pi/4), about 0.71, and any speed of 3 or more gives cos(pi/2), a tiny value
                // that the next line sets to 0.
                double factor = Math.cos((Math.min(speed, MAX_HAND_WRITING_SPEED)) / MAX_HAND_WRITING_SPEED * Math.PI / 2);
                //极小值按0处理
                src.setLineWidthFactor((float) (Math.abs(factor) < 0.0001f ? 0 : factor));
            }
            mDrawingShape.appendPoint(src);
            // Points are buffered for up to 400 ms. The first move after that window sends the
            // buffer as one part and restarts the window.
            if (System.currentTimeMillis() - timestamp < 400) {
                pointList.add(src);
            } else {
                doSendShapeAppend(false);
                timestamp = System.currentTimeMillis();
            }
            lastPointF = src;
        } else {
            // Public, so callers outside the touch routing can also end the stroke. touchMove
            // calls it when a point falls off the page.
            touchEnd();
        }
    }

    public void touchEnd() {
        if (mDrawingShape == null) {
            return;
        }
        if (isPreviewDoc) {
            // Preview strokes get a local numeric id in place of one supplied from elsewhere.
            mDrawingShape.id = String.valueOf(mPreviewShapeId++);
        }
        shapeList.add(mDrawingShape);
        // Drops any merged copy of this stroke that arrived through append callbacks, so it is not
        // drawn a second time.
        appendingShapeMap.remove(mDrawingShape.number);

        // Sends the remaining buffered points as the final part before the whole stroke is sent.
        doSendShapeAppend(true);

        if (lpShapeSendListener != null) {
            LPWhiteboardViewInfo info = getWhiteboardViewInfo();
            info.hasAppend = shapeAppendIndex > 0 ? 1 : 0;
            info.dashType = 0;
            lpShapeSendListener.sendShape(mDrawingShape, info);
            mDrawingShape = null;
        }

        // Resets the pointer and part index, so the next down starts a new stroke at part 0.
        mActivePointerId = INVALID_ID;
        shapeAppendIndex = 0;
    }

    /**
     * Shows a cursor under a hovering stylus or mouse. The hover shape is built once per hover and
     * reset by touchStart, touchMove and touchLeave. Its icon depends on mode and tool: a tinted
     * marker or brush for freehand, the select icon for the arrow, and the eraser icon in eraser
     * mode.
     */
    public void touchHover(LPMotionEvent lpMotionEvent) {
        if (hoverMouseShape == null) {
            hoverMouseShape = ShapeUtils.createShape(ShapeType.Point, mShapePaint, 0, userRole);
            hoverMouseShape.mPaint.setColor(mShapePaint.getColor());
            if (pptEditMode == PPTEditMode.ShapeMode) {
                if(shapeType == ShapeType.Doodle || shapeType == ShapeType.MarkerDoodle){
                    if(shapeType == ShapeType.MarkerDoodle){
                        // The marker paint carries reduced alpha, so its colour is made opaque
                        // before tinting the icon.
                        markerShapeVectorDrawable.setTint(getColorWithOutAlpha(mShapePaint.getColor()));
                        ((LaserShape) hoverMouseShape).setCursorVectorDrawable(markerShapeVectorDrawable);
                    }else{
                        brushCursorVectorDrawable.setTint(mShapePaint.getColor());
                        ((LaserShape) hoverMouseShape).setCursorVectorDrawable(brushCursorVectorDrawable);
                    }
                }else if(shapeType  == ShapeType.Arrow){
                    ((LaserShape) hoverMouseShape).setCursorVectorDrawable(arrowShapeVectorDrawable);
                }
            }else if(pptEditMode == PPTEditMode.EraserMode){
                ((LaserShape) hoverMouseShape).setCursorVectorDrawable(eraserShapeVectorDrawable);
            }
        }
        int pointerIndex = lpMotionEvent.getActionIndex();
        LPPointF src = drawingInBound(lpMotionEvent.getX(pointerIndex), lpMotionEvent.getY(pointerIndex));
        if (src != null) {
            hoverMouseShape.setSourcePoint(src);
            // Only hover actions with a freehand tool are sent, flagged as a hover trace, so other
            // users can follow the pen before it touches.
            if (lpMotionEvent.isActionHover()) {
                if (shapeType == ShapeType.Doodle || shapeType == ShapeType.MarkerDoodle) {
                    hoverMouseShape.isHoverTrace = true;
                    lpShapeSendListener.laserShapeUpdate(hoverMouseShape, getWhiteboardViewInfo());
                }
            }
        }
    }

    public void touchLeave() {
        hoverMouseShape = null;
    }

    private void doSendShapeAppend(boolean isEnd) {
        // Sends the buffered points as part shapeAppendIndex, flagged as the end when isEnd is
        // set, then advances the index and empties the buffer; the index advances even without a
        // listener.
        mDrawingShapeForAppend.setPoints(pointList);
        if (lpShapeSendListener != null) {
            LPWhiteboardViewInfo info = getWhiteboardViewInfo();
            info.isEnd = isEnd ? 1 : 0;
            lpShapeSendListener.sendShapeAppend(mDrawingShapeForAppend, info, shapeAppendIndex);
        }
        shapeAppendIndex++;
        pointList.clear();
    }

    /**
     * Maps a touch to a stroke point clamped to the page, or null when it cannot be clamped. Anim
     * PPT pages keep screen coordinates and clamp to the centred page box: with view width 1000
     * and offset 100, x = 50 at a valid y becomes 100. Static pages convert to image coordinates
     * first.
     */
    private LPPointF drawingInBound(float x, float y) {
        if (isAnimPPT) {
            if (x > getOffsetWidth() && x < viewWidth - getOffsetWidth() && y > getOffsetHeight() && y < viewHeight - getOffsetHeight()) {
                return new LPPointF(x, y);
            } else if (x <= getOffsetWidth() && y > getOffsetHeight() && y < viewHeight - getOffsetHeight()) {
                return new LPPointF(getOffsetWidth(), y);
            } else if (x >= viewWidth - getOffsetWidth() && y > getOffsetHeight() && y < viewHeight - getOffsetHeight()) {
                return new LPPointF(viewWidth - getOffsetWidth(), y);
            } else if (x > getOffsetWidth() && x < viewWidth - getOffsetWidth() && y <= getOffsetHeight()) {
                return new LPPointF(x, getOffsetHeight());
            } else if (x > getOffsetWidth() && x < viewWidth - getOffsetWidth() && y > viewHeight - getOffsetHeight()) {
                return new LPPointF(x, viewHeight - getOffsetHeight());
            }
        } else {
            // Matrix values 0 and 4 are the x and y scale, and values 2 and 5 are the x and y
            // translation.
            Matrix m = getImageMatrix();
            float[] pointsValue = new float[10];
            m.getValues(pointsValue);
            float xScale = pointsValue[0];
            float yScale = pointsValue[4];

            float xPadding = pointsValue[2];
            float yPadding = pointsValue[5];

            float xPaddingInImage = xPadding / xScale; // image's padding
            float yPaddingInImage = yPadding / yScale;
            // The raw y is kept for the last branch: a point above the image clamps to its top
            // only when the raw touch is at or above the view's top edge; a touch in the padding
            // band above the image returns null.
            float sourceY = y;
            // drawing bound in image zoom/scale level
            x = x / xScale - xPaddingInImage;
            // Same conversion as transferToScaledPoint. With scale 2 and x padding 100, screen x
            // 150 becomes (150 - 100) / 2 = 25.
            y = y / yScale - yPaddingInImage;
            // Width / scale - 2 * padding / scale is the image width when the image is centred;
            // for a 1000 px view that gives (1000 - 200) / 2 = 400, the limit used by the clamps
            // below.
            if (x > 0 && x < getWidth() / xScale - xPaddingInImage * 2 && y > 0 && y < getHeight() / yScale - yPaddingInImage * 2) {
                return new LPPointF(x, y);
            } else if (x <= 0 && y > yPaddingInImage && y < getHeight() / yScale - yPaddingInImage * 2) {
                return new LPPointF(0, y);
            } else if (x >= getWidth() / xScale - xPaddingInImage * 2 && y > 0 && y < getHeight() / yScale - yPaddingInImage * 2) {
                return new LPPointF(getWidth() / xScale - xPaddingInImage * 2, y);
            } else if (x > 0 && x < getWidth() / xScale - xPaddingInImage * 2 && y >= getHeight() / yScale - yPaddingInImage * 2) {
                return new LPPointF(x, getHeight() / yScale - yPaddingInImage * 2);
            } else if (x > 0 && x < getWidth() / xScale - xPaddingInImage * 2 && sourceY <= 0) {
                return new LPPointF(x, 0);
            } else {
                return null;
            }
        }
        return null;
    }

    public void setIdentity(String id, int page, int pageId) {
        this.docId = id;
        this.page = page;
        this.pageId = pageId;
    }

    @Override
    public String getDocId() {
        return docId;
    }

    @Override
    public int getPage() {
        // Document "0" is addressed by page id rather than page number.
        return "0".equals(docId) ? pageId : page;
    }

    @Override
    public boolean isShapeListEmpty() {
        return shapeList.isEmpty();
    }

    @Override
    public void resetDisplayRec(int currentWidth, int currentHeight) {
        boolean isNeedInvalidate = false;
        if (shapeModelList != null && !shapeModelList.isEmpty()) {
            isNeedInvalidate = true;
            List<Shape> updateList = new ArrayList<>();
            for (LPShapeModel model : shapeModelList) {
                Shape shape = LPShapeConverter.getShapeFromModel(model, currentWidth, currentHeight, offsetWidth, offsetHeight);
                if (shape != null) {
                    updateList.add(shape);
                }
            }
            shapeList.addAll(updateList);
            shapeModelList.clear();
        }

        if(!appendedShapeModelList.isEmpty()){
            for (LPShapeModel shapeModel : appendedShapeModelList){
                // Append models are cast to doodles, since only freehand strokes arrive in parts.
                DoodleShape shape = (DoodleShape) LPShapeConverter.getShapeFromModel(shapeModel, currentWidth, currentHeight, offsetWidth, offsetHeight);
                handleShapeAppend(shape, shapeModel.smooth);
            }
            appendedShapeModelList.clear();
            isNeedInvalidate = true;
        }
        if(isNeedInvalidate){
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips all drawing while the page bitmap is recycled, since Android throws when drawing a
        // recycled bitmap.
        if (getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) getDrawable()).getBitmap() != null && ((BitmapDrawable) getDrawable()).getBitmap().isRecycled()) {
            return;
        }
        super.onDraw(canvas);
        // Layer order: committed shapes, then the local stroke, strokes still arriving, laser and
        // geometric preview, selection boxes, the loading placeholder and, last, the hover cursor.
        drawAllShapes(canvas);
        drawingMySelfDrawingShape(canvas);
        drawAppendingShape(canvas);
        drawCustomShape(canvas);
        drawingBoundaryShape(canvas);
        if (isLoading && loadingImage != null && !loadingImage.isRecycled()) {
            canvas.drawBitmap(loadingImage, (getWidth() - loadingImage.getWidth()) / 2f, (getHeight() - loadingImage.getHeight()) / 2f, null);
        }
        if(hoverMouseShape != null){
            hoverMouseShape.onDraw(canvas, getImageMatrix(), getRegionInfo(hoverMouseShape));
        }

    }

    /**
     * Drops every selection box and redraws, but leaves selectedShapes and mMoveShape as they are.
     */
    private void clearBoard() {
        multiSelectedRectBoundary = null;
        multiSelectedBoundaryShape = null;
        mSelectRectBoundaryShape = null;
        boundaryShapeList.clear();
        invalidate();
    }

    private void drawAllShapes(Canvas canvas) {
        if (shapeList == null) {
            return;
        }
        // Iterates a copy, so changes to shapeList made while drawing do not break the loop.
        List<Shape> tempList = new ArrayList<>(shapeList);
        boolean isEditTextInShapeList = false;
        for (Shape shape : tempList) {
            // The text shape being re-edited gets a change listener, so drawing it also resizes
            // the edit box through onTextShapeChange. If it is not in the list, the edit box is
            // drawn directly below.
            if (shape instanceof TextShape && this.textShape != null && TextUtils.equals(shape.id, textShape.id)) {
                ((TextShape) shape).setOnShapeChangeListener(this::onTextShapeChange);
                isEditTextInShapeList = true;
            }
            // Shapes that report themselves invalid are skipped.
            if(shape.isValid()){
                if(shape instanceof DoodleShape){
                    setCursorShapeDrawable((DoodleShape) shape);
                }
                shape.onDraw(canvas, getImageMatrix(), getRegionInfo(shape));
            }

        }
        if (!isEditTextInShapeList) {
            drawEditTextBoundary(canvas);
        }
    }

    /**
     * The local stroke is drawn without region info, unlike committed shapes.
     */
    private void drawingMySelfDrawingShape(Canvas canvas) {
        if (mDrawingShape == null) {
            return;
        }
        if (mDrawingShape.isValid()) {
            setCursorShapeDrawable(mDrawingShape);
            mDrawingShape.onDraw(canvas, getImageMatrix());
        }

    }

    private void drawAppendingShape(Canvas canvas){
        if(appendingShapeMap== null || appendingShapeMap.isEmpty()){
            return;
        }
        for (Map.Entry<String, DoodleShape> map : appendingShapeMap.entrySet()){
            DoodleShape appendShape = map.getValue();
            if(appendShape.isValid()){
                // Skips the merged entry with the number of the local stroke in progress, so that
                // stroke is not drawn twice.
                if(mDrawingShape !=null && mDrawingShape.number.equals(appendShape.number)){
                    continue;
                }
                setCursorShapeDrawable(appendShape);
                appendShape.onDraw(canvas, getImageMatrix());
            }
        }
    }

    /**
     * A doodle shows the tip cursor only while its flag is set and no hover cursor is active. The
     * cursor is then recoloured from that doodle's paint; otherwise the doodle's cursor is
     * cleared.
     */
    private void setCursorShapeDrawable(DoodleShape shape){
        VectorDrawableCompat currentShapeVectorDrawable = shape.showCursorBitmap && hoverMouseShape == null ? shapeCursorVectorDrawable : null;
        if(currentShapeVectorDrawable !=null){
            switchCursorShapeDrawable(shape);
        }
        shape.setCursorVectorDrawable(currentShapeVectorDrawable);
    }

    private void drawRectBoundaryShape(Canvas canvas) {
        if (mSelectRectBoundaryShape == null) {
            return;
        }
        if (mSelectRectBoundaryShape.isValid()) {
            ownerOfShapeList.clear();
            // The owner label of the single selection is its sender name passed through
            // CommonUtils.getEncodePhoneNumber.
            if(mMoveShape != null &&  !TextUtils.isEmpty(mMoveShape.sendByUserName)){
                ownerOfShapeList.add(CommonUtils.getEncodePhoneNumber(mMoveShape.sendByUserName));
            }
            mSelectRectBoundaryShape.setOwnerList(ownerOfShapeList);
            mSelectRectBoundaryShape.onDraw(canvas, getImageMatrix());
        }
    }

    /**
     * Builds owner labels from the selected shapes' sender names, skipping shapes without one,
     * then draws the group box with them.
     */
    private void drawMultiShapesRectBoundary(Canvas canvas) {
        if (multiSelectedBoundaryShape == null) {
            return;
        }
        if (multiSelectedBoundaryShape.isValid()) {
            ownerOfShapeList.clear();
            for(Shape shape : selectedShapes){
                if(TextUtils.isEmpty(shape.sendByUserName)){
                    continue;
                }
                boolean isContain = true;
                for (String encodePhone : ownerOfShapeList){
                    if(shape.sendByUserName.equals(encodePhone)){
                        isContain = false;
                        break;
                    }
                }
                if(isContain){
                    ownerOfShapeList.add(CommonUtils.getEncodePhoneNumber(shape.sendByUserName));
                }
            }
            multiSelectedBoundaryShape.setOwnerList(ownerOfShapeList);
            multiSelectedBoundaryShape.onDraw(canvas, getImageMatrix());
        }
    }

    private void drawCustomShape(Canvas canvas) {
        drawLaserShape(canvas);
        if (mCustomShape == null) {
            return;
        }
        // After the geometric shape is committed, drawAllShapes paints it from shapeList, so the
        // preview stops drawing it here.
        if (mCustomShape.isValid() && !mCustomShape.hasAddedToPaintList) {
            mCustomShape.onDraw(canvas, getImageMatrix());
        }
    }

    private void drawLaserShape(Canvas canvas){
        if(mLaserShape == null){
            return;
        }
        // The laser pointer is visible only while the Point tool is active in shape mode.
        if(pptEditMode == PPTEditMode.ShapeMode && shapeType == ShapeType.Point){
            if(mLaserShape.isValid()){
                mLaserShape.onDraw(canvas, getImageMatrix());
            }
        }
    }

    private void drawingBoundaryShape(Canvas canvas) {
        drawRectBoundaryShape(canvas);
        drawMultiShapesRectBoundary(canvas);
        if (CommonUtils.isEmptyList(boundaryShapeList)) {
            return;
        }
        for (Shape boundaryShape : boundaryShapeList) {
            if (boundaryShape == null) {
                continue;
            }
            if (boundaryShape.isValid()) {
                boundaryShape.onDraw(canvas, getImageMatrix());
            }
        }
    }

    private void drawEditTextBoundary(Canvas canvas) {
        if (mTextEditBoundary == null) {
            return;
        }
        if (mTextEditBoundary.isValid()) {
            mTextEditBoundary.onDraw(canvas, getImageMatrix());
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //                                    回调
    /////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public String eraseShapes() {
        // Returns the ids to delete: the single selection's id, or every group-selected id
        // followed by a comma, e.g. "a,b,", or an empty string when nothing is selected. Only
        // selection state is cleared here; shapes leave shapeList in onShapeDelete, whose split
        // drops the trailing empty piece.
        String deleteStr = "";
        if (mMoveShape != null) {
            deleteStr = mMoveShape.id;
            mSelectRectBoundaryShape = null;
        } else if (!selectedShapes.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (Shape shape : selectedShapes) {
                builder.append(shape.id).append(",");
            }
            deleteStr = builder.toString();
            selectedShapes.clear();
            multiSelectedRectBoundary = null;
            multiSelectedBoundaryShape = null;
            boundaryShapeList.clear();
        }
        return deleteStr;
    }

    @Override
    public void onShapeAll(List<Shape> shapes) {
        mCustomShape = null;
        shapeList.clear();
        shapeList.addAll(shapes);
        invalidate();
    }

    @Override
    public void onShapeAdd(Shape shape) {
        // Shapes without a number are ignored, because merging matches on it.
        if (shape == null || shape.number == null) {
            return;
        }
        // A shape carrying the number of the local geometric preview ends that preview.
        if (mCustomShape != null && shape.number.equals(mCustomShape.number)) {
            mCustomShape = null;
        }
        handleEndShape(shape);
        invalidate();
    }

    @Override
    public void onShapeUpdate(Shape shape) {
        Shape matchedShape = null;
        for (Shape temp : shapeList) {
            if (shape.id.equals(temp.id)) {
                matchedShape = temp;
                break;
            }
        }
        if (matchedShape != null) {
            matchedShape.copy(shape);
            invalidate();
        }
        mCustomShape = null;
    }

    @Override
    public void onShapesUpdate(List<Shape> list) {
        if (list.isEmpty()) {
            return;
        }
        Map<String, Shape> map = new HashMap<>();
        for (Shape shape : shapeList) {
            map.put(shape.id, shape);
        }
        Shape temp = null;
        for (Shape s : list) {
            if (map.containsKey(s.id)) {
                temp = map.get(s.id);
                temp.copy(s);
            }
        }
        if (temp==null && list.size() == 1){
            if(list.get(0) instanceof LaserShape){
                shapeList.add(list.get(0));
            }
        }
        mCustomShape = null;
        invalidate();
    }

    @Override
    public void onShapeDelete(String deleteStr) {
        // Removes the first shape with each comma-separated id. Deleting a bitmap also drops the
        // single-selection box. The geometric preview and single selection are cleared in all
        // cases.
        if (TextUtils.isEmpty(deleteStr)) {
            return;
        }

        mCustomShape = null;
        mMoveShape = null;

        String[] shapeIds = deleteStr.split(",");
        for (String shapeId : shapeIds) {
            Iterator<Shape> iterator = shapeList.iterator();
            while (iterator.hasNext()) {
                Shape shape = iterator.next();
                if (shapeId.equals(shape.id)) {
                    iterator.remove();
                    if(shape instanceof BitmapShape){
                        mSelectRectBoundaryShape = null;
                    }
                    break;
                }
            }
        }
        invalidate();
    }

    @Override
    public void onShapeModelAdd(LPShapeModel shapeModel) {
        // Models wait in the queue until resetDisplayRec knows the page size.
        if (shapeModelList == null) {
            return;
        }
        shapeModelList.add(shapeModel);
    }

    @Override
    public void setShapeModels(List<LPShapeModel> shapeModels) {
        if (shapeModelList != null) {
            shapeModelList.addAll(shapeModels);
        }
    }

    @Override
    public void onShapeClear() {
        // Clears all shape, selection and append state. It also ends loading, so the placeholder
        // disappears and a static page accepts touches again.
        shapeList.clear();
        mMoveShape = null;
        mCustomShape = null;
        selectedShapes.clear();
        isLoading = false;
        appendingShapeMap.clear();
        appendedShapeMap.clear();
        clearBoard();
    }

    @Override
    public void onShapeAppend(DoodleShape shape, boolean smooth){
        if(handleShapeAppend(shape, smooth)){
            invalidate();
        }
    }

    @Override
    public void onShapeModelAppend(LPShapeModel shapeModel){
        appendedShapeModelList.add(shapeModel);
    }

    @Override
    public void onShapeModelAppend(List<LPShapeModel> shapeModelList) {
        if(shapeModelList != null){
            appendedShapeModelList.addAll(shapeModelList);
        }
    }

    /**
     * Merges one received part of a stroke and returns whether a redraw is needed. Parts are
     * stored per stroke number, sorted by index, and a part equal to one already stored is
     * ignored.
     */
    private boolean handleShapeAppend(final DoodleShape shape, boolean smooth){
        if(shape == null){
            return false;
        }
        boolean isNeedInvalidate = false;
        ArrayList<DoodleShape> doodleAppendList = appendedShapeMap.get(shape.number);
        if(doodleAppendList!=null){
            if(doodleAppendList.contains(shape)){
                return false;
            }
        }else{
            doodleAppendList = new ArrayList<>();
        }
        doodleAppendList.add(shape);
        // Points are rebuilt from every part in index order each time, so parts arriving as 2, 0,
        // 1 still yield the points of 0, then 1, then 2.
        Collections.sort(doodleAppendList, (o1, o2) -> o1.index - o2.index);
        appendedShapeMap.put(shape.number, doodleAppendList);

        ArrayList<LPPointF> pointList = new ArrayList<>();
        for (DoodleShape doodleShape : doodleAppendList){
            pointList.addAll(doodleShape.getPoints());
        }
        DoodleShape mergeShape = appendingShapeMap.get(shape.number);
        if(mergeShape == null){
            // The first part seeds a fresh merged doodle with its style; later parts reuse the
            // same object.
            mergeShape = new DoodleShape(null, null ,0);
            mergeShape.copy(shape);
        }
        mergeShape.setSmooth(smooth);
        mergeShape.setPoints(pointList);
        mergeShape.isEnd = shape.isEnd;
        mergeShape.showCursorBitmap = true; // reset to show cursor
        mergeShape.userRole = shape.userRole;
        // A new part hides the cursor of the same sender's earlier committed doodles, so only
        // their newest stroke shows it.
        if(ENABLE_SHOW_SHAPE_APPEND_CURSOR){
            for (int i = shapeList.size() - 1; i >= 0; i--) {
                Shape tempShape = shapeList.get(i);
                if(tempShape instanceof DoodleShape){
                    DoodleShape doodleShape = (DoodleShape) tempShape;
                    if(doodleShape.showCursorBitmap &&
                            TextUtils.equals(tempShape.sendByUserNumber, shape.sendByUserNumber)){
                        doodleShape.showCursorBitmap = false;
                        isNeedInvalidate = true;
                    }
                }
            }
        }
        // Without a cursor change, a redraw is needed unless the part belongs to the stroke being
        // drawn locally, which drawAppendingShape skips anyway.
        if(!isNeedInvalidate) {
            isNeedInvalidate = mDrawingShape == null || !mDrawingShape.number.equals(shape.number);
        }
        appendingShapeMap.put(shape.number, mergeShape);
        // The end part commits the merged stroke and removes it from both maps.
        if(shape.isEnd){
            handleEndShape(mergeShape);
        }
        return isNeedInvalidate;
    }

    /**
     * Forgets pending parts for the number. Then, searching from the newest entry, it gives the
     * first shape with the same number the incoming id and role. Only when none exists is the
     * shape appended, so a stroke already committed locally takes the incoming id instead of
     * appearing twice.
     */
    private void handleEndShape(Shape shape){
        appendedShapeMap.remove(shape.number);
        appendingShapeMap.remove(shape.number);
        boolean isContained = false;
        for (int i = shapeList.size() - 1; i >= 0; i--) {
            Shape targetShape = shapeList.get(i);
            if(shape.number.equals(targetShape.number)){
                shapeList.get(i).id = shape.id;
                shapeList.get(i).userRole = shape.userRole;
                isContained = true;
                break;
            }
        }
        if (!isContained) {
            shapeList.add(shape);
        }
    }

    /**
     * Gives shapes the page area to draw in, or null on the PC blackboard. Anim PPT pages use the
     * centred page box. Static pages start at 0,0, except ovals, which start at the matrix
     * translation. Width is the page size times zoom, rounded after adding 0.5: width 400 at scale
     * 2 gives right = left + round(800.5) = left + 801.
     */
    private ShapeRegionInfo getRegionInfo(Shape shape) {
        if (isPCBlackboard) {
            return null;
        }

        ShapeRegionInfo regionInfo = new ShapeRegionInfo();
        if (isAnimPPT) {
            regionInfo.left = getOffsetWidth();
            regionInfo.top = getOffsetHeight();
            regionInfo.right = regionInfo.left + getCurrentWidth();
            regionInfo.bottom = regionInfo.top + getCurrentHeight();
        } else {
            Matrix m = getImageMatrix();
            float[] pointsValue = new float[10];
            m.getValues(pointsValue);
            float xScale = pointsValue[0];
            float yScale = pointsValue[4];
            if(shape instanceof OvalShape){
                regionInfo.left = pointsValue[2];
                regionInfo.top = pointsValue[5];
            }
            regionInfo.right = regionInfo.left + Math.round(getCurrentWidth() * xScale + 0.5);
            regionInfo.bottom = regionInfo.top + Math.round(getCurrentHeight() * yScale + 0.5);
        }
        return regionInfo;
    }

    public void setCurrentHeight(int currentHeight) {
        this.currentHeight = currentHeight;
    }

    public void setCurrentWidth(int currentWidth) {
        this.currentWidth = currentWidth;
    }

    @Override
    public int getCurrentWidth() {
        return currentWidth;
    }

    @Override
    public int getCurrentHeight() {
        return currentHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    @Override
    public void setFlipEnable(boolean flipEnable) {
        mFlipEnable = flipEnable;
        getAttacher().setFlipEnable(flipEnable);
    }

    @Override
    public void setPPTShowWay(LPConstants.LPPPTShowWay pptShowWay){
        // Null or the current way is ignored. Covered fills the view with FIT_XY; full screen
        // keeps proportions with FIT_CENTER.
        if (pptShowWay == null || this.pptShowWay == pptShowWay) {
            return;
        }
        this.pptShowWay = pptShowWay;
        if (this.pptShowWay ==  LPConstants.LPPPTShowWay.SHOW_COVERED) {
                getAttacher().setScaleType(ImageView.ScaleType.FIT_XY);
        }else if(this.pptShowWay == LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN){
            getAttacher().setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * Outgoing hooks for local edits: whole shapes, stroke parts with their index, laser and hover
     * positions, moved or edited shapes, and erasures with the page identity.
     */
    public interface LPShapeSendListener {
        void sendShape(Shape shape, LPWhiteboardViewInfo info);

        void sendShapeAppend(Shape shape, LPWhiteboardViewInfo info, int index);

        void laserShapeUpdate(Shape shape, LPWhiteboardViewInfo info);

        void shapeUpdate(List<Shape> updatedShapes, LPWhiteboardViewInfo info);

        void eraseShape(Shape shape, String docId, int page);
    }


    @Override
    public int getOffsetWidth() {
        // Offsets apply only to anim PPT pages; static pages take their padding from the image
        // matrix instead.
        if (!isAnimPPT) {
            return 0;
        }
        return offsetWidth;
    }

    @Override
    public int getOffsetHeight() {
        if (!isAnimPPT) {
            return 0;
        }
        return offsetHeight;
    }

    /**
     * 只用于动态PPT,在文档列表中的位置
     */
    public int getCurrentIndex() {
        return mPageIndex;
    }

    /**
     * 设置动态PPTPage
     */
    public void setCurrentIndex(int index) {
        this.mPageIndex = index;
    }

    public void setLPAnimRouterListener(LPAnimPPTRouterListener listener) {
        this.lpAnimPPTRouterListener = listener;
    }


    public void setLpAnimPPTRequestListener(LPAnimPPTRequestListener lpAnimPPTRequestListener) {
        this.lpAnimPPTRequestListener = lpAnimPPTRequestListener;
    }

    public void setAnimPPT(boolean animPPT) {
        isAnimPPT = animPPT;
    }

    @Override
    public void setTouchAble(boolean enable) {
        // While false, onTouchEvent no longer draws; see its disabled branch.
        mTouchEnable = enable;
    }
    @Override
    public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
        getAttacher().setOnDoubleTapListener(onDoubleTapListener);
    }

    @Override
    public void setDoubleTapScaleEnable(boolean enable) {
        getAttacher().setDoubleTapScaleEnable(enable);
    }

    public void setPCBlackboard(boolean PCBlackboard) {
        isPCBlackboard = PCBlackboard;
    }

    public void setUserRole(LPUserType userRole) {
        this.userRole = userRole;
    }

    public void setEnableStudentOperatePaint(boolean enableStudentOperatePaint) {
        this.enableStudentOperatePaint = enableStudentOperatePaint;
    }

    @Override
    public void setCustomShapeType(ShapeType shapeType) {
        if (shapeType == null) {
            return;
        }
        this.shapeType = shapeType;
        if (isCustomShape(this.shapeType)) {
            this.customShapeType = this.shapeType;
        }
        pptEditMode = PPTEditMode.ShapeMode;
        if (this.shapeType == ShapeType.MarkerDoodle) {
            mShapePaint.setAlpha(76);
            shapeCursorVectorDrawable = markerShapeVectorDrawable;
        } else {
            if(this.shapeType == ShapeType.Doodle){
                shapeCursorVectorDrawable = brushCursorVectorDrawable;
            }
            mShapePaint.setAlpha(255);
        }
    }

    @Override
    public void setPPTAuth(boolean isAuth) {
        // Page auth also decides whether swipes may flip pages.
        isPPTAuth = isAuth;
        setFlipEnable(isAuth);
    }

    /**
     * Text shape under edit: set by a double tap for re-editing, cleared when a new edit box
     * opens, and created by the first confirm.
     */
    private Shape textShape;

    public void sendDrawTextConfirmed(String oldStr, String newStr) {
        // Applies confirmed text. Without a text shape, or when text goes from empty to non-empty,
        // a new shape is created at the edit point and sent. Its line width is limited to the page
        // width minus the start x plus the offset, e.g. 800 - 300 + 0 = 500. Otherwise, clearing
        // the text erases the shape, changing non-empty text updates it, and empty to empty does
        // nothing.
        if (mTextEditSourcePoint == null) {
            return;
        }
        if (lpShapeSendListener != null) {
            if(textShape == null || (TextUtils.isEmpty(oldStr) && !TextUtils.isEmpty(newStr))){
                textShape = ShapeUtils.createShape(ShapeType.Text, mShapePaint, 0, userRole);
                textShape.setSourcePoint(mTextEditSourcePoint);
                ((TextShape) textShape).setMaxLineWidth((currentWidth == 0 ? viewWidth : currentWidth) - mTextEditSourcePoint.x + offsetWidth);
                ((TextShape) textShape).setTextSize(DisplayUtils.dip2px(getContext(), mPaintTextSize));
                ((TextShape) textShape).setText(newStr);
                ((TextShape) textShape).setTextBold(ShapeUtils.isFontWeight);
                ((TextShape) textShape).setTextItalic(ShapeUtils.isFontItalic);

                shapeList.add(textShape);
                LPWhiteboardViewInfo info = getWhiteboardViewInfo();
                info.dashType = 0;
                lpShapeSendListener.sendShape(textShape, info);
            }else{
                if(TextUtils.isEmpty(oldStr) || TextUtils.isEmpty(newStr)){
                    if(!TextUtils.isEmpty(oldStr) && TextUtils.isEmpty(newStr)){
                        lpShapeSendListener.eraseShape(textShape, docId, getPage());
                    }
                }else{
                    ((TextShape) textShape).setText(newStr);
                    lpShapeSendListener.shapeUpdate(Collections.singletonList(textShape), getWhiteboardViewInfo());
                }
            }
        }
    }

    @Override
    public void setOnViewTapListener(OnViewTapListener onViewTapListener) {
        super.setOnViewTapListener(onViewTapListener);
        this.onViewTapListener = onViewTapListener;
    }

    public void setOnWindowSizeListener(OnWindowSizeListener onWindowSizeListener) {
        this.onWindowSizeListener = onWindowSizeListener;
    }

    public boolean isTouchEnable() {
        return mTouchEnable;
    }

    /**
     * Routes one event to the handler for the current state and returns whether it was consumed.
     * Events carrying no platform MotionEvent count as consumed wherever a MotionEvent is needed.
     */
    public boolean onTouchEvent(LPMotionEvent lpMotionEvent) {
        // Any event not showing the hover icon clears the hover cursor, so it does not linger
        // after switching from a hover tool.
        if(hoverMouseShape != null && !lpMotionEvent.isShowHoverIcon()){
            hoverMouseShape = null; // avoid switch from Hover tool to others
            invalidate();
        }
        // touch event for DoubleTap
        if (lpMotionEvent.getMotionEvent() != null && mGestureDetector != null && mGestureDetector.onTouchEvent(lpMotionEvent.getMotionEvent())) {
            return true;
        }

        // With touch disabled: practice mode passes events to the PhotoView, no page auth swallows
        // them, and page auth runs the anim PPT swipe handler.
        if (!isTouchEnable()) {
            if (mH5PlayMode == H5PlayMode.Practice) {
                return lpMotionEvent.getMotionEvent() == null || super.onTouchEvent(lpMotionEvent.getMotionEvent());
            } else if (!isPPTAuth) {
                return true;
            }else {
                return lpMotionEvent.getMotionEvent() == null || onAnimTouchEvent(lpMotionEvent.getMotionEvent());
            }
        }

        // && binds before ||, so this reads (anim PPT changing page) or (static page loading) or
        // preview; each case swallows input.
        if (isAnimPPT && isAnimPPTPageChange.get() || !isAnimPPT && isLoading || isPreviewDoc) {
            return true;
        }

        switch (pptEditMode) {
            case Normal:
                // Without page auth, Normal mode consumes events and does nothing with them. With
                // it, anim PPT pages get swipe handling and static pages pan and zoom.
                if (isAnimPPT) {
                    return !isPPTAuth || lpMotionEvent.getMotionEvent() == null || onAnimTouchEvent(lpMotionEvent.getMotionEvent());
                }
                return !isPPTAuth || lpMotionEvent.getMotionEvent() == null || super.onTouchEvent(lpMotionEvent.getMotionEvent());
            case SelectMode:
                return onTouchEventOnSelectMode(lpMotionEvent);
            case ShapeMode:
                if (isCustomShape(shapeType)) {
                    // The arrow tool shows a hover cursor but still draws as a geometric shape.
                    if(shapeType == ShapeType.Arrow && lpMotionEvent.isShowHoverIcon()){
                        touchHover(lpMotionEvent);
                        invalidate();
                    }
                    return customShapeDrawing(lpMotionEvent);
                } else if (shapeType == ShapeType.Text) { // text input
                    return lpMotionEvent.getMotionEvent() == null || editText(lpMotionEvent.getMotionEvent());
                }else if(shapeType == ShapeType.Point){
                    return editLaserShape(lpMotionEvent);
                }else if (shapeType == ShapeType.Doodle || shapeType == ShapeType.MarkerDoodle){
                    // Second-finger downs are ignored, so a stroke follows only the first pointer.
                    if(lpMotionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN){
                        return true;
                    }
                    if (lpMotionEvent.isActionDown()) {
                        touchStart(lpMotionEvent);
                    } else if (lpMotionEvent.isActionMove()) {
                        touchMove(lpMotionEvent);
                    } else if (lpMotionEvent.isActionUp() || lpMotionEvent.isActionCancel()) {
                        touchEnd();
                    } else if(lpMotionEvent.isActionHover()){
                        touchHover(lpMotionEvent);
                    } else if(lpMotionEvent.isActionLeave()){
                        touchLeave();
                    }
                    invalidate();
                }
                return true;
            case EraserMode:
                // The eraser shows its hover icon, then erases on moves.
                if(lpMotionEvent.isShowHoverIcon()){
                    touchHover(lpMotionEvent);
                    invalidate();
                }
                return onTouchEventOnEraserMode(lpMotionEvent);
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lpMotionEvent.setMotionEvent(event);
        return onTouchEvent(lpMotionEvent);
    }

    /**
     * Geometric types drawn with a two-point drag in customShapeDrawing; every other type falls
     * through to false.
     */
    private boolean isCustomShape(ShapeType shapeType) {
        switch (shapeType) {
            case StraightLine:
            case DoubleArrow:
            case Arrow:
            case Rect:
            case RectSolid:
            case Oval:
            case OvalSolid:
            case Triangle:
            case TriangleSolid:
                return true;
        }
        return false;
    }

    /**
     * True when students may edit everything, when the user is a teacher or assistant, or when the
     * shape was not made by a teacher or assistant. With the flag off, a student may erase another
     * student's shape but not a teacher's.
     */
    private boolean canOperatePaint(Shape shape){
        return enableStudentOperatePaint ||
                userRole == LPUserType.Teacher ||
                userRole == LPUserType.Assistant ||
                (shape.userRole != LPUserType.Teacher &&
                        shape.userRole != LPUserType.Assistant);
    }

    /**
     * On each move, erases at most one shape: the first in list order that overlaps a 20x20 box
     * around the touch, has an id and may be edited. Shapes without an id are skipped.
     */
    private boolean onTouchEventOnEraserMode(LPMotionEvent lpMotionEvent) {
        if (shapeList.isEmpty()) {
            return true;
        }
        if (lpMotionEvent.isActionMove()) {
            RectF rectF = new RectF(lpMotionEvent.getX() - ERASER_WIDTH / 2, lpMotionEvent.getY() - ERASER_WIDTH / 2,
                    lpMotionEvent.getX() + ERASER_WIDTH / 2, lpMotionEvent.getY() + ERASER_WIDTH / 2);
            for (Shape shape : shapeList) {
                if (shape.isBoundaryOverlap(rectF) && !TextUtils.isEmpty(shape.id) && canOperatePaint(shape)) {
                    if(lpShapeSendListener != null){
                        lpShapeSendListener.eraseShape(shape, docId, getPage());
                    }
                    // The loop breaks right after removing, so the for-each iterator is never
                    // advanced over the changed list.
                    shapeList.remove(shape);
                    invalidate();
                    break;
                }
            }
        }
        return true;
    }

    /**
     * On down, checks in priority order: a handle of the group box, a handle or the body of the
     * single selection, any touch while a group is selected, then a touch on a shape; otherwise it
     * starts a rubber-band rectangle. Moves go to the first handler that accepts. On up or leave,
     * the rectangle is discarded, or final positions are sent.
     */
    private boolean onTouchEventOnSelectMode(LPMotionEvent event) {
        if (shapeList.isEmpty() || event == null) {
            return true;
        }
        if (event.isActionDown()) {
            if(decideMultiShapeScale(event.getX(), event.getY())){
                shapeMoveMode = MOVE_MODE_SINGLE_SHAPE_SCALE;
                return true;
            }
            if(decideSingleShapeScale(event.getX(), event.getY())){
                shapeMoveMode = MOVE_MODE_SINGLE_SHAPE_SCALE;
                return true;
            }
            // Clearing the single selection here means a down that misses its box and handles
            // deselects it.
            mSelectRectBoundaryShape = null;
            mMoveShape = null;
            if(decideMultiShapeSelect(event.getX(), event.getY())){
                shapeMoveMode = MOVE_MODE_MULTIPLE_SHAPE_DRAG;
                return true;
            }
            if(decideSingleShapeSelect(event.getX(), event.getY())){
                shapeMoveMode = MOVE_MODE_SINGLE_SHAPE_DRAG;
                return true;
            }
            if(!boundaryShapeList.isEmpty()){
                boundaryShapeList.clear();
            }
            if(!selectedShapes.isEmpty()){
                selectedShapes.clear();
            }
            initSelectRect(event.getX(), event.getY());
            shapeMoveMode = MOVE_MODE_SELECT;
        } else if (event.isActionMove()) {
            // drawSelectRect takes moves while a rubber band exists; otherwise a grabbed group
            // drags, a held group handle scales, and anything else moves or scales the single
            // shape.
            if (drawSelectRect(event.getX(), event.getY())) {
                // 正在多选图形
                return true;
            } else if (moveMultiShapes(event.getX(), event.getY())) {
                return true;
            } else if (scaleMultiShapes(event.getX(), event.getY())) {
                return true;
            } else {
                moveSingleShape(event.getX(), event.getY());
            }
        } else if (event.isActionLeave() || event.isActionUp()) {

            if(onShapeSelectedListener != null){
                onShapeSelectedListener.onShapeSelected(selectedShapes.size() > 0);
            }
            if (mDrawingRectShape != null) {
                // The rectangle was put into shapeList only so it would be drawn; it was never
                // sent.
                shapeList.remove(mDrawingRectShape); // 不用发送命令
                mDrawingRectShape = null;
                invalidate();
                return true;
            } else if (!selectedShapes.isEmpty()) {
                // Releasing a group ends the grab and sends the group's final positions.
                isGroupSelected = false;
                if (lpShapeSendListener != null) {
                    lpShapeSendListener.shapeUpdate(selectedShapes, getWhiteboardViewInfo());
                }
                return true;
            }
            // A single shape sends its final position and reports a selection.
            if (mMoveShape != null) {
                if (lpShapeSendListener != null) {
                    lpShapeSendListener.shapeUpdate(Collections.singletonList(mMoveShape), getWhiteboardViewInfo());
                }
                if(onShapeSelectedListener!=null){
                    onShapeSelectedListener.onShapeSelected(true);
                }
                invalidate();
            }
        }
        return true;
    }

    /**
     * Sends the moved single shape as a one-item list.
     */
    private void updateSingleShape() {
        if (mMoveShape == null || lpShapeSendListener == null) {
            return;
        }
        List<Shape> selectedShapeList = new ArrayList<>();
        selectedShapeList.add(mMoveShape);
        lpShapeSendListener.shapeUpdate(selectedShapeList, getWhiteboardViewInfo());
    }

    private void updateMultiShapes() {
        if (selectedShapes.isEmpty()) {
            return;
        }
        if (lpShapeSendListener != null) {
            lpShapeSendListener.shapeUpdate(selectedShapes, getWhiteboardViewInfo());
        }

    }

    /**
     * Converts the touch to image coordinates and asks the group box which handle it hits. A
     * direction of 0 or more means a handle. The direction is stored on the box, and
     * moveMultiShapes and scaleMultiShapes read it; a miss stores a negative value, which lets
     * dragging proceed.
     */
    private boolean decideMultiShapeScale(float x, float y) {
        boolean isScaleMultiShapes = false;
        if (multiSelectedBoundaryShape != null) {
            PointF scaledPoint = transferToScaledPoint(x, y);
            int scaleOperatorDir = multiSelectedBoundaryShape.isInScaleRect(scaledPoint.x, scaledPoint.y);
            multiSelectedBoundaryShape.setScaleOperatorDir(scaleOperatorDir);
            isScaleMultiShapes = scaleOperatorDir >= 0;
        }
        return isScaleMultiShapes;
    }

    /**
     * A handle hit starts scaling. A touch within the selected shape's bounds instead rebuilds its
     * box, reports a bitmap to the bitmap listener and records the drag start. The handle test
     * uses image coordinates, while the body test gets the screen point.
     */
    private boolean decideSingleShapeScale(float x, float y) {
        if(mSelectRectBoundaryShape != null) {
            PointF scaledPoint = transferToScaledPoint(x, y);
            int scaleOperatorDir = mSelectRectBoundaryShape.isInScaleRect(scaledPoint.x, scaledPoint.y);
            mSelectRectBoundaryShape.setScaleOperatorDir(scaleOperatorDir);
            if(scaleOperatorDir >= 0){
                // 正在缩放图形
                return true;
            }else if(mMoveShape != null && mMoveShape.isInBoundary(x, y)){
                mSelectRectBoundaryShape = null;
                drawBoundaryRect(mMoveShape);
                if(mMoveShape instanceof BitmapShape){
                    if(onBitmapShapeListener != null){
                        onBitmapShapeListener.onBitmapSelected(mMoveShape);
                    }
                }
                previousX = (int) x;
                previousY = (int) y;
                // 正在移动图形
                return true;
            }
        }
        return false;
    }

    /**
     * Runs whenever shapes are group-selected and always consumes the down. A touch on a selected
     * shape, or inside the group box when one exists, grabs the group; otherwise the selection and
     * boxes are dropped and the down does nothing more. The drag start is recorded either way.
     */
    private boolean decideMultiShapeSelect(float x, float y){
        if(!selectedShapes.isEmpty()){
            if(multiSelectedBoundaryShape == null){
                for(Shape shape : selectedShapes){
                    if(shape.isInBoundary(x, y)){
                        isGroupSelected = true;
                        break;
                    }
                }
            }else{
                PointF scaledPoint = transferToScaledPoint(x, y);
                if(multiSelectedBoundaryShape.isInBoundary(scaledPoint.x, scaledPoint.y)){
                    isGroupSelected = true;
                }
            }
            if(!isGroupSelected){
                if(!selectedShapes.isEmpty()){
                    selectedShapes.clear();
                }
                clearBoard();
            }
            previousX = (int) x;
            previousY = (int) y;
            return true;
        }
        return false;
    }

    private boolean decideSingleShapeSelect(float x, float y){
        // Walks from the end so the topmost editable shape under the touch becomes the single
        // selection.
        for (int i = shapeList.size() - 1; i >= 0; i--) {
            Shape shape = shapeList.get(i);
            if(shape.isInBoundary(x, y) && shape.isTouchShape(x, y) && canOperatePaint(shape)){
                drawBoundaryRect(shape);
                if(shape instanceof BitmapShape){
                    if(onBitmapShapeListener != null){
                        onBitmapShapeListener.onBitmapSelected(shape);
                    }
                }
                previousX = (int) x;
                previousY = (int) y;
                return true;
            }
        }
        return false;
    }

    /**
     * Starts a rubber band. The rectangle shape gets the start in image coordinates, while the
     * screen start point is kept for the hit-test rectangle built in drawSelectRect.
     */
    private void initSelectRect(float x, float y) {
        if (mDrawingRectShape != null) {
            shapeList.remove(mDrawingRectShape);
        }
        mDrawingRectShape = (RectShape) ShapeUtils.createShape(ShapeType.Rect, ShapeUtils.getSelectedRectPaint(), 0, userRole);
        mDrawingRectShape.setPaint(ShapeUtils.getSelectedRectPaint());
        PointF scaledPoint = transferToScaledPoint(x, y);
        mDrawingRectShape.setSelectedStartPoint(scaledPoint.x, scaledPoint.y);
        multiSelectedRectBoundary = null;
        mDrawingRectSourcePoint = new PointF(x, y);
    }

    /**
     * Grows the group rectangle to include shapeBoundary; (0,0,10,10) and then (5,5,20,8) gives
     * (0,0,20,10). The first call adopts the passed RectF itself, so later growth writes into that
     * object.
     */
    private void updateMultiSelectBoundary(RectF shapeBoundary) {
        if (multiSelectedRectBoundary == null) {
            multiSelectedRectBoundary = shapeBoundary;
        } else {
            multiSelectedRectBoundary.left = Math.min(shapeBoundary.left, multiSelectedRectBoundary.left);
            multiSelectedRectBoundary.top = Math.min(shapeBoundary.top, multiSelectedRectBoundary.top);
            multiSelectedRectBoundary.right = Math.max(shapeBoundary.right, multiSelectedRectBoundary.right);
            multiSelectedRectBoundary.bottom = Math.max(shapeBoundary.bottom, multiSelectedRectBoundary.bottom);
        }
    }

    /**
     * Updates the rubber band while dragging and syncs the selection to it. Returns false when no
     * rectangle is being dragged. Text in the selection turns group scaling off.
     */
    private boolean drawSelectRect(float x, float y) {
        if (mDrawingRectShape != null) {
            PointF scaledPoint = transferToScaledPoint(x, y);
            mDrawingRectShape.setSelectedEndPoint(scaledPoint.x, scaledPoint.y);
            shapeList.remove(mDrawingRectShape); // keep the select rect out of the overlap check
            RectF selectedRect = new RectF(Math.min(mDrawingRectSourcePoint.x, x),
                    Math.min(mDrawingRectSourcePoint.y, y),
                    Math.max(mDrawingRectSourcePoint.x, x),
                    Math.max(mDrawingRectSourcePoint.y, y));

            if (multiSelectedBoundaryShape == null) {
                multiSelectedBoundaryShape = new RectBoundaryShape(mSelectedUPRectPaint, getContext());
            }
            multiSelectedBoundaryShape.setShowPaintOwnerEnable(isShowPaintOwnerEnable);
            for (Shape shape : shapeList) {
                // Newly overlapping editable shapes join the selection, each with its own dashed
                // box at the shape's angle.
                if (shape.isBoundaryOverlap(selectedRect) && !selectedShapes.contains(shape) && canOperatePaint(shape)) {
                    selectedShapes.add(shape);

                    if(shape instanceof TextShape){
                        if(multiSelectedBoundaryShape != null){
                            multiSelectedBoundaryShape.setScaleEnable(false);
                        }
                    }
                    RectShape rectBoundaryShape = (RectShape) ShapeUtils.createShape(ShapeType.Rect, mSelectedUPRectPaint, shape.rotateAngle, shape.userRole);
                    rectBoundaryShape.setPaint(mSelectedUPRectPaint);
                    RectF boundaryRect = shape.getBoundary();
                    if (boundaryRect == null) {
                        // A shape with no boundary stops the scan, and is taken back out of
                        // selectedShapes so both lists stay matched by index.
                        selectedShapes.remove(selectedShapes.size() - 1);
                        break;
                    }
                    rectBoundaryShape.setBoundaryRect(boundaryRect);
                    updateMultiSelectBoundary(boundaryRect);
                    boundaryShapeList.add(rectBoundaryShape);
                } else {
                    int index = selectedShapes.indexOf(shape);
                    // A shape's index in selectedShapes also locates its box, because both lists
                    // are kept aligned. A shape leaves only when the rectangle neither contains
                    // nor overlaps it.
                    if (index >= 0 && !selectedRect.contains(shape.getBoundary()) && !shape.isBoundaryOverlap(selectedRect)) {
                        selectedShapes.remove(shape);
                        boundaryShapeList.remove(index);
                        //判断是否更新 MultipSelectBoundary
                        if (multiSelectedRectBoundary != null && !boundaryShapeList.isEmpty()) {
                            //更新当前 MultipSelectBoundary
                            multiSelectedRectBoundary = boundaryShapeList.get(0).getBoundary();
                            // The group rectangle is rebuilt from the remaining boxes, starting
                            // from the first box's bounds.
                            for(Shape updateShape : boundaryShapeList){
                                updateMultiSelectBoundary(updateShape.getBoundary());
                            }
                        } else {
                            //置空
                            multiSelectedBoundaryShape = null;
                            // With no boxes left, the group box is dropped, and continue skips the
                            // text check for this shape.
                            multiSelectedRectBoundary = null;
                            continue;
                        }

                        //判断是否有文字类型的shape
                        boolean hasTextShape = false;
                        for(Shape selectedShape : selectedShapes){
                            if(selectedShape instanceof TextShape){
                                hasTextShape = true;
                                if(multiSelectedBoundaryShape != null){
                                    multiSelectedBoundaryShape.setScaleEnable(false);
                                }
                                break;
                            }
                        }
                        if(!hasTextShape){
                            if(multiSelectedBoundaryShape != null){
                                multiSelectedBoundaryShape.setScaleEnable(true);
                            }
                        }
                    }
                }
            }
            // The rectangle goes back into shapeList so it is drawn after the scan.
            shapeList.add(mDrawingRectShape);
            if (multiSelectedRectBoundary != null && multiSelectedBoundaryShape != null) {
                // A single selection takes its own angle and can rotate only if it is a bitmap; a
                // group is shown unrotated with rotation off. Aspect-ratio scaling is on when any
                // bitmap is selected.
                if(selectedShapes.size() == 1){
                    multiSelectedBoundaryShape.setAngle(boundaryShapeList.get(0).rotateAngle);
                    boolean isShowRotate = selectedShapes.get(0) instanceof BitmapShape;
                    multiSelectedBoundaryShape.setRotateEnable(isShowRotate);
                } else {
                    multiSelectedBoundaryShape.setAngle(0);
                    multiSelectedBoundaryShape.setRotateEnable(false);
                }

                boolean isShowScale = false;
                for(Shape selectedShape : selectedShapes){
                    if(selectedShape instanceof BitmapShape){
                        isShowScale = true;
                        break;
                    }
                }

                multiSelectedBoundaryShape.setRatioScaleEnable(isShowScale);
                multiSelectedBoundaryShape.setBoundaryRect(multiSelectedRectBoundary);
                invalidate();
            }else if(mDrawingRectShape != null){
                invalidate();
            }
            return true;
        }
        return false;
    }

    /**
     * Moves every selected shape, its box and the group box by the touch delta in image units,
     * unless a handle is held. At zoom 2, moving the finger 10 px right moves the shapes 5 units.
     * While dragging, positions are sent at most every 400 ms.
     */
    private boolean moveMultiShapes(float x, float y) {
        if (!isGroupSelected || multiSelectedBoundaryShape == null || selectedShapes.isEmpty()) {
            return false;
        }
        PointF secondScaledPoint = transferToScaledPoint(x, y);
        PointF firstScaledPoint = transferToScaledPoint(previousX, previousY);

        previousX = (int) x;
        previousY = (int) y;
        // 未在缩放时才拖动
        if (multiSelectedBoundaryShape.getScaleOperatorDir() < 0) {
            for (Shape shape : selectedShapes) {
                shape.moveShapeBy(secondScaledPoint.x - firstScaledPoint.x, secondScaledPoint.y - firstScaledPoint.y);
            }
            for (Shape shape : boundaryShapeList){
                shape.moveShapeBy(secondScaledPoint.x - firstScaledPoint.x, secondScaledPoint.y - firstScaledPoint.y);
            }
            multiSelectedBoundaryShape.moveShapeBy(secondScaledPoint.x - firstScaledPoint.x, secondScaledPoint.y - firstScaledPoint.y);
        }
        invalidate();
        if (System.currentTimeMillis() - timestamp > 400) {
            updateMultiShapes();
            timestamp = System.currentTimeMillis();
        }
        return true;
    }

    /**
     * Scales each selected shape within the group box by the parameters the box gives for the
     * touch point, then grows a fresh group rectangle around the new bounds. Relies on
     * boundaryShapeList matching selectedShapes by index. Sends at most every 400 ms.
     */
    private boolean scaleMultiShapes(float x, float y) {
        if (multiSelectedBoundaryShape == null || selectedShapes.isEmpty() || !multiSelectedBoundaryShape.isScaleEnable()) {
            return false;
        }
        PointF scaledPoint = transferToScaledPoint(Math.round(x), Math.round(y));
        float[] scaleParams = multiSelectedBoundaryShape.getScaleParams(scaledPoint.x, scaledPoint.y);
        multiSelectedRectBoundary = null;
        if (scaleParams != null) {
            for(int i = 0; i < selectedShapes.size(); i++){
                Shape shape = selectedShapes.get(i);
                shape.scaleShapeBy(multiSelectedBoundaryShape.getScaleOperatorDir(), scaleParams[0], scaleParams[1], scaleParams[2], scaleParams[3], multiSelectedBoundaryShape.getBoundary(),selectedShapes.size() > 1);
                RectF shapeBoundary = shape.getBoundary();
                updateMultiSelectBoundary(shapeBoundary);

                Shape boundaryShape = boundaryShapeList.get(i);
                // A lone shape and its box also follow the group box's rotation angle.
                if(selectedShapes.size() == 1){
                    boundaryShape.setAngle(multiSelectedBoundaryShape.rotateAngle);
                    shape.setAngle(multiSelectedBoundaryShape.rotateAngle);
                }
                // Each dashed box is refitted to its shape's new bounds, from the top-left to the
                // bottom-right corner.
                boundaryShape.setSourcePoint(new LPPointF(shapeBoundary.left, shapeBoundary.top));
                boundaryShape.appendPoint(new LPPointF(shapeBoundary.right, shapeBoundary.bottom));
            }
            multiSelectedBoundaryShape.setBoundaryRect(multiSelectedRectBoundary);
        }
        invalidate();
        if (System.currentTimeMillis() - timestamp > 400) {
            updateMultiShapes();
            timestamp = System.currentTimeMillis();
        }
        return true;
    }



    /**
     * While a handle is held, scales and rotates the shape from its box; otherwise drags it by the
     * delta in image units. The box is refitted each time, and updates are sent at most every 400
     * ms.
     */
    private void moveSingleShape(float x, float y) {
        if (mMoveShape == null) {
            return;
        }
        if (mSelectRectBoundaryShape != null && mSelectRectBoundaryShape.getScaleOperatorDir() >= 0) {
            if (mSelectRectBoundaryShape != null) {
                PointF scaledPoint = transferToScaledPoint(x, y);
                float[] scaleParams = mSelectRectBoundaryShape.getScaleParams(scaledPoint.x, scaledPoint.y);
                if (scaleParams != null) {
                    mMoveShape.scaleShapeBy(mSelectRectBoundaryShape.getScaleOperatorDir(), scaleParams[0], scaleParams[1], scaleParams[2], scaleParams[3], null, false);
                    mMoveShape.setAngle(mSelectRectBoundaryShape.rotateAngle);
                }
            }
        } else {
            // scale screen point to no-scale image point
            PointF secondScaledPoint = transferToScaledPoint(x, y);
            PointF firstScaledPoint = transferToScaledPoint(previousX, previousY);
            // Zero deltas return early, so nothing is refitted, redrawn or sent.
            if (secondScaledPoint.y - firstScaledPoint.y == 0 && secondScaledPoint.x - firstScaledPoint.x == 0) {
                return;
            }
            mMoveShape.moveShapeBy(secondScaledPoint.x - firstScaledPoint.x, secondScaledPoint.y - firstScaledPoint.y);
        }
        drawBoundaryRect(mMoveShape);
        previousX = Math.round(x);
        previousY = Math.round(y);
        invalidate();
        if (System.currentTimeMillis() - timestamp > 400) {
            updateSingleShape();
            timestamp = System.currentTimeMillis();
        }
    }

    /**
     * On down, opens a text edit box at the touch if it lies inside the page, using offsets for
     * anim PPT pages and the matrix translation for static ones. With a text size of 40 px away
     * from the edges, the box spans 40 left and 20 up to 40 right and 20 down of the touch.
     * Returns false when the touch is outside.
     */
    private boolean editText(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return true;
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // get pdf's padding(origin width/height and scaled width/height in ImageView)
            float[] pointsValue = new float[10];
            float xPadding;
            float yPadding;
            if (isAnimPPT) {
                xPadding = offsetWidth;
                yPadding = offsetHeight;
            } else {
                Matrix m = getImageMatrix();
                m.getValues(pointsValue);
                xPadding = pointsValue[2];
                yPadding = pointsValue[5];
            }

            if (isEditTextInValid(motionEvent, xPadding, yPadding)) {
                return false;
            }
            // Clearing textShape makes the next confirm create a new shape instead of changing one
            // from a previous edit.
            textShape = null;
            int textSize = DisplayUtils.dip2px(getContext(), mPaintTextSize);
            mTextEditSourcePoint = transferToScaledPoint(motionEvent.getX(), motionEvent.getY());
            // 文本输入框左右角的偏移量
            float left = -Math.min(2 * textSize / 2f, motionEvent.getX() - xPadding);
            float right = Math.min(2 * textSize + left, viewWidth - motionEvent.getX() - xPadding);
            float top = -Math.min(textSize / 2f, motionEvent.getY() - yPadding);
            float bottom = Math.min(textSize + top, viewHeight - motionEvent.getY() - yPadding);
            mTextEditSourcePoint.offset(left, top);
            mTextEditBoundary = ShapeUtils.createShape(ShapeType.Rect, ShapeUtils.getTextEditPaint(), 0, userRole);
            mTextEditBoundary.setSourcePoint(mTextEditSourcePoint);
            LPPointF editPoint = transferToScaledPoint(motionEvent.getX(), motionEvent.getY());
            editPoint.offset(right, bottom);
            mTextEditBoundary.appendPoint(editPoint);
            invalidate();
        }
        return true;
    }

    /**
     * 当点击区域落与图片处时，有效
     */
    private boolean isEditTextInValid(MotionEvent motionEvent, float xPadding, float yPadding) {
        // True when the touch lies outside the view inset by the padding on each side; with
        // padding 100 in a 1000-wide view, x is accepted from 100 to 900.
        if (motionEvent.getX() < xPadding ||
                motionEvent.getX() > getWidth() - xPadding ||
                motionEvent.getY() < yPadding ||
                motionEvent.getY() > getHeight() - yPadding) {
            return true;
        }
        return false;
    }

    /**
     * Drives the laser pointer, drawn 25 dp above the finger. A down creates or moves it. Moves
     * send every fifth position. Up or leave sends the last position, hides the pointer and resets
     * the counter.
     */
    private boolean editLaserShape(LPMotionEvent lpMotionEvent){
        if(lpMotionEvent == null){
            return true;
        }

        if (lpMotionEvent.isActionDown()) {

            if(mLaserShape == null){
                mLaserShape = ShapeUtils.createShape(ShapeType.Point, mShapePaint, 0, userRole);
            }
            ((LaserShape)mLaserShape).moveShapeTo(lpMotionEvent.getX(), adjustLaserPosition(lpMotionEvent.getY()));
            laserMoveNumber = 0;
        } else if (lpMotionEvent.isActionMove()) {
            if(mLaserShape == null){
                return false;
            }
            ((LaserShape)mLaserShape).moveShapeTo(lpMotionEvent.getX(), adjustLaserPosition(lpMotionEvent.getY()));
            laserMoveNumber = laserMoveNumber + 1;
            invalidate();
            if(laserMoveNumber % 5 == 0){
                if(lpShapeSendListener != null){
                    lpShapeSendListener.laserShapeUpdate(mLaserShape, getWhiteboardViewInfo());
                }
            }
        } else if (lpMotionEvent.isActionUp() || lpMotionEvent.isActionLeave()) {
            if(mLaserShape == null){
                return false;
            }
            ((LaserShape)mLaserShape).moveShapeTo(lpMotionEvent.getX(), adjustLaserPosition(lpMotionEvent.getY()));
            if(lpShapeSendListener != null){
                lpShapeSendListener.laserShapeUpdate(mLaserShape, getWhiteboardViewInfo());
            }
            laserMoveNumber = 0;
            ((LaserShape)mLaserShape).setValid(false);
            invalidate();
        }
        return true;
    }

    private float adjustLaserPosition(float sourceY){
        return sourceY - DisplayUtils.dip2px(getContext(), 25);
    }

    /**
     * Ends text editing and every selection; redraws only if an edit box or edit point existed.
     */
    public void invalidateTextBoundary() {
        if (!boundaryShapeList.isEmpty()) {
            boundaryShapeList.clear();
        }
        if (!selectedShapes.isEmpty()) {
            selectedShapes.clear();
        }
        mSelectRectBoundaryShape = null;

        if (mTextEditBoundary != null || mTextEditSourcePoint != null) {
            mTextEditBoundary = null;
            mTextEditSourcePoint = null;
            textShape = null;
            invalidate();
        }
    }

    public void setPaintTextSize(int mPaintTextSize) {
        this.mPaintTextSize = mPaintTextSize;
    }

    /**
     * Reorders a bitmap within shapeList, which is paint order. Up swaps it with the next bitmap
     * after it, and down with the nearest bitmap before it. Top moves it to the very end of the
     * list. Unknown switch types return without redrawing.
     */
    public void switchBitmapLayer(String id, int switchType) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Shape sendShape = null;
        int selectedIndex = -1;
        switch (switchType) {
            case ShapeUtils.SWITCH_TO_UP_LAYER: {
                // swap with the next bitmap layer
                int toRightIndex = -1;
                selectedIndex = 0;
                for (Shape shape : shapeList) {
                    if (!(shape instanceof BitmapShape)) {
                        continue;
                    }
                    if (shape.id.equals(id)) {
                        selectedIndex = shapeList.indexOf(shape);
                        toRightIndex = 0;
                    } else if (toRightIndex == 0) {
                        toRightIndex = shapeList.indexOf(shape);
                        break;
                    }
                }
                if (toRightIndex > 0 && toRightIndex != selectedIndex) {
                    Collections.swap(shapeList, toRightIndex, selectedIndex);
                }
                break;
            }
            case ShapeUtils.SWITCH_TO_DOWN_LAYER: {
                // swap with the previous bitmap layer
                int toLeftIndex = -1;
                selectedIndex = 0;
                for (Shape shape : shapeList) {
                    if (shape instanceof BitmapShape) {
                        if (shape.id.equals(id)) {
                            break;
                        }
                        // selectedIndex counts entries up to the target. It equals the list size
                        // when the id is not found, which the size check below rejects.
                        toLeftIndex = shapeList.indexOf(shape);
                    }
                    selectedIndex++;
                }
                if (toLeftIndex >= 0 && selectedIndex < shapeList.size() && toLeftIndex != selectedIndex) {
                    Collections.swap(shapeList, toLeftIndex, selectedIndex);
                }
                break;
            }
            case ShapeUtils.SWITCH_TO_TOP_LAYER:
                // move to the top
                for (Shape shape : shapeList) {
                    if (shape instanceof BitmapShape && shape.id.equals(id)) {
                        sendShape = shape;
                        shapeList.remove(sendShape);
                        break;
                    }
                }
                if (sendShape != null) {
                    shapeList.add(sendShape);
                }
                break;
            // Bottom removes the bitmap and inserts it at firstBitmapIndex - 1, or at 0; with a
            // non-bitmap at 0 and the first bitmap at 1, it lands at index 0, ahead of both.
            case ShapeUtils.SWITCH_TO_BOTTOM_LAYER: {
                // move to the bottom of the bitmap layers
                int firstBitmapIndex = -1;
                for (Shape shape : shapeList) {
                    if (!(shape instanceof BitmapShape)) {
                        continue;
                    }
                    if (firstBitmapIndex == -1) {
                        firstBitmapIndex = shapeList.indexOf(shape);
                    }
                    if (shape.id.equals(id)) {
                        selectedIndex = shapeList.indexOf(shape);
                        sendShape = shape;
                        break;
                    }
                }
                if (sendShape != null && selectedIndex != firstBitmapIndex) {
                    shapeList.remove(sendShape);
                    if (firstBitmapIndex > 0) {
                        shapeList.add(firstBitmapIndex - 1, sendShape);
                    } else {
                        shapeList.add(0, sendShape);
                    }
                }
                break;
            }
            default:
                return;
        }
        invalidate();
    }

    /**
     * Scales one bitmap by zoomRatio and refits its box. The change is refused, without a redraw,
     * when either new side, converted from dp, is under 24 px; at density 1, 40x30 at ratio 0.5
     * gives 20x15 and is refused.
     */
    public void scaleBitmapShape(String id, float zoomRatio) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        for (Shape shape : shapeList) {
            if (shape instanceof BitmapShape && id.equals(shape.id)) {
                BitmapShape bitmapShape = (BitmapShape) shape;
                float newWidth = bitmapShape.getWidth() * zoomRatio;
                float newHeight = bitmapShape.getHeight() * zoomRatio;
                if (DisplayUtils.dip2px(getContext(), newWidth) < 24 ||
                        DisplayUtils.dip2px(getContext(), newHeight) < 24) {
                    return;
                }
                bitmapShape.scale(zoomRatio);
                drawBoundaryRect(shape);
                break;
            }
        }
        invalidate();
    }

    /**
     * Sends an uploaded image as a bitmap shape at the left edge and the given y, with its
     * reported size. It is only sent and is not added to shapeList here.
     */
    public void sendBitmapShape(LPUploadDocModel uploadDocModel, int sourceY) {
        if (uploadDocModel == null || TextUtils.isEmpty(uploadDocModel.url)) {
            return;
        }

        Shape shape = ShapeUtils.createShape(ShapeType.Bitmap, mShapePaint, 0, userRole);
        shape.setSourcePoint(new LPPointF(0, sourceY));
        BitmapShape bitmapShape = (BitmapShape) shape;
        bitmapShape.setWidth(uploadDocModel.width);
        bitmapShape.setHeight(uploadDocModel.height);
        bitmapShape.setUrl(uploadDocModel.url);
        if (lpShapeSendListener != null) {
            LPWhiteboardViewInfo info = getWhiteboardViewInfo();
            info.dashType = 0;
            lpShapeSendListener.sendShape(shape, info);
        }
    }

    public void sendBitmapShape(LPUploadDocModel uploadDocModel) {
        sendBitmapShape(uploadDocModel, 0);
    }

    /**
     * Screen to image coordinates: (x - translation) / scale. With scale 2 and translation 100,
     * screen 300 maps to 100.
     */
    private LPPointF transferToScaledPoint(float x, float y) {
        // get pdf's padding(origin width/height and scaled width/height in ImageView)
        Matrix m = getImageMatrix();
        float[] pointsValue = new float[10];
        m.getValues(pointsValue);
        float xScale = pointsValue[0];
        float yScale = pointsValue[4];
        float xPadding = pointsValue[2];
        float yPadding = pointsValue[5];
        float xPaddingInImage = xPadding / xScale; // image's padding
        float yPaddingInImage = yPadding / yScale; // image's padding
        // scale screen point to no-scale image point
        float xInScaledMatrix = (x / xScale - xPaddingInImage);
        float yInScaledMatrix = (y / yScale - yPaddingInImage);
        return new LPPointF(xInScaledMatrix, yInScaledMatrix);
    }

    /**
     * Inverse of transferToScaledPoint: image x * scale + translation, so image 100 maps back to
     * 300.
     */
    private PointF transferToRawPoint(float x,float y){
        // get pdf's padding(origin width/height and scaled width/height in ImageView)
        Matrix m = getImageMatrix();
        float[] pointsValue = new float[10];
        m.getValues(pointsValue);
        float xScale = pointsValue[0];
        float yScale = pointsValue[4];
        float xPadding = pointsValue[2];
        float yPadding = pointsValue[5];
        // no-scale image point to screen point
        float xInScaledMatrix = (x * xScale  + xPadding);
        float yInScaledMatrix = (y * yScale + yPadding);
        return new PointF(xInScaledMatrix, yInScaledMatrix);
    }

    /**
     * Makes the shape the single selection and fits the shared box to it. Text cannot be scaled,
     * bitmaps can rotate and scale with a fixed ratio, and other shapes can do neither. A shape
     * without bounds still becomes mMoveShape, but the box keeps its old points.
     */
    private void drawBoundaryRect(Shape shape) {
        if (mSelectRectBoundaryShape == null) {
            mSelectRectBoundaryShape = new RectBoundaryShape(mSelectedUPRectPaint, getContext());
        }

        mSelectRectBoundaryShape.setPaint(mSelectedUPRectPaint);
        mSelectRectBoundaryShape.setShowPaintOwnerEnable(isShowPaintOwnerEnable);
        mSelectRectBoundaryShape.setAngle(shape.rotateAngle);

        boolean isShouldShowScaleRect = !(shape instanceof TextShape);
        mSelectRectBoundaryShape.setScaleEnable(isShouldShowScaleRect);

        if(shape instanceof BitmapShape){
            mSelectRectBoundaryShape.setAngle(shape.rotateAngle);
            mSelectRectBoundaryShape.setRotateEnable(true);
            mSelectRectBoundaryShape.setRatioScaleEnable(true);
        }else{
            mSelectRectBoundaryShape.setRotateEnable(false);
            mSelectRectBoundaryShape.setRatioScaleEnable(false);
        }
        mMoveShape = shape;
        RectF boundary = shape.getBoundary();
        if (boundary == null) {
            return;
        }
        LPPointF sourcePoint = new LPPointF(boundary.left, boundary.top);
        mSelectRectBoundaryShape.setSourcePoint(sourcePoint);
        LPPointF endPoint = new LPPointF(boundary.right, boundary.bottom);
        mSelectRectBoundaryShape.appendPoint(endPoint);
    }

    @Override
    public Matrix getImageMatrix() {
        if (!isPCBlackboard) {
            return super.getImageMatrix();
        }
        return getMatrix();
    }

    /**
     * custom shape 图形生成
     */
    private boolean customShapeDrawing(LPMotionEvent lpMotionEvent) {
        // Two-point drag for geometric shapes in image units. Up or leave adds the last point,
        // stores the dash type, then commits and sends the shape if the drag got far enough.
        if (customShapeType == null) {
            return true;
        }
        if (lpMotionEvent == null) {
            return true;
        }

        if (lpMotionEvent.isActionDown()) {
            resetDottedLine();
            // The shape gets a copy of the paint, so later colour or width changes leave it
            // unchanged.
            Paint paint = new Paint(mCustomShapePaint);
            mCustomShape = ShapeUtils.createShape(customShapeType, paint, 0, userRole); // 生成对应的图形
            LPPointF sourcePoint = transferToScaledPoint(lpMotionEvent.getX(), lpMotionEvent.getY());
            mCustomShape.setSourcePoint(sourcePoint);
            lastCustomShapePoint = sourcePoint;

            customShapeDownPoint = sourcePoint;
            shouldDrawCustomShape = false;
        } else if (lpMotionEvent.isActionMove()) {
            if (mCustomShape == null) {
                return false;
            }
            LPPointF newPoint = transferToScaledPoint(lpMotionEvent.getX(), lpMotionEvent.getY());
            if (!shouldDrawCustomShape) {
                // Points are added only after the drag passes 10 units from the down point, so a
                // tap does not produce a tiny shape.
                shouldDrawCustomShape = (float) Math.sqrt(Math.pow(Math.abs(newPoint.x - customShapeDownPoint.x), 2) + Math.pow(Math.abs(newPoint.y - customShapeDownPoint.y), 2)) > CUSTOM_SHAPE_MIN_DISTANCE;
            }
            if (shouldDrawCustomShape) {
                mCustomShape.appendPoint(newPoint);
            }
            if ((float) Math.sqrt(Math.pow(Math.abs(newPoint.x - lastCustomShapePoint.x), 2) + Math.pow(Math.abs(newPoint.y - lastCustomShapePoint.y), 2)) > CUSTOM_SHAPE_INVALIDATE_RANGE) {
                invalidate();
            }
            lastCustomShapePoint = newPoint;
        } else if (lpMotionEvent.isActionLeave() || lpMotionEvent.isActionUp()) {
            if (mCustomShape == null) {
                return false;
            }
            int dashType = mDashType;
            // Arrows and solid shapes are always sent with dash type 0.
            if (shapeType == ShapeType.Arrow || shapeType == ShapeType.DoubleArrow || shapeType == ShapeType.RectSolid || shapeType == ShapeType.OvalSolid || shapeType == ShapeType.TriangleSolid) { // 以上图形类型无虚线实体，不保存样式
                dashType = 0;
            }
            resetDottedLine();
            LPPointF newPoint = transferToScaledPoint(lpMotionEvent.getX(), lpMotionEvent.getY());
            if (shouldDrawCustomShape) {
                mCustomShape.appendPoint(newPoint);
                mCustomShape.dashType = dashType;
                shapeList.add(mCustomShape);
                mCustomShape.hasAddedToPaintList = true;
                if (lpShapeSendListener != null) {
                    LPWhiteboardViewInfo info = getWhiteboardViewInfo();
                    info.dashType = dashType;
                    lpShapeSendListener.sendShape(mCustomShape, info);
                }
            }
        }
        return true;
    }

    /**
     * 只对 arrow, double_arrow, rect_solid, oval_solid, trangle_solid 不采用定制样式
     * 即重置不与上一次保持一致，其他均是保持一致
     */
    private void resetDottedLine() {
        // Arrows and solid types drop the dash effect. Other types get it back when dashing is on,
        // since an earlier arrow or solid shape may have removed it.
        if (shapeType == ShapeType.Arrow || shapeType == ShapeType.DoubleArrow || shapeType == ShapeType.RectSolid || shapeType == ShapeType.OvalSolid || shapeType == ShapeType.TriangleSolid) { // 以上图形类型无虚线实体，不保存样式
            mCustomShapePaint.setPathEffect(null);
        } else {
            if (mDashType == 1) {
                mCustomShapePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
            }
        }
    }

    @Override
    public void onAnimPageChangeStart(boolean isNoneAnim) {
        // Ignored while a change is already running. An animated change clears all shapes and
        // blocks input until it finishes; a change without animation keeps both.
        if (isAnimPPTPageChange.get()) {
            return;
        }

        if (!isNoneAnim) {
            onShapeClear();
            isAnimPPTPageChange.set(true);
        }
    }


    @Override
    public void onAnimPageChangeFinish(LPAnimPPTPageChangeEndModel pageChangeEndModel) {
        // Unblocks input and copies the navigation flags from the model.
        isAnimPPTPageChange.set(false);
        this.pageChangeEndModel = pageChangeEndModel;
        docId = pageChangeEndModel.docId;
        useRelativePage = pageChangeEndModel.useRelativePage;
        hasPrevStep = pageChangeEndModel.hasPrevStep;
        hasNextStep = pageChangeEndModel.hasNextStep;
        hasPrevPage = pageChangeEndModel.hasPrevPage;
        hasNextPage = pageChangeEndModel.hasNextPage;

        boolean isH5PPT = false;
        // A new document or page recomputes the size in px and the centring offsets. A 1000 px
        // view with a 400 dp page at density 2 gives 800 px and an offset of 100. The page's
        // shapes are then requested and the page listener is told.
        if (!docId.equals(lastDocId) || pageChangeEndModel.page != mPageIndex) {
            currentWidth = DisplayUtils.dip2px(getContext(), pageChangeEndModel.width);
            currentHeight = DisplayUtils.dip2px(getContext(), pageChangeEndModel.height);
            offsetWidth = (viewWidth - currentWidth) / 2;
            offsetHeight = (viewHeight - currentHeight) / 2;
            if (lpAnimPPTRequestListener != null) {
                lpAnimPPTRequestListener.setCurrentWhiteboard(pageChangeEndModel);
                lpAnimPPTRequestListener.requestPageAllShapes(pageChangeEndModel);

                if (!docId.equals(lastDocId)) {
                    isH5PPT = lpAnimPPTRequestListener.isH5PPT(docId);
                }
            }
            if (onPageSelectedListener != null) {
                onPageSelectedListener.onH5PageChangeFinish(pageChangeEndModel);
            }
        }

        // A newly opened document reported as H5 sets the H5 web view consume flag, so anim
        // touches are passed on.
        if (isH5PPT){
            setH5WebViewConsumeEvent(true);
        }

        lastDocId = docId;
        mPageIndex = pageChangeEndModel.page;
        if (lpAnimPPTRequestListener != null) {
            lpAnimPPTRequestListener.animPPTFinishFeedBack();
        }
    }

    /**
     * When the page box moves or resizes, every shape is turned into a model with the old size and
     * offsets. The list is then rebuilt at the new size, so drawings stay attached to the page.
     * Sizes of 0 or less are ignored.
     */
    @Override
    public void onAnimPageSize(int width, int height, boolean isExpand) {
        if (width <= 0 || height <= 0) {
            return;
        }

        int tempHeight = DisplayUtils.dip2px(getContext(), height);
        int tempWidth = DisplayUtils.dip2px(getContext(), width);
        int tempOffsetWidth = (viewWidth - tempWidth) / 2;
        int tempOffsetHeight = (viewHeight - tempHeight) / 2;

        if (tempHeight != currentHeight || tempWidth != currentWidth || tempOffsetWidth != offsetWidth || tempOffsetHeight != offsetHeight) {
            for (Shape shape : shapeList) {
                LPShapeModel model = LPShapeConverter.getModelFromShape(shape, currentWidth, currentHeight, offsetWidth, offsetHeight, 0);
                if (shapeModelList != null) {
                    shapeModelList.add(model);
                }
            }
            currentHeight = tempHeight;
            currentWidth = tempWidth;
            offsetHeight = tempOffsetHeight;
            offsetWidth = tempOffsetWidth;
            shapeList.clear();
            resetDisplayRec(tempWidth, tempHeight);
        }
    }

    @Override
    public void onAnimPPTLoadStart() {
        if (lpAnimPPTRequestListener != null) {
            lpAnimPPTRequestListener.onAnimPPTLoadStart();
        }
    }

    @Override
    public void onAnimPPPTLoadError(int errorCode, String msg) {
        if (lpAnimPPTRequestListener != null) {
            lpAnimPPTRequestListener.animPPTErrorFeedBack(errorCode, msg);
        }
    }

    @Override
    public void onAnimMaxPageChanged(int maxPage, boolean nextStep, boolean preStep) {
    }

    @Override
    public void onPageCountChange(String docId, int pageCount) {
        if (onPageSelectedListener != null) {
            onPageSelectedListener.onH5PageCountChange(docId, pageCount);
        }
    }


    @Override
    public void onRecordsAllReq() {
        if (lpAnimPPTRequestListener != null) {
            lpAnimPPTRequestListener.onRecordsAllReq(docId);
        }
    }

    public void setH5PlayMode(H5PlayMode mH5PlayMode) {
        this.mH5PlayMode = mH5PlayMode;
    }

    /**
     * Swipe handling for anim PPT pages, ignored while flipping is off or a change runs. Moves
     * report progress: over 300 px reports 200 and vibrates once per swipe, over 100 px reports a
     * quarter (240 gives 60), shorter drags report 0.
     */
    private boolean onAnimTouchEvent(MotionEvent event) {
        if(!mFlipEnable || isAnimPPTPageChange.get()){
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            rawX = event.getRawX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            float movingRawX = event.getRawX() - rawX;
            float absMovingRawX = Math.abs(movingRawX);

            if(absMovingRawX > 300){
                if(!isVibrated){
                    isVibrated = true;
                    LPVibratorUtil.Vibrate(getContext(), 50);
                }
            }else{
                isVibrated = false;
            }

            if(onBoardTouchListener != null){
                if (absMovingRawX > 300) {
                    onBoardTouchListener.onBoardTouch(movingRawX > 0, 200);
                } else if(absMovingRawX>100){
                    onBoardTouchListener.onBoardTouch(movingRawX > 0, (int) (absMovingRawX / 4));
                }else {
                    onBoardTouchListener.onBoardTouch(movingRawX > 0, 0);
                }
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            isVibrated = false;
            if (onBoardTouchListener != null) {
                onBoardTouchListener.onTouchEnd();
            }
            float movingRawX = event.getRawX() - rawX;
            // Releasing after more than 300 px right goes back a step, or a page if there is no
            // earlier step. More than 300 px left goes forward a step, or a page while below
            // maxPage.
            if (movingRawX > 300) {
                if (hasPrevStep) {
                    lpAnimPPTRouterListener.prevStep();
                } else {
                    gotoPrevPage();
                }
            } else if (movingRawX < -300) {
                int changeIndex = getCurrentIndex();
                if(useRelativePage){
                    // With relative page numbering, the index is first turned into an absolute one
                    // so it can be compared with maxPage.
                    changeIndex = lpAnimPPTRequestListener.getDocListVM().getAbsolutePageIndex(docId, changeIndex);
                }
                if (hasNextStep) {
                    lpAnimPPTRouterListener.nextStep();
                } else if (changeIndex < maxPage) {
                    gotoNextPage();
                }
            }
        }
        // Only when a consume flag is set does the PhotoView also see the event.
        if (h5WebViewConsumeEvent || animPPTConsumeEvent) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    public void setH5WebViewConsumeEvent(boolean isConsume) {
        this.h5WebViewConsumeEvent = isConsume;
    }

    public void setPreviewDoc(boolean isPreviewDoc) {
        this.isPreviewDoc = isPreviewDoc;
    }

    public void gotoNextPage(){
        if (!isAnimPPT){
            return;
        }
        // Uses the router's own next page when it reports one and this is not a preview. Otherwise
        // it goes to the entry after the current page in the document list, if the router allows
        // changing pages.
        if(hasNextPage && !isPreviewDoc){
            lpAnimPPTRouterListener.nextPage();
            return;
        }
        if(pageChangeEndModel != null){
            LPDocListViewModel.DocModel nextPageModel = getNextPage(pageChangeEndModel.docId, pageChangeEndModel.page);
            if(nextPageModel != null){
                if(lpAnimPPTRouterListener.getCanChangePage()){
                    lpAnimPPTRouterListener.gotoPage(nextPageModel.docId, nextPageModel.index);
                }
            }
        }
    }

    public void gotoPrevPage(){
        if (!isAnimPPT){
            return;
        }
        // Mirror of gotoNextPage, using the router's previous page or the entry before the current
        // one.
        if(hasPrevPage && !isPreviewDoc){
            lpAnimPPTRouterListener.prevPage();
            return;
        }
        if(pageChangeEndModel != null){
            LPDocListViewModel.DocModel preDocModel = getPrePage(pageChangeEndModel.docId, pageChangeEndModel.page);
            if(preDocModel != null){
                if(lpAnimPPTRouterListener.getCanChangePage()){
                    lpAnimPPTRouterListener.gotoPage(preDocModel.docId, preDocModel.index);
                }
            }
        }
    }

    public void onH5RecordChange(LPJsonModel model) {
        if(isAnimPPT){
            lpAnimPPTRouterListener.onH5DataChange(model);
        }
    }

    // only for editText shape
    public void onTextShapeChange(Canvas canvas, float finalOffsetX, float finalOffsetY) {
        // Called while the text shape draws, with its final size. It stretches the edit box from
        // its source point by that offset, so the box keeps fitting the text as it grows.
        if (mTextEditBoundary == null) {
            return;
        }
        LPPointF sourcePoint = new LPPointF(mTextEditBoundary.getSourcePoint().x, mTextEditBoundary.getSourcePoint().y);
        sourcePoint.offset(finalOffsetX, finalOffsetY);
        mTextEditBoundary.appendPoint(sourcePoint);
        drawEditTextBoundary(canvas);
    }

    @Override
    public void setShowPaintOwnerEnable(boolean isShowPaintOwnerEnable) {
        // Applies to boxes that already exist; new boxes read the field when created.
        this.isShowPaintOwnerEnable = isShowPaintOwnerEnable;
        if(mSelectRectBoundaryShape != null){
            mSelectRectBoundaryShape.setShowPaintOwnerEnable(isShowPaintOwnerEnable);
        }
        if(multiSelectedBoundaryShape != null){
            multiSelectedBoundaryShape.setShowPaintOwnerEnable(isShowPaintOwnerEnable);
        }
    }

    @Override
    public void setOnShapeSelectedListener(OnShapeSelectedListener onShapeSelectedListener) {
    }

    /**
     * Cancels any pending image load for target, clears shape state and listeners, frees the
     * placeholder bitmap (onDraw checks it for null) and stops the cursor timer.
     */
    @Override
    public void destroy() {
        if(target != null){
            Glide.with(getContext().getApplicationContext()).clear(target);
        }
        target = null;
        shapeList.clear();
        shapeModelList.clear();
        ownerOfShapeList.clear();
        appendingShapeMap.clear();
        appendedShapeMap.clear();
        lpAnimPPTRouterListener = null;
        lpAnimPPTRequestListener = null;
        lpShapeSendListener = null;
        onBoardTouchListener = null;
        onPageSelectedListener = null;
        onDoubleTapListener = null;
        onViewTapListener = null;
        onWindowSizeListener = null;

        if(loadingImage != null){
            loadingImage.recycle();
            loadingImage = null;
            System.gc();
        }
        backupPicHostIndex = -1;
        LPRxUtils.dispose(disposableOfShapeCursorTimer);
    }

    /**
     * Page size, offsets (zero on static pages) and identity attached to every outgoing shape.
     */
    private LPWhiteboardViewInfo getWhiteboardViewInfo() {
        LPWhiteboardViewInfo info = new LPWhiteboardViewInfo(getCurrentWidth(), getCurrentHeight(), getOffsetWidth(), getOffsetHeight());
        info.docId = docId;
        info.pageIndexOfDocList = getCurrentIndex();
        info.pageOfCurrentDoc = getPage();
        info.useRelativePage = useRelativePage;
        return info;
    }

    /**
     * Walks the document list, skipping each other document by its page count (at least 1), then
     * scans the matching document for the page index. Returns the entry after it, which may start
     * the next document, or null when it is last or not found. Relies on each document's pages
     * being consecutive: in [A0, A1, B0], A page 1 gives B0.
     */
    private LPDocListViewModel.DocModel getNextPage(String docId, int index){
        List<LPDocListViewModel.DocModel> modelList = new ArrayList<>(lpAnimPPTRequestListener.getDocListVM().getDocList());
        int currentIndex = 0;
        while (currentIndex < modelList.size()){
            LPDocListViewModel.DocModel model = modelList.get(currentIndex);
            if(!docId.equals(model.docId)){
                currentIndex = currentIndex + Math.max(1,model.totalPage);
                continue;
            }
            if(model.index == index){
                if(currentIndex < modelList.size() - 1){
                    return modelList.get(currentIndex + 1);
                }else{
                    return null;
                }
            }
            currentIndex = currentIndex + 1;
        }
        return null;
    }

    /**
     * Mirror of getNextPage, walking backwards: in [A0, A1, B0], B page 0 gives A1, and the first
     * entry gives null.
     */
    private LPDocListViewModel.DocModel getPrePage(String docId, int index){
        List<LPDocListViewModel.DocModel> modelList = new ArrayList<>(lpAnimPPTRequestListener.getDocListVM().getDocList());
        int currentIndex = modelList.size() - 1;
        while (currentIndex >= 0){
            LPDocListViewModel.DocModel model = modelList.get(currentIndex);
            if(!docId.equals(model.docId)){
                currentIndex = currentIndex - Math.max(1, model.totalPage);
                continue;
            }
            if(model.index == index){
                if(currentIndex > 0){
                    return modelList.get(currentIndex - 1);
                }else {
                    return null;
                }
            }
            currentIndex = currentIndex - 1;
        }
        return null;
    }

    /**
     * When the cursor feature is on, every 500 ms on the main thread it hides the tip cursor of
     * doodles whose timestamp is 2 s or more old, redrawing only if one changed. Restarting
     * disposes the previous timer first.
     */
    public void startShapeCursorTimer(){
        if(!ENABLE_SHOW_SHAPE_APPEND_CURSOR){
            return;
        }
        LPRxUtils.dispose(disposableOfShapeCursorTimer);
        disposableOfShapeCursorTimer = Observable.interval(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    List<Shape> tempShapeList = new ArrayList<>(shapeList);
                    boolean isNeedInvalidate = false;
                    long currentTemp = System.currentTimeMillis();
                    for (Shape shape : tempShapeList){
                        if(shape instanceof DoodleShape){
                            DoodleShape doodleShape = (DoodleShape) shape;
                            if(doodleShape.showCursorBitmap){
                                long duration = currentTemp - doodleShape.timestamp;
                                if(duration >= 2000){
                                    doodleShape.showCursorBitmap = false;
                                    isNeedInvalidate = true;
                                }
                            }
                        }
                    }
                    if(isNeedInvalidate){
                        invalidate();
                    }
                });
    }

    /**
     * Straight-line distance divided by the timestamp difference of the two points; 3 units over a
     * difference of 2 gives 1.5.
     */
    private float getSpeedBetweenPoints(LPPointF lastPoint, LPPointF currentPoint) {
        float distance = (float) Math.sqrt(Math.pow(Math.abs(currentPoint.x - lastPoint.x), 2) + Math.pow(Math.abs(currentPoint.y - lastPoint.y), 2));
        return distance / (currentPoint.timestamp - lastPoint.timestamp);
    }

    /**
     * Translucent colours get the marker cursor tinted with the opaque colour, matching the
     * reduced alpha of the marker paint. Opaque colours get the brush tinted as is.
     */
    private void switchCursorShapeDrawable(Shape shape){
        int color = shape.mPaint.getColor();

        if(Color.alpha(color) < 255){
            shapeCursorVectorDrawable = markerShapeVectorDrawable;
            markerShapeVectorDrawable.setTint(getColorWithOutAlpha(color));
        }else{
            shapeCursorVectorDrawable = brushCursorVectorDrawable;
            shapeCursorVectorDrawable.setTint(color);
        }
    }

    /**
     * Forces alpha to 255 and keeps red, green and blue; a colour with alpha 76 comes back fully
     * opaque with the same RGB.
     */
    private int getColorWithOutAlpha(final int color){
        if(Color.alpha(color) < 255){
            return Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
        }else{
            return color;
        }
    }
}

/*
 * Shows one page of a document list as a bitmap fetched with Glide and paints whiteboard shapes
 * over it. attachPBRoom links a room, its document list and a shape view model whose listener
 * calls back into the onShape* methods, and it must run before updatePage because page loading
 * reads pbRoom. updatePage starts loadCurrentPage; when the bitmap arrives, the view clears old
 * shapes, records the image size and centring offsets, asks for the page's shapes, converts
 * buffered models in resetDisplayRec and shows the image. Finished shapes live in shapeList, while
 * strokes still being drawn are rebuilt per groupId from their sorted pieces into one merged
 * shape. onDraw paints the image, the finished shapes, the merged strokes and, while loading, a
 * centred placeholder.
 */
package com.baijiayun.playback.ppt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.glide.Glide;
import com.baijiayun.glide.load.engine.DiskCacheStrategy;
import com.baijiayun.glide.request.RequestOptions;
import com.baijiayun.glide.request.target.SimpleTarget;
import com.baijiayun.glide.request.target.Target;
import com.baijiayun.glide.request.transition.Transition;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.models.LPShapeModel;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.playback.ppt.photoview.OnScaleChangedListener;
import com.baijiayun.playback.ppt.photoview.PhotoView;
import com.baijiayun.playback.ppt.util.AliCloudImageUtil;
import com.baijiayun.playback.ppt.util.LPShapeConverter;
import com.baijiayun.playback.util.LPBJUrl;
import com.baijiayun.playback.util.PBUtils;
import com.baijiayun.playback.viewmodel.DocListVM;
import com.baijiayun.playback.viewmodel.ShapeVM;
import com.baijiayun.videoplayer.AliLogger;
import com.baijiayun.videoplayer.AppendingShape;
import com.baijiayun.videoplayer.BaseShape;
import com.baijiayun.videoplayer.DocListViewModel;
import com.baijiayun.videoplayer.WhiteboardShapeListener;
import com.baijiayun.videoplayer.log.BJLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class WhiteboardView extends PhotoView implements Whiteboard {
    private static final String TAG = WhiteboardView.class.getName();
    /**
     * Used as both the maximum width and maximum height when asking for a scaled copy of each page
     * image.
     */
    private static final int DEFAULT_PPT_RECT_SIDE_LENGTH = BJYPlayerSDK.STATIC_PPT_DEFAULT_SIZE;

    /**
     * Finished shapes, drawn every frame; a concurrent queue can be iterated while shape events
     * add or remove entries without throwing ConcurrentModificationException.
     */
    private ConcurrentLinkedQueue<BaseShape> shapeList = new ConcurrentLinkedQueue<>();
    /**
     * Full shape models held here until resetDisplayRec can convert them with the page size and
     * offsets.
     */
    private ConcurrentLinkedQueue<LPShapeModel> shapeModelList = new ConcurrentLinkedQueue<>();
    /**
     * One merged shape per groupId holding every point received so far; insertion order decides
     * drawing order.
     */
    private LinkedHashMap<String, AppendingShape> appendingShapeMap = new LinkedHashMap<>();
    /**
     * Raw pieces per groupId, kept sorted by index, used to rebuild merged points and to drop
     * repeated pieces.
     */
    private HashMap<String, ArrayList<AppendingShape>> appendedShapeMap = new HashMap<>();
    /**
     * In-progress stroke models held here until resetDisplayRec converts them.
     */
    private ArrayList<LPShapeModel> appendedShapeModelList = new ArrayList<>();
    private ShapeVM shapeVM;
    private Bitmap loadingImage;
    private DocListVM docListVM;
    private WhiteboardShapeListener shapeDispatcher;
    private PBRoom pbRoom;
    private Target<Bitmap> target;
    private List<String> backupPicHost;
    private String defaultPicHost;

    /**
     * Index into backupPicHost; -1 keeps the URL's own host, and each failed load moves it on by
     * one, wrapping around.
     */
    public int backupPicHostIndex = -1;
    private List<DocListViewModel.DocInfo> mDocList;
    // 当前课件显示的宽高
    private int currentWidth, currentHeight;
    // 当前总的区域显示宽高
    private int viewWidth, viewHeight;
    private String docId;
    private int page;
    private int pageId;
    private int mPageIndex = -1;
    //切页的时候，加载过程，先显示一个占位图
    private boolean isLoading = true;

    public WhiteboardView(Context context) {
        this(context, null);
    }

    public WhiteboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDocList = new ArrayList<>();
        initParameters();
    }

    public void setDocList(List<DocListViewModel.DocInfo> docList) {
        mDocList = docList;
    }

    /**
     * A null room is ignored. The listener built here sends shape events from the new view model
     * back into this view's onShape* methods.
     */
    public void attachPBRoom(PBRoom pbRoom) {
        if (pbRoom == null) {
            return;
        }
        this.pbRoom = pbRoom;
        this.backupPicHost = pbRoom.getBackupPicHosts();
        this.defaultPicHost = pbRoom.getDefaultPicHost();
        docListVM = pbRoom.getDocListVM();
        this.mDocList = docListVM.getDocList();
        shapeDispatcher = new WhiteboardShapeListener(this);
        shapeVM = pbRoom.newShapeVM(shapeDispatcher);
        shapeVM.start();
    }

    @Override
    public void destroy() {
        // The Glide target is cleared so a pending load cannot deliver into a destroyed view, and
        // the host index returns to -1 so the next load starts on the default host.
        setImageResource(android.R.color.transparent);
        if (target != null) {
            Glide.with(getContext().getApplicationContext()).clear(target);
        }
        docListVM = null;
        if (shapeVM != null) {
            shapeVM.destroy();
            shapeVM = null;
        }
        shapeList.clear();
        shapeModelList.clear();
        backupPicHostIndex = -1;
        appendedShapeModelList.clear();
        appendingShapeMap.clear();
        appendedShapeMap.clear();
    }

    public void drawLoading(boolean isLoading) {
        this.isLoading = isLoading;
        invalidate();
    }

    @Override
    public int getCurrentHeight() {
        return currentHeight;
    }

    @Override
    public int getCurrentWidth() {
        return currentWidth;
    }

    public String getDocId() {
        return this.docId;
    }

    @Override
    public int getOffsetHeight() {
        // Offsets only apply to animated PPT; a negative offset, which means the image is larger
        // than the view, is clamped to 0.
        if (!this.isAnimPPT)
            return 0;
        if (offsetHeight < 0)
            return 0;
        return offsetHeight;
    }

    @Override
    public int getOffsetWidth() {
        if (!this.isAnimPPT)
            return 0;
        if (offsetWidth < 0)
            return 0;
        return offsetWidth;
    }

    public int getPage() {
        return this.page;
    }

    /**
     * Merges one piece of an in-progress stroke. It stops if a finished shape with the same
     * shapeId and groupId already exists, or if an equal piece is already stored. Otherwise it
     * stores the piece, sorts the group by index, joins all their points in that order and sets
     * them on the group's merged shape. Example: pieces with index 2 and then 1 arrive; after the
     * second, the list is [1, 2] and the points are those of piece 1 followed by those of piece 2.
     */
    private void handlerShapeAppend(AppendingShape appendingShape, boolean smooth) {
        if (appendingShape == null) {
            return;
        }
        // 判断是否重复绘制
        boolean shouldFinishAppend = false;
        for (BaseShape shape : shapeList) {
            if (shape.shapeId.equals(appendingShape.shapeId) && shape.groupId.equals(appendingShape.groupId)) {
                shouldFinishAppend = true;
                break;
            }
        }
        if (shouldFinishAppend) {
            //已经添加了该图形了
            return;
        }
        //已绘制队列查找
        ArrayList<AppendingShape> appendingShapes = appendedShapeMap.get(appendingShape.groupId);
        if (appendingShapes != null && appendingShapes.contains(appendingShape)) {
            //重复收到同一数据包，不处理
            return;
        }

        if (appendingShapes == null) {
            appendingShapes = new ArrayList<>();
        }
        appendingShapes.add(appendingShape);

        // 排序
        Collections.sort(appendingShapes, (o1, o2) -> o1.index - o2.index);
        appendedShapeMap.put(appendingShape.groupId, appendingShapes);

        ArrayList<PointF> allPoints = new ArrayList<>();
        for (AppendingShape shape : appendingShapes) {
            allPoints.addAll(shape.getPoints());
        }
        AppendingShape finalShape = appendingShapeMap.get(appendingShape.groupId);
        // The first piece seen for a group gives the merged shape its properties through copyFrom;
        // later pieces only replace the points and smooth flag.
        if (finalShape == null) {
            finalShape = new AppendingShape(null, null);
            finalShape.copyFrom(appendingShape);
        }
        finalShape.setSmooth(smooth);
        finalShape.setPoints(allPoints);
        appendingShapeMap.put(appendingShape.groupId, finalShape);
    }

    private void initParameters() {
        loadingImage = BitmapFactory.decodeResource(getContext().getResources(), com.baijiayun.videoplayer.core.R.drawable.pb_bg_ppt_place_holder);
    }

    private int retryCount = 0;

    private void loadCurrentPage(int index) {
        // An out-of-range index does nothing, so mDocList must already hold the page.
        if (index >= mDocList.size() || index < 0) {
            return;
        }
        // Whiteboard pages are identified by pageId, with -1 mapped to 0; other documents use
        // page.
        if (PBConstants.TYPE_WHITEBOARD_DOC_ID.equals(mDocList.get(index).docId)) {
            this.docId = mDocList.get(index).docId;
            this.page = mDocList.get(index).pageId == -1 ? 0 : mDocList.get(index).pageId;
        } else {
            this.docId = mDocList.get(index).docId;
            this.page = mDocList.get(index).page;
        }

        String backGround = getBackgroundUrl(index);
        // Asks for a scaled copy of the image that fits within the default side length in both
        // directions.
        String dynamicSizeBackground = AliCloudImageUtil.getScaledUrl(backGround, "m_lfit", DEFAULT_PPT_RECT_SIDE_LENGTH, DEFAULT_PPT_RECT_SIDE_LENGTH);
        BJLog.d(TAG, "loadUrl " + dynamicSizeBackground);
        // Replacing the field lets older targets see that they are stale through the target !=
        // this check in loadFallback.
        target = new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // 清空presentation 当前白板的形状列表
                // 根据图片的尺寸，来计算图片的实际显示范围
                onShapeClear();
                setCurrentWidth(resource.getWidth());
                setCurrentHeight(resource.getHeight());
                requestPageAllShapes(index);
                resetDisplayRec(resource.getWidth(), resource.getHeight());
                setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                super.onLoadCleared(placeholder);
                BJLog.d(TAG, "onLoadCleared " + dynamicSizeBackground);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // Retries go through a one-second delay and only while retryCount is below 3; the
                // counter rises in loadFallback.
                if (retryCount < 3) {
                    postDelayed(() -> loadFallback(dynamicSizeBackground), 1000);
                }
            }

            private void loadFallback(String originalUrl) {
                BJLog.d(TAG, "onLoadFailed " + originalUrl);
                // A load that failed after the page changed belongs to an old target and is
                // dropped.
                if (target != this) {
                    return;
                }
                // The cast requires the view's context to be an Activity; the retry runs only when
                // assertNotDestroyed returns false.
                if (!PBUtils.assertNotDestroyed((Activity) getContext())) {
                    if (backupPicHost != null && backupPicHost.size() != 0) {
                        // Moves the index on and wraps it: with three backup hosts, starting from
                        // -1 it goes to 0, 1, 2 and then back to 0.
                        backupPicHostIndex = ++backupPicHostIndex % backupPicHost.size();
                    }
                    // Only URLs whose host equals defaultPicHost are rewritten; any other URL is
                    // retried unchanged.
                    String retryUrl = generateCDNUrl(originalUrl, backupPicHostIndex);
                    if (PBUtils.isValidContextForGlide(getContext())) {
                        Glide.with(getContext())
                                .asBitmap()
                                .load(retryUrl)
                                .into(target);
                    }
                    retryCount++;
                    AliLogger.getInstance().error("静态课件加载失败. 重试地址= " + retryUrl + " 重试次数=" + retryCount);
                }
            }
        };
        // Nothing loads when the context is unsuitable for Glide. Neighbouring pages are preloaded
        // only for online playback.
        if (PBUtils.isValidContextForGlide(getContext())) {
            Glide.with(getContext())
                    .asBitmap()
                    .load(generateCDNUrl(dynamicSizeBackground, backupPicHostIndex))
                    .into(target);
            if (!pbRoom.isPlaybackOffline()) {
                preload(index);
            }
        }
    }

    /**
     * Warms the cache for the next and previous pages. An out-of-range index gives an empty URL
     * and is skipped, so the first and last pages preload only one neighbour. These requests use
     * the scaled URL without backup-host substitution.
     */
    private void preload(int position) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        int nextIndex = position + 1;
        if (!TextUtils.isEmpty(getBackgroundUrl(nextIndex))) {
            String backGround = getBackgroundUrl(nextIndex);
            String dynamicSizeBackground = AliCloudImageUtil.getScaledUrl(backGround,
                    "m_lfit",
                    DEFAULT_PPT_RECT_SIDE_LENGTH,
                    DEFAULT_PPT_RECT_SIDE_LENGTH);
            Glide.with(getContext())
                    .asBitmap()
                    .load(dynamicSizeBackground)
                    .apply(options)
                    .preload();
        }

        int prevIndex = position - 1;
        if (!TextUtils.isEmpty(getBackgroundUrl(prevIndex))) {
            String backGround = getBackgroundUrl(prevIndex);
            String dynamicSizeBackground = AliCloudImageUtil.getScaledUrl(backGround,
                    "m_lfit",
                    DEFAULT_PPT_RECT_SIDE_LENGTH,
                    DEFAULT_PPT_RECT_SIDE_LENGTH);
            Glide.with(getContext())
                    .asBitmap()
                    .load(dynamicSizeBackground)
                    .apply(options)
                    .preload();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Shapes are painted after the image and with its current matrix, so they follow zoom and
        // pan. The placeholder goes on top, centred on the canvas.
        super.onDraw(canvas);
        drawAllShapes(canvas);
        drawAppendingShape(canvas);
        if (isLoading) {
            canvas.drawBitmap(loadingImage, (canvas.getWidth() - loadingImage.getWidth()) / 2,
                    (canvas.getHeight() - loadingImage.getHeight()) / 2, null);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        // A zero-size layout pass is ignored so the stored size that the centring offsets use is
        // not wiped.
        if (width > 0 && height > 0) {
            viewHeight = height;
            viewWidth = width;
        }
    }

    @Override
    public void onShapeAdd(List<BaseShape> shapes) {
        for (BaseShape shape : shapes) {
            // A full shape replaces the in-progress pieces and merged stroke of its group. Shapes
            // already present by equals are skipped.
            if (!shapeList.contains(shape)) {
                shapeList.add(shape);
                // 完整的添加shape时，清空绘制缓存区。
                appendedShapeMap.remove(shape.groupId);
                appendingShapeMap.remove(shape.groupId);
            }
        }
        invalidate();
    }

    @Override
    public void onShapeAppend(List<BaseShape> appendingShapes) {
        for (BaseShape shape : appendingShapes) {
            // The cast assumes every shape in an append event is an AppendingShape.
            AppendingShape appendingShape = (AppendingShape) shape;
            handlerShapeAppend(appendingShape, appendingShape.smooth);
        }
        invalidate();
    }

    @Override
    public void onShapeClear() {
        shapeList.clear();
        appendingShapeMap.clear();
        appendedShapeMap.clear();
        // Clearing also hides the placeholder. postInvalidate is used because Android allows it
        // off the UI thread.
        isLoading = false;
        postInvalidate();
    }

    @Override
    public void onShapeDelete(List<String> shapeIdsToDelete) {
        for (String targetId : shapeIdsToDelete) {
            // Empty ids are skipped. For each id, only the first finished shape with that shapeId
            // is removed.
            if (TextUtils.isEmpty(targetId))
                continue;
            // 普通删除单笔画
            for (BaseShape nowShape : shapeList) {
                if (targetId.equals(nowShape.shapeId)) {
                    shapeList.remove(nowShape);
                    break;
                }
            }

            // An empty string means no group matched; a group counts as matched when its first
            // stored piece has the target shapeId, and the whole group is then removed.
            String deletedShapeGroupId = "";
            // 等待绘制队列删除正在绘制的图形
            for (Map.Entry<String, ArrayList<AppendingShape>> shapeEntry : appendedShapeMap.entrySet()) {
                ArrayList<AppendingShape> shapes = shapeEntry.getValue();
                if (shapes == null || shapes.isEmpty()) {
                    continue;
                }
                if (shapes.get(0).shapeId.equals(targetId)) {
                    deletedShapeGroupId = shapes.get(0).groupId;
                    break;
                }
            }
            if (!TextUtils.isEmpty(deletedShapeGroupId)) {
                //删除图形会删除一组
                appendedShapeMap.remove(deletedShapeGroupId);
            }

            // The merged stroke is matched by its shapeId, and its whole group entry is removed.
            String deletedAppendingGroupId = "";
            // 动态队列删除正在绘制的图形
            // appending map的key为groupId
            for (Map.Entry<String, AppendingShape> shapeEntry : appendingShapeMap.entrySet()) {
                AppendingShape shape = shapeEntry.getValue();
                if (targetId.equals(shape.shapeId)) {
                    deletedAppendingGroupId = shape.groupId;
                    break;
                }
            }
            if (!TextUtils.isEmpty(deletedAppendingGroupId)) {
                //删除图形会删除一组
                appendingShapeMap.remove(deletedAppendingGroupId);
            }
        }
        invalidate();
    }

    @Override
    public void onShapeUpdate(List<BaseShape> shapes) {
        // Updates match an existing shape by groupId rather than shapeId. The replacement goes to
        // the end of the queue, so it draws on top. An update with no match is dropped.
        for (BaseShape updateShape : shapes) {
            BaseShape nowShape = null;
            for (BaseShape shape : shapeList) {
                if (updateShape.groupId.equals(shape.groupId)) {
                    nowShape = shape;
                    break;
                }
            }
            if (nowShape != null) {
                shapeList.remove(nowShape);
                shapeList.add(updateShape);
            }
        }
        invalidate();
    }

    /**
     * Does nothing for a bad index, a null entry or before a shape view model exists. Whiteboard
     * pages are requested by pageId and other documents by page.
     */
    public void requestPageAllShapes(int index) {
        if (index >= mDocList.size() || index < 0) {
            return;
        }
        if (mDocList.get(index) == null) {
            return;
        }
        if (shapeVM == null) {
            return;
        }
        if (PBConstants.TYPE_WHITEBOARD_DOC_ID.equals(mDocList.get(index).docId)) {
            shapeVM.requestPageAllShape(mDocList.get(index).docId, mDocList.get(index).pageId);
        } else {
            shapeVM.requestPageAllShape(mDocList.get(index).docId, mDocList.get(index).page);
        }
    }

    /**
     * Asks for all shapes of the page named by an animated-PPT change, keyed by its docId and
     * page.
     */
    public void requestPageAllShapes(LPAnimChangeModel changeModel) {
        if (shapeVM == null) {
            return;
        }
        shapeVM.requestPageAllShape(changeModel.docId, changeModel.page);
    }

    @Override
    public void resetDisplayRec(int shapeWidth, int shapeHeight) {
        boolean shouldInvalidate = false;
        if (shapeModelList != null && !shapeModelList.isEmpty()) {
            List<BaseShape> newShapes = new ArrayList<>();
            for (LPShapeModel model : shapeModelList) {
                BaseShape shape = LPShapeConverter.getShapeFromModel(model, shapeWidth, shapeHeight, getOffsetWidth(), getOffsetHeight());
                if (shape != null) {
                    newShapes.add(shape);
                }
            }
            shapeList.addAll(newShapes);
            shapeModelList.clear();
            shouldInvalidate = true;
        }
        //加载动态队列，只向动态队列添加，直至收到画笔移动或者清空时再处理
        if (!appendedShapeModelList.isEmpty()) {
            for (LPShapeModel shapeModel : appendedShapeModelList) {
                // The cast assumes append models convert to AppendingShape; a null result is
                // ignored by handlerShapeAppend's null check.
                AppendingShape shape = (AppendingShape) LPShapeConverter.getShapeFromModel(shapeModel, shapeWidth, shapeHeight, getOffsetWidth(), getOffsetHeight());
                handlerShapeAppend(shape, shapeModel.smooth);
            }
            appendedShapeModelList.clear();
            shouldInvalidate = true;
        }
        if (shouldInvalidate) {
            invalidate();
        }
    }

    public void setAnimPPT(boolean isAnimPPT) {
        this.isAnimPPT = isAnimPPT;
    }

    public void setCurrentHeight(int currentHeight) {
        this.currentHeight = currentHeight;
        // Centres the image vertically. Example: view height 720 and image height 600 give an
        // offset of 60. A taller image gives a negative value, which the getter clamps.
        offsetHeight = (viewHeight - currentHeight) / 2;
    }

    public void setCurrentWidth(int currentWidth) {
        this.currentWidth = currentWidth;
        // Same centring horizontally. Example: view width 1080 and image width 800 give an offset
        // of 140.
        offsetWidth = (viewWidth - currentWidth) / 2;
    }

    public void setDoubleTapScaleEnable(boolean enable) {
        getAttacher().setDoubleTapScaleEnable(enable);
    }

    public void setIdentity(LPAnimChangeModel identity) {
        docId = identity.docId;
        page = identity.page;
    }

    public void setOnScaleChangedListener(OnScaleChangedListener listener) {
        super.setOnScaleChangeListener(listener);
    }

    private PBConstants.LPPPTShowWay pptShowWay;

    /**
     * Null or unchanged values are ignored. COVERED stretches the page to fill the view and
     * FULL_SCREEN fits it centred; any other value keeps the current scale type.
     */
    public void setPPTShowWay(PBConstants.LPPPTShowWay lpppt_show_way) {
        if (lpppt_show_way == null) {
            return;
        }
        if (pptShowWay == lpppt_show_way) {
            return;
        }
        pptShowWay = lpppt_show_way;
        if (lpppt_show_way == PBConstants.LPPPTShowWay.SHOW_COVERED) {//铺满
            getAttacher().setScaleType(ImageView.ScaleType.FIT_XY);
        } else if (lpppt_show_way == PBConstants.LPPPTShowWay.SHOW_FULL_SCREEN) {//全部 居中
            getAttacher().setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    @Override
    public void setShapeAppendModels(List<LPShapeModel> list) {
        // Only buffers the models; they are drawn after the next resetDisplayRec.
        appendedShapeModelList.addAll(list);
    }

    @Override
    public void setShapeModels(List<LPShapeModel> shapeModels) {
        // Buffers full models until resetDisplayRec converts them with the page dimensions.
        if (shapeModelList != null)
            shapeModelList.addAll(shapeModels);
    }

    private int offsetWidth = 0, offsetHeight = 0;
    private boolean isAnimPPT = false;

    public void updatePage(int index, boolean isAnimPPT) {
        // Reloads only when the index changes and is below the list size. Finished shapes are
        // cleared at once, and mPageIndex records the index even if loadCurrentPage rejects it.
        if (mPageIndex != index && index < mDocList.size()) {
            AliLogger.getInstance().info("静态课件翻页 index=" + index + ", 全部文档数量=" + mDocList.size());
            shapeList.clear();
            loadCurrentPage(index);
            mPageIndex = index;
        }
    }

    private void drawAllShapes(Canvas canvas) {
        if (shapeList == null) {
            return;
        }
        for (BaseShape shape : shapeList) {
            // Shapes whose isShown returns false stay in the list but are not painted.
            if (shape.isShown()) {
                shape.draw(canvas, getImageMatrix());
            }
        }
    }

    private void drawAppendingShape(Canvas canvas) {
        // Only the merged strokes are painted; raw pieces are never drawn directly.
        if (appendingShapeMap == null || appendingShapeMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, AppendingShape> shapeEntry : appendingShapeMap.entrySet()) {
            AppendingShape shape = shapeEntry.getValue();
            if (shape.isShown()) {
                shape.draw(canvas, getImageMatrix());
            }
        }
    }

    /**
     * 生成指定下标的CDN URL
     */
    private String generateCDNUrl(String origin, int backupPicHostIndex) {
        // Returns origin unchanged when the index is -1, there are no backup hosts or the index is
        // past the list. Otherwise, and only when the URL's host equals defaultPicHost, the first
        // occurrence of that host is replaced with the backup at the given index.
        String retryUrl = origin;
        if (backupPicHostIndex != -1
                && backupPicHost != null
                && backupPicHost.size() != 0) {
            if (backupPicHostIndex >= backupPicHost.size()) {
                return origin;
            }
            LPBJUrl url = LPBJUrl.parse(retryUrl);
            if (!TextUtils.isEmpty(defaultPicHost) && defaultPicHost.equals(url.getHost())) {
                retryUrl = retryUrl.replaceFirst(url.getHost(), backupPicHost.get(backupPicHostIndex));
            }
        }
        return retryUrl;
    }

    private String getBackgroundUrl(int index) {
        // An out-of-range index gives an empty string, which preload treats as no page. Offline
        // playback maps the page to a local file when one exists.
        if (index >= mDocList.size() || index < 0) {
            return "";
        } else {
            if (pbRoom.isPlaybackOffline()) {
                return convertUrlToLocal(mDocList.get(index));
            }
            return mDocList.get(index).url;
        }
    }

    private String convertUrlToLocal(DocListViewModel.DocInfo docInfo) {
        String remote = docInfo.url;
        String fileName;
        if (remote.contains("@")) {
            fileName = remote.substring(remote.lastIndexOf("/") + 1, remote.lastIndexOf("@"));
        } else {
            fileName = remote.substring(remote.lastIndexOf("/") + 1);
        }
        if (pbRoom.tryLocalPPTFile().containsKey(fileName)) {
            return "file://" + pbRoom.tryLocalPPTFile().get(fileName);
        }
        return remote;
    }
}

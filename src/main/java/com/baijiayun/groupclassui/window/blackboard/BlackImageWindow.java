/*
 * Hosts a shared blackboard: a scrollable WhiteboardView several pages tall, synced with the live
 * room for document id "0". Local touches, paging and scroll stops flow out as shape and
 * doc-update requests. Shape events from the room's ShapeVM flow back in and redraw the board. The
 * scroll ratio and bitmapShapes list are shared between the listeners, paging and touch mapping.
 * Call initWhiteBoardHeight before shapes arrive, initListener once the router exists, and call
 * nothing after onDestroy.
 */
package com.baijiayun.groupclassui.window.blackboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import android_serialport_api.XYDataPacket;

import com.baijiayun.glide.Glide;
import com.baijiayun.glide.request.target.SimpleTarget;
import com.baijiayun.glide.request.transition.Transition;
import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDocUpdateExtraModel;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.LPWhiteboardViewInfo;
import com.baijiayun.livecore.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.whiteboard.Whiteboard;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.shape.BitmapShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.impl.LPShapeViewModel;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BlackImageWindow implements ShapePaint.IShapePaintListener {
    private IRouter iRouter;
    private BlackboardScrollView scrollView;
    private WhiteboardView whiteboardView;
    /**
     * Total pixel height of the whiteboard across all pages, set by initWhiteBoardHeight; it stays
     * 0 until then.
     */
    private int whiteBoardHeight;
    private ShapePaint shapePaint;
    /**
     * Image shapes currently on the board; the same list instance is published on the
     * BitmapShapeList router subject, so it is edited in place rather than replaced.
     */
    private List<Shape> bitmapShapes = new ArrayList<>();
    /**
     * Scroll position as a fraction from 0 to 1 of the scrollable range; it is updated by scrollTo
     * and by scroll stops, and read by touch mapping and paging.
     */
    private float ratio = 0f;
    /**
     * A single event object reused for every incoming touch packet instead of allocating one per
     * point.
     */
    private final LPMotionEvent lpMotionEvent = new LPMotionEvent();

    private Disposable paintAuthDisposable;
    private Disposable disposableOfBdsRepaint;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Context context;
    private ShapeVM shapeVM;
    /**
     * Besides receiving shape events, a non-null value marks that initListener has already run.
     */
    private ShapeVM.LPShapeReceiverListener lpShapeReceiverListener;

    /**
     * The router is taken only when the context is a RouterListener, and it is set before
     * onCreateView because view setup reads the user role and partner config from it.
     */
    public BlackImageWindow(Context context) {
        if (context instanceof RouterListener) {
            iRouter = ((RouterListener) context).getRouter();
            iRouter.getSubjectByKey(EventKey.BitmapShapeList).onNext(bitmapShapes);
        }
        scrollView = onCreateView(context);
        this.context = context;
    }

    /**
     * Registers this window for toolbar changes so pen width, color, shape type, edit mode and
     * text size reach the whiteboard.
     */
    public void setShapePaint(ShapePaint shapePaint) {
        this.shapePaint = shapePaint;
        this.shapePaint.registerShapePaintListener(this);
    }

    /**
     * Page count comes from partner config: live1v1BlackboardPages for the one-on-one template,
     * liveBlackboardPages otherwise.
     */
    private int getBlackboardPages() {
        return iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE
                ? iRouter.getLiveRoom().getPartnerConfig().live1v1BlackboardPages :
                iRouter.getLiveRoom().getPartnerConfig().liveBlackboardPages;
    }

    /**
     * Maps an external pen packet onto the tall board: the y value is clamped to one page, then
     * shifted by the current scroll offset. With height 3000 and 3 pages, pageSize is 1000, a ty
     * of 1200 becomes 1000, and with ratio 0.5 and scroll height 2000 it becomes 2000.
     */
    public void setOnTouchEvent(XYDataPacket xyDataPacket) {
        if (whiteboardView == null) {
            return;
        }
        // A page count of 0 here would make pageSize infinite, so the clamp would never trigger.
        int blackboardPages = getBlackboardPages();
        float pageSize = whiteBoardHeight * 1F / blackboardPages;
        if (xyDataPacket.ty >= pageSize) {
            xyDataPacket.ty = pageSize;
        }
        xyDataPacket.ty += Math.round(ratio * scrollView.getScrollViewHeight());
        lpMotionEvent.setXyDataPacket(xyDataPacket);
        whiteboardView.onTouchEvent(lpMotionEvent);
    }

    /**
     * 上一页
     */
    public void gotoPrevPage() {
        // The current page index is found by flooring ratio times (pages - 1). With 3 pages and
        // ratio 0.6 that is floor(1.2) = 1, so the target is page 0 and the ratio sent is 0.0.
        // With a single page the index is 0 and nothing is sent.
        int blackboardPages = getBlackboardPages();
        int pageIndex = (int) Math.floor(ratio * (blackboardPages - 1));
        if (pageIndex > 0) {
            pageIndex--;
            float pageRatio = pageIndex * 1F / (blackboardPages - 1);
            sendScrollSignal(pageRatio);
        }
    }

    /**
     * 下一页
     */
    public void gotoNextPage() {
        // Uses the same page mapping as gotoPrevPage. With 3 pages and ratio 0.6 the index 1
        // becomes 2, and the ratio 2 / 2 = 1.0 is sent. On the last page, or with one page,
        // nothing is sent.
        int blackboardPages = getBlackboardPages();
        int pageIndex = (int) Math.floor(ratio * (blackboardPages - 1));
        if (pageIndex < blackboardPages - 1) {
            pageIndex++;
            float pageRatio = pageIndex * 1F / (blackboardPages - 1);
            sendScrollSignal(pageRatio);
        }
    }

    /**
     * Needs initListener to have created shapeVM first. The last argument is 1.3333333 for the
     * one-on-one template and 2 otherwise.
     */
    public void bdsRepaintShape(String bdsUrl) {
        shapeVM.bdsRepaintShape(bdsUrl, getBlackboardPages(),
                iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE
                        ? 1.3333333F : 2F);
    }

    /**
     * Must run after the router is available, since it reads the live room without a null check.
     * It also needs the view measured, because incoming shapes are converted against the
     * whiteboard's size.
     */
    public void initListener() {
        if (lpShapeReceiverListener != null) {
            //防止重复创建，作为标记
            return;
        }
        //学生禁滑
        if (iRouter.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher) {
            scrollView.setForbidScroll();
        }
        //白板通用事件监听
        lpShapeReceiverListener = new ShapeVM.LPShapeReceiverListener() {

            @Override
            public void deleteAllShape(LPMockClearCacheModel clearCacheModel) {
            }

            // A shape added by anyone in the room. When the sender is the current user, the
            // toolbar window is cleared first. Only shapes for doc "0" are drawn.
            @Override
            public void updateShapeInfo(LPResRoomShapeSingleModel info) {
                if (info.userId.equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
                    iRouter.getSubjectByKey(EventKey.ClearToolbarWindow).onNext(true);
                }
                if ("0".equals(info.docId)) {
                    // Converts using the whiteboard's measured size with zero offsets.
                    Shape shape = LPShapeConverter.getShapeFromModel(info.shape, whiteboardView.getMeasuredWidth(), whiteboardView.getMeasuredHeight(), 0, 0);
                    // Image shapes join bitmapShapes at once but are only drawn after Glide
                    // delivers the scaled bitmap. The iRouter check skips drawing when the load
                    // finishes after onDestroy has nulled it.
                    if (shape instanceof BitmapShape) {
                        bitmapShapes.add(shape);
                        String url = AliCloudImageUtil.getScaledUrl(info.shape.url, "m_lfit", LPConstants.DEFAULT_BITMAP_WIDTH, LPConstants.DEFAULT_BITMAP_HEIGHT);

                        Glide.with(whiteboardView.getContext())
                                .asBitmap()
                                .load(url)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        AliYunLogHelper.getInstance().addDebugLog("bitmap shape size=" + resource.getAllocationByteCount() / 1024 + "kb");
                                        if (iRouter != null) {
                                            ((BitmapShape) shape).setBitmap(resource);
                                            iRouter.getSubjectByKey(EventKey.BitmapShapeList).onNext(bitmapShapes);
                                            whiteboardView.onShapeAdd(shape);
                                        }
                                    }
                                });
                    } else {
                        whiteboardView.onShapeAdd(shape);
                    }
                }
            }

            // Replaces the given shapes on the board; models that convert to null are dropped from
            // the update.
            @Override
            public void updateShape(LPResRoomShapeMultipleModel batchModel) {
                if ("0".equals(batchModel.docId)) {
                    List<Shape> shapes = new ArrayList<>();
                    for (LPShapeModel tempShape : batchModel.shapeList) {
                        Shape shape = LPShapeConverter.getShapeFromModel(tempShape, whiteboardView.getMeasuredWidth(), whiteboardView.getMeasuredHeight(), 0, 0);
                        if (shape != null) {
                            shapes.add(shape);
                        }
                    }
                    whiteboardView.onShapesUpdate(shapes);
                }
            }

            // Clearing the board also empties bitmapShapes so the published list matches the
            // screen.
            @Override
            public void deleteAllShape(LPResRoomShapeDelModel delModel) {
                if ("0".equals(delModel.docId)) {
                    whiteboardView.onShapeClear();
                    bitmapShapes.clear();
                }
            }

            @Override
            public void deleteShape(LPResRoomShapeDelModel delModel) {
                if ("0".equals(delModel.docId)) {
                    deleteShape(whiteboardView, delModel.shapeId);
                }
            }

            // shapeIds may hold several ids separated by commas; the whiteboard and the bitmap
            // list are both updated.
            private void deleteShape(Whiteboard whiteboard, String shapeIds) {
                whiteboard.onShapeDelete(shapeIds);
                deleteBitmapShape(shapeIds);
            }

            // For each id, only the first matching image shape is removed. With "a,b", one shape
            // with id a and one with id b are dropped, and a duplicate a would remain.
            private void deleteBitmapShape(String shapeIds) {
                if (bitmapShapes.isEmpty() || TextUtils.isEmpty(shapeIds)) {
                    return;
                }
                String[] split = shapeIds.split(",");
                for (String id : split) {
                    Iterator<Shape> iterator = bitmapShapes.iterator();
                    while (iterator.hasNext()) {
                        if (id.equals(iterator.next().id)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }

            // Full redraw of doc "0". bitmapShapes is rebuilt from this batch, and a null
            // shapeList leaves the board as it was.
            @Override
            public void drawAllShape(LPResRoomShapeMultipleModel batchModel) {
                if ("0".equals(batchModel.docId)) {
                    final List<Shape> shapes = new ArrayList<>();
                    if (batchModel.shapeList == null) {
                        return;
                    }
                    bitmapShapes.clear();
                    for (final LPShapeModel tempShape : batchModel.shapeList) {
                        // Unlike the other conversions, this one uses whiteBoardHeight instead of
                        // the measured height, so initWhiteBoardHeight must run first.
                        final Shape shape = LPShapeConverter.getShapeFromModel(tempShape, whiteboardView.getMeasuredWidth(), whiteBoardHeight, 0, 0);
                        if (shape instanceof BitmapShape) {
                            bitmapShapes.add(shape);
                            shapes.add(shape);
                            String url = AliCloudImageUtil.getScaledUrl(tempShape.url, "m_lfit", LPConstants.DEFAULT_BITMAP_WIDTH, LPConstants.DEFAULT_BITMAP_HEIGHT);
                            Glide.with(whiteboardView.getContext())
                                    .asBitmap()
                                    .load(url)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            AliYunLogHelper.getInstance().addDebugLog("bitmap shape size=" + resource.getAllocationByteCount() / 1024 + "kb");
                                            ((BitmapShape) shape).setBitmap(resource);
                                            if (getView() != null) {
                                                getView().post(() -> {
                                                    if (whiteboardView != null) {
                                                        if (shapes.size() == batchModel.shapeList.size()) {
                                                            whiteboardView.onShapeAll(shapes);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                        } else if (shape != null) {
                            // Doodles from a full snapshot are marked finished, whereas live
                            // appends take isEnd from the sender.
                            if (shape instanceof DoodleShape) {
                                ((DoodleShape) shape).isEnd = true;
                            }
                            shapes.add(shape);
                        }
                    }

                    // Without bitmap shapes the set is drawn at once; with any, drawing waits for
                    // the image loads above. The bitmap list is emptied before each full batch, so
                    // only this batch's bitmaps defer drawing.
                    if (bitmapShapes.isEmpty()) {
                        whiteboardView.onShapeAll(shapes);
                    }

                    // Segments appended to doodles after the snapshot are replayed on top of it;
                    // only doodle shapes in this list are applied.
                    if (batchModel.shapeAppendList != null) {
                        for (LPShapeModel shapeAppend : batchModel.shapeAppendList) {
                            Shape shape = LPShapeConverter.getShapeFromModel(shapeAppend, whiteboardView.getMeasuredWidth(), whiteboardView.getMeasuredHeight(), 0, 0);
                            if (shape instanceof DoodleShape) {
                                whiteboardView.onShapeAppend((DoodleShape) shape, shapeAppend.smooth);
                            }
                        }
                    }
                }
            }

            // Adds points to an in-progress doodle stroke of doc "0", honoring the model's smooth
            // flag.
            @Override
            public void appendShape(LPResRoomShapeSingleModel info) {
                if ("0".equals(info.docId)) {
                    Shape shape = LPShapeConverter.getShapeFromModel(info.shape, whiteboardView.getMeasuredWidth(), whiteboardView.getMeasuredHeight(), 0, 0);
                    if (shape instanceof DoodleShape) {
                        whiteboardView.onShapeAppend((DoodleShape) shape, info.shape.smooth);
                    }
                }
            }
        };
        // Registers the receiver with the room, then requests every shape of doc "0" page 0, which
        // arrives through drawAllShape.
        shapeVM = iRouter.getLiveRoom().newShapeVM(lpShapeReceiverListener);
        shapeVM.requestPageAllShape("0", 0);

        //学生画笔授权
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            paintAuthDisposable = iRouter.getLiveRoom().getSpeakQueueVM().getPublishSubjectOfStudentDrawingAuth()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            whiteboardView.setTouchAble(aBoolean);
                            if (!aBoolean) {
                                whiteboardView.touchEnd();
                            }
                        }
                    });
        }

        // The repaint result is a boolean error flag, mapped to a failure or success reminder
        // string.
        disposableOfBdsRepaint = ((LPShapeViewModel) shapeVM).getPublishSubjectOfBdsRepaint()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isError ->
                        iRouter.getSubjectByKey(EventKey.ReminderMessage)
                                .onNext(isError ? context.getString(com.baijiayun.groupclassui.R.string.bjy_group_open_bds_fail)
                                        : context.getString(com.baijiayun.groupclassui.R.string.bjy_group_open_bds_success)));
    }

    /**
     * Moves the view without sending a scroll signal; only scroll stops and paging broadcast. The
     * pixel target is ratio times the scroll view height, e.g. 0.25 × 4000 = 1000.
     */
    public void scrollTo(float ratio) {
        this.ratio = ratio;
        scrollView.smoothScrollTo(0, Math.round(ratio * scrollView.getScrollViewHeight()));
    }

    /**
     * Builds a full-size scroll view holding the whiteboard in a LinearLayout; -1 is MATCH_PARENT.
     */
    private BlackboardScrollView onCreateView(Context context) {
        BlackboardScrollView scrollView = new BlackboardScrollView(context);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        scrollView.setFillViewport(true);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setSmoothScrollingEnabled(true);

        whiteboardView = new WhiteboardView(context);
        // The board is configured for blackboard use: no zoom, adjusted bounds and paint owner
        // display. Role and student-paint settings apply only when a router was found.
        whiteboardView.onShapeClear();

        whiteboardView.setZoomable(false);
        whiteboardView.setPCBlackboard(true);
        if (iRouter != null) {
            whiteboardView.setUserRole(iRouter.getLiveRoom().getCurrentUser().getType());
            whiteboardView.setEnableStudentOperatePaint(iRouter.getLiveRoom().getPartnerConfig().enableStudentOperatePaint);
        }
        whiteboardView.setAdjustViewBounds(true);
        whiteboardView.setShowPaintOwnerEnable(true);
        whiteboardView.setDrawingRectShapePaintColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, com.baijiayun.groupclassui.R.attr.base_theme_window_main_text_color));
        // Selections, double taps on text shapes and background taps are forwarded to router
        // subjects for other windows.
        whiteboardView.setOnBitmapShapeListener(shape -> iRouter.getSubjectByKey(EventKey.BitmapShapeSelected).onNext(shape));
        whiteboardView.setOnDoubleTapListener(new OnDoubleTapListener() {
            @Override
            public void onDoubleTapConfirmed() {

            }

            @Override
            public void onDoubleTapOnShape(Shape shape) {
                iRouter.getSubjectByKey(EventKey.EditTextShape).onNext(((TextShape)shape).getText());
            }
        });
        whiteboardView.setOnViewTapListener((view, x, y) -> {
            if (iRouter != null) {
                iRouter.getSubjectByKey(EventKey.BgSingleTapConfirmed).onNext(true);
            }
        });
        whiteboardView.setOnViewTapListener((view, x, y) -> {
            if (iRouter != null) {
                iRouter.getSubjectByKey(EventKey.BgSingleTapConfirmed).onNext(true);
            }
        });
        // Turns local drawing into room requests, each bound to doc "0" page 0.
        whiteboardView.setShapeSendListener(new WhiteboardView.LPShapeSendListener() {
            @Override
            public void sendShape(Shape shape, LPWhiteboardViewInfo info) {
                LPResRoomShapeSingleModel model = new LPResRoomShapeSingleModel();
                // The last conversion argument is 0 for doodles and 1 for other shapes.
                model.shape = LPShapeConverter.getModelFromShape(shape, whiteboardView.getMeasuredWidth(), whiteboardView.getMeasuredHeight(), info.offsetWidth, info.offsetHeight, (shape instanceof DoodleShape) ? 0 : 1);
                model.docId = "0";
                model.page = 0;
                model.shape.dashType = info.dashType;
                shapeVM.requestShapeAdd(model, info.hasAppend);
            }

            @Override
            public void eraseShape(Shape shape, String bitmapUrl, int page) {
                shapeVM.eraseShape(
                        new LPResRoomShapeDelModel("0", page, shape.id));
            }

            // Empty or null updates are not sent; otherwise the edited shapes are batched into one
            // update request.
            @Override
            public void shapeUpdate(List<Shape> shapes, LPWhiteboardViewInfo info) {
                if (shapes == null || shapes.size() == 0) {
                    return;
                }
                LPResRoomShapeMultipleModel roomShapeMultipleModel = new LPResRoomShapeMultipleModel();
                List<LPShapeModel> shapeModelList = new ArrayList<>();
                for (Shape shape : shapes) {
                    shapeModelList.add(LPShapeConverter.getModelFromShape(shape, whiteboardView.getMeasuredWidth(), whiteboardView.getMeasuredHeight(), info.offsetWidth, info.offsetHeight, 1));
                }
                roomShapeMultipleModel.shapeList = shapeModelList;
                roomShapeMultipleModel.docId = "0";
                roomShapeMultipleModel.page = 0;
                shapeVM.requestShapeUpdate(roomShapeMultipleModel);
            }

            // Hover traces are dropped unless livePainterShowTraceBeforeDraw is on; when it is on,
            // they are sent as doodles carrying the paint color as hex. Only LaserShape instances
            // are actually sent.
            @Override
            public void laserShapeUpdate(Shape shape, LPWhiteboardViewInfo info) {
                if (shape == null) {
                    return;
                }
                if (shape.isHoverTrace && !iRouter.getLiveRoom().getPartnerConfig().livePainterShowTraceBeforeDraw) {
                    return;
                }
                LPResRoomShapeSingleModel model = new LPResRoomShapeSingleModel();
                // Converts against one page's height and adds the scroll offset to the vertical
                // offset. With height 3000 over 3 pages, the reference height is 1000.
                model.shape = LPShapeConverter.getModelFromShape(shape,
                        whiteboardView.getMeasuredWidth(), whiteboardView.getMeasuredHeight() / getBlackboardPages(),
                        info.offsetWidth, info.offsetHeight + Math.round(ratio * scrollView.getScrollViewHeight()),
                        1);
                if (shape.isHoverTrace && iRouter.getLiveRoom().getPartnerConfig().livePainterShowTraceBeforeDraw) {
                    model.shape.setShapeType(LPConstants.ShapeType.Doodle);
                    model.shape.strokeStyle = LPShapeConverter.getColorHex(shape.getPaint().getColor());
                }
                model.docId = "0";
                model.page = 0;
                if (shape instanceof LaserShape) {
                    shapeVM.requestShapeLaserUpdate(model);
                }
            }

            // Streams doodle points as they are drawn; index and isEnd tell receivers where the
            // segment sits and whether the stroke is finished.
            @Override
            public void sendShapeAppend(Shape shape, LPWhiteboardViewInfo info, int index) {
                LPResRoomShapeSingleModel model = new LPResRoomShapeSingleModel();
                model.shape = LPShapeConverter.getModelFromShape(shape, whiteboardView.getMeasuredWidth(), whiteboardView.getMeasuredHeight(), info.offsetWidth, info.offsetHeight, 0);
                model.docId = "0";
                model.page = 0;
                model.shape.index = index;
                model.shape.isEnd = info.isEnd;
                shapeVM.requestShapeAppend(model);
            }
        });
        whiteboardView.setOnShapeSelectedListener(isSelected -> iRouter.getSubjectByKey(EventKey.Action2ShapeSelected).onNext(isSelected));
        LinearLayout layout = new LinearLayout(context);
        scrollView.addView(layout, -1, -1);
        layout.addView(whiteboardView, -1, -1);
        // When scrolling stops, the new ratio is stored before being broadcast so paging and touch
        // mapping use it.
        scrollView.setScrollViewListener(new BlackboardScrollView.ScrollViewListener() {
            @Override
            public void onScrollStopped(float rt) {
                ratio = rt;
                sendScrollSignal(rt);
            }

            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {

            }
        });
        return scrollView;
    }

    /**
     * Only the teacher broadcasts scroll position. The ratio travels as the string form of the
     * float in scrollTop, e.g. 0.5 becomes "0.5", with page and step fixed at 0.
     */
    private void sendScrollSignal(float rt) {
        if (iRouter != null && iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            LPResRoomDocUpdateModel model = new LPResRoomDocUpdateModel();
            model.docId = "0";
            LPDocUpdateExtraModel updateExtraModel = new LPDocUpdateExtraModel();
            updateExtraModel.page = 0;
            updateExtraModel.step = 0;
            updateExtraModel.scrollTop = String.valueOf(rt);
            model.docUpdateExtraModel = updateExtraModel;
            iRouter.getLiveRoom().getDocListVM().requestDocUpdate(model);
        }
    }

    public View getView() {
        return scrollView;
    }

    /**
     * Removes the board's selected shapes locally and asks the room to erase them by their joined
     * ids; when nothing was erased, no request is sent.
     */
    public void eraseShapes() {
        String ids = whiteboardView.eraseShapes();
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        shapeVM.eraseShape(new LPResRoomShapeDelModel("0", 0, ids));
    }

    public void setPPTEditMode(LPConstants.PPTEditMode pptEditMode) {
        whiteboardView.setPPTEditMode(pptEditMode);
    }

    /**
     * Ignored before initListener has created shapeVM or when no id is given.
     */
    public void eraseBitmapShape(String id) {
        if (TextUtils.isEmpty(id) || shapeVM == null) {
            return;
        }
        shapeVM.eraseShape(new LPResRoomShapeDelModel("0", 0, id));
    }

    public WhiteboardView getWhiteboardView() {
        return whiteboardView;
    }

    /**
     * The height spans all pages; touch clamping and full redraws divide or convert by it.
     */
    public void initWhiteBoardHeight(int height) {
        whiteBoardHeight = height;
        whiteboardView.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
    }

    /**
     * Releases the router, toolbar listener, whiteboard, shape receiver, bitmap list and
     * subscriptions. Every field it nulls is used by the other methods, so none may be called
     * afterwards.
     */
    public void onDestroy() {
        scrollView = null;
        iRouter = null;
        if (shapePaint != null) {
            shapePaint.unregisterShapePaintListener(this);
        }
        whiteboardView.destroy();
        whiteboardView = null;
        if (shapeVM != null) {
            ((LPShapeViewModel) shapeVM).removeShapeReceiver(lpShapeReceiverListener);
        }
        shapeVM = null;
        lpShapeReceiverListener = null;

        if (bitmapShapes != null) {
            bitmapShapes.clear();
        }
        bitmapShapes = null;

        LPRxUtils.dispose(disposables);
        LPRxUtils.dispose(paintAuthDisposable);
        LPRxUtils.dispose(disposableOfBdsRepaint);
    }

    /**
     * The toolbar callbacks below forward each setting straight to the whiteboard.
     */
    @Override
    public void onShapeCustomStrokeWidthChange(float width) {
        whiteboardView.setCustomShapeStrokeWidth(width);
    }

    @Override
    public void onShapeDoodleStrokeWidthChange(float width) {
        whiteboardView.setShapeStrokeWidth(width);
    }

    @Override
    public void onShapeColorChange(int color) {
        whiteboardView.setShapeColor(color);
    }

    @Override
    public void onShapeTypeChange(LPConstants.ShapeType shapeType) {
        whiteboardView.setCustomShapeType(shapeType);
    }

    @Override
    public void onShapeEditModeChange(LPConstants.PPTEditMode pptEditMode) {
        whiteboardView.setPPTEditMode(pptEditMode);
    }

    @Override
    public void onShapeTextSizeChange(int size) {
        whiteboardView.setPaintTextSize(size);
    }

    /**
     * Commits text typed for a text shape, identified by id, to the whiteboard.
     */
    @Override
    public void onSendDrawTextConfirmed(String content, String id) {
        whiteboardView.sendDrawTextConfirmed(content, id);
    }
}

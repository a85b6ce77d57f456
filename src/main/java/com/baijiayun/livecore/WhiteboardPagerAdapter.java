/*
 * Feeds a ViewPager with whiteboard pages built from a document list: one WhiteboardView per page
 * image, or a single placeholder image when the list is empty. instantiateItem configures each
 * page from settings cached in this adapter and loads its picture through Glide. Failed loads are
 * retried against rotated backup hosts, and the page is registered with the shared
 * ShapeDispatcher; destroyItem unregisters it and queues it for reuse. Most setters both cache a
 * value for pages created later and forward it to the dispatcher. After destroy(), the destroyed
 * flag makes list updates and Glide callbacks do nothing, and the cleared ShapeVM makes shape
 * requests and motion dispatch return early.
 */
package com.baijiayun.livecore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.baijiayun.glide.Glide;
import com.baijiayun.glide.load.DataSource;
import com.baijiayun.glide.load.engine.GlideException;
import com.baijiayun.glide.request.RequestListener;
import com.baijiayun.glide.request.target.SimpleTarget;
import com.baijiayun.glide.request.target.Target;
import com.baijiayun.glide.request.transition.Transition;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;
import com.baijiayun.livecore.ppt.whiteboard.ShapeDispatcher;
import com.baijiayun.livecore.ppt.whiteboard.Whiteboard;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.utils.LPBJUrl;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

class WhiteboardPagerAdapter extends PagerAdapter {
    private PPTView pptView;
    private List<LPDocListViewModel.DocModel> docList;
    private ShapeDispatcher shapeDispatcher;
    /**
     * Queue of recycled WhiteboardViews filled by destroyItem; instantiateItem takes from the
     * front before creating a new view, and setDocList and destroy empty it.
     */
    private LinkedList<WhiteboardView> trash;

    /**
     * These flags and the stroke, colour and mode fields below are copied into each page in
     * instantiateItem, so a page created after a setter call starts with the current value.
     */
    private boolean flipEnable = true;
    private boolean touchAble = true;
    private boolean isDoubleTapScaleEnable = true;
    private boolean isPreviewDoc = false;
    private boolean mZoomEnable = true;

    private float shapeStrokeWidth = 4;
    private float customShapeStrokeWidth = 2;
    private int paintColor = Color.parseColor("#FF1795FF");

    private LPConstants.PPTEditMode pptEditMode = LPConstants.PPTEditMode.Normal;
    private LPConstants.LPPPTShowWay pptShowWay;
    /**
     * Stays null until setCustomShapeType receives a non-null type.
     */
    private LPConstants.ShapeType shapeType = null;

    private OnViewTapListener onViewTapListener;
    private OnDoubleTapListener onDoubleTapListener;
    private Whiteboard.OnShapeSelectedListener onShapeSelectedListener;
    private ShapeVM shapeVM;
    private String defaultPicHost;
    /**
     * Hosts tried in turn after a load failure; a board's backupPicHostIndex selects one, and
     * switchPicHost treats an index of -1 as "keep the original URL".
     */
    private List<String> backupPicHosts;
    /**
     * Shared by every Glide request in this adapter. Both callbacks return false, so Glide still
     * delivers the bitmap or the failure to the SimpleTarget, whose own onLoadFailed starts the
     * host retry.
     */
    private RequestListener<Bitmap> glideListener = new RequestListener<Bitmap>() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            if (e != null) {
                LPLogger.d("bjy", "glide onLoadFailed url=" + model.toString() + " exception=" + e.getMessage());
                e.printStackTrace();
            }
            // After destroy only the debug log above runs; the failure is neither recorded on the
            // doc list model nor sent to the error log.
            if (destroyed.get()) {
                return false;
            }
            if (pptView != null && pptView.getDocListVM() != null) {
                // Records the URL that failed on the doc list view model, using the Glide model's
                // toString.
                pptView.getDocListVM().addPPTLoadFailedRecord(model.toString());
            }
            AliYunLogHelper.getInstance().addErrorLog("glide onLoadFailed url=" + model.toString() + ", exception=" + (e == null ? "" : e.getMessage()));
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            if (destroyed.get()) {
                return false;
            }
            if (pptView != null && pptView.getDocListVM() != null) {
                // Stores the URL that loaded, prefixed with "pptView:", as the current CDN URL on
                // the doc list model.
                pptView.getDocListVM().setCurrentCNDUrl("pptView:" + model.toString());
            }
            return false;
        }
    };
    /**
     * Rebuilt by initWhiteboardSkin on every instantiateItem; load callbacks read this field only
     * when their image arrives, so they layer whichever skin was built last.
     */
    private LayerDrawable whiteboardSkin;
    private int currentIndex;

    /**
     * The dispatcher and ShapeVM are taken from the PPTView once here, and animated PPT is
     * switched off on the dispatcher.
     */
    WhiteboardPagerAdapter(PPTView pptView) {
        this.pptView = pptView;
        docList = new ArrayList<>();
        shapeDispatcher = pptView.getShapeDispatcher();
        shapeDispatcher.setAnimPPTEnabled(false);
        shapeVM = pptView.getShapeVM();
        trash = new LinkedList<>();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // With no documents, getCount reports one page and this returns a plain ImageView;
        // destroyItem then only removes it from the container, since it is not a Whiteboard.
        if (docList.size() == 0) {
            ImageView placeHolder = new ImageView(container.getContext());
            placeHolder.setImageResource(R.drawable.live_bg_ppt_place_holder);
            placeHolder.setScaleType(ImageView.ScaleType.CENTER);
            placeHolder.setBackgroundColor(pptView.getPPTBgColor());
            container.addView(placeHolder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return placeHolder;
        }

        final WhiteboardView boardView;
        // A reused view was already destroyed, had its bitmap cleared and was unregistered in
        // destroyItem; its shape cursor timer is restarted here.
        if (trash.size() > 0) {
            boardView = trash.removeFirst();
            boardView.startShapeCursorTimer();
        } else {
            boardView = new WhiteboardView(container.getContext());
        }
        // The tag holds the adapter position, which getItemPosition reads back as an int.
        boardView.setTag(position);
        boardView.setIdentity(docList.get(position).docId, docList.get(position).index, docList.get(position).pageId);

        boardView.setPreviewDoc(isPreviewDoc);
        boardView.setShapeSendListener(pptView);
        boardView.setCurrentIndex(position);
        boardView.setPPTAuth(pptView.getPPTAuth());
        boardView.setOnPageSelectedListener(pptView);

        // Per-page settings come from the adapter's cached values, so a page created after a
        // setter call matches what was already forwarded to the dispatcher.
        boardView.setFlipEnable(flipEnable);
        boardView.setPPTShowWay(pptShowWay);
        boardView.setOnViewTapListener(onViewTapListener);
        boardView.setOnDoubleTapListener(onDoubleTapListener);
        boardView.setTouchAble(touchAble);
        boardView.setDoubleTapScaleEnable(isDoubleTapScaleEnable);
        boardView.setOnWindowSizeListener(pptView);
        boardView.setBackgroundColor(pptView.getPPTBgColor());
        boardView.drawLoading(true);
        boardView.setShapeColor(paintColor);
        boardView.setZoomable(mZoomEnable);
        boardView.setShapeStrokeWidth(shapeStrokeWidth);
        boardView.setCustomShapeType(shapeType);
        boardView.setPPTEditMode(pptEditMode);
        boardView.setEnableStudentOperatePaint(pptView.getLiveRoom().getPartnerConfig().enableStudentOperatePaint);
        boardView.setUserRole(pptView.getLiveRoom().getCurrentUser().getType());
        boardView.setCustomShapeStrokeWidth(customShapeStrokeWidth);
        boardView.setOnShapeSelectedListener(onShapeSelectedListener);
        boardView.setTag(position);

        initWhiteboardSkin(container.getContext());

        final String url;
        // Unless origin size is requested, the URL asks the image service for a copy fitted with
        // m_lfit inside pptSize by pptSize; the unscaled docList URL is kept for the larger
        // request below.
        if (LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE) {
            url = docList.get(position).url;
        } else {
            url = AliCloudImageUtil.getScaledUrl(docList.get(position).url, "m_lfit", pptSize, pptSize);
        }

        // The first scale change on a board requests a sharper copy bounded by largePicSize;
        // isLoadLargePic is set right after the request, so later zoom gestures do not repeat it.
        if (!LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE) {
            boardView.setOnScaleChangedListener((scaleFactor, focusX, focusY) -> {
                if (!boardView.isLoadLargePic) {
                    String largeUrl = AliCloudImageUtil.getScaledUrl(docList.get(position).url, "m_lfit", largePicSize, largePicSize);
                    SimpleTarget<Bitmap> largeTarget = new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap>
                                transition) {
                            // Shapes are cleared and requested again because the board now takes
                            // the larger bitmap's width and height, and its display rect is reset
                            // to those dimensions.
                            boardView.onShapeClear();
                            boardView.setCurrentWidth(resource.getWidth());
                            boardView.setCurrentHeight(resource.getHeight());
                            requestPageShapes(position);
                            boardView.resetDisplayRec(resource.getWidth(), resource.getHeight());
                            // The scale is read before the bitmap swap so it can be restored
                            // around the gesture's focus point afterwards.
                            float currentScale = boardView.getScale();
                            // Pages whose docId is "0" draw the whiteboard skin as the bottom
                            // layer of a LayerDrawable with the picture above it; other documents
                            // show the bitmap alone.
                            if (TextUtils.equals("0", docList.get(position).docId)) {
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(container.getResources(), resource);
                                boardView.setImageDrawable(new LayerDrawable(new Drawable[]{whiteboardSkin, bitmapDrawable}));
                            } else {
                                boardView.setImageBitmap(resource);
                            }

                            try {
                                boardView.setScale(currentScale, focusX, focusY, false);
                            } catch (IllegalArgumentException e) {
                                // invalid scale for the new image is ignored
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // The retry is posted to the board's message queue rather than run
                            // inside Glide's failure callback, and it reloads the fitted url, not
                            // largeUrl.
                            boardView.post(() -> retryWithBackupHost(boardView, container, url, this));
                        }

                        /**
                         * 显示图片
                         *
                         * @param boardView PPT所在WhiteboardView
                         * @param container 容器
                         * @param url 图片地址
                         * @param target {@link SimpleTarget}
                         */
                        private void retryWithBackupHost(WhiteboardView boardView, ViewGroup container, String url, Target<Bitmap> target) {
                            // Advances the host index cyclically; the prefix increment runs before
                            // the modulo. With three backup hosts, -1 becomes 0, 0 becomes 1, and
                            // 2 wraps to 0; with no hosts the index is left unchanged.
                            if (backupPicHosts != null && backupPicHosts.size() != 0) {
                                boardView.backupPicHostIndex = ++boardView.backupPicHostIndex % backupPicHosts.size();
                            }
                            if (isContextAlive(container.getContext())) {
                                Glide.with(container.getContext())
                                        .asBitmap()
                                        .load(switchPicHost(url, boardView.backupPicHostIndex))
                                        .listener(glideListener)
                                        .into(target);
                            }
                        }
                    };
                    boardView.setTarget(largeTarget);
                    // Starts from the board's current host index, so a board that has already
                    // switched hosts asks that backup host for the large image.
                    if (isContextAlive(container.getContext())) {
                        Glide.with(container.getContext())
                                .asBitmap()
                                .load(switchPicHost(largeUrl, boardView.backupPicHostIndex))
                                .listener(glideListener)
                                .into(largeTarget);
                    }
                    boardView.isLoadLargePic = true;
                }
            });
        }

        // Target for the first, fitted image. On success it sizes the board to the bitmap,
        // requests the page's shapes, resets the display rect and installs the picture with the
        // same skin layering as the large-image target.
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                boardView.onShapeClear();
                boardView.setCurrentWidth(resource.getWidth());
                boardView.setCurrentHeight(resource.getHeight());
                requestPageShapes(position);
                boardView.resetDisplayRec(resource.getWidth(), resource.getHeight());
                if (TextUtils.equals("0", docList.get(position).docId)) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(container.getResources(), resource);
                    boardView.setImageDrawable(new LayerDrawable(new Drawable[]{whiteboardSkin, bitmapDrawable}));
                } else {
                    boardView.setImageBitmap(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // Each failure moves the board to the next backup host and loads the same url into
                // this target again, so another failure triggers another retry while the context
                // stays alive.
                boardView.post(() -> retryWithBackupHost(boardView, container, url, this));
            }

            /**
             * 显示图片
             *
             * @param boardView PPT所在WhiteboardView
             * @param container 容器
             * @param url 图片地址
             * @param target {@link SimpleTarget}
             */
            private void retryWithBackupHost(WhiteboardView boardView, ViewGroup container, String url, Target<Bitmap> target) {
                // Same rotation as the large-image retry: for example, with two hosts an index of
                // 1 becomes 0.
                if (backupPicHosts != null && backupPicHosts.size() != 0) {
                    boardView.backupPicHostIndex = ++boardView.backupPicHostIndex % backupPicHosts.size();
                }
                if (isContextAlive(container.getContext())) {
                    Glide.with(container.getContext())
                            .asBitmap()
                            .load(switchPicHost(url, boardView.backupPicHostIndex))
                            .listener(glideListener)
                            .into(target);
                }
            }
        };
        boardView.setTarget(target);
        // The first request uses the board's current host index, so a recycled board continues
        // with the host it last switched to.
        if (isContextAlive(container.getContext())) {
            Glide.with(container.getContext())
                    .asBitmap()
                    .load(switchPicHost(url, boardView.backupPicHostIndex))
                    .listener(glideListener)
                    .into(target);
        }

        // The board is registered only after it is fully configured; destroyItem removes it from
        // the dispatcher again.
        shapeDispatcher.addWhiteboard(boardView);
        container.addView(boardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return boardView;
    }

    /**
     * Called for every page, this tints the whole skin with the room's blackboard colour.
     * Color.parseColor throws on a null or malformed string, and the catch leaves the skin
     * untinted; below API 21 no tint is applied.
     */
    private void initWhiteboardSkin(Context context) {
        whiteboardSkin = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.livecore_whiteboard_skin);
        try {
            int magicWhiteboardBg = Color.parseColor(pptView.getLiveRoom().getCustomColor().blackboardColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                whiteboardSkin.setTint(magicWhiteboardBg);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Placeholder views are only removed. Whiteboards are unregistered, destroyed, stripped of
        // their bitmap and queued in trash for the next instantiateItem.
        container.removeView((View) object);
        if (object instanceof Whiteboard) {
            shapeDispatcher.removeWhiteboard((Whiteboard) object);
            ((Whiteboard) object).destroy();
            WhiteboardView boardView = (WhiteboardView) object;
            boardView.setImageBitmap(null);
            trash.add(boardView);
        }
    }

    @Override
    public int getCount() {
        // An empty list still reports one page, so the placeholder can be shown.
        return docList.size() == 0 ? 1 : docList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        if (object instanceof WhiteboardView) {
            WhiteboardView boardView = (WhiteboardView) object;
            if ((int) boardView.getTag() < currentIndex - 1 && (int) boardView.getTag() > currentIndex - 1) {
                return super.getItemPosition(object);
            }
        }
        // -2 is PagerAdapter.POSITION_NONE: ViewPager destroys such a page and instantiates it
        // again when notifyDataSetChanged runs, rebuilding it from the current list and settings.
        return -2;
    }

    /**
     * Ignored after destroy. Recycled views are dropped before the pager refreshes, and the given
     * list is stored as passed in.
     */
    public void setDocList(List<LPDocListViewModel.DocModel> docList) {
        if (destroyed.get()) return;
        trash.clear();
        this.docList = docList;
        notifyDataSetChanged();
    }

    public void setPreviewDoc(boolean previewDoc) {
        isPreviewDoc = previewDoc;
    }

    void setPPTShowWay(LPConstants.LPPPTShowWay pptShowWay) {
        this.pptShowWay = pptShowWay;
        shapeDispatcher.setPPTShowWay(pptShowWay);
    }

    /**
     * A null type is ignored. A non-null type also switches the cached edit mode to ShapeMode, but
     * only the type is forwarded here; refreshPPTEditMode pushes the new mode.
     */
    void setCustomShapeType(LPConstants.ShapeType shapeType) {
        if (shapeType == null) return;
        this.shapeType = shapeType;
        pptEditMode = LPConstants.PPTEditMode.ShapeMode;
        shapeDispatcher.setCustomShapeType(shapeType);
    }

    void setCustomShapeStrokeWidth(float customShapeStrokeWidth) {
        this.customShapeStrokeWidth = customShapeStrokeWidth;
        shapeDispatcher.setCustomShapeStrokeWidth(customShapeStrokeWidth);
    }

    /**
     * Re-sends the cached edit mode to the dispatcher, including a ShapeMode set by
     * setCustomShapeType.
     */
    void refreshPPTEditMode(boolean isOnDrawing) {
        shapeDispatcher.setPPTEditMode(pptEditMode);
    }

    void setPPTEditMode(LPConstants.PPTEditMode pptEditMode) {
        this.pptEditMode = pptEditMode;
        shapeDispatcher.setPPTEditMode(pptEditMode);
    }

    void sendDrawTextConfirmed(String shapeId, String text) {
        shapeDispatcher.sendDrawTextConfirmed(shapeId, text);
    }

    /**
     * Confirms text with an empty shape id.
     */
    void sendDrawTextConfirmed(String text) {
        shapeDispatcher.sendDrawTextConfirmed("", text);
    }

    void setPaintTextSize(int textSize) {
        shapeDispatcher.setPaintTextSize(textSize);
    }

    void setFlipEnable(boolean flipEnable) {
        this.flipEnable = flipEnable;
        shapeDispatcher.changePPTFlipEnable(flipEnable);
    }

    void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
        shapeDispatcher.setTouchAble(touchAble);
    }

    void setZoomable(boolean zoomable) {
        mZoomEnable = zoomable;
        shapeDispatcher.setZoomable(zoomable);
    }

    void setShapeStrokeWidth(float shapeStrokeWidth) {
        this.shapeStrokeWidth = shapeStrokeWidth;
        shapeDispatcher.setShapeStrokeWidth(shapeStrokeWidth);
    }

    void setPaintColor(@ColorInt int color) {
        this.paintColor = color;
        shapeDispatcher.setPaintColor(color);
    }

    void invalidateCurrentPage() {
        shapeDispatcher.invalidateCurrentPage();
    }

    /**
     * The dispatcher returns the id of the shapes it erased on that page. TextUtils.isEmpty treats
     * null and "" as nothing erased; otherwise a delete model for that doc, page and id goes to
     * ShapeVM.
     */
    void eraseShape(String docId, int pageId) {
        String deleteId = shapeDispatcher.eraseShapes(docId, pageId);
        if (TextUtils.isEmpty(deleteId)) return;
        LPResRoomShapeDelModel shapeDelModel = new LPResRoomShapeDelModel(docId, pageId, deleteId);
        shapeVM.eraseShape(shapeDelModel);
    }

    /**
     * Returns without a request for out-of-range positions, null entries or a ShapeVM cleared by
     * destroy. Pages with docId "0" are addressed by pageId, other documents by page index; an
     * entry with docId "0" and pageId 7 requests ("0", 7).
     */
    void requestPageShapes(int position) {
        if (position >= docList.size() || position < 0 || docList.get(position) == null || shapeVM == null) {
            return;
        }
        if ("0".equals(docList.get(position).docId)) {
            shapeVM.requestPageAllShape(docList.get(position).docId, docList.get(position).pageId);
        } else {
            shapeVM.requestPageAllShape(docList.get(position).docId, docList.get(position).index);
        }
    }

    /**
     * Uses the same addressing rule as requestPageShapes. The event goes to the dispatcher, yet it
     * is still dropped once destroy has cleared shapeVM.
     */
    void dispatchMotionEvent(int position, LPMotionEvent event) {
        if (position >= docList.size() || position < 0 || docList.get(position) == null || shapeVM == null) {
            return;
        }
        if ("0".equals(docList.get(position).docId)) {
            shapeDispatcher.onZXYBMotionEvent(docList.get(position).docId, docList.get(position).pageId, event);
        } else {
            shapeDispatcher.onZXYBMotionEvent(docList.get(position).docId, docList.get(position).index,
                    event);
        }
    }

    ShapeVM getShapeVM() {
        return shapeVM;
    }

    /**
     * Set once by destroy and never reset; setDocList and both Glide listener callbacks check it.
     */
    private AtomicBoolean destroyed = new AtomicBoolean(false);

    /**
     * Drops ShapeVM, the listeners and the recycled views. Views already shown in the pager stay
     * registered with the dispatcher.
     */
    public void destroy() {
        destroyed.set(true);
        shapeVM = null;
        onViewTapListener = null;
        onDoubleTapListener = null;
        trash.clear();
        onShapeSelectedListener = null;
    }

    void setOnViewTapListener(OnViewTapListener onViewTapListener) {
        this.onViewTapListener = onViewTapListener;
        shapeDispatcher.setOnViewTapListener(onViewTapListener);
    }


    void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
        shapeDispatcher.setOnDoubleTapListener(onDoubleTapListener);
    }

    void setDoubleTapScaleEnable(boolean doubleTapScaleEnable) {
        isDoubleTapScaleEnable = doubleTapScaleEnable;
        shapeDispatcher.setDoubleTapScaleEnable(doubleTapScaleEnable);
    }

    void setBackupPicHosts(List<String> backupPicHosts) {
        this.backupPicHosts = backupPicHosts;
    }

    void setDefaultPicHost(String defaultPicHost) {
        this.defaultPicHost = defaultPicHost;
    }

    void setPPTAuth(boolean pptAuth) {
        shapeDispatcher.setPPTAuth(pptAuth);
    }

    /**
     * An index of -1 leaves the URL untouched. Otherwise, when the index is within the list and
     * the URL's host equals defaultPicHost, the first occurrence of that host text is replaced by
     * the chosen backup host; URLs on any other host come back unchanged.
     */
    private String switchPicHost(String url, int backupPicHostIndex) {
        if (backupPicHostIndex == -1) {
            return url;
        }
        if (backupPicHosts != null && backupPicHosts.size() != 0 && backupPicHostIndex < backupPicHosts.size()) {
            LPBJUrl bjUrl = LPBJUrl.parse(url);
            if (!TextUtils.isEmpty(defaultPicHost) && defaultPicHost.equals(bjUrl.getHost())) {
                url = url.replaceFirst(bjUrl.getHost(), backupPicHosts.get(backupPicHostIndex));
            }
        }
        return url;
    }


    /**
     * Glide refuses to start a load for a destroyed Activity, so requests only go out when the
     * Activity is neither finishing nor destroyed. Other context types count as alive, and null
     * does not.
     */
    boolean isContextAlive(Context context) {
        if (context == null) return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        } else {
            return true;
        }
    }

    void forceTouchEnd() {
        shapeDispatcher.forceTouchEnd();
    }

    public void setOnShapeSelectedListener(Whiteboard.OnShapeSelectedListener listener) {
        this.onShapeSelectedListener = listener;
    }

    /**
     * Stored only for getItemPosition.
     */
    void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Width and height bound for the fitted first image of each page.
     */
    private static final int pptSize = LPConstants.STATIC_PPT_SIZE;
    /**
     * 1.5 times pptSize, capped at 4096, with the int cast truncating; a size of 2000 gives 3000,
     * while 3000 gives 4500, which is capped to 4096.
     */
    private static final int largePicSize = LPConstants.STATIC_PPT_SIZE * 1.5 < 4096 ? (int) (LPConstants.STATIC_PPT_SIZE * 1.5) : 4096;
}

/*
 * Shows a document's pages as a swipeable pager of whiteboard pages and passes drawing, paging and
 * touch settings on to the page adapter. init must run first: it builds the pager and adapter and
 * hooks page changes back to the owning PPTView, keeping currentPageIndex in step with the pager.
 * Most setters forward to the adapter, some only when it exists; setDocList copies the page list,
 * and the paging methods check indexes against that copy. destroy detaches listeners, clears views
 * and releases the adapter, so afterwards the pager and adapter are null.
 */
package com.baijiayun.livecore;

import android.graphics.Matrix;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.Whiteboard;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import java.util.ArrayList;
import java.util.List;

public class StaticPPTView {
    private PPTView pptView;
    private PPTViewPager viewPager;
    private WhiteboardPagerAdapter pageAdapter;
    private List<LPDocListViewModel.DocModel> docList;
    private OnViewTapListener onViewTapListener;
    private OnDoubleTapListener onDoubleTapListener;
    /**
     * Cached so that setPPTShowWay can skip a repeated value without calling the adapter.
     */
    private LPConstants.LPPPTShowWay pptShowWay;
    private boolean editable = false;
    private boolean flipEnable = true;
    private boolean touchAble = true;
    /**
     * Kept in step with the pager's own currentPageIndex by onPageSelected and switchToPage.
     */
    public int currentPageIndex = 0;
    /**
     * Starts at Integer.MAX_VALUE until setMaxPage replaces it; this class only stores it and
     * copies it to the pager.
     */
    public int maxPageIndex = Integer.MAX_VALUE;

    public StaticPPTView(PPTView pptView) {
        this.pptView = pptView;
    }

    public void init() {
        viewPager = new PPTViewPager(pptView.getContext());
        pageAdapter = new WhiteboardPagerAdapter(pptView);
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pptView.onPageScrolled();
            }

            @Override
            public void onPageSelected(int position) {
                // The field is updated before PPTView is notified, so getCurrentPageIndex already
                // returns the new page during that callback.
                currentPageIndex = position;
                pptView.onPageSelected(StaticPPTView.this.currentPageIndex, "");
                viewPager.currentPageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                viewPager.mState = state;
            }
        });
    }

    public View getView() {
        return viewPager;
    }

    public void destroy() {
        // The null checks let destroy run before init or a second time without throwing.
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
            viewPager.removeAllViews();
        }
        viewPager = null;
        pptView = null;

        onViewTapListener = null;
        onDoubleTapListener = null;
        if (pageAdapter != null) {
            pageAdapter.destroy();
            pageAdapter = null;
        }
    }

    public void applyEditConfig() {
        if (pageAdapter != null) {
            // Re-reads the current edit mode and shape type from PPTView; setPPTEditMode also
            // needs the pager, which exists whenever the adapter does.
            setPPTEditMode(pptView.getPPTEditMode());
            pageAdapter.setCustomShapeType(pptView.getPptShapeType());
        }
    }

    void sendDrawTextConfirmed(String text) {
        // The one-argument form sends an empty request id.
        sendDrawTextConfirmed("", text);
    }

    public void sendDrawTextConfirmed(String requestId, String text) {
        if (pageAdapter != null) {
            pageAdapter.sendDrawTextConfirmed(requestId, text);
        }
    }

    public void invalidateCurrentPage() {
        if (pageAdapter != null) {
            pageAdapter.invalidateCurrentPage();
        }
    }

    public void setPaintTextSize(int size) {
        if (pageAdapter != null) {
            pageAdapter.setPaintTextSize(size);
        }
    }

    public void setDocList(List<LPDocListViewModel.DocModel> docList) {
        // Copied into a new ArrayList, so later changes to the caller's list do not alter paging,
        // and the cast on the next call always holds.
        this.docList = new ArrayList<>(docList);
        if (pageAdapter != null) {
            pageAdapter.setDocList((ArrayList<LPDocListViewModel.DocModel>) this.docList);
            // Re-applies the current page so the adapter shows it against the new list.
            switchToPage(currentPageIndex);
        }
    }

    public int getDocCount() {
        return docList == null ? 0 : docList.size();
    }

    /**
     * set shape paint's color
     */
    public void setPaintColor(int color) {
        // No null check here: calling this before init or after destroy throws, as do the other
        // unguarded setters below.
        pageAdapter.setPaintColor(color);
    }

    /**
     * set custom shape's stroke width
     */
    public void setCustomShapeStrokeWidth(float strokeWidth) {
        pageAdapter.setCustomShapeStrokeWidth(strokeWidth);
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        // Indexes at or past the page count are ignored; docList must already be set or this line
        // throws.
        if (currentPageIndex >= docList.size()) {
            return;
        }
        int previousPageIndex = this.currentPageIndex;
        if (viewPager != null) {
            viewPager.setCurrentItem(currentPageIndex);
        }
        // Compared with the index saved before the assignment below, so shapes are requested only
        // on a real change: from page 2, setting 2 requests nothing, setting 3 requests page 3.
        if (currentPageIndex != previousPageIndex) {
            pageAdapter.requestPageShapes(currentPageIndex);
        }
        this.currentPageIndex = currentPageIndex;
    }

    /**
     * set shape paint's stroke width
     */
    public void setShapeStrokeWidth(float strokeWidth) {
        pageAdapter.setShapeStrokeWidth(strokeWidth);
    }

    /**
     * enable or disable the scale gesture.
     */
    public void setZoomable(boolean zoomable) {
        pageAdapter.setZoomable(zoomable);
    }

    public void setPPTShowWay(LPConstants.LPPPTShowWay way) {
        if (way == pptShowWay) {
            return;
        }
        pptShowWay = way;
        pageAdapter.setPPTShowWay(way);
    }

    public LPConstants.LPPPTShowWay getPPTShowWay() {
        return pptShowWay;
    }

    public void setFlipEnable(boolean isEnable) {
        flipEnable = isEnable;
        if (pageAdapter != null) {
            pageAdapter.setFlipEnable(isEnable);
        }
    }

    /**
     * The flag goes to the adapter for both touch handling and edit mode, and to the pager for
     * shape touches; before init nothing happens.
     */
    public void changeTouchAble(boolean touchAble) {
        if (pageAdapter != null) {
            pageAdapter.setTouchAble(touchAble);
            pageAdapter.refreshPPTEditMode(touchAble);
            viewPager.setShapeTouchEnable(touchAble);
        }
    }

    public void switchToPage(int pageIndex) {
        // While the stored index is still 0, the requested index is adopted and copied to the
        // pager at once, before the range check below.
        if (currentPageIndex == 0) {
            currentPageIndex = pageIndex;
            if (viewPager != null) {
                viewPager.currentPageIndex = currentPageIndex;
            }
        }
        // Requests at or past the page count stop here; docList must already be set.
        if (pageIndex >= docList.size()) {
            return;
        }
        AliYunLogHelper.getInstance().addVerboseLog("静态课件翻页 " + pageIndex);
        if (viewPager != null) {
            viewPager.setCurrentItem(pageIndex);
        }
        // The adapter is told the index after the pager moves, and the field is set last.
        pageAdapter.setCurrentIndex(pageIndex);
        currentPageIndex = pageIndex;
    }

    public void setMaxPage(int maxPageIndex) {
        this.maxPageIndex = maxPageIndex;
        if (viewPager != null) {
            viewPager.maxPageIndex = maxPageIndex;
        }
    }

    public void gotoNextPage() {
        // With 3 pages and the current index at 2, 2 + 1 is not below 3, so nothing happens.
        if (currentPageIndex + 1 < docList.size()) {
            switchToPage(currentPageIndex + 1);
        }
    }

    public void gotoPrevPage() {
        if (currentPageIndex - 1 >= 0) {
            switchToPage(currentPageIndex - 1);
        }
    }

    int getMaxPageIndex() {
        return maxPageIndex;
    }

    boolean isEditable() {
        return editable;
    }

    boolean isFlipEnable() {
        return flipEnable;
    }

    public void eraseAllShapes() {
        if (currentPageIndex >= docList.size()) {
            return;
        }
        if (docList.get(currentPageIndex) != null) {
            LPResRoomShapeDelModel delModel = new LPResRoomShapeDelModel();
            delModel.docId = docList.get(currentPageIndex).docId;
            // Documents with docId "0" are addressed by pageId, all others by index; for example
            // docId "0" with pageId 7 deletes page 7, while docId "12" at index 4 deletes page 4.
            if ("0".equals(docList.get(currentPageIndex).docId)) {
                delModel.page = docList.get(currentPageIndex).pageId;
            } else {
                delModel.page = docList.get(currentPageIndex).index;
            }
            pageAdapter.getShapeVM().eraseAllShape(delModel);
        }
    }

    public void eraseShapes() {
        if (currentPageIndex >= docList.size()) {
            return;
        }
        if (docList.get(currentPageIndex) != null) {
            // Unlike eraseAllShapes, this always passes the page index, with no pageId case for
            // docId "0".
            pageAdapter.eraseShape(docList.get(currentPageIndex).docId, docList.get(currentPageIndex).index);
        }
    }

    public void setOnViewTapListener(OnViewTapListener viewTapListener) {
        this.onViewTapListener = viewTapListener;
        if (pageAdapter != null) {
            pageAdapter.setOnViewTapListener(viewTapListener);
        }
    }

    OnViewTapListener getOnViewTapListener() {
        return onViewTapListener;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener doubleTapListener) {
        this.onDoubleTapListener = doubleTapListener;
        if (pageAdapter != null) {
            pageAdapter.setOnDoubleTapListener(doubleTapListener);
        }
    }

    public void setDoubleTapScaleEnable(boolean doubleTapScaleEnable) {
        if (pageAdapter != null) {
            pageAdapter.setDoubleTapScaleEnable(doubleTapScaleEnable);
        }
    }

    public void setCustomShapeType(LPConstants.ShapeType customShapeType) {
        if (pageAdapter != null) {
            pageAdapter.setCustomShapeType(customShapeType);
        }
    }

    public void setPPTEditMode(LPConstants.PPTEditMode mode) {
        // Shape touches are on for every mode except Normal and PPTTouchMode; this needs init,
        // since the pager is used without a check.
        viewPager.setShapeTouchEnable(mode != LPConstants.PPTEditMode.Normal
                && mode != LPConstants.PPTEditMode.PPTTouchMode);
        pageAdapter.setPPTEditMode(mode);
    }

    public void setPPTAuth(boolean isAuth) {
        pageAdapter.setPPTAuth(isAuth);
    }

    public void setPageSources(String defaultHost, List<String> backupHost) {
        if (pageAdapter != null) {
            pageAdapter.setDefaultPicHost(defaultHost);
            pageAdapter.setBackupPicHosts(backupHost);
        }
    }

    public void setPPTCanState(boolean canState) {
        if (viewPager == null) {
            return;
        }
        // Stored on the pager only; calls before init are ignored.
        viewPager.touchLocked = canState;
    }

    /**
     * 更新激光在view上的位置
     */
    public void updateLaserPosition(LaserShapeLayer.PositionInfo positionInfo) {
        if (viewPager != null && positionInfo != null) {
            // Pages are found by a tag equal to their page index; if the current page is not in
            // the pager, positionInfo is left unchanged.
            WhiteboardView view = (WhiteboardView) viewPager.findViewWithTag(currentPageIndex);
            if (view == null) {
                return;
            }
            positionInfo.width = view.getCurrentWidth();
            positionInfo.height = view.getCurrentHeight();
            Matrix matrix = view.getImageMatrix();
            float[] m = new float[10];
            matrix.getValues(m);
            // m[0] is the x scale entry. For an 800x600 view with scale 1.5 and translation (40,
            // 0), width becomes 1200, height 900, offsetWidth 40 and offsetHeight 0.
            float scalewidth = m[0];
            float scaleheight = m[Matrix.MSCALE_Y];
            positionInfo.width = (int) (positionInfo.width * scalewidth);
            positionInfo.height = (int) (positionInfo.height * scaleheight);
            positionInfo.offsetWidth = (int) m[Matrix.MTRANS_X];
            positionInfo.offsetHeight = (int) m[Matrix.MTRANS_Y];
        }
    }

    public void forceTouchEnd() {
        if (pageAdapter != null) {
            pageAdapter.forceTouchEnd();
        }
    }

    public void setOnShapeSelectedListener(Whiteboard.OnShapeSelectedListener onShapeSelectedListener) {
        if (pageAdapter != null) {
            pageAdapter.setOnShapeSelectedListener(onShapeSelectedListener);
        }
    }

    public void refresh() {
        // No null check: throws before init or after destroy.
        pageAdapter.notifyDataSetChanged();
    }

    public void setPreviewDoc(boolean isPreviewDoc) {
        if (pageAdapter != null) {
            pageAdapter.setPreviewDoc(isPreviewDoc);
        }
    }

    public void onZXYBMotionEvent(LPMotionEvent motionEvent) {
        // The event is handed to the adapter together with the current page index.
        pageAdapter.dispatchMotionEvent(currentPageIndex, motionEvent);
    }
}

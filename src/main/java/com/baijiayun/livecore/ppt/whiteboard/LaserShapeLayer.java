/*
 * Draws a laser pointer over the whiteboard and keeps it in step with the room. Remote updates
 * arrive through the shape listener built in setLiveRoom, which reacts only to the shape with id
 * "laser", converts it to a LaserShape sized to the current position info, and redraws. Once
 * enableDrawLaser(true) is set, local touches move the same shape, send its position through the
 * shape VM, and hide it five seconds after the gesture ends. Both paths share the shape, the
 * position info, the outgoing model and one timer. setLiveRoom must run before enabled touches
 * move the laser, because move and up events call the shape VM.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.baijiayun.livecore.R;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.utils.DisplayUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.impl.LPShapeViewModel;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class LaserShapeLayer extends FrameLayout {
    private Bitmap laserShapeBitmap;
    private VectorDrawableCompat shapeCursorVectorDrawable;

    public interface OnChangeLaserShapeListener {

        void onLaserShapeInfo(PositionInfo info);
    }

    /**
     * Mutable area handed to the change listener: width and height give the drawing area, and the
     * offsets give the margin trimmed from each side when positions are clamped and converted.
     */
    public static class PositionInfo {
        public int width;
        public int height;
        public int offsetWidth;
        public int offsetHeight;
        public boolean isFull;
    }

    /**
     * Starts as an empty shape so drawing and touch handling have an instance before any remote
     * update; remote updates replace it and touches move it.
     */
    private LaserShape laserShape = new LaserShape(null);
    private boolean isEnableDrawLaser = false;
    private ShapeVM shapeVM;
    private String docId = "0";
    private int page = 0;
    private ShapeVM.LPShapeReceiverListener lpShapeReceiverListener;
    private final PositionInfo mPositionInfo = new PositionInfo();
    private OnChangeLaserShapeListener onChangeLaserShapeListener;

    public LaserShapeLayer(Context context) {
        this(context, null);
    }

    public LaserShapeLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LaserShapeLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);

        shapeCursorVectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.live_core_svg_shape_brush, null);
        laserShapeBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.live_core_svg_shape_laser);
    }

    public LaserShapeLayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void onCreateListener(LiveRoom liveRoom) {
        lpShapeReceiverListener = new ShapeVM.LPShapeReceiverListener() {
            @Override
            public void updateShapeInfo(LPResRoomShapeSingleModel lpResRoomShapeSingleModel) {
                // Only the laser shape is handled; every other shape id is ignored, and the
                // remaining callbacks are left empty.
                if ("laser".equals(lpResRoomShapeSingleModel.shape.id)) {
                    // Refreshes mPositionInfo first, so the incoming shape is converted against
                    // the view's current size and any offsets the change listener sets.
                    updatePositionInfo();
                    LaserShape newLaserShape = (LaserShape) LPShapeConverter.getShapeFromModel(lpResRoomShapeSingleModel.shape, mPositionInfo.width, mPositionInfo.height, mPositionInfo.offsetWidth, mPositionInfo.offsetHeight);
                    // A null conversion keeps the previous shape and skips the redraw.
                    if (newLaserShape == null) {
                        return;
                    }
                    laserShape = newLaserShape;

                    if (lpResRoomShapeSingleModel.shape.getShapeType() == LPConstants.ShapeType.Mouse) {
                        if (!TextUtils.isEmpty(lpResRoomShapeSingleModel.shape.strokeStyle)) {
                            try {
                                // An unparsable stroke colour is only logged, so the cursor keeps
                                // its earlier tint.
                                shapeCursorVectorDrawable.setTint(Color.parseColor(lpResRoomShapeSingleModel.shape.strokeStyle));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        laserShape.setCursorVectorDrawable(shapeCursorVectorDrawable);
                    } else {
                        // Other shape types show the laser bitmap instead of the tinted cursor.
                        laserShape.setShowMouse(laserShapeBitmap);
                    }
                    laserShape.setValid(true);

                    invalidate();
                    // Every assignment to timer disposes the old one first, so at most one is
                    // pending; this one only redraws after three seconds and does not hide the
                    // shape.
                    LPRxUtils.dispose(timer);
                    timer = Observable.timer(3, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onTimerTick);
                }
            }

            private void onTimerTick(Long aLong) throws Exception {
                invalidate();
            }

            @Override
            public void drawAllShape(LPResRoomShapeMultipleModel models) {

            }

            @Override
            public void deleteShape(LPResRoomShapeDelModel lpResRoomShapeDelModel) {

            }

            @Override
            public void deleteAllShape(LPResRoomShapeDelModel lpResRoomShapeDelModel) {

            }

            @Override
            public void deleteAllShape(LPMockClearCacheModel lpMockClearCacheModel) {

            }

            @Override
            public void appendShape(LPResRoomShapeSingleModel lpResRoomShapeSingleModel) {

            }

            @Override
            public void updateShape(LPResRoomShapeMultipleModel lpResRoomShapeMultipleModel) {

            }
        };
        shapeVM = liveRoom.newShapeVM(lpShapeReceiverListener);

        ((LPShapeViewModel) shapeVM).setLaserShapeListener(lpShapeReceiverListener);
    }

    /**
     * Resets the area to the whole view with no offsets, then passes the shared instance to the
     * change listener, which may change its fields in place; callers read the fields only after
     * this returns.
     */
    private void updatePositionInfo() {
        mPositionInfo.isFull = false;
        mPositionInfo.width = getWidth();
        mPositionInfo.height = getHeight();
        mPositionInfo.offsetWidth = 0;
        mPositionInfo.offsetHeight = 0;
        if (onChangeLaserShapeListener != null) {
            onChangeLaserShapeListener.onLaserShapeInfo(mPositionInfo);
        }
    }

    public void setLiveRoom(LiveRoom liveRoom) {
        if (liveRoom == null) {
            return;
        }
        onCreateListener(liveRoom);
    }

    /**
     * Shows or hides the current shape at once through its valid flag, though nothing is redrawn
     * until the next invalidate.
     */
    public void enableDrawLaser(boolean enableDrawLaser) {
        isEnableDrawLaser = enableDrawLaser;
        if (laserShape != null) {
            laserShape.setValid(enableDrawLaser);
        }
    }

    public boolean isEnableDrawLaser() {
        return isEnableDrawLaser;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (laserShape != null && laserShape.isValid()) {
            laserShape.onDraw(canvas, getMatrix());
        }
    }

    public void setDocInfo(String docId, int page) {
        this.docId = docId;
        this.page = page;
    }

    /**
     * Counts move events in the current gesture; reset on up or leave.
     */
    private int moveNum = 0;

    /**
     * With laser drawing off, the wrapped MotionEvent goes to normal FrameLayout handling, or the
     * event is consumed if it carries none; with it on, every event is consumed.
     */
    public boolean onTouchEvent(LPMotionEvent event) {
        if (!isEnableDrawLaser) {
            if (event.getMotionEvent() != null) {
                return super.onTouchEvent(event.getMotionEvent());
            }
            return true;
        }

        // 保证鼠标在一直显示状态
        laserShape.setShowMouse(laserShapeBitmap);
        // Clamps the point inside the view's edges less the offsets. With left 0, right 1080 and
        // offsetWidth 40, x 10 becomes 40 and x 1100 becomes 1040.
        int newX = (int) Math.min(getRight() - mPositionInfo.offsetWidth, Math.max(getLeft() + mPositionInfo.offsetWidth, event.getX()));
        int newY = (int) Math.min(getBottom() - mPositionInfo.offsetHeight, Math.max(getTop() + mPositionInfo.offsetHeight, adjustLaserPosition(event.getY())));
        if (event.isActionDown()) {
            // Cancels a pending hide so the new gesture keeps the laser visible, then recomputes
            // the point because updatePositionInfo may have changed the offsets used above.
            LPRxUtils.dispose(timer);
            updatePositionInfo();
            newX = (int) Math.min(getRight() - mPositionInfo.offsetWidth, Math.max(getLeft() + mPositionInfo.offsetWidth, event.getX()));
            newY = (int) Math.min(getBottom() - mPositionInfo.offsetHeight, Math.max(getTop() + mPositionInfo.offsetHeight, adjustLaserPosition(event.getY())));
            laserShape.moveShapeTo(newX, newY);
        } else if (event.isActionMove()) {
            moveNum++;
            laserShape.moveShapeTo(newX, newY);
            // moveNum counts from 1, so moves 5, 10, 15 and so on send an update, and the other
            // moves are only drawn locally.
            if (moveNum % 5 == 0) {
                singleModel.docId = docId;
                singleModel.page = page;
                // The size sent is the area inside both offsets: a 1080-wide view with offsetWidth
                // 60 sends 960, with 60 as the offset.
                singleModel.shape = LPShapeConverter.getModelFromShape(laserShape, getWidth() - mPositionInfo.offsetWidth * 2, getHeight() - mPositionInfo.offsetHeight * 2, mPositionInfo.offsetWidth, mPositionInfo.offsetHeight, 1);
                shapeVM.requestShapeLaserUpdate(singleModel);
            }
            invalidate();
        } else if (event.isActionUp() || event.isActionLeave()) {
            laserShape.moveShapeTo(newX, newY);
            // docId and page are written before every update sent to the room.
            singleModel.docId = docId;
            singleModel.page = page;
            singleModel.shape = LPShapeConverter.getModelFromShape(laserShape, getWidth() - mPositionInfo.offsetWidth * 2, getHeight() - mPositionInfo.offsetHeight * 2, mPositionInfo.offsetWidth, mPositionInfo.offsetHeight, 1);
            // The end position is sent whatever moveNum was, so the room gets where the gesture
            // stopped.
            shapeVM.requestShapeLaserUpdate(singleModel);
            moveNum = 0;
            LPRxUtils.dispose(timer);
            // Hides the laser five seconds after the gesture ends, unless a new down event cancels
            // this timer first.
            timer = Observable.timer(5, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        laserShape.setValid(false);
                        invalidate();
                    });
        }

        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes through the same reused wrapper, which always holds the latest
        // MotionEvent.
        lpMotionEvent.setMotionEvent(event);
        return onTouchEvent(lpMotionEvent);
    }

    private final LPMotionEvent lpMotionEvent = new LPMotionEvent();
    // 激光笔显示位置上移 30dp
    private float adjustLaserPosition(float y) {
        // With a dp-to-px factor of 3 the shift is 90px, so a touch at y 400 places the laser at
        // 310 before clamping.
        return y - DisplayUtils.dip2px(getContext(), 30);
    }

    private Disposable timer;
    /**
     * One outgoing model is reused for every request, so its shape field is replaced before each
     * send.
     */
    private final LPResRoomShapeSingleModel singleModel = new LPResRoomShapeSingleModel();

    /**
     * Detaches the laser listener from the shape VM, releases both, and cancels any pending redraw
     * or hide timer; setLiveRoom must run again before remote laser updates arrive.
     */
    public void onDestroy() {
        if (shapeVM != null) {
            ((LPShapeViewModel) shapeVM).setLaserShapeListener(null);
            shapeVM = null;
        }
        lpShapeReceiverListener = null;
        LPRxUtils.dispose(timer);
    }

    /**
     * The listener sees each position refresh, on every remote laser update and every touch down,
     * and can change the offsets used for clamping and conversion.
     */
    public void setOnChangeLaserShapeListener(OnChangeLaserShapeListener onChangeLaserShapeListener) {
        this.onChangeLaserShapeListener = onChangeLaserShapeListener;
    }
}

/*
 * Turns touch drags and rotation-vector sensor readings into one model-view-projection matrix for
 * drawing 360 video. Touch builds pitch and yaw angles, and the sensor replaces the model matrix.
 * On each call, getfinalMVPMatrix composes projection × view × (touch rotation × model). The
 * projection stays identity until updateProjection gets a positive size, so that call is needed
 * once the surface has a size.
 */
package com.baijiayun.player;

import android.hardware.SensorEvent;
import android.opengl.Matrix;
import android.view.MotionEvent;

/**
 * 360 视频的视角：触摸拖动或传感器转动视角，得出 MVP 矩阵。
 */
public class BJY360Director {

    /**
     * Degrees of rotation per pixel dragged: a 50 px horizontal drag adds 10 degrees of yaw.
     */
    private static final float TOUCH_SCALE = 0.2f;

    private final float[] projection = new float[16];
    private final float[] view = new float[16];
    private final float[] model = new float[16];
    private final float[] mvp = new float[16];
    private final float[] temp = new float[16];
    private boolean useSensor;
    private float angleX;
    private float angleY;
    private float lastX;
    private float lastY;

    public BJY360Director(boolean useSensor) {
        initModelView(useSensor);
        Matrix.setIdentityM(projection, 0);
    }

    /**
     * Also switches sensor use on or off; the camera sits at the origin looking down -z with +y
     * up, with no touch rotation and an identity model.
     */
    public void initModelView(boolean useSensor) {
        this.useSensor = useSensor;
        angleX = 0;
        angleY = 0;
        Matrix.setIdentityM(model, 0);
        Matrix.setLookAtM(view, 0, 0, 0, 0, 0, 0, -1, 0, 1, 0);
    }

    public void updateProjection(int width, int height) {
        // A zero height would make the aspect ratio infinite or NaN, so non-positive sizes keep
        // the previous projection.
        if (width <= 0 || height <= 0) {
            return;
        }
        // 90 degree vertical field of view; a 1920×1080 surface gives an aspect of about 1.78,
        // with near and far planes at 0.1 and 100.
        Matrix.perspectiveM(projection, 0, 90f, (float) width / height, 0.1f, 100f);
    }

    public void handleTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Horizontal movement turns around the y axis and vertical movement around the x
                // axis; lastX and lastY come from the preceding DOWN or MOVE.
                angleY += (event.getX() - lastX) * TOUCH_SCALE;
                angleX += (event.getY() - lastY) * TOUCH_SCALE;
                // Pitch is clamped to ±90 degrees so dragging cannot tip the view over the pole.
                angleX = Math.max(-90f, Math.min(90f, angleX));
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
    }

    public void handleSensorChanged(SensorEvent event) {
        if (!useSensor || event.values == null || event.values.length < 3) {
            return;
        }
        // A 16-element array makes getRotationMatrixFromVector produce a 4×4 matrix matching the
        // GL model matrix; it fully replaces any earlier sensor orientation, while touch angles
        // still apply on top.
        float[] rotation = new float[16];
        android.hardware.SensorManager.getRotationMatrixFromVector(rotation, event.values);
        System.arraycopy(rotation, 0, model, 0, 16);
    }

    public float[] getfinalMVPMatrix() {
        // Rx(angleX) and then Ry(angleY) are post-multiplied onto identity, so temp = Rx·Ry.
        Matrix.setIdentityM(temp, 0);
        Matrix.rotateM(temp, 0, angleX, 1, 0, 0);
        Matrix.rotateM(temp, 0, angleY, 0, 1, 0);
        float[] modelView = new float[16];
        Matrix.multiplyMM(modelView, 0, temp, 0, model, 0);
        float[] viewModel = new float[16];
        Matrix.multiplyMM(viewModel, 0, view, 0, modelView, 0);
        // Returns the same internal array each time and the next call overwrites it, so a caller
        // that keeps it must copy it.
        Matrix.multiplyMM(mvp, 0, projection, 0, viewModel, 0);
        return mvp;
    }
}

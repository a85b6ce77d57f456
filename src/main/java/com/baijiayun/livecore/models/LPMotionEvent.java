/*
 * Adapter that lets whiteboard code read one input event the same way whether it comes from an
 * Android MotionEvent or a tablet XYDataPacket. Each setter stores one source and clears the
 * other, so at most one is held; every getter checks motionEvent first and otherwise answers for
 * the packet. Packet input reports a hover move at pointer index and id 0, with the packet's tx
 * and ty.
 */
package com.baijiayun.livecore.models;

import android.view.MotionEvent;

import android_serialport_api.XYDataPacket;

/**
 * 白板的输入事件：屏幕触摸，或手写板的笔迹数据
 */
public class LPMotionEvent {
    private MotionEvent motionEvent;
    /**
     * A setter must be called before getX or getY, because with neither source set those getters
     * read from the null packet.
     */
    private XYDataPacket xyDataPacket;
    public void setMotionEvent(MotionEvent motionEvent) {
        this.motionEvent = motionEvent;
        this.xyDataPacket = null;
    }

    /**
     * 手写板的数据只带位置，按悬停处理
     */
    public void setXyDataPacket(XYDataPacket xyDataPacket) {
        this.xyDataPacket = xyDataPacket;
        this.motionEvent = null;
    }

    public MotionEvent getMotionEvent() {
        return motionEvent;
    }

    public int getActionMasked() {
        return motionEvent != null ? motionEvent.getActionMasked() : MotionEvent.ACTION_HOVER_MOVE;
    }

    public int getActionIndex() {
        return motionEvent != null ? motionEvent.getActionIndex() : 0;
    }

    public int getPointerId(int pointerIndex) {
        return motionEvent != null ? motionEvent.getPointerId(pointerIndex) : 0;
    }

    public int findPointerIndex(int pointerId) {
        return motionEvent != null ? motionEvent.findPointerIndex(pointerId) : 0;
    }

    public float getX() {
        return motionEvent != null ? motionEvent.getX() : xyDataPacket.tx;
    }

    public float getY() {
        return motionEvent != null ? motionEvent.getY() : xyDataPacket.ty;
    }

    public float getX(int pointerIndex) {
        // The pointer index is ignored for packet input, so every pointer reports the same tx.
        return motionEvent != null ? motionEvent.getX(pointerIndex) : xyDataPacket.tx;
    }

    public float getY(int pointerIndex) {
        return motionEvent != null ? motionEvent.getY(pointerIndex) : xyDataPacket.ty;
    }

    /**
     * 触控笔的笔压，0 到 1；没有笔压时返回 -1
     */
    public float getPressure() {
        // Pressure is read only when the tool at the action index is a stylus; finger, mouse and
        // packet input all give -1.
        if (motionEvent != null && motionEvent.getToolType(motionEvent.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS) {
            return motionEvent.getPressure(motionEvent.getActionIndex());
        }
        return -1;
    }

    public boolean isActionDown() {
        return getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    public boolean isActionMove() {
        return getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    public boolean isActionUp() {
        return getActionMasked() == MotionEvent.ACTION_UP;
    }

    public boolean isActionCancel() {
        return getActionMasked() == MotionEvent.ACTION_CANCEL;
    }

    public boolean isActionHover() {
        // Packet input always counts as hover, because getActionMasked reports a hover move for
        // it.
        int action = getActionMasked();
        return action == MotionEvent.ACTION_HOVER_MOVE || action == MotionEvent.ACTION_HOVER_ENTER;
    }

    public boolean isActionLeave() {
        // Never true for packet input, which never produces an exit action.
        return getActionMasked() == MotionEvent.ACTION_HOVER_EXIT;
    }

    /**
     * 悬停设备（手写板或悬停的触控笔）显示光标
     */
    public boolean isShowHoverIcon() {
        // Always true for packets; for touch input, true only during a hover move or hover enter.
        return motionEvent == null || isActionHover();
    }
}

/*
 * Plain holder of whiteboard view size, offsets and page position. The constructor sets only the
 * four sizes, leaving the document, page and flag fields at null, zero or false.
 */
package com.baijiayun.livecore.models;

/**
 * 白板当前的尺寸与所在页，用于把图形换算成信令
 */
public class LPWhiteboardViewInfo {
    public int viewWidth;
    public int viewHeight;
    public int offsetWidth;
    public int offsetHeight;
    public String docId;
    /**
     * Page inside the current document, distinct from the whole-list index below.
     */
    public int pageOfCurrentDoc;
    /**
     * 在整个课件列表里的位置
     */
    public int pageIndexOfDocList;
    public boolean useRelativePage;
    /**
     * 1 为追加绘制
     */
    public int hasAppend;
    public int isEnd;
    public int dashType;

    public LPWhiteboardViewInfo(int viewWidth, int viewHeight, int offsetWidth, int offsetHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.offsetWidth = offsetWidth;
        this.offsetHeight = offsetHeight;
    }
}

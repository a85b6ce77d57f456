/*
 * Outline entry for list display, adding a document id, name, type, two offset timestamps and a
 * selection flag to the page and text inherited from RoomOutlineTextBean. One constructor builds a
 * bare document entry with fixed offsets; the other fills page, text and both offsets at once.
 * Each of the six fields also has a setter.
 */
package com.baijiayun.playback.bean.roomOutline;

import java.io.Serializable;

/**
 * 大纲数据(列表展示)
 */
public class RoomOutlineBean extends RoomOutlineTextBean implements Serializable {
    private String docId;// 文档id
    private String docName;// 文档名称
    private int type;// 文档类型

    private int offsetTimeStamp;// 偏移时间
    private int offsetTimeStampMs = -1001;// 偏移时间 （毫秒）
    private boolean isSelected = false;//是否被选中


    public RoomOutlineBean(String docId, String docName, int type) {
        this.docId = docId;
        this.docName = docName;
        this.type = type;
        // Repeats the field's -1001 default and sets the seconds offset to -1; the other
        // constructor takes both offsets from the caller instead.
        offsetTimeStampMs = -1001;
        offsetTimeStamp = -1;
    }

    public RoomOutlineBean(String docId, String docName, int type, int page, String text, int offsetTimeStamp, int offsetTimeStampMs) {
        this.docId = docId;
        this.docName = docName;
        this.type = type;
        // Page and text are stored through the inherited setters.
        setPage(page);
        setText(text);
        this.offsetTimeStamp = offsetTimeStamp;
        this.offsetTimeStampMs = offsetTimeStampMs;
    }

    public String getDocId() {
        return docId;
    }

    public String getDocName() {
        return docName;
    }

    public int getOffsetTimeStamp() {
        return offsetTimeStamp;
    }

    public int getOffsetTimeStampMs() {
        return offsetTimeStampMs;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setOffsetTimeStamp(int offsetTimeStamp) {
        this.offsetTimeStamp = offsetTimeStamp;
    }

    public void setOffsetTimeStampMs(int offsetTimeStampMs) {
        this.offsetTimeStampMs = offsetTimeStampMs;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

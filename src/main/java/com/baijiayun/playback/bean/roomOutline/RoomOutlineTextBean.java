/*
 * A serializable holder for one outline page's number and text, filled by Gson from the page and
 * text keys and read through plain getters and setters.
 */
package com.baijiayun.playback.bean.roomOutline;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 大纲中一页的文字
 */
public class RoomOutlineTextBean implements Serializable {
    @SerializedName("page")
    private int page;// 页码
    @SerializedName("text")
    private String text;// 大纲文字

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

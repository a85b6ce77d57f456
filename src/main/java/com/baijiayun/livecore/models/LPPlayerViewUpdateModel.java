/*
 * Broadcast of where video windows sit on the board: the action, the window that changed, the full
 * set of positions, and a locally set sender id. Positions are held in a set keyed by window id,
 * and copy produces a separate set, so the copy's set can change without touching the original's.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * 视频窗口拖到黑板上的位置，all 为全部窗口
 */
public class LPPlayerViewUpdateModel extends LPDataModel {
    @SerializedName("action")
    public LPConstants.LPPlayerAction action;
    /**
     * 变化的窗口
     */
    @SerializedName("id")
    public String id;
    @SerializedName("media_id")
    public String mediaId;
    @SerializedName("all")
    public Set<PlayerPosition> all;
    /**
     * 发出广播的用户 id
     */
    public transient String from;

    /**
     * 复制一份，all 也复制
     */
    public static LPPlayerViewUpdateModel copy(LPPlayerViewUpdateModel model) {
        LPPlayerViewUpdateModel copy = new LPPlayerViewUpdateModel();
        copy.action = model.action;
        copy.id = model.id;
        copy.mediaId = model.mediaId;
        copy.from = model.from;
        // A new HashSet holding the same PlayerPosition objects, and a null set stays null; model
        // itself must be non-null.
        copy.all = model.all == null ? null : new HashSet<>(model.all);
        return copy;
    }

    /**
     * 一个窗口的位置与大小，相对黑板的比例；以 id 区分
     */
    public static class PlayerPosition {
        @SerializedName("id")
        public String id;
        @SerializedName("media_id")
        public String mediaId;
        @SerializedName("x")
        public String x;
        @SerializedName("y")
        public String y;
        @SerializedName("width")
        public String width;
        @SerializedName("height")
        public String height;

        @Override
        public boolean equals(Object o) {
            // Only id decides equality, so a set keeps one position per window, and adding a moved
            // window whose id is already present leaves the old entry in place; two null ids are
            // equal.
            return o instanceof PlayerPosition && Objects.equals(id, ((PlayerPosition) o).id);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(id);
        }
    }
}

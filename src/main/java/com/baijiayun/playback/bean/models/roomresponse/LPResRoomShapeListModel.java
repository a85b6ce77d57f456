/*
 * Gson fills the doc id, page and, depending on the signal, a single shape, a shape id or shape
 * lists. equals and hashCode work on a shape key, so these objects act as keys in hash-based
 * collections, grouped by shape.
 */
package com.baijiayun.playback.bean.models.roomresponse;

import com.baijiayun.playback.bean.models.LPShapeModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A whiteboard signal: shape_add, shape_append, shape_update, shape_del, shape_laser or
 * shape_all_res. Two signals are equal when they name the same shape on the same page.
 */
public class LPResRoomShapeListModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    public int page;
    public LPShapeModel shape;
    @SerializedName("shape_id")
    public String shapeId;
    @SerializedName("shape_list")
    public List<LPShapeModel> shapeList;
    @SerializedName("shape_append_list")
    public List<LPShapeModel> shapeAppendList;

    public String getMessageType() {
        return messageType;
    }

    /**
     * Prefers the explicit shape_id, else the id of the embedded shape; null when neither is
     * present.
     */
    private String getShapeKey() {
        if (shapeId != null) {
            return shapeId;
        }
        return shape == null ? null : shape.id;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LPResRoomShapeListModel)) {
            return false;
        }
        LPResRoomShapeListModel other = (LPResRoomShapeListModel) o;
        String key = getShapeKey();
        // Without a shape key the result is always false. With keys, e.g. shape "a" on page 2 of
        // the same doc matches, while the same shape on page 3 does not.
        return key != null && key.equals(other.getShapeKey()) && page == other.page
                && (docId == null ? other.docId == null : docId.equals(other.docId));
    }

    @Override
    public int hashCode() {
        String key = getShapeKey();
        // Hashes only the shape key, so equal signals hash alike; page and doc are left out, so
        // one shape on several pages shares a hash, and a missing key gives 0.
        return key == null ? 0 : key.hashCode();
    }
}

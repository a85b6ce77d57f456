/*
 * Plain data model for one page or step change of an animated slide. Gson fills it from the page's
 * JSON using the snake_case names on the annotated fields and the field names elsewhere, and it
 * can also be built directly from a doc id, page and step. Two models are equal when their docId,
 * page and step match, so the other fields never affect equality.
 */
package com.baijiayun.playback.ppt.animppt;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class LPAnimChangeModel {
    @SerializedName(value = "offset_timestamp_ms")
    public int offsetTimeStampMs = -1001; //相对录课时间,毫秒为单位,默认值 -1001
    @SerializedName(value = "doc_id")
    public String docId;
    public int page;
    public int absoluteIndex;
    public int step;
    public int width;
    public int height;
    @SerializedName(value = "has_prev_page")
    public boolean hasPrevPage;
    @SerializedName(value = "has_next_page")
    public boolean hasNextPage;
    @SerializedName(value = "has_prev_step")
    public boolean hasPrevStep;
    @SerializedName(value = "has_next_step")
    public boolean hasNextStep;
    @SerializedName(value = "is_step_change")
    public boolean isStepChange;
    @SerializedName(value = "use_relative_page")
    public boolean useRelativePage;

    public LPAnimChangeModel() {
    }

    /**
     * Leaves absoluteIndex at 0, offsetTimeStampMs at -1001 and every flag false.
     */
    public LPAnimChangeModel(String docId, int page, int step) {
        this.docId = docId;
        this.page = page;
        this.step = step;
    }

    public LPAnimChangeModel(String docId, int page, int step, int absoluteIndex, int offsetTimeStampMs) {
        this.docId = docId;
        this.page = page;
        this.step = step;
        this.absoluteIndex = absoluteIndex;
        this.offsetTimeStampMs = offsetTimeStampMs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LPAnimChangeModel that = (LPAnimChangeModel) o;
        // Only docId, page and step are compared, so ("d1", 2, 0) equals ("d1", 2, 0) even when
        // absoluteIndex, size or timestamp differ; hashCode uses the same three fields to stay
        // consistent.
        return page == that.page &&
                step == that.step &&
                Objects.equals(docId, that.docId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(docId, page, step);
    }


    @Override
    public String toString() {
        // offsetTimeStampMs is left out of this text.
        return "LPAnimChangeModel{" +
                "docId='" + docId + '\'' +
                ", page=" + page +
                ", absoluteIndex=" + absoluteIndex +
                ", step=" + step +
                ", width=" + width +
                ", height=" + height +
                ", hasPrevPage=" + hasPrevPage +
                ", hasNextPage=" + hasNextPage +
                ", hasPrevStep=" + hasPrevStep +
                ", hasNextStep=" + hasNextStep +
                ", isStepChange=" + isStepChange +
                ", useRelativePage=" + useRelativePage +
                '}';
    }
}

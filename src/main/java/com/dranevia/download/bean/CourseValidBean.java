/*
 * Gson-mapped record pairing a course basis id with the time its validity ends, as returned by
 * DownloadService.
 */
package com.dranevia.download.bean;

import com.google.gson.annotations.SerializedName;

public class CourseValidBean {
    @SerializedName("course_basis_id")
    private String courseBasisId;
    /**
     * DownloadHelper copies this into a download's extra info, where isValid compares it with
     * server time in seconds and treats 0 as never expiring.
     */
    @SerializedName("valid_end_time")
    private int validEndTime;

    public String getCourseBasisId() {
        return courseBasisId;
    }

    public void setCourseBasisId(String courseBasisId) {
        this.courseBasisId = courseBasisId;
    }

    public int getValidEndTime() {
        return validEndTime;
    }

    public void setValidEndTime(int validEndTime) {
        this.validEndTime = validEndTime;
    }
}

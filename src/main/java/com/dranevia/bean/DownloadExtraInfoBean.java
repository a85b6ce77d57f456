/*
 * Carries extra display data for a download: an end time, a course type, a small-class flag and a
 * tag string. The two-argument constructor derives the tag from the course type, and getShowTag
 * turns a missing tag into an empty string.
 */
package com.dranevia.bean;

import com.dranevia.consts.ConstsCouseType;

public class DownloadExtraInfoBean {

    private int validEndTime;
    private String showTag;
    int courseType;
    boolean isSmallClass;

    public int getValidEndTime() {
        return validEndTime;
    }

    public void setValidEndTime(int validEndTime) {
        this.validEndTime = validEndTime;
    }



    public void setShowTag(String showTag) {
        this.showTag = showTag;
    }

    public String getShowTag() {
        // Never returns null, so callers can display or concatenate the result directly.
        return null == showTag ?"":showTag;
    }



    public DownloadExtraInfoBean() {
    }

    public DownloadExtraInfoBean(int courseType, boolean isSmallClass) {
        this.courseType = courseType;
        this.isSmallClass = isSmallClass;
        // Only double-teacher course types get a tag here; for other types showTag stays null
        // until setShowTag is called. Changing courseType or the small-class flag later does not
        // refresh the tag.
        if (ConstsCouseType.isDoubleTeacher(courseType))
            showTag = isSmallClass ? "[小教室]" : "[大教室]";
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public boolean isSmallClass() {
        return isSmallClass;
    }

    public void setSmallClass(boolean smallClass) {
        isSmallClass = smallClass;
    }
}

/*
 * Holds one video's course record, filled by Gson from the JSON keys in its annotations and passed
 * between Android components as a Parcelable. writeToParcel writes all ten fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * A Parcel stores no field names, so the two sequences must stay in step; a mismatch silently
 * shifts every later value into the wrong field. The getters and setters do no checking or
 * conversion.
 */
package com.dranevia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BjyVideoInfoBean implements Parcelable {

    /**
     * Gson matches JSON keys to these annotation strings, not to the field names, so a field can
     * be renamed without affecting parsing, while changing a key string changes what is read.
     */
    @SerializedName("BJYChapterId")
    private int bJYChapterId;
    @SerializedName("BJYCoursePeriodTitle")
    private String bJYCoursePeriodTitle;
    @SerializedName("BJYCourseID")
    private int bJYCourseID;
    @SerializedName("BJYDownloadVideoId")
    private String bJYDownloadVideoId;
    @SerializedName("BJYCourseTitle")
    private String bJYCourseTitle;
    @SerializedName("BJYCourseType")
    private int bJYCourseType;
    @SerializedName("BJYCourseValiabeTime")
    private int bJYCourseValiabeTime;
    @SerializedName("BJYRoomType")
    private String bJYRoomType;
    @SerializedName("BJYFileClassify")
    private String bJYFileClassify;
    @SerializedName("BJYCoursePackageFileName")
    private String bJYCoursePackageFileName;

    /**
     * Android finds this public static field by the name CREATOR when unparceling; newArray only
     * allocates, leaving every slot null.
     */
    public static final Creator<BjyVideoInfoBean> CREATOR = new Creator<BjyVideoInfoBean>() {
        @Override
        public BjyVideoInfoBean createFromParcel(Parcel in) {
            return new BjyVideoInfoBean(in);
        }

        @Override
        public BjyVideoInfoBean[] newArray(int size) {
            return new BjyVideoInfoBean[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes: int, string, int, string, string, int, int,
     * string, string, string. A new field needs its read and its write inserted at the same
     * position in both methods.
     */
    protected BjyVideoInfoBean(Parcel in) {
        this.bJYChapterId       = in.readInt();
        this.bJYCoursePeriodTitle  = in.readString();
        this.bJYCourseID       = in.readInt();
        this.bJYDownloadVideoId  = in.readString();
        this.bJYCourseTitle       = in.readString();
        this.bJYCourseType  = in.readInt();
        this.bJYCourseValiabeTime       = in.readInt();
        this.bJYRoomType  = in.readString();
        this.bJYFileClassify       = in.readString();
        this.bJYCoursePackageFileName  = in.readString();
    }

    public int getBJYChapterId() {
        return bJYChapterId;
    }

    public void setBJYChapterId(int bJYChapterId) {
        this.bJYChapterId = bJYChapterId;
    }

    public String getBJYCoursePeriodTitle() {
        return bJYCoursePeriodTitle;
    }

    public void setBJYCoursePeriodTitle(String bJYCoursePeriodTitle) {
        this.bJYCoursePeriodTitle = bJYCoursePeriodTitle;
    }

    public int getBJYCourseID() {
        return bJYCourseID;
    }

    public void setBJYCourseID(int bJYCourseID) {
        this.bJYCourseID = bJYCourseID;
    }

    public String getBJYDownloadVideoId() {
        return bJYDownloadVideoId;
    }

    public void setBJYDownloadVideoId(String bJYDownloadVideoId) {
        this.bJYDownloadVideoId = bJYDownloadVideoId;
    }

    public String getBJYCourseTitle() {
        return bJYCourseTitle;
    }

    public void setBJYCourseTitle(String bJYCourseTitle) {
        this.bJYCourseTitle = bJYCourseTitle;
    }

    public int getBJYCourseType() {
        return bJYCourseType;
    }

    public void setBJYCourseType(int bJYCourseType) {
        this.bJYCourseType = bJYCourseType;
    }

    public int getBJYCourseValiabeTime() {
        return bJYCourseValiabeTime;
    }

    public void setBJYCourseValiabeTime(int bJYCourseValiabeTime) {
        this.bJYCourseValiabeTime = bJYCourseValiabeTime;
    }

    public String getBJYRoomType() {
        return bJYRoomType;
    }

    public void setBJYRoomType(String bJYRoomType) {
        this.bJYRoomType = bJYRoomType;
    }

    public String getBJYFileClassify() {
        return bJYFileClassify;
    }

    public void setBJYFileClassify(String bJYFileClassify) {
        this.bJYFileClassify = bJYFileClassify;
    }

    /**
     * Zero means none of the parceled contents is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used; null strings survive the round trip, since readString returns null for a
     * string written as null.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(bJYChapterId);
        out.writeString(bJYCoursePeriodTitle);
        out.writeInt(bJYCourseID);
        out.writeString(bJYDownloadVideoId);
        out.writeString(bJYCourseTitle);
        out.writeInt(bJYCourseType);
        out.writeInt(bJYCourseValiabeTime);
        out.writeString(bJYRoomType);
        out.writeString(bJYFileClassify);
        out.writeString(bJYCoursePackageFileName);
    }

    /**
     * Accessors for the last parceled field, bound to the BJYCoursePackageFileName key.
     */
    public String getbJYCoursePackageFileName() {
        return bJYCoursePackageFileName;
    }

    public void setbJYCoursePackageFileName(String bJYCoursePackageFileName) {
        this.bJYCoursePackageFileName = bJYCoursePackageFileName;
    }
}

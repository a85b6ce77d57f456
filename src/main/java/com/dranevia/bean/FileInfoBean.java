/*
 * Holds the details of a file to download: its address, two names, type, course id and class name.
 * All are strings exposed only by getters, and nothing in the class sets them.
 */
package com.dranevia.bean;

/**
 * RN 传来的待下载课件信息
 */
public class FileInfoBean {

    private String fileUrl;
    private String fileName;
    private String secFileName;
    private String fileType;
    private String courseId;
    private String className;

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSecFileName() {
        return secFileName;
    }

    public String getFileType() {
        return fileType;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getClassName() {
        return className;
    }
}

/*
 * Contract for a downloadable file: its name, URL, parent id and name, classification and extra
 * download info.
 */
package com.dranevia.bean.file;

public interface IFileInfo {
    String getFileName();

    String getFileUrl();

    String getParentId();

    String getParentName();

    public String getDownloadClassification();

    DownloadExtraInfo getDownloadExtraInfo();

}

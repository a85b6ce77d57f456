/*
 * Groups the in-progress DownloadItem list and the classification list for the download page. Both
 * are null until set.
 */
package com.dranevia.download.bean;

import com.nj.baijiayun.downloader.realmbean.DownloadItem;

import java.util.List;

/**
 * 下载页数据：正在下载的条目和已下载的分类
 */
public class VideoWrapperBean {

    private List<DownloadItem> downloadingItems;
    private List<ClassificationBean> classificationBeans;

    public List<DownloadItem> getDownloadingItems() {
        return downloadingItems;
    }

    public void setDownloadingItems(List<DownloadItem> downloadingItems) {
        this.downloadingItems = downloadingItems;
    }

    public List<ClassificationBean> getClassificationBeans() {
        return classificationBeans;
    }

    public void setClassificationBeans(List<ClassificationBean> classificationBeans) {
        this.classificationBeans = classificationBeans;
    }

    /**
     * Treats a null list the same as an empty one, so callers need no null check before showing an
     * empty state.
     */
    public boolean isClassificationEmpty() {
        return classificationBeans == null || classificationBeans.isEmpty();
    }
}

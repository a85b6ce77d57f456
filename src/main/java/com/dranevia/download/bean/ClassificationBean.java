/*
 * Mutable holder for the name of one downloaded-file classification.
 */
package com.dranevia.download.bean;

/**
 * 已下载文件的一个分类文件夹
 */
public class ClassificationBean {

    private String classification;

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }
}

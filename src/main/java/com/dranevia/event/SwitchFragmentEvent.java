/*
 * Mutable event carrying the classification name whose downloaded list should be shown.
 */
package com.dranevia.event;

/**
 * 切换到某个分类的已下载列表
 */
public class SwitchFragmentEvent {

    private String classification;

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }
}

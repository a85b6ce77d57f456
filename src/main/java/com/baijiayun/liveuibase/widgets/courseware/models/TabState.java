/*
 * Names the three tabs of the courseware panel.
 */
package com.baijiayun.liveuibase.widgets.courseware.models;

/**
 * 课件面板的标签页：课件、云盘、作业
 */
public enum TabState {
    DocFile, CloudFile, HomeworkFile
}

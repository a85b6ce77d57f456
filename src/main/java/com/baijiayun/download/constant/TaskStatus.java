/*
 * The states a download task can be in; a task holds one of them at a time.
 */
package com.baijiayun.download.constant;

/**
 * 下载任务状态
 */
public enum TaskStatus {
    New, Downloading, Pause, Error, Finish, Cancel
}

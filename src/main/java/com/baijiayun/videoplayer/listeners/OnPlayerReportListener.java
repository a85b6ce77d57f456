/*
 * Receives report text as a single String message per call.
 */
package com.baijiayun.videoplayer.listeners;

public interface OnPlayerReportListener {
    void onReport(String message);
}

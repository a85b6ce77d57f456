package com.dranevia.download.ui;

/**
 * 路由 /download/my_downloaded：与“我的下载”是同一个页面
 */
public class MyDownloadedActivity extends MyDownloadActivity {
}

/*
 * Write-only holder: userId and path have setters but no getters in this class.
 */
package com.baijiayun.livecore.models;

/**
 * 视频截图：用户与图片路径
 */
public class LPVideoScreenshot {
    private String userId;
    private String path;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

/*
 * ShareBean holds one share target as a type code, a display text and a ShapeTypeConfig, all final
 * and set only by its constructor.
 */
package com.dranevia.widget.dialog;

import com.dranevia.config.ShapeTypeConfig;

/**
 * 分享弹窗
 */
public class CommonShareDialog {

    /**
     * 弹窗中的一个分享平台
     */
    public static class ShareBean {
        private final int shareType;
        private final String shareText;
        private final ShapeTypeConfig shapeType;

        public ShareBean(int shareType, String shareText, ShapeTypeConfig shapeType) {
            this.shareType = shareType;
            this.shareText = shareText;
            this.shapeType = shapeType;
        }
    }
}

/*
 * Maps a room cloud-record model to a toolbar state: status 1 means Recording, and otherwise the
 * trigger text decides between Paused and Stopped.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import android.text.TextUtils;

import com.baijiayun.livecore.models.LPCloudRecordModel;

public enum CloudRecordStatus {
    /**
     * 表示云录制还没有开始或者是已经停止了
     */
    Stopped(0),

    /**
     * 表明云录制正在进行中
     */
    Recording(1),

    /**
     * 表明云录制已经暂停
     */
    Paused(2);

    int status;

    CloudRecordStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public static CloudRecordStatus getCloudRecordStatus(LPCloudRecordModel.LPRecordValueModel model) {
        if (model.status == 1) {
            return Recording;
        }

        // A missing or empty trigger means Stopped; only the exact text pause gives Paused.
        if (TextUtils.isEmpty(model.trigger)) {
            return Stopped;
        }

        return model.trigger.equals("pause") ? Paused : Stopped;
    }

}

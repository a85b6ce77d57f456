/*
 * One page of cloud-disk listing results plus the total count. The list is null when "list" is
 * absent, and total defaults to 0.
 */
package com.baijiayun.livecore.models.file.cloudfile;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 云盘文件查询的返回
 */
public class LPResCloudFileAllModel {
    @SerializedName("list")
    private List<LPCloudFileModel> cloudFiles;
    @SerializedName("total")
    private int total;

    public List<LPCloudFileModel> getCloudFiles() {
        return cloudFiles;
    }

    public int getTotal() {
        return total;
    }
}

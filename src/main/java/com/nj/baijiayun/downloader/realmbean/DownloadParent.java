/*
 * The course or material that owns a DownloadItem. As a Realm embedded object it lives only inside
 * its item, has no primary key, and cannot be queried or stored on its own.
 */
package com.nj.baijiayun.downloader.realmbean;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

/**
 * 下载条目所属的课程（或资料）
 */
@RealmClass(embedded = true)
public class DownloadParent extends RealmObject {

    private String parentId;
    private String parentName;
    private int parentType;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setParentType(int parentType) {
        this.parentType = parentType;
    }
}

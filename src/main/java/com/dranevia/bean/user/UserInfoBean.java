/*
 * Maps the user id from the JSON key id. As a CloneableObservable, it can be kept in an
 * ObservableWrapper.
 */
package com.dranevia.bean.user;

import com.dranevia.helper.CloneableObservable;
import com.google.gson.annotations.SerializedName;

/**
 * 登录用户信息，由 RN 侧保存
 */
public class UserInfoBean extends CloneableObservable {

    @SerializedName("id")
    private int id;

    public int getId() {
        return id;
    }
}

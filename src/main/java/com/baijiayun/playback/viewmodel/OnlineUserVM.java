/*
 * Declares online-user access by index, by id and as a list stream; the count comes through a
 * PublishSubject, which gives subscribers only counts emitted after they subscribe.
 */
package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.imodels.IUserModel;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * 回放在线用户
 */
public interface OnlineUserVM {

    int getUserCount();

    IUserModel getUser(int index);

    IUserModel getUserById(String userId);

    Observable<List<IUserModel>> getObservableOfOnlineUser();

    PublishSubject<Integer> getPublishSubjectUserCount();

    void destroy();
}

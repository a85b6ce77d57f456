/*
 * Feeds the courseware menu. subscribe copies the current class state into the shared
 * RouterViewModel, then follows class-start, class-end and raise-hand events from the room on the
 * main thread. Each new raise-hand request replaces handsupList with a fresh copy of the room's
 * apply list and sets hasRead to false until markRead is called. All subscriptions sit in one
 * CompositeDisposable, which onCleared releases.
 */
package com.baijiayun.live.ui.pptpanel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baijiayun.live.ui.base.RouterViewModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * 课件区菜单的数据：举手列表与是否已读、上课状态。老师可以在这里上课。
 */
public class PPTViewModel extends ViewModel {

    private final RouterViewModel routerViewModel;
    /**
     * Starts as true with an empty list, so nothing reads as unread before the first request
     * arrives.
     */
    private final MutableLiveData<Boolean> hasRead = new MutableLiveData<>(true);
    private final MutableLiveData<List<IUserModel>> handsupList = new MutableLiveData<>(new ArrayList<>());
    private final CompositeDisposable disposables = new CompositeDisposable();

    public PPTViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    public RouterViewModel getRouterViewModel() {
        return routerViewModel;
    }

    public MutableLiveData<Boolean> getHasRead() {
        return hasRead;
    }

    public MutableLiveData<List<IUserModel>> getHandsupList() {
        return handsupList;
    }

    /**
     * 订阅上下课与举手：有新举手时标为未读
     */
    public void subscribe() {
        // Seeds the flag from the room right away, so observers have a value before any start or
        // end event arrives; every further call to subscribe adds another set of subscriptions.
        routerViewModel.isClassStarted().setValue(routerViewModel.liveRoom.isClassStarted());
        disposables.add(routerViewModel.liveRoom.getObservableOfClassStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> routerViewModel.isClassStarted().setValue(true)));
        disposables.add(routerViewModel.liveRoom.getObservableOfClassEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> routerViewModel.isClassStarted().setValue(false)));
        disposables.add(routerViewModel.liveRoom.getSpeakQueueVM().getObservableOfSpeakApply()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediaModel -> {
                    // A new list object each time, so LiveData observers hold a snapshot that
                    // later changes to the apply list do not alter.
                    handsupList.setValue(new ArrayList<>(routerViewModel.liveRoom.getSpeakQueueVM().getApplyList()));
                    hasRead.setValue(false);
                }));
    }

    /**
     * 老师在未上课时可以上课
     */
    public boolean canStartClass() {
        return routerViewModel.liveRoom.isTeacher() && !routerViewModel.liveRoom.isClassStarted();
    }

    public void startClass() {
        // This is only a request; isClassStarted turns true once the room's class-start event
        // comes back through subscribe.
        routerViewModel.liveRoom.requestClassStart();
    }

    public void markRead() {
        hasRead.setValue(true);
    }

    @Override
    protected void onCleared() {
        disposables.dispose();
    }
}

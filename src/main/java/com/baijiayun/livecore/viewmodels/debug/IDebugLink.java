/*
 * Exposes a subject for publishing and observing debug events, plus a backpressured stream of the
 * debug UI's on/off state.
 */
package com.baijiayun.livecore.viewmodels.debug;

import com.baijiayun.livecore.DebugEvent;

import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;

public interface IDebugLink {

    PublishSubject<DebugEvent> getDebugPublishSubject();
    Flowable<Boolean> getObservableDebugStateUI();

}

/*
 * Declares playback chat access: messages read by count and position, a stream of newly received
 * batches and one of whole-list changes, a settable pool size, and an expression map filled from
 * expression models.
 */
package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.LPExpressionModel;
import com.baijiayun.playback.bean.models.imodels.IMessageModel;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;

/**
 * 回放聊天
 */
public interface ChatVM {

    int getMessageCount();

    IMessageModel getMessage(int position);

    Observable<List<IMessageModel>> getObservableOfMessageReceived();

    Observable<List<IMessageModel>> getObservableOfNotifyDataChange();

    void setMessagePoolSize(int size);

    HashMap<String, String> getExpressions();

    void setExpressions(List<LPExpressionModel> expressions);

    void release();

    void destroy();
}

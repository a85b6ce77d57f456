/*
 * Relays answer, quiz and question signals from the room server to the UI. start subscribes to the
 * server streams on the main thread. It gates answer events, quiz events and question history on
 * room listener flags, and republishes them through subjects exposed by the getters. Questions are
 * merged into questionList in numeric id order, and the whole list is pushed to
 * questionQueueSubject after each change. A clear-cache signal empties the list without a push.
 * destroy disposes every subscription.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.bean.models.LPAnswerEndModel;
import com.baijiayun.playback.bean.models.LPAnswerModel;
import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.LPQuestionPubModel;
import com.baijiayun.playback.bean.models.LPQuestionPullListItem;
import com.baijiayun.playback.bean.models.LPQuestionPullResItem;
import com.baijiayun.playback.bean.models.LPQuestionPullResModel;
import com.baijiayun.playback.bean.models.LPQuestionSendModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.mockserver.LPWSServer;
import com.baijiayun.playback.util.LPObservable;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.util.LPWSResponseEmitter;
import com.baijiayun.playback.viewmodel.ToolBoxVM;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuestionAnswerVM extends BaseModule implements ToolBoxVM {

  public PublishSubject<LPAnswerModel> answerStartSubject;
  public PublishSubject<LPAnswerEndModel> answerEndSubject;
  public PublishSubject<LPJsonModel> quizStartSubject;
  public PublishSubject<LPJsonModel> quizEndSubject;

  public CompositeDisposable disposables;
  /**
   * BehaviorSubject, so a late subscriber immediately receives the latest question list.
   */
  public BehaviorSubject<List<LPQuestionPullResItem>> questionQueueSubject;
  /**
   * The same list instance is emitted every time, so subscribers see later changes made to it.
   */
  public List<LPQuestionPullResItem> questionList = new ArrayList<>();

  public QuestionAnswerVM(LPSDKContext context) {
    super(context);
    // Subjects and subscriptions exist only after start, so the constructor calls it. A second
    // call creates new subjects and a new CompositeDisposable and leaves earlier subscriptions in
    // the old one.
    start();
  }

  @Override
  public void start() {
    disposables = new CompositeDisposable();
    answerStartSubject = PublishSubject.create();
    answerEndSubject = PublishSubject.create();
    quizStartSubject = PublishSubject.create();
    quizEndSubject = PublishSubject.create();
    questionQueueSubject = BehaviorSubject.create();

    // The four signals are read by name from the room server cast to LPWSServer, so start requires
    // that server type or throws ClassCastException.
    Observable<LPAnswerModel> answerStartObservable = LPObservable.create(new LPWSResponseEmitter<>((LPWSServer) getSDKContext().getRoomServer(),
            LPAnswerModel.class, "answer_start"));
    Observable<LPAnswerEndModel> answerEndObservable = LPObservable.create(new LPWSResponseEmitter<>((LPWSServer) getSDKContext().getRoomServer(),
            LPAnswerEndModel.class, "answer_end"));
    Observable<LPJsonModel> quizStartObservable = LPObservable.create(new LPWSResponseEmitter<>((LPWSServer) getSDKContext().getRoomServer(),
            LPJsonModel.class, "quiz_start"));
    Observable<LPJsonModel> quizEndObservable = LPObservable.create(new LPWSResponseEmitter<>((LPWSServer) getSDKContext().getRoomServer(),
            LPJsonModel.class, "quiz_end"));

    QuestionAnswerVM self = this;
    //答题信令
    disposables.add(answerStartObservable.observeOn(AndroidSchedulers.mainThread())
        .filter(item -> self.isAnswerStartEnabled(item))
        .subscribe(item -> self.onAnswerStart(item)));
    disposables.add(answerEndObservable.observeOn(AndroidSchedulers.mainThread())
        .filter(item -> self.isAnswerEndEnabled(item))
        .subscribe(item -> self.onAnswerEnd(item)));
    //抢答信令
    Predicate<LPJsonModel> isQuizEnabled = lpJsonModel -> self.isQuizEnabled(lpJsonModel);
    disposables.add(quizStartObservable.observeOn(AndroidSchedulers.mainThread())
        .filter(isQuizEnabled)
        .subscribe(item -> self.onQuizStart(item)));
    disposables.add(quizEndObservable.observeOn(AndroidSchedulers.mainThread())
        .filter(isQuizEnabled)
        .subscribe(item -> self.onQuizEnd(item)));
    //清空question列表
    disposables.add(getSDKContext().getGlobalVM().getMockClearCacheSubject().toFlowable(BackpressureStrategy.LATEST).observeOn(AndroidSchedulers.mainThread())
        .subscribe(item -> self.clearQuestions(item)));
    //提问历史
    disposables.add(getSDKContext().getRoomServer().getObservableOfQuestionPullRes().observeOn(AndroidSchedulers.mainThread())
        .filter(item -> self.isQuestionEnabled(item))
        .subscribe(item -> self.onQuestionPullRes(item)));
    // Published questions are not gated by the question flag, unlike history.
    disposables.add(getSDKContext().getRoomServer().getObservableOfQuestionPub().observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<LPQuestionPubModel>() {
          @Override
          public void accept(LPQuestionPubModel item) throws Exception {
            self.onQuestionPublished(item);
          }
        }));
    // Only sent questions with status bit 0 set are added; others are ignored.
    disposables.add(getSDKContext().getRoomServer().getObservableOfQuestionSendRes().observeOn(AndroidSchedulers.mainThread())
        .filter(item -> (item.status & 1) > 0)
        .subscribe(item -> self.onQuestionSent(item)));
  }

  @Override
  public void destroy() {
    // Only answerStartSubject is completed; the other subjects just stop receiving once the
    // subscriptions are disposed.
    answerStartSubject.onComplete();
    LPRxUtils.dispose(disposables);
  }

  @Override
  public Observable<LPAnswerModel> getObservableOfAnswerStart() {
    return answerStartSubject;
  }

  @Override
  public Observable<LPAnswerEndModel> getObservableOfAnswerEnd() {
    return answerEndSubject;
  }

  @Override
  public Observable<LPJsonModel> getObservableOfQuizStart() {
    return quizStartSubject;
  }

  @Override
  public Observable<LPJsonModel> getObservableOfQuizEnd() {
    return quizEndSubject;
  }

  @Override
  public Observable<List<LPQuestionPullResItem>> getObservableOfQuestionQueue() {
    return questionQueueSubject;
  }

  // answer_start

  private boolean isAnswerStartEnabled(LPAnswerModel model) throws Exception {
    return getSDKContext().getRoomListener().enablePlaybackQuizAndAnswer();
  }

  private void onAnswerStart(LPAnswerModel model) throws Exception {
    answerStartSubject.onNext(model);
  }

  // answer_end

  private boolean isAnswerEndEnabled(LPAnswerEndModel model) throws Exception {
    return getSDKContext().getRoomListener().enablePlaybackQuizAndAnswer();
  }

  private void onAnswerEnd(LPAnswerEndModel model) throws Exception {
    answerEndSubject.onNext(model);
  }

  // quiz_start

  private boolean isQuizEnabled(LPJsonModel model) throws Exception {
    return getSDKContext().getRoomListener().enablePlaybackQuizAndAnswer();
  }

  private void onQuizStart(LPJsonModel model) throws Exception {
    quizStartSubject.onNext(model);
  }

  // quiz_end

  private void onQuizEnd(LPJsonModel model) throws Exception {
    quizEndSubject.onNext(model);
  }

  //清空question信令缓存
  private void clearQuestions(LPMockClearCacheModel model) throws Exception {
    questionList.clear();
  }

  //提问历史

  private boolean isQuestionEnabled(LPQuestionPullResModel model) throws Exception {
    return getSDKContext().getRoomListener().enablePlaybackQuestionAnswer();
  }

  /**
   * History items are appended without deduplication, so the same id pulled twice appears twice.
   * Only items with status bit 0 set are kept.
   */
  private void onQuestionPullRes(LPQuestionPullResModel model) throws Exception {
    List<LPQuestionPullResItem> receivedList = model.list;
    if (receivedList == null || receivedList.isEmpty()) {
      return;
    }

    for (LPQuestionPullResItem questionItem : model.list) {
      if ((questionItem.status & 1) > 0) {
        questionList.add(questionItem);
      }
    }
    //排序
    Collections.sort(questionList, (lpQuestionPullResItem, t1) ->
            Integer.parseInt(lpQuestionPullResItem.id) - Integer.parseInt(t1.id)
    );
    questionQueueSubject.onNext(questionList);
  }

  /**
   * Wraps the single sent message as a one-entry question and inserts it in id order.
   */
  private void onQuestionSent(LPQuestionSendModel model) throws Exception {
    LPQuestionPullResItem questionItem = new LPQuestionPullResItem();
    questionItem.id = model.id;
    questionItem.status = model.status;
    LPQuestionPullListItem listItem = new LPQuestionPullListItem();
    listItem.content = model.content;
    listItem.from = model.from;
    listItem.time = model.time;
    List<LPQuestionPullListItem> list = new ArrayList<>();
    list.add(listItem);
    questionItem.itemList = list;

    questionList.add(questionItem);
    Collections.sort(questionList, (lpQuestionPullResItem, t1) ->
            Integer.parseInt(lpQuestionPullResItem.id) - Integer.parseInt(t1.id)
    );
    questionQueueSubject.onNext(questionList);
  }

  /**
   * Replaces any question with the same id. The old one is removed first, and the new item keeps
   * the old messages when the update carries none. It is re-added only if status bit 0 is set, so
   * a cleared bit removes the question and no new list is emitted in that case.
   */
  private void onQuestionPublished(LPQuestionPubModel model) throws Exception {

    LPQuestionPullResItem existingItem = null;
    for (LPQuestionPullResItem item :
            questionList) {
      if (model.id.equals(item.id)) {
        existingItem = item;
        // Breaking right after the removal keeps the for-each from continuing over the modified
        // list, which would throw ConcurrentModificationException.
        questionList.remove(item);
        break;
      }
    }

    LPQuestionPullResItem questionItem = new LPQuestionPullResItem();
    questionItem.id = model.id;
    questionItem.status = model.status;

    List<LPQuestionPullListItem> pullList = model.content;
    if (pullList == null || pullList.isEmpty()) {
      pullList = existingItem == null ? new ArrayList<>() : existingItem.itemList;
    }
    questionItem.itemList = pullList;
    if ((questionItem.status & 1) > 0) {
      questionList.add(questionItem);
      Collections.sort(questionList, (lpQuestionPullResItem, t1) ->
              Integer.parseInt(lpQuestionPullResItem.id) - Integer.parseInt(t1.id)
      );
      questionQueueSubject.onNext(questionList);
    }
  }
}

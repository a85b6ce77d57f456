/*
 * Replays a recorded signal file as if it were a live signalling server, pushing documents,
 * shapes, users, announcements and chat messages to one SAEngine.OnSignalListener. Public request
 * methods only build SignalCommand objects and offer them to commandQueue. A single SignalThread,
 * started by the constructor, opens the source, sends the initial doc list and whiteboard state,
 * then takes commands one at a time and answers each by slicing the source or the message
 * provider. That thread shares position, speed and the shape-window fields with the TimerTask it
 * schedules for millisecond sources. release() stops the timer, the thread and the segment
 * downloads, and the thread's finally block closes the source.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineTextBean;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.playback.util.RoomOutlineUtil;
import com.baijiayun.videoplayer.log.BJLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 根据信令文件模拟信令服务器，在独立线程中按命令队列推送信令
 */

public class MockSignalServer {
  /**
   * Class-wide monitor; updatePosition notifies it after queueing each position command.
   */
  public static final Object lock = new Object();
  public SignalFileReader source;
  public SegmentedMessageLoader provider;
  public SignalThread signalThread;
  public Timer timer;
  public SAEngine.OnSignalListener signalListener;
  /**
   * Current playback second, written by the signal thread on position updates and seeks; group and
   * filter refills query messages up to it.
   */
  public int position;
  /**
   * Millisecond cursor and end of the shape timer's current window. The initial -1000 keeps the
   * catch-up check (shapeOffset > 0) false until a first millisecond window exists.
   */
  public int shapeOffset = -1000;
  public int shapeLimit = -1000;
  /**
   * Millisecond length of one timer slice, a tenth of the current window.
   */
  public int shapeStepDuration;
  /**
   * Seconds covered by one position update: endOffset = (int)(position + speed). For example,
   * position 10 with speed 1.5 gives 11. Only CmdSpeedUp commands change it.
   */
  public float speed = 1.0f;
  /**
   * Unbounded deque, so offer never blocks callers; the signal thread drains it in FIFO order.
   */
  public LinkedBlockingDeque<SignalCommand> commandQueue = new LinkedBlockingDeque<>();

  public PlayerDataLoader loader;
  public Disposable subscription;

  public MockSignalServer(SignalFileReader source, SegmentedMessageLoader provider) {
    this.source = source;
    this.provider = provider;
    signalThread = new SignalThread();
    signalThread.start();

    loader = new PlayerDataLoader();
    if (provider.getSegments() != null) {
      // Segments are fetched and their offsets parsed on the io scheduler. Each segment is then
      // marked loaded on the main thread, and a full message refresh is requested. A failed
      // download is skipped, so that segment simply never becomes loaded and the later ones still do.
      subscription = Observable.fromArray(provider.getSegments())
          .flatMap(this::fetchData)
          .subscribeOn(Schedulers.io())
          .doOnNext(MessageSegment::loadOffsets)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(this::handleData, throwable -> {});
    }
  }

  /**
   * onErrorResumeNext swaps a failing download for an empty stream, so flatMap keeps emitting the
   * other segments instead of ending the chain with an error.
   */
  private ObservableSource<MessageSegment> fetchData(MessageSegment messageSegment) throws Exception {
    return loader.downloadChatJson(messageSegment).onErrorResumeNext(Observable.empty());
  }

  /**
   * Runs on the main thread. It only queues CmdRequestAllMessage, so the signal thread re-sends up
   * to 200 messages through endOffset, now including this segment.
   */
  private void handleData(MessageSegment messageSegment) throws Exception {
    messageSegment.setReady(true);
    requestAllMessages();
  }

  public void setSignalListener(SAEngine.OnSignalListener signalListener) {
    this.signalListener = signalListener;
  }

  /**
   * The timer is cancelled first so no slice runs against a source about to close. The interrupt
   * makes the blocking take() throw, which ends the command loop, and the thread's finally block
   * then closes the source and clears the provider.
   */
  public void release() {
    if (timer != null) {
      timer.cancel();
    }
    signalThread.interrupt();
    LPRxUtils.dispose(subscription);
    loader.cancelRequests();
    BJLog.e("MockServer","release");
  }

  /**
   * Sends the list without a type label. Listener exceptions are caught here, so a failing
   * listener cannot stop the signal thread's command loop.
   */
  public final void dispatchSignal(List<? extends BroadcastMessage> data) {
    try {
      if (signalListener != null)
        signalListener.onSignalRecv(null, data);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same as dispatchSignal but labels the list with a type such as "doc_list" or "shape_list".
   */
  public final void sendSignal(List<? extends BroadcastMessage> data, String type) {
    try {
      if (signalListener != null)
        signalListener.onSignalRecv(null, data, type);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public Observable<Boolean> observeReady() {
    // a source that opened before the subscription counts as ready too
    return source.observeOpened().toObservable().mergeWith(Observable.fromCallable(source::isOpen).filter(open -> open));
  }

  /**
   * Only the target is clamped to zero; from is queued unchanged and later decides between a
   * forward and a backward seek.
   */
  public void seekTo(int from, int to) {
    to = Math.max(0, to);
    SignalCommand cmd = new SignalCommand();
    cmd.type = CmdSeek;
    cmd.page = to;
    cmd.from = from;
    commandQueue.offer(cmd);
  }

  public void setMessageGroup(int group) {
    // Repeated requests for the current group are ignored. Since lastMessageGroup starts at -1,
    // the first other group is always queued.
    if (group == lastMessageGroup) {
      return;
    }
    lastMessageGroup = group;
    SignalCommand command = new SignalCommand();
    command.type = CmdMessageGroup;
    command.page = group;
    commandQueue.offer(command);
  }

  /**
   * Deduplicated like setMessageGroup; the field starts false, so the first true request is
   * queued. The flag travels as page 1 or 0.
   */
  public void setTeacherOnly(boolean teacherOnly) {
    if (teacherOnly == this.teacherOnly) {
      return;
    }
    this.teacherOnly = teacherOnly;
    SignalCommand command = new SignalCommand();
    command.type = CmdTeacherOnly;
    command.page = teacherOnly ? 1 : 0;
    commandQueue.offer(command);
  }

  public void updatePosition(int second) {
    second = Math.max(0, second);
    SignalCommand command = new SignalCommand();
    command.type = CmdUpdatePosition;
    command.page = second;
    commandQueue.offer(command);
    synchronized (lock) {
      lock.notifyAll();
    }
  }

  public void requestAllMessages() {
    SignalCommand command = new SignalCommand();
    command.type = CmdRequestAllMessage;
    commandQueue.offer(command);
  }

  public void requestAnnouncement() {
    SignalCommand command = new SignalCommand();
    command.type = CmdRequestNotice;
    commandQueue.offer(command);
  }

  public void requestUsers() {
    SignalCommand command = new SignalCommand();
    command.type = CmdRequestUsers;
    commandQueue.offer(command);
  }

  /**
   * The page slot carries the document page number here.
   */
  public void requestShapes(String docId, int page) {
    SignalCommand command = new SignalCommand();
    command.type = CmdRequestShapes;
    command.docId = docId;
    command.page = page;
    commandQueue.offer(command);
  }

  /**
   * Ranges are in seconds. Users are sent first, then all other signals, then messages;
   * shouldSkipTimeStamp drops only the message step. A manual fill queries messages without a
   * count limit, while a normal step takes the provider's messages for the interval.
   */
  public final void loadUsersAndMessages(int from, int to, boolean shouldSkipTimeStamp, boolean isManuallOf) {
    // load users
    sendSignal(source.sliceUserSignals(from, to, isManuallOf), "user_list");

    // load announcement
    dispatchSignal(source.sliceAllSignals(from, to, isManuallOf));

    // load messages
    if (!shouldSkipTimeStamp) {
      if (isManuallOf) {
        sendSignal(provider.queryMessages(from, to, Integer.MAX_VALUE, true), "message_list");
      } else {
        sendSignal(provider.getMessages(from, to), "message_list");
      }
    }
  }

  /**
   * The document is chosen at the left end for normal steps and one second before the right end
   * for manual fills. For example, a millisecond source with from 3 and to 5 gives fromValue 3000,
   * tofValue 5000 and cutOffMilli 4000. If no page change is found, the method returns early, so
   * users and messages are not sent either.
   */
  public final void loadDocAndShapes(int from, int to, boolean shouldSkipTimeStamp, boolean isManuallOf) {
    int cutOffMilli = to - 1, tofValue = to, fromValue = from;

    // 时间单位为毫秒
    if (source.hasMsTimestamps()) {
      fromValue *= 1000;
      tofValue *= 1000;
      cutOffMilli = tofValue - 1000;
    }

    DocSignal selected;
    if (isManuallOf) {
      // 对于手动补全一次，应该取靠近右边那个doc
      selected = (DocSignal) source.getPageChangeAt(cutOffMilli);
    } else {
      selected = (DocSignal) source.getPageChangeAt(fromValue);
    }
    if (selected == null) {
      return;
    }
    List<DocSignal> docs = new ArrayList<>(1);
    docs.add(selected);
    sendSignal(docs, "doc_list");

    int page = selected.getPage();
    if (PBConstants.TYPE_WHITEBOARD_DOC_ID.equals(selected.getDocId())) {
      // 白板须使用 cPage
      page = selected.getWhiteboardPage();
    }
    // 手动补全 应该包含右端点的那些
    if (isManuallOf) {
      sendSignal(source.sliceShapesAndPrune(selected.getDocId(), page, fromValue, tofValue), "shape_list");
    } else {
      sendSignal(source.sliceShapes(selected.getDocId(), page, fromValue, tofValue), "shape_list");
    }

    loadUsersAndMessages(from, to, shouldSkipTimeStamp, isManuallOf);

  }

  /**
   * from and to go to sliceShapes unconverted, so callers pass milliseconds for millisecond
   * sources. A null doc falls back to the page change active at from.
   */
  public final void loadShape(DocSignal doc, int from, int to) {
    if (doc == null) {
      doc = (DocSignal) source.getPageChangeAt(from);
    }
    if (doc == null) {
      return;
    }

    int page = doc.getPage();
    if (PBConstants.TYPE_WHITEBOARD_DOC_ID.equals(doc.getDocId())) {
      // 白板须使用 cPage
      page = doc.getWhiteboardPage();
    }

    sendSignal(source.sliceShapes(doc.getDocId(), page, from, to), "shape_list");

  }

  public String getSessionId() {
    return source.getDocIds();
  }

  /**
   * Each outline entry adds a type-0 header for its document, then a type-1 child for each page
   * change of that document with index > 0 and step 0. A child is added only if more than 1000
   * time units lie after the previous child of the same header; pre is reset per entry. Whiteboard
   * children look up text by whiteboard page, other documents by page.
   */
  public List<RoomOutlineBean> buildRoomOutline(List<RoomOutlineListBean.RoomOutlineData> rawData) {

    List<RoomOutlineBean> data = new ArrayList<>();

    // 按时间排序，计算差值
    List<DocSignal> doclist = (List<DocSignal>) source.getPageChanges();
    RoomOutlineUtil.sortRoomOutlineList(rawData, doclist);

    int MIN_GAP_TIME = 1000;
    for (RoomOutlineListBean.RoomOutlineData iter : rawData) {

      String currentDocId = iter.getDocId();
      String docName = source.getDocName(currentDocId);
      data.add(new RoomOutlineBean(currentDocId, docName, 0));
      DocSignal pre = null;
      for (DocSignal doc : doclist) {

        if (TextUtils.equals(doc.getDocId(), currentDocId) && doc.getIndex() > 0 && doc.getStep() == 0) {

          // 相对于上一条ppttricks, 至少间隔>1s才添加到大纲里
          if (pre == null || (doc.time - pre.time) > MIN_GAP_TIME) {
            RoomOutlineTextBean roomOutlineTextBean;
            if (TextUtils.equals(currentDocId, PBConstants.TYPE_WHITEBOARD_DOC_ID)) {
              roomOutlineTextBean = RoomOutlineUtil.findFromList(rawData, currentDocId, doc.getWhiteboardPage());
            } else {
              roomOutlineTextBean = RoomOutlineUtil.findFromList(rawData, currentDocId, doc.getPage());
            }

            pre = doc;
            RoomOutlineBean bean = new RoomOutlineBean(currentDocId, docName, 1,
                roomOutlineTextBean.getPage(), roomOutlineTextBean.getText(), doc.sequence, doc.time);
            data.add(bean);

          }
        }
      }

    }

    // 删除不知所云的大纲
    for (int i = 0; i < data.size(); ++i) {
      if (data.get(i).getType() == 0) {
        if (i + 1 == data.size() || data.get(i + 1).getType() == 0) {
          // 没有子节点
          data.remove(i);
          --i;
        }
      }
    }

    return data;
  }

  /**
   * startTime is only logged; the clear message is stamped with the current position.
   */
  public final void clearMockMessage(int startTime) {
    final String actionName = "mock_clear_message_only";
    PlayerLog.log(actionName + startTime);
    BroadcastMessage msg = new BroadcastMessage(
        PBJsonUtils.toJsonObject("{\"message_type\":\"" + actionName + "\"}"), position, actionName);
    List<BroadcastMessage> list = new ArrayList<>(1);
    list.add(msg);
    dispatchSignal(list);
  }

  public class SignalThread extends Thread {
    @Override
    public void run() {
      try {
        // 加载全量数据
        source.open();
        PlayerLog.log("SignalFile has been open");

        // 加载白板数据
        // 模拟加载到0秒时的doc_list信息 - >beginTime 0 endTime 0
        sendSignal(source.getDocListMessages(), "doc_list");

        // 进房初始化白板数据
        // -1,0 这里表示取左区间那个白板
        loadDocAndShapes(-1, 0, true, true);
        // Local to the thread and 0 until the first update or seek, so earlier user, message and
        // shape requests are answered up to second 0.
        int endOffset = 0;

        position = 0;
        SignalCommand cmd;

        while (!Thread.interrupted()) {
          try {
            // 阻塞等待命令，逐条处理
            while ((cmd = commandQueue.take()) != null) {
              switch (cmd.type) {
                case CmdUpdatePosition:
                  // 自然过渡到下一个时间点
                  endOffset = (int) (position + speed * 1f);
                  position = cmd.page;
                  endOffset = (int) (position + speed * 1f);
                  PlayerLog.log("update position " + cmd.page + " ~ " + endOffset);

                  if (!source.hasMsTimestamps()) {
                    loadDocAndShapes(position, endOffset, false, false);
                    // 加载全部数据
                  } else {
                    // 如果定时器未执行完
                    if (timer != null) {
                      timer.cancel();
                      timer = null;
                    }
                    // 说明上个定时器还未结束，但2个间隔时间无法满足一个，模拟请求一次全部
                    if (shapeOffset > 0 && shapeOffset < position * 1000) {
                      PlayerLog.log("shapeOffset " + shapeOffset
                          + ", shapeStepDuration=" + shapeStepDuration + "," + "page");
                      PlayerLog.log("手动补一次 " + shapeOffset + " ~ " + position * 1000);
                      // 手动补一次
                      loadShape(null, shapeOffset, position * 1000);
                    }

                    // 加载用户和消息
                    loadUsersAndMessages(position, endOffset, false, false);

                    // 每段时长为区间的十分之一
                    shapeStepDuration = (endOffset - position) * 1000 / 10;
                    // 配置定时器
                    shapeOffset = position * 1000;
                    shapeLimit = endOffset * 1000;
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                      @Override
                      public void run() {
                        // isInterrupted() resolves to the enclosing SignalThread, so the task
                        // stops once that thread is interrupted or the source closes.
                        if (shapeOffset >= shapeLimit || isInterrupted() || !source.isOpen()) {
                          this.cancel();
                          return;
                        }
                        PlayerLog.log("slice shape start=" + shapeOffset + " ~ " + (shapeOffset + shapeStepDuration));
                        // 匹配 doc
                        DocSignal doc = (DocSignal) source.getPageChangeAt(shapeOffset);
                        List<DocSignal> docs = new ArrayList<>(1);
                        docs.add(doc);
                        if (!docs.isEmpty()) {
                          sendSignal(docs, "doc_list");
                        }
                        loadShape(doc, shapeOffset, shapeOffset + shapeStepDuration);
                        shapeOffset += shapeStepDuration;
                      }
                    }, 0, 100);
                  }
                  break;
                case CmdSeek:
                  PlayerLog.log("SAEngine2 seek from=" + cmd.from + ", to=" + cmd.page);
                  // Setting shapeOffset to 0 disables the catch-up slice on the next position
                  // update.
                  shapeOffset = 0;
                  int start = cmd.from;
                  position = cmd.page;
                  endOffset = position + 1;

                  if (timer != null) {
                    timer.cancel();
                    timer = null;
                  }
                  // endOffset > from marks a forward seek. For example, a seek from 10 to 30 loads
                  // 10 to 31 as a manual fill. Going from 30 to 10 gives 11, which is not above
                  // 30, so a mock_clear_cache message stamped 11 goes out first and everything is
                  // reloaded from 0 to 11.
                  if (endOffset > start) {
                    loadDocAndShapes(start, endOffset, false, true);
                  } else {
                    BroadcastMessage nextCache = new BroadcastMessage(
                        PBJsonUtils.toJsonObject("{\"message_type\":\"mock_clear_cache\"}"),
                        endOffset, "mock_clear_cache");
                    List<BroadcastMessage> nextList = new ArrayList<>();
                    nextList.add(nextCache);
                    dispatchSignal(nextList);
                    loadDocAndShapes(0, endOffset, false, true);
                  }
                  break;
                case CmdRequestNotice:
                  PlayerLog.log("get announcement " + endOffset);
                  // 加载全部announcement
                  dispatchSignal(source.getLatestNotice());
                  break;
                case CmdRequestUsers:
                  // 加载全部用户
                  PlayerLog.log("get all users " + endOffset);
                  sendSignal(source.getUserSignalAt(endOffset), "user_list");
                  break;
                case CmdRequestAllMessage:
                  PlayerLog.log("get all messages " + endOffset);
                  sendSignal(provider.queryMessages(-1, endOffset, 200, true), "message_list");
                  break;
                case CmdMessageGroup:
                case CmdTeacherOnly:
                  // Group or filter changes invalidate the messages already shown. The mock message
                  // clears them before the provider is reset and refilled up to the current
                  // position.
                  clearMockMessage(endOffset);
                  if (cmd.type == CmdMessageGroup) {
                    provider.setGroupId(cmd.page);
                  } else {
                    provider.setTeacherOnly(cmd.page == 1);
                  }
                  provider.resetSegment();

                  // The refill runs up to position, not endOffset.
                  sendSignal(provider.queryMessages(-1, position, Integer.MAX_VALUE, true), "message_list");
                  break;
                case CmdRequestShapes:
                  PlayerLog.log("SAEngine2 get doc shapes docId:" + cmd.docId + ", page:" + cmd.page
                      + ", endOffset:" + endOffset);
                  // The range starts just before zero, so everything for that page through
                  // endOffset is returned, pruned. In milliseconds, endOffset 8 gives -1000 to
                  // 8000.
                  int shapeStart = -1, shapeEnd = endOffset;
                  // 时间单位为毫秒
                  if (source.hasMsTimestamps()) {
                    shapeStart = -1000;
                    shapeEnd = 1000 * endOffset;
                  }
                  sendSignal(source.sliceShapesAndPrune(cmd.docId, cmd.page, shapeStart, shapeEnd), "shape_list");
                  break;
                case CmdSpeedUp:
                  PlayerLog.log("speedUp " + cmd.speed);
                  speed = cmd.speed;
                  break;
                default:
                  break;
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof InterruptedException) {
              break;
            }
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
        PlayerLog.log("SignalFile open Failed.");
      } finally {
        if (timer != null) {
          timer.cancel();
          timer = null;
        }
        source.close();
        provider.clear();
      }
      PlayerLog.log("MockServer has been destroy.");
    }
  }

  /**
   * Command type codes matched by the switch in SignalThread; the values only need to be distinct.
   */
  private static final int CmdRequestAllMessage = 6;
  private static final int CmdRequestNotice = 7;
  private static final int CmdTeacherOnly = 8;
  private static final int CmdMessageGroup = 9;
  private static final int CmdSeek = 2;
  private static final int CmdUpdatePosition = 5;
  private static final int CmdRequestUsers = 4;
  private static final int CmdRequestShapes = 3;
  private static final int CmdSpeedUp = 1;
  /**
   * Last requested filter and group, kept on the caller's side for deduplication. The provider
   * itself is only changed on the signal thread.
   */
  public boolean teacherOnly;
  public int lastMessageGroup = -1;

  /**
   * page is shared by several commands: the target second for seek and update, the group id, the
   * 1/0 teacher flag, or a document page. from is used only by seek, speed only by speed-up and
   * docId only by shape requests.
   */
  public static final class SignalCommand {
    public int type;
    public int page;
    public int from;
    public float speed;
    public String docId;
  }

}

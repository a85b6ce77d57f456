/*
 * Chooses which local signal files feed the signal analysis engine and wraps that work in an
 * Observable. load only stores the room data and returns a cold Observable. Each subscription runs
 * prepareSignalFiles, which configures and loads the engine, and then emits the same PBRoomData.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.videoplayer.bean.PartnerConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;

public class PlaybackSignalLoader {
  public PBRoomData roomData;
  public SAEngine engine;

  public PlaybackSignalLoader(SAEngine engine) {
    this.engine = engine;
  }

  public Observable<PBRoomData> load(PBRoomData data) {
    this.roomData = data;
    return Observable.create(this::emitSignalData);
  }

  private void emitSignalData(ObservableEmitter<PBRoomData> emitter) throws Exception {
    prepareSignalFiles();

    emitter.onNext(roomData);
  }

  public final void prepareSignalFiles() {
    PBRoomData.FileUrl fullSignal = roomData.signal.all;
    boolean mixedSignalEnabled = false;
    DownloadModel downloadModel = roomData.videoDownloadModel;
    // 旧版下载的离线录播视频强制使用all字段下的文件, 否则优先使用command字段下的文件
    if (downloadModel != null && ((downloadModel.version > 0 || downloadModel.version == -1) &&
        downloadModel.videoId <= 67240300)) {
      mixedSignalEnabled = true;
    }
    if (!mixedSignalEnabled && roomData.signal.command != null && roomData.signal.command.localFile != null) {
      fullSignal = roomData.signal.command;
    }

    PartnerConfig config = roomData.partnerConfig;
    String featureTabs = config == null ? "" : config.playbackFeatureTabs;
    // 功能标签为空或包含 user 时启用 user 信令
    engine.setEnabled(TextUtils.isEmpty(featureTabs) || featureTabs.contains("user"));
    PBRoomData.FileUrl userSignalUrl = roomData.signal.user != null
        && BJYPlayerSDK.enablePlaybackUserSignal
        && engine.isEnabled() ?
        roomData.signal.user : null;
    File userSignal = userSignalUrl == null ? null : userSignalUrl.localFile;
    // Non-empty tabs without chat load no message segments at all.
    if (!TextUtils.isEmpty(featureTabs) && !featureTabs.contains("chat")) {
      engine.load(fullSignal.localFile, userSignal, null);
    } else {
      MessageSegment[] segments;
      if (roomData.signal.chat != null && !mixedSignalEnabled) {
        //分包消息队列
        segments = new MessageSegment[roomData.signal.chat.length];
        for (int i = 0; i < roomData.signal.chat.length; i++) {
          MessageSegment segment = new MessageSegment(Integer.MIN_VALUE, Integer.MIN_VALUE,
              roomData.signal.chat[i].localFile);
          segment.label = roomData.signal.chat[i].url;
          segments[i] = segment;
        }
      } else {
        //没有chat_的情况下默认是全量一个包
        segments = new MessageSegment[1];
        MessageSegment segment = new MessageSegment();
        // The single segment always reads the all file, even when fullSignal chose command.
        segment.file = roomData.signal.all.localFile;
        segment.startTimestamp = -1;
        segments[0] = segment;
      }
      engine.load(fullSignal.localFile, userSignal, segments);
    }
  }
}

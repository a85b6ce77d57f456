/*
 * Turns an offline signal archive into a PBRoomData that describes local signal, chat and image
 * files, and hands it to an Rx emitter. The constructor fixes the target directory. unpackAndEmit
 * either reuses an already unpacked directory or untars the archive, and records the directory
 * size on the offline entry. It then resolves each signal file by name suffix against
 * unpackedFiles and outDir. When nothing was unpacked it reports onError instead of onNext.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.mocklive.PBRoomImpl;
import com.baijiayun.playback.util.FileUtils;
import com.baijiayun.playback.util.PBUtils;

import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class OfflineSignalExtractor {

  public PBRoomImpl.OfflineEntry offlineEntry;

  public File archiveFile;
  public List<String> unpackedFiles;
  public File outDir;
  public long videoId;

  public OfflineSignalExtractor(String filePath, File parentDir, long videoId, long sessionId, int signalVersion, PBRoomImpl.OfflineEntry offlineEntry) {
    archiveFile = new File(filePath);
    StringBuilder stringBuilder = new StringBuilder().append(videoId);
    if (sessionId > 0) {
      stringBuilder.append("_").append(sessionId);
    }
    if (signalVersion > 0) {
      stringBuilder.append("_").append(signalVersion);
    }
    // The directory name is videoId, followed by _sessionId and _signalVersion when each is
    // positive; videoId 123, session 45, version 2 gives 123_45_2, and version 0 gives 123_45.
    outDir = new File(parentDir, stringBuilder.toString());
    this.videoId = videoId;
    this.offlineEntry = offlineEntry;
    AliLogger.getInstance().logInfo("signalFilePath(待解压信令路径):" + filePath + ", outDir(待解压目录):" + outDir.getAbsolutePath());
  }

  public void unpackAndEmit(ObservableEmitter<? super PBRoomData> emitter) {

    // Reuse needs outDir and its videoId subfolder to exist and both to be non-empty; anything
    // less untars again.
    boolean isSignalDirExist = outDir.exists() && outDir.listFiles().length > 0 && new File(outDir, String.valueOf(videoId)).exists() && new File(outDir, String.valueOf(videoId)).listFiles().length > 0;
    if (isSignalDirExist) {  // 已解压的信令文件夹存在且其videoId子文件夹非空
      // 由于是离线信令文件夹(videoId命名), 所以子文件夹下的信令文件才是最后需要用到的
      outDir = new File(outDir, String.valueOf(videoId));
      unpackedFiles = new ArrayList<>(Arrays.asList(outDir.list()));
      AliLogger.getInstance().logInfo("isSignalDirExist true。 mOutDir.size=" + outDir.list().length);
    } else {
      try {
        unpackedFiles = PBUtils.unTar(archiveFile, outDir.getAbsolutePath());
      } catch (IOException e) {
        AliLogger.getInstance().logError("解压报错:" + e.getMessage());
        e.printStackTrace();
        unpackedFiles = null;
      }
    }

    if (offlineEntry != null) {
      offlineEntry.signalSize = FileUtils.sizeOfDirectory(outDir);
    }


    PBRoomData data = new PBRoomData();
    data.signal = new PBRoomData.PBSignal();
    data.signal.expression = new PBRoomData.FileUrl();
    data.signal.expressionDir = new PBRoomData.FileUrl();

    // This runs before the unpack check, which is why findChatFiles accepts a null list.
    File[] chatFiles = findChatFiles();
    if (chatFiles.length > 0) {
      data.signal.chat = new PBRoomData.FileUrl[chatFiles.length];
      for (int i = 0; i < data.signal.chat.length; i++) {
        data.signal.chat[i] = new PBRoomData.FileUrl();
        data.signal.chat[i].localFile = chatFiles[i];
        data.signal.chat[i].name = "chat" + "_" + i + ".json";
      }
    }
    data.pptFiles = new HashMap<>();

    // findFileEndingWith below iterates unpackedFiles, so this return must stay ahead of it.
    if (unpackedFiles == null || unpackedFiles.size() == 0) {
      AliLogger.getInstance().logError("数据文件解压失败，请检查文件完整性");
      emitter.onError(new LPError(1, "数据文件解压失败，请检查文件完整性"));
      return;
    }

    String allSignalFile = findFileEndingWith("all.json");
    if (!TextUtils.isEmpty(allSignalFile)) {
      data.signal.all = new PBRoomData.FileUrl();
      data.signal.all.localFile = new File(outDir, allSignalFile);
    }
    String commandSignalFile = findFileEndingWith("command.json");
    if (!TextUtils.isEmpty(commandSignalFile)) {
      data.signal.command = new PBRoomData.FileUrl();
      data.signal.command.localFile = new File(outDir, commandSignalFile);
    }
    String userSignalFile = findFileEndingWith("user.json");
    if (!TextUtils.isEmpty(userSignalFile)) {
      data.signal.user = new PBRoomData.FileUrl();
      data.signal.user.localFile = new File(outDir, userSignalFile);
    }
    String expressionSignalFile = findFileEndingWith("expression.json");
    if (TextUtils.isEmpty(expressionSignalFile)) {
      data.signal.expression.localFile = null;
    } else {
      data.signal.expression.localFile = new File(outDir, expressionSignalFile);
    }
    // Names listed from an existing directory have no trailing separator, so the trailing
    // separator is only required on entries returned by unTar.
    String expressionSignalDir = findFileEndingWith("expression" + (isSignalDirExist ? "" : File.separator));
    if (TextUtils.isEmpty(expressionSignalDir)) {
      data.signal.expressionDir.localFile = null;
    } else {
      data.signal.expressionDir.localFile = new File(outDir, expressionSignalDir);
    }

    for (String p :
        unpackedFiles) {
      // Images are keyed by bare file name, so two with the same name in different folders keep
      // only the last path.
      if ((p.endsWith(".png") || p.endsWith(".jpg")) && !p.contains("expression")) {//png jpg，非表情
        File pptFile = new File(outDir, p);
        data.pptFiles.put(pptFile.getName(), pptFile.getAbsolutePath());
      }
    }

    emitter.onNext(data);
  }

  /**
   * Returns the first entry with the suffix, or an empty string when none match; unpackedFiles
   * must be non-null.
   */
  public final String findFileEndingWith(String str) {
    for (String path : unpackedFiles) {
      if (path.endsWith(str)) {
        return path;
      }
    }
    return "";
  }

  /**
   * Finds the largest N among entries named chat_N.json, takes the folder of the first such entry,
   * and returns chat_0 through chat_N under it. Entries a/chat_0.json and a/chat_2.json give three
   * files, including a/chat_1.json even if it does not exist. With no chat entries, number stays
   * -1 and the array is empty.
   */
  public final File[] findChatFiles() {
    // 解压失败时没有可用的聊天文件
    if (unpackedFiles == null) {
      return new File[0];
    }
    int number = -1;
    String fullPath = "";
    for (String path : unpackedFiles) {
      if (!path.endsWith(".json")) {
        continue;
      }
      String[] pathParts = path.split(File.separator);
      if (pathParts.length <= 0) {
        continue;
      }
      if (pathParts[pathParts.length - 1].startsWith("chat_")) {
        // A name such as chat_x.json makes parseInt throw NumberFormatException.
        int n = Integer.parseInt(pathParts[pathParts.length - 1].substring(5).split(".json")[0]);
        if (TextUtils.isEmpty(fullPath)) {
          fullPath = path;
        }
        if (n > number) {
          number = n;
        }
      }
    }

    String[] pathParts = fullPath.split(File.separator);
    StringBuilder pathBuilder = new StringBuilder();
    for (int i = 0; i < pathParts.length - 1; i++) {
      pathBuilder.append(File.separator).append(pathParts[i]);
    }
    pathBuilder.append(File.separator);

    File[] chats = new File[number + 1];
    for (int i = 0; i < chats.length; i++) {
      chats[i] = new File(outDir, pathBuilder.toString() + "chat" + "_" + i + ".json");
    }

    return chats;
  }
}

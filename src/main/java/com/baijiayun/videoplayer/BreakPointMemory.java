/*
 * Keeps the last playback position for each video as one JSON list in private SharedPreferences,
 * newest first. The constructor loads that list once. recordBreakPoint updates and rewrites it,
 * and getBreakPointPos reads it. release drops every reference and clears loaded, so both methods
 * return early afterwards instead of touching null fields.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baijiayun.videoplayer.bean.BreakPointMemoryModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;

/**
 * 断点记忆
 */
public class BreakPointMemory {
  public LinkedList<BreakPointMemoryModel> breakPoints;
  /**
   * Used as the near-end margin compared against pos and duration, not as a count of kept records;
   * the list cap is the 100 checked in recordBreakPoint.
   */
  public int maxRecords = 5;
  public SharedPreferences preferences;
  public boolean loaded = false;
  public Gson gson = new Gson();
  /**
   * Reused lookup key: only its videoId is set before indexOf, so matching follows the model's
   * equals.
   */
  public BreakPointMemoryModel queryModel;

  public BreakPointMemory(Context context) {
    preferences = context.getSharedPreferences("BreakPointMemory", Context.MODE_PRIVATE);
    queryModel = new BreakPointMemoryModel(0, 0, 0);
    loadBreakPoints();
  }

  public final void loadBreakPoints() {
    String localInfo = preferences.getString("BreakPointMemoryInfo", null);
    // A missing or empty stored string, or JSON that fails to parse, leaves an empty list, so
    // loaded is set in every case.
    if (TextUtils.isEmpty(localInfo)) {
      breakPoints = new LinkedList<>();
    } else {
      try {
        Type type = new TypeToken<LinkedList<BreakPointMemoryModel>>() {
        }.getType();
        breakPoints = gson.fromJson(localInfo, type);
      } catch (Exception e) {
        e.printStackTrace();
        breakPoints = new LinkedList<>();
      }
    }
    loaded = true;
  }

  public void release() {
    loaded = false;
    gson = null;
    breakPoints = null;
    queryModel = null;
    preferences = null;
  }

  /**
   * 记录断点
   *
   * @param videoId  视频id
   * @param pos      当前需要记录的播放位置
   * @param duration 视频总时长
   */
  public void recordBreakPoint(long videoId, int pos, int duration, boolean forceRecord) {
    if (videoId <= 0) {
      return;
    }
    if (!loaded) {
      return;
    }
    //如果duration不存在，就不记录断点了
    if (duration == 0) {
      return;
    }
    //未达到需要强制记录的条件，且pos非5的倍数，不记录断点
    if (!(pos + maxRecords >= duration || forceRecord) && (pos % 5) != 0) {
      return;
    }
    //查询断点记录是否存在
    queryModel.videoId = videoId;
    int index = breakPoints.indexOf(queryModel);
    //如果断点不存在，且播放记录存在的意义不大，则不保存断点
    if (index < 0 && pos + maxRecords >= duration) {
      return;
    }
    BreakPointMemoryModel memoryModel;
    if (index < 0) {
      //如果不存在，则建立断点
      memoryModel = new BreakPointMemoryModel(videoId, pos, duration);
    } else {
      //如果存在，则先取出，然后更新pos和duration，并重新放入头部
      memoryModel = breakPoints.remove(index);
      memoryModel.pos = pos;
      memoryModel.duration = duration;
    }
    // An existing entry whose pos is past duration minus maxRecords was already removed above and
    // is not re-added, which erases it; pos 96 of 100 drops it.
    if ((pos + maxRecords) <= duration) {
      breakPoints.addFirst(memoryModel);
    }
    // Each call adds at most one entry, so one removeLast keeps the list at 100 by dropping the
    // oldest.
    if (breakPoints.size() > 100) {
      breakPoints.removeLast();
    }
    //保存
    preferences.edit().putString("BreakPointMemoryInfo", gson.toJson(breakPoints)).apply();
  }


  public int getBreakPointPos(long videoId) {
    if (!loaded) {
      return 0;
    }
    queryModel.videoId = videoId;
    int index = breakPoints.indexOf(queryModel);
    if (index < 0) {
      return 0;
    } else {
      return breakPoints.get(index).pos;
    }
  }
}

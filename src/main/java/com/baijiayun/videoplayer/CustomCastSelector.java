/*
 * Collects customcast_cache_res and customcast_receive events in arrival order and returns time
 * ranges of them through slice, using the inherited selectedCount as a resume point.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CustomCastSelector extends BaseSignalSelector {

  public List<BroadcastMessage> customCastItems = new ArrayList<>();

  @Override
  public void clear() {
    customCastItems.clear();
  }

  @Override
  public boolean doSelector(String event, int time, JsonObject jsonObject) {
    if (!"customcast_cache_res".equals(event) && !"customcast_receive".equals(event)) {
      return false;
    }
    BroadcastMessage customCastModel = new BroadcastMessage(jsonObject, time, event);
    customCastItems.add(customCastModel);
    return true;
  }

  @Override
  public List<? extends BroadcastMessage> slice(int start, int end, boolean fromBeginning) {
    int startSlice;
    int endSlice;
    // A fresh slice searches the whole list and resets the cursor. A follow-on slice searches from
    // the cursor and moves it to endSlice, so consecutive calls continue where the last one ended.
    if (fromBeginning) {
      startSlice = ListRangeUtils.findIndex(customCastItems, start, false);
      endSlice = ListRangeUtils.findIndex(customCastItems, end, false);
      selectedCount = 0;
    } else {
      startSlice = ListRangeUtils.findIndexFrom(customCastItems, selectedCount, start, false);
      endSlice = ListRangeUtils.findIndexFrom(customCastItems, selectedCount, end, false);
      this.selectedCount = endSlice;
    }
    return ListRangeUtils.subList(customCastItems, startSlice, endSlice);
  }
}

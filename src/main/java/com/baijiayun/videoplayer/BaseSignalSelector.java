/*
 * Base selector giving subclasses a shared selectedCount resume cursor and a no-op onSelectionEnd
 * hook.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.signalanalysisengine.signal.SignalSelector;

public abstract class BaseSignalSelector implements SignalSelector {

  public int selectedCount = 0;

  @Override
  public void onSelectionEnd() {
  }
}

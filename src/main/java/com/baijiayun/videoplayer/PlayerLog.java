/*
 * Writes info messages to the java.util.logging logger named SAEngine, only while debugMode, which
 * starts from the SDK develop flag, is true.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.BJYPlayerSDK;

import java.util.logging.Logger;

public class PlayerLog {

  public static boolean debugMode = BJYPlayerSDK.IS_DEVELOP_MODE;

  public static Logger getLogger() {
    return Logger.getLogger("SAEngine");
  }

  public static void log(String s) {
    if (debugMode) {
      getLogger().info(s == null ? "" : s);
    }
  }
}

// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

import android.util.Log;

public class Logging {

    public enum Severity {
        LS_VERBOSE,
        LS_INFO,
        LS_WARNING,
        LS_ERROR,
        LS_NONE
    }

    private static Loggable sLoggable;
    private static Severity sLoggableSeverity = Severity.LS_NONE;
    private static Severity sDebugOutputSeverity = Severity.LS_NONE;

    static void injectLoggable(Loggable loggable, Severity severity) {
        sLoggable = loggable;
        sLoggableSeverity = severity;
    }

    public static void enableLogToDebugOutput(Severity severity) {
        sDebugOutputSeverity = severity;
    }

    /**
     * Goes to the injected logger, else to logcat when debug output is on for the severity.
     */
    static void log(Severity severity, String tag, String message) {
        if (sLoggable != null) {
            if (severity.ordinal() >= sLoggableSeverity.ordinal()) {
                sLoggable.onLogMessage(message, severity, tag);
            }
            return;
        }
        if (severity.ordinal() >= sDebugOutputSeverity.ordinal() && sDebugOutputSeverity != Severity.LS_NONE) {
            Log.println(severity == Severity.LS_ERROR ? Log.ERROR : severity == Severity.LS_WARNING ? Log.WARN : Log.INFO, tag, message);
        }
    }
}

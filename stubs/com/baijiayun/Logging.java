// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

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

    /**
     * The level is only stored; WebRTC's version turns on native debug log output at that
     * severity.
     */
    public static void enableLogToDebugOutput(Severity severity) {
        sDebugOutputSeverity = severity;
    }
}

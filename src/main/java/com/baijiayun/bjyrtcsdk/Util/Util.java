/*
 * Static helpers for the RTC code. The three SDP helpers split the description on CRLF, edit the
 * array of lines and join it back with CRLF plus a final CRLF, so the result always ends with a
 * line break. preferCodec and setStartBitrate return the input untouched when the m-line or the
 * codec cannot be found. getNetFromLost maps a loss percentage to the 1 to 6 quality scale, and
 * Decimal2 rounds statistics to two places.
 */
package com.baijiayun.bjyrtcsdk.Util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the RTC SDK: thread info for logs, rounding of statistics, network quality from
 * packet loss, and the SDP edits the peers apply before setting a description.
 */
public class Util {
    private static final String TAG = "bjyrtc-Util";
    /**
     * Parameter names that setStartBitrate writes into a=fmtp lines; the video parameter takes
     * kbps and the audio parameter takes bps.
     */
    private static final String VIDEO_CODEC_PARAM_START_BITRATE = "x-google-start-bitrate";
    private static final String AUDIO_CODEC_PARAM_BITRATE = "maxaveragebitrate";

    /**
     * Builds a suffix that identifies the calling thread in log lines, e.g. "@[name=worker,
     * id=42]".
     */
    public static String getThreadInfo() {
        Thread thread = Thread.currentThread();
        return "@[name=" + thread.getName() + ", id=" + thread.getId() + "]";
    }

    /**
     * Rounds half up to two decimals, e.g. 12.345 gives 12.35.
     */
    public static double Decimal2(double value) {
        // new BigDecimal(double) throws NumberFormatException for NaN and the infinities, so these
        // values map to 0.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return 0;
        }
        // new BigDecimal(double) keeps the exact binary value, so a number stored just below a
        // half rounds down: 2.675 is really 2.67499..., which gives 2.67.
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Network quality from a packet loss rate in percent, on the scale the engine observers use:
     * 1 excellent, 2 good, 3 poor, 4 bad, 5 very bad, 6 down.
     */
    public static int getNetFromLost(double lostRate) {
        // Each band includes its lower bound and excludes its upper one: exactly 1 gives 2 and
        // exactly 40 gives 6. Negative loss gives 1, and NaN fails every test and gives 6.
        if (lostRate < 1) {
            return 1;
        } else if (lostRate < 5) {
            return 2;
        } else if (lostRate < 10) {
            return 3;
        } else if (lostRate < 20) {
            return 4;
        } else if (lostRate < 40) {
            return 5;
        }
        return 6;
    }

    public static boolean hasPermission(Context context, String permission) {
        // Checks against this process's own pid and uid, so the answer is about the app itself.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Moves the payload types of the given codec to the front of the audio or video m-line, so
     * the other side picks it first. The SDP is returned unchanged when the m-line or the codec is
     * missing.
     */
    public static String preferCodec(String sdpDescription, String codec, boolean isAudio, String tag) {
        // Only CRLF is treated as a line end, so an SDP that uses bare LF becomes a single
        // element, no m-line is found, and it is returned unchanged.
        String[] lines = sdpDescription.split("\r\n");
        String mediaPrefix = isAudio ? "m=audio " : "m=video ";
        int mLineIndex = -1;
        for (int i = 0; i < lines.length; i++) {
            // Only the first m-line of the requested kind is edited; later sections of the same
            // kind keep their order.
            if (lines[i].startsWith(mediaPrefix)) {
                mLineIndex = i;
                break;
            }
        }
        if (mLineIndex == -1) {
            LogUtil.w(TAG, tag + ": no " + mediaPrefix + "line, can not prefer " + codec);
            return sdpDescription;
        }
        List<String> codecPayloadTypes = new ArrayList<>();
        // Payload types are collected from rtpmap lines anywhere in the SDP, not only the chosen
        // section. The match ignores case, so "vp8" finds "VP8/90000", and one or more /number
        // parts such as clock rate and channels are accepted.
        Pattern codecPattern = Pattern.compile("^a=rtpmap:(\\d+) " + Pattern.quote(codec) + "(/\\d+)+[\r]?$", Pattern.CASE_INSENSITIVE);
        for (String line : lines) {
            Matcher codecMatcher = codecPattern.matcher(line);
            if (codecMatcher.matches()) {
                codecPayloadTypes.add(codecMatcher.group(1));
            }
        }
        if (codecPayloadTypes.isEmpty()) {
            LogUtil.w(TAG, tag + ": no payload types for " + codec);
            return sdpDescription;
        }
        // An m-line has the form "m=<media> <port> <proto> <fmt>...", so the first three parts are
        // kept and the payload types start at index 3; with no payload types there is nothing to
        // reorder.
        List<String> origLineParts = Arrays.asList(lines[mLineIndex].split(" "));
        if (origLineParts.size() <= 3) {
            return sdpDescription;
        }
        // Example: "m=video 9 UDP/TLS/RTP/SAVPF 96 97 98 99" with H264 at 98 and 99 becomes
        // "m=video 9 UDP/TLS/RTP/SAVPF 98 99 96 97".
        List<String> newLineParts = new ArrayList<>(origLineParts.subList(0, 3));
        newLineParts.addAll(codecPayloadTypes);
        for (String payloadType : origLineParts.subList(3, origLineParts.size())) {
            // The moved types are skipped here so none is listed twice; the remaining types keep
            // their relative order.
            if (!codecPayloadTypes.contains(payloadType)) {
                newLineParts.add(payloadType);
            }
        }
        lines[mLineIndex] = TextUtils.join(" ", newLineParts);
        return TextUtils.join("\r\n", Arrays.asList(lines)) + "\r\n";
    }

    /**
     * Sets the start bitrate (kbps) of the codec's first payload type: for video as
     * x-google-start-bitrate, for audio as maxaveragebitrate in bps. An existing fmtp line of that
     * payload type gets the parameter appended, otherwise a new fmtp line follows its rtpmap.
     */
    public static String setStartBitrate(String codec, boolean isVideoCodec, String sdpDescription, int bitrateKbps) {
        String[] lines = sdpDescription.split("\r\n");
        // Only the first rtpmap of the codec counts, so when the codec has several payload types
        // only the one listed first gets the bitrate.
        Pattern codecPattern = Pattern.compile("^a=rtpmap:(\\d+) " + Pattern.quote(codec) + "(/\\d+)+[\r]?$", Pattern.CASE_INSENSITIVE);
        int rtpmapLineIndex = -1;
        String codecRtpMap = null;
        for (int i = 0; i < lines.length; i++) {
            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            if (codecMatcher.matches()) {
                codecRtpMap = codecMatcher.group(1);
                rtpmapLineIndex = i;
                break;
            }
        }
        if (codecRtpMap == null) {
            LogUtil.w(TAG, "No rtpmap for " + codec + " codec");
            return sdpDescription;
        }
        // Example: 800 gives "x-google-start-bitrate=800" for video and "maxaveragebitrate=800000"
        // for audio; the int product overflows above 2147483 kbps.
        String param = isVideoCodec
                ? VIDEO_CODEC_PARAM_START_BITRATE + "=" + bitrateKbps
                : AUDIO_CODEC_PARAM_BITRATE + "=" + (bitrateKbps * 1000);
        boolean sdpFormatUpdated = false;
        for (int i = 0; i < lines.length; i++) {
            // The trailing space in the prefix keeps payload type 9 from matching an "a=fmtp:96 "
            // line. The parameter is appended after "; ", the separator used in fmtp parameter
            // lists.
            if (lines[i].startsWith("a=fmtp:" + codecRtpMap + " ")) {
                lines[i] += "; " + param;
                sdpFormatUpdated = true;
                break;
            }
        }
        // The lines are copied either way; a new fmtp line is inserted right after the rtpmap line
        // only when no existing fmtp line was updated.
        List<String> newLines = new ArrayList<>();
        for (int i = 0; i < lines.length; i++) {
            newLines.add(lines[i]);
            if (!sdpFormatUpdated && i == rtpmapLineIndex) {
                newLines.add("a=fmtp:" + codecRtpMap + " " + param);
            }
        }
        return TextUtils.join("\r\n", newLines) + "\r\n";
    }

    /**
     * The publisher offers its video m-line before its audio m-line; an answer must keep the
     * offer's order, so video sections are moved in front of audio ones. The session part and the
     * order inside each kind stay as they are.
     */
    public static String changeMLineOrder(String sdpDescription) {
        String[] lines = sdpDescription.split("\r\n");
        List<String> session = new ArrayList<>();
        List<List<String>> sections = new ArrayList<>();
        List<String> current = null;
        // Lines before the first m= form the session part. Each m= line starts a new section that
        // collects every line up to the next m=.
        for (String line : lines) {
            if (line.startsWith("m=")) {
                current = new ArrayList<>();
                sections.add(current);
            }
            if (current == null) {
                session.add(line);
            } else {
                current.add(line);
            }
        }
        List<String> result = new ArrayList<>(session);
        for (List<String> section : sections) {
            // Sections are told apart only by their m= prefix: all video sections come first, then
            // audio, application and any others in their original order. For example, audio,
            // video, application becomes video, audio, application.
            if (section.get(0).startsWith("m=video")) {
                result.addAll(section);
            }
        }
        for (List<String> section : sections) {
            if (!section.get(0).startsWith("m=video")) {
                result.addAll(section);
            }
        }
        return TextUtils.join("\r\n", result) + "\r\n";
    }
}

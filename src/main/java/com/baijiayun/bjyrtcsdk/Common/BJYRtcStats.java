/*
 * Polls a WebRTC PeerConnection for statistics every two seconds and turns the raw counters into
 * per-stream figures such as bitrate, packet-loss rate, RTT, frame size and codec names. start()
 * schedules two Timer tasks, and each one hands its work to the supplied executor. The first calls
 * getWebRTCStats, whose getStats callback is posted to the handler (or run inline) and reaches
 * onPeerConnectionStatsReady. That method parses each report into raw fields, folds them into the
 * role's PublisherStats or SubscriberStats, and passes a clone to the PeerStatsObserver. The
 * second task forwards the latest selected raw report list to the PeerStatsReporter when
 * mReportMark is set. When the quality monitor is enabled, it also receives every ssrc report map.
 */
package com.baijiayun.bjyrtcsdk.Common;

import android.content.Context;
import android.os.Handler;

import com.baijiayun.PeerConnection;
import com.baijiayun.StatsObserver;
import com.baijiayun.StatsReport;
import com.baijiayun.bjyrtcsdk.Peer.Peer;
import com.baijiayun.bjyrtcsdk.SFUSessionOptions;
import com.baijiayun.bjyrtcsdk.Stream.AbstractStream;
import com.baijiayun.bjyrtcsdk.Stream.StreamParams;
import com.baijiayun.bjyrtcsdk.Stream.StreamQualityBase;
import com.baijiayun.bjyrtcsdk.Stream.StreamQualityEvents;
import com.baijiayun.bjyrtcsdk.Stream.StreamQualityPublisher;
import com.baijiayun.bjyrtcsdk.Stream.StreamQualitySubscriber;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;
import com.baijiayun.bjyrtcsdk.Util.Util;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Judge network quality and report statistics information
 */

public class BJYRtcStats {

  private final static String TAG = "BJYRtcStats";

  // Note: Defines the time interval of getStats(), Can not be modified!!!
  private int mPeriod = 2;

  // Timer used to schedule report event
  private Timer mTimer = new Timer();

  // Ensure timer's schedule() just called once
  private boolean mStart = false;

  // The webrtc native peerconnection of Peer
  private PeerConnection mPeerConnection;

  // webrtc-statistics-report interval (the unit is one second)
  private int mReportPeriod = 1;

  // Role of Peer
  private Peer.Role mRole;

  // The stream which hold by Peer
  private AbstractStream mStream;

  // Stats observer
  private PeerStatsObserver mObserver;

  /**
   * Null unless the constructor was told to enable quality monitoring; every method that uses it
   * checks for null first.
   */
  private StreamQualityBase mStreamQuality;

  private PeerStatsReporter mReporter;

  /**
   * Rewritten by every stats round and read by the separate report task, so the reporter sees
   * whichever decision the most recent round made.
   */
  private boolean mReportMark;

  private boolean mEnableQualityMonitor;

  private ExecutorService mExecutor;

  private Context mAppContext;

  /**
   * When non-null, the getStats callback is re-posted here, so all parsing and stats mutation
   * happens on this handler's thread instead of the callback's thread.
   */
  private Handler statsEventHandler;

  /**
   * Any role other than Publisher gets the subscriber quality checker, and the checker is switched
   * on and started immediately, before start() schedules any polling.
   */
  public BJYRtcStats(PeerConnection peer, Peer.Role role, AbstractStream stream, PeerStatsObserver observer, boolean enableQualityMonitor, SFUSessionOptions sessionOptions, ExecutorService executor, Context appContext, Handler handler) {
    this.mPeerConnection = peer;
    this.mRole = role;
    this.mStream = stream;
    this.mObserver = observer;
    this.mExecutor = executor;
    this.mAppContext = appContext;
    this.statsEventHandler = handler;
    if (enableQualityMonitor) {
      if (role == Peer.Role.Publisher) mStreamQuality = new StreamQualityPublisher(sessionOptions);
      else mStreamQuality = new StreamQualitySubscriber(sessionOptions);
      mStreamQuality.toggleCheck(true);
      mStreamQuality.startCheck();
    }
  }


  /**
   * Add observer for network quality monitor
   *
   * @param observer observer object
   */
  public void addObserver(StreamQualityEvents observer) {
    // Silently ignored when quality monitoring was disabled in the constructor.
    if (mStreamQuality != null) mStreamQuality.addObserver(observer);
  }

  /**
   * Set report period for log report
   *
   * @param reportPeriod log report period
   */
  public void setReportPeriod(int reportPeriod) {
    mReportPeriod = reportPeriod;
  }

  /**
   * Set reporter for log report
   *
   * @param reporter report object
   */
  public void setStatsReporter(PeerStatsReporter reporter) {
    mReporter = reporter;
  }

  public synchronized void start() {
    // Requires an executor because both timer tasks only hand their work off to it; the mStart
    // flag makes repeated start() calls no-ops while running.
    if (mStart || mExecutor == null) return;

    mStart = true;
    try {
      // Note, schedule as fixed delay!
      mTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          // The timer thread only enqueues; the getStats call itself runs on the executor so a
          // slow executor delays rounds rather than blocking the timer. The first run is immediate
          // (delay 0).
          mExecutor.execute(() -> {
            if (mPeerConnection == null) return;
            getWebRTCStats();
          });
        }
      }, 0, mPeriod * 1000);

      // Runs on its own period, independent of the stats rounds. With the default 1-second report
      // period and 2-second stats rounds, mReportMark keeps its last value between rounds, so the
      // same mStatsList can be handed to the reporter twice.
      mTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          mExecutor.execute(() -> {
            // mReportMark is only true after a round stored a non-empty list with a reporter
            // present, so this check mainly guards a reporter removed or a connection cleared
            // since then.
            if (mPeerConnection != null && mReporter != null && mReportMark)
              mReporter.onComplete(mStatsList);
          });

        }
      }, 0, mReportPeriod * 1000);
    } catch (Exception e) {
      LogUtil.e(TAG, "Can not schedule statistics timer:" + e.getMessage());
      e.printStackTrace();
    }
  }

  public synchronized void stop() {
    // Clearing mStart first makes checkWorkable fail, so a getStats callback still in flight after
    // stop() updates raw fields but publishes nothing to the observer.
    LogUtil.v(TAG, "--== Stop BJYRtcStats for [" + (mStream == null ? "Unknown" : mStream.getId()) + "]");
    if (mStreamQuality != null) {
      mStreamQuality.toggleCheck(false);
      mStreamQuality.reset();
    }
    mStart = false;
    // The timer is discarded rather than reused, so a later start() would reach the catch block
    // and only log.
    mTimer.cancel();
    mTimer.purge();
    mTimer = null;
  }

  private boolean checkWorkable() {
    // Shared gate for the handle and fire steps: stats are only processed while started and while
    // both an observer and a stream are present.
    if (!mStart || mObserver == null || mStream == null) {
      LogUtil.w(TAG, "BJYRtcStats had been stopped, checkWorkable return false");
      return false;
    }

    return true;
  }

  /**
   * Flattens the report's name/value pairs; if a name repeats, the later value wins.
   */
  private static Map<String, String> getReportMap(StatsReport report) {
    Map<String, String> reportMap = new HashMap<>();
    for (StatsReport.Value value : report.values) {
      reportMap.put(value.name, value.value);
    }

    return reportMap;
  }

  /**
   * Latest raw cumulative publisher values from native reports. They persist across rounds, so a
   * key missing from a report leaves the previous value in place.
   */
  private double audioBytesSent = 0, videoBytesSent = 0, totalBytesSent = 0;
  private int videoFpsSent = 0;
  private int videoPacketsLostSent = 0, audioPacketsLostSent = 0;
  private double audioPacketsSent = 0, videoPacketsSent = 0;
  private int videoEncodeMs = 0, videoRtt = 0, audioRtt = 0, totalRtt;
  private int videoFrameHeight = 0, videoFrameWidth = 0;
  private int videoqpSum = 0;
  private int audioInputLevel = 0;
  private double audioInputEnergy = 0;
  private String videoCodecName = "", audioCodecName = "";


  /**
   * Fills the raw publisher fields from one outgoing ssrc report, which carries either audio or
   * video according to its mediaType.
   */
  private void parsePublisherStats(StatsReport report) {
    Map<String, String> reportMap = getReportMap(report);
    String mediaType = reportMap.get("mediaType");
    if (mediaType == null) return;
    boolean isAudio, isVideo;
    isAudio = mediaType.contains("audio");
    isVideo = mediaType.contains("video");

    // Byte and packet counters are parsed as double, and the rest go through BigInteger. A value
    // like "12.5" throws NumberFormatException, is caught, and leaves the old field unchanged; an
    // integer beyond 32 bits keeps only its low bits through intValue().
    if (isVideo) {
      String[] video_stats_name = {
              "bytesSent",
              "googFrameRateSent",
              "packetsLost",
              "packetsSent",
              "googAvgEncodeMs",
              "googRtt",
              "googFrameHeightInput",
              "googFrameWidthInput",
              "qpSum"
      };

      for (String s : video_stats_name) {
        String value = reportMap.get(s);
        if (value == null || value.isEmpty()) continue;

        try {
          // Values that are not numbers are skipped
          if (s.contains("bytesSent")) {
            this.videoBytesSent = Double.valueOf(value);
          } else if (s.contains("packetsSent")) {
            this.videoPacketsSent = Double.valueOf(value);
          } else {
            BigInteger val = new BigInteger(value);
            if (s.contains("googFrameRateSent")) videoFpsSent = val.intValue();
            if (s.contains("packetsLost")) {
              videoPacketsLostSent = val.intValue();
            }
            if (s.contains("googAvgEncodeMs")) videoEncodeMs = val.intValue();
            if (s.contains("googRtt")) videoRtt = val.intValue();
            if (s.contains("googFrameHeightInput")) videoFrameHeight = val.intValue();
            if (s.contains("googFrameWidthInput")) videoFrameWidth = val.intValue();
            if (s.contains("qpSum")) videoqpSum = val.intValue();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      if (reportMap.get("googCodecName") != null) videoCodecName = reportMap.get("googCodecName");
    }

    if (isAudio) {
      String[] audio_stats_name = {
              "bytesSent",
              "packetsLost",
              "packetsSent",
              "googRtt",
              "audioInputLevel"
      };

      for (String s : audio_stats_name) {
        String value = reportMap.get(s);
        if (value == null || value.isEmpty()) continue;

        try {
          if (s.contains("bytesSent")) audioBytesSent = Double.valueOf(value);
          else if (s.contains("packetsSent")) audioPacketsSent = Double.valueOf(value);
          else {
            BigInteger val = new BigInteger(value);
            if (s.contains("packetsLost")) {
              audioPacketsLostSent = val.intValue();
            }
            if (s.contains("googRtt")) {
              audioRtt = val.intValue();
            }
            if (s.contains("audioInputLevel")) audioInputLevel = val.intValue();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (reportMap.get("totalAudioEnergy") != null)
        audioInputEnergy = Double.parseDouble(reportMap.get("totalAudioEnergy"));
      if (reportMap.get("googCodecName") != null) audioCodecName = reportMap.get("googCodecName");
    }

    // The monitor receives the full map of every outgoing ssrc report, audio and video alike, not
    // just the keys parsed above.
    if (mStreamQuality != null) mStreamQuality.pushStats(reportMap);
  }

  /**
   * Raw cumulative subscriber values, kept between rounds like the publisher fields above;
   * videoFrameHeight and videoFrameWidth are shared with the publisher path.
   */
  private double audioBytesReceived = 0, videoBytesReceived = 0, totalBytesReceived = 0;
  private int audioPacketsLostReceived = 0, videoPacketsLostReceived = 0;
  private double audioPacketsReceived = 0, videoPacketsReceived = 0;
  private int videoCurrentDelayMs = 0, videoDecodeMs = 0, videoJitterBufferMs = 0, videoFpsDecode = 0, videoFpsOutput = 0, videoFpsReceived = 0, audioJitterBufferMs = 0;

  private int videoInterFrameDelayMax = 0, audioOutputLevel = 0;
  private double audioOutputEnergy = 0;


  /**
   * Mirror of parsePublisherStats for incoming ssrc reports, using received-side keys; the same
   * number-format and missing-key rules apply.
   */
  private void parseSubscriberStats(StatsReport report) {
    Map<String, String> reportMap = getReportMap(report);
    String mediaType = reportMap.get("mediaType");
    if (mediaType == null) return;
    boolean isAudio, isVideo;
    isAudio = mediaType.contains("audio");
    isVideo = mediaType.contains("video");

    if (isVideo) {
      String[] video_stats_name = {
              "bytesReceived",
              "googFrameRateDecoded",
              "googFrameRateOutput",
              "googFrameRateReceived",
              "packetsLost",
              "packetsReceived",
              "googCurrentDelayMs",
              "googDecodeMs",
              "googJitterBufferMs",
              "googFrameHeightReceived",
              "googFrameWidthReceived",
              "googInterframeDelayMax"
      };

      for (String s : video_stats_name) {
        String value = reportMap.get(s);
        if (value == null || value.isEmpty()) continue;

        try {
          // As on the sending side, received byte and packet counts are kept as double and tested
          // before the BigInteger branch so they are never narrowed to int.
          if (s.contains("bytesReceived")) videoBytesReceived = Double.valueOf(value);
          else if (s.contains("packetsReceived")) videoPacketsReceived = Double.valueOf(value);
          else {
            BigInteger val = new BigInteger(value);
            if (s.contains("googFrameRateDecoded")) videoFpsDecode = val.intValue();
            if (s.contains("googFrameRateOutput"))
              videoFpsOutput = val.intValue();
            if (s.contains("googFrameRateReceived"))
              videoFpsReceived = val.intValue();
            if (s.contains("packetsLost")) {
              videoPacketsLostReceived = val.intValue();
            }
            if (s.contains("googCurrentDelayMs")) videoCurrentDelayMs = val.intValue();
            if (s.contains("googDecodeMs")) videoDecodeMs = val.intValue();
            if (s.contains("googJitterBufferMs")) videoJitterBufferMs = val.intValue();
            if (s.contains("googFrameHeightReceived")) videoFrameHeight = val.intValue();
            if (s.contains("googFrameWidthReceived")) videoFrameWidth = val.intValue();
            if (s.contains("googInterframeDelayMax")) videoInterFrameDelayMax = val.intValue();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (reportMap.get("googCodecName") != null) videoCodecName = reportMap.get("googCodecName");
    }

    if (isAudio) {
      String[] audio_stats_name = {
              "bytesReceived",
              "packetsLost",
              "packetsReceived",
              "googJitterBufferMs",
              "audioOutputLevel"
      };
      for (String s : audio_stats_name) {
        String value = reportMap.get(s);
        if (value == null || value.isEmpty()) continue;

        try {
          if (s.contains("bytesReceived")) audioBytesReceived = Double.valueOf(value);
          else if (s.contains("packetsReceived")) audioPacketsReceived = Double.valueOf(value);
          else {
            BigInteger val = new BigInteger(value);
            if (s.contains("packetsLost")) {
              audioPacketsLostReceived = val.intValue();
            }
            if (s.contains("googJitterBufferMs")) audioJitterBufferMs = val.intValue();
            if (s.contains("audioOutputLevel")) audioOutputLevel = val.intValue();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      if (reportMap.get("totalAudioEnergy") != null)
        audioOutputEnergy = Double.parseDouble(reportMap.get("totalAudioEnergy"));
      if (reportMap.get("googCodecName") != null) audioCodecName = reportMap.get("googCodecName");
    }

    // Every incoming ssrc report map is passed to the monitor, audio and video alike.
    if (mStreamQuality != null) mStreamQuality.pushStats(reportMap);
  }

  /**
   * Describe the active ICE candidate pair; they stay at their last values when no pair reports as
   * active.
   */
  private String connectType = "", localIpAddress = "", remoteIpAddress = "", transportType = "";

  /**
   * Only the pair flagged googActiveConnection "true" is used. A missing address or type key
   * stores null, because map.get returns null, and a missing googRtt makes Integer.parseInt throw
   * NumberFormatException, which is caught and keeps the old totalRtt.
   */
  private void parseCandidatePairStats(StatsReport report) {
    Map<String, String> reportMap = getReportMap(report);
    String active = reportMap.get("googActiveConnection");
    if (active != null && active.equals("true")) {
      connectType = reportMap.get("googRemoteCandidateType");
      localIpAddress = reportMap.get("googLocalAddress");
      remoteIpAddress = reportMap.get("googRemoteAddress");
      transportType = reportMap.get("googTransportType");
      try {
        totalRtt = Integer.parseInt(reportMap.get("googRtt"));
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }

      if (mRole == Peer.Role.Publisher) {
        if (reportMap.get("bytesSent") != null) {
          try {
            totalBytesSent = Double.valueOf(reportMap.get("bytesSent"));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      } else if (mRole == Peer.Role.Subscriber) {
        if (reportMap.get("bytesReceived") != null) {
          try {
            totalBytesReceived = Double.valueOf(reportMap.get("bytesReceived"));
          } catch (NumberFormatException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  // Parse native stats report to construct local represent
  private void onPeerConnectionStatsReady(StatsReport[] statsReports) {
    ArrayList<StatsReport> report_list = new ArrayList<>();
    for (StatsReport report : statsReports) {
      // The list kept for the reporter includes bandwidth-estimation, ssrc and any report whose
      // type contains googCandidatePair. Parsing uses the stricter equality checks below, and the
      // send/recv part of the id picks the publisher or subscriber parser.
      if (report.id.equals("bweforvideo")
              || report.type.equals("ssrc") && report.id.contains("ssrc")
              || report.type.contains("googCandidatePair")) {
        report_list.add(report);
      }

      if (report.type.equals("ssrc") && report.id.contains("ssrc") && report.id.contains("send"))
        parsePublisherStats(report);
      else if (report.type.equals("ssrc") && report.id.contains("ssrc") && report.id.contains("recv"))
        parseSubscriberStats(report);
      else if (!report.id.equals("bweforvideo") && report.type.equals("googCandidatePair"))
        parseCandidatePairStats(report);
    }
    if (mRole == Peer.Role.Publisher) {
      handlePublisherStats(); // Call handlePublisherStats() before call handleCommonStats()
      handleCommonStats(mPublishStats);
      fireStats(mPublishStats);
    } else {
      handleSubscriberStats();
      handleCommonStats(mSubscriberStats);
      fireStats(mSubscriberStats);
    }

    // Note: Set mReportMark as false if time interval is not enough!
    mLogReportInterval++;
    // Rounds between log reports: 1 for publishers means every round (every 2 s); 2 for
    // subscribers means every second round. For example, subscriber round 1 counts 1 < 2 and
    // clears the mark, while round 2 counts 2, stores the list and resets the count.
    final int reportInterval = (mRole == Peer.Role.Publisher ? REPORT_LOG_INTERVAL_PUB : REPORT_LOG_INTERVAL_SUB);
    if (mLogReportInterval >= reportInterval && !report_list.isEmpty() && mReporter != null) {
      mLogReportInterval = 0;
      mReportMark = true;
      mStatsList = report_list;
    } else {
      mReportMark = false;
    }
  }

  /**
   * Each call is one stats round: it skips when stopped, when the stream's media stream is gone,
   * or when neither track still has a native track.
   */
  private void getWebRTCStats() {
    if (!mStart) {
      LogUtil.w(TAG, "BJYRtcStats had been stopped, skip getWebRTCStats");
      return;
    }
    if (mStream == null || !mStream.isMediaStreamAlive()) {
      LogUtil.w(TAG, "Stream is null or MediaStream not alive, discard getStats");
      return;
    }
    boolean atLeastOneSourceExist = false;
    if ((mStream.getVideoTrack() != null && mStream.getVideoTrack().isNativeTrackExists())) {
      atLeastOneSourceExist = true;
    }
    if (!(mStream.getAudioTrack() != null && mStream.getAudioTrack().isNativeTrackExists())) {
      if (!atLeastOneSourceExist) {
        LogUtil.w(TAG, "Stream alive but no video and audio track, discard getStats");
        return;
      }
    }
    mReportCount++;
    // A zero native handle means the peer connection has been disposed on the native side, so
    // getStats is not attempted.
    if (mPeerConnection == null || 0L == mPeerConnection.getNativePeerConnection()) {
      LogUtil.w(TAG, "Native peerconnection does not exist!!!");
      return;
    }
    // getStats is asynchronous; the callback arrives later, typically on a WebRTC thread, which is
    // why it is re-posted to the handler when one exists.
    if (!mPeerConnection.getStats(new StatsObserver() {
      @Override
      public void onComplete(StatsReport[] statsReports) {
        if (statsEventHandler != null) {
          statsEventHandler.post(() -> onPeerConnectionStatsReady(statsReports));
        } else {
          onPeerConnectionStatsReady(statsReports);
        }
      }
    }, null)) {
      LogUtil.e(TAG, "getStats() return false. Role=" + mRole);
    }
    // mReportCount wraps at 100 so it stays bounded; it is incremented even when the native
    // connection check above returns early.
    if (mReportCount >= 100) mReportCount = 0;
  }

  /**
   * Updates one media's loss count and loss rate in mStats and returns false when the sample is
   * stale. The rate is new losses divided by packets since the previous round that saw a loss.
   * mStats must be PublisherStats for a publisher and SubscriberStats otherwise, or the casts
   * throw ClassCastException.
   */
  private boolean calcLostRate(double currentPacketSent, int packetLost, PeerStats mStats, boolean isVideo) {
    double deltaPacketSent;
    int deltaLost;//P = Q * L/N   (1)

    // 1. Calculate delta packets sent, N
    double oldPacketSent;
    int oldLost;
    if (mRole == Peer.Role.Publisher) {
      oldPacketSent = isVideo ? ((PublisherStats) mStats).videoPacketsSent : ((PublisherStats) mStats).audioPacketsSent;
      oldLost = isVideo ? ((PublisherStats) mStats).videoPacketsLostSent : ((PublisherStats) mStats).audioPacketsLostSent;
    } else {
      oldPacketSent = isVideo ? ((SubscriberStats) mStats).videoPacketsReceived : ((SubscriberStats) mStats).audioPacketsReceived;
      oldLost = isVideo ? ((SubscriberStats) mStats).videoPacketsLostReceived : ((SubscriberStats) mStats).audioPacketsLostReceived;
    }
    deltaPacketSent = currentPacketSent - oldPacketSent;
    deltaLost = packetLost - oldLost;// L in formula (1)

    // Layer 1: Store current value to mStats
    if (mRole == Peer.Role.Publisher) {
      // The packet total is stored before the checks below, so a rejected sample still becomes the
      // baseline for the next round, while the lost count and rate keep their previous values.
      if (isVideo) ((PublisherStats) mStats).videoPacketsSent = currentPacketSent;
      else ((PublisherStats) mStats).audioPacketsSent = currentPacketSent;
    } else {
      if (isVideo) ((SubscriberStats) mStats).videoPacketsReceived = currentPacketSent;
      else ((SubscriberStats) mStats).audioPacketsReceived = currentPacketSent;
    }

    // Layer 2: Field-Check to ensure that the value is new enough
    String trackTypeStr = isVideo ? "[Video]" : "[Audio]";
    // Callers only pass non-zero totals, so this rejects a round whose packet total did not grow,
    // meaning native returned the same or an older counter.
    if (deltaPacketSent <= 0 && currentPacketSent != 0) {
      LogUtil.w(TAG, trackTypeStr + " Freezed packets sent/received, current:" + currentPacketSent + ", previous:" + oldPacketSent + ". role:" + mRole);
      return false;
    }

    // A drop in the cumulative loss counter cannot be turned into a rate, so the round is skipped
    // instead of storing a negative loss.
    if (deltaLost < 0) {
      LogUtil.w(TAG, trackTypeStr + " Invalid packets lost, current:" + packetLost + ", previous:" + oldLost + ". role:" + mRole);
      return false;
    }

    double packetLostRate = 0;
    // With no new losses the rate stored is 0. Otherwise, for example, previous lost 5 and now 9
    // gives deltaLost 4; with a total of 1200 and lastTotalPacketsWhenLost 900, the rate is
    // Decimal2(4 / 300 * 100), about 1.33, and 1200 becomes the new baseline.
    if (deltaLost > 0) {
      // 2. Calculate lost rate against packets since the last loss
      if (mRole == Peer.Role.Publisher) {
        // Starts at 0, so the first loss ever seen is measured against every packet sent since the
        // stream began.
        double lastTotalPacketSent = isVideo ? ((PublisherStats) mStats).lastTotalPacketsWhenLostVideo : ((PublisherStats) mStats).lastTotalPacketsWhenLostAudio;
        deltaPacketSent = currentPacketSent - lastTotalPacketSent;
        if (deltaPacketSent != 0)
          packetLostRate = handleNormalData(Util.Decimal2((deltaLost / deltaPacketSent) * 100));
        LogUtil.d(TAG, "[Publisher][" + (isVideo ? "video" : "audio") + "]" +
                " total_pkt_sent:" + currentPacketSent + ", last_total_pkt_sent:" + (isVideo ? ((PublisherStats) mStats).lastTotalPacketsWhenLostVideo : ((PublisherStats) mStats).lastTotalPacketsWhenLostAudio) +
                ", cur_lost:" + packetLost + ", last_lost:" + oldLost + ", lost_delta:" + deltaLost + ", pkt_sent_delta:" + deltaPacketSent + ", lost_rate:" + packetLostRate);
        if (isVideo) ((PublisherStats) mStats).lastTotalPacketsWhenLostVideo = currentPacketSent;
        else ((PublisherStats) mStats).lastTotalPacketsWhenLostAudio = currentPacketSent;
      } else {
        double lastTotalPacketReceived = isVideo ? ((SubscriberStats) mStats).lastTotalPacketsWhenLostVideo : ((SubscriberStats) mStats).lastTotalPacketsWhenLostAudio;
        deltaPacketSent = currentPacketSent - lastTotalPacketReceived;
        if (deltaPacketSent != 0)
          packetLostRate = handleNormalData(Util.Decimal2((deltaLost / deltaPacketSent) * 100));
        LogUtil.d(TAG, "[Subscriber][" + (isVideo ? "video" : "audio") + "]" +
                " total_pkt_recv:" + currentPacketSent + ", last_total_pkt_recv:" + (isVideo ? ((SubscriberStats) mStats).lastTotalPacketsWhenLostVideo : ((SubscriberStats) mStats).lastTotalPacketsWhenLostAudio) +
                ", cur_lost:" + packetLost + ", last_lost:" + oldLost + ", lost_delta:" + deltaLost + ", pkt_recv_delta:" + deltaPacketSent + ", lost_rate:" + packetLostRate);
        if (isVideo) ((SubscriberStats) mStats).lastTotalPacketsWhenLostVideo = currentPacketSent;
        else ((SubscriberStats) mStats).lastTotalPacketsWhenLostAudio = currentPacketSent;
      }
    }

    if (mRole == Peer.Role.Publisher) {
      if (isVideo) {
        ((PublisherStats) mStats).videoPacketsLostSent = packetLost;
        ((PublisherStats) mStats).videoPacketsLostRateSent = packetLostRate;
      } else {
        ((PublisherStats) mStats).audioPacketsLostSent = packetLost;
        ((PublisherStats) mStats).audioPacketsLostRateSent = packetLostRate;
      }
    } else {
      if (isVideo) {
        ((SubscriberStats) mStats).videoPacketsLostReceived = packetLost;
        ((SubscriberStats) mStats).videoPacketsLostRateReceived = packetLostRate;
      } else {
        ((SubscriberStats) mStats).audioPacketsLostReceived = packetLost;
        ((SubscriberStats) mStats).audioPacketsLostRateReceived = packetLostRate;
      }
    }

    return true;
  }

  // Handle all stats value which parsed from native
  // Calculate all stats value and store it to mPublishStats
  private void handlePublisherStats() {
    if (!checkWorkable()) return;

    mPublishStats.audioBitrateSent = Util.Decimal2((audioBytesSent - mPublishStats.audioBytesSent) / (1024.0 * mPeriod)) * 8;
    mPublishStats.audioBytesSent = audioBytesSent;
    mPublishStats.audioRtt = audioRtt;
    mPublishStats.audioInputLevel = audioInputLevel;
    mPublishStats.totalAudioEnergy = audioInputEnergy;
    // Loss is only computed once native has reported a non-zero packet count, which keeps the
    // freeze check in calcLostRate from firing before the first packet.
    if (audioPacketsSent != 0)
      calcLostRate(audioPacketsSent, audioPacketsLostSent, mPublishStats, false);

    mPublishStats.videoBitrateSent = Util.Decimal2((videoBytesSent - mPublishStats.videoBytesSent) / (1024.0 * mPeriod)) * 8;
    mPublishStats.videoBytesSent = videoBytesSent;
    mPublishStats.videoFpsSent = videoFpsSent;
    mPublishStats.videoEncodeMs = videoEncodeMs;
    mPublishStats.videoRtt = videoRtt;
    mPublishStats.videoqpSum = videoqpSum;
    if (videoPacketsSent != 0)
      calcLostRate(videoPacketsSent, videoPacketsLostSent, mPublishStats, true);

    // Totals are the sum of the per-media values; the candidate-pair totalBytesSent is not used
    // here.
    mPublishStats.totalBitrateSent = Util.Decimal2(mPublishStats.videoBitrateSent + mPublishStats.audioBitrateSent);
    mPublishStats.totalBytesSent = mPublishStats.videoBytesSent + mPublishStats.audioBytesSent;
    peerStats = mPublishStats;
  }

  /**
   * Receive-side counterpart of handlePublisherStats, with the same bitrate formula and the same
   * rule of only computing loss once a packet count is non-zero.
   */
  private void handleSubscriberStats() {
    if (!checkWorkable()) return;

    mSubscriberStats.audioBitrateReceived = Util.Decimal2(((audioBytesReceived - mSubscriberStats.audioBytesReceived) / (1024.0 * mPeriod))) * 8;
    mSubscriberStats.audioBytesReceived = audioBytesReceived;
    mSubscriberStats.audioJitterBufferMs = audioJitterBufferMs;
    mSubscriberStats.audioOutputLevel = audioOutputLevel;
    mSubscriberStats.totalAudioEnergy = audioOutputEnergy;
    if (audioPacketsReceived != 0)
      calcLostRate(audioPacketsReceived, audioPacketsLostReceived, mSubscriberStats, false);

    mSubscriberStats.videoBitrateReceived = Util.Decimal2(((videoBytesReceived - mSubscriberStats.videoBytesReceived) / (1024.0 * mPeriod))) * 8;
    mSubscriberStats.videoBytesReceived = videoBytesReceived;
    mSubscriberStats.videoFpsDecode = videoFpsDecode;
    mSubscriberStats.videoFpsOutput = videoFpsOutput;
    mSubscriberStats.videoFpsReceived = videoFpsReceived;
    mSubscriberStats.videoCurrentDelayMs = videoCurrentDelayMs;
    mSubscriberStats.videoDecodeMs = videoDecodeMs;
    mSubscriberStats.videoJitterBufferMs = videoJitterBufferMs;
    if (videoPacketsReceived != 0)
      calcLostRate(videoPacketsReceived, videoPacketsLostReceived, mSubscriberStats, true);
    mSubscriberStats.videoInterFrameDelayMax = videoInterFrameDelayMax;

    mSubscriberStats.totalBitrateReceived = Util.Decimal2(mSubscriberStats.videoBitrateReceived + mSubscriberStats.audioBitrateReceived);
    mSubscriberStats.totalBytesReceived = mSubscriberStats.videoBytesReceived + mSubscriberStats.audioBytesReceived;
    peerStats = mSubscriberStats;
  }

  // This mStats share by mPublishStats and mSubscriberStats
  private void handleCommonStats(PeerStats mStats) {
    if (!checkWorkable()) return;

    mStats.videoCodecName = videoCodecName;
    mStats.videoFrameHeight = videoFrameHeight;
    mStats.videoFrameWidth = videoFrameWidth;
    mStats.audioCodecName = audioCodecName;
    mStats.id = mStream.getId();
    mStats.connectType = connectType;
    mStats.localIpAddress = localIpAddress;
    mStats.remoteIpAddress = remoteIpAddress;
    mStats.transportType = transportType;
    mStats.totalRtt = totalRtt;
  }

  // Fire stats
  private void fireStats(PeerStats latest_stats) {
    if (!checkWorkable()) return;

    try {
      // Object.clone makes a field-by-field copy; every field is a primitive or an immutable
      // String, so later rounds mutating the live stats object do not change what the observer
      // already received.
      if (mObserver != null) mObserver.onStats((PeerStats) latest_stats.clone());
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Add default list for stream
   */
  public void addDefaultCheck(StreamParams streamParams) {
    // Like the other quality-monitor delegates, this does nothing when monitoring was disabled.
    if (mStreamQuality != null) mStreamQuality.addDefaultCheckParams(streamParams);
  }

  /**
   * Change check status
   *
   * @param streamParams stream params
   */
  public void changeCheckStatus(StreamParams streamParams) {
    if (mStreamQuality != null) mStreamQuality.changeCheckStatus(streamParams);
  }

  /**
   * Quality check toggle
   *
   * @param isOn start to check
   */
  public void changeCheckStatus(boolean isOn) {
    if (mStreamQuality != null) mStreamQuality.changeCheckStatus(isOn);
  }

  /**
   * Round counter, reset to 0 after reaching 100 in getWebRTCStats.
   */
  private int mReportCount = 0;

  /**
   * Rounds since the last stored log report, compared against the per-role interval below.
   */
  private int mLogReportInterval = 0;

  private final int REPORT_LOG_INTERVAL_PUB = 1;
  private final int REPORT_LOG_INTERVAL_SUB = 2;

  /**
   * Raw reports selected in the most recent reporting round; replaced by a new list each time,
   * never cleared.
   */
  private ArrayList<StatsReport> mStatsList = new ArrayList<>();

  // Clamp the rate to [0, 100]
  private double handleNormalData(double rate)
  {
    // Negative rates arise when the packet total falls below lastTotalPacketsWhenLost; for
    // example, 800 - 900 gives -100 packets and is clamped to 0.
    if (rate < 0) return 0;
    if (rate > 100) return 100;
    return rate;
  }

  // The stats class for Peer superclass
  public class PeerStats implements Cloneable {
    public String id;
    public String audioCodecName, videoCodecName;
    public String connectType, localIpAddress, remoteIpAddress, transportType;
    public int videoFrameHeight, videoFrameWidth;
    public int totalRtt;
    public double totalAudioEnergy;

    /**
     * Packet total at the last round that saw new loss; the denominator baseline for the next loss
     * rate.
     */
    public double lastTotalPacketsWhenLostVideo;
    public double lastTotalPacketsWhenLostAudio;

    @Override
    public Object clone() throws CloneNotSupportedException {
      return super.clone();
    }

    // Helper method to easy decode
    public String toString() {
      try {
        JSONObject json = new JSONObject();
        Field[] fields = getClass().getFields();
        for (Field field : fields) {
          json.put(field.getName(), field.get(this));
        }
        return json.toString();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (JSONException e) {
        e.printStackTrace();
      }

      return "";
    }
  }

  /**
   * Holds the publisher's derived figures and its previous cumulative byte and packet counts,
   * which the next round subtracts to get deltas.
   */
  public class PublisherStats extends PeerStats {
    public double audioBytesSent = 0, audioBitrateSent = 0;
    public int audioRtt = 0, audioInputLevel = 0;
    public int audioPacketsLostSent = 0;
    public double audioPacketsLostRateSent = 0;
    public double audioPacketsSent = 0;
    public double videoBytesSent = 0, videoBitrateSent = 0;
    public int videoFpsSent = 0;
    public int videoPacketsLostSent = 0;
    public double videoPacketsLostRateSent = 0;
    public double videoPacketsSent = 0;
    public int videoEncodeMs = 0, videoRtt = 0;
    public int videoqpSum = 0;
    public double totalBytesSent = 0, totalBitrateSent = 0, totalPacketsSent = 0;
  }

  /**
   * Receive-side counterpart of PublisherStats; its stored byte and packet totals likewise serve
   * as the next round's baselines.
   */
  public class SubscriberStats extends PeerStats {
    public double audioBytesReceived = 0, audioBitrateReceived = 0;
    public int audioPacketsLostReceived = 0;
    public double audioPacketsReceived = 0;
    public double audioPacketsLostRateReceived = 0;
    public int audioJitterBufferMs = 0;
    public int audioOutputLevel = 0;
    public double videoBytesReceived = 0, videoBitrateReceived = 0;
    public int videoFpsDecode = 0, videoFpsOutput = 0, videoFpsReceived = 0;
    public int videoPacketsLostReceived = 0;
    public double videoPacketsReceived = 0;
    public double videoPacketsLostRateReceived = 0;
    public int videoCurrentDelayMs = 0, videoDecodeMs = 0, videoJitterBufferMs = 0;
    public int videoInterFrameDelayMax = 0;
    public double totalBytesReceived = 0, totalBitrateReceived = 0;
  }

  private PeerStats peerStats = new PeerStats();
  /**
   * Only the object matching mRole is ever updated; both start at zero, which defines the first
   * round's deltas.
   */
  private PublisherStats mPublishStats = new PublisherStats();
  private SubscriberStats mSubscriberStats = new SubscriberStats();// The former of stats could be applied for calculate the next stats

  /**
   * Called once per round with a fresh clone, on the handler thread when a handler was given,
   * otherwise on the thread that delivered the getStats callback.
   */
  public interface PeerStatsObserver {
    public void onStats(PeerStats stats);
  }

  /**
   * Receives the raw selected reports from a stats round, on the executor; the same list object
   * may be delivered on more than one report tick.
   */
  public interface PeerStatsReporter {
    void onComplete(ArrayList<StatsReport> preform);
  }
}

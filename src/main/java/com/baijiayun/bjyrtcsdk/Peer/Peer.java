/*
 * Base for one WebRTC peer connection, either a publisher or a subscriber, holding the connection,
 * two data channels, a stats log and the construction parameters for subclasses to use. Remote ICE
 * candidates arrive as JSON through candidate(), are filtered, and are added to the connection as
 * a task on the LivePlayer executor. closeInternal stops the stats log, disposes the connection
 * and marks the peer DISPOSED, so any candidate task that runs afterwards finds no connection and
 * drops its candidate. Lifecycle state is only moved by setPeerState and closeInternal.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import android.os.Handler;
import android.os.Looper;

import com.baijiayun.DataChannel;
import com.baijiayun.IceCandidate;
import com.baijiayun.PeerConnection;
import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;
import com.baijiayun.bjyrtcsdk.Common.Configs;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.LivePlayer;
import com.baijiayun.bjyrtcsdk.SFUSessionOptions;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Peer {

  private static final String TAG = "bjyrtc-BJYRtcPeer";

  public enum PEER_STATE {
    INIT,
    CREATED,
    CONNECTED,
    FAILED,
    CLOSE,
    DISPOSED
  }

  public enum Role {Publisher, Subscriber}

  /**
   * Immutable bundle of the settings a peer is built from; the constructor copies the LivePlayer
   * out of it into mLivePlayer.
   */
  public static class PeerParameters {
    public final String userId;
    final JSONObject jsonData;
    final List<PeerConnection.IceServer> iceServers;
    final boolean hasData;
    final boolean subAudio;
    final boolean subVideo;
    final boolean enableQualityMonitor;
    final LivePlayer player;
    final int mReportPeriod;

    public PeerParameters(String userId,
                          JSONObject jsonData,
                          List<PeerConnection.IceServer> iceServers,
                          boolean hasData,
                          boolean subAudio,
                          boolean subVideo,
                          boolean enableQualityMonitor,
                          LivePlayer player,
                          int reportPeriod) {
      this.userId = userId;
      this.jsonData = jsonData;
      this.iceServers = iceServers;
      this.hasData = hasData;
      this.subAudio = subAudio;
      this.subVideo = subVideo;
      this.enableQualityMonitor = enableQualityMonitor;
      this.player = player;
      this.mReportPeriod = reportPeriod;
    }
  }

  protected enum FileState {
    BUSY, FREE
  }

  protected String mPeerConnectionId;
  /**
   * Connection state kept apart from mState; nothing here updates it after it starts as
   * DISCONNECTED.
   */
  protected Configs.ConnectState status = Configs.ConnectState.DISCONNECTED;
  /**
   * Flags for which kinds of candidate (host, server-reflexive, relay) have been seen; all start
   * false.
   */
  class CandidateTypes {
    public boolean host = false;
    public boolean srflx = false;
    public boolean relay = false;

    @Override
    public String toString() {
      return "host: " + host + " srflx: " + srflx + " relay: " + relay;
    }
  }

  PeerParameters mPeerParams;
  protected LivePlayer mLivePlayer;
  protected PeerConnection mPeerConnection;
  protected DataChannel dataChannel = null;
  protected DataChannel fileChannel = null;
  protected boolean mEnableStatsReport;
  protected BJYRtcStats mWebRTCLog;
  protected CandidateTypes candidateTypes = new CandidateTypes();
  protected SFUSessionOptions mSFUSessionOptions;
  protected Enums.BJYSessionType mSessionType;
  /**
   * Bound to the main looper in the constructor, so anything posted through it runs on the UI
   * thread, not on the LivePlayer executor.
   */
  protected Handler mHandler;
  private PEER_STATE mState = PEER_STATE.INIT;
  protected FileState fileState = FileState.FREE;

  public void setPeerState(PEER_STATE peerState){
    this.mState = peerState;
  }

  public PEER_STATE getPeerState(){
    return mState;
  }

  /**
   * True only for CLOSE; a peer that closeInternal has moved to DISPOSED reports false here.
   */
  public boolean isClose(){
    return mState == PEER_STATE.CLOSE;
  }

  public PeerParameters getPeerParameters() {
    return mPeerParams;
  }

  public PeerConnection getPeerConnection() {
    return mPeerConnection;
  }

  /**
   * Replaces the random id set in the constructor with a fresh one; callers holding the old id
   * will no longer match.
   */
  public void updatePeerConnectionId(){
    this.mPeerConnectionId = UUID.randomUUID().toString();
  }

  public final String getPeerConnectionId() {
    return mPeerConnectionId;
  }

  public void setSessionType(Enums.BJYSessionType sessionType) {
    this.mSessionType = sessionType;
  }

  public Peer(PeerParameters params) {
    mPeerParams = params;
    mLivePlayer = params.player;
    this.mPeerConnectionId = UUID.randomUUID().toString();
    mEnableStatsReport = false;
    mHandler = new Handler(Looper.getMainLooper());
  }

  public boolean isStatsReportEnabled() {
    return mEnableStatsReport;
  }

  public void enableStatsReport(boolean enable) {
    mEnableStatsReport = enable;
  }

  public void setSFUSessionOptions(SFUSessionOptions options) {
    mSFUSessionOptions = options;
  }

  /**
   * Candidates whose text contains "tcp" (case-sensitive) or "::", such as compressed IPv6
   * addresses, are ignored. A missing or non-string "candidate" key throws inside the try, and the
   * exception is printed and swallowed.
   */
  public void candidate(JSONObject data) {
    try {
      if(!data.getString("candidate").contains("tcp") && !data.getString("candidate").contains("::")) {
        candidateInternal(data);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }


    // This runs even when the candidate was skipped. It does nothing if
    // mPeerConnection is null, for example after closeInternal.
    final PeerConnection pc = mPeerConnection;
    if (pc != null && pc.iceGatheringState() == PeerConnection.IceGatheringState.COMPLETE) {
      if (candidateTypes.host && candidateTypes.srflx) {
        if (!candidateTypes.relay) {
        }
      }
    }
  }

  /**
   * Nothing is queued when there is no LivePlayer. The connection is read inside the task, not
   * when it is queued, so a candidate queued before closeInternal but run after it is discarded. A
   * missing sdpMid, candidate or non-integer sdpMLineIndex is printed and skipped.
   */
  private void candidateInternal(final JSONObject data){
    final LivePlayer player = mLivePlayer;
    if(player != null){
      player.getExecutor().execute(new Runnable() {
        @Override
        public void run() {
          try {
            IceCandidate candidate = new IceCandidate(data.getString("sdpMid"), data.getInt("sdpMLineIndex"), data.getString("candidate"));
            final PeerConnection pc = mPeerConnection;
            if (pc != null) {
              pc.addIceCandidate(candidate);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Safe to repeat: each resource is released once and nulled, and a second call only sets
   * DISPOSED again. The state becomes DISPOSED even when there was no connection.
   */
  protected void closeInternal(String methodName){
    if (mWebRTCLog != null) {
      LogUtil.i(TAG, "---===" + methodName + " stop webrtc log");
      mWebRTCLog.stop();
      mWebRTCLog = null;
    }

    if (mPeerConnection != null) {
      LogUtil.i(TAG, "---===" + methodName + " dispose PeerConnection");
      mPeerConnection.dispose();
      mPeerConnection = null;
    }
    mState = PEER_STATE.DISPOSED;

  }


  // Help method
  protected static byte[] buffer2Bytes(ByteBuffer buffer) {
    ByteBuffer copy = ByteBuffer.allocate(buffer.capacity());

    ((Buffer) buffer).rewind();
    // duplicate().clear() gives a view over 0..capacity without changing the source's limit.
    copy.put((ByteBuffer) ((Buffer) buffer.duplicate()).clear());
    ((Buffer) buffer).rewind();
    ((Buffer) copy).flip();

    byte[] data = new byte[copy.capacity()];
    copy.get(data);

    return data;
  }

}

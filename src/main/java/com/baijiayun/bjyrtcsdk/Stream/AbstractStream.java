/*
 * Base for a media stream wrapper that owns a MediaStream with its audio and video tracks and an
 * optional VideoPlayer renderer. A stream counts as alive only when built with a non-null
 * MediaStream and that stream is still held. Renderer changes and audio toggles are queued on the
 * LivePlayer executor and dropped while the player is disposing; video toggles run at once on the
 * calling thread. The stream is tied to a Peer so that a renderer update can tell whether the
 * connection was already disposed.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import android.graphics.Bitmap;

import com.baijiayun.AudioTrack;
import com.baijiayun.MediaStream;
import com.baijiayun.VideoTrack;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.LivePlayer;
import com.baijiayun.bjyrtcsdk.Peer.Peer;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;
import com.baijiayun.bjyrtcsdk.VideoPlayer;

import java.util.UUID;

import javax.annotation.Nullable;

public abstract class AbstractStream {
  private static final String TAG = "bjyrtc-AbstractStream";

  public interface CaptureCallback {
    void onCapture(Bitmap bitmap);
  }

  public enum STREAM_STATE {
    INIT,
    CREATING,
    CREATED,
    CLOSED
  }

  protected LivePlayer mLivePlayer;
  protected MediaStream mMediaStream;
  protected AudioTrack mAudioTrack;
  protected VideoTrack mVideoTrack;
  protected VideoPlayer mVideoRenderer;
  private Peer mPeer;
  private String mUserId;
  /**
   * Replaced by a random UUID in the constructor, so the empty value is never seen.
   */
  private String id = "";
  private Enums.BJYSessionType mSessionType = Enums.BJYSessionType.BJY_SESSION_TYPE_INITIAL;
  private boolean mStreamAlive = false;
  /**
   * Audio enabled flag saved by updateAudioEnabledState; starts true, so a revert with no earlier
   * save turns audio on.
   */
  protected boolean mCurrentAudioEnabled = true;

  AbstractStream(LivePlayer player, MediaStream mediaStream) {
    id = UUID.randomUUID().toString();
    mLivePlayer = player;
    if (mediaStream != null) {
      mMediaStream = mediaStream;
      mStreamAlive = true;
    }

    LogUtil.v(TAG, "AbstractStream [" + id + "] ctor done.");
  }

  public void setPeer(Peer peer) {
    mPeer = peer;
  }

  public void setUserId(String strUserId) {
    mUserId = strUserId;
  }

  public String getUserId() {
    return mUserId;
  }

  public void setSessionType(Enums.BJYSessionType sessionType) {
    mSessionType = sessionType;
  }

  public boolean isMediaStreamAlive() {
    return mStreamAlive && null != mMediaStream;
  }

  protected void setMediaStreamAlive(boolean alive) {
    mStreamAlive = alive;
  }

  /**
   * Takes ownership of the renderer: it is detached from the current video track and disposed. If
   * mVideoTrack is already null, as after closeMediaStream, the renderer is disposed without
   * removeSink.
   */
  protected void releaseVideoRenderer() {
    if (mVideoRenderer != null) {
      LogUtil.v(TAG, "---=== Release video renderer: " + mVideoRenderer);
      if (mVideoTrack != null) {
        mVideoTrack.removeSink(mVideoRenderer);
      }
      mVideoRenderer.dispose();
      mVideoRenderer = null;
    }
  }

  /**
   * Work runs later on the executor, so the old renderer is released and the new one set
   * asynchronously. With forceUpdate false and a DISPOSED peer, the new renderer is still stored,
   * and so disposed on the next release, but never gets a sink.
   */
  public void updateVideoRenderer(final VideoPlayer player, final boolean forceUpdate) {
    LogUtil.i(TAG, "updateVideoRenderer, forceUpdate:" + forceUpdate + ", videoRender:" + player);
    if(mLivePlayer.isDisposing()){
      LogUtil.i(TAG, "Live player is disposing, ignore upDateVideoRenderer." + player);
      return;
    }
    mLivePlayer.getExecutor().execute(() -> {
          releaseVideoRenderer();
          mVideoRenderer = player;
          if(!forceUpdate) {
            Peer peer = mPeer;
            if (peer != null
                    && peer.getPeerState() == Peer.PEER_STATE.DISPOSED) {

              LogUtil.w(TAG, "Peerconnection has been disposed, discard update video renderer");
              return;
            }
          }

          // Attaches only when the stream is alive, has a video track and the native track still
          // exists.
          if (null != mVideoRenderer && hasVideo() && mVideoTrack.isNativeTrackExists()) {
            LogUtil.i(TAG, "### addSink for VideoPlayer: " + mVideoRenderer);
            mVideoTrack.addSink(mVideoRenderer);
          }
        }
    );
  }

  public String getId() {
    return id;
  }

  public boolean hasVideo() {
    return isMediaStreamAlive() && null != mVideoTrack;
  }

  public boolean hasAudio() {
    return isMediaStreamAlive() && null != mAudioTrack;
  }

  /**
   * Runs on the caller's thread, unlike setAudioEnabled; exceptions from the track are printed and
   * ignored.
   */
  public void setVideoEnabled(boolean enable) {
    if (mStreamAlive && null != mVideoTrack) {
      try {
        LogUtil.v(TAG, "## setVideoEnabled: [" + enable + "][" + mUserId + "][" + mSessionType + "]");
        mVideoTrack.setEnabled(enable);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Queued, so isAudioEnabled called right after this may still report the old value.
   */
  public void setAudioEnabled(boolean enable) {
    if(mLivePlayer.isDisposing()){
      LogUtil.i(TAG, "Live player is disposing, ignore upDateVideoRenderer.");
      return;
    }

    mLivePlayer.getExecutor().execute(() -> {
          if (mStreamAlive && null != mAudioTrack) {
            try {
              LogUtil.v(TAG, "## setAudioEnabled: [" + enable + "][" + mUserId + "][" + mSessionType + "]");
              mAudioTrack.setEnabled(enable);
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
        }
    );
  }

  public boolean isAudioEnabled() {
    return mStreamAlive && null != mAudioTrack && mAudioTrack.enabled();
  }

  public boolean isVideoEnabled() {
    return mStreamAlive && null != mVideoTrack && mVideoTrack.enabled();
  }

  public void updateAudioEnabledState() {
    mCurrentAudioEnabled = isAudioEnabled();
    LogUtil.v(TAG, "update current audio enabled state: " + mCurrentAudioEnabled
            + ", [" + mUserId + "][" + mSessionType + "]");
  }

  /**
   * Restores the value saved by updateAudioEnabledState; it goes through setAudioEnabled, so it is
   * queued and skipped while the player is disposing.
   */
  public void revertAudioEnableState() {
    LogUtil.v(TAG, "revert current audio enabled state: " + mCurrentAudioEnabled
            + ", [" + mUserId + "][" + mSessionType + "]");
    setAudioEnabled(mCurrentAudioEnabled);
  }

  public boolean getPhoneCallInAudioEnabled() {
    return mCurrentAudioEnabled;
  }

  /**
   * Returns null once setMediaStreamAlive(false) is called, even though the track field is still
   * set.
   */
  @Nullable
  public VideoTrack getVideoTrack() {
    return mStreamAlive ? mVideoTrack : null;
  }

  @Nullable
  public AudioTrack getAudioTrack() {
    return mStreamAlive ? mAudioTrack : null;
  }

  @Nullable
  public MediaStream getMediaStream() {
    return mMediaStream;
  }

  /**
   * With no renderer the callback is never called.
   */
  public void saveScreenshot(CaptureCallback callback) {
    VideoPlayer player = mVideoRenderer;
    if (null == player) {
      return;
    }

    player.saveScreenshot(callback);
  }

  /**
   * Tracks are disposed before the stream. mStreamAlive is left as is, but isMediaStreamAlive
   * becomes false because mMediaStream is nulled. Call releaseVideoRenderer first if the renderer
   * should be detached from the track.
   */
  protected void closeMediaStream() {
    if (null != mVideoTrack) {
      mVideoTrack.dispose();
      mVideoTrack = null;
    }
    if (null != mAudioTrack) {
      mAudioTrack.dispose();
      mAudioTrack = null;
    }

    if (null != mMediaStream) {
      mMediaStream.dispose();
      mMediaStream = null;
    }
  }

}

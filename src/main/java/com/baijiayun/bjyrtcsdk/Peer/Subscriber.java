/*
 * Receive-side WebRTC peer that builds its own offer, sends it out through a SubscriberObserver,
 * and applies the remote answer that comes back. The constructor calls initInternal, which queues
 * peer-connection creation and offer creation on the player's executor. SubscriberSDPHandler then
 * sets the offer locally and sends it, and receive() applies the answer. Remote ICE candidates are
 * held in queuedRemoteCandidates until the answer is set. When the remote stream arrives, it is
 * wrapped in a RemoteStream, reported to the observer, optionally recorded to a YUV file, and
 * monitored by a BJYRtcStats instance. Most state changes run as tasks on that executor, so their
 * order follows the order in which they were queued.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import android.os.Handler;
import android.os.Looper;

import com.baijiayun.DataChannel;
import com.baijiayun.IceCandidate;
import com.baijiayun.MediaConstraints;
import com.baijiayun.MediaStream;
import com.baijiayun.MediaStreamTrack;
import com.baijiayun.PeerConnection;
import com.baijiayun.RtpReceiver;
import com.baijiayun.SdpObserver;
import com.baijiayun.SessionDescription;
import com.baijiayun.StatsReport;
import com.baijiayun.VideoFileRenderer;
import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;
import com.baijiayun.bjyrtcsdk.Common.Configs;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;
import com.baijiayun.bjyrtcsdk.Stream.StreamParams;
import com.baijiayun.bjyrtcsdk.Stream.StreamQualityEvents;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;
import com.baijiayun.bjyrtcsdk.Util.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class Subscriber extends Peer {

	private static final String TAG = "bjyrtc-BJYRtcSubscriber";

	/**
	 * Single SDP callback object shared by createOffer, setLocalDescription and
	 * setRemoteDescription, so its callbacks must tell the local and remote cases apart
	 * themselves.
	 */
	private final SubscriberSDPHandler sdpHandler;

	private final PeerConnection.Observer peerHandler;
	/**
	 * 16 KiB.
	 */
	private static final int chunkSize = 1024 * 16;

	/**
	 * Receives offers, candidates, stream and error events. Most callbacks check it for null
	 * first, so events that arrive before addObserver runs, or after close, are dropped.
	 */
	private SubscriberObserver mObserver;
    /**
     * Used as the "to" field of outgoing offers and ICE candidate messages.
     */
    private String opposite;


	/**
	 * Stream
	 */
	private RemoteStream mStream;

	private StreamParams mStreamParams;

	private String mSavedVideoFilePath; //保存接收的视频流的路径
    /**
     * Created per remote stream in onAddStream when recording is on. It is released before a
     * replacement is made and again in close.
     */
    private VideoFileRenderer mVideoFileRenderer;

	/**
	 * Forwards only errors numbered 50003 or 50004 to the observer. Every other Errors value
	 * passed here is not delivered, and nothing is sent when no observer is set.
	 */
	private void reportError(Errors error) {
		if (mObserver != null) {
			if (error.getNum() == 50003 || error.getNum() == 50004) {
				mObserver.errors(error, subscriberUserId);
			}
		}
	}



	/**
	 * Wraps data as {"type":"message","content":data} and sends it as UTF-8 text (binary flag
	 * false) on the executor.
	 */
	public void sendMessage(String data) {
		mLivePlayer.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				JSONObject message = new JSONObject();
				try {
                    message.put("type", "message");
					message.put("content", data);
                    // If the channel is missing or not OPEN, the message is dropped without any
                    // error.
                    if (dataChannel != null && dataChannel.state() == DataChannel.State.OPEN) {
                        byte[] messageData = message.toString().getBytes(Charset.forName("UTF-8"));
                        ByteBuffer messageBuf = ByteBuffer.wrap(messageData);
                        DataChannel.Buffer buf = new DataChannel.Buffer(messageBuf, false);
                        dataChannel.send(buf);
                    }
				} catch (JSONException e) {
					reportError(Errors.E50000);
				}
			}
		});
	}

	public RemoteStream getRemoteStream() {
		return mStream;
	}

	/**
	 * Runs on the caller's thread, not the executor. Tasks already queued therefore find the state
	 * CLOSE and a null observer and stream, and most of them return early.
	 */
	public void close() {
		if (mStream != null) {
			// Detaches the RemoteStream from this peer before the reference is dropped.
			mStream.setPeer(null);
		}
		setPeerState(PEER_STATE.CLOSE);
		mObserver = null;
		mWebRTCLogObserver = null;
		mStream = null;
		// Clears both candidate queues and the freeze counter, so a closed peer keeps no pending
		// candidates.
		resetVariables();

		try {
			super.closeInternal("Subsciber["+subscriberUserId+"]");
			// Released after closeInternal. If closeInternal throws, the renderer is left
			// unreleased, and the exception is only logged.
			if (mVideoFileRenderer != null) {
				mVideoFileRenderer.release();
				mVideoFileRenderer = null;
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "#### Fatal error ocurred when close subscriber: " + subscriberUserId);
			e.printStackTrace();
		}

		LogUtil.i(TAG, "---=== Subsciber["+subscriberUserId+"] closeInternal done.");
	}

	/**
	 * The assignment is queued on the executor, so tasks queued earlier still see the previous
	 * observer.
	 */
	public void addObserver(SubscriberObserver observer) {
		mLivePlayer.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				mObserver = observer;
			}
		});
	}

	/**
	 * Expects keys sdpMid, sdpMLineIndex and candidate. If one is missing, the JSONException is
	 * logged and the candidate is dropped.
	 */
	public void addRemoteICECandidate(JSONObject iceCandidate) {
		mLivePlayer.getExecutor().execute(() -> {
			try {
				IceCandidate candidate = new IceCandidate(iceCandidate.getString("sdpMid"),
						iceCandidate.getInt("sdpMLineIndex"), iceCandidate.getString("candidate"));
				// A candidate cannot be added before the answer is applied. It waits in the queue
				// until onSetSuccess sees the remote description.
				if (remoteDescriptionSet) {
					mPeerConnection.addIceCandidate(candidate);
				} else {
					queuedRemoteCandidates.add(candidate);
				}
				LogUtil.i("Subscriber", "successfully added remote ICE Candidate ");
			} catch (JSONException e) {
				LogUtil.e("Subscriber JSON Error ", e.getMessage());
			}
		});
	}

	/**
	 * Builds {to, channelId, candidate:{sdpMid, candidate, sdpMLineIndex}, type:"offer",
	 * subscribe:userId} and hands it to the observer. It returns at once when there is no
	 * observer.
	 */
	private void sendLocalIceCandidate(IceCandidate candidate) {
		if (mObserver == null) {
			return;
		}
		JSONObject message = new JSONObject();
		JSONObject candidateJSON = new JSONObject();
		try {
			message.put("to", opposite);
			message.put("channelId", mPeerConnectionId);
			candidateJSON.put("sdpMid", candidate.sdpMid);
			candidateJSON.put("candidate", candidate.sdp);
			candidateJSON.put("sdpMLineIndex", candidate.sdpMLineIndex);
			message.put("candidate", candidateJSON);
			message.put("type", "offer");
			message.put("subscribe", subscriberUserId);
			LogUtil.v(TAG, message.toString());
			mObserver.iceCandidate(message);
		} catch (JSONException e) {
			reportError(Errors.E50000);
		}
	}

	/**
	 * Expects the answer SDP text under the key "sdp".
	 */
	public void receive(JSONObject answer) {
		receiveInternal(answer);
	}

	/**
	 * Queues peer-connection setup on the executor. The state becomes INIT first and CREATED only
	 * after createOffer is issued. If the factory is null, no connection is made and the state
	 * stays INIT.
	 */
	private void initInternal() {
		mLivePlayer.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				PeerConnection.RTCConfiguration conf = new PeerConnection.RTCConfiguration(mPeerParams.iceServers);
				// TCP candidates are disabled, so only UDP candidates are gathered. RTCP mux is
				// required and DTLS uses RSA keys.
				conf.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
				conf.bundlePolicy = PeerConnection.BundlePolicy.BALANCED;
				conf.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
				conf.keyType = PeerConnection.KeyType.RSA;
				setPeerState(PEER_STATE.INIT);
				if (mLivePlayer.getPeerConnectionFactory() != null) {
					mPeerConnection = mLivePlayer.getPeerConnectionFactory().createPeerConnection(conf, peerHandler);
					updatePeerConnectionId();
					LogUtil.i(TAG, "Update Subscriber[" + subscriberUserId + "] PeerConnection id:" + getPeerConnectionId());

					MediaConstraints constraints = new MediaConstraints();
					// OfferToReceiveAudio and OfferToReceiveVideo come from subAudio and subVideo,
					// so the offer only asks for the media this subscriber wants.
					constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", Boolean.toString(mPeerParams.subAudio)));
					constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", Boolean.toString(mPeerParams.subVideo)));
					constraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
					LogUtil.i(TAG, "create offer. offer_audio:" + Boolean.toString(mPeerParams.subAudio) + ", offer_video:" + Boolean.toString(mPeerParams.subVideo));
					// The result arrives asynchronously in SubscriberSDPHandler.onCreateSuccess.
					mPeerConnection.createOffer(sdpHandler, constraints);
					setPeerState(PEER_STATE.CREATED);
				}
			}
		});
	}

	/**
	 * Always builds an ANSWER, because this side made the offer. The answer is skipped when no
	 * peer connection exists.
	 */
	private void receiveInternal(JSONObject origSdp) {
		mLivePlayer.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					SessionDescription sdp = new SessionDescription(SessionDescription.Type.ANSWER, origSdp.getString("sdp"));
					if (mPeerConnection != null) {
						mPeerConnection.setRemoteDescription(sdpHandler, sdp);
					}
				} catch (JSONException e) {
					reportError(Errors.E50000);
				}
			}
		});
	}

	public void setStreamParams(StreamParams params) {
		mStreamParams = params;
	}

	public StreamParams getStreamParams() {
		return mStreamParams;
	}

	/**
	 * Passes the new stream parameters to the stats monitor, if one has been started.
	 */
	public void annoucedChanges(StreamParams newParams) {
		if (mWebRTCLog != null) {
			mWebRTCLog.changeCheckStatus(newParams);
		}
	}

	/**
	 * The mode string is forwarded unchanged, with no track id and firstFrame=false.
	 */
	public void reSubscribe(String mode) {
		LogUtil.i(TAG, "ReSubscribe +["+mode+"]");
		if (mObserver != null) {
			// 通知上层刷新
			mObserver.onVideoFreeze(mode, null,false);
		}
	}

	/**
	 * No effect until onAddStream has created the stats monitor.
	 */
	public void changeCheckStatus(boolean value) {
		if (mWebRTCLog != null) {
			mWebRTCLog.changeCheckStatus(value);
		}
	}

	/**
	 * Runs each callback's work on the executor and checks isClose first, because WebRTC calls
	 * these methods on its own threads.
	 */
	private class SubscriberSDPHandler implements SdpObserver {

		@Override
		public void onCreateSuccess(final SessionDescription origSdp) {
			mLivePlayer.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					if (isClose()) {
						return;
					}
					if (mPeerConnection != null && sdpHandler != null) {
						// A remote description that is already set means the answer won the race.
						// A late offer is then ignored rather than replacing the local
						// description.
						if (mPeerConnection.getRemoteDescription() != null) {
							return;
						}
						else {
							LogUtil.d(TAG, "Subscriber local origSdp: " + origSdp.description);
							String orig_sdp = origSdp.description;
							// Reorders the SDP so the player's chosen video codec is preferred
							// before the offer is used.
							orig_sdp = Util.preferCodec(orig_sdp, mLivePlayer.getVideoCodec().toString(), false, "Subscriber_" + subscriberUserId + "_SubscriberSDPHandler");
							// An SDP without any "m=" media section is rejected. Neither
							// setLocalDescription nor the offer message happens.
							if (!orig_sdp.contains("m=")) {
								LogUtil.e(TAG, "Subscribe(" + subscriberUserId + ") local sdp doesn't contain m= line, wrong local sdp format");
								reportError(Errors.E20007);
								return;
							}
							final SessionDescription sdp = new SessionDescription(SessionDescription.Type.OFFER, orig_sdp);
							// Set locally before sending, so the answer that comes back matches
							// this exact SDP.
							mPeerConnection.setLocalDescription(sdpHandler, sdp);
							if (mObserver != null) {
								try {
									JSONObject config = new JSONObject();
									JSONObject offer = new JSONObject();
									// With no stream yet, "stream" is false and the video and
									// audio keys are left out.
									if (mStream != null) {
										config.put("stream", mStream.getId());
										config.put("video", mStream.getVideoTrack() != null ? true : false);
										config.put("audio", mStream.getAudioTrack() != null ? true : false);
									} else {
										config.put("stream", false);
									}
									config.put("attr", mPeerParams.jsonData);
                                    if (mPeerParams.hasData) {
                                        config.put("data", true);
                                    } else {
                                        config.put("data", false);
                                    }
									JSONObject sdpJSON = new JSONObject();
									// The type is sent in lower case, for example OFFER becomes
									// "offer".
									sdpJSON.put("type", sdp.type.toString().toLowerCase());
									sdpJSON.put("sdp", sdp.description);
									offer.put("to", opposite);
									offer.put("sdp", sdpJSON);
									offer.put("channelId", mPeerConnectionId);
									offer.put("config", config);

									mObserver.offer(offer);
								} catch (JSONException e) {
									reportError(Errors.E50000);
								}
							}
						}
					}
				}
			});
		}

		@Override
		public void onSetSuccess() {
			mLivePlayer.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					if (isClose()) {
						return;
					}
					// A null remote description means this success was for the local offer.
					// Otherwise the answer has just been applied.
					if (mPeerConnection != null && mPeerConnection.getRemoteDescription() == null) {
						LogUtil.v(TAG, "receiver local onSetSuccess ");
					} else {
						LogUtil.v(TAG, "receiver remote onSetSuccess ");
						// From now on addRemoteICECandidate adds directly. Queued candidates are
						// flushed in arrival order and then cleared.
						remoteDescriptionSet = true;
						for (IceCandidate candidate : queuedRemoteCandidates) {
							mPeerConnection.addIceCandidate(candidate);
						}
						queuedRemoteCandidates.clear();
					}
				}
			});
		}

		@Override
		public void onCreateFailure(String error) {
			LogUtil.e(TAG, "##### Subscriber["+subscriberUserId+","+mSessionType+"] sdp create failed: " + error);
		}

		@Override
		public void onSetFailure(String error) {
			LogUtil.e(TAG, "##### Subscriber["+subscriberUserId+","+mSessionType+"] sdp set failed: " + error);
		}
	}

	/**
	 * Maps connection events to peer state and observer calls. Most callbacks hop onto the
	 * executor before touching shared fields.
	 */
	private class SubscriberHandler implements PeerConnection.Observer {

		@Override
		public void onConnectionChange(final PeerConnection.PeerConnectionState state) {
			LogUtil.i(TAG, "Subscriber["+subscriberUserId+","+mSessionType+"] onConnectionChange: " + state);
	        // CONNECTED is recorded on the WebRTC callback thread and before the closed check,
	        // unlike FAILED, which is recorded on the executor.
	        if (state == PeerConnection.PeerConnectionState.CONNECTED) {
	            setPeerState(PEER_STATE.CONNECTED);
	        }

			if(mLivePlayer==null||isClose()) {
				return;
			}
			mLivePlayer.getExecutor().execute(()-> {
					// FAILED sets the state to FAILED and reports E50004, which reportError
					// forwards.
					if (state == PeerConnection.PeerConnectionState.FAILED) {
                    	setPeerState(PEER_STATE.FAILED);
						if (mObserver != null) {
							LogUtil.d(TAG, "#### PeerConnection failed! Observer errors!");
							reportError(Errors.E50004);
						}
					}
			});
		}

		@Override
		public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
			LogUtil.i(TAG, "Subscriber["+subscriberUserId+","+mSessionType+"] onIceConnectionChange: " + iceConnectionState);
			if(mLivePlayer==null){
				return;
			}
			mLivePlayer.getExecutor().execute(()-> {
					if(mObserver == null){
						return;
					}
					// Both DISCONNECTED and CLOSED notify the observer with close. ICE FAILED is
					// reported as E50003 instead.
					if(iceConnectionState == PeerConnection.IceConnectionState.CLOSED || iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED){
						mObserver.close(subscriberUserId);
					}else if(iceConnectionState == PeerConnection.IceConnectionState.FAILED){
						reportError(Errors.E50003);
					}
				});
		}

		@Override
		public void onIceCandidate(final IceCandidate localIceCandidate) {

			mLivePlayer.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					// The status field is read on the executor. A candidate found while
					// DISCONNECTED is queued, one found while CONNECTED is sent, and in any other
					// status it is dropped.
					if (status == Configs.ConnectState.DISCONNECTED) {
						queuedLocalCandidates.add(localIceCandidate);
					}
					if (status == Configs.ConnectState.CONNECTED) {
						sendLocalIceCandidate(localIceCandidate);
						// Records which candidate kinds were gathered by matching the "typ host",
						// "typ srflx" and "typ relay" markers in the candidate line.
						if (localIceCandidate.sdp.contains("typ host")) {
							candidateTypes.host = true;
						}
						if (localIceCandidate.sdp.contains("typ srflx")) {
							candidateTypes.srflx = true;
						}
						if (localIceCandidate.sdp.contains("typ relay")) {
							candidateTypes.relay = true;
						}
						LogUtil.i("receiver candidate", candidateTypes.toString());
					}
				}
			});
		}

		@Override
		public void onIceConnectionReceivingChange(boolean b) {
		}

		@Override
		public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {

		}

		@Override
		public void onSignalingChange(PeerConnection.SignalingState signalingState) {

		}

		@Override
		public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

		}

	    @Override
	    public void onAddTrack(RtpReceiver receiver, MediaStream[] streams) {
	    	LogUtil.i(TAG, "onAddTrack, id: " + receiver.id() + ", state: " + 
	    			receiver.track().state() + ", kind: " + receiver.track().kind() + ", enabled: " + receiver.track().enabled());
	    }

		@Override
		public void onAddStream(final MediaStream mediaStream) {
			LogUtil.i(TAG, "subscriber["+subscriberUserId+ "] onAddStream: " + mediaStream.getId() +",v:"+mediaStream.videoTracks.size()+",a:"+mediaStream.audioTracks.size());
            // Runs on the WebRTC thread, so the stream and renderer are built before the executor
            // task that reports them.
            mStream = new RemoteStream(mLivePlayer,mediaStream);
			mStream.setUserId(subscriberUserId);
            mStream.setSessionType(mSessionType);
			mStream.setPeer(Subscriber.this);

            if (mSaveVideoStream) {
                try {
                    if(mVideoFileRenderer!=null){
                        mVideoFileRenderer.release();
                        mVideoFileRenderer = null;
                    }

                    // One file per remote user, named from the prefix, the user id and ".yuv", at
                    // the 1280x720 size set below.
                    mSavedVideoFilePath = SAVE_VIDEO_PATH_PREFIX+subscriberUserId+".yuv";
                    mVideoFileRenderer = new VideoFileRenderer(
                            mSavedVideoFilePath,
                            mSavedVideoWidth,
                            mSavedVideoHeight,
                            mLivePlayer.getEglBaseCtx());
                } catch (IOException e) {
                    // A file that cannot be opened ends this callback with a RuntimeException,
                    // before the executor task is queued.
                    throw new RuntimeException(
                            "Failed to open video file for output:" + mSavedVideoFilePath, e);
                }
            }

			mLivePlayer.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					try {
						if (mObserver != null) {
							// A kind counts only if its track exists and is LIVE. For example,
							// video LIVE with no audio gives hasV=true and hasA=false, which is
							// still reported.
							boolean hasV = mStream.getVideoTrack() == null || mStream.getVideoTrack().state()!=MediaStreamTrack.State.LIVE ? false: true;
							boolean hasA = mStream.getAudioTrack() == null || mStream.getAudioTrack().state()!=MediaStreamTrack.State.LIVE ? false: true;
							if (hasV || hasA) {
								mObserver.onStreamAvailable(subscriberUserId, mStream);
								mObserver.onRemoteStreamReady(subscriberUserId, mStream);
							}

							// The sink is attached after the observer calls and only when an
							// observer is set.
							if (mSaveVideoStream && mStream.getVideoTrack() != null) {
								LogUtil.v(TAG, "------ add video file renderer to remote stream, save to:"+mSavedVideoFilePath);
								mStream.getVideoTrack().addSink(mVideoFileRenderer);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (mLivePlayer.isAutoMuteRemoteStreamAudio()) {
						LogUtil.v(TAG, "### Phone call in state, or mute all audio state, mute remote stream audio automatically.");
						// Audio is disabled 50 ms later on the main looper. The delayed task
						// checks mStream again because close may have cleared it by then.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mStream != null) {
									mStream.setAudioEnabled(false);
								}
							}
						}, 50);
					}

					//add webrtc log
		            if (mStream != null) {
		                // Queued as a further executor task, so it runs after any work queued
		                // before it, such as an observer change.
		                mLivePlayer.getExecutor().execute(new Runnable() {
		                    @Override
		                    public void run() {
		                        mWebRTCLog = new BJYRtcStats(mPeerConnection, Role.Subscriber, mStream,
		                        		mWebRTCLogObserver, mPeerParams.enableQualityMonitor, mSFUSessionOptions, mLivePlayer.getExecutor(), mLivePlayer.getContext(), mHandler);
								if (mEnableStatsReport) {
									mWebRTCLog.setStatsReporter(mStatsReporter);
								}
		                        // Uses the stream parameters current at this moment. Later changes
		                        // go through annoucedChanges.
		                        mWebRTCLog.addDefaultCheck(mStreamParams);
		                        mWebRTCLog.start();
								// Only the three-argument onVideoFreeze and onSetSwitchCount are
								// forwarded to the observer.
								mWebRTCLog.addObserver(new StreamQualityEvents() {
									@Override
									public void onVideoFreeze(String mode, String trackid) {
									}

									@Override
									public void onVideoFreeze(String mode, String trackid, boolean firstFrame) {
										if (mObserver != null) {
											mObserver.onVideoFreeze(mode, trackid, firstFrame);
										}
									}

									@Override
									public void onSetSwitchCount(int count, String userId) {
										if (mObserver != null) {
											mObserver.onSetSwitchCount(count, userId);
										}
									}

									@Override
									public void onMediaChanged(boolean audio, boolean video) {

									}
								});
		                    }
		                });

		            }
				}
			});
		}

		@Override
		public void onRemoveStream(MediaStream mediaStream) {
			LogUtil.v(TAG, "onRemoveStream");
		}

		@Override
		public void onDataChannel(DataChannel dataChannel) {
		}

		@Override
		public void onRenegotiationNeeded() {

		}
	}

	/**
	 * Returns the candidate queues, the remote-description flag and the freeze counter to their
	 * starting values.
	 */
	private void resetVariables() {
		queuedLocalCandidates.clear();
		queuedRemoteCandidates.clear();

		remoteDescriptionSet = false;
        mFpsOutputFreezeCount = 0;
	}

	private final String SAVE_VIDEO_PATH_PREFIX = "/sdcard/bjy_saved_";
    /**
     * Frame size passed to VideoFileRenderer when recording.
     */
    private int mSavedVideoWidth = 1280;
    private int mSavedVideoHeight = 720;
    private BJYRtcStats.PeerStatsObserver mWebRTCLogObserver;
    private BJYRtcStats.PeerStatsReporter mStatsReporter;
    private int mFpsOutputFreezeCount = 0;
    /**
     * Copies the user id and builds both handlers before initInternal, because the queued setup
     * task uses peerHandler and sdpHandler.
     */
    public Subscriber(PeerParameters params) {
		super(params);
		sdpHandler = new SubscriberSDPHandler();
		peerHandler = new SubscriberHandler();
        subscriberUserId = params.userId;
		// Receives periodic stats. Only non-closed peers with an observer forward them to
		// onRemoteStreamStats.
		mWebRTCLogObserver = new BJYRtcStats.PeerStatsObserver() {
			@Override
			public void onStats(BJYRtcStats.PeerStats stats) {
				BJYRtcStats.SubscriberStats szStats = (BJYRtcStats.SubscriberStats)stats;
				LogUtil.d("SubscriberStats", subscriberUserId+", "+szStats.toString());
				if (mObserver != null && !isClose()) {
					// Counts reports in a row with zero output fps and wraps at 15. For example,
					// 14 zero reports leave 14, and the 15th resets it to 0. Any nonzero report
					// also resets it.
					if (szStats.videoFpsOutput == 0) {
						++mFpsOutputFreezeCount;
						if (mFpsOutputFreezeCount >= 15) {
							mFpsOutputFreezeCount = 0;
						}
					}
					else {
						mFpsOutputFreezeCount = 0;
					}

					mObserver.onRemoteStreamStats(stats);
				}
			}
		};

		// Sends raw reports as a dynamic log, tagged with the local and subscribed user numbers.
		// It needs stream parameters to have been set.
		mStatsReporter = new BJYRtcStats.PeerStatsReporter() {
			@Override
			public void onComplete(ArrayList<StatsReport> reports) {
				if (mLivePlayer != null && mStreamParams != null) {
					mLivePlayer.sendPeerStatsLog(Enums.LogReportType.LOG_TYPE_DYNAMIC, reports, mStreamParams.getLocalUserNumber(), mStreamParams.getSubscriberUserNumber());
				}
			}
		};
		// Setup runs later on the executor, so the peer connection may still be null right after
		// construction.
		initInternal();
	}

    private String subscriberUserId;


	/**
	 * Local candidates gathered while the status is DISCONNECTED.
	 */
	private LinkedList<IceCandidate> queuedLocalCandidates = new LinkedList<IceCandidate>();
	/**
	 * Remote candidates waiting for the answer to be applied. They are flushed in onSetSuccess.
	 */
	private LinkedList<IceCandidate> queuedRemoteCandidates = new LinkedList<IceCandidate>();
	/**
	 * Set only on the executor when the remote description succeeds, and cleared by
	 * resetVariables.
	 */
	private boolean remoteDescriptionSet = false;

	private Peer.FileState fileState;
	private BufferedInputStream bufferedInputStream;
	private File file;
	private double fileSize = 0;

    /**
     * Save received video stream.
      */
	private boolean mSaveVideoStream = false;

}

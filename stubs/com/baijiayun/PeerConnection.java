// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

/**
 * A peer connection with no network or media. It writes offers from the tracks and
 * constraints it has, keeps the descriptions and candidates it is given and hands them back,
 * moves through the signalling, gathering and connection states, and calls its observer for each
 * change on the factory signalling thread. Once both descriptions are set it reports itself
 * connected, and the media the remote description sends arrives as remote tracks.
 */
public class PeerConnection {

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum KeyType { RSA, ECDSA }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onConnectionChange(PeerConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    public static class IceServer {
        public final List<String> urls;

        private IceServer(List<String> urls) {
            this.urls = urls;
        }

        public static Builder builder(String uri) {
            return new Builder(Collections.singletonList(uri));
        }

        public static class Builder {
            private final List<String> urls;

            private Builder(List<String> urls) {
                this.urls = urls;
            }

            public IceServer createIceServer() {
                return new IceServer(urls);
            }
        }

        @Override
        public String toString() {
            return urls.toString();
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public KeyType keyType = KeyType.ECDSA;
        public boolean audioJitterBufferFastAccelerate;
        public boolean enableCpuOveruseDetection = true;
        public SdpSemantics sdpSemantics = SdpSemantics.PLAN_B;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private static final AtomicLong sNextId = new AtomicLong(1);

    private final RTCConfiguration mConfig;
    private final Observer mObserver;
    private final ExecutorService mSignalingThread;
    private final String mIceUfrag;
    private final String mIcePwd;
    private long mNativePeerConnection = sNextId.getAndIncrement();
    private final List<RtpSender> mSenders = new ArrayList<>();
    private final List<RtpTransceiver> mTransceivers = new ArrayList<>();
    private final List<MediaStream> mLocalStreams = new ArrayList<>();
    private final List<RtpReceiver> mReceivers = new ArrayList<>();
    private final List<IceCandidate> mRemoteCandidates = new ArrayList<>();
    private SessionDescription mLocalDescription;
    private SessionDescription mRemoteDescription;
    private SignalingState mSignalingState = SignalingState.STABLE;
    private IceGatheringState mIceGatheringState = IceGatheringState.NEW;
    private IceConnectionState mIceConnectionState = IceConnectionState.NEW;
    private PeerConnectionState mConnectionState = PeerConnectionState.NEW;
    private int mSessionVersion;

    PeerConnection(RTCConfiguration config, Observer observer, ExecutorService signalingThread) {
        mConfig = config;
        mObserver = observer;
        mSignalingThread = signalingThread;
        Random random = new Random();
        mIceUfrag = Long.toHexString(random.nextLong()).substring(0, 4);
        mIcePwd = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    public long getNativePeerConnection() {
        return mNativePeerConnection;
    }

    /**
     * Read on the signalling thread, as the native engine's calls are: a description set before
     * is there.
     */
    public SessionDescription getLocalDescription() {
        return onSignalingThread(() -> mLocalDescription);
    }

    public SessionDescription getRemoteDescription() {
        return onSignalingThread(() -> mRemoteDescription);
    }

    public synchronized SignalingState signalingState() {
        return mSignalingState;
    }

    public synchronized IceGatheringState iceGatheringState() {
        return mIceGatheringState;
    }

    public synchronized List<RtpSender> getSenders() {
        return new ArrayList<>(mSenders);
    }

    /**
     * streamIds is ignored here, so the offer always writes ARDAMS with the track id in the msid
     * line. WebRTC writes the given stream ids into the msid of the track's media section.
     */
    public synchronized RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        for (RtpSender sender : mSenders) {
            if (sender.track() == null && kindOf(sender).equals(track.kind())) {
                sender.setTrack(track);
                return sender;
            }
        }
        RtpSender sender = new RtpSender(track.id(), track, null);
        mSenders.add(sender);
        mTransceivers.add(new RtpTransceiver(String.valueOf(mTransceivers.size()), mediaType(track.kind()),
                RtpTransceiver.RtpTransceiverDirection.SEND_RECV, sender));
        return sender;
    }

    public synchronized boolean addStream(MediaStream stream) {
        if (mLocalStreams.contains(stream)) {
            return false;
        }
        mLocalStreams.add(stream);
        for (AudioTrack track : stream.audioTracks) {
            addTrack(track, Collections.singletonList(stream.getId()));
        }
        for (VideoTrack track : stream.videoTracks) {
            addTrack(track, Collections.singletonList(stream.getId()));
        }
        return true;
    }

    public synchronized RtpTransceiver addTransceiver(MediaStreamTrack.MediaType mediaType, RtpTransceiver.RtpTransceiverInit init) {
        RtpSender sender = new RtpSender(mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO ? "video" + mTransceivers.size()
                : "audio" + mTransceivers.size(), null, init.sendEncodings);
        mSenders.add(sender);
        RtpTransceiver transceiver = new RtpTransceiver(String.valueOf(mTransceivers.size()), mediaType, init.direction, sender);
        mTransceivers.add(transceiver);
        return transceiver;
    }

    public void createOffer(final SdpObserver observer, final MediaConstraints constraints) {
        post(() -> {
            if (isClosed()) {
                observer.onCreateFailure("PeerConnection is closed.");
                return;
            }
            observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, buildOffer(constraints)));
        });
    }

    public void setLocalDescription(final SdpObserver observer, final SessionDescription sdp) {
        post(() -> {
            SignalingState next = nextState(sdp.type, true);
            if (next == null) {
                observer.onSetFailure("Called in wrong state: " + signalingState());
                return;
            }
            synchronized (this) {
                mLocalDescription = sdp;
            }
            observer.onSetSuccess();
            changeSignalingState(next);
            gatherCandidates(sdp.description);
            connectIfReady();
        });
    }

    public void setRemoteDescription(final SdpObserver observer, final SessionDescription sdp) {
        post(() -> {
            SignalingState next = nextState(sdp.type, false);
            if (next == null) {
                observer.onSetFailure("Called in wrong state: " + signalingState());
                return;
            }
            // Only the presence of an "m=" line is checked here. WebRTC parses the whole
            // description and fails on any malformed line.
            if (!sdp.description.contains("m=")) {
                observer.onSetFailure("Failed to parse SessionDescription: no media section.");
                return;
            }
            synchronized (this) {
                mRemoteDescription = sdp;
            }
            observer.onSetSuccess();
            changeSignalingState(next);
            addRemoteTracks(sdp.description);
            connectIfReady();
        });
    }

    /**
     * Refused while there is no remote description, as the native engine does.
     */
    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        if (mRemoteDescription == null || isClosed()) {
            return false;
        }
        mRemoteCandidates.add(candidate);
        return true;
    }

    /**
     * One ssrc report a sender ("send") and a receiver ("recv"), and the bandwidth estimate. No
     * media flows, so every counter and frame rate is 0.
     */
    public boolean getStats(final StatsObserver observer, MediaStreamTrack selector) {
        if (isClosed()) {
            return false;
        }
        // The selector is ignored, so every sender with a track and every receiver is reported.
        // WebRTC's legacy getStats with a track limits the reports to that track.
        post(() -> {
            List<StatsReport> reports = new ArrayList<>();
            double now = System.currentTimeMillis();
            reports.add(new StatsReport("bweforvideo", "VideoBwe", now, new StatsReport.Value[]{
                    new StatsReport.Value("googAvailableSendBandwidth", "0"),
                    new StatsReport.Value("googAvailableReceiveBandwidth", "0")}));
            int ssrc = 1000;
            for (RtpSender sender : getSenders()) {
                if (sender.track() != null) {
                    reports.add(ssrcReport("ssrc_" + (ssrc++) + "_send", sender.track(), now, true));
                }
            }
            List<RtpReceiver> receivers;
            synchronized (this) {
                receivers = new ArrayList<>(mReceivers);
            }
            for (RtpReceiver receiver : receivers) {
                reports.add(ssrcReport("ssrc_" + (ssrc++) + "_recv", receiver.track(), now, false));
            }
            observer.onComplete(reports.toArray(new StatsReport[0]));
        });
        return true;
    }

    public void close() {
        boolean wasOpen;
        synchronized (this) {
            wasOpen = mSignalingState != SignalingState.CLOSED;
            mSignalingState = SignalingState.CLOSED;
            mIceConnectionState = IceConnectionState.CLOSED;
            mConnectionState = PeerConnectionState.CLOSED;
        }
        if (wasOpen) {
            post(() -> {
                mObserver.onIceConnectionChange(IceConnectionState.CLOSED);
                mObserver.onConnectionChange(PeerConnectionState.CLOSED);
                mObserver.onSignalingChange(SignalingState.CLOSED);
            });
        }
    }

    /**
     * This stub only empties the lists, so the local streams, their tracks and the senders stay
     * undisposed, and isNativeTrackExists stays true. WebRTC's dispose also disposes each local
     * stream and every sender, transceiver and receiver.
     */
    public void dispose() {
        close();
        synchronized (this) {
            mNativePeerConnection = 0;
            mSenders.clear();
            mTransceivers.clear();
            mReceivers.clear();
            mLocalStreams.clear();
        }
    }

    private synchronized boolean isClosed() {
        return mSignalingState == SignalingState.CLOSED;
    }

    /**
     * Waits for the signalling thread's earlier work, unless called on a factory's signalling
     * thread (named so by the factory), which never waits.
     */
    private SessionDescription onSignalingThread(Supplier<SessionDescription> read) {
        if (!"signaling_thread".equals(Thread.currentThread().getName())) {
            try {
                return mSignalingThread.submit(() -> {
                    synchronized (this) {
                        return read.get();
                    }
                }).get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (RejectedExecutionException | ExecutionException e) {
                // the factory's thread has ended: the description as it stands
            }
        }
        synchronized (this) {
            return read.get();
        }
    }

    private void post(Runnable runnable) {
        if (!mSignalingThread.isShutdown()) {
            mSignalingThread.execute(runnable);
        }
    }

    private synchronized SignalingState nextState(SessionDescription.Type type, boolean local) {
        switch (mSignalingState) {
            case STABLE:
                if (type == SessionDescription.Type.OFFER) {
                    return local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
                }
                return null;
            case HAVE_LOCAL_OFFER:
                if (local && type == SessionDescription.Type.OFFER) {
                    return SignalingState.HAVE_LOCAL_OFFER;
                }
                // Any type other than OFFER, a provisional answer too, moves to STABLE here, so
                // HAVE_LOCAL_PRANSWER and HAVE_REMOTE_PRANSWER are never reached. WebRTC enters
                // those states for a pranswer.
                return !local && type != SessionDescription.Type.OFFER ? SignalingState.STABLE : null;
            case HAVE_REMOTE_OFFER:
                if (!local && type == SessionDescription.Type.OFFER) {
                    return SignalingState.HAVE_REMOTE_OFFER;
                }
                return local && type != SessionDescription.Type.OFFER ? SignalingState.STABLE : null;
            default:
                return null;
        }
    }

    private void changeSignalingState(SignalingState state) {
        synchronized (this) {
            mSignalingState = state;
        }
        mObserver.onSignalingChange(state);
    }

    /**
     * This stub sends one loopback host candidate per media section, all at once with no network,
     * and gathers only for the first local description. WebRTC gathers real candidates over time
     * and can gather again on an ICE restart.
     */
    private void gatherCandidates(String sdp) {
        synchronized (this) {
            if (mIceGatheringState != IceGatheringState.NEW) {
                return;
            }
            mIceGatheringState = IceGatheringState.GATHERING;
        }
        mObserver.onIceGatheringChange(IceGatheringState.GATHERING);
        List<String> mids = mids(sdp);
        for (int i = 0; i < mids.size(); i++) {
            mObserver.onIceCandidate(new IceCandidate(mids.get(i), i,
                    "candidate:1 1 udp 2122260223 127.0.0.1 " + (50000 + i) + " typ host generation 0 ufrag " + mIceUfrag));
        }
        synchronized (this) {
            mIceGatheringState = IceGatheringState.COMPLETE;
        }
        mObserver.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    /**
     * No ICE checks run here. Once both descriptions are set and signalling is STABLE, the
     * connection is reported connected at once. CHECKING and CONNECTING are sent only as callbacks
     * and are never held in the state fields. WebRTC reports connected only after a candidate pair
     * succeeds.
     */
    private void connectIfReady() {
        synchronized (this) {
            if (mLocalDescription == null || mRemoteDescription == null || mSignalingState != SignalingState.STABLE
                    || mConnectionState != PeerConnectionState.NEW) {
                return;
            }
            mIceConnectionState = IceConnectionState.CONNECTED;
            mConnectionState = PeerConnectionState.CONNECTED;
        }
        mObserver.onIceConnectionChange(IceConnectionState.CHECKING);
        mObserver.onConnectionChange(PeerConnectionState.CONNECTING);
        mObserver.onIceConnectionChange(IceConnectionState.CONNECTED);
        mObserver.onConnectionChange(PeerConnectionState.CONNECTED);
    }

    /**
     * Each audio or video section the remote side sends on (sendrecv or sendonly) becomes a
     * remote track of one stream, named by its msid when it has one.
     */
    private void addRemoteTracks(String sdp) {
        String streamId = null;
        List<MediaStreamTrack> tracks = new ArrayList<>();
        // Every remote description adds new tracks and receivers here, even for sections seen
        // before. WebRTC keeps one receiver per transceiver and fires onAddTrack only for newly
        // received tracks.
        for (List<String> section : sections(sdp)) {
            String mLine = section.get(0);
            String kind = mLine.startsWith("m=audio") ? "audio" : mLine.startsWith("m=video") ? "video" : null;
            if (kind == null || section.contains("a=recvonly") || section.contains("a=inactive")) {
                continue;
            }
            String trackId = kind + tracks.size();
            for (String line : section) {
                if (line.startsWith("a=msid:")) {
                    String[] parts = line.substring(7).split(" ");
                    streamId = parts[0];
                    if (parts.length > 1) {
                        trackId = parts[1];
                    }
                }
            }
            tracks.add("audio".equals(kind) ? new AudioTrack(trackId) : new VideoTrack(trackId, null));
        }
        if (tracks.isEmpty()) {
            return;
        }
        MediaStream stream = new MediaStream(streamId != null ? streamId : "remote" + mNativePeerConnection);
        List<RtpReceiver> receivers = new ArrayList<>();
        for (MediaStreamTrack track : tracks) {
            if (track instanceof AudioTrack) {
                stream.addTrack((AudioTrack) track);
            } else {
                stream.addTrack((VideoTrack) track);
            }
            receivers.add(new RtpReceiver(track.id(), track));
        }
        synchronized (this) {
            mReceivers.addAll(receivers);
        }
        for (RtpReceiver receiver : receivers) {
            mObserver.onAddTrack(receiver, new MediaStream[]{stream});
        }
        mObserver.onAddStream(stream);
    }

    private String buildOffer(MediaConstraints constraints) {
        boolean receiveAudio = !"false".equals(constraints == null ? null : constraints.find("OfferToReceiveAudio"));
        boolean receiveVideo = !"false".equals(constraints == null ? null : constraints.find("OfferToReceiveVideo"));
        List<String[]> media = new ArrayList<>();
        boolean hasAudio = false;
        boolean hasVideo = false;
        for (RtpTransceiver transceiver : snapshotTransceivers()) {
            boolean video = transceiver.getMediaType() == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO;
            MediaStreamTrack track = transceiver.getSender().track();
            String direction = track == null ? "recvonly" : (video ? receiveVideo : receiveAudio) ? "sendrecv" : "sendonly";
            if (transceiver.getDirection() == RtpTransceiver.RtpTransceiverDirection.RECV_ONLY) {
                direction = "recvonly";
            }
            media.add(new String[]{video ? "video" : "audio", direction, track == null ? null : track.id()});
            hasAudio |= !video;
            hasVideo |= video;
        }
        if (receiveAudio && !hasAudio) {
            media.add(new String[]{"audio", "recvonly", null});
        }
        if (receiveVideo && !hasVideo) {
            media.add(new String[]{"video", "recvonly", null});
        }
        return buildSdp(media, "actpass");
    }

    private synchronized List<RtpTransceiver> snapshotTransceivers() {
        return new ArrayList<>(mTransceivers);
    }

    private String buildSdp(List<String[]> media, String setup) {
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n")
                .append("o=- ").append(mNativePeerConnection).append(" ").append(++mSessionVersion).append(" IN IP4 127.0.0.1\r\n")
                .append("s=-\r\n")
                .append("t=0 0\r\n");
        StringBuilder bundle = new StringBuilder("a=group:BUNDLE");
        for (int i = 0; i < media.size(); i++) {
            bundle.append(" ").append(i);
        }
        if (mConfig.bundlePolicy != BundlePolicy.MAXCOMPAT && !media.isEmpty()) {
            sdp.append(bundle).append("\r\n");
        }
        sdp.append("a=msid-semantic: WMS ARDAMS\r\n");
        for (int i = 0; i < media.size(); i++) {
            String[] m = media.get(i);
            boolean video = "video".equals(m[0]);
            sdp.append("m=").append(m[0]).append(video ? " 9 UDP/TLS/RTP/SAVPF 96 102\r\n" : " 9 UDP/TLS/RTP/SAVPF 111\r\n")
                    .append("c=IN IP4 0.0.0.0\r\n")
                    .append("a=ice-ufrag:").append(mIceUfrag).append("\r\n")
                    .append("a=ice-pwd:").append(mIcePwd).append("\r\n")
                    .append("a=fingerprint:sha-256 00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00\r\n")
                    .append("a=setup:").append(setup).append("\r\n")
                    .append("a=mid:").append(i).append("\r\n")
                    .append("a=").append(m[1]).append("\r\n");
            if (m[2] != null) {
                sdp.append("a=msid:ARDAMS ").append(m[2]).append("\r\n");
            }
            if (mConfig.rtcpMuxPolicy == RtcpMuxPolicy.REQUIRE) {
                sdp.append("a=rtcp-mux\r\n");
            }
            if (video) {
                sdp.append("a=rtpmap:96 VP8/90000\r\n")
                        .append("a=rtpmap:102 H264/90000\r\n")
                        .append("a=fmtp:102 level-asymmetry-allowed=1;packetization-mode=1;profile-level-id=42e01f\r\n");
            } else {
                sdp.append("a=rtpmap:111 opus/48000/2\r\n")
                        .append("a=fmtp:111 minptime=10;useinbandfec=1\r\n");
            }
        }
        return sdp.toString();
    }

    private static List<List<String>> sections(String sdp) {
        List<List<String>> sections = new ArrayList<>();
        List<String> current = null;
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                current = new ArrayList<>();
                sections.add(current);
            }
            if (current != null) {
                current.add(line.trim());
            }
        }
        return sections;
    }

    private static List<String> mids(String sdp) {
        List<String> mids = new ArrayList<>();
        for (List<String> section : sections(sdp)) {
            String mid = String.valueOf(mids.size());
            for (String line : section) {
                if (line.startsWith("a=mid:")) {
                    mid = line.substring(6);
                }
            }
            mids.add(mid);
        }
        return mids;
    }

    private static StatsReport ssrcReport(String id, MediaStreamTrack track, double now, boolean send) {
        List<StatsReport.Value> values = new ArrayList<>();
        values.add(new StatsReport.Value("mediaType", track.kind()));
        values.add(new StatsReport.Value("googTrackId", track.id()));
        values.add(new StatsReport.Value(send ? "bytesSent" : "bytesReceived", "0"));
        values.add(new StatsReport.Value(send ? "packetsSent" : "packetsReceived", "0"));
        values.add(new StatsReport.Value("packetsLost", "0"));
        if (MediaStreamTrack.VIDEO_TRACK_KIND.equals(track.kind())) {
            // no frame is sent, decoded or rendered, so there is no delay between two frames (-1)
            if (send) {
                values.add(new StatsReport.Value("googFrameRateSent", "0"));
            } else {
                values.add(new StatsReport.Value("googFrameRateDecoded", "0"));
                values.add(new StatsReport.Value("googFrameRateOutput", "0"));
                values.add(new StatsReport.Value("googInterframeDelayMax", "-1"));
            }
        }
        return new StatsReport(id, "ssrc", now, values.toArray(new StatsReport.Value[0]));
    }

    private static String kindOf(RtpSender sender) {
        return sender.id().startsWith("video") ? MediaStreamTrack.VIDEO_TRACK_KIND : MediaStreamTrack.AUDIO_TRACK_KIND;
    }

    private static MediaStreamTrack.MediaType mediaType(String kind) {
        return MediaStreamTrack.VIDEO_TRACK_KIND.equals(kind) ? MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO
                : MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO;
    }
}

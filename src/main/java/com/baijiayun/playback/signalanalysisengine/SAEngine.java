/*
 * Replays recorded class signals through a MockSignalServer and forwards the engine's calls to it.
 * load builds the server from a SignalFileReader and a SegmentedMessageLoader and attaches
 * forwardingListener. That listener re-tags each callback with this engine and passes it to
 * whatever signalListener is set at that moment. Calls made before load or after release do
 * nothing, or return null where a value is expected. The enabled flag is read only inside load, so
 * setEnabled must come before load to reach the reader.
 */
package com.baijiayun.playback.signalanalysisengine;

import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.videoplayer.BroadcastMessage;
import com.baijiayun.videoplayer.MessageSegment;
import com.baijiayun.videoplayer.MockSignalServer;
import com.baijiayun.videoplayer.PlayerLog;
import com.baijiayun.videoplayer.SegmentedMessageLoader;
import com.baijiayun.videoplayer.SignalFileReader;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

public class SAEngine {
    public OnSignalListener signalListener;
    public MockSignalServer player;
    public boolean enabled;
    /**
     * Attached once per load, it reads signalListener at dispatch time, so a listener set before
     * or after load both receive signals, and a null listener simply drops them.
     */
    public OnSignalListener forwardingListener = new OnSignalListener() {
        @Override
        public void onSignalRecv(SAEngine signalEngine, List<? extends BroadcastMessage> signals) {
            if (signalListener != null) {
                signalListener.onSignalRecv(SAEngine.this, signals);
            }
        }

        @Override
        public void onSignalRecv(SAEngine saEngine, List<? extends BroadcastMessage> signals, String source) {
            if (signalListener != null) {
                signalListener.onSignalRecv(SAEngine.this, signals, source);
            }
        }
    };

    public void start() {
        if (player == null) {
            return;
        }
        player.requestUsers();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Each call builds a new reader, loader and server from the given files and the current
     * enabled value, and replaces player with that server.
     */
    public void load(File signalsFile, File roomOutlineFile, MessageSegment[] initialSegments) {
        SignalFileReader reader = new SignalFileReader(signalsFile, roomOutlineFile, enabled);
        SegmentedMessageLoader loader = new SegmentedMessageLoader(initialSegments);
        player = new MockSignalServer(reader, loader);
        player.setSignalListener(forwardingListener);
    }


    public void setMessageGroup(int group) {
        if (player == null) {
            return;
        }
        player.setMessageGroup(group);
    }

    public void selectSignal(String docId, int page) {
        if (player == null) {
            return;
        }
        player.requestShapes(docId, page);
    }

    public void setRange(int start, int end) {
        if (player == null) {
            return;
        }
        player.seekTo(start, end);
    }

    public void requestAnnouncement() {
        if (player == null) {
            return;
        }
        player.requestAnnouncement();
    }

    /**
     * Returns null, not an empty Observable, before load or after release, so callers must
     * null-check before subscribing.
     */
    public Observable<Boolean> observeStatus() {
        if (player == null) {
            return null;
        }
        return player.observeReady();
    }

    public void setSignalListener(OnSignalListener listener) {
        this.signalListener = listener;
    }

    public List<RoomOutlineBean> analyzeOutline(List<RoomOutlineListBean.RoomOutlineData> dataList) {
        if (player == null) {
            return null;
        }
        return player.buildRoomOutline(dataList);
    }

    /**
     * Nulling player turns every later call into a no-op until load runs again.
     */
    public void release() {
        if (player != null) {
            player.release();
        }
        player = null;
    }

    public void setTeacherOnly(boolean  teacherOnly) {
        if (player == null) {
            return;
        }
        player.setTeacherOnly(teacherOnly);
    }

    public void updatePosition(int pos) {
        if (player == null) {
            return;
        }
        PlayerLog.log("updatePosition pos=" + pos);
        player.updatePosition(pos);
    }

    /**
     * Each overload of forwardingListener relays to the same overload here, so the three-argument
     * form is the one that carries a source string.
     */
    public interface OnSignalListener {
        void onSignalRecv(SAEngine signalEngine, List<? extends BroadcastMessage> signals);

        void onSignalRecv(SAEngine saEngine, List<? extends BroadcastMessage> signals, String source);
    }

    /**
     * The source reported here is the server's session id, or null when no server is loaded.
     */
    public String getCurrentSource() {
        if (player == null) {
            return null;
        }
        return player.getSessionId();
    }
}

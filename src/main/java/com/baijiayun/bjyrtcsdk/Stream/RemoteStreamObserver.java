/*
 * A one-method listener that receives the RemoteStream itself once that stream's tracks are in
 * place.
 */
package com.baijiayun.bjyrtcsdk.Stream;

/**
 * Told when a remote stream has picked up its tracks.
 */
public interface RemoteStreamObserver {
    void streamReady(RemoteStream stream);
}

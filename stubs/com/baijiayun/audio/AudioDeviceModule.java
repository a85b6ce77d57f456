// Stand-in for the WebRTC-style native audio device module of the RTC SDK: no audio is
// recorded or played.
package com.baijiayun.audio;

public interface AudioDeviceModule {
    void release();
}

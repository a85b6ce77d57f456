// Stand-in for the BRTC RTC vendor engine (native, not served): a plain object that keeps the
// settings it is given and tells its listener about room entry and exit; no media.
package org.brtc.sdk.adapter;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import org.brtc.sdk.BRTCVideoView;

public class BRTCAdaptCanvas extends BRTCVideoView {
    private final SurfaceView mView;

    public BRTCAdaptCanvas(Context context) {
        mView = new SurfaceView(context);
    }

    @Override
    public View getView() {
        return mView;
    }
}

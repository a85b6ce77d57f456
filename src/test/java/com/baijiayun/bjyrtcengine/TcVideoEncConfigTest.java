/*
 * Checks that TcVideoEncConfig, once given the 160x160 and 270x270 presets through
 * updateVideoPropByName, picks each one when selected by width and height. The selected preset
 * must carry the matching TRTC resolution constant in its encoder parameters.
 */
package com.baijiayun.bjyrtcengine;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.baijiayun.bjyrtcsdk.VideoEncConfig;
import com.tencent.trtc.TRTCCloudDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TcVideoEncConfigTest {

    /**
     * The server names the square presets with their sizes, as its webrtc ext does; picking one
     * configures the TRTC encoder for that size.
     */
    @Test
    public void squarePresetsEncodeAtTheirNamedSize() {
        TcVideoEncConfig config = new TcVideoEncConfig();
        config.updateVideoPropByName(VideoEncConfig.V_160_160, 160, 160, 100, 15, 0);
        config.updateVideoPropByName(VideoEncConfig.V_270_270, 270, 270, 200, 15, 0);

        // Selection goes by width and height; the cast to TcVideoProps exposes the TRTC parameters
        // of the preset that was chosen.
        config.selectVideoByResolution(160, 160);
        assertEquals(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_160,
                ((TcVideoEncConfig.TcVideoProps) config.getSelectedVideoProp()).encParam.videoResolution);
        config.selectVideoByResolution(270, 270);
        assertEquals(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_270_270,
                ((TcVideoEncConfig.TcVideoProps) config.getSelectedVideoProp()).encParam.videoResolution);
    }
}

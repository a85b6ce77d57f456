/*
 * Registers the supported video encoding profiles, each with a name, a resolution, a start,
 * minimum and maximum bitrate, and a frame rate. The overridden initSupportedVideoPropList fills
 * the inherited lstVideoProps list. BJYVideoProps adds the start and minimum bitrate to the base
 * properties, while the maximum is passed to the base class and toString reports it as bitRate.
 */
package com.baijiayun.bjyrtcsdk;

public class BJYVideoEncConfig extends VideoEncConfig {
    /**
     * Entries are appended in this order, so the four standard profiles come first. Each row's
     * start bitrate lies within its min and max, inclusive. For example, mobile480x270 starts at
     * its maximum of 300.
     */
    @Override
    protected void initSupportedVideoPropList() {
        /*              NAME            RESOLUTION                  START MIN, MAX    FRAME*/
        lstVideoProps.add(
                new BJYVideoProps("mobileQVGA", new VideoBaseProps.VideoResolution(320, 240), 100, 100, 200, 15));
        lstVideoProps.add(
                new BJYVideoProps("mobileVGA", new VideoBaseProps.VideoResolution(640, 480), 200, 200, 300, 15));
        lstVideoProps.add(
                new BJYVideoProps("mobileHD", new VideoBaseProps.VideoResolution(1280, 720), 600, 200, 1200, 20));
        lstVideoProps.add(
                new BJYVideoProps("mobileFULLHD", new VideoBaseProps.VideoResolution(1920, 1080), 800, 300, 3000, 20));

        lstVideoProps.add(
                new BJYVideoProps("mobile240x180", new VideoBaseProps.VideoResolution(240, 180), 100, 100, 150, 15));
        lstVideoProps.add(
                new BJYVideoProps("mobile320x180", new VideoBaseProps.VideoResolution(320, 180), 100, 100, 200, 15));
        lstVideoProps.add(
                new BJYVideoProps("mobile480x360", new VideoBaseProps.VideoResolution(480, 360), 200, 200, 350, 20));
        lstVideoProps.add(
                new BJYVideoProps("mobile480x270", new VideoBaseProps.VideoResolution(480, 270), 300, 100, 300, 20));
        lstVideoProps.add(
                new BJYVideoProps("mobile640x360", new VideoBaseProps.VideoResolution(640, 360), 300, 180, 400, 20));
        lstVideoProps.add(
                new BJYVideoProps("mobile960x540", new VideoBaseProps.VideoResolution(960, 540), 700, 450, 900, 20));
        lstVideoProps.add(
                new BJYVideoProps("mobile960x720", new VideoBaseProps.VideoResolution(960, 720), 800, 700, 1000, 20));
    }

    ///////////////////////////////////////////////////////////////////////////
    // 视频属性
    ///////////////////////////////////////////////////////////////////////////
    public class BJYVideoProps extends VideoBaseProps {
        public int startBitrate;
        public int minBitrate;

        /**
         * The argument order differs from the base call: fps and max_bitrate go to the base
         * constructor, while start and min stay in this subclass.
         */
        BJYVideoProps(String n, VideoResolution res, int stat_bitrate, int min_bitrate, int max_bitrate, int fps) {
            super(n, res, fps, max_bitrate);
            startBitrate = stat_bitrate;
            minBitrate = min_bitrate;
        }

        @Override
        public String toString() {
            // For the mobileHD row this yields [mobileHD, 1280x720@20fps, min:200, max:1200,
            // start:600].
            return "[" + name + ", " + resolution.width +
                    "x" + resolution.height + "@" + frameRate + "fps, min:" + minBitrate +
                    ", max:" + bitRate + ", start:" + startBitrate + "]";
        }
    }
}

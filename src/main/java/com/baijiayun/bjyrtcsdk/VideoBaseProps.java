/*
 * Describes one video encoding profile: a name, a resolution, a frame rate and a bitrate in kbps.
 * Profiles are ordered by the resolution's cached pixel count, which lets lists of them be sorted
 * ascending.
 */
package com.baijiayun.bjyrtcsdk;

public class VideoBaseProps implements Comparable<VideoBaseProps>{
    public static class VideoResolution {
        public int width;
        public int height;
        public int pixels;

        public VideoResolution(int width, int height) {
            this.width = width;
            this.height = height;
            // pixels is computed here; updateVideoPropByName sets it again with width and height.
            this.pixels = width * height;
        }

        /**
         * Defaults to 320x240, which gives 76800 pixels.
         */
        public VideoResolution() {
            this.width = 320;
            this.height = 240;
            this.pixels = this.width * this.height;
        }

    }

    public String name;
    public VideoResolution resolution;
    public int frameRate;
    public int bitRate; // kbps

    public VideoBaseProps(String propName, VideoResolution videoResolution, int frameRate, int bitRate) {
        this.name = propName;
        this.resolution = videoResolution;
        this.frameRate = frameRate;
        this.bitRate = bitRate;
    }

    @Override
    public int compareTo(VideoBaseProps other) {
        if (this.resolution.pixels > other.resolution.pixels) {
            return 1;
        } else if (this.resolution.pixels < other.resolution.pixels) {
            return -1;
        }

        return 0;
    }

    /**
     * Hook that updateVideoPropByName calls after changing a profile's fields; the base class does
     * nothing.
     */
    public void updateProps() {
        // subclass implementation to do customized update
    }

    @Override
    public String toString() {
        return "[" + name + ", " + resolution.width + "x" + resolution.height + "@" + frameRate + "fps, " + bitRate + "kbps]";
    }
}

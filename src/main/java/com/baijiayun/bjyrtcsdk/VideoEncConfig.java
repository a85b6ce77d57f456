/*
 * Keeps the encoding profiles that a subclass supplies, sorted by ascending pixel count, and the
 * currently selected profile. The constructor fills the list through initSupportedVideoPropList,
 * sorts it, logs it and selects the smallest profile. updateVideoPropByName edits one profile in
 * place and re-sorts the list. selectVideoByResolution relies on the ascending order to pick an
 * exact match or the largest profile that fits.
 */
package com.baijiayun.bjyrtcsdk;

import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class VideoEncConfig {
    public static final String V_120_120 = "mobile120x120";
    public static final String V_160_90 = "mobile160x90";
    public static final String V_160_120 = "mobile160x120";
    public static final String V_160_160 = "mobile160x160";
    public static final String V_180_180 = "mobile180x180";
    public static final String V_240_180 = "mobile240x180";
    public static final String V_240_240 = "mobile240x240";
    public static final String V_256_144 = "mobile256x144";
    public static final String V_270_270 = "mobile270x270";
    public static final String V_280_210 = "mobile280x210";
    public static final String V_320_180 = "mobile320x180";
    public static final String V_320_240 = "mobileQVGA";
    public static final String V_360_360 = "mobile360x360";
    public static final String V_400_300 = "mobile400x300";
    public static final String V_424_240 = "mobile424x240";
    public static final String V_480_270 = "mobile480x270";
    public static final String V_480_360 = "mobile480x360";
    public static final String V_480_480 = "mobile480x480";
    public static final String V_640_360 = "mobile640x360";
    public static final String V_640_480 = "mobileVGA";
    public static final String V_840_480 = "mobile840x480";
    public static final String V_960_540 = "mobile960x540";
    public static final String V_960_720 = "mobile960x720";
    public static final String V_1280_720 = "mobileHD";
    public static final String V_1920_1080 = "mobileFULLHD";

    /**
     * A requested frame rate below this is raised to it, so 3 becomes 5.
     */
    public static final int MIN_FRAMERATE = 5;

    private static final String TAG = "VideoEncConfig";

    protected VideoBaseProps selectedProp;
    protected List<VideoBaseProps> lstVideoProps;

    // 更新条目里的分辨率、码率和帧率，minRate 只对 BJYVideoProps 生效
    public void updateVideoPropByName(String videoName, int width, int height, int maxRate, int frameRate, int minRate) {
        // Names match case-insensitively, and only the first match is changed.
        for (VideoBaseProps videoProp : lstVideoProps) {
            if (videoProp.name.compareToIgnoreCase(videoName) == 0) {
                int updatedRate = videoProp.bitRate;
                videoProp.resolution.width = width;
                videoProp.resolution.height = height;
                videoProp.resolution.pixels = width * height;
                // A maxRate of 0 or less keeps the existing bitrate.
                videoProp.bitRate = (maxRate > 0) ? maxRate : updatedRate;
                videoProp.frameRate = frameRate < MIN_FRAMERATE ? MIN_FRAMERATE : frameRate;
                if (videoProp instanceof BJYVideoEncConfig.BJYVideoProps) {
                    BJYVideoEncConfig.BJYVideoProps bjyVideoProps = (BJYVideoEncConfig.BJYVideoProps) videoProp;
                    if (minRate > 0) {
                        bjyVideoProps.minBitrate = minRate;
                    }

                    // Keeps minBitrate no higher than bitRate: a minimum of 800 with a maximum of
                    // 600 becomes 600.
                    if (bjyVideoProps.minBitrate > videoProp.bitRate) {
                        bjyVideoProps.minBitrate = videoProp.bitRate;
                    }
                }
                // Called after every field is set, so the subclass hook sees the new values.
                videoProp.updateProps();

                // keep the videos sorted by ascending pixels
                Collections.sort(lstVideoProps);

                LogUtil.i(TAG, "Video param updated: " + videoProp.toString());

                // Stops here because the list was just re-sorted, and continuing the for-each
                // after ArrayList.sort could throw ConcurrentModificationException. selectedProp
                // still refers to the same edited object.
                break;
            }
        }
    }

    /**
     * initSupportedVideoPropList is called from this constructor, so a subclass's version runs
     * before that subclass's own field initializers.
     */
    public VideoEncConfig() {
        this.lstVideoProps = new ArrayList<>();

        this.initSupportedVideoPropList();

        // sort the videos to let the ascending pixels;
        Collections.sort(this.lstVideoProps);

        this.printSupportedVideoProps();

        // An empty list throws IndexOutOfBoundsException here, so the fallback below applies only
        // when the first element is null.
        this.selectedProp = this.lstVideoProps.get(0);

        if (this.selectedProp == null) {
            this.selectedProp = new VideoBaseProps(V_320_240, new VideoBaseProps.VideoResolution(), 15, 100);
        }
    }

    protected abstract void initSupportedVideoPropList();

    public VideoBaseProps getSelectedVideoProp() {
        return this.selectedProp;
    }

    /**
     * Returns the profile whose width and height match exactly, or otherwise the smallest profile.
     */
    public VideoBaseProps getVideoProp(int width, int height) {
        for (VideoBaseProps prop : lstVideoProps) {
            if ((prop.resolution.width == width) && (prop.resolution.height == height)) {
                return prop;
            }
        }

        return lstVideoProps.get(0);
    }

    public void printSupportedVideoProps() {
        LogUtil.i(TAG, "Supported video configuration: ");
        for (VideoBaseProps prop : this.lstVideoProps) {
            LogUtil.i(TAG, prop.toString());
        }
    }

    /**
     * Returns false only when the requested size is already selected. It returns true in every
     * other case, even when the fallback selects the same object again.
     */
    public boolean selectVideoByResolution(int width, int height) {
        // 已是当前选中的分辨率则不做改变
        if ((selectedProp.resolution.width == width)
                && (selectedProp.resolution.height == height)) {
            return false;
        }

        boolean chosen = false;
        // 先在可用的分辨率中查找完全一致的分辨率
        for (VideoBaseProps videoProp : lstVideoProps) {
            if ((videoProp.resolution.width == width) && (videoProp.resolution.height == height)) {
                selectedProp = videoProp;
                chosen = true;
                break;
            }
        }

        if (!chosen) {
            // Example: with profiles of 76800, 230400 and 307200 pixels, a 600x400 request
            // (240000) selects the 230400 profile. The loop stops at the first larger profile
            // because the list is ascending.
            int pixels = width * height;

            // 选择像素数不超过设定值的最大分辨率
            for (VideoBaseProps videoProp : lstVideoProps) {
                if (videoProp.resolution.pixels <= pixels) {
                    selectedProp = videoProp;
                    chosen = true;
                } else {
                    break;
                }
            }
        }

        // A request smaller than every profile falls back to the smallest.
        if (!chosen) {
            selectedProp = lstVideoProps.get(0);
        }

        return true;
    }
}

/*
 * Checks a course type code against the two codes known here, 3 for audio and 4 for double
 * teacher. Any other code matches neither.
 */
package com.dranevia.consts;

/**
 * 课程类型
 */
public class ConstsCouseType {
    /**
     * 音频课
     */
    private static final int AUDIO = 3;
    /**
     * 双师课（分大教室、小教室）
     */
    private static final int DOUBLE_TEACHER = 4;

    public static boolean isAudio(int courseType) {
        return courseType == AUDIO;
    }

    public static boolean isDoubleTeacher(int courseType) {
        return courseType == DOUBLE_TEACHER;
    }
}

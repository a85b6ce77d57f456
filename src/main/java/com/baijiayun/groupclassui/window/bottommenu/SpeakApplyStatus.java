/*
 * Three values for a speak request: idle, applying, or speaking.
 */
package com.baijiayun.groupclassui.window.bottommenu;

/**
 * The current user's hand raising: none, waiting for an answer, or speaking.
 */
public enum SpeakApplyStatus {
    None, Applying, Speaking
}

/*
 * Stages of a quick question, from editing through publishing to reply.
 */
package com.baijiayun.groupclassui.window.study;

public enum QuickQuestionState {
    Edit,
    Publishing,
    Published,
    Replyed
}

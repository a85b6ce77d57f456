/*
 * Open and close events for the quick-question and question-record windows.
 */
package com.baijiayun.groupclassui.window.study;

public enum DisplayStudyQuestion {
    Quick_Question_Open,
    Quick_Question_Close,
    Question_Record_Open,
    Question_Record_Close
}

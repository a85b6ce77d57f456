/*
 * Three values that choose what the user list window shows.
 */
package com.baijiayun.groupclassui.user;

/**
 * What the user list window shows: all users, the raised hands, or nothing (closed).
 */
public enum UserStatus {
    UserList, HandsupList, Close
}

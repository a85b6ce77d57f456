package com.baijiayun.playback.bean.models;

/**
 * The sender or receiver of a chat message.
 */
public class LPMessageUserModel extends LPUserModel {
}

/*
 * Holds a friend's unread message count, read through its getter.
 */
package com.easemob.chatuidemo.domain;

/**
 * 环信好友
 */
public class User {

	private int unreadMsgCount;

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}
}

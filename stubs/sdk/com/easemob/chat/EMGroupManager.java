// Stand-in for the Easemob IM SDK 2.x's com.easemob.chat.EMGroupManager: joining and leaving chat
// groups. There is no chat server here, so both answer at once and succeed.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void joinGroup(String groupId) throws EaseMobException {
	}

	/** Leaves the group; its conversation on this device goes with it. */
	public void exitFromGroup(String groupId) throws EaseMobException {
		EMChatManager.getInstance().deleteConversation(groupId);
	}
}

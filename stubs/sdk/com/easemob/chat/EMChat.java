// Stand-in for the Easemob IM SDK 2.x's com.easemob.chat.EMChat: starts the chat SDK in the app's
// process. Here that only gives the in-memory chat (EMChatManager) the app's context.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		EMChatManager.getInstance().init(context.getApplicationContext());
	}
}

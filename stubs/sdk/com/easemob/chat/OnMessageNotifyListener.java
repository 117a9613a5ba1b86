// Stand-in for the Easemob IM SDK 2.x's com.easemob.chat.OnMessageNotifyListener: the texts of the
// notification that the SDK shows for a new message nobody on screen took.
package com.easemob.chat;

public interface OnMessageNotifyListener {

	String onNewMessageNotify(EMMessage message);

	String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum);

	String onSetNotificationTitle(EMMessage message);

	int onSetSmallIcon(EMMessage message);
}

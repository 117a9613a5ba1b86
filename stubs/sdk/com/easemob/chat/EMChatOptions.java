// Stand-in for the Easemob IM SDK 2.x's com.easemob.chat.EMChatOptions: whether the SDK tells the
// user of a new message by a notification, with sound, with vibration, and with which texts.
package com.easemob.chat;

public class EMChatOptions {

	private boolean notificationEnable = true;
	private boolean noticedBySound = true;
	private boolean noticedByVibrate = true;
	private OnMessageNotifyListener notifyListener;
	private OnNotificationClickListener clickListener;

	public boolean getNotificationEnable() {
		return notificationEnable;
	}

	public void setNotificationEnable(boolean enable) {
		this.notificationEnable = enable;
	}

	public boolean getNoticedBySound() {
		return noticedBySound;
	}

	public void setNoticeBySound(boolean bySound) {
		this.noticedBySound = bySound;
	}

	public boolean getNoticedByVibrate() {
		return noticedByVibrate;
	}

	public void setNoticedByVibrate(boolean byVibrate) {
		this.noticedByVibrate = byVibrate;
	}

	public void setNotifyText(OnMessageNotifyListener listener) {
		this.notifyListener = listener;
	}

	OnMessageNotifyListener getNotifyListener() {
		return notifyListener;
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		this.clickListener = listener;
	}

	OnNotificationClickListener getNotificationClickListener() {
		return clickListener;
	}
}

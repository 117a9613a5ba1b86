// Stand-in for the Easemob IM SDK 2.x's com.easemob.chat.EMChatManager: login, the conversations
// and sending. There is no chat server here: login answers at once, and the conversations live in
// memory on this device, per logged-in user. What is sent is stored in its conversation (as read);
// nothing reaches another device. deliverMessage stands in for the server handing this device a
// message: it is stored as unread and announced by the SDK's ordered new-message broadcast, and
// when the app is not in the foreground the SDK's own notification shows it.
package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.easemob.EMCallBack;
import com.easemob.util.EasyUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();
	private static final int NOTIFY_ID = 341;

	private Context appContext;
	private EMChatOptions chatOptions = new EMChatOptions();
	private String currentUser;
	private final Map<String, Hashtable<String, EMConversation>> conversationsByUser =
			new HashMap<String, Hashtable<String, EMConversation>>();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	void init(Context context) {
		appContext = context;
	}

	/**
	 * The password is ignored and login never fails here, while the real SDK checks it with the
	 * server and calls onError on a wrong one.
	 */
	public void login(String username, String password, EMCallBack callback) {
		currentUser = username;
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public void logout(EMCallBack callback) {
		currentUser = null;
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** The nick goes with pushes to other devices, and there are none here. */
	public boolean updateCurrentUserNick(String nick) {
		return true;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void setChatOptions(EMChatOptions options) {
		chatOptions = options;
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg." + appContext.getPackageName();
	}

	public String getIncomingCallBroadcastAction() {
		return "easemob.incomingcall.invite." + appContext.getPackageName();
	}

	/** There are no calls here, so there is none to end. */
	public void endCall() {
	}

	/** A screen of the app is shown: the SDK's new-message notification goes. */
	public void activityResumed() {
		if (appContext != null) {
			((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
		}
	}

	private synchronized Hashtable<String, EMConversation> conversations() {
		String user = currentUser == null ? "" : currentUser;
		Hashtable<String, EMConversation> conversations = conversationsByUser.get(user);
		if (conversations == null) {
			conversations = new Hashtable<String, EMConversation>();
			conversationsByUser.put(user, conversations);
		}
		return conversations;
	}

	/** The conversation with a user or in a group, made empty when there is none yet. */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations().get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations().put(username, conversation);
		}
		return conversation;
	}

	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return new Hashtable<String, EMConversation>(conversations());
	}

	public synchronized boolean deleteConversation(String username) {
		return conversations().remove(username) != null;
	}

	public synchronized void deleteAllConversation() {
		conversations().clear();
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversations().values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/** Stores the message in the conversation with its receiver (a user or a group) as sent. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		message.setFrom(currentUser);
		message.setMsgTime(System.currentTimeMillis());
		getConversation(message.getTo()).addMessage(message);
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/**
	 * Stands in for the chat server handing this device a message (made with createReceiveMessage,
	 * its sender, receiver and chat type set): stored unread in its conversation, then announced.
	 */
	public void deliverMessage(EMMessage message) {
		String username = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo()
				: message.getFrom();
		getConversation(username).addMessage(message);
		Intent intent = new Intent(getNewMessageBroadcastAction());
		intent.putExtra("from", message.getFrom());
		intent.putExtra("msgid", message.getMsgId());
		intent.putExtra("type", message.getType().ordinal());
		appContext.sendOrderedBroadcast(intent, null);
		if (chatOptions.getNotificationEnable() && !EasyUtils.isAppRunningForeground(appContext)) {
			notifyNewMessage(message);
		}
	}

	private void notifyNewMessage(EMMessage message) {
		OnMessageNotifyListener texts = chatOptions.getNotifyListener();
		OnNotificationClickListener click = chatOptions.getNotificationClickListener();
		String title = texts == null ? null : texts.onSetNotificationTitle(message);
		String text = texts == null ? null : texts.onNewMessageNotify(message);
		int icon = texts == null ? 0 : texts.onSetSmallIcon(message);
		Intent intent = click == null ? null : click.onNotificationClick(message);
		if (intent == null) {
			intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
		}
		if (title == null) {
			title = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
		}
		if (text == null && message.getBody() instanceof TextMessageBody) {
			text = ((TextMessageBody) message.getBody()).getMessage();
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
				.setSmallIcon(icon != 0 ? icon : appContext.getApplicationInfo().icon)
				.setContentTitle(title).setContentText(text).setTicker(text)
				.setWhen(message.getMsgTime()).setAutoCancel(true);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		int defaults = 0;
		if (chatOptions.getNoticedBySound()) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		if (chatOptions.getNoticedByVibrate()) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		builder.setDefaults(defaults);
		((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_ID, builder.build());
	}
}

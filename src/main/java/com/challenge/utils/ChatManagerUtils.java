/*
 * Posts one status-bar notification for a chat message, but only while the app runs in the
 * foreground. A lazily created singleton keeps the notification manager. notifyNewMessage builds a
 * ticker from the message digest, puts the sender nickname in front of it, and attaches an intent
 * that opens MainAty. Each call replaces the last notification because the same id is reused.
 */
package com.challenge.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.challenge.R;
import com.challenge.main.ui.MainAty;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EasyUtils;

public class ChatManagerUtils {

	private static ChatManagerUtils chatManagerUtils;
	private ChatManagerUtils(){}
	/**
	 * Lazily creates the shared instance, taking the class lock only while the field is still
	 * null.
	 */
	public static ChatManagerUtils getInstance(){
		if(chatManagerUtils==null){
			synchronized (ChatManagerUtils.class) {
				if(chatManagerUtils==null){
					chatManagerUtils=new ChatManagerUtils();
				}
			}
		}
		return chatManagerUtils;
	}
	private NotificationManager notificationManager = null;
	/**
	 * Used both as the pending intent request code and as the notification id, so each new message
	 * replaces the previous notification.
	 */
	private static final int notifiId = 11; 
	
	public  void notifyNewMessage(Context mContext,EMMessage message) {
		// The manager is fetched again on every call and stored in the field.
		notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
			// 判断app是否在前台
			if (EasyUtils.isAppRunningForeground(mContext)) {
				// Auto-cancel removes the notification once it is tapped, and the app's own icon
				// serves as the small icon.
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						mContext)
						.setSmallIcon(
								mContext.getApplicationInfo().icon)
						.setWhen(System.currentTimeMillis()).setAutoCancel(true);

				String ticker = CommonUtils.getMessageDigest(message, mContext);
				String st = mContext.getResources().getString(R.string.expression);
				if (message.getType() == EMMessage.Type.TXT) {
					// In text messages, each bracketed token of two or three characters, such as
					// [ab] or [abc], becomes the expression string, so emoticon codes show as a
					// placeholder.
					ticker = ticker.replaceAll("\\[.{2,3}\\]", st);
				}
				// Sent messages, and received ones whose attribute lookup throws, keep an empty
				// nickname, so the ticker then starts with ": ".
				String nickName = "";
				if (message.direct == EMMessage.Direct.RECEIVE) {
					try {
						nickName = message.getStringAttribute("user_nickName");

					} catch (EaseMobException e) {
					}
				}
				mBuilder.setTicker(nickName+": " + ticker);
				Intent intent = new Intent(mContext, MainAty.class);
				// NEW_TASK lets the activity start from a context that is not an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// FLAG_UPDATE_CURRENT with the fixed request code reuses one pending intent and
				// refreshes its extras instead of adding another.
				PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
						notifiId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setContentIntent(pendingIntent);
				Notification notification = mBuilder.build();

				// The old entry is cleared before the new one is posted under the same id.
				notificationManager.cancel(notifiId);
				notificationManager.notify(notifiId, notification);

			}
		
	}
	
}

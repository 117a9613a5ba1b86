package com.challenge.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import com.cynemex.base.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

	private Application app;
	private final List<Intent> received = new ArrayList<Intent>();
	private final List<Intent> failReceived = new ArrayList<Intent>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SPUtil.initContext(app);
		SPUtil.getInstance().setPush(true);
		// as the screens register: WarDetailAty for the match news, PushBaseAty for a lost match
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, new IntentFilter("MESSAGE_RECEIVED_ACTION"), Context.RECEIVER_NOT_EXPORTED);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				failReceived.add(intent);
			}
		}, new IntentFilter("MESSAGE_RECEIVED_FAIL_MATCH_ACTION"), Context.RECEIVER_NOT_EXPORTED);
	}

	private void push(String task, String matchId) {
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		intent.putExtra(JPushInterface.EXTRA_TITLE, "约战提醒");
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, "你的比赛有新消息");
		intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"task\":\"" + task + "\",\"matchId\":\"" + matchId + "\"}");
		deliver(intent);
	}

	/** as the push service hands a message to the app: to the receiver that the manifest registers */
	private void deliver(Intent intent) {
		intent.addCategory(app.getPackageName());
		intent.setPackage(app.getPackageName());
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushIsNotifiedAndBroadcastToTheScreens() {
		push("T1002", "88");

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> notifications = shadowOf(nm).getAllNotifications();
		assertEquals(1, notifications.size());
		assertEquals("约战提醒", shadowOf(notifications.get(0)).getContentTitle());
		assertEquals("你的比赛有新消息", shadowOf(notifications.get(0)).getContentText());

		assertEquals(1, received.size());
		Intent intent = received.get(0);
		assertEquals("T1002", intent.getStringExtra("message"));
		assertEquals("88", intent.getStringExtra("matchId"));
		assertEquals("约战提醒", intent.getStringExtra("title"));
		assertEquals("你的比赛有新消息", intent.getStringExtra("content"));
		assertEquals(0, failReceived.size());
	}

	@Test
	public void lostMatchAlsoGoesToTheFailBroadcast() {
		push("T1006", "89");

		assertEquals(1, received.size());
		assertEquals(1, failReceived.size());
		assertEquals("T1006", failReceived.get(0).getStringExtra("message"));
		assertEquals("89", failReceived.get(0).getStringExtra("matchId"));
	}

	@Test
	public void pushSwitchedOffShowsNoNotificationButScreensStillHear() {
		SPUtil.getInstance().setPush(false);
		push("T1011", "90");

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		assertEquals(1, received.size());
		assertEquals("T1011", received.get(0).getStringExtra("message"));
	}

	@Test
	public void chatPushOpensTheKaiHeiGroupChat() {
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		intent.putExtra(JPushInterface.EXTRA_TITLE, "开黑");
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, "有人加入开黑");
		intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"task\":\"T1010\",\"matchId\":\"91\",\"groupId\":\"g91\"}");
		deliver(intent);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("com.challenge.msg.ui.ChatActivity2", open.getComponent().getClassName());
		assertEquals("g91", open.getStringExtra("groupId"));
		assertEquals(3, open.getIntExtra("warType", 0));
		assertEquals("91", open.getStringExtra("matchId"));
	}

	@Test
	public void lostMatchPushShowsTheFailDialogOnTheOpenScreen() {
		// ChatActivity2 is a PushBaseAty, which listens for the lost-match broadcast
		Intent open = new Intent(app, com.challenge.msg.ui.ChatActivity2.class);
		open.putExtra("chatType", 1);
		open.putExtra("userId", "peer");
		open.putExtra("warType", 1);
		org.robolectric.Robolectric.buildActivity(com.challenge.msg.ui.ChatActivity2.class, open).setup();

		push("T1006", "92");

		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals(true, dialog != null && dialog.isShowing());
		android.widget.TextView title = (android.widget.TextView) dialog.getWindow().findViewById(com.challenge.R.id.alertTitle);
		assertEquals("约战提醒", title.getText().toString());
		assertEquals(1, failReceived.size());
	}
}

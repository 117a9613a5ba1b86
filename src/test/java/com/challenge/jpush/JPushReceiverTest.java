/*
 * Tests the app's push receiver from the server's message to what the phone shows. Each test
 * registers players, makes a match and acts for the other player through MsgSteps. It then turns
 * the newest server message into a push broadcast and checks what was posted to Robolectric's
 * notification manager and the screens its content intent opens. MsgSteps keeps players by mobile
 * in static maps, so every test here uses mobile numbers that no other test uses. home is called
 * before the pushes so that they arrive while MainAty runs for the person under test.
 */
package com.challenge.jpush;

import static com.challenge.TestSupport.*;
import static com.challenge.msg.ui.MsgSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.book.ui.WarDetailAty;
import com.challenge.main.ui.MainAty;
import com.challenge.msg.ui.ChatActivity2;
import com.challenge.msg.ui.PushMsgAty;
import com.cynemex.base.utils.SPUtil;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

	/**
	 * Reads every notification the app has posted in this test from the shadow of the
	 * application's NotificationManager; callers treat the last element as the newest.
	 */
	private static List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	/** The message centre that the newest notification opens, or the match page of its message. */
	private static WarDetailAty openMatchFromTheNotification(String content) throws Exception {
		List<Notification> shown = notifications();
		// getSavedIntent gives the Intent wrapped by the notification's PendingIntent, so the test
		// can build the target activity with it instead of firing it.
		Intent open = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
		final PushMsgAty centre = Robolectric.buildActivity(PushMsgAty.class, open).setup().get();
		// The centre loads its page asynchronously, and items counts rows without the list's
		// footer, so this waits for a real message.
		waitFor("the messages", () -> items(messages(centre)) > 0);
		// row builds a detached view through the adapter, so this click reaches only a listener
		// the adapter set on the row itself, not ListView's item click.
		row(messages(centre), content).performClick();
		return next(centre, WarDetailAty.class);
	}

	@Test
	public void aPushIsNotifiedOpensTheMessageCentreAndTheOpenMatchReloads() throws Exception {
		// The nicknames reappear in the server's message text; for example, "小芳" joining gives
		// "小芳接受了您的挑战".
		player("13912000014", "阿宝");
		player("13912000015", "小芳");
		String matchId = match("13912000014", 1);
		home("13912000014");
		post("13912000015", "match/join", "matchId", matchId, "type", "1");
		pushNewest("13912000014");

		// The join's push is the only notification so far, so it is element 0.
		assertEquals(1, notifications().size());
		Notification notification = notifications().get(0);
		assertEquals("应战通知", shadowOf(notification).getContentTitle());
		assertEquals("小芳接受了您的挑战", shadowOf(notification).getContentText());
		final WarDetailAty war = openMatchFromTheNotification("小芳接受了您的挑战");
		waitFor("the match", () -> shows(war, "联系对手"));

		// The cancel makes a second server message, and its push must reload the WarDetailAty that
		// is already open without the test reopening it.
		post("13912000015", "match/cancel", "matchId", matchId);
		pushNewest("13912000014");
		waitFor("the match reloaded", () -> shows(war, "对方取消对战"));
		assertEquals(2, notifications().size());
	}

	@Test
	public void aPushWithoutATaskIsNotifiedAndTheOpenMatchStays() throws Exception {
		player("13912000022", "阿星");
		player("13912000023", "小月");
		String matchId = match("13912000022", 1);
		home("13912000022");
		post("13912000023", "match/join", "matchId", matchId, "type", "1");
		pushNewest("13912000022");
		final WarDetailAty war = openMatchFromTheNotification("小月接受了您的挑战");
		waitFor("the match", () -> shows(war, "联系对手"));

		// Empty extras carry no task, yet the notification is still posted as the second one, at
		// index 1, and it targets the message centre.
		push("网吧公告", "今晚八点开黑赛", "{}");
		Intent open = shadowOf(notifications().get(1).contentIntent).getSavedIntent();
		assertEquals(PushMsgAty.class.getName(), open.getComponent().getClassName());
		assertEquals(false, war.isFinishing());
	}

	@Test
	public void aLostMatchPushOnTheMessageCentreAsksAboutTheResultAndAnAppealOpensItsChat() throws Exception {
		player("13912000016", "阿亮");
		player("13912000017", "小燕");
		// Built with post instead of match(), because match() always schedules two hours ahead;
		// here the match time lies a minute in the past when the result is confirmed.
		String matchId = ((JSONObject) post("13912000017", "match/start", "type", "1", "time",
				"" + (System.currentTimeMillis() - 60000), "serverId", "1", "online", "1", "bet", "0"))
				.getJSONObject("data").getString("id");
		post("13912000016", "match/join", "matchId", matchId, "type", "1");
		MainAty main = home("13912000016");
		// The message centre is in front when the push arrives, so the result dialog is looked up
		// as the latest dialog.
		final PushMsgAty centre = messageCentre(main);

		post("13912000017", "match/confirm", "matchId", matchId, "result", "1");
		pushNewest("13912000016");
		Dialog failed = ShadowDialog.getLatestDialog();
		assertEquals("比赛失败", ((TextView) failed.findViewById(R.id.alertTitle)).getText().toString());
		clickInDialog("我要申诉");
		clickInDialog("确定申诉");
		// peekNextStartedActivity leaves the intent in place, so next() below can still take it.
		waitFor("the appeal", () -> shadowOf(centre).peekNextStartedActivity() != null);

		ChatActivity2 chat = next(centre, ChatActivity2.class);
		assertEquals("申诉群聊", ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString());
		// The appeal group is named "appeal" followed by the match id; match "5" would give
		// "appeal5".
		assertEquals("appeal" + matchId, chat.getToChatUsername());
		// the appeal is made: no button for one more (AppealAty would get no match from here)
		assertEquals(false, shows(chat, "申诉"));
		assertEquals("7", ((JSONObject) post("13912000017", "match/detail", "matchId", matchId)).getString("status"));
	}

	@Test
	public void aKaiHeiChatPushOpensItsGroupChat() throws Exception {
		// Only the chat SDK login is needed here: the push carries everything the chat needs, so
		// no server player or MainAty is set up.
		EMChatManager.getInstance().login("13912000018", "pwd", null);
		push("开黑", "有人在开黑群里说话", "{\"task\":\"T1010\",\"matchId\":\"91\",\"groupId\":\"kaihei91\"}");

		Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(ChatActivity2.class.getName(), open.getComponent().getClassName());
		ChatActivity2 chat = Robolectric.buildActivity(ChatActivity2.class, open).setup().get();
		assertEquals("开黑群聊", ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("kaihei91", chat.getToChatUsername());
		type(chat, R.id.chatEdit, "来了");
		chat.findViewById(R.id.sendBtn).performClick();
		// The matchId from the push extras travels into the chat screen and onto each message sent
		// there.
		assertEquals("91", EMChatManager.getInstance().getConversation("kaihei91").getLastMessage()
				.getStringAttribute("matchId"));
	}

	@Test
	public void withPushesSwitchedOffNothingIsNotifiedButOpenScreensStillReload() throws Exception {
		player("13912000019", "阿木");
		player("13912000020", "小青");
		String matchId = match("13912000019", 1);
		home("13912000019");
		post("13912000020", "match/join", "matchId", matchId, "type", "1");
		pushNewest("13912000019");
		final WarDetailAty war = openMatchFromTheNotification("小青接受了您的挑战");
		waitFor("the match", () -> shows(war, "联系对手"));

		// Only the notification is switched off; the second push is still received, so the open
		// match reloads while the count stays at 1.
		SPUtil.getInstance().setPush(false);
		post("13912000020", "match/cancel", "matchId", matchId);
		pushNewest("13912000019");
		waitFor("the match reloaded", () -> shows(war, "对方取消对战"));
		assertEquals(1, notifications().size());
	}
}

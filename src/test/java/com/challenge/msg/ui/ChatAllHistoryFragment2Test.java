/*
 * Tests the chat list in MainAty's tab 3 together with tab 3's unread badge. Chats are handed to
 * the device through MsgSteps.chatFrom, and the badge is compared with the list rows. The badge
 * adds unread chat messages to the message centre's unread count. The private chat test shows the
 * sum: one team request gives "1", two chats give "3", and reading the chat brings it back to "1".
 * The group test checks the order of the rows and the extras each row opens its chat with.
 */
package com.challenge.msg.ui;

import static com.challenge.TestSupport.*;
import static com.challenge.msg.ui.MsgSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.main.ui.MainAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatAllHistoryFragment2Test {

	/**
	 * Returns "" for a hidden view, the same convention as MsgSteps.badge, so a hidden unread
	 * count reads as empty.
	 */
	private static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	@Test
	public void aChatFromAnotherPlayerIsCountedListedAndReadInItsChat() throws Exception {
		player("13912000005", "阿华");
		player("13912000006", "小丽");
		String team = post("13912000005", "team/create", "name", "雷霆队", "intro", "", "serverId", "1", "blockId", "1").toString();
		post("13912000006", "team/apply", "teamId", team);

		MainAty main = home("13912000005");
		// The team join request is an unread centre message, so the badge starts at 1 before any
		// chat.
		assertEquals("1", badge(main));
		chatFrom("13912000006", "小丽", null, "在吗");
		assertEquals("2", badge(main));

		ChatAllHistoryFragment2 tab = chatTab(main);
		ListView list = (ListView) tab.getView().findViewById(R.id.historyList);
		// Both chat messages come from one player, so the list holds a single conversation row.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("在吗", text(row(list, "小丽"), R.id.lastMsg));
		assertEquals("1", text(row(list, "小丽"), R.id.unreadNum));

		// a message while the list is shown refreshes it
		chatFrom("13912000006", "小丽", null, "来一局");
		assertEquals("3", badge(main));
		assertEquals("来一局", text(row(list, "小丽"), R.id.lastMsg));
		assertEquals("2", text(row(list, "小丽"), R.id.unreadNum));
		// tapRow clicks a laid-out child, so the list must already be shown, which chatTab has
		// ensured.
		tapRow(list, "来一局");
		ChatActivity2 chat = next(main, ChatActivity2.class);
		assertEquals("小丽", ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(2, ((ListView) chat.findViewById(R.id.chatList)).getAdapter().getCount());

		back();
		// Reading the chat clears its 2 unread messages: 3 minus 2 leaves the centre's 1, and the
		// row's count is hidden.
		assertEquals("1", badge(main));
		assertEquals("", text(row(list, "小丽"), R.id.unreadNum));
	}

	@Test
	public void aChatWhileTheAppIsInFrontStaysNotified() throws Exception {
		player("13912000024", "阿军");
		player("13912000025", "小红");
		MainAty main = home("13912000024");
		chatFrom("13912000025", "小红", null, "在吗");
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The chat notification is posted under id 11, and its ticker joins the nickname and the
		// text with ": ".
		assertEquals("小红: 在吗", shadowOf(manager).getNotification(11).tickerText.toString());
	}

	@Test
	public void groupConversationsOpenTheirGroupChatsNewestFirst() throws Exception {
		player("13912000007", "阿飞");
		player("13912000008", "小美");
		MainAty main = home("13912000007");
		// The extra pairs become attributes that the list turns back into chat names and opening
		// extras.
		chatFrom("13912000008", "小美", "kaihei77", "开黑差一人", "HuanXin_groupName", "开黑群聊", "matchId", "77");
		settle();
		chatFrom("13912000008", "小美", "block1", "网吧今晚有位", "HuanXin_groupName", "街区群聊", "streetId", "1");
		assertEquals("2", badge(main));

		ListView list = (ListView) chatTab(main).getView().findViewById(R.id.historyList);
		// The later message's conversation is listed first, at index 0.
		assertEquals("街区群聊", text(list.getAdapter().getView(0, null, list), R.id.chatName));
		assertEquals("开黑群聊", text(list.getAdapter().getView(1, null, list), R.id.chatName));

		tapRow(list, "开黑差一人");
		// getNextStartedActivity consumes the intent, so the second tap's intent is the next one
		// read.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(2, open.getIntExtra("chatType", 0));
		assertEquals("kaihei77", open.getStringExtra("groupId"));
		assertEquals(3, open.getIntExtra("warType", 0));
		assertEquals("77", open.getStringExtra("matchId"));
		tapRow(list, "网吧今晚有位");
		open = shadowOf(main).getNextStartedActivity();
		assertEquals("block1", open.getStringExtra("groupId"));
		assertEquals(5, open.getIntExtra("warType", 0));
		assertEquals("1", open.getStringExtra("streetId"));
	}
}

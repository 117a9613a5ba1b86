package com.challenge.msg.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.challenge.R;
import com.cynemex.base.BaseAty;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChatAllHistoryFragment2Test {

	private ActivityController<BaseAty> host;
	private ChatAllHistoryFragment2 fragment;

	@Before
	public void setUp() {
		EMChatManager.getInstance().login("me", "pwd", null);
		EMChatManager.getInstance().deleteAllConversation();
		host = Robolectric.buildActivity(BaseAty.class).setup();
		fragment = new ChatAllHistoryFragment2();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.get().getSupportFragmentManager().executePendingTransactions();
	}

	@After
	public void tearDown() {
		EMChatManager.getInstance().deleteAllConversation();
		EMChatManager.getInstance().logout(null);
	}

	private static void receive(String from, String text) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(from);
		message.setTo("me");
		message.addBody(new TextMessageBody(text));
		message.setAttribute("user_nickName", "小明");
		message.setAttribute("user_headPic", "");
		message.setAttribute("huanxin_userId", "u-" + from);
		EMChatManager.getInstance().deliverMessage(message);
	}

	private View row(int position) {
		ListView list = (ListView) fragment.getView().findViewById(R.id.historyList);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void showsUnreadCountUntilTheChatIsOpened() {
		receive("peer1", "在吗");
		receive("peer1", "来一局");
		fragment.refresh();

		ListView list = (ListView) fragment.getView().findViewById(R.id.historyList);
		assertEquals(1, list.getAdapter().getCount());
		View row = row(0);
		assertEquals("小明", ((TextView) row.findViewById(R.id.chatName)).getText().toString());
		assertEquals("来一局", ((TextView) row.findViewById(R.id.lastMsg)).getText().toString());
		TextView unread = (TextView) row.findViewById(R.id.unreadNum);
		assertEquals(View.VISIBLE, unread.getVisibility());
		assertEquals("2", unread.getText().toString());
		assertEquals(2, EMChatManager.getInstance().getUnreadMsgsCount());

		// opening the conversation opens its chat with the peer's details
		list.performItemClick(row, 0, 0);
		Intent open = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(ChatActivity2.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("chatType", 0));
		assertEquals("peer1", open.getStringExtra("userId"));
		assertEquals("小明", open.getStringExtra("otherPeople_nickName"));
		assertEquals("u-peer1", open.getStringExtra("otherPeople_userId"));

		ActivityController<ChatActivity2> chat = Robolectric.buildActivity(ChatActivity2.class, open).setup();
		chat.pause().stop().destroy();
		host.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
		assertEquals(View.INVISIBLE, row(0).findViewById(R.id.unreadNum).getVisibility());
	}
}

package com.challenge.msg.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.challenge.R;
import com.cynemex.base.BasePreference;
import com.cynemex.base.utils.SPUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChatActivity2Test {

	@Before
	public void setUp() {
		SPUtil.initContext(RuntimeEnvironment.getApplication());
		SPUtil.getInstance().setUserId("u-me");
		BasePreference.getInstance(RuntimeEnvironment.getApplication()).setNickName("我");
		EMChatManager.getInstance().login("me", "pwd", null);
		EMChatManager.getInstance().deleteAllConversation();
	}

	@After
	public void tearDown() {
		EMChatManager.getInstance().deleteAllConversation();
		EMChatManager.getInstance().logout(null);
	}

	private static Intent chatIntent(int chatType, String groupId, String userId, int warType, String matchId,
			String teamId, String streetId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity2.class);
		intent.putExtra("chatType", chatType);
		intent.putExtra("groupId", groupId);
		intent.putExtra("userId", userId);
		intent.putExtra("warType", warType);
		intent.putExtra("otherPeople_headPic", "http://pic/peer.png");
		intent.putExtra("otherPeople_nickName", "对手");
		intent.putExtra("matchId", matchId);
		intent.putExtra("teamId", teamId);
		intent.putExtra("streetId", streetId);
		intent.putExtra("otherPeople_userId", "u-peer");
		return intent;
	}

	private static void send(ChatActivity2 chat, String text) {
		((EditText) chat.findViewById(R.id.chatEdit)).setText(text);
		chat.findViewById(R.id.sendBtn).performClick();
	}

	@Test
	public void sendsTextToThePeerAndSkipsEmptyMessages() throws EaseMobException {
		ActivityController<ChatActivity2> controller = Robolectric.buildActivity(ChatActivity2.class,
				chatIntent(1, "", "peer", 1, "", "", "")).setup();
		ChatActivity2 chat = controller.get();
		assertSame(chat, ChatActivity2.activityInstance);
		assertEquals("peer", chat.getToChatUsername());

		send(chat, "");
		send(chat, "   ");
		EMConversation conversation = EMChatManager.getInstance().getConversation("peer");
		assertEquals(0, conversation.getMsgCount());

		send(chat, "晚上约一局");
		assertEquals(1, conversation.getMsgCount());
		EMMessage message = conversation.getLastMessage();
		assertEquals(EMMessage.ChatType.Chat, message.getChatType());
		assertEquals("peer", message.getTo());
		assertEquals("me", message.getFrom());
		assertEquals("晚上约一局", ((TextMessageBody) message.getBody()).getMessage());
		assertEquals("我", message.getStringAttribute("user_nickName"));
		assertEquals("对手", message.getStringAttribute("otherPeople_nickName"));
		assertEquals("u-me", message.getStringAttribute("huanxin_userId"));
		assertEquals("u-peer", message.getStringAttribute("otherPeople_userId"));
		assertEquals("", ((EditText) chat.findViewById(R.id.chatEdit)).getText().toString());
		assertEquals(1, ((ListView) chat.findViewById(R.id.chatList)).getAdapter().getCount());
		// what is sent is read
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());

		controller.pause().stop().destroy();
		assertNull(ChatActivity2.activityInstance);
	}

	@Test
	public void groupMessagesCarryTheirChatTypesId() throws EaseMobException {
		ChatActivity2 chat = Robolectric.buildActivity(ChatActivity2.class,
				chatIntent(2, "g5", "", 5, "", "", "block7")).setup().get();
		assertEquals("g5", chat.getToChatUsername());
		send(chat, "网吧有位吗");

		EMMessage message = EMChatManager.getInstance().getConversation("g5").getLastMessage();
		assertEquals(EMMessage.ChatType.GroupChat, message.getChatType());
		assertEquals("g5", message.getTo());
		assertEquals("block7", message.getStringAttribute("streetId"));
		assertEquals("街区群聊", message.getStringAttribute("HuanXin_groupName"));

		ChatActivity2 kaihei = Robolectric.buildActivity(ChatActivity2.class,
				chatIntent(2, "g3", "", 3, "m3", "", "")).setup().get();
		send(kaihei, "开黑了");
		message = EMChatManager.getInstance().getConversation("g3").getLastMessage();
		assertEquals("m3", message.getStringAttribute("matchId"));
		assertEquals("开黑群聊", message.getStringAttribute("HuanXin_groupName"));
	}

	@Test
	public void incomingMessageOfTheOpenChatIsShownAsRead() {
		ChatActivity2 chat = Robolectric.buildActivity(ChatActivity2.class,
				chatIntent(1, "", "peer", 1, "", "", "")).setup().get();
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom("peer");
		message.setTo("me");
		message.addBody(new TextMessageBody("好的"));
		EMChatManager.getInstance().deliverMessage(message);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals(1, ((ListView) chat.findViewById(R.id.chatList)).getAdapter().getCount());
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
	}
}

/*
 * Tests ChatActivity2 as its three openers start it and checks the extended attributes on each
 * message it sends. A private chat is opened from a match's contact button, and a team chat from
 * ZhanDuiAty, where the captain decides join requests. Group chats are opened directly through
 * group(), which builds the same extras that ZoneFrg, KaiHeiDetailAty and an appeal use. send
 * types into the chat's edit box and taps "发送", so each send goes through the screen's own
 * validation.
 */
package com.challenge.msg.ui;

import static com.challenge.TestSupport.*;
import static com.challenge.msg.ui.MsgSteps.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.book.ui.WarDetailAty;
import com.challenge.main.ui.MainAty;
import com.challenge.person.ui.ZhanDuiAty;
import com.cynemex.base.BasePreference;
import com.cynemex.base.utils.SPUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatActivity2Test {

	private static String title(ChatActivity2 chat) {
		return ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString();
	}

	/**
	 * Blank input is rejected by the screen, so callers that expect a message must pass visible
	 * text.
	 */
	private static void send(ChatActivity2 chat, String text) {
		type(chat, R.id.chatEdit, text);
		tap(chat, "发送");
	}

	@Test
	public void privateChatFromTheMatchsContactButton() throws Exception {
		// Server ids, compared below with the huanxin_userId and otherPeople_userId attributes.
		String me = player("13912000009", "阿强");
		String peer = player("13912000010", "小雪");
		String matchId = match("13912000009", 1);
		post("13912000010", "match/join", "matchId", matchId, "type", "1");

		MainAty main = home("13912000009");
		PushMsgAty centre = messageCentre(main);
		row(messages(centre), "小雪接受了您的挑战").performClick();
		final WarDetailAty war = next(centre, WarDetailAty.class);
		waitFor("the match", () -> shows(war, "联系对手"));
		tap(war, "联系对手");
		ChatActivity2 chat = next(war, ChatActivity2.class);
		assertEquals("小雪", title(chat));

		// A private conversation is keyed by the other player's mobile, the same value that
		// MsgSteps.chatFrom uses as the sender.
		EMConversation conversation = EMChatManager.getInstance().getConversation("13912000010");
		// An empty text and a whitespace-only text both leave the conversation at 0 messages; only
		// the third send counts.
		send(chat, "");
		send(chat, "   ");
		assertEquals(0, conversation.getMsgCount());
		send(chat, "晚上八点开打");
		assertEquals(1, conversation.getMsgCount());
		EMMessage message = conversation.getLastMessage();
		assertEquals(EMMessage.ChatType.Chat, message.getChatType());
		assertEquals("13912000010", message.getTo());
		assertEquals("晚上八点开打", ((TextMessageBody) message.getBody()).getMessage());
		assertEquals("阿强", message.getStringAttribute("user_nickName"));
		assertEquals(me, message.getStringAttribute("huanxin_userId"));
		assertEquals("小雪", message.getStringAttribute("otherPeople_nickName"));
		assertEquals(peer, message.getStringAttribute("otherPeople_userId"));
		assertEquals("", ((TextView) chat.findViewById(R.id.chatEdit)).getText().toString());
		// Lets the chat list redraw before the sent bubble is searched for.
		settle();
		viewWithText(chat, "晚上八点开打");

		// the answer from the other phone is shown in the open chat, as read
		chatFrom("13912000010", "小雪", null, "好的");
		settle();
		viewWithText(chat, "好的");
		// The reply arrives while its chat is open, so it is already read and nothing counts as
		// unread.
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());

		// the chat list shows the conversation under the other player's name, nothing unread
		back();
		// With the only message read, the badge is hidden and badge returns "".
		assertEquals("", badge(main));
		View row = row((ListView) main.findViewById(R.id.historyList), "小雪");
		assertEquals("好的", ((TextView) row.findViewById(R.id.lastMsg)).getText().toString());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.unreadNum).getVisibility());
	}

	@Test
	public void captainAgreesToAJoinRequestInTheTeamChat() throws Exception {
		player("13912000011", "阿龙");
		player("13912000012", "小兰");
		// team/create's data is the new team's id; toString makes it usable as a post parameter
		// and as part of the group name.
		String team = post("13912000011", "team/create", "name", "猛虎队", "intro", "", "serverId", "1", "blockId", "1").toString();
		// The join request becomes a message in the captain's centre, which the test opens below.
		post("13912000012", "team/apply", "teamId", team);

		MainAty main = home("13912000011");
		PushMsgAty centre = messageCentre(main);
		row(messages(centre), "小兰申请加入战队猛虎队").performClick();
		final ZhanDuiAty page = next(centre, ZhanDuiAty.class);
		waitFor("the team", () -> shows(page, "战队聊天"));
		tap(page, "战队聊天");
		ChatActivity2 chat = next(page, ChatActivity2.class);
		assertEquals("战队群聊", title(chat));

		final ListView audits = (ListView) chat.findViewById(R.id.auditList);
		// The audit list becomes visible only while requests are pending and goes to GONE once the
		// single one is decided.
		waitFor("the join request", () -> audits.getVisibility() == View.VISIBLE);
		assertEquals(1, audits.getAdapter().getCount());
		row(audits, "小兰").findViewById(R.id.agreeBtn).performClick();
		waitFor("the request decided", () -> audits.getVisibility() == View.GONE);
		assertEquals("1", ((JSONObject) post("13912000012", "team/detail", "teamId", team)).getString("isMember"));

		send(chat, "欢迎小兰");
		// A team's group conversation is named "team" followed by the team id.
		EMMessage message = EMChatManager.getInstance().getConversation("team" + team).getLastMessage();
		assertEquals(EMMessage.ChatType.GroupChat, message.getChatType());
		assertEquals(team, message.getStringAttribute("teamId"));
		assertEquals("战队群聊", message.getStringAttribute("HuanXin_groupName"));
	}

	/** As ZoneFrg, KaiHeiDetailAty and an appeal open their group chats. */
	private static ChatActivity2 group(String groupId, int warType, String matchId, String streetId) {
		// Groups use chatType 2 with empty userId and teamId; warType selects the kind, and the
		// test shows 5 for a street, 3 for 开黑 and 6 for an appeal.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity2.class);
		intent.putExtra("chatType", 2);
		intent.putExtra("groupId", groupId);
		intent.putExtra("userId", "");
		intent.putExtra("warType", warType);
		intent.putExtra("matchId", matchId);
		intent.putExtra("teamId", "");
		intent.putExtra("streetId", streetId);
		return Robolectric.buildActivity(ChatActivity2.class, intent).setup().get();
	}

	@Test
	public void groupMessagesCarryTheirChatTypesId() throws Exception {
		// Writes the user id and nickname straight into preferences instead of logging in through
		// the server; they come back as huanxin_userId and user_nickName.
		SPUtil.getInstance().setUserId("u-me");
		BasePreference.getInstance(RuntimeEnvironment.getApplication()).setNickName("我");
		EMChatManager.getInstance().login("13912000013", "pwd", null);

		// The streetId extra "7" is copied onto the message as its streetId attribute.
		ChatActivity2 street = group("block7", 5, "", "7");
		assertEquals("街区群聊", title(street));
		send(street, "网吧有位吗");
		EMMessage message = EMChatManager.getInstance().getConversation("block7").getLastMessage();
		assertEquals("block7", message.getTo());
		assertEquals("7", message.getStringAttribute("streetId"));
		assertEquals("街区群聊", message.getStringAttribute("HuanXin_groupName"));
		assertEquals("u-me", message.getStringAttribute("huanxin_userId"));

		send(group("kaihei3", 3, "3", ""), "开黑了");
		message = EMChatManager.getInstance().getConversation("kaihei3").getLastMessage();
		assertEquals("3", message.getStringAttribute("matchId"));
		assertEquals("开黑群聊", message.getStringAttribute("HuanXin_groupName"));

		// An appeal group carries no match or street id, yet still stamps the sender's nickname.
		send(group("appeal9", 6, "", ""), "对方没上线");
		message = EMChatManager.getInstance().getConversation("appeal9").getLastMessage();
		assertEquals("申诉群聊", message.getStringAttribute("HuanXin_groupName"));
		assertEquals("我", message.getStringAttribute("user_nickName"));
	}
}

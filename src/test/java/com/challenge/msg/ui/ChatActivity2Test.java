package com.challenge.msg.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynemex.base.config.Urls;

import netcafe.NetcafeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ChatActivity2Test {

	@BeforeClass
	public static void startServer() {
		NetcafeServer.shared();
	}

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

	@Test
	public void captainAgreesToATeamJoinRequestInTheTeamGroup() throws Exception {
		String captainToken = login("13800000004");
		String applicantToken = login("13900000071");
		assertEquals("1", post("/api/team/apply", "teamId=2&token=" + applicantToken).getString("status"));
		assertEquals("9", teamDetail(applicantToken).getString("isMember"));

		SPUtil.getInstance().setToken(captainToken);
		ChatActivity2 chat = Robolectric.buildActivity(ChatActivity2.class,
				chatIntent(2, "team2", "", 4, "", "2", "")).setup().get();
		ListView auditList = (ListView) chat.findViewById(R.id.auditList);
		for (int i = 0; i < 200 && auditList.getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(View.VISIBLE, auditList.getVisibility());
		assertEquals(1, auditList.getAdapter().getCount());

		View row = auditList.getAdapter().getView(0, null, auditList);
		row.findViewById(R.id.agreeBtn).performClick();
		for (int i = 0; i < 200 && auditList.getVisibility() == View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(View.GONE, auditList.getVisibility());
		assertEquals("1", teamDetail(applicantToken).getString("isMember"));
	}

	private static JSONObject teamDetail(String token) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(
				Urls.APP_URL_DOMAIN + "/api/team/detail?teamId=2&token=" + token).openConnection();
		return read(c).getJSONObject("data");
	}

	/** as the phone of that player would: the code from the SMS outbox, then login */
	private static String login(String mobile) throws Exception {
		post("/api/common/identify", "mobile=" + mobile);
		String code = NetcafeServer.shared().lastCode(mobile);
		JSONObject answer = post("/api/common/login", "mobile=" + mobile + "&identifyCode=" + code + "&os=1");
		assertTrue(answer.toJSONString(), "1".equals(answer.getString("status")));
		return answer.getJSONObject("data").getString("token");
	}

	private static JSONObject post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Urls.APP_URL_DOMAIN + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		return read(c);
	}

	private static JSONObject read(HttpURLConnection c) throws Exception {
		InputStream in = c.getInputStream();
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return JSON.parseObject(body);
	}
}

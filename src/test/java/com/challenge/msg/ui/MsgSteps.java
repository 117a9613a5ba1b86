/*
 * Steps shared by the message, push and chat tests, keyed by mobile number. player registers a
 * mobile once and stores its token and id in static maps; post needs that token and chatFrom needs
 * that id, so player must be called for a mobile first. home logs the person in, replaces his
 * token with the app's own and keeps the MainAty controller, which back resumes later. pushNewest
 * reads the newest message from the server's centre and hands it to push, which broadcasts it as
 * the push service would. The row and tapRow lookups share find, which matches visible text by
 * substring.
 */
package com.challenge.msg.ui;

import static com.challenge.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.main.ui.MainAty;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * What the message, push and chat tests share: other players acting on their own phones (plain HTTP to
 * the stand-in server, or a chat message handed to this device), the server's push of a message it made,
 * and the person under test on MainAty.
 */
public final class MsgSteps {

	/**
	 * tokens maps a mobile to its login token and ids maps it to its player id; neither is ever
	 * cleared, so each mobile registers only once per run.
	 */
	private static final Map<String, String> tokens = new HashMap<>(), ids = new HashMap<>();
	/**
	 * The controller of the last MainAty that home built; back uses it, so home must have run
	 * first.
	 */
	static ActivityController<MainAty> home;

	private MsgSteps() {
	}

	/** The id of the player with this mobile; a new number is registered under nick, as LoginAty and PerfectAty do. */
	public static String player(String mobile, String nick) throws Exception {
		if (!ids.containsKey(mobile)) {
			server();
			api("common/identify", "mobile", mobile);
			// lastCode returns the code the server issued for the identify request, so the login
			// follows the same two steps a user takes.
			JSONObject token = api("common/login", "mobile", mobile, "identifyCode", server().lastCode(mobile))
					.getJSONObject("data");
			tokens.put(mobile, token.getString("token"));
			ids.put(mobile, token.getJSONObject("jsonMatchMyinfo").getString("id"));
			post(mobile, "player/updMyinfo", "nickName", nick, "sex", "1");
		}
		return ids.get(mobile);
	}

	/** What the player's phone sends to path; fails unless the server agrees. The answer's data. */
	public static Object post(String mobile, String path, String... params) throws Exception {
		// copyOf adds two empty slots that are then filled; for example, ["matchId","5"] becomes
		// ["matchId","5","token",<token>]. For a mobile that never ran player, the token is null.
		String[] withToken = Arrays.copyOf(params, params.length + 2);
		withToken[params.length] = "token";
		withToken[params.length + 1] = tokens.get(mobile);
		JSONObject answer = api(path, withToken);
		// Any status other than "1" fails the test, with the server's own message as the failure
		// text.
		assertEquals(answer.getString("message"), "1", answer.getString("status"));
		// data may be an object or a plain value, so callers either cast it or call toString on
		// it.
		return answer.get("data");
	}

	/** Publishes an online challenge (type 1 solo, 3 开黑) two hours ahead without a bet; its id. */
	public static String match(String mobile, int type) throws Exception {
		// 2 * 3600 * 1000L is 7,200,000 ms, two hours after now.
		JSONObject data = (JSONObject) post(mobile, "match/start", "type", "" + type, "time",
				"" + (System.currentTimeMillis() + 2 * 3600 * 1000L), "serverId", "1", "online", "1", "bet", "0");
		// The id sits one level deeper, inside the answer's own "data" object.
		return data.getJSONObject("data").getString("id");
	}

	/** The player's message centre as the server holds it: {jsonMessageList, newNum}. */
	public static JSONObject centre(String mobile) throws Exception {
		return (JSONObject) post(mobile, "message/center", "nowPage", "1");
	}

	/** Logs the person in through LoginAty (registered number) and opens MainAty once the board has come. */
	public static MainAty home(String mobile) throws Exception {
		assertNull(login(mobile));
		// Later posts for this mobile use the token the app now holds, not the one stored by
		// player().
		tokens.put(mobile, com.cynemex.base.utils.SPUtil.getInstance().getToken());
		home = Robolectric.buildActivity(MainAty.class).setup();
		final ListView board = (ListView) home.get().findViewById(R.id.refreshList);
		waitFor("the board", () -> items(board) > 0);
		settle();
		return home.get();
	}

	/** Comes back to MainAty from the screen it started. */
	public static void back() throws Exception {
		// Pausing and resuming MainAty stands for the return from another screen, so its onResume
		// refresh runs.
		home.pause().resume();
		settle();
	}

	/** MainAty's tab 3, the chat list. */
	public static ChatAllHistoryFragment2 chatTab(MainAty main) throws Exception {
		tab(main, "消息");
		settle();
		return (ChatAllHistoryFragment2) main.getSupportFragmentManager().findFragmentByTag("ChatAllHistoryFragment2");
	}

	/** Tab 3's 系统通知: the message centre, once its first page has come. */
	public static PushMsgAty messageCentre(MainAty main) throws Exception {
		chatTab(main);
		tap(main, "系统通知");
		final PushMsgAty centre = next(main, PushMsgAty.class);
		waitFor("the messages", () -> items(messages(centre)) > 0);
		return centre;
	}

	/** The message centre's list. */
	public static ListView messages(PushMsgAty centre) {
		return (ListView) centre.findViewById(R.id.refreshList);
	}

	/** The items that the list shows, its footer left out. */
	public static int items(ListView list) {
		// Works only on lists whose adapter is wrapped for a header or footer; any other adapter
		// fails the cast.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The unread badge of tab 3 (消息), "" when hidden. */
	public static String badge(MainAty main) {
		ViewGroup tabs = (ViewGroup) main.findViewById(android.R.id.tabhost);
		// Finds the tab whose name is "消息" and reads that tab's unread label.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView name = (TextView) tabs.getChildAt(i).findViewById(R.id.tab_name);
			if (name != null && name.getText().toString().equals("消息")) {
				TextView label = (TextView) tabs.getChildAt(i).findViewById(R.id.unread_msg_number);
				return label.getVisibility() == View.VISIBLE ? label.getText().toString() : "";
			}
		}
		throw new AssertionError("no tab 消息");
	}

	/** The server's push of the player's newest message, as the push service hands it to the app. */
	public static void pushNewest(String mobile) throws Exception {
		// The first entry is the newest one; an empty list makes getJSONObject(0) fail.
		JSONObject m = centre(mobile).getJSONArray("jsonMessageList").getJSONObject(0);
		push(m.getString("title"), m.getString("content"), new JSONObject().fluentPut("task", m.getString("task"))
				.fluentPut("matchId", m.getString("matchId")).fluentPut("groupId", m.getString("groupId")).toJSONString());
	}

	/** A push (JPush custom message) reaching the app's receiver. */
	public static void push(String title, String content, String extras) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		intent.putExtra(JPushInterface.EXTRA_TITLE, title);
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, content);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		// The category and package limit the broadcast to this app's own receivers.
		intent.addCategory(app.getPackageName());
		intent.setPackage(app.getPackageName());
		app.sendBroadcast(intent);
		// Runs the receiver and anything it posts to the main thread before the caller checks the
		// results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A text that the player with mobile sends from his phone to this device: a private chat, or to
	 * groupId; attributes as name, value pairs besides the sender's.
	 */
	public static void chatFrom(String mobile, String nick, String groupId, String text, String... attributes) throws Exception {
		// Without a groupId the message keeps its default private chat type, addressed to this
		// device.
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(mobile);
		if (groupId != null) {
			message.setChatType(EMMessage.ChatType.GroupChat);
			message.setTo(groupId);
		}
		message.addBody(new TextMessageBody(text));
		message.setAttribute("user_nickName", nick);
		message.setAttribute("user_headPic", "");
		// Null when the mobile never ran player, so senders must be registered first.
		message.setAttribute("huanxin_userId", ids.get(mobile));
		// Reads attributes as name, value pairs; an odd count throws an index error on the last
		// name.
		for (int i = 0; i < attributes.length; i += 2) {
			message.setAttribute(attributes[i], attributes[i + 1]);
		}
		EMChatManager.getInstance().deliverMessage(message);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row of the list whose views show text, built as the list builds it. */
	public static View row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh, detached row, so the row
			// returned is not the one on screen.
			View row = list.getAdapter().getView(i, null, list);
			if (find(row, text) != null) {
				return row;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Taps the shown row of the list that shows text, as the list reports an item click. */
	public static void tapRow(ListView list, String text) {
		// Only laid-out children are searched, so a row scrolled out of view is not found; its
		// adapter position is the first visible position plus i.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), text) != null) {
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("no shown row shows " + text);
	}

	private static View find(View view, String text) {
		// Hidden subtrees never match, and contains makes this a substring match: "小雪" also finds
		// a row that shows "小雪接受了您的挑战".
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

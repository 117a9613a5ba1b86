/*
 * Keeps other players in three maps keyed by mobile number: token, player id and team id. player,
 * signIn and team fill them, and post and start read them. The maps and the MainAty controller are
 * static and last the whole run, so a number is registered only once. The person under test goes
 * signIn, then board, then back after each page, while push, page, row, dialog and find look at
 * what the app shows.
 */
package com.challenge.book.ui;

import static com.challenge.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.main.ui.MainAty;
import com.challenge.user.ui.LoginAty;
import com.challenge.utils.WarAlertUtils;
import com.cynemex.base.utils.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The match tests' other players and their posts: what other people do on their own phones (register,
 * publish a challenge as AddWarAty posts it, accept, decide) reaches the stand-in server as plain HTTP,
 * and the person under test uses the app from MainAty.
 */
public final class Arena {

	/**
	 * The controller of the MainAty that board built last; back replays returning to it.
	 */
	private static ActivityController<MainAty> home;
	private static final Map<String, String> tokens = new HashMap<>(), ids = new HashMap<>(), teams = new HashMap<>();

	private Arena() {
	}

	/** The id of the player with this mobile; a new number is registered under nick, as LoginAty and PerfectAty do. */
	public static String player(String mobile, String nick) throws Exception {
		// Only a number not yet seen in this run is registered. The steps are: ask for a code, log
		// in with the code from the server at LAT and LNG, keep the token and the id from
		// jsonMatchMyinfo, then set the nickname.
		if (!ids.containsKey(mobile)) {
			// A null token is sent as an empty token value.
			call("common/identify", null, "mobile", mobile);
			JSONObject token = call("common/login", null, "mobile", mobile, "identifyCode", server().lastCode(mobile),
					"lat", "" + LAT, "lng", "" + LNG).getJSONObject("data");
			tokens.put(mobile, token.getString("token"));
			ids.put(mobile, token.getJSONObject("jsonMatchMyinfo").getString("id"));
			post(mobile, "player/updMyinfo", "nickName", nick, "sex", "1");
		}
		return ids.get(mobile);
	}

	/** What the player's phone posts to path; fails unless the server agrees. The answer's data. */
	public static Object post(String mobile, String path, String... params) throws Exception {
		JSONObject answer = call(path, tokens.get(mobile), params);
		// The server's message is the assertion message, so a refusal shows its reason.
		assertEquals(answer.getString("message"), "1", answer.getString("status"));
		return answer.get("data");
	}

	/** The match as this player's phone sees it. */
	public static JSONObject match(String mobile, String matchId) throws Exception {
		return (JSONObject) post(mobile, "match/detail", "matchId", matchId, "lat", "" + LAT, "lng", "" + LNG);
	}

	/** Publishes a challenge on server 艾欧尼亚 as AddWarAty does, online without a net cafe (blockId ""); its id. */
	public static String start(String mobile, int type, long time, int bet, String msg, String blockId) throws Exception {
		// online is 1 exactly when blockId is empty, and teamId is filled only for type 2. For
		// type 2, team must have been called for this mobile first, since teamId comes from it.
		JSONObject data = (JSONObject) post(mobile, "match/start", "type", "" + type, "time", "" + time, "serverId", "1",
				"online", blockId.isEmpty() ? "1" : "0", "blockId", blockId, "bet", "" + bet, "msg", msg,
				"teamId", type == 2 ? teams.get(mobile) : "");
		// The id sits in a data object inside the answer's data.
		return data.getJSONObject("data").getString("id");
	}

	/** Creates a team captained by the player, as CreateAty posts it; its id. */
	public static String team(String mobile, String name) throws Exception {
		// The team id is the answer's data as text; every team is created with serverId 1 and
		// blockId 1.
		teams.put(mobile, post(mobile, "team/create", "name", name, "intro", "", "serverId", "1", "blockId", "1").toString());
		return teams.get(mobile);
	}

	/** Logs the person in through LoginAty (the number must be registered) and opens MainAty on the board. */
	public static MainAty home(String mobile) throws Exception {
		signIn(mobile);
		return board();
	}

	/** Logs the registered person in through LoginAty, as TestSupport.login does; the finished screen is then destroyed. */
	public static void signIn(String mobile) throws Exception {
		placeDevice(LAT, LNG, CITY);
		ActivityController<LoginAty> screen = Robolectric.buildActivity(LoginAty.class).setup();
		final LoginAty login = screen.get();
		type(login, R.id.edPhone, mobile);
		login.findViewById(R.id.btnGet).performClick();
		waitFor("the login code", () -> ((TextView) login.findViewById(R.id.btnGet)).getText().toString().endsWith("s后可重新获取"));
		type(login, R.id.edCode, server().lastCode(mobile));
		click(login, "登录");
		waitFor("the login", () -> login.isFinishing());
		screen.pause().stop().destroy();
		// The token LoginAty saved in SPUtil becomes this number's token, so later posts for it
		// act as the person in the app.
		tokens.put(mobile, SPUtil.getInstance().getToken());
	}

	/** The app started (a new process: no dialog or flag of an earlier test), MainAty's board once it has come. */
	public static MainAty board() throws Exception {
		// Clears WarAlertUtils' static warAlertUtils instance by reflection and resets BookFrg's
		// two static flags, so nothing an earlier test left behind shows or acts on the new
		// MainAty.
		java.lang.reflect.Field dialogs = WarAlertUtils.class.getDeclaredField("warAlertUtils");
		dialogs.setAccessible(true);
		dialogs.set(null, null);
		BookFrg.isRefresh = BookFrg.isScreenBook = false;
		placeDevice(LAT, LNG, CITY);
		home = Robolectric.buildActivity(MainAty.class).setup();
		final MainAty main = home.get();
		final ListView list = (ListView) main.findViewById(R.id.refreshList);
		// The board counts as loaded once its list has more than two rows; settle then lets late
		// answers and posted work finish.
		waitFor("the board", () -> list.getAdapter().getCount() > 2);
		settle();
		return main;
	}

	/** Comes back to MainAty from the screen that it started. */
	public static void back() throws Exception {
		// pause then resume is what MainAty goes through when the screen it started closes; settle
		// lets any work the resume posts run.
		home.pause().resume();
		settle();
	}

	/** What the push service hands the app when the server tells this phone about a match (the server's message text). */
	public static void push(String task, String matchId, String title, String content) {
		// The extra is JSON built by hand from task and matchId: task x and matchId 12 give
		// {"task":"x","matchId":"12"}. Neither value is escaped, so neither may contain a quote.
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		intent.putExtra(JPushInterface.EXTRA_TITLE, title);
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, content);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"task\":\"" + task + "\",\"matchId\":\"" + matchId + "\"}");
		Context app = RuntimeEnvironment.getApplication();
		// Category and package are both the app's package name, so only the app's own receivers
		// get the broadcast; idle then runs what they post.
		intent.addCategory(app.getPackageName());
		intent.setPackage(app.getPackageName());
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The match's page, opened as its row opens it. */
	public static <T extends Activity> ActivityController<T> page(Class<T> type, String matchId) {
		// setup runs create, start and resume. The controller is returned so that the test can
		// take the page through its later lifecycle.
		return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("matchId", matchId)).setup();
	}

	/** The row of the list whose views show text, built as the list builds it; null without one. */
	public static View row(ListView list, String text) {
		// Each row is built anew by the adapter with no view to reuse, so rows off screen are
		// searched too, and the views returned are not the ones the list displays.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (find(row, text) != null) {
				return row;
			}
		}
		return null;
	}

	/** The dialog shown last, once it shows text. */
	public static Dialog dialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		// Matches a part of the text, through find below.
		assertNotNull("the dialog does not show " + text, find(d.getWindow().getDecorView(), text));
		return d;
	}

	/** The shown view under view whose text holds text. */
	public static View find(View view, String text) {
		// Unlike TestSupport.find, a TextView matches when its text contains text, so 比赛 also
		// matches 比赛失败. Hidden subtrees are still skipped, and the first match in depth-first
		// order wins.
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

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static JSONObject call(String path, String token, String... params) throws Exception {
		// Every call sends token first, empty when there is none, followed by the caller's pairs:
		// token t with ("a","b") becomes ?token=t&a=b.
		String[] all = new String[params.length + 2];
		all[0] = "token";
		all[1] = token == null ? "" : token;
		System.arraycopy(params, 0, all, 2, params.length);
		return api(path, all);
	}
}

/*
 * Drives the server over plain HTTP as other players' phones would, to set up what a UI test then
 * checks. register runs the identify, login and profile calls in that order and returns the token.
 * Every later post carries that token. post prepends it and asserts that the answer's status is
 * "1"; start, match and lostMatch build on it. push reads the player's message list and replays
 * its first entry to the app as a JPush broadcast.
 */
package com.challenge.war.ui;

import static com.challenge.TestSupport.api;
import static com.challenge.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;

/**
 * Other people's phones, and what the person did before the test: their posts reach the stand-in
 * server as plain HTTP, with the parameters the app sends.
 */
public final class Phones {

	private Phones() {
	}

	/** Registers a new player as LoginAty and PerfectAty do (home cafe 1); the token. */
	public static String register(String mobile, String nick) throws Exception {
		post(null, "common/identify", "mobile", mobile);
		// The login needs the code that the identify call just made the server issue for this
		// mobile, so the two calls must run in this order.
		String token = ((JSONObject) post(null, "common/login", "mobile", mobile, "identifyCode", server().lastCode(mobile)))
				.getString("token");
		post(token, "player/updMyinfo", "nickName", nick, "sex", "1", "blockId", "1");
		return token;
	}

	/** What the phone with this token posts; fails unless the server agrees. The answer's data. */
	public static Object post(String token, String path, String... params) throws Exception {
		// With a token, a leading "token" pair is added: post("t", "match/detail", "matchId", "7")
		// sends token=t, matchId=7. Without a token the params go as given, as for the calls made
		// before login.
		String[] all = params;
		if (token != null) {
			all = new String[params.length + 2];
			all[0] = "token";
			all[1] = token;
			System.arraycopy(params, 0, all, 2, params.length);
		}
		JSONObject answer = api(path, all);
		// The server's message is the failure text, so a refused call stops the test with the
		// server's own reason.
		assertEquals(answer.getString("message"), "1", answer.getString("status"));
		return answer.get("data");
	}

	/** Publishes a challenge online on 艾欧尼亚 as AddWarAty posts it; the new match's id. */
	public static String start(String token, int type, long time, int bet) throws Exception {
		JSONObject data = (JSONObject) post(token, "match/start", "type", "" + type, "time", "" + time, "serverId", "1",
				"online", "1", "bet", "" + bet);
		return data.getJSONObject("data").getString("id");
	}

	/** The match as the phone with this token sees it. */
	public static JSONObject match(String token, String matchId) throws Exception {
		return (JSONObject) post(token, "match/detail", "matchId", matchId);
	}

	/** A solo match that the loser joined and the winner then said he won; its id. The loser gets the T1006 message. */
	public static String lostMatch(String loser, String winner, int bet) throws Exception {
		// The start time lies a minute before now, where the matches in the list tests start five
		// hours ahead.
		String id = start(winner, 1, System.currentTimeMillis() - 60000, bet);
		post(loser, "match/join", "matchId", id, "type", "1");
		post(winner, "match/confirm", "matchId", id, "result", "1");
		return id;
	}

	/** The newest message the server keeps for the player, handed to the app as the push service hands it over. */
	public static void push(String token) throws Exception {
		// Index 0 of jsonMessageList is taken, so an empty list throws; this player must have been
		// sent a message first.
		JSONObject message = ((JSONObject) post(token, "message/center")).getJSONArray("jsonMessageList").getJSONObject(0);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		intent.putExtra(JPushInterface.EXTRA_TITLE, message.getString("title"));
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, message.getString("content"));
		// The extras carry only task and matchId, serialised as one JSON string.
		intent.putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().fluentPut("task", message.getString("task"))
				.fluentPut("matchId", message.getString("matchId")).toJSONString());
		// Category and package are both the app's own, so only its own receivers for this action
		// get the broadcast.
		intent.addCategory(app.getPackageName());
		intent.setPackage(app.getPackageName());
		app.sendBroadcast(intent);
		// Idling the main looper runs the receivers before push returns, so callers can look at
		// the screen at once.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

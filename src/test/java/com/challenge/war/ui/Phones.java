package com.challenge.war.ui;

import static com.challenge.TestSupport.api;
import static com.challenge.TestSupport.server;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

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
		String token = ((JSONObject) post(null, "common/login", "mobile", mobile, "identifyCode", server().lastCode(mobile)))
				.getString("token");
		post(token, "player/updMyinfo", "nickName", nick, "sex", "1", "blockId", "1");
		return token;
	}

	/** What the phone with this token posts; fails unless the server agrees. The answer's data. */
	public static Object post(String token, String path, String... params) throws Exception {
		String[] all = params;
		if (token != null) {
			all = new String[params.length + 2];
			all[0] = "token";
			all[1] = token;
			System.arraycopy(params, 0, all, 2, params.length);
		}
		JSONObject answer = api(path, all);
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
}

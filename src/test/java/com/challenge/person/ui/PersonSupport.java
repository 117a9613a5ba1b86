package com.challenge.person.ui;

import static com.challenge.TestSupport.server;
import static com.challenge.TestSupport.type;
import static com.challenge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.TestSupport;
import com.challenge.main.ui.MainAty;
import com.challenge.user.ui.PerfectAty;
import com.cynemex.base.config.Urls;
import com.cynemex.base.utils.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * What the person tab's tests share: logging in a player of one's own (registering him through
 * PerfectAty the first time), the app on a tab, taps, dialogs, and the server's side of a test's
 * arrangements (another player, a played match) and of its checks.
 */
final class PersonSupport {

	private PersonSupport() {
	}

	/**
	 * Logs in on LoginAty; a new number also completes PerfectAty: an album picture, the nickname,
	 * the home cafe 星河网咖(福田店). The player's id.
	 */
	static String player(String mobile, String nickName) throws Exception {
		final Activity perfect = TestSupport.login(mobile);
		if (perfect != null) {
			assertEquals(PerfectAty.class, perfect.getClass());
			pickAvatar(perfect, R.id.iv_logo);
			type(perfect, R.id.nick, nickName);
			tap(perfect.findViewById(R.id.name));
			clickInDialog("星河网咖(福田店)");
			tap(perfect.findViewById(R.id.complete));
			waitFor("the registration", () -> perfect.isFinishing());
		}
		return SPUtil.getInstance().getUserId();
	}

	/** Picks a picture from the album and crops it as the crop screen answers, after a tap on the view id (activities started before are to be taken first). */
	static void pickAvatar(Activity activity, int id) throws Exception {
		tap(activity.findViewById(id));
		clickInDialog("从相册选择");
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(2, pick.requestCode);
		File photo = new File(activity.getFilesDir(), "album.png");
		Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 60, 60));
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(5003, crop.requestCode);
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		// the album and the crop screen are done with: out of the list of started activities
		while (shadow.getNextStartedActivity() != null) {
		}
	}

	/** A tap as a person makes it: after the screens' guard against double taps has passed. */
	static void tap(View view) throws Exception {
		TestSupport.settle();
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String textOf(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the view showing text (or the clickable row holding it) in the dialog shown last. */
	static void clickInDialog(String text) throws Exception {
		waitFor("a dialog showing " + text, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
		View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		tap(view);
	}

	static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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

	/** The row of a ranking (PersonListAty) that shows name, scrolled into sight as a person scrolls to it. */
	static View rankRow(Activity ranking, final String name) throws Exception {
		final ListView list = (ListView) ranking.findViewById(R.id.list_person_Lv);
		waitFor("the ranking", () -> list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.contentEquals(((TextView) row.findViewById(R.id.list_name)).getText())) {
				list.setSelection(i);
			}
		}
		waitFor(name + " in the ranking", () -> find(list, name) != null);
		View view = find(list, name);
		while (view.getId() != R.id.rank_layout) {
			view = (View) view.getParent();
		}
		return view;
	}

	/**
	 * The app as it starts after the login (MainAty), on the tab at index. Robolectric's TabHost keeps
	 * the tab views out of the TabWidget, so the tab is chosen as its click would choose it.
	 */
	static ActivityController<MainAty> mainOnTab(int index) throws Exception {
		ActivityController<MainAty> main = Robolectric.buildActivity(MainAty.class).setup();
		TestSupport.settle();
		((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(index);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The intent from started last, which must be for the class type. */
	static Intent started(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(type.getSimpleName() + " was not started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The data of the server's answer to a POST of the form to /api/PATH; fails unless its status is "1". */
	static Object post(String path, String token, String... namesAndValues) throws Exception {
		StringBuilder form = new StringBuilder("token=" + token);
		for (int i = 0; i < namesAndValues.length; i += 2) {
			form.append('&').append(namesAndValues[i]).append('=').append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(Urls.APP_URL_DOMAIN + "/api/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		JSONObject answer;
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				body.write(b, 0, n);
			}
			answer = JSON.parseObject(body.toString("UTF-8"));
		}
		assertEquals(path + ": " + answer.getString("message"), "1", answer.getString("status"));
		return answer.get("data");
	}

	/** MyInfo of the player as the server holds it. */
	static JSONObject myinfo(String userId) throws Exception {
		return (JSONObject) post("player/myinfo", "", "userId", userId);
	}

	/** Another player, registered on the server as his own phone would: his id and token. */
	static String[] otherPlayer(String mobile, String nickName) throws Exception {
		post("common/identify", "", "mobile", mobile);
		JSONObject login = (JSONObject) post("common/login", "", "mobile", mobile, "identifyCode", server().lastCode(mobile));
		String token = login.getString("token");
		post("player/updMyinfo", token, "nickName", nickName, "blockId", "2");
		return new String[] { login.getJSONObject("jsonMatchMyinfo").getString("id"), token };
	}

	/** A solo match for 10 points, started an hour ago, which the loser confirms lost. Its id. */
	static String playedMatch(String winnerToken, String loserToken) throws Exception {
		JSONObject started = (JSONObject) post("match/start", winnerToken, "type", "1", "bet", "10", "online", "1",
				"serverId", "1", "time", String.valueOf(System.currentTimeMillis() - 3600 * 1000L));
		String matchId = started.getJSONObject("data").getString("id");
		post("match/join", loserToken, "matchId", matchId, "type", "1");
		post("match/confirm", loserToken, "matchId", matchId, "result", "0");
		return matchId;
	}
}

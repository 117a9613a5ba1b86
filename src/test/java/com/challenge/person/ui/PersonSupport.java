package com.challenge.person.ui;

import static com.challenge.TestSupport.api;
import static com.challenge.TestSupport.clickInDialog;
import static com.challenge.TestSupport.server;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.TestSupport;
import com.challenge.main.ui.MainAty;
import com.cynemex.base.utils.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * What the person tab's tests share: a player of one's own logged in, the app on its 我的 tab, taps,
 * dialogs, rows of a ranking, and the server's side of a test's arrangements (another player, a
 * played match) and of its checks.
 */
final class PersonSupport {

	private PersonSupport() {
	}

	/** A new player with his home at 星河网咖(福田店), logged in on LoginAty. His id. */
	static String player(String mobile, String nickName) throws Exception {
		TestSupport.register(mobile, nickName, "1");
		TestSupport.login(mobile);
		return SPUtil.getInstance().getUserId();
	}

	/** The app as it starts after the login (MainAty), on its 我的 tab once the centre shows nickName. */
	static ActivityController<MainAty> personTab(final String nickName) throws Exception {
		ActivityController<MainAty> main = Robolectric.buildActivity(MainAty.class).setup();
		TestSupport.tab(main.get(), "我的");
		waitFor("the centre", () -> TestSupport.shows(main.get(), nickName));
		return main;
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

	/** Taps text in the dialog that shows it once the answer it waits for has come. */
	static void clickInDialogWhenShown(final String text) throws Exception {
		waitFor("a dialog showing " + text, () -> ShadowDialog.getLatestDialog() != null
				&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
		clickInDialog(text);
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

	/** The intent from started last, which must be for the class type. */
	static Intent started(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(type.getSimpleName() + " was not started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The data of the server's answer to /api/PATH; fails unless its status is "1". */
	static Object data(String path, String... nameValues) throws Exception {
		JSONObject answer = api(path, nameValues);
		assertEquals(path + ": " + answer.getString("message"), "1", answer.getString("status"));
		return answer.get("data");
	}

	/** MyInfo of the player as the server holds it. */
	static JSONObject myinfo(String userId) throws Exception {
		return (JSONObject) data("player/myinfo", "userId", userId);
	}

	/** Another player, registered with his home at 星河网咖(南山店) from his own phone: his id and token. */
	static String[] otherPlayer(String mobile, String nickName) throws Exception {
		data("common/identify", "mobile", mobile);
		JSONObject login = (JSONObject) data("common/login", "mobile", mobile, "identifyCode", server().lastCode(mobile));
		String token = login.getString("token");
		data("player/updMyinfo", "token", token, "nickName", nickName, "blockId", "2");
		return new String[] { login.getJSONObject("jsonMatchMyinfo").getString("id"), token };
	}

	/** A solo match for 10 points, started an hour ago, which the loser confirms lost. Its id. */
	static String playedMatch(String winnerToken, String loserToken) throws Exception {
		JSONObject started = (JSONObject) data("match/start", "token", winnerToken, "type", "1", "bet", "10", "online", "1",
				"serverId", "1", "time", String.valueOf(System.currentTimeMillis() - 3600 * 1000L));
		String matchId = started.getJSONObject("data").getString("id");
		data("match/join", "token", loserToken, "matchId", matchId, "type", "1");
		data("match/confirm", "token", loserToken, "matchId", matchId, "result", "0");
		return matchId;
	}
}

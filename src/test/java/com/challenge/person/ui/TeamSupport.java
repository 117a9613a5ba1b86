package com.challenge.person.ui;

import static com.challenge.TestSupport.server;
import static com.challenge.TestSupport.settle;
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
import java.time.Duration;

/**
 * What the team tests share: a player of the test's own logged in on this phone, the person tab,
 * a picture picked and cropped, taps and dialogs, and other players' phones talking to the server.
 */
final class TeamSupport {

	private TeamSupport() {
	}

	/** Logs in on LoginAty and completes PerfectAty (picture, nickname, home 星河网咖(福田店)); the player's id. */
	static String player(String mobile, String nickName) throws Exception {
		final Activity perfect = TestSupport.login(mobile);
		pickPicture(perfect, R.id.iv_logo);
		type(perfect, R.id.nick, nickName);
		tap(perfect.findViewById(R.id.name));
		clickInDialog("星河网咖(福田店)");
		tap(perfect.findViewById(R.id.complete));
		waitFor("the registration", () -> perfect.isFinishing());
		ShadowDialog.reset();
		return SPUtil.getInstance().getUserId();
	}

	/** The app after the login: MainAty on its 我的 tab, the player's centre loaded. */
	static ActivityController<MainAty> personTab() throws Exception {
		ActivityController<MainAty> main = Robolectric.buildActivity(MainAty.class).setup();
		TestSupport.tab(main.get(), "我的");
		waitFor("the person centre", () -> textOf(main.get(), R.id.person_name).length() > 0);
		settle();
		return main;
	}

	/** The activity that from started last, created and shown, with its controller; fails if it is another class. */
	static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(type.getSimpleName() + " was not started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** After a tap on the view id: a picture from the album, cropped as the crop screen answers. */
	static void pickPicture(Activity activity, int id) throws Exception {
		tap(activity.findViewById(id));
		clickInDialog("从相册选择");
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		File photo = new File(activity.getFilesDir(), "album.png");
		Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(40, 120, 200));
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(5003, crop.requestCode);
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
	}

	/** A tap after the screens' guard against double taps has passed. */
	static void tap(View view) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String textOf(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the text (or the clickable view holding it) in the dialog shown last. */
	static void clickInDialog(String text) throws Exception {
		waitFor("a dialog showing " + text, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
		View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		tap(view);
	}

	/** The shown view under view whose text is text, or null. */
	static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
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

	/** Another player on his own phone: registered with the home cafe 1; his id and token. */
	static String[] phone(String mobile, String nickName) throws Exception {
		call("common/identify", "", "mobile", mobile);
		JSONObject login = call("common/login", "", "mobile", mobile, "identifyCode", server().lastCode(mobile));
		String token = login.getString("token");
		call("player/updMyinfo", token, "nickName", nickName, "blockId", "1");
		return new String[] { login.getJSONObject("jsonMatchMyinfo").getString("id"), token };
	}

	/** The data of the server's answer to /api/PATH from the phone of token; fails unless its status is "1". */
	static JSONObject call(String path, String token, String... namesAndValues) throws Exception {
		String[] params = new String[namesAndValues.length + 2];
		params[0] = "token";
		params[1] = token;
		System.arraycopy(namesAndValues, 0, params, 2, namesAndValues.length);
		JSONObject answer = TestSupport.api(path, params);
		assertEquals(path + ": " + answer.getString("message"), "1", answer.getString("status"));
		Object data = answer.get("data");
		return data instanceof JSONObject ? (JSONObject) data : new JSONObject().fluentPut("value", data);
	}

	/** The team as the server shows it to the player of token. */
	static JSONObject team(String teamId, String token) throws Exception {
		JSONObject team = call("team/detail", token, "teamId", teamId);
		assertNotNull(team);
		return team;
	}
}

package com.challenge.person.ui;

import static com.challenge.TestSupport.LAT;
import static com.challenge.TestSupport.LNG;
import static com.challenge.TestSupport.CITY;
import static com.challenge.TestSupport.click;
import static com.challenge.TestSupport.login;
import static com.challenge.TestSupport.placeDevice;
import static com.challenge.TestSupport.settle;
import static com.challenge.TestSupport.type;
import static com.challenge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.main.ui.MainAty;
import com.cynemex.base.config.Urls;
import com.cynemex.base.utils.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * What the points tests share: a new player registered through LoginAty and PerfectAty (100 points for
 * registering), the points centre opened from the person tab, the dialogs' buttons, and the server's own
 * answers for the logged-in player.
 */
final class IntegralSupport {

	private IntegralSupport() {
	}

	/** Registers mobile as a person does: login, then avatar (camera, crop), nickname and home cafe on PerfectAty. */
	static void register(String mobile) throws Exception {
		final Activity perfect = login(mobile);
		assertNotNull(mobile + " was registered before", perfect);
		perfect.findViewById(R.id.iv_logo).performClick();
		clickInDialog("拍照");
		Intent camera = shadowOf(perfect).getNextStartedActivityForResult().intent;
		shadowOf(perfect).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(perfect).getNextStartedActivityForResult().intent;
		shadowOf(perfect).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		type(perfect, R.id.nick, "积分" + mobile.substring(9));
		settle();
		perfect.findViewById(R.id.name).performClick();
		pickCafe("星河网咖(福田店)");
		settle();
		click(perfect, "完成");
		waitFor("the registration", () -> perfect.isFinishing());
	}

	/** In the open cafe picker, the cafe of that name. */
	static void pickCafe(String barName) throws Exception {
		waitFor("the cafe picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.addressLv) != null);
		ListView cafes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.addressLv);
		for (int i = 0; i < cafes.getAdapter().getCount(); i++) {
			View row = cafes.getAdapter().getView(i, null, cafes);
			if (find(row, barName) != null) {
				row.findViewById(R.id.addressLayout).performClick();
				return;
			}
		}
		throw new AssertionError("the picker has no " + barName);
	}

	/** Clicks the view showing text in the dialog shown last. */
	static void clickInDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("no dialog shows", dialog != null && dialog.isShowing());
		View view = find(dialog.getWindow().getDecorView(), text);
		assertNotNull("the dialog shows no " + text, view);
		view.performClick();
	}

	/** Whether the dialog shown last is open and shows text. */
	static boolean dialogShows(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
	}

	private static View find(View view, String text) {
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

	/** The app from its start, on the person tab once it has shown the player. */
	static MainAty personTab() throws Exception {
		placeDevice(LAT, LNG, CITY);
		final MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(4);
		waitFor("the person tab", () -> ((TextView) main.findViewById(R.id.person_phone)).getText().length() > 0);
		settle();
		return main;
	}

	/** The points centre as the person tab's points open it, once it shows the goods. */
	static ActivityController<IntegralAty> centre() throws Exception {
		MainAty main = personTab();
		main.findViewById(R.id.jinbi_layout).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(IntegralAty.class.getName(), intent.getComponent().getClassName());
		ActivityController<IntegralAty> centre = Robolectric.buildActivity(IntegralAty.class, intent).setup();
		waitFor("the points centre", () -> points(centre.get()).length() > 0);
		settle();
		return centre;
	}

	/** The points that the centre shows. */
	static String points(IntegralAty centre) {
		return ((TextView) centre.findViewById(R.id.jifen)).getText().toString();
	}

	/** Back on the centre from a screen it opened: it shows these points (after a reload, if one runs). */
	static void backTo(ActivityController<IntegralAty> centre, String points) throws Exception {
		centre.pause().resume();
		waitFor("the centre's points " + points, () -> points.equals(points(centre.get())));
		settle();
	}

	/** The server's answer (the envelope) to a POST of the logged-in player to /api/path with name, value pairs. */
	static JSONObject api(String path, String... params) throws Exception {
		StringBuilder form = new StringBuilder("token=" + SPUtil.getInstance().getToken());
		for (int i = 0; i < params.length; i += 2) {
			form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(Urls.APP_URL_DOMAIN + "/api/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
		}
		return JSON.parseObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
	}

	/** The logged-in player's points as the server holds them. */
	static int serverPoints() throws Exception {
		return api("points/center").getJSONObject("data").getIntValue("points");
	}
}

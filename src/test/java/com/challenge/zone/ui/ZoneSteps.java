package com.challenge.zone.ui;

import static com.challenge.TestSupport.LAT;
import static com.challenge.TestSupport.LNG;
import static com.challenge.TestSupport.CITY;
import static com.challenge.TestSupport.login;
import static com.challenge.TestSupport.placeDevice;
import static com.challenge.TestSupport.settle;
import static com.challenge.TestSupport.type;
import static com.challenge.TestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.main.ui.MainAty;
import com.challenge.utils.ZoneAreaUtils;
import com.cynemex.base.utils.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Steps the zone jobs share: a fresh device, a new player, the zone tab, dialogs, the server's own answers. */
final class ZoneSteps {

	private ZoneSteps() {
	}

	/** A device that has never run the app, standing in 深圳市福田区. */
	static void freshDevice() throws Exception {
		SPUtil.getInstance().getSP().edit().clear().commit();
		ZoneAreaUtils.getInstance().setAreaBlockInfo(null);
		ZoneFrg.isRefresh = false;
		placeDevice(LAT, LNG, CITY);
	}

	/** Registers mobile as a person does: login, then PerfectAty with a photo, a nickname and 星河网咖(徐汇店) as home. */
	static void register(String mobile) throws Exception {
		final Activity perfect = login(mobile);
		assertNotNull(mobile + " is new", perfect);
		type(perfect, R.id.nick, "玩家" + mobile.substring(7));
		perfect.findViewById(R.id.iv_logo).performClick();
		tap(ShadowDialog.getLatestDialog(), "拍照");
		ShadowActivity.IntentForResult camera = shadowOf(perfect).getNextStartedActivityForResult();
		shadowOf(perfect).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(perfect).getNextStartedActivityForResult();
		shadowOf(perfect).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
		settle();
		perfect.findViewById(R.id.name).performClick();
		waitFor("the cafes", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		tap(ShadowDialog.getLatestDialog(), "上海市");
		tap(ShadowDialog.getLatestDialog(), "星河网咖(徐汇店)");
		settle();
		perfect.findViewById(R.id.complete).performClick();
		waitFor("the registration", () -> perfect.isFinishing());
		ShadowDialog.reset();
	}

	/** MainAty started, its 网咖 tab chosen; returns the tab's fragment. */
	static ZoneFrg zoneTab(MainAty main) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		main.getSupportFragmentManager().executePendingTransactions();
		return (ZoneFrg) main.getSupportFragmentManager().findFragmentByTag("ZoneFrg");
	}

	static MainAty startApp() {
		return Robolectric.buildActivity(MainAty.class).setup().get();
	}

	/** The shown view with this text under root, or null. */
	static View find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static boolean shows(Dialog dialog, String text) {
		return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
	}

	static void tap(Dialog dialog, String text) {
		tap(dialog.getWindow().getDecorView(), text);
	}

	static void tap(Activity activity, String text) {
		tap(activity.getWindow().getDecorView(), text);
	}

	/** Taps the text: the first clickable view from the text up takes it, or the list whose item it is. */
	static void tap(View root, String text) {
		View view = find(root, text);
		assertNotNull("no view shows " + text, view);
		while (!view.isClickable() && view.getParent() instanceof View) {
			if (view.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view.getParent();
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			view = (View) view.getParent();
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The server's answer to GET /api/path?query, as the envelope. */
	static JSONObject server(String path, String query) throws Exception {
		URL url = new URL("http://" + System.getProperty("netcafe.host", "127.0.0.1:9080") + "/NetcafeServer/api/" + path + "?" + query);
		try (InputStream in = url.openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return JSON.parseObject(s.useDelimiter("\\A").next());
		}
	}
}

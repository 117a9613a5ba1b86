/*
 * Helpers that the job tests call in sequence. server() comes first, placeDevice sets the last
 * known location and the Geocoder answer, and login drives LoginAty against that server. The find,
 * tap and click helpers act only on visible views. Robolectric's main looper does not run by
 * itself, so waitFor and settle idle it repeatedly while answers come in. The helpers keep no
 * state of their own; the server, the SPUtil token and the shadows carry it from one call to the
 * next.
 */
package com.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.challenge.user.bean.TokenInfo;
import com.challenge.user.ui.LoginAty;
import com.cynemex.base.config.Urls;
import com.cynemex.base.utils.LocationUtils;
import com.cynemex.base.utils.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;

import netcafe.NetcafeServer;

/**
 * What the job tests share: the stand-in server, where the device is, waiting for answers on the
 * main looper, finding views as a person sees them, and logging in through LoginAty.
 */
public final class TestSupport {

	/** 深圳市福田区, beside the seed's first net cafe */
	public static final double LAT = 22.5431, LNG = 114.0579;
	/**
	 * The locality that placeDevice hands the Geocoder when a caller passes no other city.
	 */
	public static final String CITY = "深圳市";

	private TestSupport() {
	}

	/**
	 * login calls this before LoginAty sends anything, and the code login types is read through
	 * the object it returns.
	 */
	public static NetcafeServer server() {
		return NetcafeServer.shared();
	}

	/** Puts the device at lat/lng, in the city that the Geocoder names for it. */
	public static void placeDevice(double lat, double lng, String city) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Both providers get the same location, so the app finds it whichever provider it asks for
		// a last known location.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location l = new Location(provider);
			l.setLatitude(lat);
			l.setLongitude(lng);
			l.setTime(System.currentTimeMillis());
			shadowOf(lm).setLastKnownLocation(provider, l);
		}
		// LocationUtils keeps its Geocoder in a private field named geocoder. Reflection reaches
		// it so the shadow can be told what to answer; renaming that field makes getDeclaredField
		// throw NoSuchFieldException.
		Field field = LocationUtils.class.getDeclaredField("geocoder");
		field.setAccessible(true);
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		address.setLatitude(lat);
		address.setLongitude(lng);
		// From here on, every reverse lookup answers this one address with city as its locality,
		// whatever coordinates are asked.
		shadowOf((Geocoder) field.get(LocationUtils.getInstance())).setFromLocation(Collections.singletonList(address));
	}

	/** Runs the main looper until done says so; fails after ten seconds. */
	public static void waitFor(String what, Callable<Boolean> done) throws Exception {
		// Polls in steps of about 20 ms. Each round drains the main looper first and only then
		// asks done, so done always sees the work already posted. A 10000 ms budget gives at most
		// about 500 rounds before fail throws an AssertionError naming what.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** Lets pending answers and posted work run: the main looper for a while, time moved on. */
	public static void settle() throws Exception {
		// 25 rounds of idle plus a 20 ms sleep give answers from other threads about half a second
		// to be posted and run.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Moves the clock one second past the current uptime, so that the final idle can also run
		// work posted with a delay of up to about a second.
		SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** How many receivers the app and its screens have registered. */
	public static int receivers() {
		// Counts the receivers Robolectric recorded on the application; leave compares a count
		// taken before a screen existed with one taken after it is gone.
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
	}

	/** Leaves the screen (pause, stop, destroy); fails unless the receivers are as many as before it, or if the countdown in view id still ticks. */
	public static void leave(int before, ActivityController<? extends Activity> screen, int id) throws Exception {
		// The screen goes through pause, stop and destroy in that order. The count must then equal
		// before, so every receiver the screen registered has to have been unregistered.
		screen.pause().stop().destroy();
		assertEquals(before, receivers());
		// id 0 skips the countdown check. Otherwise the text is blanked and settle lets time pass;
		// a timer still running after destroy would write into the text again, so the text must
		// still be empty.
		if (id != 0) {
			((TextView) screen.get().findViewById(id)).setText("");
			settle();
			assertEquals("", ((TextView) screen.get().findViewById(id)).getText().toString());
		}
	}

	/** The shown view whose text is text, searched from the activity's window. */
	public static View viewWithText(Activity activity, String text) {
		View found = find(activity.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, found);
		return found;
	}

	public static boolean shows(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text) != null;
	}

	/**
	 * Searches depth first from view. A view that is not VISIBLE cuts off its whole subtree, and a
	 * TextView matches only when its whole text equals text; the first match in child order wins.
	 */
	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// contentEquals compares the characters of any CharSequence, so styled text still matches
		// a plain String.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void click(Activity activity, String text) {
		// Clicks the matched text view itself, unlike tap, which climbs to a clickable parent; a
		// label inside a clickable row does not get the row's click this way.
		viewWithText(activity, text).performClick();
	}

	/** Taps the text in the dialog shown last: the first clickable view from the text up takes it, as on a touch. */
	public static void clickInDialog(String text) {
		// Only the dialog shown last is searched, so an older dialog still on screen is never
		// reached.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		View view = find(dialog.getWindow().getDecorView(), text);
		assertNotNull("the dialog shows no " + text, view);
		// Climbs until a view is clickable or its parent is no longer a View; at the top of the
		// window the top view is clicked anyway.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		// Idling after the click runs whatever the click posted before the next step looks at the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Selects MainAty's tab with this label, as a tap on it does (Robolectric's TabHost takes no taps). */
	public static void tab(Activity main, String label) {
		// The tab index is the label's place in R.array.tab_array; a label missing from the array
		// gives -1, which is passed to setCurrentTab unchanged.
		int index = Arrays.asList(main.getResources().getStringArray(R.array.tab_array)).indexOf(label);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The server's whole answer to /api/PATH with these name, value pairs (a GET, as the app sends many). */
	public static JSONObject api(String path, String... nameValues) throws Exception {
		// Builds ?name=value&name=value from the pairs, with each value URL-encoded as UTF-8 and
		// the names left as they are. For example ("token","a b") becomes ?token=a+b. An odd
		// number of arguments reads past the end of the array and throws
		// ArrayIndexOutOfBoundsException.
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < nameValues.length; i += 2) {
			query.append(i == 0 ? "?" : "&").append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
		}
		try (InputStream in = new URL(Urls.APP_URL_DOMAIN + "/api/" + path + query).openStream()) {
			// The \A delimiter makes next() return the whole stream as one token for fastjson to
			// parse, and an empty answer throws NoSuchElementException. try-with-resources closes
			// the stream.
			return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	/**
	 * Registers a new player: logs in with the new number, then saves nickName and the home cafe
	 * blockId with the token PerfectAty got, as its 完成 does (without the avatar). Nothing stays stored on the device.
	 */
	public static void register(String mobile, String nickName, String blockId) throws Exception {
		// The number must be new, so that login ends on PerfectAty. For a registered number login
		// returns null, and reading its intent fails. The info extra holds the TokenInfo whose
		// token authorises the update.
		Activity perfect = login(mobile);
		TokenInfo info = (TokenInfo) perfect.getIntent().getSerializableExtra("info");
		// The update goes as a GET straight to the server and must answer status 1. sex is always
		// sent as 1.
		assertEquals("1", api("player/updMyinfo", "token", info.getToken(), "nickName", nickName, "sex", "1", "blockId", blockId).getString("status"));
		perfect.finish();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The activity that from started last, created and shown; fails if it is another class. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each started screen
		// is taken once. Its class is compared by name, then the screen is built from that same
		// intent, extras included.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(type.getSimpleName() + " was not started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Logs in as a person does on LoginAty: the number, the code from the server's SMS outbox, the
	 * agreement ticked as the screen starts. A new number ends on PerfectAty, returned then.
	 */
	public static Activity login(String mobile) throws Exception {
		// The server and the device location come first, so LoginAty's requests reach the server
		// and the login finds the device located.
		server();
		placeDevice(LAT, LNG, CITY);
		final LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
		type(login, R.id.edPhone, mobile);
		// The get-code button is found by id and clicked directly, since its text changes with the
		// countdown.
		login.findViewById(R.id.btnGet).performClick();
		// the countdown starts when the code was sent (a toast of a screen behind may come later)
		waitFor("the login code", () -> ((TextView) login.findViewById(R.id.btnGet)).getText().toString().endsWith("s后可重新获取"));
		type(login, R.id.edCode, server().lastCode(mobile));
		click(login, "登录");
		// LoginAty finishing marks the end of the login, whichever screen it starts next.
		waitFor("the login", () -> login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		// A started screen, PerfectAty for a new number, is built from its intent and returned.
		// Without one the number was already known: the saved token must be non-empty, and null is
		// returned.
		if (next != null) {
			return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
		}
		assertEquals(false, SPUtil.getInstance().getToken().isEmpty());
		return null;
	}

	/** Taps the text on the activity's screen: the first clickable view from the text up takes it, as on a touch. */
	public static void tap(Activity activity, String text) {
		// Climbs to a clickable parent the same way as clickInDialog, but searches the activity's
		// window. Idling afterwards runs the work the click posted.
		View view = viewWithText(activity, text);
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}

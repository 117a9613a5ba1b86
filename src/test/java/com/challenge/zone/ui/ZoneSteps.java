/*
 * Holds the setup steps and view helpers that the zone tests share. freshStart resets the
 * process-wide cafe state and the device location before a test. loggedIn and zoneTab then bring
 * the app to the zone tab for a given player. dialogShows searches the latest dialog's views for a
 * text, and scrollTo and tapItem stand in for a swipe and a touch on lists. Everything runs on
 * Robolectric's main looper, so a helper that changes views has to lay them out or idle the looper
 * before a test reads them.
 */
package com.challenge.zone.ui;

import static com.challenge.TestSupport.CITY;
import static com.challenge.TestSupport.LAT;
import static com.challenge.TestSupport.LNG;
import static com.challenge.TestSupport.login;
import static com.challenge.TestSupport.placeDevice;
import static com.challenge.TestSupport.register;
import static com.challenge.TestSupport.shows;
import static com.challenge.TestSupport.tab;
import static com.challenge.TestSupport.viewWithText;
import static com.challenge.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.challenge.main.ui.MainAty;
import com.challenge.utils.ZoneAreaUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Steps the zone jobs share. */
final class ZoneSteps {

	/**
	 * Only static helpers live here, so the class is never built.
	 */
	private ZoneSteps() {
	}

	/** No cafe picked yet in this run (ZoneAreaUtils lives as long as the process), the device in 深圳市福田区. */
	static void freshStart() throws Exception {
		ZoneAreaUtils.getInstance().setAreaBlockInfo(null);
		// ZoneFrg.isRefresh is static, so a value set by one test would otherwise leak into the
		// next.
		ZoneFrg.isRefresh = false;
		placeDevice(LAT, LNG, CITY);
	}

	/** A new player at home in 星河网咖(徐汇店), logged in on this device. */
	static void loggedIn(String mobile) throws Exception {
		// The nickname is built from the characters after the seventh: "13908000005" gives
		// "玩家0005".
		register(mobile, "玩家" + mobile.substring(7), "5");
		login(mobile);
	}

	/** The app started on its 网咖 tab, once the cafe's page shows this address. */
	static ActivityController<MainAty> zoneTab(String address) throws Exception {
		ActivityController<MainAty> app = Robolectric.buildActivity(MainAty.class).setup();
		final MainAty main = app.get();
		tab(main, "网咖");
		// Returns only once the cafe's page shows the address, so callers can assert on it
		// straight away.
		waitFor("the cafe's page", () -> shows(main, address));
		return app;
	}

	static ZoneFrg zoneFrg(MainAty main) {
		// Looks the fragment up by the tag "ZoneFrg", so the tests can call its refresh, load and
		// request callbacks directly.
		return (ZoneFrg) main.getSupportFragmentManager().findFragmentByTag("ZoneFrg");
	}

	/** Scrolls the list until the row at position is the first shown, as a swipe does. */
	static void scrollTo(ListView list, int position) {
		// setSelection only records the position, and the measure and layout that follow rebuild
		// the visible children. Without them getChildAt and shows would still see the old rows.
		list.setSelection(position);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

	static boolean dialogShows(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a dialog still showing counts, so a dismissed dialog fails even while it remains
		// the latest.
		return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text);
	}

	private static boolean find(View view, String text) {
		// A view that is gone or invisible does not count, and neither do its children, so hidden
		// text never matches.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		// contentEquals compares the text exactly, so it handles styled text as well, but a
		// partial match fails.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (find(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Taps the item of a grid or list that shows text: the grid takes the tap, as on a touch. */
	static void tapItem(Activity activity, String text) {
		View view = viewWithText(activity, text);
		// Walks up from the matched text to the child that sits directly in the grid or list,
		// since the adapter knows positions only for its direct children.
		while (!(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) view.getParent();
		int position = list.getPositionForView(view);
		list.performItemClick(view, position, list.getItemIdAtPosition(position));
		// Idles the main looper so that anything the item click posted has run before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

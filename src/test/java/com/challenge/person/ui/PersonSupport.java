/*
 * Test helpers shared by the person tab's tests. They work in two ways: through the app, with
 * Robolectric activities and shadows, and straight on the test server's API, through post and
 * TestSupport.api. player registers this phone's player and leaves him logged in through SPUtil,
 * whose token myApi and serverPoints then use. personTab and centre build screens and wait for
 * server data before returning. started and opened each consume one queued intent, and tap and
 * clickInDialog settle first so the screens accept the press.
 */
package com.challenge.person.ui;

import static com.challenge.TestSupport.settle;
import static com.challenge.TestSupport.type;
import static com.challenge.TestSupport.waitFor;
import static com.challenge.war.ui.Phones.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the person tab's tests share: a player of one's own registered on this phone, the app on its
 * 我的 tab, the points centre, a picture picked and cropped, taps, dialogs, rows of a ranking, and the
 * server's side of a test's arrangements (other players' phones, a played match) and of its checks.
 */
final class PersonSupport {

	/**
	 * Static helpers only; never instantiated.
	 */
	private PersonSupport() {
	}

	/**
	 * Registers mobile as a person does: LoginAty, then PerfectAty (picture, nickname, home 星河网咖(福田店)).
	 * The player's id. The phone keeps the home cafe of the login's answer (none yet) until a later
	 * TestSupport.login(mobile).
	 */
	static String player(String mobile, String nickName) throws Exception {
		// A non-null result means the mobile was new and registration continues on PerfectAty.
		final Activity perfect = TestSupport.login(mobile);
		assertNotNull(mobile + " was registered before", perfect);
		pickPicture(perfect, R.id.iv_logo);
		type(perfect, R.id.nick, nickName);
		tap(perfect.findViewById(R.id.name));
		clickInDialog("星河网咖(福田店)");
		tap(perfect.findViewById(R.id.complete));
		waitFor("the registration", () -> perfect.isFinishing());
		// Clears the registration's dialogs, so later dialogShows checks see only the test's own.
		ShadowDialog.reset();
		// The id the app stored for the new player, which is what callers pass to myinfo.
		return SPUtil.getInstance().getUserId();
	}

	/** The app as the player starts it now: MainAty on its 我的 tab once the centre shows text (his nickname, say). */
	static ActivityController<MainAty> personTab(final String text) throws Exception {
		// Builds and shows a fresh MainAty, switches to 我的, and waits until the given text
		// appears, such as a nickname or a team name.
		ActivityController<MainAty> main = Robolectric.buildActivity(MainAty.class).setup();
		TestSupport.tab(main.get(), "我的");
		waitFor("the centre", () -> TestSupport.shows(main.get(), text));
		settle();
		return main;
	}

	/** The points centre as the person tab's points open it, once it shows the goods. */
	static ActivityController<IntegralAty> centre(String nickName) throws Exception {
		MainAty main = personTab(nickName).get();
		tap(main.findViewById(R.id.jinbi_layout));
		ActivityController<IntegralAty> centre = opened(main, IntegralAty.class);
		// A non-empty points text means the centre's answer from the server has arrived.
		waitFor("the points centre", () -> points(centre.get()).length() > 0);
		settle();
		return centre;
	}

	/** The points that the centre shows. */
	static String points(IntegralAty centre) {
		return textOf(centre, R.id.jifen);
	}

	/** Back on the centre from a screen it opened: it shows these points (after a reload, if one runs). */
	static void backTo(ActivityController<IntegralAty> centre, String points) throws Exception {
		// Pause and resume stand in for coming back from another screen; the wait needs the exact
		// expected points, so a value that never reloads runs out the wait.
		centre.pause().resume();
		waitFor("the centre's points " + points, () -> points.equals(points(centre.get())));
		settle();
	}

	/** The intent from started last, which must be for the class type. */
	static Intent started(Activity from, Class<?> type) {
		// Takes the next intent from the shadow's queue of started activities, so each call
		// consumes one and a second call sees the one after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(type.getSimpleName() + " was not started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The activity that from started last, created and shown, with its controller; fails if it is another class. */
	static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> type) {
		// Builds the activity from that intent and runs setup(), so it is created, started and
		// resumed.
		return Robolectric.buildActivity(type, started(from, type)).setup();
	}

	/** Picks a picture from the album and crops it as the crop screen answers, after a tap on the view id (activities started before are to be taken first). */
	static void pickPicture(Activity activity, int id) throws Exception {
		// The picture is chosen through the chooser dialog's 从相册选择 entry; the album request must
		// use request code 2.
		tap(activity.findViewById(id));
		clickInDialog("从相册选择");
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(2, pick.requestCode);
		// Writes a real 120 by 120 PNG into the app's files directory, so the file URI handed back
		// points to a readable image.
		File photo = new File(activity.getFilesDir(), "album.png");
		Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 60, 60));
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		// The app must then start the crop request with code 5003; its answer carries the bitmap
		// in the data extra.
		assertEquals(5003, crop.requestCode);
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		// the album and the crop screen are done with: out of the list of started activities
		while (shadow.getNextStartedActivity() != null) {
		}
	}

	/** A tap as a person makes it: after the screens' guard against double taps has passed. */
	static void tap(View view) throws Exception {
		// settle before the click lets the screens' double-tap guard pass; idling the main looper
		// afterwards runs the work the click posted.
		settle();
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String textOf(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps text in the dialog shown last once it shows it (the answer it waits for has come), as tap does. */
	static void clickInDialog(final String text) throws Exception {
		// Waits until the latest dialog shows the text, then settles before the click, as tap
		// does.
		waitFor("a dialog showing " + text, () -> dialogShows(text));
		settle();
		TestSupport.clickInDialog(text);
	}

	/** Whether the dialog shown last is open and shows text. */
	static boolean dialogShows(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Looks at the latest dialog only; a dialog that is dismissed or missing gives false.
		return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
	}

	/** The shown view under view whose text is text, or null. */
	static View find(View view, String text) {
		// Any view that is not VISIBLE, INVISIBLE included, is skipped along with everything under
		// it.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// contentEquals compares the characters only, so styled text still matches.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			// Depth-first in child order, so the first matching view found is returned.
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
		// Waits for the server's rows before reading any.
		waitFor("the ranking", () -> list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter only to read its name; when several rows
			// match, the last one found is selected.
			View row = list.getAdapter().getView(i, null, list);
			if (name.contentEquals(((TextView) row.findViewById(R.id.list_name)).getText())) {
				list.setSelection(i);
			}
		}
		// setSelection scrolls the list, and the row counts only once a real visible view in the
		// list shows the name.
		waitFor(name + " in the ranking", () -> find(list, name) != null);
		View view = find(list, name);
		// Climbs from the matching TextView to the enclosing row whose id is rank_layout.
		while (view.getId() != R.id.rank_layout) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** Another player on his own phone, registered with his home cafe blockId: his id and token. */
	static String[] phone(String mobile, String nickName, String blockId) throws Exception {
		// Registers the other phone on the server only, by asking for a code and logging in with
		// the code that the test server recorded last.
		post(null, "common/identify", "mobile", mobile);
		JSONObject login = (JSONObject) post(null, "common/login", "mobile", mobile, "identifyCode", TestSupport.server().lastCode(mobile));
		String token = login.getString("token");
		post(token, "player/updMyinfo", "nickName", nickName, "blockId", blockId);
		// Index 0 is the player id from jsonMatchMyinfo and index 1 is the token.
		return new String[] { login.getJSONObject("jsonMatchMyinfo").getString("id"), token };
	}

	/** A solo match for 10 points, started an hour ago, which the loser confirms lost. Its id. */
	static String playedMatch(String winnerToken, String loserToken) throws Exception {
		// Solo match type 1 with a bet of 10, started 3600 * 1000 ms (one hour) ago; the winner
		// creates it.
		JSONObject started = (JSONObject) post(winnerToken, "match/start", "type", "1", "bet", "10", "online", "1",
				"serverId", "1", "time", String.valueOf(System.currentTimeMillis() - 3600 * 1000L));
		String matchId = started.getJSONObject("data").getString("id");
		post(loserToken, "match/join", "matchId", matchId, "type", "1");
		// The loser joins and confirms result 0, which settles the match for the winner.
		post(loserToken, "match/confirm", "matchId", matchId, "result", "0");
		return matchId;
	}

	/** MyInfo of the player as the server holds it. */
	static JSONObject myinfo(String userId) throws Exception {
		return (JSONObject) post(null, "player/myinfo", "userId", userId);
	}

	/** The team as the server shows it to the player of token (null: to anyone). */
	static JSONObject team(String teamId, String token) throws Exception {
		JSONObject team = (JSONObject) post(token, "team/detail", "teamId", teamId);
		// Fails the test when the server gives no team.
		assertNotNull(team);
		return team;
	}

	/** The server's whole answer (the envelope) to /api/PATH with these name, value pairs and the logged-in player's token. */
	static JSONObject myApi(String path, String... nameValues) throws Exception {
		// The logged-in token goes first, then the caller's pairs, which must alternate name and
		// value.
		List<String> all = new ArrayList<>(Arrays.asList("token", SPUtil.getInstance().getToken()));
		all.addAll(Arrays.asList(nameValues));
		return TestSupport.api(path, all.toArray(new String[0]));
	}

	/** The logged-in player's points as the server holds them. */
	static int serverPoints() throws Exception {
		// Reads points from the data object of the points/center answer.
		return myApi("points/center").getJSONObject("data").getIntValue("points");
	}
}

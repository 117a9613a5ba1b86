/*
 * Publishes matches through AddWarAty, whose actionTag extra picks the kind: 1 for 单挑, 2 for 战队赛
 * and 3 for 开黑, as the titles asserted below show. pickTime turns the wheels and returns the
 * expected time, and pickServer and pickCafe wait for the server-loaded lists. fight taps a
 * publish button once the double-tap guard has passed. Each test logs in a fresh number and then
 * checks the created match, the remaining points and which detail page opens, with the server
 * started once for the whole class.
 */
package com.challenge.war.ui;

import static com.challenge.TestSupport.clickInDialog;
import static com.challenge.TestSupport.lastToast;
import static com.challenge.TestSupport.login;
import static com.challenge.TestSupport.next;
import static com.challenge.TestSupport.server;
import static com.challenge.TestSupport.shows;
import static com.challenge.TestSupport.tab;
import static com.challenge.TestSupport.tap;
import static com.challenge.TestSupport.type;
import static com.challenge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.book.ui.BookFrg;
import com.challenge.book.ui.KaiHeiDetailAty;
import com.challenge.book.ui.WarDetailAty;
import com.challenge.main.ui.MainAty;
import com.challenge.wheel.widget.WheelView;
import com.cynemex.base.utils.SPUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AddWarAtyTest {

	@BeforeClass
	public static void startServer() {
		server();
	}

	/**
	 * Only the most recent dialog is searched, and only while it is showing, so text in a
	 * dismissed dialog never counts.
	 */
	private static boolean dialogShows(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text);
	}

	/**
	 * Depth-first search of the view tree for a TextView whose text equals the string exactly;
	 * contentEquals compares against the CharSequence directly.
	 */
	private static boolean find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		// The loop condition tests instanceof on every pass, so a plain View ends the search
		// without a cast.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (find(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private static String text(AddWarAty add, int id) {
		return ((TextView) add.findViewById(id)).getText().toString();
	}

	/** The person's matches as the server holds them. */
	private static JSONArray myMatches() throws Exception {
		return (JSONArray) Phones.post(SPUtil.getInstance().getToken(), "match/myMatch");
	}

	private static int myPoints() throws Exception {
		return ((JSONObject) Phones.post(null, "player/myinfo", "userId", SPUtil.getInstance().getUserId())).getIntValue("points");
	}

	/** Turns the time dialog's wheels to the day index days from today, at hour:minute, and confirms; that time. */
	private static Calendar pickTime(AddWarAty add, int days, int hour, int minute) {
		tap(add, "游戏时间");
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) ((ViewGroup) dialog.findViewById(R.id.datepicker)).getChildAt(0)).setCurrentItem(days);
		ViewGroup time = (ViewGroup) dialog.findViewById(R.id.timepicker);
		((WheelView) time.getChildAt(0)).setCurrentItem(hour);
		((WheelView) time.getChildAt(1)).setCurrentItem(minute);
		clickInDialog("确定");
		// The expected time is built the same way: days 2 at 20:30 gives the day after tomorrow at
		// 20:30:00.000, which must equal the match's startTime in milliseconds, so seconds and
		// milliseconds are zeroed.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.DAY_OF_MONTH, days);
		at.set(Calendar.HOUR_OF_DAY, hour);
		at.set(Calendar.MINUTE, minute);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		return at;
	}

	private static void pickServer(AddWarAty add, String name) throws Exception {
		tap(add, "游戏区服");
		// The game servers are loaded from the server, so the dialog is waited for until it holds
		// the named entry before it is clicked.
		waitFor("the game servers", () -> dialogShows(name));
		clickInDialog(name);
	}

	private static void pickCafe(AddWarAty add, String barName) throws Exception {
		tap(add, "游戏地址");
		clickInDialog("线下网咖");
		waitFor("the cafes", () -> dialogShows(barName));
		clickInDialog(barName);
	}

	/** Taps the publish button, after the screen's 400 ms guard against a double tap has passed. */
	private static void fight(AddWarAty add, int button) {
		// Idling 500 ms moves the looper clock past the 400 ms guard so that back-to-back
		// publishes in one test are not dropped; the idle afterwards runs the click's posted work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		add.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AddWarAty open(int kind) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddWarAty.class).putExtra("actionTag", kind);
		final AddWarAty add = Robolectric.buildActivity(AddWarAty.class, intent).setup().get();
		// Kind 3 shows no points, so only the other kinds wait for the 可用积分 label to be filled
		// from the server.
		if (kind != 3) {
			waitFor("the points", () -> text(add, R.id.points).startsWith("可用积分"));
		}
		return add;
	}

	@Test
	public void aSoloChallengeIsPublishedFromTheCentreTabAndOpensItsPage() throws Exception {
		Phones.register("13907000010", "发布者");
		assertNull(login("13907000010"));
		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		tab(main, "发起");
		// The centre tab only starts SelectModeAty; the test builds it from that intent so the
		// activities it starts can be read.
		ActivityController<SelectModeAty> selectController = Robolectric.buildActivity(SelectModeAty.class,
				shadowOf(main).getNextStartedActivity()).setup();
		tap(selectController.get(), "单挑");
		final AddWarAty add = next(selectController.get(), AddWarAty.class);
		// Pausing the mode screen here lets the later resume show what it does after a match was
		// published.
		selectController.pause();
		assertTrue(shows(add, "单挑"));
		waitFor("the points", () -> shows(add, "可用积分:100"));
		assertEquals("10", text(add, R.id.betValueTv));

		Calendar at = pickTime(add, 2, 20, 30);
		assertEquals(new SimpleDateFormat("MM月dd日 HH:mm").format(at.getTime()), text(add, R.id.selectTime));
		pickServer(add, "祖安");
		assertEquals("祖安", text(add, R.id.selectServiceArea));
		pickCafe(add, "星河网咖(南山店)");
		assertEquals("星河网咖(南山店)", text(add, R.id.selectAddress));
		// the place picker's faint background is its own: the screen's buttons of the same colour keep theirs
		assertEquals(255, add.findViewById(R.id.kaiheiBtn).getBackground().getAlpha());
		// the solo bet stops at 20
		type(add, R.id.betValueTv, "30");
		assertEquals("押注上限为20", lastToast());
		assertEquals("20", text(add, R.id.betValueTv));
		type(add, R.id.msgEdit, "南山见");

		fight(add, R.id.kaizhanBtn);
		waitFor("the new match", () -> add.isFinishing());
		Intent page = shadowOf(add).getNextStartedActivity();
		assertEquals(WarDetailAty.class.getName(), page.getComponent().getClassName());
		JSONObject match = Phones.match(SPUtil.getInstance().getToken(), page.getStringExtra("matchId"));
		assertEquals(1, match.getIntValue("type"));
		assertEquals("1", match.getString("status"));
		assertEquals(20, match.getIntValue("bet"));
		assertEquals(at.getTimeInMillis(), match.getLongValue("startTime"));
		assertEquals("祖安", match.getString("serverName"));
		assertEquals("0", match.getString("online"));
		assertEquals("星河网咖(南山店)", match.getString("blockName"));
		assertEquals("南山见", match.getString("msg"));
		assertEquals(SPUtil.getInstance().getUserId(), match.getJSONObject("starter").getString("id"));
		// A new player has 100 points, as shown above, and the bet of 20 leaves 80.
		assertEquals(80, myPoints());

		// back on the mode screen, it closes; the board reloads
		assertTrue(BookFrg.isRefresh);
		selectController.resume();
		assertTrue(selectController.get().isFinishing());
	}

	@Test
	public void aBetPastThePointsOrAMissingTimeOrPlaceShowsItsMessageAndPostsNothing() throws Exception {
		String token = Phones.register("13907000011", "缺这少那");
		assertNull(login("13907000011"));
		token = SPUtil.getInstance().getToken();
		// Four bets of 20 and one of 15 spend 95 of the starting 100, leaving 5, below the default
		// bet of 10.
		for (int i = 0; i < 4; i++) {
			Phones.start(token, 1, System.currentTimeMillis() + 3600000, 20);
		}
		Phones.start(token, 1, System.currentTimeMillis() + 3600000, 15);
		// 5 points left, the default bet is 10
		AddWarAty add = open(1);
		assertEquals("可用积分:5", text(add, R.id.points));
		assertTrue(shows(add, "积分不足"));
		assertTrue(shows(add, "去充值"));
		assertFalse(add.findViewById(R.id.kaizhanBtn).isEnabled());
		// Five taps on － take the bet from 10 to 5, which matches the points and enables the
		// button again.
		for (int i = 0; i < 5; i++) {
			tap(add, "－");
		}
		assertEquals("5", text(add, R.id.betValueTv));
		assertFalse(shows(add, "积分不足"));
		assertTrue(add.findViewById(R.id.kaizhanBtn).isEnabled());

		fight(add, R.id.kaizhanBtn);
		assertEquals("请选择游戏时间", lastToast());
		pickTime(add, 1, 21, 0);
		fight(add, R.id.kaizhanBtn);
		assertEquals("请选择游戏区服", lastToast());
		pickServer(add, "艾欧尼亚");
		fight(add, R.id.kaizhanBtn);
		assertEquals("请选择游戏地址", lastToast());
		// offline, but the cafe dialog closed without a cafe
		tap(add, "游戏地址");
		clickInDialog("线下网咖");
		waitFor("the cafes", () -> dialogShows("星河网咖(福田店)"));
		clickInDialog("取消");
		fight(add, R.id.kaizhanBtn);
		assertEquals("请选择地址", lastToast());
		// None of the refused taps reached the server: still five matches and five points.
		assertEquals(5, myMatches().size());
		assertEquals(5, myPoints());

		// the points went elsewhere meanwhile: the server's refusal is shown and the button works again
		pickCafe(add, "星河网咖(福田店)");
		// Another match of 5 spends the last points after the screen loaded them, so only the
		// server can refuse this publish.
		Phones.start(token, 1, System.currentTimeMillis() + 3600000, 5);
		fight(add, R.id.kaizhanBtn);
		waitFor("the refusal", () -> ShadowToast.showedToast("积分不足"));
		assertFalse(add.isFinishing());
		assertTrue(add.findViewById(R.id.kaizhanBtn).isEnabled());
		assertEquals(6, myMatches().size());
	}

	@Test
	public void aTeamBetsUpToItsBoundAndAKaiheiOpensItsOwnPage() throws Exception {
		Phones.register("13907000012", "队长");
		assertNull(login("13907000012"));
		// The id answered by team/create is compared below with the match's starterTeam.
		String teamId = Phones.post(SPUtil.getInstance().getToken(), "team/create", "name", "百分战队", "serverId", "1", "blockId", "1").toString();
		assertNull(login("13907000012"));

		final AddWarAty team = open(2);
		assertTrue(shows(team, "战队赛"));
		assertEquals("50", text(team, R.id.betValueTv));
		// The team bet starts at 50, and 150 is cut back to the team bound of 100.
		type(team, R.id.betValueTv, "150");
		assertEquals("押注上限为100", lastToast());
		pickTime(team, 3, 19, 0);
		pickServer(team, "德玛西亚");
		tap(team, "游戏地址");
		clickInDialog("线上");
		assertEquals("线上", text(team, R.id.selectAddress));
		fight(team, R.id.kaizhanBtn);
		waitFor("the team match", () -> team.isFinishing());
		Intent page = shadowOf(team).getNextStartedActivity();
		assertEquals(WarDetailAty.class.getName(), page.getComponent().getClassName());
		JSONObject match = Phones.match(SPUtil.getInstance().getToken(), page.getStringExtra("matchId"));
		assertEquals(2, match.getIntValue("type"));
		assertEquals(100, match.getIntValue("bet"));
		assertEquals(teamId, match.getJSONObject("starterTeam").getString("id"));
		assertEquals("1", match.getString("online"));

		// 开黑: no bet, no points needed
		final AddWarAty kaihei = open(3);
		assertTrue(shows(kaihei, "开黑"));
		// For 开黑 the bet row and kaizhanBtn are hidden; publishing goes through kaiheiBtn instead.
		assertEquals(View.GONE, kaihei.findViewById(R.id.jifenLayout).getVisibility());
		assertEquals(View.GONE, kaihei.findViewById(R.id.kaizhanBtn).getVisibility());
		pickTime(kaihei, 1, 22, 10);
		pickServer(kaihei, "祖安");
		pickCafe(kaihei, "星河网咖(福田店)");
		fight(kaihei, R.id.kaiheiBtn);
		waitFor("the kaihei", () -> kaihei.isFinishing());
		page = shadowOf(kaihei).getNextStartedActivity();
		assertEquals(KaiHeiDetailAty.class.getName(), page.getComponent().getClassName());
		match = Phones.match(SPUtil.getInstance().getToken(), page.getStringExtra("matchId"));
		assertEquals(3, match.getIntValue("type"));
		assertEquals(0, match.getIntValue("bet"));
		assertEquals("星河网咖(福田店)", match.getString("blockName"));
		// The team bet of 100 took all of this player's 100 points, and the 开黑 took none, so 0
		// remains.
		assertEquals(0, myPoints());
	}

	@Test
	public void aClearedBetIsRefused() throws Exception {
		Phones.register("13907000091", "清空押注");
		assertNull(login("13907000091"));
		AddWarAty add = open(1);
		pickTime(add, 1, 21, 0);
		pickServer(add, "艾欧尼亚");
		tap(add, "游戏地址");
		clickInDialog("线上");
		// An emptied bet field is refused in the app with its own toast, and no match is created.
		type(add, R.id.betValueTv, "");
		fight(add, R.id.kaizhanBtn);
		assertEquals("游戏押注不为0", lastToast());
		assertEquals(0, myMatches().size());
	}
}

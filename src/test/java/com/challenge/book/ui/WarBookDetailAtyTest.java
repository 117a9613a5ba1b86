/*
 * Exercises the challenge page for another player's solo or team challenge. It covers the login
 * gate, the bet dialog, and acceptance, which hands over to the follow-up page. It also covers the
 * messages for too few points, for having no team, and for a challenge someone else has already
 * taken. Pages are opened from board rows through open, which builds the started activity itself
 * and waits for its content, and points are then read back from the server.
 */
package com.challenge.book.ui;

import static com.challenge.TestSupport.*;
import static com.challenge.book.ui.Arena.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.main.ui.MainAty;
import com.challenge.person.ui.CreateAty;
import com.challenge.person.ui.RechargeAty;
import com.challenge.user.ui.LoginAty;
import com.cynemex.base.utils.SPUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WarBookDetailAtyTest {

	/**
	 * One hour in milliseconds, used for start-time offsets.
	 */
	private static final long HOUR = 3600 * 1000L;

	@BeforeClass
	public static void startServer() {
		server();
	}

	/** J5: a logged-out person opens a solo challenge, logs in and accepts it; then accepts a team challenge for his team and cancels it, losing the bet. */
	@Test
	public void aSoloAndATeamChallengeAreAcceptedAndTheTeamMatchCancelled() throws Exception {
		String me = "13906000011", other = "13906000012";
		String myId = player(me, "应战甲");
		player(other, "应战乙");
		String myTeam = team(me, "应战甲队");
		team(other, "应战乙队");
		String solo = start(other, 1, System.currentTimeMillis() + 2 * HOUR, 10, "应战单挑", "");
		String teamMatch = start(other, 2, System.currentTimeMillis() + 3 * HOUR, 20, "应战战队", "");
		// Logged out before the board opens, so the first tap on the page hits the login gate.
		SPUtil.getInstance().clearToken();
		MainAty main = board();
		ListView list = (ListView) main.findViewById(R.id.refreshList);

		ActivityController<WarBookDetailAty> page = open(main, list, "应战单挑");
		final WarBookDetailAty book = page.get();
		assertEquals("10", text(book, R.id.warBet));
		click(book, "立即应战");
		assertEquals("未登录，请登录", lastToast());
		next(book, LoginAty.class);
		signIn(me);
		// A pause and resume stand for returning from login; the page must stay open and the next
		// tap must go through.
		page.pause().resume();
		assertFalse(book.isFinishing());
		click(book, "立即应战");
		// The dialog asks for this challenge's bet of 10.
		assertTrue(find(dialog("押注应战").getWindow().getDecorView(), "参加对战需要押注10积分") != null);
		clickInDialog("确定");
		waitFor("the acceptance", () -> book.isFinishing());
		final WarDetailAty soloPage = next(book, WarDetailAty.class);
		waitFor("the accepted solo", () -> text(soloPage, R.id.statusName).equals("已报名，等待开战"));
		// The server now lists me as the challenger.
		assertEquals(myId, match(me, solo).getJSONObject("challenger").getString("id"));

		back();
		final WarBookDetailAty teamBook = open(main, list, "应战战队").get();
		assertEquals("应战乙队", text(teamBook, R.id.userName));
		// The other team's challenge shows five seats.
		assertEquals(5, ((GridView) teamBook.findViewById(R.id.teamUserList)).getAdapter().getCount());
		click(teamBook, "立即应战");
		clickInDialog("确定");
		waitFor("the team acceptance", () -> teamBook.isFinishing());
		final WarDetailAty teamPage = next(teamBook, WarDetailAty.class);
		waitFor("the accepted team match", () -> text(teamPage, R.id.userName).equals("应战乙队"));
		assertEquals("已报名，等待开战", text(teamPage, R.id.statusName));
		click(teamPage, "取消约战");
		clickInDialog("确定取消");
		waitFor("the team match cancelled", () -> text(teamPage, R.id.statusContent1).startsWith("结果"));
		// Cancelling after acceptance costs the 20-point bet, and my team is recorded as the
		// loser.
		assertEquals("结果我方损失20积分", text(teamPage, R.id.statusContent1));
		assertEquals(myTeam, match(me, teamMatch).getString("loser"));
		// 100 starting points, minus 10 for the solo bet and 20 lost on the team match, leave 70.
		assertEquals(70, ((JSONObject) post(me, "player/myinfo", "userId", myId)).getIntValue("points"));
	}

	/** J5's checks: too few points offer the recharge, no team offers to create one, a taken challenge is refused. */
	@Test
	public void theChecksAnswerWithTheirMessages() throws Exception {
		String me = "13906000013", other = "13906000014", third = "13906000015";
		player(me, "应战丙");
		player(other, "应战丁");
		player(third, "应战戊");
		team(other, "应战丁队");
		// My own 95-point bet leaves 5 of 100, less than the 10 that the next challenge needs.
		start(me, 1, System.currentTimeMillis() + 9 * HOUR, 95, "", "");
		start(other, 1, System.currentTimeMillis() + 2 * HOUR, 10, "积分不够", "");
		start(other, 2, System.currentTimeMillis() + 2 * HOUR, 1, "没有战队", "");
		String taken = start(other, 1, System.currentTimeMillis() + 2 * HOUR, 1, "已被应战", "");
		MainAty main = home(me);
		ListView list = (ListView) main.findViewById(R.id.refreshList);

		WarBookDetailAty book = open(main, list, "积分不够").get();
		click(book, "立即应战");
		assertTrue(find(dialog("押注应战").getWindow().getDecorView(), "5积分(积分不足)") != null);
		clickInDialog("充值积分");
		next(book, RechargeAty.class);

		book = open(main, list, "没有战队").get();
		click(book, "立即应战");
		clickInDialog("创建战队");
		next(book, CreateAty.class);

		final WarBookDetailAty late = open(main, list, "已被应战").get();
		// The challenge is taken after my page has loaded, so the page still shows it open and
		// only the server refuses.
		post(third, "match/join", "matchId", taken, "type", "1");
		click(late, "立即应战");
		clickInDialog("确定");
		waitFor("the refusal", () -> ShadowToast.showedToast("该挑战已被应战"));
		// A refusal leaves the page open.
		assertFalse(late.isFinishing());
	}

	/** J5: taps before the challenge has come wait for it: the challenge button, back from logging in, the starter. */
	@Test
	public void tapsBeforeTheChallengeHasComeWaitForIt() throws Exception {
		String me = "13906000093", other = "13906000094";
		player(me, "应战己");
		player(other, "应战庚");
		String solo = start(other, 1, System.currentTimeMillis() + 2 * HOUR, 1, "早到的单挑", "");
		home(me);
		// The token is kept so it can be restored after the first tap, which happens while logged
		// out.
		String token = SPUtil.getInstance().getToken();
		SPUtil.getInstance().clearToken();
		ActivityController<WarBookDetailAty> page = Robolectric.buildActivity(WarBookDetailAty.class,
				new Intent().putExtra("matchId", solo)).create().start().resume();
		final WarBookDetailAty book = page.get();
		click(book, "立即应战");
		// logged in on LoginAty, back before the challenge has come
		SPUtil.getInstance().setToken(token);
		page.pause().resume();
		click(book, "立即应战");
		((View) book.findViewById(R.id.userImg).getParent()).performClick();
		waitFor("the challenge", () -> text(book, R.id.warMsg).equals("早到的单挑"));
		click(book, "立即应战");
		// Once loaded, the button works and asks for the bet of 1.
		assertTrue(find(dialog("押注应战").getWindow().getDecorView(), "参加对战需要押注1积分") != null);
	}

	/** Taps the board's row that shows msg; the challenge page it opens, once it shows the challenge. */
	private static ActivityController<WarBookDetailAty> open(MainAty main, ListView list, String msg) throws Exception {
		row(list, msg).findViewById(R.id.bookLayout).performClick();
		// Robolectric records the started intent without launching it, so the page is built from
		// that intent, and setup runs it from create through resume.
		ActivityController<WarBookDetailAty> page = Robolectric.buildActivity(WarBookDetailAty.class,
				shadowOf(main).getNextStartedActivity()).setup();
		final Activity book = page.get();
		// Waits until the loaded message matches, so callers get a page that already shows its
		// challenge.
		waitFor("the challenge", () -> text(book, R.id.warMsg).equals(msg));
		return page;
	}
}

/*
 * Drives the home board end to end on Robolectric against the test server, which is started once
 * per class. Each test creates its own players and matches through server posts, opens the main
 * screen as one player, and checks both the shown views and the match records read back from the
 * server. Tests share the server but never each other's players, so their data does not mix. Two
 * helpers at the end build a lost solo match and search a view tree for the unread badge.
 */
package com.challenge.book.ui;

import static com.challenge.TestSupport.*;
import static com.challenge.book.ui.Arena.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.book.bean.MatchInfo;
import com.challenge.main.ui.MainAty;
import com.challenge.msg.ui.ChatActivity2;
import com.challenge.person.ui.HelpAty;
import com.challenge.person.ui.IntegralAty;
import com.challenge.war.ui.AppealAty;
import com.cynemex.base.utils.SPUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookFrgTest {

	/**
	 * One hour in milliseconds (3,600,000); match start times are set as whole-hour offsets from
	 * now.
	 */
	private static final long HOUR = 3600 * 1000L;

	@BeforeClass
	public static void startServer() {
		// Runs once before any test in the class; every player, match and post call below depends
		// on it.
		server();
	}

	/** J1: banners, the open challenges with their distance, the unread count, the points, refresh, the tips strip. */
	@Test
	public void theBoardShowsWhatIsOpenNearbyAndWhatIsNew() throws Exception {
		String me = "13906000001", other = "13906000002";
		player(me, "看板甲");
		player(other, "看板乙");
		// Type 3 with bet 0 makes the 开黑 whose row later shows the open-seat text; start returns
		// the match id used in later posts.
		String kaihei = start(me, 3, System.currentTimeMillis() + 2 * HOUR, 0, "看板开黑", "");
		start(other, 1, System.currentTimeMillis() + 3 * HOUR, 5, "南山见", "2");
		// The other player applies to my 开黑 before the board opens, so the board loads with that
		// application already in place.
		post(other, "match/join", "matchId", kaihei, "type", "3");
		// Turns the points tips strip on so the test can close it later and see the flag go back
		// to false.
		SPUtil.getInstance().setIntegral(true);

		MainAty main = home(me);
		final ListView list = (ListView) main.findViewById(R.id.refreshList);
		assertEquals(3, ((ViewPager) main.findViewById(R.id.home_banner_viewpager)).getAdapter().getCount());
		View far = row(list, "南山见");
		assertTrue(find(far, "看板乙") != null && find(far, "单挑") != null);
		String address = ((TextView) far.findViewById(R.id.warAddress)).getText().toString();
		// The distance suffix must read 12.x or 13.x km with one decimal; the parentheses are
		// escaped in the regex, and the full text is passed as the failure message.
		assertTrue(address, address.matches("星河网咖\\(南山店\\)\\(1[23]\\.\\dkm\\)"));
		assertTrue(find(row(list, "看板开黑"), "虚位以待") != null);
		assertEquals("1", unread(main.getWindow().getDecorView()));
		// A new player shows 100 points top left, and the bet-0 开黑 took none of them.
		assertEquals("100", text(main, R.id.tvTopLeft));

		main.findViewById(R.id.tvTopLeft).performClick();
		next(main, IntegralAty.class);

		// This match is started after the board loaded, so it can appear only after onRefresh
		// reloads the list.
		start(other, 1, System.currentTimeMillis() + 4 * HOUR, 1, "刷新后可见", "");
		// The fragment is looked up by its tag so that onRefresh can be called directly instead of
		// through a pull gesture.
		final BookFrg board = (BookFrg) main.getSupportFragmentManager().findFragmentByTag("BookFrg");
		board.onRefresh();
		waitFor("the new challenge", () -> row(list, "刷新后可见") != null);

		click(main, "了解更多");
		HelpAty help = next(main, HelpAty.class);
		WebView web = (WebView) help.findViewById(R.id.web_view);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/resources/html/pointsHelp.html"));
		// Closing the strip must both hide it and clear the stored flag that was set true above.
		main.findViewById(R.id.closeIntegral).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.integralLayout).getVisibility());
		assertFalse(SPUtil.getInstance().isIntegral());
	}

	/** J2: the running matches' reminder pages through them; the loss notice is accepted, then the next one appealed. */
	@Test
	public void theHomeScreenRemindsOfRunningMatchesAndAsksAboutLosses() throws Exception {
		String me = "13906000003", other = "13906000004";
		player(me, "提醒甲");
		player(other, "提醒乙");
		long now = System.currentTimeMillis();
		// Each player starts a solo match and the other joins it, so both count as running for me
		// and the reminder shows 2.
		String running = start(me, 1, now + 2 * HOUR, 2, "", "");
		String running2 = start(other, 1, now + 3 * HOUR, 3, "", "");
		post(other, "match/join", "matchId", running, "type", "1");
		post(me, "match/join", "matchId", running2, "type", "1");
		String lost1 = lostTo(other, me), lost2 = lostTo(other, me);

		MainAty main = home(me);
		// The loss notice is the latest dialog, while the running-matches reminder is the first
		// one shown and is read on the next line.
		assertTrue(find(dialog("比赛失败").getWindow().getDecorView(), "您可以接受结果或提出申诉") != null);
		View r = ShadowDialog.getShownDialogs().get(0).getWindow().getDecorView();
		assertEquals("2", ((TextView) r.findViewById(R.id.warNum)).getText().toString());
		String first = ((TextView) r.findViewById(R.id.warTime)).getText().toString();
		r.findViewById(R.id.next).performClick();
		// Pressing next moves the reminder to the other running match, so the shown time must
		// change.
		assertFalse(first.equals(((TextView) r.findViewById(R.id.warTime)).getText().toString()));
		r.findViewById(R.id.comfirm_btn).performClick();
		// After one step of next, confirm opens the match running.
		assertEquals(running, shadowOf(main).getNextStartedActivity().getStringExtra("matchId"));
		post(other, "match/cancel", "matchId", running2);

		// The first notice is for lost2: accepting it moves that match to status 5 and awards it
		// to the other player, which is checked at the end.
		clickInDialog("认可结果");
		waitFor("the result accepted", () -> match(me, lost2).getString("status").equals("5"));
		// The second notice, for lost1, appears only after the accept has gone through.
		waitFor("the next loss", () -> ShadowDialog.getLatestDialog().isShowing());
		clickInDialog("我要申诉");
		clickInDialog("确定申诉");
		waitFor("the appeal", () -> shadowOf(main).peekNextStartedActivity() != null);
		ChatActivity2 chat = next(main, ChatActivity2.class);
		// The appeal chat's username is "appeal" followed by the id of the appealed match.
		assertEquals("appeal" + lost1, chat.getToChatUsername());
		click(chat, "申诉");
		final AppealAty reason = next(chat, AppealAty.class);
		type(reason, R.id.appealEdit, "对方不在线");
		click(reason, "提交申诉");
		waitFor("the written appeal", () -> reason.isFinishing());
		// Submitting a written reason finishes the appeal page and leaves lost1 at status 7.
		assertEquals("7", match(me, lost1).getString("status"));
		assertEquals(player(other, ""), match(me, lost2).getString("winner"));
	}

	/** J3: filter by area and type, sort by bet with more pages, refresh keeps the order, clear the filter. */
	@Test
	public void theBoardIsFilteredSortedAndCleared() throws Exception {
		String me = "13906000005";
		player(me, "筛选甲");
		// This match is posted directly instead of through start because it needs server id "12"
		// and the online flag; its data.id is kept so it can be cancelled later.
		JSONObject mine = (JSONObject) post(me, "match/start", "type", "3", "time", "" + (System.currentTimeMillis() + HOUR),
				"serverId", "12", "online", "1", "bet", "0", "msg", "无畏先锋开黑");
		for (int i = 0; i < 11; i++) {
			// Eleven solo matches at later hours, so the sorted board has a second page to load.
			start(me, 1, System.currentTimeMillis() + (5 + i) * HOUR, 1, "排序" + i, "");
		}
		// With no login and no stored filter, board() opens the list unfiltered.
		SPUtil.getInstance().clearToken();
		SPUtil.getInstance().clearScreenData();
		MainAty main = board();
		final ListView list = (ListView) main.findViewById(R.id.refreshList);

		main.findViewById(R.id.imgTopRight2).performClick();
		final ScreenBookAty screen = next(main, ScreenBookAty.class);
		waitFor("the areas", () -> shows(screen, "艾欧尼亚"));
		// The area list first shows a short list; 无畏先锋 can be reached only after 显示全部区服.
		assertFalse(shows(screen, "无畏先锋"));
		click(screen, "显示全部区服");
		settle();
		click(screen, "无畏先锋");
		click(screen, "开黑");
		assertEquals("无畏先锋", text(screen, R.id.serviceAreaValue));
		click(screen, "确定");
		assertTrue(screen.isFinishing());
		// Back returns from the finished filter screen to the board, which reloads with the filter
		// applied.
		back();
		// The count includes a first and last item that the bet loop below skips, so 3 means a
		// single match: the 开黑 in area 12.
		waitFor("the filtered board", () -> list.getAdapter().getCount() == 3);
		assertTrue(find(row(list, "无畏先锋开黑"), "英雄联盟.无畏先锋") != null);

		post(me, "match/cancel", "matchId", mine.getJSONObject("data").getString("id"));
		final BookFrg board = (BookFrg) main.getSupportFragmentManager().findFragmentByTag("BookFrg");
		board.onRefresh();
		// Once its only match is cancelled, the filtered board is empty and shows the clear-filter
		// view.
		waitFor("the empty filter", () -> main.findViewById(R.id.quanbuduizhan).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.quanbuduizhan).performClick();
		waitFor("the whole board", () -> list.getAdapter().getCount() > 12);
		// Clearing the filter also empties the stored area id.
		assertEquals("", SPUtil.getInstance().getServiceId());

		main.findViewById(R.id.imgTopRight1).performClick();
		// The intent is peeked, not taken, so next can still pick it up; it is kept so the result
		// can be handed back.
		Intent asked = shadowOf(main).peekNextStartedActivity();
		SortAty sort = next(main, SortAty.class);
		click(sort, "按押注积分");
		// Robolectric does not deliver activity results by itself, so the sort choice is passed
		// back to the board by hand.
		shadowOf(main).receiveResult(asked, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
		// 12 items means ten matches between the two extra items, which is the first page of the
		// sorted list.
		waitFor("the sorted board", () -> list.getAdapter().getCount() == 12);
		// The comparison is by identity: after a refresh the adapter holds new objects, which
		// shows the list reloaded; the loop at the end then checks that the order held.
		final Object before = list.getAdapter().getItem(1);
		board.onRefresh();
		waitFor("the sorted board again", () -> list.getAdapter().getItem(1) != before);
		find(row(list, "加载更多"), "加载更多").performClick();
		waitFor("the second page", () -> list.getAdapter().getCount() > 12);
		int last = Integer.MAX_VALUE;
		// Skipping the first and last items, bets must never rise down the list, across both
		// loaded pages.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			int bet = ((MatchInfo) list.getAdapter().getItem(i)).getBet();
			assertTrue(bet <= last);
			last = bet;
		}
	}

	/** J4: a row opens the challenge page of others' challenges and the follow-up page of one's own. */
	@Test
	public void aRowOpensTheChallengeOrOnesOwnMatch() throws Exception {
		String me = "13906000006", other = "13906000007";
		player(me, "路由甲");
		player(other, "路由乙");
		team(me, "路由甲队");
		team(other, "路由乙队");
		long at = System.currentTimeMillis() + 2 * HOUR;
		String[][] rows = { { start(me, 1, at, 1, "路由我的单挑", ""), WarDetailAty.class.getName() },
				{ start(me, 2, at, 1, "路由我的战队", ""), WarDetailAty.class.getName() },
				{ start(me, 3, at, 0, "路由我的开黑", ""), KaiHeiDetailAty.class.getName() },
				{ start(other, 1, at, 1, "路由他的单挑", ""), WarBookDetailAty.class.getName() },
				{ start(other, 2, at, 1, "路由他的战队", ""), WarBookDetailAty.class.getName() },
				{ start(other, 3, at, 0, "路由他的开黑", ""), KaiHeiBookDetailAty.class.getName() },
				{ start(other, 3, at, 0, "路由已申请", ""), KaiHeiDetailAty.class.getName() } };
		// This application is what sends the last row to KaiHeiDetailAty.
		post(me, "match/join", "matchId", rows[6][0], "type", "3");

		MainAty main = home(me);
		ListView list = (ListView) main.findViewById(R.id.refreshList);
		for (String[] r : rows) {
			// The row is found by the message the server holds for the match.
			String msg = (String) match(me, r[0]).get("msg");
			row(list, msg).findViewById(R.id.bookLayout).performClick();
			// getNextStartedActivity removes the intent from the queue, so each pass sees only the
			// intent its own tap started.
			Intent opened = shadowOf(main).getNextStartedActivity();
			assertEquals(msg, r[1], opened.getComponent().getClassName());
			assertEquals(r[0], opened.getStringExtra("matchId"));
		}
	}

	/** A solo match that loser has lost by the winner's claim (status 4, the loser to agree or appeal); its id. */
	private static String lostTo(String winner, String loser) throws Exception {
		// The start time is a minute in the past, so the match has already begun when the winner
		// joins and claims it.
		String id = start(loser, 1, System.currentTimeMillis() - 60000, 1, "", "");
		post(winner, "match/join", "matchId", id, "type", "1");
		post(winner, "match/confirm", "matchId", id, "result", "1");
		return id;
	}

	/** The unread count that a tab shows. */
	private static String unread(View view) {
		// Only a visible badge counts; a hidden badge is passed over and the search continues.
		if (view.getId() == R.id.unread_msg_number && view.getVisibility() == View.VISIBLE) {
			return ((TextView) view).getText().toString();
		}
		// The search is depth-first, checking children in order, and the first hit wins. A view
		// that is not a group ends the loop at once. If no visible badge exists the method returns
		// null, and the equality check fails.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String found = unread(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}

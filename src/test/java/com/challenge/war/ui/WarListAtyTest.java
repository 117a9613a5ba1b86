/*
 * Checks WarListAty, the paged list of the logged-in player's matches, against matches created on
 * the server beforehand. The helpers read the list through its wrapped adapter, building rows with
 * getView rather than looking at what is drawn, and scroll to the footer to reach the load
 * control. The first test walks the pages and status tabs. The second checks that a push reloads
 * the list and that a lost match raises a dialog.
 */
package com.challenge.war.ui;

import static com.challenge.TestSupport.clickInDialog;
import static com.challenge.TestSupport.leave;
import static com.challenge.TestSupport.receivers;
import static com.challenge.TestSupport.login;
import static com.challenge.TestSupport.next;
import static com.challenge.TestSupport.server;
import static com.challenge.TestSupport.settle;
import static com.challenge.TestSupport.shows;
import static com.challenge.TestSupport.tab;
import static com.challenge.TestSupport.tap;
import static com.challenge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.book.ui.KaiHeiDetailAty;
import com.challenge.book.ui.WarDetailAty;
import com.challenge.main.ui.MainAty;
import com.cynemex.base.utils.SPUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WarListAtyTest {

	/**
	 * Five hours in ms, 18,000,000, used as the lead time of the listed matches.
	 */
	private static final long LATER = 5 * 3600000;

	@BeforeClass
	public static void startServer() {
		server();
	}

	private static ListAdapter rows(WarListAty list) {
		// The ListView's adapter is a HeaderViewListAdapter because of its header and footer
		// views. Unwrapping it leaves only the match rows, so the counts exclude the footer.
		return ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.refreshList)).getAdapter()).getWrappedAdapter();
	}

	private static void waitForRows(final WarListAty list, final int count) throws Exception {
		waitFor(count + " rows", () -> rows(list).getCount() == count);
	}

	/** The list's footer, scrolled to: "加载更多", or "没有更多数据了" after an empty page. */
	private static TextView footer(WarListAty list) {
		ListView listView = (ListView) list.findViewById(R.id.refreshList);
		// A ListView only holds views for rows on screen, so selecting the last position brings
		// the footer into view before it is looked up.
		listView.setSelection(listView.getCount() - 1);
		return (TextView) listView.findViewById(R.id.tvLoadMore);
	}

	/** Row i as the list builds it; the text of its view id. */
	private static String rowText(WarListAty list, int i, int id) {
		ListView listView = (ListView) list.findViewById(R.id.refreshList);
		return ((TextView) rows(list).getView(i, null, listView).findViewById(id)).getText().toString();
	}

	/** Taps row i; the page it opens and that page's match. */
	private static String open(WarListAty list, int i, Class<?> page) {
		ListView listView = (ListView) list.findViewById(R.id.refreshList);
		// a late answer to an earlier test's screen may have started a page too
		while (shadowOf(list).getNextStartedActivity() != null) {
		}
		rows(list).getView(i, null, listView).findViewById(R.id.warListLay).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("matchId");
	}

	@Test
	public void myMatchesFromTheMeTabListByStatusPagedAndOpenTheirPages() throws Exception {
		String other = Phones.register("13907000040", "对手");
		Phones.register("13907000041", "约战达人");
		assertNull(login("13907000041"));
		String me = SPUtil.getInstance().getToken();
		List<String> solos = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			solos.add(Phones.start(me, 1, System.currentTimeMillis() + LATER, 1));
		}
		String kaihei = Phones.start(me, 3, System.currentTimeMillis() + LATER, 0);
		Phones.post(other, "match/join", "matchId", solos.get(1), "type", "1");
		Phones.post(me, "match/cancel", "matchId", solos.get(2));
		String appealed = Phones.lostMatch(me, other, 5);
		Phones.post(me, "match/appeal", "matchId", appealed);

		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		tab(main, "我的");
		tap(main, "全部 >");
		WarListAty list = next(main, WarListAty.class);
		assertTrue(shows(list, "我的约战"));
		// newest first, ten to a page
		waitForRows(list, 10);
		assertEquals(kaihei, open(list, 1, KaiHeiDetailAty.class));
		assertEquals(solos.get(9), open(list, 2, WarDetailAty.class));
		assertEquals("等待对手应战", rowText(list, 2, R.id.warStatus));
		footer(list).performClick();
		waitForRows(list, 12);
		// The second page adds the last two, so row 11 is the oldest solo.
		assertEquals(solos.get(0), open(list, 11, WarDetailAty.class));
		// One more load returns an empty page, after which the count stays at 12.
		footer(list).performClick();
		waitFor("the end", () -> "没有更多数据了".equals(footer(list).getText().toString()));
		assertEquals(12, rows(list).getCount());

		tap(list, "未开始");
		waitForRows(list, 10);
		// This tab holds kaihei, solos 9 to 3, solo 1 and solo 0, without the cancelled solo 2.
		// That puts the joined solo 1 at row 8.
		assertEquals("对战即将开始", rowText(list, 8, R.id.warStatus));
		assertEquals(solos.get(1), open(list, 8, WarDetailAty.class));
		tap(list, "已结束");
		waitForRows(list, 1);
		assertEquals("无人应战，已取消", rowText(list, 0, R.id.warStatus));
		assertEquals(solos.get(2), open(list, 0, WarDetailAty.class));
		tap(list, "申诉");
		// one row, as on the tab before: wait for the appealed match itself
		waitFor("the appeal tab", () -> rows(list).getCount() == 1 && "失败了".equals(rowText(list, 0, R.id.warStatus)));
		assertEquals(appealed, open(list, 0, WarDetailAty.class));
		tap(list, "进行中");
		// Zero rows together with the footer's end text mark the empty tab as loaded.
		waitFor("the empty tab", () -> rows(list).getCount() == 0 && "没有更多数据了".equals(footer(list).getText().toString()));
	}

	@Test
	public void aPushReloadsTheListOnceAndALostMatchAsksForTheAgreement() throws Exception {
		String other = Phones.register("13907000042", "应战者");
		Phones.register("13907000043", "挂单者");
		assertNull(login("13907000043"));
		final String me = SPUtil.getInstance().getToken();
		String mine = Phones.start(me, 1, System.currentTimeMillis() + LATER, 1);
		// Opened directly with the selectPs extra 0, not through the me tab.
		final WarListAty list = Robolectric.buildActivity(WarListAty.class,
				new Intent(RuntimeEnvironment.getApplication(), WarListAty.class).putExtra("selectPs", 0)).setup().get();
		waitForRows(list, 1);

		// someone accepts: the list shows it, once
		Phones.post(other, "match/join", "matchId", mine, "type", "1");
		Phones.push(me);
		waitFor("the accepted match", () -> "对战即将开始".equals(rowText(list, 0, R.id.warStatus)));
		// settle lets any further pending work finish, so a reload that added rows a second time
		// would show in the count of 1.
		settle();
		assertEquals(1, rows(list).getCount());

		// Here this player is the loser: other starts a match, this player joins, other confirms a
		// win, and the server keeps a message for this player.
		final String lost = Phones.lostMatch(me, other, 5);
		Phones.push(me);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("比赛失败", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
		clickInDialog("认可结果");
		// The test polls the server until it reports the lost match's status as "5".
		waitFor("the agreement", () -> "5".equals(Phones.match(me, lost).getString("status")));
		// The list then holds both the accepted match and the lost one.
		waitForRows(list, 2);
	}

	@Test
	public void aLeftListHearsNoMorePushes() throws Exception {
		// Java evaluates arguments left to right, so receivers() is counted before the list is
		// built. leave gets that count, the set-up list and 0 as the view id.
		leave(receivers(), Robolectric.buildActivity(WarListAty.class).setup(), 0);
	}
}

/*
 * Checks the page for applying to someone else's 开黑, reached either by tapping a board row or by
 * building the page straight from a match id. The test then reads the application's state back
 * from the server.
 */
package com.challenge.book.ui;

import static com.challenge.TestSupport.*;
import static com.challenge.book.ui.Arena.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.challenge.R;
import com.challenge.main.ui.MainAty;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KaiHeiBookDetailAtyTest {

	@BeforeClass
	public static void startServer() {
		server();
	}

	/** J6: a person applies to someone's 开黑 and waits for the starter's review. */
	@Test
	public void aPersonAppliesToAKaiHei() throws Exception {
		String me = "13906000021", starter = "13906000022";
		player(me, "开黑申请甲");
		player(starter, "开黑发起乙");
		String kaihei = start(starter, 3, System.currentTimeMillis() + 3600 * 1000L, 0, "申请这个开黑", "");
		MainAty main = home(me);

		row((ListView) main.findViewById(R.id.refreshList), "申请这个开黑").findViewById(R.id.bookLayout).performClick();
		final KaiHeiBookDetailAty book = next(main, KaiHeiBookDetailAty.class);
		// One member out of five means the starter plus four empty seats, so the grid below holds
		// 5 items.
		waitFor("the 开黑", () -> text(book, R.id.userNumber).equals("已有1人/还差4人"));
		GridView team = (GridView) book.findViewById(R.id.userList);
		assertEquals(5, team.getAdapter().getCount());
		// Seat 0 is the starter and shows a rank; seat 1 is empty.
		assertTrue(find(team.getAdapter().getView(0, null, team), "排名") != null);
		assertTrue(find(team.getAdapter().getView(1, null, team), "等待加入") != null);
		click(book, "申请加入");
		clickInDialog("确定");
		// Confirming the application finishes this page and opens the follow-up page, which then
		// shows the waiting state.
		waitFor("the application", () -> book.isFinishing());
		final KaiHeiDetailAty mine = next(book, KaiHeiDetailAty.class);
		waitFor("the waiting state", () -> mine.findViewById(R.id.auditLayout).getVisibility() == View.VISIBLE);
		assertTrue(shows(mine, "申请已提交，等待队长审核"));
		// Status "0" on the application is the pending state that the captain has yet to review.
		assertEquals("0", match(me, kaihei).getJSONObject("jsonMatchCheck").getString("status"));
	}

	/** J6: a person who applies before the 开黑 has come is applied all the same. */
	@Test
	public void aPersonAppliesBeforeTheKaiHeiHasCome() throws Exception {
		String me = "13906000091", starter = "13906000092";
		player(me, "开黑急甲");
		player(starter, "开黑急乙");
		String kaihei = start(starter, 3, System.currentTimeMillis() + 3600 * 1000L, 0, "", "");
		// home logs me in; the page is then built directly so the tap can come before the match
		// has loaded.
		home(me);
		final KaiHeiBookDetailAty book = Robolectric.buildActivity(KaiHeiBookDetailAty.class,
				new Intent().putExtra("matchId", kaihei)).create().start().resume().get();
		// The tap comes at once, before loading finishes, and the application must still be sent.
		click(book, "申请加入");
		clickInDialog("确定");
		waitFor("the application", () -> book.isFinishing());
		assertEquals("0", match(me, kaihei).getJSONObject("jsonMatchCheck").getString("status"));
	}
}

/*
 * Checks the points history (DetailAty), which is reached from the points centre. The test first
 * builds a known history through the API: registration, a bet match later cancelled, nine goods
 * exchanges and one cash exchange. It then pages through the list ten lines at a time. Each line
 * is rendered through the wrapped adapter and read as its title plus signed points, and the
 * footer's text shows when the list has ended.
 */
package com.challenge.person.ui;

import static com.challenge.TestSupport.click;
import static com.challenge.TestSupport.next;
import static com.challenge.TestSupport.server;
import static com.challenge.TestSupport.settle;
import static com.challenge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.challenge.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J20: the points history, newest first, ten lines a page. */
@RunWith(RobolectricTestRunner.class)
public class DetailAtyTest {

	@BeforeClass
	public static void startServer() {
		// Starts the shared test server once for the whole class.
		server();
	}

	private static ListAdapter lines(DetailAty detail) {
		// Unwraps the HeaderViewListAdapter, so counts and positions leave out the header and
		// footer views.
		return ((HeaderViewListAdapter) ((ListView) detail.findViewById(R.id.refreshList)).getAdapter()).getWrappedAdapter();
	}

	/** Line i as title, signed points. */
	private static String line(DetailAty detail, int i) {
		// Builds the row's view directly from the adapter. It checks that the time reads like
		// yyyy-MM-dd HH:mm before returning the title and points joined by a space.
		View row = lines(detail).getView(i, null, null);
		assertTrue(((TextView) row.findViewById(R.id.detail_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		return ((TextView) row.findViewById(R.id.detail_title)).getText() + " " + ((TextView) row.findViewById(R.id.detail_jifen)).getText();
	}

	@Test
	public void eachExchangeAndMatchShowsWithItsTypePageByPage() throws Exception {
		PersonSupport.player("13911000031", "积分31");
		// what the player did before: a challenge for 5 points, cancelled; nine colas; 10 yuan of credit
		String match = PersonSupport.myApi("match/start", "type", "1", "time", String.valueOf(System.currentTimeMillis() + 7200000),
				"serverId", "1", "online", "1", "bet", "5", "msg", "来一局").getJSONObject("data").getJSONObject("data").getString("id");
		// A status of "1" is the API's success value for the cancellation.
		assertEquals("1", PersonSupport.myApi("match/cancel", "matchId", match).getString("status"));
		for (int i = 0; i < 9; i++) {
			PersonSupport.myApi("points/exchange/goods", "blockId", "1", "seatNum", "3", "goodsId", "1", "num", "1");
		}
		PersonSupport.myApi("points/exchange/cash", "blockId", "1", "account", "A1", "cash", "10");

		IntegralAty centre = PersonSupport.centre("积分31").get();
		// The balance is 100 on registration. The bet costs 5 and the cancellation returns 5,
		// giving 100 again. Nine goods at 3 points each leave 73, and the 10 of credit leaves 63.
		assertEquals("63", PersonSupport.points(centre));
		click(centre, "积分明细");
		final DetailAty detail = next(centre, DetailAty.class);
		// There are 13 entries in all, so the first page holds the ten newest: the cash exchange
		// and the nine goods exchanges.
		waitFor("the first page", () -> lines(detail).getCount() == 10);
		assertEquals("兑换网费 -10", line(detail, 0));
		assertEquals("兑换礼品 -3", line(detail, 9));
		TextView more = (TextView) detail.findViewById(R.id.tvLoadMore);
		assertEquals("加载更多", more.getText().toString());

		settle();
		more.performClick();
		// The second page adds the three oldest entries, newest first: the refund, the bet and the
		// registration bonus.
		waitFor("the second page", () -> lines(detail).getCount() == 13);
		assertEquals("对战被取消 +5", line(detail, 10));
		assertEquals("参加对战 -5", line(detail, 11));
		assertEquals("注册APP +100", line(detail, 12));

		settle();
		// One more request finds nothing; the footer text changes and the count stays at 13.
		more.performClick();
		waitFor("the end of the history", () -> "没有更多数据了".contentEquals(more.getText()));
		assertEquals(13, lines(detail).getCount());
	}
}

/*
 * Exercises the message centre (PushMsgAty) end to end. Helper calls first seed the server with
 * players, matches, joins, teams and exchanges, each of which leaves unread messages for one
 * player. The tests then open the home screen as that player and check the badge and the chat
 * tab's system count. They tap message rows and assert which activity the started intent targets
 * and what extras it carries. Because reads reach the server asynchronously, every check on the
 * server or on the unread count polls with waitFor, and settle() lets pending UI work finish
 * between taps.
 */
package com.challenge.msg.ui;

import static com.challenge.TestSupport.*;
import static com.challenge.msg.ui.MsgSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.book.ui.KaiHeiDetailAty;
import com.challenge.book.ui.WarDetailAty;
import com.challenge.person.ui.DetailAty;
import com.challenge.person.ui.ZhanDuiAty;
import com.challenge.main.ui.MainAty;
import com.cynemex.base.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushMsgAtyTest {

	@Test
	public void openingAMessageMarksItReadAndOpensItsMatch() throws Exception {
		player("13912000001", "阿明");
		player("13912000002", "小红");
		// The match id returned here is the value the tapped message must later pass on as the
		// "matchId" extra.
		String matchId = match("13912000001", 1);
		post("13912000002", "match/join", "matchId", matchId, "type", "1");

		MainAty main = home("13912000001");
		// The second player's join is the only event for the first player, so the badge and the
		// tab's systemNum both read "1".
		assertEquals("1", badge(main));
		ChatAllHistoryFragment2 tab = chatTab(main);
		assertEquals("1", ((TextView) tab.getView().findViewById(R.id.systemNum)).getText().toString());

		final PushMsgAty centre = messageCentre(main);
		View message = row(messages(centre), "小红接受了您的挑战");
		assertEquals("应战通知", ((TextView) message.findViewById(R.id.pushTitle)).getText().toString());
		// Tapping the row does two things: it starts the detail page and it marks the message
		// read.
		message.performClick();

		Intent open = shadowOf(centre).getNextStartedActivity();
		assertEquals(WarDetailAty.class.getName(), open.getComponent().getClassName());
		assertEquals(matchId, open.getStringExtra("matchId"));
		// The read is recorded on the server some time after the tap, so the test polls until
		// newNum reaches 0. The list size check after it shows that reading keeps the message; the
		// centre still returns one entry.
		waitFor("the message read", () -> centre("13912000001").getIntValue("newNum") == 0);
		settle();
		assertEquals(1, centre("13912000001").getJSONArray("jsonMessageList").size());

		// Returning to the home screen makes it recount: the badge becomes the empty string and
		// systemNum is hidden rather than showing 0.
		back();
		assertEquals("", badge(main));
		assertEquals(View.INVISIBLE, tab.getView().findViewById(R.id.systemNum).getVisibility());
	}

	@Test
	public void eachKindOfMessageOpensItsOwnPage() throws Exception {
		String me = player("13912000003", "阿杰");
		player("13912000004", "小刚");
		String kaihei = match("13912000003", 3);
		post("13912000004", "match/join", "matchId", kaihei, "type", "3");
		String team = post("13912000003", "team/create", "name", "闪电队", "intro", "", "serverId", "1", "blockId", "1").toString();
		post("13912000004", "team/apply", "teamId", team);
		post("13912000003", "points/exchange/cash", "blockId", "1", "account", "A01", "cash", "1");

		MainAty main = home("13912000003");
		// One message each comes from the kaihei join, the team application and the cash exchange,
		// so the badge reads "3".
		assertEquals("3", badge(main));
		final PushMsgAty centre = messageCentre(main);
		final ListView list = messages(centre);
		// Each row holds the text to find, the expected activity class, and an extra key with its
		// expected value; a null key means the page is opened without an id extra.
		String[][] pages = { { "小刚申请加入您的开黑", KaiHeiDetailAty.class.getName(), "matchId", kaihei },
				{ "小刚申请加入战队闪电队", ZhanDuiAty.class.getName(), "teamId", team },
				{ "积分兑换", DetailAty.class.getName(), null, null } };
		for (int i = 0; i < pages.length; i++) {
			// The unread count left after tapping row i is 3 - i - 1, so the taps leave 2, then 1,
			// then 0.
			final int unread = pages.length - i - 1;
			// All three messages stay in the reloaded list, so each pass waits for three items
			// before looking up its row again.
			waitFor("the messages", () -> items(list) == 3);
			row(list, pages[i][0]).performClick();
			Intent open = shadowOf(centre).getNextStartedActivity();
			assertEquals(pages[i][1], open.getComponent().getClassName());
			if (pages[i][2] != null) {
				assertEquals(pages[i][3], open.getStringExtra(pages[i][2]));
			}
			// Only the team application (row 1) also carries the player's own id under "id", next
			// to the teamId.
			if (i == 1) {
				assertEquals(me, open.getStringExtra("id"));
			}
			// read as the centre's own reload counts it, so the next tap finds the one reloaded list
			waitFor("the message read", () -> SPUtil.getInstance().getNewNum() == unread);
		}
	}

	@Test
	public void theListComesPageByPage() throws Exception {
		player("13912000021", "阿伟");
		// Eleven cash exchanges produce eleven messages, one more than a page of ten.
		for (int i = 1; i <= 11; i++) {
			post("13912000021", "points/exchange/cash", "blockId", "1", "account", "第" + i + "号", "cash", "1");
		}
		MainAty main = home("13912000021");
		assertEquals("11", badge(main));
		final ListView list = messages(messageCentre(main));
		waitFor("the first page", () -> items(list) == 10);
		// The newest exchange, number 11, is on the first page, which shows the list comes newest
		// first.
		row(list, "账号第11号");
		// Moves to the end of the list, where the tvLoadMore footer sits.
		list.setSelection(list.getCount() - 1);
		final TextView more = (TextView) list.findViewById(R.id.tvLoadMore);
		assertEquals("加载更多", more.getText().toString());

		settle();
		more.performClick();
		// The second page brings only the one remaining message, number 1, for a total of 11.
		waitFor("the second page", () -> items(list) == 11);
		row(list, "账号第1号");
		settle();
		// A third request finds nothing: the footer text changes and the item count stays at 11.
		more.performClick();
		waitFor("the end of the list", () -> "没有更多数据了".contentEquals(more.getText()));
		assertEquals(11, items(list));
	}
}
